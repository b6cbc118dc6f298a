/*
 * Search screen with an input box in pageView at the top and a result list in itemList below it;
 * focus passes between the two through onShow and onHide. Both views are built lazily on the first
 * onShow or paintMenu, because they draw into the back buffer that ContextScreen supplies. Soft
 * key 2 starts a SearchTask thread on the entered text, or, once the list has focus, opens the
 * chosen result in QuizScreen. onSearchResult appends results and onSearchFinished restores the
 * normal soft keys. While active is false, soft keys 1 and 2, focus changes, list keys and pointer
 * input are ignored past the base screen.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;
import sama.framework.app.ConfigStore;

import unnamed.AppContext;
import unnamed.ArabicGlyphRenderer;
import unnamed.ContextScreen;
import unnamed.FontRenderer;
import unnamed.ImageLoader;
import unnamed.ListItem;
import unnamed.Rect;
import unnamed.ScrollList;
import unnamed.ScrollableList;
import unnamed.SearchTask;
import unnamed.ShapedText;
import unnamed.Strip;
import unnamed.SuggestingTextField;

public final class ChapterScreen2 extends ContextScreen {
private ScrollList pageView;
private SuggestingTextField inputBox;
private ScrollableList itemList;
/**
 * ItemData for each result, in the order added. A list item's id is its index here.
 */
private Vector items = new Vector();
/**
 * Set by the stop soft key (id 3); cleared when a search starts and when it finishes.
 */
public boolean searchCancelled;
/**
 * False from the start of a search until onSearchFinished.
 */
private boolean active = true;

public ChapterScreen2(AppContext context) {
super(context, true);
}

private void initViews() {
this.pageView = new ScrollList(this.backBuffer.getGraphics(), new Rect(this.contentArea()), this.context.screenImage, this.context.highlightMarker);
short[] inputLabel = new short[]{(short)95, (short)160, (short)164, (short)127, (short)155, (short)32};
this.inputBox = new SuggestingTextField(this.pageView, null, inputLabel, new StringBuffer(), this.context.screenImage);
this.inputBox.suspend();
this.pageView.addItem(this.inputBox);
// Shrinks pageView to the input box plus 30 pixels per ConfigStore.storeVariant step, leaving the
// space below for the result list.
this.pageView.getBounds().height = this.inputBox.getHeight() + 30 * ConfigStore.storeVariant;
this.pageView.onShow();
this.initItemList();
}

protected final void initCommands() {
// Also run by onSearchFinished, which replaces the stop key with these return (id 1) and search
// (id 2) keys.
this.release();
short[] returnLabel = new short[]{(short)161, (short)164, (short)125, (short)75, (short)114, (short)154};
short[] searchLabel = new short[]{(short)145, (short)118, (short)152, (short)144, (short)60};
// Arabic mode swaps in its own label arrays; the strip ids stay the same.
if (Application.isArabic) {
returnLabel = new short[]{(short)127, (short)145, (short)60, (short)97};
searchLabel = new short[]{(short)161, (short)136, (short)150};
}
this.enqueue(new Strip(1, returnLabel), 0);
Strip strip2 = new Strip(2, searchLabel);
this.enqueue(strip2, 1);
this.setMenu(strip2);
}

/**
 * Runs again on every search, so each search starts with an empty list. The list starts 50 pixels
 * below the content top and keeps its bottom edge.
 */
private void initItemList() {
ShapedText shapedText;
// Store variant 1 lists results with FontRenderer; any other variant uses ArabicGlyphRenderer.
if (ConfigStore.storeVariant == 1) {
shapedText = FontRenderer.getInstance();
} else {
shapedText = ArabicGlyphRenderer.getInstance();
}
Rect rect = new Rect(this.contentArea());
rect.y+=50;
rect.height -= 50;
this.itemList = new ScrollableList(this.backBuffer.getGraphics(), rect, shapedText, this.context.screenImage, this.context.highlightStart, this.context.highlightEnd);
this.itemList.enableScrollBars(3);
this.itemList.onHide();
}

protected final void paintMenu(Graphics graphics) {
// The views are created here as well, because painting can come before onShow.
if (this.pageView == null) {
this.initViews();
}
this.pageView.redraw();
this.itemList.redraw();
}

public final void onRow(Strip strip) {
switch (strip.getId()){
case 1: {
if (!this.active) return;
viewer.setScreen(Resources.getInstance());
return;
}
case 2: {
if (!this.active) return;
// Starting a search needs non-empty text. The menu is replaced by a single soft key with id 3,
// which sets searchCancelled. The waiting indicator is flushed before the thread starts so that it appears at
// once. Input stays blocked through active until onSearchFinished.
if (this.pageView.isActive()) {
if (this.inputBox.getText().length() == 0) return;
this.release();
short[] stopLabel = new short[]{(short)153, (short)60, (short)83, (short)88};
this.enqueue(new Strip(3, stopLabel), 1);
ImageLoader.drawProgress(0, 1);
Application.appViewer.flushGraphics();
this.searchCancelled = false;
this.pageView.onHide();
this.itemList.onHide();
// Clearing items together with rebuilding the list restarts both at id 0, so ids keep indexing
// items.
this.items.removeAllElements();
this.initItemList();
this.itemList.onShow();
this.itemList.redraw();
this.active = false;
SearchTask searchTask = new SearchTask(this, this.inputBox.getText().toString());
new Thread(searchTask).start();
} else {
// Entries in items and list indexes match one to one, because onSearchResult gives each ListItem the
// position of its ItemData.
if (this.itemList.getItemCount() == 0) return;
ItemData itemData = (ItemData)this.items.elementAt(this.itemList.getCurrentItem().id);
NoteListScreen noteListScreen = NoteListScreen.getInstance(this.context);
// The NoteListScreen tree is moved to the result's leaf before QuizScreen opens with the match
// positions.
noteListScreen.selectNode(itemData.leafId);
noteListScreen.treeView.onHide();
noteListScreen.treeView.redraw();
QuizScreen quizScreen = new QuizScreen(this.context, this, itemData.matchPositions);
this.viewer.setScreen(quizScreen);
}
return;
}
case 3: {
// Only sets the flag; the screen stays blocked until onSearchFinished.
this.searchCancelled = true;
return;
}
}
}

