/*
 * Reads little-endian values from a DataInputStream: a string with a four-byte count of two-byte
 * chars, and a signed 16-bit value.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DataReader {
   public static StringBuffer readString(DataInputStream in) throws IOException {
      int byte0 = in.readUnsignedByte();
      int byte1 = in.readUnsignedByte();
      int byte2 = in.readUnsignedByte();
      // four-byte little-endian length prefix
      int charCount = (((in.readUnsignedByte() << 8) + byte2) << 16) + ((byte1 << 8) + byte0);
      StringBuffer result = new StringBuffer();

      // each char is two little-endian bytes, stored offset by one
      for (int i = 0; i < charCount; i++) {
         result.append((char)(in.readUnsignedByte() + (in.readUnsignedByte() << 8) - 1));
      }

      return result;
   }

   public static int readShort(DataInputStream in) throws IOException {
      int lowByte;
      // A low byte of 255 counts as -1; any other low byte is added as 0..255 to the signed high
      // byte shifted left by 8, so 0x10, 0x02 gives 512 + 16 = 528.
      if ((lowByte = in.readUnsignedByte()) == 255) {
         lowByte -= 256;
      }

      return (in.readByte() << 8) + lowByte;
   }
}
