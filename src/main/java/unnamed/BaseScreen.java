/*
 * Base for screens built around an AnimatedPagedList, which routes painting and input to it.
 * Subclasses supply buildMenu, which must assign menu. Each input handler first offers the event
 * to the superclass, then to the menu, and only then applies its own fallback, and a true result
 * at any stage ends the chain. Scroll keys and menu-consumed presses trigger a redraw and a
 * System.gc call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen extends ContextScreen
{
  /**
   * Built by resetQuiz or lazily by the first paintMenu. The input handlers call it directly, so
   * it must exist before input arrives.
   */
  public AnimatedPagedList menu;
  /**
   * Chooses animated or immediate single-row scrolling for codes -3 and -4.
   */
  private boolean secondaryMode = false;

  public BaseScreen(AppContext app, byte anim)
  {
    super(app, false);
  }

  public BaseScreen(AppContext app)
  {
    super(app, false);
  }

  /**
   * Discards nothing itself; a fresh menu comes entirely from the subclass's buildMenu.
   */
  protected final void resetQuiz()
  {
    buildMenu();
  }

  protected abstract void buildMenu();

  protected void paintMenu(Graphics g)
  {
    if (this.menu == null) buildMenu();
    this.menu.paintWithBackground(g, false);
  }

  public final boolean handleKey(int code, boolean repeat)
  {
    if (super.handleKey(code, repeat)) {
      return true;
    }
    if (this.menu.handleKey(code, repeat))
    {
      repaint();
      return true;
    }
    // -3 and -4 scroll up and down, animated in secondary mode. -2 and -1 move a page down and
    // up.
    switch (code)
    {
    case -3:
      if (this.secondaryMode) {
        this.menu.scrollUpAnimated(); } else {
        this.menu.scrollUp();
      }
      repaint();
      System.gc();
      return true;
    case -4:
      if (this.secondaryMode) {
        this.menu.scrollDownAnimated(); } else {
        this.menu.scrollDown();
      }
      repaint();
      System.gc();
      return true;
    case -2:
      this.menu.scrollDownPage();
      repaint();
      System.gc();
      return true;
    case -1:
      this.menu.scrollUpPage();
      repaint();
      System.gc();
      return true;
    }
    return false;
  }

  public final boolean handlePointerPressed(int x, int y)
  {
    if (super.handlePointerPressed(x, y)) {
      return true;
    }
    if (this.menu.handlePointer(x, y))
    {
      paintContent();
      System.gc();
      return true;
    }
    return false;
  }

  /**
   * Drag and release report handled whenever the superclass does not, even if the menu ignores
   * them.
   */
  public final boolean handlePointerDragged(int x, int y)
  {
    if (super.handlePointerDragged(x, y)) {
      return true;
    }
    this.menu.dragScroll(x, y);
    return true;
  }

  public final boolean handlePointerReleased(int x, int y)
  {
    if (super.handlePointerReleased(x, y)) {
      return true;
    }
    this.menu.releaseScroll(x, y);
    return true;
  }

  protected final void setSecondaryMode(boolean use) {
    this.secondaryMode = use;
  }
}
