package app;

import unnamed.AppContext;
import unnamed.ListItem;

/**
 * The list of verses, read from
 * "/c/v.c" (first line the title, then one verse title a line). Open shows verse n's text from
 * "/c/v<n>.c" under its title and comes back here; back returns to the main menu.
 */
public final class VerseListForm extends MenuScreen {

    public VerseListForm(AppContext ctx) {
        super(ctx, "/c/v.c");
    }

    void open(ListItem item) {
        // This list is the parent, so back from the verse text returns here.
        viewer.setScreen(new ResourceTextForm(context, this, "/c/v" + item.id + ".c", item.name));
    }
}
