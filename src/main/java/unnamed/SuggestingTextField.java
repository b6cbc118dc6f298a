/*
 * A single-line text entry row inside a ScrollList. Text comes from digit keys through a
 * CharSelector, from a popup keypad, or from a tap on the keypad icon. Each edit rebuilds the
 * glyph array from the text buffer and repaints the framed field to the canvas and the owner's
 * graphics. After hide, a worker thread blinks a cursor while isHidden holds; show stops it, waits
 * for it to end and erases the cursor. setBounds must run before painting, because it computes the
 * frame image, widths and anchors that all drawing uses.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.ConfigStore;

public class SuggestingTextField extends ListItem2
 implements Focusable, Focusable2, Runnable
{
  public static String framePath = "/a/components/textbox/field.png";
  public static int LAYOUT_PLAIN = 1;
  public static int LAYOUT_FANCY = 2;

  /**
   * Stretched frame images keyed by field width and shared by all instances, so rows of equal
   * width load and stretch the frame once.
   */
  private static Hashtable frameCache;
  /**
   * Shared renderers created by the first setBounds. displayLayout draws plain text and the prefix
   * label; fancyLayout draws the text inside the frame.
   */
  public static TextRenderer displayLayout;
  public static TextRenderer fancyLayout;
  /**
   * glyphs is rebuilt from this buffer after every change, so the two must be updated together.
   */
  protected StringBuffer text = new StringBuffer();
  protected short[] glyphs = null;
  protected int anchorX;
  protected int anchorY;
  /**
   * Per-instance renderer used to turn text into glyphs and to measure them.
   */
  protected TextRenderer layout;
  protected CharSelector charSelector = null;
  /**
   * Last character written by replaceLastChar. appendChar resets it to '_', so the next
   * replacement compares against '_'.
   */
  protected char lastChar;
  protected int iconX;
  protected int fieldWidth;
  protected boolean keypadEnabled = true;
  protected KeypadComponent popupKeypad = null;
  /**
   * May be null. Repaints then go only to the canvas, and keypad placement cannot scroll the list.
   */
  protected ScrollList owner;
  protected boolean topIndexSaved = false;
  /**
   * Serializes painting with hide and show, so the hidden state cannot change mid-paint.
   */
  protected Object paintLock = new Object();
  public Image frameImage = null;
  /**
   * True while run's loop is active; show waits for it to clear.
   */
  private volatile boolean running = false;
  /**
   * The current blinking thread. show sets it to null, which makes run stop after its current
   * pass.
   */
  private Thread worker;
  private Object threadLock = new Object();
  protected Image prefixImage;
  protected int prefixSpace;
  /**
   * Once set, paintField always draws the full framed field.
   */
  private boolean suspended = false;

  public final StringBuffer getText()
  {
    return this.text;
  }

  /**
   * Not focusable only while a worker thread exists and the field is hidden.
   */
  public boolean isFocusable()
  {
    if ((this.worker != null) && (isHidden())) {
      return false;
    }
    return true;
  }

  public SuggestingTextField(short[] prefix)
  {
    super(prefix);
  }

  /**
   * Chooses FontRenderer for storeVariant 1 and ArabicGlyphRenderer otherwise. It copies the given
   * text instead of keeping the caller's buffer. Both branches leave glyphs non-null, even for
   * null or empty text.
   */
  public SuggestingTextField(ScrollList sl, String label, short[] prefix, StringBuffer text, Image cursor)
  {
    super(prefix);
    this.owner = sl;

    if (ConfigStore.storeVariant == 1)
    {
      this.layout = new FontRenderer(LAYOUT_PLAIN);
    }
    else
    {
      this.layout = new ArabicGlyphRenderer(LAYOUT_PLAIN);
    }

    this.charSelector = new CharSelector(this, cursor);
    if (sl != null) {
      this.charSelector.setOverlay(sl.cursorImage);
    }
    if ((text != null) && (text.length() > 0))
    {
      this.text.append(text.toString());
      this.glyphs = this.layout.toGlyphsBuffer(this.text);
    }
    else
    {
      this.text = new StringBuffer();
      this.glyphs = this.layout.toGlyphsBuffer(this.text);
    }
  }

  public final void setCursorImage(Image cursor)
  {
    this.charSelector.setOverlay(cursor);
  }
  
  /**
   * Row height is ROW_HEIGHT times storeVariant. Any exception is printed, and the fields not yet
   * assigned keep their old values.
   */
  public void setBounds(int x, int width)
  {
    this.bounds = new Rect(
      x, 
      0, 
      width, 
      ScrollList.ROW_HEIGHT * ConfigStore.storeVariant);
    try
    {
      // Example: width 200 and a 30 px prefix image give fieldWidth 158. With keypadEnabled on,
      // iconWidth is then taken off. prefixSpace becomes 39, anchorX becomes x + 164, and iconX
      // becomes anchorX - fieldWidth.
      this.fieldWidth = (this.bounds.width - 
        12 - 
        (
        this.prefixImage == null ? 0 : 
        this.prefixImage.getWidth()));
      if (frameCache == null)
        frameCache = new Hashtable();
      // Looked up before iconWidth is subtracted, so the frame image also spans the keypad icon
      // area.
      this.frameImage = 
        ((Image)frameCache.get(new Integer(this.fieldWidth)));
      if (this.frameImage == null)
      {
        this.frameImage = ImageUtils.stretchWidth(
          this.fieldWidth, 
          ImageLoader.loadImage(framePath), 10, 10);

        frameCache.put(new Integer(this.fieldWidth), this.frameImage);
      }
      if (this.keypadEnabled)
      {
        this.fieldWidth -= KeypadComponent.iconWidth;
        if (this.popupKeypad == null)
        {
          // The keypad is created at the first setBounds with keypadEnabled and reused afterwards.
          this.popupKeypad = createKeypad();
        }
      }
      // Built once for all instances; later setBounds calls reuse them.
      if ((fancyLayout == null) || (displayLayout == null))
      {
        if (ConfigStore.storeVariant == 1)
        {
          displayLayout = new FontRenderer(LAYOUT_PLAIN);
          fancyLayout = new FontRenderer(LAYOUT_FANCY);
        }
        else
        {
          displayLayout = new ArabicGlyphRenderer(LAYOUT_PLAIN);
          fancyLayout = new ArabicGlyphRenderer(LAYOUT_FANCY);
        }
      }
      this.prefixSpace = ((
        this.prefixImage == null ? 9 : 
        9 + 
        this.prefixImage.getWidth()));
      this.anchorX = 
        (this.bounds.x + this.bounds.width - 
        this.prefixSpace + 3);
      this.iconX = 
        (this.anchorX - this.fieldWidth);
    }
    catch (Exception error)
    {
      error.printStackTrace();
    }
  }

  protected KeypadComponent createKeypad()
  {
    // Canvases at least 240 px wide get ArabicKeypad, narrower ones ArabicKeypad2.
    if (AppCanvas.getCanvasWidth() >= 240) {
      return new ArabicKeypad(this);
    }
    return new ArabicKeypad2(this);
  }

  /**
   * Text is anchored at anchorX and extends left, so the 7x1 cursor bar goes just left of its left
   * end. Example: anchorX 164 and 50 px of text give topX 106, so the bar spans x 99-106. Once
   * text comes within 20 px of fieldWidth, the bar moves to the same left limit paintContent uses
   * for long text. A false call paints the second color over the spot a true call drew.
   */
  protected void drawCursor(boolean enable)
  {
    Graphics g = AppCanvas.getCanvasGraphics();
    int textWidth = measureText();
    int topX = this.anchorX - 8 - textWidth;
    int topY = 
      this.anchorY + this.layout.height - 3;
    g.setColor(enable ? 
      6184542 : 
      14737389);
    if (textWidth >= 
      this.fieldWidth - 
      20)
    {
      topX = 
        this.bounds.x + 
        20 + 
        (
        this.keypadEnabled ? KeypadComponent.iconWidth : 0);
    }
    g.drawRect(topX - 7, topY, 7, 1);
    AppCanvas.flushCanvas();
  }

  /**
   * Sums per-glyph widths from layout, and returns 0 when glyphs is null.
   */
  protected final int measureText()
  {
    if (this.glyphs == null) {
      return 0;
    }
    int textWidth = 0;
    for (int i = 0; i < this.glyphs.length; i++) {
      textWidth += this.layout.measureGlyph(this.glyphs[i]);
    }
    return textWidth;
  }

  /**
   * Draws the prefix image and label first. While shown and not suspended, it draws only clipped
   * plain text through displayLayout; otherwise it draws the full field through paintContent.
   */
  public void paintField(Graphics g)
  {
    synchronized (this.paintLock)
    {
      if (this.prefixImage != null)
        g.drawImage(this.prefixImage, 
          this.bounds.x + this.bounds.width - 
          3, 
          this.bounds.y + 3, 
          Graphics.RIGHT | Graphics.TOP);
      paintPrefix(g);

      if ((!this.suspended) && (!isHidden()))
      {
        ClipSaver clip = new ClipSaver(g);
        // The clip leaves 2 px of frame on the left and top and 3 px on the right, so text never
        // overdraws the border.
        clip.setClipRect(
          this.anchorX - this.fieldWidth + 2, 
          this.anchorY + 2, 
          this.fieldWidth - 3 - 2, 
          this.frameImage.getHeight() - 4);
        this.displayLayout.drawSequence(g, 
          this.anchorY, 
          this.anchorX - 3, this.glyphs);
        clip.restoreClip();
        return;
      }
      paintContent(g);
    }
  }

  /**
   * Draws the inherited shape glyphs as a label at x = right bound minus prefixSpace. Nothing is
   * drawn when shape is null.
   */
  protected final void paintPrefix(Graphics g)
  {
    if (this.shape == null) {
      return;
    }
    this.displayLayout.drawSequence(g, 
      this.bounds.y + 3, 
      this.bounds.x + this.bounds.width - this.prefixSpace, 
      this.shape);
  }

  /**
   * Example: fieldWidth 158 gives a 138 px threshold. Shorter text is drawn from anchorX - 7;
   * longer text goes through drawRightAligned with the left limit bounds.x + 20 plus the icon
   * width.
   */
  protected void paintContent(Graphics g)
  {
    g.drawImage(this.frameImage, this.anchorX, this.anchorY, 
      Graphics.RIGHT | Graphics.TOP);

    if (this.keypadEnabled)
      g.drawImage(KeypadComponent.getIcon(), 
        this.iconX, this.anchorY + 3, 
        Graphics.RIGHT | Graphics.TOP);
    int textWidth = measureText();

    ClipSaver clip = new ClipSaver(g);
    clip.setClipRect(
      this.anchorX - this.fieldWidth + 2, 
      this.anchorY + 2, 
      this.fieldWidth - 3 - 2, 
      this.frameImage.getHeight() - 4);
    if (textWidth < 
      this.fieldWidth - 20)
    {
      this.fancyLayout.drawSequence(g, 
        this.anchorY, 
        this.anchorX - 3 - 4, 
        this.glyphs);
    }
    else
    {
      this.fancyLayout.drawRightAligned(g, 
        this.anchorY, 
        this.bounds.x + 
        20 + 
        (this.keypadEnabled ? KeypadComponent.iconWidth : 0), 
        this.glyphs);
    }
    clip.restoreClip();
  }

  /**
   * Shifts every x coordinate left by dx for one paint and then restores it, so scrolling never
   * changes the stored layout. anchorY is recomputed from y on each call.
   */
  public void draw(Graphics g, int y, int dx)
  {
    this.bounds.y = y;
    this.anchorY = 
      (this.bounds.y + 3 + this.displayLayout.height);

    this.iconX -= dx;
    this.bounds.x -= dx;
    this.anchorX -= dx;
    paintField(g);
    this.bounds.x += dx;
    this.anchorX += dx;
    this.iconX += dx;
  }

  public void dispose()
  {
    super.hide();
  }

  /**
   * Returns at once if already hidden. Starts the blinking thread only if none is registered.
   */
  public final void hide()
  {
    synchronized (this.paintLock)
    {
      if (isHidden()) return;
      super.hide();
      if (this.worker == null)
      {
        this.worker = new Thread(this);
        this.worker.start();
      }
    }
  }

  public void show()
  {
    synchronized (this.paintLock)
    {
      synchronized (this.threadLock)
      {
        // super.show() comes first so that run's loop condition turns false. Then the code waits
        // for running to clear before erasing the cursor, so the thread's last blink cannot paint
        // over the erase. The wait releases threadLock, so a thread about to blink can finish its
        // pass and end.
        super.show();
        if (this.charSelector != null) {
          this.charSelector.deselect();
        }
        this.worker = null;
        while (this.running) {
          try {
            this.threadLock.wait(10);
          } catch (InterruptedException e) {
          }
        }
        ProgressAnimator2.sleepMillis(10);
        if (1 != 0) {
          drawCursor(false);
        }
      }
    }
    // The keypad is closed after both locks are released.
    if ((this.keypadEnabled) && 
      (this.popupKeypad != null) && 
      (this.popupKeypad.isVisible()))
    {
      this.popupKeypad.hide();
    }
  }

  /**
   * While the keypad is visible it takes every key. Otherwise, # selects index 0 when the selector
   * uses a custom order, and a digit selects code - 48 (code 53 selects 5). -8 deletes the last
   * character, or clears all text on a long press.
   */
  public boolean onKey(int code, boolean longPress)
  {
    if ((this.keypadEnabled) && (this.popupKeypad.isVisible()))
    {
      this.popupKeypad.handleAction(code);
      return true;
    }
    if (super.onKey(code, longPress)) {
      return true;
    }
    // Opens the keypad below, or above if it does not fit below. If neither fits, the list's top
    // index is saved, the list is redrawn, and the keypad is shown again. topIndexSaved then tells
    // refresh to restore the top index.
    if (code == -3)
    {
      this.topIndexSaved = false;
      if ((!this.popupKeypad.show()) && 
        (!this.popupKeypad.showAbove()))
      {
        this.topIndexSaved = true;
        if (this.owner != null)
        {
          this.owner.saveTopIndex();
          this.owner.redraw();
          AppCanvas.repaintCurrent();
          this.popupKeypad.show();
        }
      }
      AppCanvas.flushCanvas();
      return true;
    }
    if ((!this.charSelector.useDefaultOrder) && (code == 35)) {
      this.charSelector.select(0);
      return true;
    }
    if ((code >= 48) && (code < 58))
    {
      this.charSelector.select(code - 48);
      return true;
    }
    if (code == -8)
    {
      this.charSelector.deselect();
      if (longPress)
      {
        // clearText does not repaint, so the owner's graphics is repainted here.
        clearText();
        if (this.owner != null) {
          paintContent(this.owner.getGraphics());
        }
      }
      else {
        deleteLast();
      }
      return true;
    }
    return false;
  }

  // Blinks the text cursor every 300 ms until this thread is no longer the worker.
  public void run()
  {
    Thread thisThread = Thread.currentThread();
    boolean enabled = 1 != 0;
    this.running = true;
    while (isHidden())
    {
      if (this.bounds == null) {
        continue;
      }
      synchronized (this.threadLock)
      {
        if (isHidden()) {
          drawCursor(enabled);
        }
        // The toggle stays inside the lock, so each drawCursor call uses the opposite color from
        // the previous one.
        enabled = !enabled;
      }
      ProgressAnimator2.runAnimation(300, 
        this);
      // Continues only while worker still refers to this thread. After show nulls it, this pass
      // clears running and returns.
      if ((this.worker != null) && 
        ((this.worker == null) || 
        (this.worker.equals(thisThread)))) {
        continue;
      }
      this.running = false;
      return;
    }

    this.running = false;
  }

  /**
   * Keeps anchorY in step with the new row top, using the same formula as draw.
   */
  public final void setY(int y)
  {
    super.setY(y);
    this.anchorY = 
      (this.bounds.y + 3 + this.displayLayout.height);
  }

  /**
   * Does nothing on empty text. Otherwise it removes the last character, rebuilds glyphs, and
   * repaints the canvas and the owner before flushing.
   */
  public void deleteLast()
  {
    if (this.text.length() == 0) {
      return;
    }
    this.text.deleteCharAt(this.text.length() - 1);
    this.glyphs = this.layout.toGlyphsBuffer(this.text);
    paintContent(AppCanvas.getCanvasGraphics());
    if (this.owner != null) {
      paintContent(this.owner.getGraphics());
    }
    AppCanvas.flushCanvas();
  }

  /**
   * Replaces the buffer rather than emptying it, so a StringBuffer obtained earlier from getText
   * keeps the old text.
   */
  public final void clearText()
  {
    this.text = new StringBuffer();
    this.glyphs = this.layout.toGlyphsBuffer(this.text);
  }

  public void appendChar(char c)
  {
    this.text.append(c);
    this.glyphs = this.layout.toGlyphsBuffer(this.text);
    paintContent(AppCanvas.getCanvasGraphics());
    if (this.owner != null) {
      paintContent(this.owner.getGraphics());
    }
    AppCanvas.flushCanvas();
    this.lastChar = '_';
  }

  /**
   * Skips all work when c equals the previous replacement. lastChar is updated before the write,
   * so on empty text setCharAt throws, the exception is printed, and lastChar still changes.
   */
  public final void replaceLastChar(char c)
  {
    if (c == this.lastChar) {
      return;
    }
    this.lastChar = c;
    try
    {
      this.text.setCharAt(this.text.length() - 1, c);
      this.glyphs = this.layout.toGlyphsBuffer(this.text);
      paintContent(AppCanvas.getCanvasGraphics());
      if (this.owner != null) {
        paintContent(this.owner.getGraphics());
      }
      AppCanvas.flushCanvas();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Restores the top index only if onKey or contains had to save it to fit the keypad.
   */
  public final void refresh()
  {
    if (this.owner != null)
    {
      if (this.topIndexSaved) {
        this.owner.restoreTopIndex();
      }
      this.owner.redraw();
    }
    AppCanvas.repaintCurrent();
  }

  /**
   * While the keypad is visible, a press outside it closes the keypad and counts as handled, and a
   * press inside goes to the keypad. Otherwise only the keypad icon registers a hit, and the rest
   * of the row returns false.
   */
  public boolean contains(int x, int y)
  {
    if ((this.keypadEnabled) && (this.popupKeypad != null))
    {
      if (this.popupKeypad.isVisible())
      {
        if (!this.popupKeypad.bounds.contains(x, y))
        {
          this.popupKeypad.hide();
          AppCanvas.repaintCurrent();
          return true;
        }
        return this.popupKeypad.handlePointer(x, y);
      }
      // The icon hit box is 20 px tall from anchorY and iconWidth wide, ending at iconX.
      if ((y >= this.anchorY) && 
        (y <= this.anchorY + 20) && 
        (x >= this.iconX - KeypadComponent.iconWidth) && 
        (x <= this.iconX))
      {
        this.topIndexSaved = false;
        if ((!this.popupKeypad.show()) && 
          (!this.popupKeypad.showAbove()))
        {
          this.topIndexSaved = true;
          if (this.owner != null)
          {
            this.owner.saveTopIndex();
            this.owner.redraw();
            AppCanvas.repaintCurrent();
            this.popupKeypad.show();
          }
        }
        return true;
      }
    }
    return false;
  }

  public final void suspend() {
    this.suspended = true;
  }
}
