/*
 * A scrolling, filterable list of ListItem rows, each cellHeight tall, drawn inside bounds.
 * allItems keeps every added item and items holds the ones matching the current filter;
 * visibleItems caches up to visibleCount rows starting at topIndex. reload rebuilds that cache and
 * adds a ScrollBar once the items outnumber the rows, and renderTo draws the cache with
 * selectedIndex highlighted, either to the canvas or to an off-screen image. Key codes drive
 * moveNext and movePrevious, which move the highlight within the window or slide the window by one
 * row and wrap at both ends; onFinished applies the filter again from the text input.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListView extends BaseView implements KeyHandler, sama.framework.app.DismissListener
{
	/**
	 * Fill colour of the selected row, as 0xRRGGBB.
	 */
	public static int highlightColor = 0x00D98543;
	/**
	 * Static row height shared by every ListView; the constructor and each renderTo set it to the
	 * font height.
	 */
	public static int cellHeight = 18;
	
	public static int maxValue = 1;
    private static int timeout = 0;
    private static int maxFilterLength = 40;
	/**
	 * Number of rows that fit in bounds; onFinished makes it one less while a filter is active.
	 */
	private int visibleCount;
	/**
	 * Both index into items, and topIndex is the first row shown.
	 */
	private int selectedIndex, topIndex;
    /**
     * Count of valid entries in visibleItems, which is below visibleCount when there are fewer
     * items than rows.
     */
    private int drawCount;
    /**
     * Set by addItem so the next refresh rebuilds visibleItems before drawing.
     */
    private boolean dirty;
    private String filterText;
    /**
     * Offset passed to the selected item's getImage; every move and every new filter resets it to
     * zero.
     */
    private int selectionOffset;
    private ScrollBar scrollBar;
    private static Image bookmarkIcon = null;
    /**
     * Off-screen image the size of bounds, created on the first animated window shift and reused
     * after that.
     */
    private Image scratchImage;
    // items is the filtered list that is shown, allItems every added item
    private Vector items = new Vector(), allItems = new Vector();
    private ListItem[] visibleItems;
    private TextRenderer font;
    private TextInput input;
    
    public ListView(Graphics g, Rect bounds, TextRenderer font, TextInput input)
    {
    	super(g, bounds);
    	this.font = font;
    	this.input = input;
    	// set here too, as onFinished counts the rows by it
    	ListView.cellHeight = font.height;
    	// Example: bounds 90 high with an 18-high font gives five rows.
    	visibleCount = bounds.height / cellHeight;
    	visibleItems = new ListItem[visibleCount];
    }
    
    public final void addItem(ListItem item)
    {
    	// Each item gets this list's font and is appended to both the full and the filtered list.
    	item.setFont(font);
    	allItems.addElement(item);
    	items.addElement(item);
    	dirty = true;
    }
    
    private void reload()
    {
         // Releases every filtered item before the cache is rebuilt, then requests a garbage
         // collection.
         for( int i = 0; i < items.size(); i++)
         {
             ListItem item = (ListItem)items.elementAt(i);
             item.release();
         }
         
    	 System.gc();
    	
    	 // The scroll bar is created once, on the left edge of bounds and as tall as it, the first
    	 // time the items overflow the rows, and it is kept after that.
    	 if(items.size() > visibleCount && scrollBar == null)
    	 {
    		 scrollBar = new ScrollBar(getGraphics(), new Rect(bounds.x, bounds.y, ScrollBar.scrollBarWidth, bounds.height), this);
    	 }
   
    	 drawCount = 0;
         // Fills visibleItems from topIndex until the rows are full or the items run out;
         // drawCount records how many were filled.
         for( int i = topIndex; drawCount < visibleCount && i < items.size(); i++)
         {
             ListItem item = (ListItem)items.elementAt( i );
             visibleItems[ drawCount++ ] = item;
         }
         
         dirty = false;
    }
    
    protected final void onEnter()
    {
    }
    
    protected final void onLeave()
    {
    }
    
    /**
     * With img set, drawing goes into that image with bounds set to the image size; bounds is
     * restored after, also when an exception ends the painting early.
     */
    private void renderTo(Image img)
    {
    	// Reset from this list's font because cellHeight is static and shared by every ListView.
    	ListView.cellHeight = font.height;
    	Rect savedBounds = new Rect(bounds);
    	try
    	{
		 Graphics g = sama.framework.app.AppCanvas.getCanvasGraphics();
		 
		 if(img != null)
		 {
			 g = img.getGraphics();
			 bounds = new Rect(0,0,img.getWidth(), img.getHeight());
		 }
		 
        // paint bg
	        g.setColor(0);
	        g.drawRect( bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1 );
	        g.setColor(0);
	        g.fillRect( bounds.x, bounds.y, bounds.width, bounds.height );
	
	        for( int i = 0; i < drawCount; i++ ) {
	              // The selected row gets a solid highlight, and other bookmarked rows get the
	              // bookmark icon as their background.
	              if( (topIndex + i) == selectedIndex ) {
	                  g.setColor( highlightColor );
	                  g.fillRect( bounds.x, bounds.y + i * ListView.cellHeight, bounds.width, ListView.cellHeight);
	              } else if( visibleItems[i].isBookmarked() ) {
	                	 g.drawRegion(getBookmarkIcon(), 0, 0, bounds.width, ListView.cellHeight, 0, bounds.x, bounds.y + i * ListView.cellHeight, Graphics.TOP | Graphics.LEFT);
	              }
	              
	             // Only the selected row is asked for its selected image and given
	             // selectionOffset; every other row gets offset zero.
	             final Image image = visibleItems[i].getImage((topIndex + i) == selectedIndex, (topIndex + i) == selectedIndex ? selectionOffset : 0);
	                 
	             int xPos = 0;
	             int w = 0;
	               
	             // show the right part of images wider than the list
	             if((w = Math.min(image.getWidth(), bounds.width)) < image.getWidth())
	                 xPos = image.getWidth() - w;
	             
	             // Images are right-aligned to the right edge of bounds. Example: a 150-wide image
	             // in a 120-wide list gives w 120 and xPos 30, so its leftmost 30 pixels are cut
	             // off.
	             g.drawRegion(image, xPos, 0,w, image.getHeight(), 0, bounds.x + bounds.width, bounds.y + i * ListView.cellHeight, Graphics.TOP | Graphics.RIGHT);
	        }
	         
	         if(scrollBar != null)
	         {
	        	 // The scroll bar shows the window from topIndex to topIndex plus visibleCount out
	        	 // of items.size().
	        	 scrollBar.setRange(topIndex, topIndex + visibleCount, items.size(), 0);
	        	 scrollBar.paint();
	         }
	         
	         bounds = savedBounds;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		bounds = savedBounds;
    	}
    }
    
    public final void refresh()
    {
    	if(dirty)
    		reload();
    	renderTo(null);
    }
    
    public final void paint()
    {
    	refresh();
    }
    
    /**
     * The icon is loaded on first use; a failed load leaves it null, so the next call tries again.
     */
    public static Image getBookmarkIcon()
    {
    	if(bookmarkIcon == null)
    	{
    		try
    		{
    			bookmarkIcon = Image.createImage(sama.framework.app.ConfigStore.prefixedName("/components/listview/bookmark.png"));
    		}
    		catch(IOException e)
    		{
    			
    		}
    	}
    	
    	return bookmarkIcon;
    }
    
    private void moveNext(boolean animate)
    {
    	// Animation runs only when the caller asks for it and the stored setting allows it.
    	animate = (animate && sama.framework.app.ConfigStore.animationsEnabled);
    	selectionOffset = 0;
    	
    	// The selection is not yet on the last visible row, so only the highlight moves.
    	if(selectedIndex - topIndex < visibleCount-1)
             {
                 if( selectedIndex < (items.size() - 1) )
                 {
                	 if(animate)
                	 {
                		Image k = ((ListItem) items.elementAt(selectedIndex)).getImage(false, 0);
                		Image l = ((ListItem) items.elementAt(selectedIndex+1)).getImage(true, 0);
                		final int old0 = Math.min(k.getWidth(), bounds.width);
                		final int new0 = Math.min(l.getWidth(), bounds.width);
                	 }
                	 
                    ListItem item = (ListItem)items.elementAt( selectedIndex );
                    item.release();
                    selectedIndex++;
                 }
                 else
                 {
                     // this is the wrap case
                     topIndex = selectedIndex = 0;
                     // Moving past the last item while it is visible jumps back to the top and
                     // rebuilds the cache.
                     reload();
                 }
             }
             else 
             {
                 // have we reached the end?
                 if( selectedIndex == items.size() -1 )
                 {
                     // At the end with the window full, both the selection and the window go back
                     // to the top.
                     topIndex = selectedIndex = 0;
                     reload();
                 }
                 else
                 {
                     
                     // Otherwise the window slides down one row: topIndex grows, visibleItems
                     // shifts left, and the newly selected item fills the last slot.
                     selectedIndex++;
                     if(animate)
                     {
                    	 if(scratchImage == null)
                    		 scratchImage = Image.createImage(bounds.width, bounds.height);
                    	 
                    	 // With animation on, the cached rows are drawn into scratchImage before
                    	 // they shift.
                    	 renderTo(scratchImage);
                    	 
                    	 Image k = ((ListItem) items.elementAt(selectedIndex-1)).getImage(true, 0);
                    	 Image l = ((ListItem) items.elementAt(selectedIndex)).getImage(true, 0);
                    	 
		           		 final int old0 = Math.min(k.getWidth(), bounds.width);
		           		 final int new0 = Math.min(l.getWidth(), bounds.width);
                     }
                     
                     ListItem item = (ListItem)items.elementAt( selectedIndex - 1 );
                     item.release();
                     topIndex++;
                     
                     /*
                         Shift the drawn items by one
                     */
                     for( int i = 0; i < visibleCount-1; i++ )
                         visibleItems[ i ] = visibleItems[ i + 1 ];
                     visibleItems[ visibleCount-1 ] = (ListItem)items.elementAt( selectedIndex );
                 }
            }
    }
    
    private void movePrevious(boolean animate)
    {
    	animate = (animate && sama.framework.app.ConfigStore.animationsEnabled);
    	
    	selectionOffset = 0;
    	// The selection is below the top row, so only the highlight moves up.
    	if(selectedIndex > topIndex)
        {
    		if(animate)
    		{
            	 Image k = ((ListItem) items.elementAt(selectedIndex)).getImage(false, 0);
            	 Image l = ((ListItem) items.elementAt(selectedIndex-1)).getImage(true, 0);
            	 
            	 final int old0 = Math.min(k.getWidth(), bounds.width);
            	 final int new0 = Math.min(l.getWidth(), bounds.width);
    		}
    		
             selectedIndex--;
         }
         else if( selectedIndex == 0 )
         {
        	 // wrap the selection index
             selectedIndex = items.size() - 1;
             // Wrapping from the first item selects the last one and places the window so that it
             // ends there, clamped to 0 when every item fits on one page. Example: 12 items and 5
             // rows give topIndex 7.
             topIndex  = items.size() - visibleCount;
             if( topIndex < 0 )
                 topIndex = 0;
             reload();
         }
         else
         {
             // The selection is on the top row but is not item 0, so the window slides up one row
             // and the newly selected item fills slot 0.
             selectedIndex--;
             if(animate)
             {
            	 if(scratchImage == null)
            		 scratchImage = Image.createImage(bounds.width, bounds.height);
            	 
            	 renderTo(scratchImage);
            	 
            	 Image k = ((ListItem) items.elementAt(selectedIndex+1)).getImage(true, 0);
            	 Image l = ((ListItem) items.elementAt(selectedIndex)).getImage(true, 0);
	           		
	           		 final int old0 = Math.min(k.getWidth(), bounds.width);
	           		 final int new0 = Math.min(l.getWidth(), bounds.width);
             }
             
                ListItem item = (ListItem)items.elementAt( selectedIndex + 1 );
                item.release();
                topIndex--;
                
                /*
                    Shift the drawn items by one
                */
                for( int i = visibleCount-1; i > 0; i-- )
                    visibleItems[ i ] = visibleItems[ i - 1 ];
                visibleItems[ 0 ] = (ListItem)items.elementAt( selectedIndex );
            }
    }
    
    /**
     * Codes -1 and -2 move one row, animated unless the press is long; -3 and -4 are consumed with
     * no effect; 35 and 42 page up and down; any other code returns false.
     */
    public final boolean handleKey(int code, boolean longPress)
    {
    	switch(code)
    	{
	    	case -4:
	    		return true;
	    		
	    	case -3:
	    		return true;
	    		
	    	case -2:
	            moveNext(!longPress);
	            return true;
	            
	    	case -1:
	            movePrevious(!longPress);
	            return true;
	    			
	    	case 35:
	            // move up by at most one page
	            for(int i=0;i<visibleCount;i++)
	            {
	            	// Stops at the first item, so the page step does not wrap to the end.
	            	if(selectedIndex == 0)
	                	break;
	            
	            	movePrevious(false);
	            }
	            return true;
	    			
	    	case 42:
	            // move down by at most one page
	            for(int i=0;i<visibleCount;i++)
	            {
	            	// Stops at the last item, so the page step does not wrap to the top.
	            	if(selectedIndex == items.size()-1)
	                	break;
	            
	            	moveNext(false);
	            }
	            return true;
    	}
    	
    	return false;
    }
    
    public final void onFinished()
    {
    	// Rebuilds the filtered list from allItems with the input text as a case-sensitive
    	// substring. An empty text keeps every item, and items with null text are dropped whenever
    	// a filter is set.
    	String t = input.getText().toString();
    	
    	selectionOffset = 0;
    	// A non-empty filter takes one row from the list. Example: 90 high with 18-high rows gives
    	// 4 rows instead of 5.
    	visibleCount = bounds.height / cellHeight - (t.length() > 0 ? 1 : 0);
    	filterText = t;
    	topIndex = 0;
    	selectedIndex = 0;
    	
    	/*
    	 * Filter based on the new strings
    	 */
    	items.setSize(0);
    	for(int i=0;i<allItems.size();i++)
    	{
    		ListItem item = (ListItem)allItems.elementAt(i);
    		if(this.filterText.length() == 0 || (item.text != null && item.text.indexOf(this.filterText) >= 0))
    			items.addElement(item);
    	}
    	
    	reload();
    }

	/**
	 * Moves the selection through repeated unanimated single steps, so the window and visibleItems
	 * are updated by each step.
	 */
	public final void scrollTo(int index, int key) {
		int diff = index - selectedIndex;
		
		if(diff > 0)
		{
			diff += visibleCount;
			
			for(int i=0;i<diff;i++)
			{
				// Downward steps stop at the last item instead of wrapping.
				if(selectedIndex >= items.size()-1)
					break;
				else
				moveNext(false);
			}
		}
		else
		{
			for(int i=0;i<-diff;i++)
				movePrevious(false);
		}
	}

}
