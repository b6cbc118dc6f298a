/*
 * Runnable that, when run, clears the animating flag on the ChapterScreen it was given.
 */
package app;

final class ClearFlagTask
implements Runnable {
    private final ChapterScreen owner;

    public ClearFlagTask(ChapterScreen chapterScreen) {
        this.owner = chapterScreen;
    }

    @Override
    public final void run() {
        ChapterScreen.setAnimating(owner, false);
    }
}
