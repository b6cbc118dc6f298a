package app;

/**
 * One search hit, the leaf's node id and the
 * match positions SearchTask found in its text.
 */
final class ItemData {
    public int leafId;
    public int[] matchPositions;

    ItemData(ChapterScreen2 owner, int leafId, int[] matchPositions) {
        this.leafId = leafId;
        // The array is stored as given, not copied.
        this.matchPositions = matchPositions;
    }
}
