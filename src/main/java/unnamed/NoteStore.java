package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import sama.framework.app.ConfigStore;

/**
 *
 * User notes are stored as a separate record for each item. Each record
 * has its own ID, which is an integer. The record store also keeps an
 * "index record" which lists the IDs of all the other records.
 *
 */
public final class NoteStore {


    /**
     * IDs are held as Integer objects in insertion order, mirroring the "_noteids" record; it is
     * written back whole on every change.
     */
    private Vector noteIds = new Vector ();
    private static NoteStore instance = null;
    
    /**
     * Lazily creates one shared store on first call; there is no synchronization, so the first
     * call should come from a single thread.
     */
    public static NoteStore getInstance () {
        if (instance == null)
            instance = new NoteStore ();
        return instance;
    }


    public NoteStore () {
        loadIds ();
    }


    /**
     * Loads all IDs into memory
     *
     **/
    private void loadIds () {
        // Any read failure, including a missing index record, is swallowed and leaves the list
        // empty or partially filled.
        try {
            DataInputStream in = ConfigStore.openForRead ("_noteids");
            int count;
            // The record layout is a count followed by that many ints; saveIds writes the same
            // layout.
            count = in.readInt ();
            for (int i = 0; i < count; i++) {
                int n = in.readInt ();
                noteIds.addElement (new Integer (n));
            }
            ConfigStore.closeForRead (in);
        } catch (Exception e) {
        }
    }

    
    /**
     * @return the text associated with an note id, or an empty
     *         string if that id doesn't have an associated note.
     *
     **/
    public static String readNote (int noteId) {
        // Returned unchanged when the record is missing or unreadable, so callers cannot tell a
        // failure from a note with no text.
        String text = "";
        try {
            DataInputStream in = ConfigStore.openForRead ("_note" + noteId);
            text = in.readUTF ();
            ConfigStore.closeForRead (in);
        } catch (Exception ex) {
        }
        return text;
    }

    
    /**
     * @param id   the identifier for the note.
     * @param text the text of the note, or blank if the note is to be
     *             deleted.
     * @return false if the index or the text could not be stored.
     *
     **/
    public final boolean writeNote (int id, String text) {
        boolean saved = true;
        // Empty text means delete; the index entry is removed, then the "_note" + id record.
        if (text.length () == 0) {
            for (int i = 0; i < noteIds.size (); i++) {
                Integer I;
                I = (Integer) noteIds.elementAt (i);
                if (I.intValue () == id) {
                    // The index is saved once for each match; the loop does not step back after a
                    // removal, so an id repeated next to itself can be skipped.
                    noteIds.removeElementAt (i);
                    saved = saveIds ();
                    // The stored index still lists the id, so it stays listed here and its text is kept.
                    if (!saved) {
                        noteIds.insertElementAt (I, i);
                        return false;
                    }
                }
            }
            try {
                RecordStore.deleteRecordStore ("_note" + id);
            } catch (Exception ex) {
            }
        } else {
            boolean found = false;
            for (int i = 0; i < noteIds.size (); i++) {
                Integer I;
                I = (Integer) noteIds.elementAt (i);
                if (I.intValue () == id) {
                    found = true;
                    break;
                }
            }
            // Only an id that is not listed yet is added to the index;
            // the text is written in both cases, once the index holds the id.
            if (!found) {
                noteIds.addElement (new Integer (id));
                saved = saveIds ();
                if (!saved) {
                    noteIds.removeElement (new Integer (id));
                    return false;
                }
            }
            // A failed write is returned, and an id that this call listed is taken out of the
            // index again.
            try {
                DataOutputStream out;
                out = ConfigStore.openForWrite ();
                out.writeUTF (text);
                ConfigStore.commitRecord ("_note" + id, out);
            } catch (Exception ex) {
                saved = false;
                if (!found) {
                    noteIds.removeElement (new Integer (id));
                    saveIds ();
                }
            }
        }
        return saved;
    }
    

    public final boolean containsId (int identifier) {
        for (int i = 0; i < noteIds.size (); i++) {
            Integer I;
            I = (Integer) noteIds.elementAt (i);
            if (I.intValue () == identifier)
                return true;
        }
        return false;
    }
    

    /**
     * Saves the vector of IDs to the index
     *
     * @return false if the index could not be stored.
     **/
    private boolean saveIds () {
        // Any exception drops the whole save, and the stored index keeps its previous contents.
        try {
            DataOutputStream out;
            out = ConfigStore.openForWrite ();
            out.writeInt (noteIds.size ());
            for (int i = 0; i < noteIds.size (); i++) {
                Integer I;
                I = (Integer) noteIds.elementAt (i);
                out.writeInt (I.intValue ());
            }
            ConfigStore.commitRecord ("_noteids", out);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