public final void refreshMenu() {
this.pageView.onHide();
this.itemList.onHide();
}

public final void onHide() {
this.pageView.onHide();
super.onHide();
}

public final void onResume() {
this.pageView.onShow();
super.onResume();
}

public final boolean handleKey(int n, boolean bl) {
// While the input box has focus it sees every key first, so its typing keys never reach
// navigation.
if (this.pageView.isActive() && this.inputBox.onKey(n, bl)) {
return true;
}
if (super.handleKey(n, bl)) return true;
if (!this.active) return false;
// Down (-2) from the input box moves focus to the list. Up (-1) goes back only from an empty list
// or from its first item.
if (n == -2 && this.pageView.isActive()) {
this.pageView.onHide();
this.itemList.onShow();
this.paintMenu(this.backBuffer.getGraphics());
this.repaint();
return true;
} else if (n == -1 && this.itemList.isActive() && (this.itemList.getItemCount() == 0 || this.itemList.getCurrentItem().id == 0)) {
this.itemList.onHide();
this.pageView.onShow();
this.paintMenu(this.backBuffer.getGraphics());
this.repaint();
return true;
} else {
// Any other key goes to the list, but only while the list has focus.
if (!this.itemList.isActive() || !this.itemList.handleKey(n, bl)) return false;
this.itemList.paintList(this.backBuffer.getGraphics());
this.repaint();
return true;
}
}

public final void onSearchResult(int leafId, int[] matchPositions, StringBuffer stringBuffer) {
this.items.addElement(new ItemData(this, leafId, matchPositions));
// For example, a match text "abc" is listed as ". . abc . .".
String string = String.valueOf(new StringBuffer().append(". . ").append((Object)stringBuffer).append(" . ."));
this.itemList.addItem(new ListItem(this.items.size() - 1, null, null, string));
// Paints to both the screen and the back buffer, so the new row shows at once and is still there
// on later repaints.
this.itemList.paintList(this.getScreenGraphics());
this.itemList.paintList(this.backBuffer.getGraphics());
}

public final void onSearchFinished() {
this.initCommands();
this.active = true;
this.searchCancelled = false;
// With no results, focus goes back to the input box so a new query can be typed.
if (this.itemList.getItemCount() == 0) {
this.itemList.onHide();
this.pageView.onShow();
this.paintMenu(this.backBuffer.getGraphics());
this.repaint();
}
this.repaint();
}

public final boolean handlePointerPressed(int n, int n2) {
if (super.handlePointerPressed(n, n2)) return true;
if (!this.active) return false;
// A tap the list accepts moves focus to the list. A tap elsewhere gives focus back to the input
// box and is passed to pageView.
if (this.itemList.handlePointerPress(n, n2)) {
if (!this.itemList.isActive()) {
this.itemList.onShow();
this.pageView.onHide();
}
this.repaint();
return true;
}
if (this.itemList.isActive()) {
this.itemList.onHide();
this.pageView.onShow();
this.repaint();
}
return this.pageView.handlePointerPress(n, n2);
}

public final boolean handlePointerDragged(int n, int n2) {
if (!this.active) {
return false;
}
if (super.handlePointerDragged(n, n2)) {
return true;
}
// Drags go to whichever view's bounds contain the point; pageView gets any drag outside the list.
if (this.itemList.getBounds().contains(n, n2)) {
this.itemList.dragStarted(n, n2);
return true;
}
this.pageView.dragStarted(n, n2);
return true;
}

public final boolean handlePointerReleased(int n, int n2) {
if (!this.active) {
return false;
}
if (super.handlePointerReleased(n, n2)) {
return true;
}
if (this.itemList.getBounds().contains(n, n2)) {
this.itemList.dragMoved(n, n2);
return true;
}
this.pageView.dragMoved(n, n2);
return true;
}

public final void onShow() {
super.onShow();
if (this.pageView == null) {
this.initViews();
}
this.itemList.onShow();
}

protected final void paintHeader(Graphics graphics) {
short[] headerLabel = new short[]{(short)145, (short)118, (short)152, (short)144, (short)60};
ShapedText shapedText = FontRenderer.getInstance();
// The header uses FontRenderer in the context's font mode, centered 5 pixels from the top.
shapedText.setMode(this.context.fontMode);
shapedText.drawCentered( graphics, 5, this.width / 2, headerLabel);
}

protected final Rect contentArea() {
Rect rect = new Rect(super.contentArea());
// Insets content by 2 pixels from the left; the width is unchanged.
rect.x+=2;
return rect;
}
}
