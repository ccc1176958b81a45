/*
 * Hashes a file's bytes with MD5 in 8 KB chunks and returns the digest as 32 lowercase hex digits.
 * A missing MD5 provider and read errors both surface as IOException.
 */
package com.torrelia.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 文件的32位小写MD5
	 */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		// Signum 1 keeps the digest positive, and %032x restores leading zeros, so the result is
		// always 32 characters.
		return String.format("%032x", new BigInteger(1, md.digest()));
	}
}
