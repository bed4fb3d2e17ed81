/*
 * Decodes Base64 text with the MIME decoder, which skips line breaks and other characters outside
 * the alphabet.
 */
package com.elvedor.android.encrypt;

public class Base64 {
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
