/*
 * Static string helpers for random digits, blank checks, MD5 hex digests, file names from paths
 * and grade names from 1-based numbers.
 */
package com.taldania.student.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public final class StringUtils {

	public static String generateRandomDigits() {
		StringBuffer buffer = new StringBuffer();
		String digits = "0123456789";
		// Eight digits, each from a new Random, so leading zeros stay, as in "04718250".
		for (int i = 0; i < 8; i++)
			buffer.append(digits.charAt(new Random().nextInt(10)));
		String random = buffer.toString();
		Logger.logDebugParts("getRandomNumber", random);
		return random;
	}

	public static boolean isEmpty(String value) {
		// Whitespace-only text counts as empty: "  " gives true.
		return value == null || value.length() <= 0 || value.trim().equals("");
	}

	public static String md5(String text) {
		String hash = "";
		try {
			Logger.logDebugParts("md5Encrypt before", text);
			MessageDigest messageDigest;
			messageDigest = MessageDigest.getInstance("MD5");
			byte[] digest = messageDigest.digest(text.getBytes("UTF-8"));
			StringBuilder hexString = new StringBuilder(digest.length * 2);
			int length = digest.length;
			for (int j = 0; j < length; j++) {
				int b = digest[j];
				// Pads bytes below 16 so each is two hex characters: 0x0a gives "0a", 32
				// characters in all.
				if ((b & 0xFF) < 16)
					hexString.append("0");
				hexString.append(Integer.toHexString(b & 0xFF));
			}
			hash = hexString.toString();
			Logger.logDebugParts("md5Encrypt after", hash);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// On a missing algorithm or encoding error, hash keeps its initial empty value.
		return hash;
	}

	public static String getFileName(String filePath) {
		String fileName = null;
		// Cuts after the last '/' then after the last '\': "a/b\c.txt" gives "c.txt".
		if (filePath.contains("/"))
			fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		else
			fileName = filePath;

		if (fileName.contains("\\"))
			fileName = fileName.substring(fileName.lastIndexOf("\\") + 1);

		return fileName;
	}

	public static String getGradeName(String value) {
		// "1" maps to gradeNames[0]; a non-number or out-of-range value throws.
		int index = Integer.parseInt(value) - 1;
		return GradeConfig.gradeNames[index];
	}

}
