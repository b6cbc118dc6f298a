/*
 * Main menu that draws item labels over a centered background image. Eleven items rotate through
 * five fixed slots, or four on screens narrower than 200 pixels. scrollOffset picks the item in
 * the first slot, and onRow opens the item in the second. Up and down keys, or taps on the arrow
 * buttons, start ScrollInTask or AnimationTask threads, and the constructor starts ScrollOutTask.
 * handleKey waits for busy to clear before starting another thread. The static helpers at the end
 * expose the offset, flags and drawing steps to other classes of the package.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.DismissListener;
import sama.framework.app.QuestionDialog;
import sama.framework.app.Screen;

import unnamed.ImageLoader;
import unnamed.ProgressAnimator2;
import unnamed.Rect;
import unnamed.Strip;

public final class Resources extends Screen implements DismissListener {
private int screenWidth;
private int screenHeight;
private Image backBuffer;
private boolean narrowScreen;
private int menuTop;
private int menuLeft;
private Image upImage;
private Image downImage;
private Image itemImage;
private static Resources instance;
/**
 * Offsets of each visible slot from the background image's top-left corner on wide screens;
 * narrowPositions holds the four narrow-screen slots.
 */
private int[][] itemPositions = new int[][]{{176, 105}, {121, 133}, {91, 168}, {76, 207}, {76, 245}};
private int[][] narrowPositions = new int[][]{{134, 71}, {65, 98}, {44, 136}, {43, 178}};
/**
 * Label width for each item, read only on narrow screens to shift an item by half its width.
 */
private int[] itemWidths = new int[]{65, 115, 65, 98, 63, 36, 40, 45, 34, 46, 33};
private int[][] activePositions;
private boolean pressing;
private boolean busy;
/**
 * Starts at 10, so item 10 fills the first slot and item (10 + 1) % 11 = 0 is the selection.
 */
private int scrollOffset = 10;
/**
 * Must equal itemWidths.length and the modulus in onRow.
 */
private static int itemCount = 11;
private boolean introRunning = false;

public static Resources getInstance() {
if (instance == null) {
instance = new Resources();
}
return instance;
}

public Resources() {
this.screenWidth = this.getScreenWidth();
this.screenHeight = this.getContentHeight();
this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
Graphics graphics = this.backBuffer.getGraphics();
graphics.setColor(0);
graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
// Narrow screens use the asset names with the "s" suffix and the four-slot layout.
this.narrowScreen = this.screenWidth < 200;
this.activePositions = this.narrowScreen ? this.narrowPositions : this.itemPositions;
String string = this.narrowScreen ? "s" : "";
Image image = ImageLoader.loadImage(String.valueOf(new StringBuffer().append("/m/ba").append(string).append(".bin")));
graphics.drawImage(image, this.screenWidth / 2, this.screenHeight / 2, 3);
// Top-left corner of the centered background image; all slot and button positions are relative to
// it.
this.menuTop = (this.screenHeight - image.getHeight()) / 2;
this.menuLeft = (this.screenWidth - image.getWidth()) / 2;
this.upImage = ImageLoader.loadImage(String.valueOf(new StringBuffer().append("/m/u").append(string).append(".bin")));
this.downImage = ImageLoader.loadImage(String.valueOf(new StringBuffer().append("/m/do").append(string).append(".bin")));
this.itemImage = ImageLoader.loadImage("/m/ti.bin");
// Set before the thread starts, so paintContent draws nothing until setIntroRunning clears it.
this.introRunning = true;
new Thread(new ScrollOutTask(this)).start();
this.showSoftKeys = false;
this.setMenu(new Strip(0, null));
}

public final void paintContent() {
if (this.introRunning) {
return;
}
Graphics graphics = this.getScreenGraphics();
graphics.drawImage(this.backBuffer, 0, 0, 20);
for (int i = 0; i < this.activePositions.length; ++i) {
this.drawItem(graphics, i + this.scrollOffset, this.activePositions[i][0], this.activePositions[i][1]);
}
this.drawButtons(graphics);
}

