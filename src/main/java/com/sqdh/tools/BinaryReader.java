/*
 * Reads little-endian unsigned 16-bit values from a stream. readRecordCount joins two of them into
 * the 32-bit record count.
 */
package com.sqdh.tools;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取areacode.so：小端序。文件头8字节，前4字节为记录数；记录为3个无符号short。
 */
public class BinaryReader {

	public static int readRecordCount(InputStream in) throws IOException {
		// Low half first: bytes 10 27 00 00 give 0x2710 = 10000. The stream is closed afterwards,
		// so records must be read from a new stream.
		int count = readShort(in) | (readShort(in) << 16);
		in.close();
		return count;
	}

	public static int readShort(InputStream in) throws IOException {
		int lo = in.read();
		int hi = in.read();
		// read returns -1 at end of stream, so a negative OR means one of the bytes was missing.
		if ((lo | hi) < 0) {
			throw new EOFException();
		}
		return lo | (hi << 8);
	}
}
