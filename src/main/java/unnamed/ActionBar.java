/*
 * Draws a small scroll-position indicator centred at the bottom of the screen and turns taps on it
 * into scroll steps. Each constructor records the screen width and the bar's top edge (screen
 * height minus RowQueue's bar height) and loads the shared icon strip if it is still null. paint
 * covers the slot with part of RowQueue.background, then draws one frame of the strip chosen from
 * the inherited range fields, on both the view's graphics and the canvas graphics, before
 * flushing. dispose clears the slot, and handlePointer passes taps to whichever of the list or
 * paged menu was supplied.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public final class ActionBar extends ScrollBar
{
	/**
	 * Strip of indicator frames laid side by side, shared by every instance and loaded by the
	 * first constructor that finds it null.
	 */
	private static Image absIcon;
	private int screenWidth;
	private int barTop;
	
	private ScrollList navigator;
	private AnimatedPagedList pagedMenu;
	
	public ActionBar(ScrollList scrollList, Graphics g)
	{
		super(g, null, null);
		
		navigator = scrollList;
		screenWidth = Application.appViewer.getWidth();
		barTop = Application.appViewer.getHeight() - RowQueue.getBarHeight();
		
		if(absIcon == null)
			absIcon = ImageLoader.loadImage("/menu/absr.png");
	}
	
	public ActionBar(AnimatedPagedList animatedPagedList, Graphics graphics)
	{
		super(graphics, null, null);
		
		this.pagedMenu = animatedPagedList;
		screenWidth = Application.appViewer.getWidth();
		barTop = Application.appViewer.getHeight() - RowQueue.getBarHeight();
		
		if(absIcon == null)
		{
    	try
    	{
    		absIcon = Image.createImage(sama.framework.app.ConfigStore.prefixedName("/menu/absr.png"));
    	}
    	catch(IOException e)
    	{
    		e.printStackTrace();
    	}
		}
	}
	
	public final void paint() {
		paint(getGraphics());
	}

	public final void paint(Graphics g)
    {
        // Both percentages come from the range fields set on the scroll bar, and a rangeTotal of
        // zero throws here. Example: rangeStart 30, rangeEnd 50 and rangeTotal 100 give
        // listPercent 30 and freePercent 20.
        int listPercent = rangeStart*100 / rangeTotal;
        int freePercent = (rangeEnd-rangeStart)*100 / rangeTotal;
        int absWidth = sama.framework.app.ConfigStore.storeVariant == 1 ? 12 : 24;
        // six frames in every variant; only their width changes
        int absTotal = 6;
        // pick the icon frame from the scroll position
        int abs = (listPercent == 0 ? 0 : (listPercent+freePercent >= 95 ? 5 : (absTotal*listPercent/100 + (absTotal*listPercent + freePercent) / 100)/2));
        
        // With those numbers the frame is (6*30/100 + (180+20)/100)/2 = (1+2)/2 = 1. A position
        // whose two percentages add up to 95 or more uses the last frame, and the cap keeps the
        // source offset inside the six frames.
        if( abs > 5 )
        	abs = 5;
        
        // The background strip goes down first, so the earlier frame is covered before the new one
        // is drawn over it.
        g.drawRegion(RowQueue.background, (screenWidth - absWidth)/2, 0,
        		absWidth, RowQueue.getBarHeight(), 0,
        		(screenWidth - absWidth)/2, barTop, Graphics.TOP | Graphics.LEFT);
            
        g.drawRegion(absIcon, abs * absWidth, 0, absWidth, absIcon.getHeight(), 0,
        	(screenWidth - absWidth)/2, barTop, Graphics.TOP | Graphics.LEFT);
        
        
        // The same two draws are repeated on the canvas graphics, so the indicator appears there
        // as well as on getGraphics().
        Graphics g2 = sama.framework.app.AppCanvas.getCanvasGraphics();
        g2.drawRegion(RowQueue.background, (screenWidth - absWidth)/2, 0,
        		absWidth, RowQueue.getBarHeight(), 0,
        		(screenWidth - absWidth)/2, barTop, Graphics.TOP | Graphics.LEFT);
		 
	     g2.drawRegion(absIcon, abs * absWidth, 0, absWidth, absIcon.getHeight(), 0,
	       		 (screenWidth - absWidth)/2, barTop, Graphics.TOP | Graphics.LEFT);
	     
	     Application.appViewer.flushGraphics();
    }

	public final void dispose()
	{
        int absWidth = sama.framework.app.ConfigStore.storeVariant == 1 ? 12 : 24;
		
		Graphics g = getGraphics();
        g.drawRegion(RowQueue.background, (screenWidth - absWidth)/2, 0,
        		absWidth, RowQueue.getBarHeight(), 0,
        		(screenWidth - absWidth)/2, barTop, Graphics.TOP | Graphics.LEFT);
        
        // Flushes only the indicator's rectangle, not the whole screen.
        Application.appViewer.flushGraphics((screenWidth - absWidth)/2, barTop, absWidth, RowQueue.getBarHeight());
	}

	/**
	 * Uses the list navigator when built with one, otherwise the paged menu; the first constructor
	 * leaves pagedMenu null.
	 */
	public final boolean handlePointer(int x, int y)
	{
		 final int absWidth = sama.framework.app.ConfigStore.storeVariant == 1 ? 12 : 24;
		 Rect scrollUpPointerZone, scrollDownPointerZone;
		 
		 // upper half of the bar scrolls up, the half below scrolls down
		 scrollUpPointerZone = new Rect((screenWidth - absWidth)/2, barTop, absWidth, RowQueue.getBarHeight()/2);
		 if(scrollUpPointerZone.contains(x, y))
		 {
			 if(navigator != null)
				 navigator.moveUp(true);
			 else
				 pagedMenu.scrollUpPage();
			 
			 return true;
		 }
		 
		 // The lower zone starts where the upper one ends and has the same height, and a tap
		 // outside both returns false.
		 scrollDownPointerZone = new Rect((screenWidth - absWidth)/2, scrollUpPointerZone.y + scrollUpPointerZone.height, absWidth, scrollUpPointerZone.height);
		 if(scrollDownPointerZone.contains(x, y))
		 {
			 if(navigator != null)
				 navigator.moveDown(true);
			 else
				 pagedMenu.scrollDownPage();
			 
			 return true;
		 }
		 
		return false;
	}

}
