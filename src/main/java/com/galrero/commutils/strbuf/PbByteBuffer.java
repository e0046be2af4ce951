/*
 * Static helpers that read and write at explicit offsets; getBytes and putBytes differ only in
 * copy direction.
 */
package com.galrero.commutils.strbuf;

/**
 * 在字节数组的指定位置读写数值，short按低字节在前存放
 */
public final class PbByteBuffer {

	private PbByteBuffer() {

	}

	public static short getShort(byte[] buffer, int pos) {
		// Masking with 0xff stops sign extension of each byte. For example, bytes 0x34, 0x12 give
		// 0x1234, and 0xff, 0xff give -1.
		return (short) ((buffer[pos] & 0xff) | ((buffer[pos + 1] & 0xff) << 8));
	}

	public static void putShort(byte[] buffer, int pos, short value) {
		buffer[pos] = (byte) (value & 0xff);
		buffer[pos + 1] = (byte) ((value >> 8) & 0xff);
	}

	public static void getBytes(byte[] buffer, int pos, byte[] dest, int destPos, int length) {
		System.arraycopy(buffer, pos, dest, destPos, length);
	}

	public static void putBytes(byte[] buffer, int pos, byte[] src, int srcPos, int length) {
		System.arraycopy(src, srcPos, buffer, pos, length);
	}
}
