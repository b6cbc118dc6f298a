/*
 * Shows a vertical, scrollable list of BaseView items inside a rectangle, optionally under a tiled
 * header image. addItem lays out every item, picks the first selectable one, and creates a
 * ScrollBar once the items' heights outgrow the panel. paint draws the background, then the items
 * from firstVisible to lastVisible as recomputed by updateVisibleRange, then the scroll thumb.
 * handleKey offers each key to the base view, then to the selected item, and otherwise uses Up and
 * Down to move selectedIndex past non-selectable items, scrolling and repainting; onShow and
 * onHide are forwarded to the selected item.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sama.framework.app.AppCanvas;
import sama.framework.app.ConfigStore;

public final class ItemListPanel extends BaseView implements KeyHandler {
   private static String headerImageName = "blue_header";
   public static int bgColor = 14255427;
   private static int barWidth = 40;
   private Vector items = new Vector();
   /**
    * Index of the highlighted item; addItem resets it to the first selectable item.
    */
   private int selectedIndex = 0;
   /**
    * First and last item indexes painted; updateVisibleRange rewrites lastVisible from
    * firstVisible.
    */
   private int firstVisible = 0;
   private int lastVisible;
   private boolean hasHeader = true;
   private ScrollBar scrollBar = null;
   public static int mode = 1;
   private Image headerImage = null;
   private boolean dirty = false;
   private int scrollOffset;
   private Image backgroundImage;
   // lazily resolved classes used for item type checks
   private static Class emptyWidgetClass;
   private static Class textInputClass;
   private static Class numberInputScreenClass;

   public ItemListPanel(Image background, short[] data, Graphics graphics, Rect rect) {
      super(graphics, rect);
      this.backgroundImage = background;
      // hasHeader is forced false here, so the buildHeaderImage call below returns without
      // creating an image, and headerImage stays null.
      this.hasHeader = false;
      this.glyphs = null;
      this.buildHeaderImage();
   }

   public final void addItem(BaseView panel) {
      // A list that would start with a non-selectable item gets an EmptyWidget placed first; the
      // recursive call adds an EmptyWidget, so that check does not fire again.
      if (this.items.size() == 0 && !panel.selectable && !panel.getClass().equals(emptyWidgetClass == null ? (emptyWidgetClass = loadClass("unnamed.EmptyWidget")) : emptyWidgetClass)) {
         this.addItem(new EmptyWidget());
      }

      panel.setGraphics(this.getGraphics());
      this.items.addElement(panel);
      // Layout starts one pixel below the top, and each item is inset one pixel on each side.
      int y = this.bounds.y + 1;
      int aggregateHeight = 0;
      if (this.hasHeader) {
         y += headerImage.getHeight();
      }

      // Every add re-lays out all items from the top; EmptyWidget items take their bounds but add no
      // height, so the next item overlaps them.
      for (int i = 0; i < this.items.size(); i++) {
         BaseView item = (BaseView) this.items.elementAt(i);
         item.setBounds(y, this.bounds.x + 1, this.bounds.width - 2);
         if (!item.getClass().equals(emptyWidgetClass == null ? (emptyWidgetClass = loadClass("unnamed.EmptyWidget")) : emptyWidgetClass)) {
            y += item.getHeight() + 1;
         }

         // Unlike y, this sum counts EmptyWidget heights too and leaves out the one-pixel gaps.
         aggregateHeight += item.getHeight();
      }

      // Selection restarts on each add at the first selectable item, so [EmptyWidget,
      // non-selectable label, button] gives 2; if no item is selectable, it falls back to 0.
      this.selectedIndex = -1;

      do {
         ++this.selectedIndex;
      } while (this.selectedIndex < this.items.size() - 1 && !((BaseView) this.items.elementAt(this.selectedIndex)).selectable);

      if (!((BaseView) this.items.elementAt(this.selectedIndex)).selectable) {
         this.selectedIndex = 0;
      }

      // The bar is created at most once, on the first add whose summed item height exceeds the
      // height left under the header; with 30-pixel items in a 100-pixel panel, this happens on
      // the fourth add (120 > 100).
      if (this.scrollBar == null) {
         if (aggregateHeight > this.bounds.height - (this.hasHeader ? headerImage.getHeight() : 0)) {
            int headerHeight;
            if (headerImage == null) {
               headerHeight = 0;
            } else {
               headerHeight = headerImage.getHeight();
            }

            Rect barBounds = new Rect(this.bounds.x + headerHeight, this.bounds.y, ScrollBar.scrollBarWidth, this.bounds.height - headerHeight);
            this.scrollBar = new ScrollBar(this.getGraphics(), barBounds, this);
         }

         if (this.scrollBar != null) {
            // The panel narrows by the bar width only in that call, so items laid out just above
            // keep the wider bounds until the next add or updateVisibleRange lays them out again.
            this.bounds.x += ScrollBar.scrollBarWidth;
            this.bounds.width -= ScrollBar.scrollBarWidth;
         }

      }
   }

   private void buildHeaderImage() {
      if (this.hasHeader) {
         Image icon = ImageCache.getIcon(headerImageName);
         this.headerImage = Image.createImage(this.bounds.width, icon.getHeight());
         Graphics graphics = this.headerImage.getGraphics();

         // tile the header icon across the full width
         for (int i = 0; i <= this.headerImage.getWidth() / icon.getWidth(); i++) {
            graphics.drawImage(icon, i * icon.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
         }

         graphics.setColor(3818879);
         graphics.drawLine(0, this.headerImage.getHeight() - 1, this.headerImage.getWidth(), this.headerImage.getHeight() - 1);
         if (this.glyphs != null) {
            TextRenderer renderer;
            // A storeVariant of 1 picks FontRenderer and any other value picks
            // ArabicGlyphRenderer; the first coordinate centres the text within the header height.
            if (ConfigStore.storeVariant == 1) {
               renderer = FontRenderer.getInstance();
            } else {
               renderer = ArabicGlyphRenderer.getInstance();
            }

            renderer.setMode(1);
            renderer.drawSequence(graphics, (this.headerImage.getHeight() - renderer.height) / 2, this.headerImage.getWidth() - 1, this.glyphs);
         }

      }
   }

   public final void paint() {
      Graphics graphics = this.getGraphics();
      int offset = 0;
      if (this.hasHeader) {
         // The anchor is TOP|RIGHT, so x is the panel's right edge.
         graphics.drawImage(this.headerImage, this.bounds.x + this.bounds.width, this.bounds.y, Graphics.TOP | Graphics.RIGHT);
         offset = this.headerImage.getHeight();
      }

      // Without a background image, the area below the header is filled with a solid colour;
      // otherwise the same rectangle of the image is copied to the same position, so the image is
      // read in screen coordinates.
      if (this.backgroundImage == null) {
         graphics.setColor(16053235);
         graphics.fillRect(this.bounds.x, this.bounds.y + offset, this.bounds.width, this.bounds.height - offset);
      } else {
         graphics.drawRegion(this.backgroundImage, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, Sprite.TRANS_NONE, this.bounds.x, this.bounds.y, Graphics.TOP | Graphics.LEFT);
      }

      this.updateVisibleRange();

      // If updateVisibleRange left lastVisible below firstVisible, no item is painted.
      for (int idx = this.firstVisible; idx <= this.lastVisible; idx++) {
         BaseView item;
         (item = (BaseView) this.items.elementAt(idx)).setGraphics(graphics);
         item.paint();
      }

      if (this.scrollBar != null) {
         // the thumb covers the selected item's share of the list height
         int thumbStart = this.selectedIndex * this.bounds.height / this.items.size();
         int thumbEnd = this.selectedIndex < this.items.size() - 1 ? (this.selectedIndex + 1) * this.bounds.height / this.items.size() : this.bounds.height;
         int headerHeight = this.headerImage == null ? 0 : this.headerImage.getHeight();
         this.scrollBar.setRange(thumbStart, thumbEnd, this.bounds.height - headerHeight, 0);
         this.scrollBar.paint(graphics);
      }

   }

   /**
    * Lays out items from firstVisible downward and stops at the first one whose bottom plus gap
    * passes bounds.y + height - 1. With y 0, height 100 and 30-pixel items from index 0, y reaches
    * 32, 63, 94, 125, so lastVisible is 2. Items before firstVisible keep their old bounds.
    */
   private void updateVisibleRange() {
      int y = this.bounds.y + 1;
      if (this.hasHeader) {
         y += headerImage.getHeight();
      }

      this.lastVisible = this.items.size() - 1;

      for (int idx = this.firstVisible; idx < this.items.size(); idx++) {
         BaseView item;
         (item = (BaseView) this.items.elementAt(idx)).setBounds(y, this.bounds.x + 1, this.bounds.width - 2);
         if (!item.getClass().equals(emptyWidgetClass == null ? (emptyWidgetClass = loadClass("unnamed.EmptyWidget")) : emptyWidgetClass)) {
            y += item.getHeight() + 1;
         }

         if (y > this.bounds.y + this.bounds.height - 1) {
            this.lastVisible = idx - 1;
            return;
         }
      }

   }

   public final void onHide() {
      ((BaseView) this.items.elementAt(this.selectedIndex)).onHide();
      super.onHide();
   }

   public final void onShow() {
      // An empty list skips both the child and super.onShow.
      if (this.items.size() == 0) {
         return;
      }

      ((BaseView) this.items.elementAt(this.selectedIndex)).onShow();
      super.onShow();
   }

   /**
    * Order matters: the panel's own handling first, then the selected child, then Down (-2) and Up
    * (-1) navigation. A child that consumed the key still reports false for TextInput and
    * NumberInputScreen items.
    */
   public final boolean handleKey(int key, boolean repeatedPress) {
      if (super.handleKey(key, repeatedPress)) {
         return true;
      } else if (((BaseView) this.items.elementAt(this.selectedIndex)).handleKey(key, repeatedPress)) {
         if (this.items.elementAt(this.selectedIndex).getClass().equals(textInputClass == null ? (textInputClass = loadClass("unnamed.TextInput")) : textInputClass)) {
            return false;
         } else {
            return !this.items.elementAt(this.selectedIndex).getClass().equals(numberInputScreenClass == null ? (numberInputScreenClass = loadClass("unnamed.NumberInputScreen")) : numberInputScreenClass);
         }
      } else {
         int savedIndex = this.selectedIndex;
         int savedFirst = this.firstVisible;
         switch (key) {
            case -2:
               // Down on the last item is consumed without any change.
               if (this.items.size() == this.selectedIndex + 1) {
                  return true;
               }

               this.updateVisibleRange();
               this.onHide();

               // Steps past non-selectable items, advancing firstVisible each time the selection
               // moves beyond the lastVisible computed just above.
               do {
                  ++this.selectedIndex;
                  if (this.selectedIndex > this.lastVisible) {
                     ++this.firstVisible;
                  }
               } while (this.selectedIndex < this.items.size() - 1 && !((BaseView) this.items.elementAt(this.selectedIndex)).selectable);

               // Scrolls firstVisible down one item at a time until the selection fits; if it
               // landed on a non-selectable item at the list's end, the saved selection and scroll
               // are restored. Either way, the result is shown, repainted and flushed.
               while (true) {
                  this.updateVisibleRange();
                  if (this.selectedIndex <= this.lastVisible || this.lastVisible >= this.items.size()) {
                     if (((BaseView) this.items.elementAt(this.selectedIndex)).selectable) {
                        this.onShow();
                        this.paint();
                        AppCanvas.flushCanvas();
                        return true;
                     }

                     this.selectedIndex = savedIndex;
                     this.firstVisible = savedFirst;
                     this.updateVisibleRange();
                     this.onShow();
                     this.paint();
                     AppCanvas.flushCanvas();
                     return true;
                  }

                  ++this.firstVisible;
               }
            case -1:
               // Up at index 0 is consumed without any change.
               if (this.selectedIndex == 0) {
                  return true;
               } else {
                  this.onHide();

                  // Steps back past non-selectable items and pulls firstVisible up whenever the
                  // selection goes above it; the loop below then scrolls further up until the
                  // selection shows or the top is reached.
                  do {
                     --this.selectedIndex;
                     if (this.selectedIndex < this.firstVisible) {
                        --this.firstVisible;
                     }
                  } while (this.selectedIndex > 0 && !((BaseView) this.items.elementAt(this.selectedIndex)).selectable);

                  while (true) {
                     this.updateVisibleRange();
                     if (this.selectedIndex >= this.firstVisible || this.firstVisible <= 0) {
                        if (!((BaseView) this.items.elementAt(this.selectedIndex)).selectable) {
                           this.selectedIndex = savedIndex;
                           this.firstVisible = savedFirst;
                           this.updateVisibleRange();
                        }

                        BaseView selected;
                        // An EmptyWidget cannot stay selected, so landing on one at the top moves the
                        // selection down again by one.
                        if ((selected = (BaseView) this.items.elementAt(this.selectedIndex)).getClass().equals(emptyWidgetClass == null ? (emptyWidgetClass = loadClass("unnamed.EmptyWidget")) : emptyWidgetClass)) {
                           this.handleKey(-2, repeatedPress);
                        }

                        this.onShow();
                        this.paint();
                        AppCanvas.flushCanvas();
                        return true;
                     }

                     --this.firstVisible;
                  }
               }
            default:
               return ((BaseView) this.items.elementAt(this.selectedIndex)).handleKey(key, repeatedPress);
         }
      }
   }

   /**
    * Treats pos as a percentage: it resets to the top and presses Down pos * size / 100 times, so
    * pos 50 with 20 items gives 10 presses, each of which repaints and flushes.
    */
   public final void scrollTo(int pos, int unused) {
      this.selectedIndex = 0;
      this.scrollOffset = 0;
      this.firstVisible = 0;
      int steps;
      if ((steps = pos * this.items.size() / 100) > 0) {
         for (int i = 0; i < steps; i++) {
            this.handleKey(-2, false);
         }

      }
   }

   /**
    * Wraps ClassNotFoundException in NoClassDefFoundError; callers keep the result in static
    * fields, so each name is looked up only once after a successful load.
    */
   private static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
