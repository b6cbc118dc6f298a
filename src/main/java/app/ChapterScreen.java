/*
 * Shows a paged grid of item thumbnails over a fixed background and lets the user move a cursor
 * through it by keys or taps. The constructor sizes the grid from the screen, paints the
 * background once into backBuffer and loads the image strips. paintContent copies that buffer,
 * then draws each cell and a row of page markers. Keys change pageIndex, cursorRow and
 * cursorColumn, and clampCursor wraps them so the cursor lands on an existing item. Soft key 0
 * returns to the parent screen and soft key 1 opens PictureViewer at the cursor item.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Screen;

import unnamed.FontRenderer;
import unnamed.ImageLoader;
import unnamed.Rect;
import unnamed.Strip;

public final class ChapterScreen
extends Screen {
private int screenWidth;
private int screenHeight;
private Image backBuffer;
private boolean animating;
/**
 * Side of each square grid cell in pixels. columns and rows count the whole cells that fit, with
 * 20 pixels kept free at the bottom for the labels and page markers.
 */
private int cellSize = 80;
/**
 * Width of one piece frame. pieceImage holds the frames side by side, so item i's frame starts at
 * x = i * 51.
 */
private int tileWidth = 51;
/**
 * Side of one square thumbnail frame, used only for the cursor cell. Item i's frame in
 * thumbnailImage starts at x = i * 66.
 */
private int tileHeight = 66;
private int columns;
private int rows;
private Rect boardArea;
private int pageIndex;
private int pageCount;
private int totalCount;
private Image emptyTileImage;
private Image pieceImage;
private Image thumbnailImage;
private int cursorColumn;
private int cursorRow;
private Image selectImage;
private Image overlayImage;
private Image pagerImage;
private Screen parentScreen;
private String bookPath;

public ChapterScreen(Screen parentScreen, String bookPath, int totalCount) {
this.parentScreen = parentScreen;
this.bookPath = bookPath;
this.totalCount = totalCount;
this.screenWidth = this.getScreenWidth();
this.screenHeight = this.getContentHeight();
this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
Graphics graphics = this.backBuffer.getGraphics();
Image image = ImageLoader.loadImage("/ga/ba.bin");
graphics.setColor(11835247);
graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
graphics.drawImage(image, this.screenWidth / 2, this.screenHeight / 2, 3);
this.emptyTileImage = ImageLoader.loadImage("/ga/iba.bin");
this.selectImage = ImageLoader.loadImage("/ga/sba.bin");
this.overlayImage = ImageLoader.loadImage("/ga/sba2.bin");
this.pieceImage = ImageLoader.loadImage(String.valueOf(new StringBuffer().append(bookPath).append("sm.bin")));
this.thumbnailImage = ImageLoader.loadImage(String.valueOf(new StringBuffer().append(bookPath).append("me.bin")));
this.pagerImage = ImageLoader.loadImage("/ga/ci.bin");
this.columns = this.screenWidth / this.cellSize;
this.rows = (this.screenHeight - 20) / this.cellSize;
// For example, 33 items on a 3 by 4 grid (12 per page) give 32 / 12 + 1 = 3 pages.
this.pageCount = (totalCount - 1) / (this.columns * this.rows) + 1;
// Centers the board on the screen. For example, a 240 by 320 area gives 3 columns, (320 - 20) / 80
// = 3 rows, and a 240 by 240 board at x 0, y 40.
this.boardArea = new Rect(0, 0, this.columns * this.cellSize, this.rows * this.cellSize);
this.boardArea.x = (this.screenWidth - this.boardArea.width) / 2;
this.boardArea.y = (this.screenHeight - this.boardArea.height) / 2;
this.pageIndex = 0;
this.cursorColumn = 0;
this.cursorRow = 0;
this.animating = false;
new Thread(new ClearFlagTask(this)).start();
this.showSoftKeys = false;
short[] softKeyLeft = new short[]{(short)161, (short)164, (short)125, (short)75, (short)114, (short)154};
short[] softKeyRight = new short[]{(short)63, (short)66, (short)164, (short)49, (short)116};
Strip strip = new Strip(0, softKeyLeft);
Strip strip2 = new Strip(1, softKeyRight);
// paintContent draws the same two label arrays again in the bottom band. Ids 0 and 1 are the ones
// onRow switches on.
this.enqueue(strip, 0);
this.enqueue(strip2, 1);
this.setMenu(new Strip(1, softKeyRight));
}

