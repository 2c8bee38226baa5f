public final class Utf8Decoder {

	/**
	 * Decodes length bytes from index start; a code point above 0xFFFF becomes a surrogate pair.
	 * A multibyte sequence cut off by the array end throws.
	 * Example: C3 A9 gives (0x03<<6)|0x29 = 0xE9.
	 */
	public static String decode(byte[] bytesIn, int start, int length) {
		StringBuffer strBuf = new StringBuffer();
		int end = start + length;
		for (int i = start; i < end; i++) {
			int c = 0;
			if ((bytesIn[i] & 0x80) == 0) {
				c = bytesIn[i];
			} else if ((bytesIn[i] & 0xE0) == 0xC0) {
				c |= (bytesIn[i] & 0x1F) << 6;
				i++;
				c |= bytesIn[i] & 0x3F;
			} else if ((bytesIn[i] & 0xF0) == 0xE0) {
				c |= (bytesIn[i] & 0x0F) << 12;
				i++;
				c |= (bytesIn[i] & 0x3F) << 6;
				i++;
				c |= bytesIn[i] & 0x3F;
			} else if ((bytesIn[i] & 0xF8) == 0xF0) {
				c |= (bytesIn[i] & 0x07) << 18;
				i++;
				c |= (bytesIn[i] & 0x3F) << 12;
				i++;
				c |= (bytesIn[i] & 0x3F) << 6;
				i++;
				c |= bytesIn[i] & 0x3F;
				strBuf.append((char) (0xD7C0 + (c >> 10)));
				c = 0xDC00 | (c & 0x3FF);
			} else {
				// A stray continuation byte or an invalid lead byte becomes '?'.
				c |= '?';
			}
			strBuf.append((char) c);
		}
		return strBuf.toString();
	}

}
