package app;

/**
 * One search hit, the leaf's node id and the
 * match positions SearchTask found in its text.
 */
final class ItemData {
    public int value;
    public int[] values;

    ItemData(ChapterScreen2 owner, int value, int[] values) {
        this.value = value;
        this.values = values;
    }
}
