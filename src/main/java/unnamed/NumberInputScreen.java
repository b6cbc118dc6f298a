/*
 * Shows a label and a digit-entry box that takes digit keys, backspace and characters from a
 * pop-up keypad, while a background thread blinks a cursor as long as the view is active. The text
 * lives in stringBuffer and is repainted after each change; onStart begins the blinking and onStop
 * erases the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.ConfigStore;

public class NumberInputScreen extends BaseView implements Focusable2, Runnable {
	
    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * Screens at least 240 pixels wide get ArabicKeypad, and narrower ones get ArabicKeypad2.
     */
    protected KeypadComponent keyboard = AppCanvas.getCanvasWidth() >= 240 ? new ArabicKeypad(this) : new ArabicKeypad2(this);

    private static int ROW_HEIGHT = 20;

    // The newest blink thread; an older one ends at its next pass.
    private volatile Thread blinker;

    /**
     * Allows one text line for the label, the entry row, and 6 pixels of padding; with a 14-pixel
     * font this comes to 40.
     */
    protected final int defaultHeight() {
    	return (ConfigStore.storeVariant == 1 ? FontRenderer.getInstance().height :
    				ArabicGlyphRenderer.getInstance().height) + ROW_HEIGHT + 6;
    }
    
    public final void setBounds(int x, int y, int width) {
    	super.setBounds(x, y, width);
    	bounds.height = defaultHeight(); // this acts as height
    }
    
    private void drawCursor(boolean enable) {
		Graphics g = getGraphics();
		// This offset matches the 3px box inset plus 4px text inset used in paint.
		int x_pos = this.bounds.x + 4 + 3;
		// The cursor sits past the rendered width of the text; empty text leaves it at the inset.
		if (stringBuffer.length() != 0)
			x_pos += (ConfigStore.storeVariant == 1 ?
					FontRenderer.getInstance() : ArabicGlyphRenderer.getInstance()).measureArray(
					(ConfigStore.storeVariant == 1 ? FontRenderer.getInstance() : 
						ArabicGlyphRenderer.getInstance()).toGlyphsBuffer(stringBuffer));
		int y_pos = this.bounds.y + this.bounds.height - 3 -4;
		int y_height = 1;
		int x_width = 7;
		// Passing false draws in white, which erases the previous blink.
		g.setColor(enable ? 0x5E5E5E : 0xffffff);
		g.drawRect(x_pos, y_pos, x_width, y_height);

		AppCanvas.flushCanvas();
	}

	public final void paint() {
		Graphics g = getGraphics();
		TextRenderer textRenderer = ConfigStore.storeVariant == 1 ? FontRenderer.getInstance() : 
			ArabicGlyphRenderer.getInstance();
		
		if (isActive()) {
			g.setColor(ItemListPanel.bgColor);
			g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
			textRenderer.setMode(1);
		}
		
		textRenderer.drawSequence(g, this.bounds.y + 3, this.bounds.x + this.bounds.width - 3, glyphs);
		// Draw a textbox for displaying the content
		g.setColor(0xffffff);
		g.fillRect(this.bounds.x + 3, this.bounds.y + this.bounds.height - 3 - ROW_HEIGHT, this.bounds.width - 6, ROW_HEIGHT);
		if (isActive())
			g.setColor(ItemListPanel.bgColor);
		else
			g.setColor(0x999999);
		g.drawRect(this.bounds.x + 3, this.bounds.y + this.bounds.height - 3 - ROW_HEIGHT, this.bounds.width - 6, ROW_HEIGHT);
		
		if (stringBuffer.length() == 0)
			return;
		textRenderer.setMode(2);
		short[] digitGlyphs = textRenderer.toGlyphsBuffer(stringBuffer);
		// The digits are centred vertically in the entry row: with ROW_HEIGHT 20 and a 14-pixel
		// font, the text starts 3 pixels below the row top.
		textRenderer.drawRightAligned(g, this.bounds.y + this.bounds.height - 3 - ROW_HEIGHT
				+ (ROW_HEIGHT - textRenderer.height) / 2, this.bounds.x + 3 + 4, digitGlyphs);
	}

    public final synchronized void onStop() {
        super.onStop();

        // hide the blinking cursor
        drawCursor(false);
    }
    
	public final void onStart() {
		super.onStart();
		// Each onStart starts a new blink thread, which ends once focus is lost or a newer one starts.
		blinker = new Thread(this);
		blinker.start();
	}

    public void run() {
		boolean flag = true;
		while (isActive() && blinker == Thread.currentThread()) {
			if (bounds == null) continue;
			// Checked again under onStop's lock, so no blink is drawn after onStop erased it.
			synchronized (this) {
				if (isActive()) drawCursor(flag);
			}
        	// Drawing and erasing alternate every 300 ms, giving a 600 ms blink period.
        	flag = !flag;
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
		}
	}
    
    public final boolean handleKey(int keyCode, boolean isRepeat) {
    	if (super.handleKey(keyCode, isRepeat))
    		return true;
    	if (keyCode == -3) {
    		// Left opens the keypad below the box; if it does not fit, show returns false and
    		// nothing appears, but the key is still consumed.
    		keyboard.show();
    		AppCanvas.flushCanvas();
    		return true;
    	}
		if (keyCode >= '0' && keyCode < '9' + 1) {
			// keyCode - '0' is an int, so its decimal text is appended; for example, key '7' adds
			// "7".
			stringBuffer.append(keyCode - '0');
			AppCanvas.repaintCurrent();
			return true;
		}
		// With empty text, backspace is left unhandled for the caller.
		if (keyCode == -8) { // backspace
			if (stringBuffer.length() > 0) {
				stringBuffer.deleteCharAt(stringBuffer.length() - 1);
				
				AppCanvas.repaintCurrent();
				return true;
			} else
				return false;
		}

		return false;
	}

	public final void refresh() {
    	AppCanvas.repaintCurrent();
    }

	public final void appendChar(char c) {
		// c - '0' is an int whose decimal text is appended, which is one digit for '0'..'9'.
		stringBuffer.append(c - '0');
		// Paints and flushes directly, where handleKey schedules a full repaint instead.
		paint();
		AppCanvas.flushCanvas();
	}
	
	public final void deleteLast() {
		if (stringBuffer.length() > 0) {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			paint();
			AppCanvas.flushCanvas();
		}
	}

}
