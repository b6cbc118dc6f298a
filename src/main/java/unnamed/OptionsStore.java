/*
 * Keeps one integer option in memory and in the "_options" record of ConfigStore. The shared
 * instance reads it on construction and falls back to 1 on any exception. setOption updates memory
 * before writing, so a failed write still leaves the new value in effect for this run.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import sama.framework.app.ConfigStore;

public final class OptionsStore {
   private int option;
   private static OptionsStore instance = null;

   public static OptionsStore getInstance() {
      if (instance == null) {
         instance = new OptionsStore();
      }

      return instance;
   }

   public OptionsStore() {
      try {
         DataInputStream in = ConfigStore.openForRead("_options");
         this.option = in.readInt();
         ConfigStore.closeForRead(in);
      } catch (Exception e) {
         this.option = 1;
      }
   }

   public final int getOption() {
      return this.option;
   }

   public final void setOption(int value) {
      this.option = value;

      try {
         DataOutputStream stream = ConfigStore.openForWrite();
         stream.writeInt(this.option);
         ConfigStore.commitRecord("_options", stream);
      } catch (Exception e) {
         // saving is best effort
      }
   }
}
