/*
 * Saves and restores two blobs in the record store: progress under store name "a" and settings
 * under "b", each as one record produced by the subclass stream methods. Saving is refused until a
 * load method has run. A load marks itself done even when the record is missing or unreadable.
 * Errors are swallowed: saves return false and loads stop quietly.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class PersistentState extends TextLayout {
	private boolean loaded;

	/**
	 * Serialises through writeProgress into memory first, so the record is replaced in a single
	 * write.
	 */
	public final boolean saveProgress(int offset) {
		boolean result = false;
		// Any offset above 4 skips the save and returns false.
		if (offset <= 4) {
			if (!loaded) {
				return false;
			}
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			try {
				try {
					writeProgress(dataoutputstream);
					dataoutputstream.flush();
					result = writeRecord(bytearrayoutputstream.toByteArray(), "a");
				} finally {
					dataoutputstream.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public final boolean saveSettings(int offset) {
		boolean result = false;
		if (offset <= 4) {
			if (!loaded) {
				return false;
			}
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			try {
				try {
					writeSettings(dataoutputstream);
					dataoutputstream.flush();
					result = writeRecord(bytearrayoutputstream.toByteArray(), "b");
				} finally {
					dataoutputstream.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public final void loadProgress() {
		byte data[];
		if ((data = readRecord("a")) != null) {
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			try {
				try {
					readProgress(datainputstream);
				} finally {
					datainputstream.close();
				}
			} catch (Exception exception) {
			}
		}
		// Set even when no record exists, so a first run can save afterwards.
		loaded = true;
	}

	public final void loadSettings() {
		byte data[];
		if ((data = readRecord("b")) != null) {
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			try {
				try {
					readSettings(datainputstream);
				} finally {
					datainputstream.close();
				}
			} catch (Exception e) {
			}
		}
		loaded = true;
	}

	public abstract void readProgress(DataInputStream datainputstream) throws IOException;

	public abstract void writeProgress(DataOutputStream dataoutputstream) throws IOException;

	public abstract void readSettings(DataInputStream datainputstream) throws IOException;

	public abstract void writeSettings(DataOutputStream dataoutputstream) throws IOException;

	public final boolean writeRecord(byte data[], String s) throws RecordStoreException {
		boolean result = true;
		try {
			RecordStore recordstore = null;
			try {
				try {
					// When the delete succeeds, the reopened store is empty, so the addRecord
					// branch runs and the record gets id 1, which readRecord fetches.
					RecordStore.deleteRecordStore(s);
				} catch (Exception e) {
				}
				recordstore = RecordStore.openRecordStore(s, true);
				try {
					if (recordstore.getNumRecords() == 0) {
						recordstore.addRecord(data, 0, data.length);
					} else {
						recordstore.setRecord(1, data, 0, data.length);
					}
				} finally {
					recordstore.closeRecordStore();
				}
			} finally {
				recordstore = null;
			}
		} catch (Exception e) {
			// Any failure, including an unwritable store, is reported as false rather than thrown.
			result = false;
		}
		return result;
	}

	public final byte[] readRecord(String s) {
		byte data[];
		try {
			// Opened without create, so a missing store throws and yields null.
			RecordStore recordstore = RecordStore.openRecordStore(s, false);
			try {
				data = recordstore.getRecord(1);
			} finally {
				recordstore.closeRecordStore();
			}
		} catch (Exception e) {
			data = null;
		}
		return data;
	}
}
