package unnamed;

/**
 * The host a ChoiceCycler types into. Besides appending, it replaces the last character
 * while a multi-tap key cycles.
 */
public interface CharReceiver extends Focusable2 {

    /**
     * Replaces the last character typed, so the text length stays the same.
     */
    void replaceLastChar(char ch);
}
