/*
 * Pairs a short array, kept by reference, with a dirty flag that starts false.
 */
package unnamed;

public final class ShortDataHolder {
   public short[] data;
   public boolean dirty = false;

   public ShortDataHolder(short[] data) {
      this.data = data;
   }
}
