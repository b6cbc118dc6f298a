package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Saves one clip rectangle at a time. Each set or intersect overwrites the saved values, so nested
 * calls restore only the most recent clip, not the outermost one.
 */
public final class ClipSaver
{
   /**
    * A reference to the drawing graphics object
    */
   private Graphics graphics;
   private int savedX;
   private int savedY;
   private int savedWidth;
   private int savedHeight;

   /**
    * Use this constructor for normal drawing operations.
    */
   public ClipSaver(Graphics g)
   {
      graphics = g;
   }

   /**
    * Sets the clipping area to the rectangle specified in the parameters. The current
    * clip is always saved so that the application can restore it to its exact previous shape.
    * @param x the left edge of clipping rectangle
    * @param y the top edge of clipping rectangle
    * @param width width of clipping rectangle
    * @param height height of clipping rectangle
    * @return true if this operation is permitted. For example, if width or height equals
    * 0, then it returns false because a clip region can not be empty.
    */
   public final boolean setClipRect(int x, int y, int width, int height)
   {
      // A zero width or height makes the product zero, and the clip is then left unchanged and
      // nothing is saved. Large sizes can overflow the product, so only the zero case is covered
      // here.
      if (width * height == 0)
         return false;
      savedX = graphics.getClipX();
      savedY = graphics.getClipY();
      savedWidth = graphics.getClipWidth();
      savedHeight = graphics.getClipHeight();
      graphics.setClip(x, y, width, height);
      return true;
   }

   /**
    * Calculates the intersection of the current clip and the rectangle
    * specified in the parameters, then sets the clip. The current clip is always saved so that
    * the application can restore it to its exact previous shape.
    * @param x the left edge of clipping rectangle
    * @param y the top edge of clipping rectangle
    * @param width width of clipping rectangle
    * @param height height of clipping rectangle
    * @return true if this operation is permitted. It returns false if the intersection
    * has no width or height, because a clip region can not be empty.
    */
   public final boolean intersectClipRect(int x, int y, int width, int height)
   {
      // The clip is captured before the intersection so that restoreClip returns to the clip that
      // was in effect before this call.
      savedX = graphics.getClipX();
      savedY = graphics.getClipY();
      savedWidth = graphics.getClipWidth();
      savedHeight = graphics.getClipHeight();
      Rect intersection = new Rect(savedX, savedY, savedWidth, savedHeight).intersection(x, y, width, height);
      // This goes through setClipRect, which captures the clip again. Since the clip has not
      // changed yet, the saved values stay the same. An empty intersection returns false and
      // leaves the clip as it was.
      return setClipToRect(intersection);
   }

   /**
    * Restores the clip to its previous shape. For example, if a Graphics object has a clip before
    * calling {@link #intersectClipRect}, the clip is reset to its previous shape after
    * calling this method.
    */
   public final void restoreClip()
   {
      // Reuses whatever the last successful set or intersect saved. Calling it before either of
      // them sets the clip to the zero-initialised fields.
      graphics.setClip(savedX, savedY, savedWidth, savedHeight);
   }

   /**
    * Same as {@link #setClipRect}, but receives a {@link Rect} object as parameter.
    * @param r the rectangle region to be clip.
    * @return true if this operation is permitted. For example, if width or height of the
    * passed rectangle is 0, then it returns false because a clip region can not be empty.
    */
   public final boolean setClipToRect(Rect r)
   {
      return setClipRect(r.x, r.y, r.width, r.height);
   }
}
