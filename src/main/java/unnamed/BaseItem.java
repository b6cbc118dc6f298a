/*
 * Base for items that paint into a Cell, expose a label and carry an enabled flag.
 */
package unnamed;

public abstract class BaseItem {
   protected boolean enabled = false;

   public abstract void paint(Cell cell, int x, int y);

   public abstract String getLabel();

   public final void setEnabled(boolean flag) {
      this.enabled = flag;
   }
}