private void drawButtons(Graphics graphics) {
if (this.narrowScreen) {
graphics.drawImage(this.upImage, this.menuLeft, this.menuTop + 61, 20);
graphics.drawImage(this.downImage, this.menuLeft, this.menuTop + 168, 20);
} else {
graphics.drawImage(this.upImage, this.menuLeft, this.menuTop + 81, 20);
graphics.drawImage(this.downImage, this.menuLeft, this.menuTop + 228, 20);
}
}

private void drawItem(Graphics graphics, int index, int x, int y) {
// Subtracts itemCount once, so index must lie from 0 to 21; slot 4 at offset 10 gives 14, which
// becomes frame 3. Frames are 21 pixels high and stacked downward in itemImage. Anchor 10 (VCENTER
// | RIGHT) puts the item's right edge at x, and narrow screens move that edge right by half the
// item's width.
if (index >= Resources.itemCount) {
index -= Resources.itemCount;
}
if (this.narrowScreen) {
graphics.drawRegion(this.itemImage, 0, index * 21, this.itemImage.getWidth(), 21, 0, this.menuLeft + x + this.itemWidths[index] / 2, this.menuTop + y, 10);
} else {
graphics.drawRegion(this.itemImage, 0, index * 21, this.itemImage.getWidth(), 21, 0, this.menuLeft + x, this.menuTop + y, 10);
}
}

public final boolean handleKey(int keyCode, boolean p) {
this.pressing = true;
// pressing stays true while this call waits for a running task to clear busy; isPressing exposes
// it.
while (this.busy) {
ProgressAnimator2.sleepMillis(10);
}
this.pressing = false;
if (super.handleKey(keyCode, p)) {
return true;
}
switch (keyCode) {
// Down (-2) starts a ScrollInTask and up (-1) an AnimationTask, one new thread per accepted key.
case -2: {
new Thread(new ScrollInTask(this)).start();
return true;
}
case -1: {
new Thread(new AnimationTask(this)).start();
return true;
}
}
return false;
}

public final void onRow(Strip command) {
// The selected item is the one in the second slot. For example, offset 10 selects item 0
// (NoteListScreen) and offset 3 selects item 4 (MenuScreen2).
switch ((this.scrollOffset + 1) % 11) {
case 0: {
this.viewer.setScreen(NoteListScreen.getInstance(BookApp.sharedContext));
return;
}
case 1: {
// SplashScreen3 stays up for 2 seconds because the calling thread sleeps, then MainMenu replaces
// it.
this.viewer.setScreen(new SplashScreen3());
ProgressAnimator2.sleepMillis(2000);
this.viewer.setScreen(new MainMenu(BookApp.sharedContext));
return;
}
case 2: {
this.viewer.setScreen(new ChapterScreen(this, "/gap/",  33));
return;
}
case 3: {
this.viewer.setScreen(new VerseListForm(BookApp.sharedContext));
return;
}
case 4: {
this.viewer.setScreen(new MenuScreen2(BookApp.sharedContext));
return;
}
case 5: {
this.viewer.setScreen(new RulesScreen(BookApp.sharedContext));
return;
}
case 6: {
this.viewer.setScreen(new ChapterScreen2(BookApp.sharedContext));
return;
}
case 7: {
this.viewer.setScreen(new OptionsScreen(BookApp.sharedContext, this));
return;
}
case 8: {
this.viewer.setScreen(new MenuScreen(BookApp.sharedContext));
return;
}
case 9: {
this.viewer.setScreen(new AboutScreen(BookApp.sharedContext));
return;
}
case 10: {
// Draws the current menu into the shared background image and shows a question dialog over it,
// with this screen as its dismiss listener.
Image image = BookApp.sharedContext.getBackgroundImage();
Graphics graphics = image.getGraphics();
graphics.drawImage(this.backBuffer, 0, 0, 20);
for (int i = 0; i < this.activePositions.length; ++i) {
this.drawItem(graphics, i + this.scrollOffset, this.activePositions[i][0], this.activePositions[i][1]);
}
this.drawButtons(graphics);
this.viewer.setScreen(new QuestionDialog(image, this, this, false).getDialogWidget());
}
default: {
return;
}
}
}

public final void onFinished() {
// Shows SplashScreen2 for 5 seconds, then quits the application.
this.viewer.setScreen(new SplashScreen2());
ProgressAnimator2.sleepMillis(5000);
Application.quitApp();
}

