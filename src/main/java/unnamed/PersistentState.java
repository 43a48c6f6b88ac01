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

	public final boolean saveSlotA(int offset) {
		boolean result = false;
		if (offset <= 4) {
			if (!loaded) {
				return false;
			}
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			try {
				try {
					writeSlotA(dataoutputstream);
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

	public final boolean saveSlotB(int offset) {
		boolean result = false;
		if (offset <= 4) {
			if (!loaded) {
				return false;
			}
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			try {
				try {
					writeSlotB(dataoutputstream);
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

	public final void loadSlotA() {
		byte data[];
		if ((data = readRecord("a")) != null) {
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			try {
				try {
					readSlotA(datainputstream);
				} finally {
					datainputstream.close();
				}
			} catch (Exception exception) {
			}
		}
		loaded = true;
	}

	public final void loadSlotB() {
		byte data[];
		if ((data = readRecord("b")) != null) {
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			try {
				try {
					readSlotB(datainputstream);
				} finally {
					datainputstream.close();
				}
			} catch (Exception e) {
			}
		}
		loaded = true;
	}

	public abstract void readSlotA(DataInputStream datainputstream) throws IOException;

	public abstract void writeSlotA(DataOutputStream dataoutputstream) throws IOException;

	public abstract void readSlotB(DataInputStream datainputstream) throws IOException;

	public abstract void writeSlotB(DataOutputStream dataoutputstream) throws IOException;

	public final boolean writeRecord(byte data[], String s) throws RecordStoreException {
		boolean result = true;
		try {
			RecordStore recordstore = null;
			try {
				try {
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
			result = false;
		}
		return result;
	}

	public final byte[] readRecord(String s) {
		byte data[];
		try {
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
