/*
 * Returns the viewer to the shared Resources menu when a dismissal finishes, then clears the
 * owning SubmitScreen's submitting flag through its static helpers.
 */
package app;

import sama.framework.app.DismissListener;

final class MenuReturnListener
implements DismissListener {
private final SubmitScreen owner;

private MenuReturnListener(SubmitScreen owner, byte b) {
this.owner = owner;
}

public final void onFinished(){
SubmitScreen.getViewer(this.owner).setScreen(Resources.getInstance());
SubmitScreen.clearSubmitting(this.owner, false);
}

MenuReturnListener(SubmitScreen submitScreen) {
this(submitScreen, (byte) 0);
}
}
