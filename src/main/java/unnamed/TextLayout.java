/*
 * Loads one segment of lines from a text resource and turns message strings into wrapped lines for
 * a given font. readTextFile stores the segment table it reads. getTextAtTag later uses that table
 * to map a global line number to an entry of the loaded segment, so readTextFile must run first.
 * formatMessage substitutes $-parameters and then word-wraps the result to a pixel width.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public abstract class TextLayout extends ScreenCanvas {
	/**
	 * Pairs of start and end line numbers, one pair per segment, from the last file read.
	 */
	private int[] lineOffsets;

	public final char[] getTextAtTag(int lineIdx, char[][] segments, int segNum) {
		char[] result = null;
		if (segNum * 2 < lineOffsets.length) {
			int idx = lineIdx - lineOffsets[segNum * 2];
			if (idx >= 0 && idx < segments.length) {
				result = segments[idx];
				if (result != null && result.length == 0) {
					result = null;
				}
			}
		}
		// missing text is shown as a marker
		if (result == null) {
			result = "!MTF!".toCharArray();
		}
		return result;
	}

	public final char[][] readTextFile(String path, int segNum) {
		char[][] result = null;
		try {
			DataInputStream dis = ResourceLoader.openResource(path);
			try {
				// Layout is a short segment count, then two ints per segment, then every line of
				// every segment as a UTF string.
				lineOffsets = new int[dis.readShort() * 2];
				for (int i = 0; i < lineOffsets.length; i++) {
					lineOffsets[i] = dis.readInt();
				}
				int startLine = lineOffsets[segNum * 2];
				int endLine = lineOffsets[segNum * 2 + 1];
				result = new char[endLine - startLine][];
				int idx = 0;
				int lineIdx = 0;
				String txt;
				// reads until the end of the stream ends the loop with an exception
				while ((txt = dis.readUTF()) != null) {
					if (lineIdx >= startLine && lineIdx < endLine) {
						result[idx++] = txt.toCharArray();
					}
					lineIdx++;
				}
			} finally {
				dis.close();
			}
		} catch (Exception e) {
		}
		// Reaching the end of the stream lands in the catch, so the filled array is returned; a
		// missing resource or a bad segment number leaves null.
		return result;
	}

	public final char[][] formatMessage(GraphicFont font, char[] raw,
			int maxW, char[][] params) {
		// replaces $0..$9 with the given parameters
		if (params != null && params.length > 0) {
			int len = raw.length;
			boolean afterDollar = false;
			StringBuffer sb = new StringBuffer();
			int i = 0;
			for (int j = 0; j < len; j++) {
				char c;
				if ((c = raw[j]) == 36) {
					afterDollar = true;
				} else if (afterDollar && c >= 48 && c <= 57
						&& c - 48 < params.length) {
					// i marks the first unflushed character and the '$' itself is skipped, so "Hi
					// $0!" with params {"Bob"} flushes "Hi ", adds "Bob", sets i to 5, and the
					// tail gives "Hi Bob!".
					int sz = j - 1 - i;
					if (raw.length != 0) {
						sb.append(raw, i, sz);
					}
					char[] p;
					if ((p = params[c - 48]).length != 0) {
						sb.append(p, 0, p.length);
					}
					i = j + 1;
					afterDollar = false;
				} else {
					// A '$' followed by a non-digit, or by a digit with no matching parameter,
					// stays in the text unchanged.
					afterDollar = false;
				}
			}
			int tail = len - i;
			if (raw.length != 0) {
				sb.append(raw, i, tail);
			}
			char[] merged = new char[sb.length()];
			if (sb.length() != 0) {
				sb.getChars(0, sb.length(), merged, 0);
			}
			raw = merged;
		}
		// wraps the text into lines no wider than maxW
		int totalLen = raw.length;
		int wordStart = 0;
		StringBuffer lineText = new StringBuffer();
		Vector lines = new Vector(10);
		// Empty input yields one empty line.
		if (raw.length == 0) {
			lines.addElement(raw);
		} else {
			int lastSpaceIdx = 0;
			int lastSpaceInLine = 0;
			for (int ci = 0; ci < totalLen; ci++) {
				char ch = raw[ci];
				boolean pushLine = false;
				// Newlines, code 130 and soft hyphens (173) are not copied into the line text.
				if (ch != 10 && ch != 130 && ch != 130 && ch != 173) {
					lineText.append(ch);
				}
				if (ch == 32 || ci == totalLen - 1 || ch == 10) {
					// At a space, the last character or a newline, the line so far, minus a
					// trailing space, is measured against maxW.
					int wlen = lineText.length();
					if (ch == 32) {
						wlen--;
					}
					char[] ca = new char[wlen];
					if (wlen != 0) {
						lineText.getChars(0, wlen, ca, 0);
					}
					if (font.getStringWidth(ca, 0, ca.length) > maxW) {
						// lastSpaceIdx 0 means no space in this line yet, so the word itself is
						// broken, preferring a soft hyphen (replaced by '-') or a code 130 found
						// scanning back from ci.
						if (lastSpaceIdx == 0) {
							boolean broke = false;
							int tailLength = 0;
							for (int k = 0; k < ci - wordStart - lastSpaceIdx; k++) {
								if (raw[ci - k] != 130 && raw[ci - k] != 130
										&& raw[ci - k] != 173) {
									tailLength++;
								} else if (raw[ci - k] == 173) {
									char[] ca2 = { 45 };
									int hwidth = font.getStringWidth(ca2, 0,
											ca2.length);
									if (font.getStringWidth(ca, 0, lineText.length()
											- tailLength) <= maxW - hwidth) {
										lineText.delete(lineText.length() - tailLength,
												lineText.length());
										lineText.append('-');
										ci -= k;
										broke = true;
										break;
									}
								} else {
									if (font.getStringWidth(ca, 0, lineText.length()
											- tailLength) <= maxW) {
										lineText.delete(lineText.length() - tailLength,
												lineText.length());
										ci -= k;
										broke = true;
										break;
									}
								}
							}
							if (!broke) {
								for (int k = lastSpaceIdx;
										k < lineText.length() - lastSpaceInLine - 1; k++) {
									if (font.getStringWidth(ca, 0, k) > maxW) {
										lineText.delete(k - 1, ci - wordStart + 1);
										ci = wordStart + (k - 1) - 1;
									}
								}
							}
						} else {
							// Otherwise the line is cut at the last fitting space and ci returns
							// there; "aa bb cc" with room only for "aa bb" yields "aa bb" and then
							// "cc".
							lineText.delete(lastSpaceInLine, lineText.length());
							ci = lastSpaceIdx;
						}
						pushLine = true;
					} else if (ci != totalLen - 1 && ch != 10) {
						// The text fits, so this space becomes the latest break candidate.
						lastSpaceIdx = ci;
						lastSpaceInLine = lineText.length() - 1;
					} else {
						pushLine = true;
					}
				}
				if (pushLine) {
					int len2 = lineText.length();
					char[] line = new char[len2];
					if (len2 != 0) {
						lineText.getChars(0, len2, line, 0);
					}
					lineText = new StringBuffer();
					lines.addElement(line);
					lastSpaceIdx = 0;
					lastSpaceInLine = 0;
					// The next line's word scanning starts just after the break point.
					wordStart = ci + 1;
				}
			}
		}
		char[][] result;
		result = new char[lines.size()][];
		for (int iii = 0; iii < lines.size(); iii++) {
			result[iii] = (char[]) lines.elementAt(iii);
		}
		return result;
	}
}
