/*
 * Draws a pop-up keypad image below or above a host input, keeps a cursor on one cell, and sends
 * the chosen character or a delete to the host. Subclasses supply the image and the rowOffsets,
 * colOffsets and keys tables. show or showAbove must run before any drawing or pointer handling,
 * because they load the image, set the start cell and compute bounds. Row 0 is the icon cell that
 * closes the keypad, and 'B' is backspace.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public abstract class KeypadComponent {
	public static String imageSuffix = "";
    public static int iconWidth = 20;
    private static Image iconImage = null;

    protected int[] rowOffsets;
    // row,col
    protected int[][] colOffsets;
    protected int col = 0, row = 0;

    // row,col
    protected char[][] keys;

	private boolean visible = false;
	protected Image image = null;

	public Rect bounds = null;
	private Focusable2 host;

    public KeypadComponent(Focusable2 host) {
    	this.host = host;
    }
	
    /**
     * The icon is loaded once and kept in a static field shared by every keypad.
     */
    public static Image getIcon() {
    	if (iconImage == null)
    		iconImage = ImageLoader.loadAppImage("/components/textbox/icon.png");
    	return iconImage;
    }
    
	/**
	 * Loads the image on first use, so the fit checks in show and showAbove can read its height.
	 */
	private int getImageHeight() {
		if (image == null)
			loadImage();
		return image.getHeight();
	}

	protected abstract void loadImage();
	
	protected abstract void layoutKeys();
	
	public final boolean show() {
		// Returns false, leaving the keypad hidden, when the image would run past the bottom of
		// the canvas below the host.
		if (host.getBounds().y + host.getBounds().height + getImageHeight() > AppCanvas.getCanvasHeight())
			return false;
		
		visible = true;
		if (image == null)
			loadImage();
		layoutKeys();
		
		// The keypad is centred across the whole canvas, with its top at the host's bottom edge.
		bounds = new Rect((AppCanvas.getCanvasWidth() - image.getWidth()) / 2,
				host.getBounds().y + host.getHeight(), image.getWidth(), image.getHeight());
		
		drawCursor();
		return true;
	}

	public final boolean showAbove() {
		if (host.getBounds().y - getImageHeight() < 0)
			return false;
		
		visible = true;
		if (image == null)
			loadImage();
		layoutKeys();
		
		// Unlike show, this centres on the host rather than on the canvas.
		bounds = new Rect(host.getBounds().x + (host.getBounds().width - image.getWidth()) / 2,
				host.getBounds().y - getImageHeight(), image.getWidth(), image.getHeight());
		
		drawCursor();
		return true;
	}

	public final void drawCursor() {
		Graphics g = AppCanvas.getCanvasGraphics();
		
		// draw to screen as accompanying popup at specified location
		g.drawImage(image, bounds.x, bounds.y, Graphics.TOP|Graphics.LEFT);
		
		// Cell (row, col) spans rowOffsets[row] to rowOffsets[row+1] and colOffsets[row][col] to
		// colOffsets[row][col+1]; for example, ArabicKeypad's row 2, col 11 spans y 38..55 and x
		// 191..207.
		Rect r = new Rect();
		r.y = bounds.y + rowOffsets[row];
		r.height = rowOffsets[row + 1] - rowOffsets[row];
		r.x = bounds.x + colOffsets[row][col];
		r.width = colOffsets[row][col + 1] - colOffsets[row][col];
		
		g.setColor(0xe39600);

		g.drawRect(r.x + 1, r.y + 2, r.width - 2, r.height - 2);
		g.drawRect(r.x + 2, r.y + 3, r.width - 4, r.height - 4);
        
		Application.appViewer.flushGraphics();
	}

	private void moveUp() {
		--row;
		// Wraps from the top row to the last one, and the col check then clamps to the last cell
		// when the new row is shorter.
		if (row == -1)
			row = rowOffsets.length - 2;
		if (col >= colOffsets[row].length - 1)
			col = colOffsets[row].length - 2;

		drawCursor();
	}

	private void moveDown() {
		row++;
		if (row == rowOffsets.length - 1)
			row = 0;
		if (col >= colOffsets[row].length - 1)
			col = colOffsets[row].length - 2;

    	drawCursor();
	}

	public final void hide() {
		visible = false;
		host.refresh();
	}
	
	public final boolean isVisible() {
		return visible;
	}
	
	public final void handleAction(int keyCode) {
		switch (keyCode) {
    	case -5: // select
			char keyChar = keys[row][col];
			
			if (row == 0) { // it is icon
				hide();
				AppCanvas.repaintCurrent();
				break;
			}

			if (keyChar == 'B') // it is backspace
				host.deleteLast();
    		else
    			host.appendChar(keyChar);
    		break;
    	
    	case -2: // down
    		moveDown();
    		break;
    	
    	case -1: // up
    		moveUp();
    		break;
    		
		case -4: // right
			// Moving past the last cell goes to column 0 of the row above.
			if (++col == colOffsets[row].length - 1) {
				col = 0;
				moveUp();
			}
			drawCursor();
			break;
			
		case -3: // left
			if (--col == -1) {
				// Keeps col at 0 so that drawCursor inside moveDown never indexes column -1; the
				// row's last cell is chosen afterwards.
				col = 0; // temporary set at leftmost
				moveDown();
				col = colOffsets[row].length - 2;
			}
			drawCursor();
			break;
    	}
		AppCanvas.flushCanvas();
	}
	
	public final boolean handlePointer(int x, int y) {
		// A tap outside the image returns false. Any tap inside is consumed, even one on an edge
		// pixel, which the strict comparisons below match to no cell.
		if (y < bounds.y || y > bounds.y + bounds.height)
			return false;
		if (x < bounds.x || x > bounds.x + bounds.width)
			return false;

		int selRow = -1, selCol = -1; 
		y -= bounds.y;
		x -= bounds.x;
		for(int i = 0; i < rowOffsets.length - 1; ++i)
			if (y > rowOffsets[i] && y < rowOffsets[i + 1]) {
				selRow = i;
				break;
			}
		if (selRow == -1)
			return true;
		
		for(int i = 0; i < colOffsets[selRow].length - 1; ++i) {
			if (x > colOffsets[selRow][i] && x < colOffsets[selRow][i + 1]) {
				selCol = i;
				break;
			}
		}
		if (selCol == -1)
			return true;
		
		col = selCol;
		row = selRow;
		drawCursor();
		
		// by pass the handleAction() method
		char keyChar = keys[row][col];

		if (row == 0) { // it is icon
			hide();
			AppCanvas.repaintCurrent();
			return true;
		}

		if (keyChar == 'B') // it is backspace
			host.deleteLast();
		else
			host.appendChar(keyChar);
		
		return true;
    }
    
}
