package unnamed;

import app.BookApp;
import app.NoteListScreen;
import app.ChapterScreen2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Scans every note for a keyword and reports each match to the listener. It runs on its own thread
 * and stops early when listener.searchCancelled is set.
 */
public final class SearchTask implements Runnable {

    private String keyword;

    private ChapterScreen2 listener;

    public SearchTask(ChapterScreen2 listener, String keyword) {

        this.listener = listener;
        this.keyword = keyword;

    }

    public final void run() {

        NoteListScreen noteListScreen = NoteListScreen.getInstance(BookApp.sharedContext);
        noteListScreen.treeView.stopAnimation();

        TreeNode treeNode;
        StringBuffer excerpt;

        int fromIndex;

        // The value of getNoteCount() is taken as the number of notes to scan, so notes 0..index-1 are
        // visited.
        int index = noteListScreen.getNoteCount();

        for (int i = 0; i < index; ++i) {
            ImageLoader.drawProgress(i + 1, index);

            treeNode = noteListScreen.getNote(i);

            //if the node is not a leaf or its leafIndex is -1 do not handle it
            if (treeNode.isLeaf && treeNode.id != -1) {

                // A short pause and a gc call run before each note is loaded. The cancel flag is
                // checked here, so a stop takes effect before the next file is read.
                ProgressAnimator2.sleepMillis(10);
                System.gc();
                //stop if the search was cancelled
                if (listener.searchCancelled) {
                    listener.onSearchFinished();
                    return;
                }

                // Each leaf's text is stored as resource "/c/<leafIndex>.c", for example leaf 7
                // reads "/c/7.c".
                InputStream inputStream = getClass().getResourceAsStream("/c/" + treeNode.id + ".c");
                DataInputStream dis = new DataInputStream(inputStream);
                StringBuffer internalSearchContent = new StringBuffer();
                StringBuffer source = new StringBuffer();


                try {
                    //read the header
                    int b1 = dis.readUnsignedByte();
                    int b2 = dis.readUnsignedByte();
                    int b3 = dis.readUnsignedByte();

                    int b4 = dis.readUnsignedByte();
                    final int highWord = (b4 << 8) + b3;
                    final int textLength = (highWord << 16) + ((b2 << 8) + b1);

                    for (int n = 0; n < (textLength); ++n) {

                        b1 = dis.readUnsignedByte();
                        b2 = dis.readUnsignedByte();
                        // Each character is stored little-endian and offset by one, so bytes 42 06
                        // decode to 0x0642 - 1.
                        char ch = (char) (((b2 << 8) + b1) - 1);

                        source.append(ch);

                        // diacritic marks are left out of the searched text
                        if (ch != 1614 && ch != 1615 && ch != 1616 && ch != 1611 && ch != 1612 &&
                                ch != 1613 && ch != 1617 && ch != 1618)
                            internalSearchContent.append(ch);

                    }
                    dis.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                //read index in the stringBuffer(text) and index in the stringBuffer(source)
                //if index is negative this keyword is not in this note
                int from = 0;
                // The result array holds positions, and the loop relies only on indexes[2]. A
                // negative indexes[2] means there are no more matches in this note. Passing -1
                // starts the search from the beginning.
                int[] indexes = ShapedText.indexOfIgnoringMarks(internalSearchContent, source, keyword, -1);

                //start searching
                while (indexes[2] >= 0) {

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    //stop if the search was cancelled
                    if (listener.searchCancelled) {
                        //inform the listener that the search has ended
                        listener.onSearchFinished();
                        return;
                    }

                    //the next search starts after this match
                    fromIndex = indexes[2] + keyword.length();

                    //set the range of excerpt that we want from a note into string to use for search
                    from = Math.max(0, indexes[2] - 10);

                    //excerpt holds the text from 10 chars before the match
                    excerpt = new StringBuffer();

                    //append 30 characters to excerpt
                    for (int j = 0; j < 30 && (from + j) < internalSearchContent.length(); ++j) {
                        excerpt.append(internalSearchContent.charAt(from + j));
                    }

                    //inform the listener an inside text of a note is found
                    listener.onSearchResult(treeNode.id, indexes, excerpt);
                    //search again from the index that we set before
                    indexes = ShapedText.indexOfIgnoringMarks(internalSearchContent, source, keyword, fromIndex);

                }

            }
        }

        listener.onSearchFinished();

    }
}
