/*
 * A callback that dialogs call after they have switched back to their return screen.
 */
package sama.framework.app;

public interface DismissListener {

    void onFinished();
}
