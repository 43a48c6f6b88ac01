/*
 * Reads one short-sized value whose stored width and signedness are chosen by a type code.
 */
package unnamed;

import java.io.DataInputStream;

public final class TypedReader {
	private TypedReader() {
	}

	public static final short readTypedShort(DataInputStream in, int type)
			throws Exception {
		short result = 0;
		// Type 1 values above 32767 wrap negative, e.g. 40000 becomes -25536; unknown types read
		// nothing and return 0.
		switch (type) {
		case 0:
			result = (short) in.readUnsignedByte();
			break;
		case 1:
			result = (short) in.readUnsignedShort();
			break;
		case 2:
			result = in.readByte();
			break;
		case 3:
			result = in.readShort();
			break;
		}
		return result;
	}
}
