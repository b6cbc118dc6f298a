/*
 * Shows a horizontal bar holding up to three player buttons over a background image. It animates
 * the bar in, can bob it while idle, and can slide it out. The bar is drawn as three pieces: the
 * left half of barSegments, the pre-rendered barFill, and the right half of barSegments. paintBar
 * draws the side panel and the button labels into barFill. onShow runs the entry animation once
 * and, if autoStart is set, starts run on its own thread. A press on a button goes through onRow,
 * which stops that thread and waits for it before handing the chosen Strip to the side panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Screen;

public final class PlayerSelectBanner extends Screen
 implements Runnable
{
  /**
   * Inserted between the base name and the .bin extension of every bar resource path.
   */
  private static String resourceSuffix = "";
  /**
   * Starts as the requested height and is reassigned from barFill's height once barFill exists.
   * All layout math uses it.
   */
  private int barHeight;
  /**
   * Stretched end-cap image. Its left half is drawn before barFill and its right half after it.
   */
  private Image barSegments;
  private Image barFill;
  private Image background;
  private Image buttonIcon;
  private int canvasWidth;
  private int canvasHeight;
  private boolean animatePending = true;
  private Strip firstPlayer;
  private Strip secondPlayer;
  private Strip thirdPlayer;
  private Renderable sidePanel;
  /**
   * Volatile because run writes it on its own thread while onRow polls it on the caller's thread.
   */
  private volatile boolean drawing = false;
  /**
   * Set by onRow. run checks it before every frame and after each bob.
   */
  private volatile boolean stopRequested = false;
  /**
   * When true, onShow starts the bobbing thread once the entry animation ends.
   */
  private boolean autoStart;

  /**
   * Registers each non-null player strip with enqueue, loads and stretches the bar images, and
   * pre-renders barFill. The third player is enqueued twice, first with 1 and then with 0.
   */
  public PlayerSelectBanner(Image background, 
    int barHeight, 
    Renderable sidePanel, 
    Strip firstPlayer, Strip secondPlayer, 
    Strip thirdPlayer, Strip menuRow, boolean playBanner)
  {
    this.background = background;
    this.barHeight = barHeight;
    this.sidePanel = sidePanel;
    this.firstPlayer = firstPlayer;
    this.secondPlayer = secondPlayer;
    this.thirdPlayer = thirdPlayer;
    this.autoStart = playBanner;
    this.showSoftKeys = false;
    this.canvasWidth = getScreenWidth();
    this.canvasHeight = getContentHeight();
    if (firstPlayer != null) {
      enqueue(firstPlayer, 0);
    }
    if (secondPlayer != null) {
      enqueue(secondPlayer, 1);
    }
    if (thirdPlayer != null)
    {
      enqueue(thirdPlayer, 1);
      enqueue(thirdPlayer, 0);
    }
    setMenu(menuRow);

    ImageLoader.tileBackground(this.background);

    Image barSource = 
      ImageLoader.loadImage("/a/di/blbo" + resourceSuffix + ".bin");
    this.barSegments = ImageUtils.stretchHeight(
      this.barHeight, barSource, 75, 10);
    // Must be loaded before paintBar, which draws this icon under each present player's label.
    this.buttonIcon = 
      ImageLoader.loadImage("/a/di/blbu" + resourceSuffix + ".bin");
    paintBar();
    // barFill was created with barHeight rows, so this keeps layout tied to the image actually
    // drawn.
    this.barHeight = this.barFill.getHeight();
  }

  public final void onShow()
  {
    super.onShow();
    // The entry animation runs only on the first show. Later shows skip straight past it.
    if (this.animatePending)
    {
      this.animatePending = false;
      // Layout shared by onShow, slideOut, paintContent and run. Example: a 240x300 canvas, 40 px
      // wide barSegments, 180 px wide barFill and a 60 px bar give barEnd 20, barFillY (300-60)/3
      // = 80, barFillX (240-200)/2 = 20, barEndX 40 and barEnd2X 220.
      int barEnd = this.barSegments.getWidth() / 2;
      int barFillY = (this.canvasHeight - this.barHeight) / 3;
      int barFillX = 
        (this.canvasWidth - (
        barEnd + this.barFill.getWidth())) / 
        2;
      int barEndX = barFillX + barEnd;
      int barEnd2X = barEndX + this.barFill.getWidth();
      ProgressAnimator2 anim = 
        new ProgressAnimator2(300, 
        this.canvasHeight - barFillY + 7);
      Graphics g = getScreenGraphics();
      while (anim.running)
      {
        anim.update();
        g.drawRegion(
          this.background, 
          0, 0, 
          this.canvasWidth, this.canvasHeight, 
          0, 
          0, 0, Graphics.LEFT | Graphics.TOP);
        // The top starts at canvasHeight and moves up by progress. With progress at canvasHeight -
        // barFillY + 7, the bar sits 7 px above its rest row.
        int currentTop = this.canvasHeight - anim.progress;
        g.drawRegion(this.barSegments, 
          0, 0, barEnd, this.barHeight, 
          0, 
          barFillX, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.barFill, barEndX, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        g.drawRegion(this.barSegments, barEnd, 
          0, barEnd, this.barHeight, 
          0, 
          barEnd2X, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        this.viewer.flushGraphics();
      }
      anim = 
        new ProgressAnimator2(
        300, 
        14);
      while (anim.running)
      {
        anim.update();
        g.drawRegion(
          this.background, 
          0, 0, 
          this.canvasWidth, this.canvasHeight, 
          0, 
          0, 0, Graphics.LEFT | Graphics.TOP);
        // Moves from 7 px above barFillY down to 7 px below it as progress goes to 14.
        int currentTop = barFillY - 7 + anim.progress;
        g.drawRegion(this.barSegments, 
          0, 0, barEnd, this.barHeight, 
          0, 
          barFillX, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.barFill, barEndX, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        g.drawRegion(this.barSegments, barEnd, 
          0, barEnd, this.barHeight, 
          0, 
          barEnd2X, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        this.viewer.flushGraphics();
      }
      anim = new ProgressAnimator2(
        300, 
        7);
      while (anim.running)
      {
        anim.update();
        g.drawRegion(
          this.background, 
          0, 0, 
          this.canvasWidth, this.canvasHeight, 
          0, 
          0, 0, Graphics.LEFT | Graphics.TOP);
        // Rises the last 7 px back onto barFillY, which paintContent and run treat as the rest
        // row.
        int currentTop = barFillY + 7 - anim.progress;
        g.drawRegion(this.barSegments, 
          0, 0, barEnd, this.barHeight, 
          0, 
          barFillX, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.barFill, barEndX, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        g.drawRegion(this.barSegments, barEnd, 
          0, barEnd, this.barHeight, 
          0, 
          barEnd2X, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        this.viewer.flushGraphics();
      }
      System.gc();
      // Started only after all three phases have finished, so the bobbing thread never draws over
      // the entry animation.
      if (this.autoStart)
        new Thread(this).start();
    }
  }

  /**
   * Exit animation that blocks the caller until it ends. It lifts the bar 28 px above barFillY. It
   * then moves it down from barFillY until its top is 14 px past the canvas height.
   */
  public final void slideOut()
  {
    // Repaints the side panel and buttons into barFill so the departing bar shows their current
    // state.
    paintBar();
    int barEnd = this.barSegments.getWidth() / 2;
    int barFillY = (this.canvasHeight - this.barHeight) / 3;
    int barFillX = 
      (this.canvasWidth - (
      barEnd + this.barFill.getWidth())) / 
      2;
    int barEndX = barFillX + barEnd;
    int barEnd2X = barEndX + this.barFill.getWidth();

    Graphics g = getScreenGraphics();
    ProgressAnimator2 anim = 
      new ProgressAnimator2(
      300, 
      28);
    while (anim.running)
    {
      anim.update();
      g.drawRegion(
        this.background, 
        0, 0, 
        getScreenWidth(), getScreenHeight(), 
        0, 
        0, 0, Graphics.LEFT | Graphics.TOP);
      int currentTop = barFillY - anim.progress;
      g.drawRegion(this.barSegments, 
        0, 0, barEnd, this.barHeight, 
        0, 
        barFillX, 
        currentTop, 
        Graphics.LEFT | Graphics.TOP);
      g.drawImage(this.barFill, barEndX, 
        currentTop, 
        Graphics.LEFT | Graphics.TOP);
      g.drawRegion(this.barSegments, barEnd, 
        0, barEnd, this.barHeight, 
        0, 
        barEnd2X, 
        currentTop, 
        Graphics.LEFT | Graphics.TOP);
      this.viewer.flushGraphics();
    }
    // Uses the full canvas height rather than the cached content height, so the bar clears the
    // whole canvas.
    int targetHeight = AppCanvas.getCanvasHeight();
    anim = new ProgressAnimator2(
      200, 
      targetHeight - barFillY + 14);
    g = getScreenGraphics();
    while (anim.running)
    {
      anim.update();
      g.drawRegion(
        this.background, 
        0, 0, 
        getScreenWidth(), getScreenHeight(), 
        0, 
        0, 0, Graphics.LEFT | Graphics.TOP);
      int currentTop = barFillY + anim.progress;
      g.drawRegion(this.barSegments, 
        0, 0, barEnd, this.barHeight, 
        0, 
        barFillX, 
        currentTop, 
        Graphics.LEFT | Graphics.TOP);
      g.drawImage(this.barFill, barEndX, 
        currentTop, 
        Graphics.LEFT | Graphics.TOP);
      g.drawRegion(this.barSegments, barEnd, 
        0, barEnd, this.barHeight, 
        0, 
        barEnd2X, 
        currentTop, 
        Graphics.LEFT | Graphics.TOP);
      this.viewer.flushGraphics();
    }
  }

  /**
   * Creates barFill only once, by tiling the source image down to barHeight rows. On every call it
   * paints the side panel, then an icon and a centered label for each non-null player. Positions
   * are in barFill's own coordinates: first at x 30, third at the center, second 30 px from the
   * right edge, each 25 px above the bottom.
   */
  private void paintBar()
  {
    if (this.barFill == null)
    {
      Image barSource = 
        ImageLoader.loadImage("/a/di/blba" + resourceSuffix + ".bin");
      this.barFill = Image.createImage(barSource.getWidth(), 
        this.barHeight);
      Graphics g = this.barFill.getGraphics();
      ImageUtils.tileVertical(g, 0, 0, this.barHeight, 
        barSource, 75, 10);
    }
    Graphics g = this.barFill.getGraphics();
    this.barSegments.getWidth();

    this.barFill.getWidth();
    this.sidePanel.render(this.barFill.getGraphics(), 
      this.barFill.getWidth(), false);
    int buttonY = this.barHeight - 25;

    int secondX = this.barFill.getWidth() - 30;

    int thirdX = this.barFill.getWidth() / 2;
    int firstX = 30;
    FontRenderer font = FontRenderer.getInstance();
    font.setMode(1);
    if (this.firstPlayer != null)
    {
      g.drawImage(this.buttonIcon, firstX, buttonY, 
        Graphics.TOP | Graphics.HCENTER);
      // The label is drawn one pixel below the icon's top, at the icon's x.
      font.drawCentered(g, buttonY + 1, firstX, this.firstPlayer.getLabelGlyphs());
    }
    if (this.secondPlayer != null)
    {
      g.drawImage(this.buttonIcon, secondX, buttonY, 
        Graphics.TOP | Graphics.HCENTER);
      font.drawCentered(g, buttonY + 1, secondX, this.secondPlayer.getLabelGlyphs());
    }
    if (this.thirdPlayer != null)
    {
      g.drawImage(this.buttonIcon, thirdX, buttonY, 
        Graphics.TOP | Graphics.HCENTER);
      font.drawCentered(g, buttonY + 1, thirdX, this.thirdPlayer.getLabelGlyphs());
    }
  }

  /**
   * Draws one static frame: background at the origin, the bar at its rest row, then the side panel
   * drawn directly on screen using barFill's width.
   */
  public final void paintContent()
  {
    int barEnd = this.barSegments.getWidth() / 2;
    int barFillY = (this.canvasHeight - this.barHeight) / 3;
    int barFillX = 
      (this.canvasWidth - (
      barEnd + this.barFill.getWidth())) / 
      2;
    int barEndX = barFillX + barEnd;
    int barEnd2X = barEndX + this.barFill.getWidth();
    Graphics g = getScreenGraphics();
    g.drawImage(this.background, 
      0, 0, 
      Graphics.LEFT | Graphics.TOP);
    g.drawRegion(this.barSegments, 
      0, 0, barEnd, this.barHeight, 
      0, 
      barFillX, 
      barFillY, 
      Graphics.LEFT | Graphics.TOP);
    g.drawImage(this.barFill, barEndX, 
      barFillY, 
      Graphics.LEFT | Graphics.TOP);
    g.drawRegion(this.barSegments, barEnd, 
      0, barEnd, this.barHeight, 
      0, 
      barEnd2X, 
      barFillY, 
      Graphics.LEFT | Graphics.TOP);
    this.sidePanel.render(g, this.barFill.getWidth(), true);
  }

  /**
   * Sets stopRequested, then polls every 10 ms until run clears drawing, so the side panel handles
   * the choice only after the last bobbing frame. If run never started, drawing is false and the
   * wait ends at once.
   */
  public final void onRow(Strip player)
  {
    this.stopRequested = true;
    while (this.drawing) {
      ProgressAnimator2.sleepMillis(10);
    }
    this.sidePanel.handleEvent(player);
  }

  /**
   * Keys are passed to the superclass for their effects, but this method reports false either way.
   */
  public final boolean handleKey(int code, boolean repeat)
  {
    if (super.handleKey(code, repeat)) {
      return false;
    }
    return false;
  }

  // Bobs the bar up and down until a player is chosen.
  public final void run()
  {
    // drawing is cleared on every exit path, and onRow waits on it. Nothing shown resets
    // stopRequested, so run exits at its first check once a player has been chosen.
    this.drawing = true;
    int barEnd = this.barSegments.getWidth() / 2;
    int barFillY = (this.canvasHeight - this.barHeight) / 3;
    int barFillX = 
      (this.canvasWidth - (
      barEnd + this.barFill.getWidth())) / 
      2;
    int barEndX = barFillX + barEnd;
    int barEnd2X = barEndX + this.barFill.getWidth();

    Graphics g = getScreenGraphics();
    while (1 != 0)
    {
      ProgressAnimator2 anim = new ProgressAnimator2(
        600, 
        7);
      while (anim.running)
      {
        if (this.stopRequested)
        {
          this.drawing = false;
          return;
        }
        anim.update();
        g.drawRegion(
          this.background, 
          0, 0, 
          this.canvasWidth, this.canvasHeight, 
          0, 
          0, 0, Graphics.LEFT | Graphics.TOP);
        // First half of a bob: rises from barFillY to 7 px above it.
        int currentTop = barFillY - anim.progress;
        g.drawRegion(this.barSegments, 
          0, 0, barEnd, this.barHeight, 
          0, 
          barFillX, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.barFill, barEndX, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        g.drawRegion(this.barSegments, barEnd, 
          0, barEnd, this.barHeight, 
          0, 
          barEnd2X, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        this.viewer.flushGraphics();
        // The 10 ms pause per frame gives onRow regular chances to see drawing and for the stop
        // check to run.
        ProgressAnimator2.sleepMillis(10);
      }
      ProgressAnimator2.sleepMillis(100);
      anim = new ProgressAnimator2(
        600, 
        7);
      while (anim.running)
      {
        if (this.stopRequested)
        {
          this.drawing = false;
          return;
        }
        anim.update();
        g.drawRegion(
          this.background, 
          0, 0, 
          this.canvasWidth, this.canvasHeight, 
          0, 
          0, 0, Graphics.LEFT | Graphics.TOP);
        // Second half: returns from 7 px above barFillY back down to it.
        int currentTop = barFillY - 7 + anim.progress;
        g.drawRegion(this.barSegments, 
          0, 0, barEnd, this.barHeight, 
          0, 
          barFillX, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.barFill, barEndX, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        g.drawRegion(this.barSegments, barEnd, 
          0, barEnd, this.barHeight, 
          0, 
          barEnd2X, 
          currentTop, 
          Graphics.LEFT | Graphics.TOP);
        this.viewer.flushGraphics();
        ProgressAnimator2.sleepMillis(10);
      }
      if (this.stopRequested)
      {
        this.drawing = false;
        return;
      }
      // Rests 700 ms on the rest row. A stop during this pause is seen at the first frame check of
      // the next bob.
      ProgressAnimator2.sleepMillis(
        700);
      System.gc();
    }
  }

  /**
   * Rebuilds each button's hit box in screen coordinates by adding barEndX to the offsets paintBar
   * used inside barFill. Example: barEndX 40, a 180 px barFill, a 24x24 icon and a 60 px bar at
   * top 80 give buttonY 115. The first box then spans x 58-82, the third is centered at 130 and
   * the second at 190. The third button is tested first, then the first, then the second.
   */
  public final boolean handlePointerPressed(int x, int y)
  {
    int top = (this.canvasHeight - this.barHeight) / 3;
    int barEnd = this.barSegments.getWidth() / 2;
    int barFillX = 
      (this.canvasWidth - (
      this.barFill.getWidth() + barEnd)) / 
      2;
    int barEndX = barFillX + barEnd;
    int buttonY = top + this.barHeight - 
      25;
    int firstX = barEndX + 
      30;
    int secondX = barEndX + 
      this.barFill.getWidth() - 
      30;
    int thirdX = barEndX + 
      this.barFill.getWidth() / 2;
    Rect firstRect = new Rect(
      firstX - this.buttonIcon.getWidth() / 2, 
      buttonY, 
      this.buttonIcon.getWidth(), 
      this.buttonIcon.getHeight());
    Rect secondRect = new Rect(
      secondX - this.buttonIcon.getWidth() / 2, 
      buttonY, 
      this.buttonIcon.getWidth(), 
      this.buttonIcon.getHeight());
    Rect thirdRect = new Rect(
      thirdX - this.buttonIcon.getWidth() / 2, 
      buttonY, 
      this.buttonIcon.getWidth(), 
      this.buttonIcon.getHeight());
    if ((this.thirdPlayer != null) && 
      (thirdRect.contains(x, y)))
    {
      onRow(this.thirdPlayer);
      return true;
    }
    if ((this.firstPlayer != null) && 
      (firstRect.contains(x, y)))
    {
      onRow(this.firstPlayer);
      return true;
    }
    if ((this.secondPlayer != null) && 
      (secondRect.contains(x, y)))
    {
      onRow(this.secondPlayer);
      return true;
    }
    // A press on no present button falls through to the superclass.
    return super.handlePointerPressed(x, y);
  }
}
