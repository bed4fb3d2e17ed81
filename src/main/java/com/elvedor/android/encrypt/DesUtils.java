/*
 * Encrypts bytes with triple DES in CBC mode. DESedeKeySpec uses the first 24 bytes of the key and
 * throws if fewer than 24 are given.
 */
package com.elvedor.android.encrypt;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {
	/**
	 * 3DES-CBC with PKCS5 padding; a null iv means eight zero bytes.
	 */
	public static byte[] des3EncodeCBC(byte[] iv, byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)),
				new IvParameterSpec(iv == null ? new byte[8] : iv));
		return cipher.doFinal(data);
	}
}
