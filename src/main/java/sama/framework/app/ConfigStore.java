/*
 * Stores small settings as one record per named RMS record store, using Data streams over byte
 * arrays. A read is openForRead, then reading the stream, then closeForRead. A write is
 * openForWrite, then filling the stream, then commitRecord, which saves the buffer as record 1.
 * The record store and the write buffer are static, so reads and writes must not interleave.
 * Checked exceptions leave undeclared through rethrow.
 */
package sama.framework.app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class ConfigStore {
    
    /**
     * Picks the prefix in prefixedName. DialogScreen also uses it to choose its text renderer.
     */
    public static int storeVariant = 1;
    private static RecordStore recordStore = null;
    private static ByteArrayOutputStream outputBuffer = null;
    
    public static boolean showWaitingImage = false;

    public static boolean animationsEnabled = true;

    public static DataInputStream openForRead(String recordName) {
        try {
            // cleared first, so a failed open closes no store left from an earlier call
            recordStore = null;
            // false means a missing store is not created, and the open throws.
            recordStore = RecordStore.openRecordStore(recordName, false);
            if (recordStore == null) {
                throw new Exception("Cannot open config record store: " + recordName);
            }
            // The whole configuration lives in record id 1.
            byte[] data = recordStore.getRecord(1);
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            return new DataInputStream(in);
        } catch (Exception e) {
            // a store that opened but has no record 1 is closed again
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception ex) {
            }
            throw rethrow(e);
        }
    }

    /**
     * Closes the stream and whichever store the last openForRead left in recordStore.
     */
    public static void closeForRead(DataInputStream in) {
        try {
            in.close();
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static DataOutputStream openForWrite() {
        try {
            // Each call starts a fresh buffer, discarding any earlier unsaved data.
            outputBuffer = new ByteArrayOutputStream();
            return new DataOutputStream(outputBuffer);
        } catch (Exception ex) {
            throw ex;
        }
    }

    public static void commitRecord(String recordName, DataOutputStream out) {
        try {
            try {
                out.flush();
                byte[] data = outputBuffer.toByteArray();
                // true creates the store if it does not exist yet.
                recordStore = RecordStore.openRecordStore(recordName, true);
                // In an empty store the first addRecord gets id 1, and later commits overwrite
                // that record.
                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(data, 0, data.length);
                } else {
                    recordStore.setRecord(1, data, 0, data.length);
                }
                out.close();
            } catch (Exception ex) {
                throw ex;
            } finally {
                // The store is closed even when the flush or the record write fails.
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Variant 1 gives "/a", 2 gives "/b", and any other value gives "/c". For example, variant 2
     * with "cfg" yields "/bcfg".
     */
    public static String prefixedName(String name) {
        return new StringBuffer()
                .append(
                (ConfigStore.storeVariant == 1) ? "/a"
                : (ConfigStore.storeVariant == 2) ? "/b" : "/c").append(
                name).toString();
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
