package app;

import unnamed.AppContext;

/**
 * The text of one of its three entries, read from
 * "/c/a<id>.c" and shown under the entry's label; back returns to MenuScreen2.
 */
public final class AshuraTextScreen extends ResourceTextForm {

    public AshuraTextScreen(AppContext ctx, MenuScreen2 parent, int id, short[] name) {
        // The id becomes part of the resource name, so id 2 reads "/c/a2.c".
        super(ctx, parent, "/c/a" + id + ".c", name);
    }
}
