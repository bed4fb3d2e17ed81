/*
 * RSA helpers: hex conversion of byte arrays, a 1024-bit key pair kept in a map under two fixed
 * keys, Base64 export of the public half, and PKCS#1 encryption with a public key rebuilt from a
 * hex modulus. MD5Utils also uses bytesToHexString for its hex output.
 */
package com.elvedor.android.encrypt;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RSAUtils {
	private static final String PUBLIC_KEY = "RSAPublicKey";
	private static final String PRIVATE_KEY = "RSAPrivateKey";

	/** Upper-case hex of the bytes. */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff makes the byte unsigned, so -1 prints as FF rather than a
			// sign-extended value; %02X pads, so 10 becomes 0A.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	public static byte[] hexStringToBytes(String hex) {
		// Two hex digits make one byte: "0AFF" gives {10, -1}, and an odd trailing digit is
		// dropped.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// The parse gives 0 to 255, and the cast keeps the low 8 bits, so FF becomes -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public static Map<String, Object> genKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keyPair = generator.generateKeyPair();
		Map<String, Object> keyMap = new HashMap<String, Object>();
		keyMap.put(PUBLIC_KEY, keyPair.getPublic());
		keyMap.put(PRIVATE_KEY, keyPair.getPrivate());
		return keyMap;
	}

	/** The public key of the pair, Base64. */
	public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
		// getEncoded gives the X.509 form of the public key, which is then Base64-encoded on a
		// single line.
		return java.util.Base64.getEncoder().encodeToString(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
	}

	/** RSA (PKCS#1) with the public key of the hex modulus and exponent 65537. */
	public static byte[] encryptByModule(byte[] data, String modulusHex) throws Exception {
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new RSAPublicKeySpec(new BigInteger(modulusHex, 16), BigInteger.valueOf(65537)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding limits the input to the modulus length minus 11 bytes, e.g. 117 bytes for
		// a 1024-bit key.
		return cipher.doFinal(data);
	}
}