public final boolean handlePointerPressed(int x, int y) {
if (super.handlePointerPressed(x, y)) {
return true;
}
// Each arrow button has a tap area that is sent on as the matching key code, so taps follow the
// same busy wait and threads as keys.
if (this.narrowScreen) {
Rect upArea = new Rect(this.menuLeft + 5, this.menuTop + 72, 30, 20);
Rect downArea = new Rect(this.menuLeft + 5, this.menuTop + 170, 30, 20);
if (upArea.contains(x, y)) {
this.handleKey(-1, false);
return true;
}
if (downArea.contains(x, y)) {
this.handleKey(-2, false);
return true;
}
} else {
Rect upArea = new Rect(this.menuLeft + 5, this.menuTop + 95, 45, 20);
Rect downArea = new Rect(this.menuLeft + 5, this.menuTop + 237, 45, 20);
if (upArea.contains(x, y)) {
this.handleKey(-1, false);
return true;
}
if (downArea.contains(x, y)) {
this.handleKey(-2, false);
return true;
}
}
return false;
}

static boolean setBusy(Resources resources, boolean busy) {
resources.busy = busy;
return busy;
}

static int[][] getActivePositions(Resources resources) {
return resources.activePositions;
}

static boolean isPressing(Resources resources) {
return resources.pressing;
}

/* Restores the background behind one menu item from the back buffer. */
static void clearItem(Resources resources, int index, int x, int y) {
Graphics graphics = resources.getScreenGraphics();
if (resources.narrowScreen) {
// Narrow screens treat x + menuLeft as the item's center, and the wide branch below treats it as
// the right edge. In both, the strip copied back is one itemImage width clipped to the screen:
// left -5 with width 100 becomes left 0, width 95.
int centerX = x + resources.menuLeft;
int top = y + resources.menuTop;
int left = centerX - resources.itemImage.getWidth() / 2;
int width = resources.itemImage.getWidth();
if (left < 0) {
width += left;
left = 0;
}
if (left + width > resources.screenWidth) {
width -= left + width - resources.screenWidth;
}
if (width > 0) {
// Copies a strip 21 pixels high, from 10 pixels above the item's row, matching the vertical
// centering in drawItem.
graphics.drawRegion(resources.backBuffer, left, top - 10, width, 21, 0, left, top - 10, 20);
}
return;
}
int rightX = x + resources.menuLeft;
int top = y + resources.menuTop;
int left = rightX - resources.itemImage.getWidth();
int width = resources.itemImage.getWidth();
if (left < 0) {
width += left;
left = 0;
}
if (left + width > resources.screenWidth) {
width -= left + width - resources.screenWidth;
}
if (width > 0) {
graphics.drawRegion(resources.backBuffer, left, top - 10, width, 21, 0, left, top - 10, 20);
}
}

static int getScrollOffset(Resources resources) {
return resources.scrollOffset;
}

static void drawItemOn(Resources resources, Graphics graphics, int index, int x, int y) {
resources.drawItem(graphics, index, x, y);
}

static void drawButtonsOn(Resources resources, Graphics graphics) {
resources.drawButtons(graphics);
}

static void refresh(Resources resources) {
resources.flushScreen();
}

/**
 * Returns the offset from before the step. decreaseOffset and increaseOffset return the value
 * after it.
 */
static int postIncrementOffset(Resources resources) {
return resources.scrollOffset++;
}

static int getItemCount() {
return itemCount;
}

static int decreaseOffset(Resources resources, int amount) {
return resources.scrollOffset -= amount;
}

static void refreshScreen(Resources resources) {
resources.flushScreen();
}

static int postDecrementOffset(Resources resources) {
return resources.scrollOffset--;
}

static int increaseOffset(Resources resources, int amount) {
return resources.scrollOffset += amount;
}

static boolean setIntroRunning(Resources resources, boolean introRunning) {
resources.introRunning = introRunning;
return introRunning;
}

static Image getBackBuffer(Resources resources) {
return resources.backBuffer;
}

static void refreshDisplay(Resources resources) {
resources.flushScreen();
}
}