public final void paintContent() {
// Nothing is drawn while animating is set; setAnimating clears it.
if (this.animating) {
return;
}
Graphics graphics = this.getScreenGraphics();
graphics.drawImage(this.backBuffer, 0, 0, 20);
for (int row = 0; row < this.rows; ++row) {
for (int col = 0; col < this.columns; ++col) {
// For example, with 3 by 4 cells per page, page 1, row 2, column 1 is item 12 + 6 + 1 = 19. Cells
// past totalCount on the last page are left empty.
int cellIndex = this.pageIndex * this.columns * this.rows + row * this.columns + col;
if (cellIndex >= this.totalCount) continue;
if (col == this.cursorColumn && row == this.cursorRow) {
int cx = this.boardArea.x + col * this.cellSize + this.cellSize / 2;
int cy = this.boardArea.y + row * this.cellSize + this.cellSize / 2;
// The cursor cell stacks the select image 4 pixels low and the overlay 1 pixel low, then the
// 66-pixel thumbnail frame. Other cells get the empty tile and the 51-pixel piece frame, 2 pixels
// higher.
graphics.drawImage(this.selectImage, cx, cy + 4, Graphics.VCENTER | Graphics.HCENTER);
graphics.drawImage(this.overlayImage, cx, cy + 1, Graphics.VCENTER | Graphics.HCENTER);
graphics.drawRegion(this.thumbnailImage, cellIndex * this.tileHeight, 0, this.tileHeight, this.tileHeight, 0, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
continue;
}
int cx = this.boardArea.x + col * this.cellSize + this.cellSize / 2;
int cy = this.boardArea.y + row * this.cellSize + this.cellSize / 2;
graphics.drawImage(this.emptyTileImage, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
graphics.drawRegion(this.pieceImage, cellIndex * this.tileWidth, 0, this.tileWidth, this.tileWidth, 0, cx, cy - 2, Graphics.VCENTER | Graphics.HCENTER);
}
}
FontRenderer font = FontRenderer.getInstance(1);
short[] softKeyLeft = new short[]{(short)161, (short)164, (short)125, (short)75, (short)114, (short)154};
short[] softKeyRight = new short[]{(short)63, (short)66, (short)164, (short)49, (short)116};
font.drawRightAligned(graphics, this.screenHeight - 20, 5, softKeyLeft);
font.drawSequence(graphics, this.screenHeight - 20, this.screenWidth - 5, softKeyRight);
// Markers are 14 pixels apart and centered: 3 pages on a 240-pixel screen give a 42-pixel row
// starting at x 99. The current page uses the frame at x 0 of pagerImage, the others the frame at
// x 15.
int pagerWidth = this.pageCount * 14;
int pagerStartX = (this.screenWidth - pagerWidth) / 2;
for (int i = 0; i < this.pageCount; ++i) {
if (i == this.pageIndex) {
graphics.drawRegion(this.pagerImage, 0, 0, 14, 10, 0, pagerStartX + i * 14, this.screenHeight - 17, Graphics.TOP | Graphics.LEFT);
continue;
}
graphics.drawRegion(this.pagerImage, 15, 0, 14, 13, 0, pagerStartX + i * 14, this.screenHeight - 17, Graphics.TOP | Graphics.LEFT);
}
}

public final void onRow(Strip softKey) {
switch (softKey.getId()) {
case 0: {
this.viewer.setScreen(this.parentScreen);
return;
}
case 1: {
this.viewer.setScreen(new PictureViewer(this, this.bookPath, this.pageIndex*this.columns * this.rows + this.cursorRow * this.columns + this.cursorColumn, this.totalCount));
}
default: {
return;
}
}
}

public final boolean handleKey(int keyCode, boolean repeat) {
if (super.handleKey(keyCode, repeat)) {
return true;
}
switch (keyCode) {
// Codes -4 and -3 step one column right or left, and -2 and -1 step one row down or up.
// clampCursor carries the step across rows, pages and the end of the list.
case -4: {
++this.cursorColumn;
this.clampCursor();
this.repaint();
return false;
}
case -3: {
--this.cursorColumn;
this.clampCursor();
this.repaint();
return false;
}
case -2: {
++this.cursorRow;
this.clampCursor();
this.repaint();
return false;
}
case -1: {
--this.cursorRow;
this.clampCursor();
this.repaint();
return false;
}
}
return false;
}

private void clampCursor() {
// These give the row and column of the last item on the last page. With 33 items on a 3 by 4 grid,
// page 2 holds 9 items: 9 / 3 = 3 rows and column 9 - 9 - 1 = -1. The correction turns that into
// row 2, column 2, which is item 32.
int lastPageRows = (this.totalCount - (this.pageCount - 1) * this.columns * this.rows) / this.columns;
int lastPageColumns = this.totalCount - (this.pageCount - 1) * this.columns * this.rows - lastPageRows * this.columns - 1;
if (lastPageColumns < 0) {
lastPageColumns += this.columns;
--lastPageRows;
}
// A column step past either edge wraps within the row and moves one row. A row step past the
// bottom moves on to the next page.
if (this.cursorColumn == this.columns) {
this.cursorColumn = 0;
++this.cursorRow;
}
if (this.cursorColumn == -1) {
this.cursorColumn = this.columns - 1;
--this.cursorRow;
}
if (this.cursorRow == this.rows) {
this.cursorRow = 0;
++this.pageIndex;
}
// On the last page, stepping past the last item by row or by column wraps to item 0 of page 0.
if (this.pageIndex == this.pageCount - 1 && this.cursorRow > lastPageRows) {
this.pageIndex = 0;
this.cursorRow = 0;
}
if (this.pageIndex == this.pageCount - 1 && this.cursorRow == lastPageRows && this.cursorColumn > lastPageColumns) {
this.pageIndex = 0;
this.cursorRow = 0;
this.cursorColumn = 0;
}
// Stepping above row 0 goes to the last row of the previous page. Stepping back from page 0 goes
// to the last item of the last page.
if (this.cursorRow == -1) {
this.cursorRow = this.rows - 1;
--this.pageIndex;
}
if (this.pageIndex == -1) {
this.pageIndex = this.pageCount - 1;
this.cursorColumn = lastPageColumns;
this.cursorRow = lastPageRows;
}
// Reached when stepping down off the last row of a completely full last page.
if (this.pageIndex == this.pageCount) {
this.pageIndex = 0;
this.cursorColumn = 0;
this.cursorRow = 0;
}
}

public final boolean handlePointerPressed(int x, int y) {
if (super.handlePointerPressed(x, y)) {
return true;
}
int pagerWidth = this.pageCount * 14;
int pagerStartX = (this.screenWidth - pagerWidth) / 2;
for (int i = 0; i < this.pageCount; ++i) {
// Each marker's tap area is 14 by 10 at its drawn position. A tap jumps to that page with the
// cursor on its first cell.
if (!new Rect(pagerStartX + i * 14, this.screenHeight - 17, 14, 10).contains(x, y)) continue;
this.cursorColumn = 0;
this.cursorRow = 0;
this.pageIndex = i;
this.repaint();
return true;
}
// Cells are scanned in index order. Once a cell lies past the last item, every later cell does
// too, so the scan stops there, hit or not.
for (int i = 0; i < this.rows; ++i) {
for (int j = 0; j < this.columns; ++j) {
int cellX = this.boardArea.x + j * this.cellSize;
int cellY = this.boardArea.y + i * this.cellSize;
if (this.pageIndex*this.columns * this.rows + i * this.columns + j >= this.totalCount) return false;
if (!new Rect(cellX, cellY, this.cellSize, this.cellSize).contains(x, y)) {
continue;
}
this.cursorColumn = j;
this.cursorRow = i;
this.repaint();
return true;
}
}
return false;
}

/**
 * Always sets animating to false and returns false, whatever flag is passed.
 */
static boolean setAnimating(ChapterScreen chapterScreen, boolean animating) {
chapterScreen.animating = false;
return false;
}
}
