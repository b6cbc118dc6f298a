/*
 * A shared BaseItem labelled "highlight" that paints a Cell's text into the cell's image buffer,
 * so the buffer must exist before paint is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HighlightPainter extends BaseItem
{
	private String name = "highlight";
	private static HighlightPainter instance = null;
	
	public HighlightPainter() { }
	
	public static HighlightPainter getInstance()
	{
		if(instance == null)
			instance = new HighlightPainter();
		
		return instance;
	}
	
	public final void paint(Cell cell, int in_x, int in_y)
	{
		Graphics g = cell.buffer.getGraphics();
        g.setColor(ItemListPanel.bgColor);
        g.fillRect( 0, 0, cell.width, cell.buffer.getHeight() );
        
		int y = in_y, x = in_x;
    	
    	cell.layout.setMode(ItemListPanel.mode);
    	
    	// The cursor is moved through the cell's range here and put back at the end, so the caller
    	// sees its position unchanged.
    	int savedPosition = cell.cursor.position;
		int start = cell.startIndex;
		cell.cursor.position = cell.startIndex;
		
		// draw line by line, moving up by each line's height
		while(cell.cursor.position < cell.endIndex)
   	 	{
    		// Each advance ends the next piece at the cursor's new position, and that position
    		// becomes the start of the piece after it.
    		cell.cursor.advance();
   		
   	 		cell.layout.drawRange(cell.getGraphics(), x, y, cell.cursor, start, cell.cursor.position);
	   		y -= (cell.layout.measureRange(cell.cursor, start, cell.cursor.position) + cell.spacing);
	   		start = cell.cursor.position;
   	 	}
    	
		cell.cursor.position = savedPosition;
	}
	
	public final String getLabel()
	{
		return name;
	}
	
}
