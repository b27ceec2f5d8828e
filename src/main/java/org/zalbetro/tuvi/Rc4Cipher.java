/*
 * RC4 stream cipher: the constructor mixes the key into the S-box, and crypt both encrypts and
 * decrypts by XOR with the keystream. hashRepeatedMd5 derives a 16-byte key through chained MD5
 * rounds.
 */
package org.zalbetro.tuvi;

import java.security.MessageDigest;

/*************************************************
   This is implementation file for RC4 encryption/decryption
**************************************************/
public class Rc4Cipher {
	// initial S-box (pseudo-random permutation of bytes)
    private byte[] sBox = new byte[256];
    private int iIndex, jIndex;

	// creates RC4 encoder/decoder with given key
    public Rc4Cipher(byte[] key) {
    	int t, i, j;
    	for (i = 0; i < 256; i++) {
    		sBox[i] = (byte) i;
    	}
    	iIndex = jIndex = 0;
    	// A null or empty key ends construction with the NullPointerException that throw null
    	// raises.
    	if ((key == null) || (key.length == 0)) {
    		throw null;
    	}
    	for (i = j = 0; i < 256; i++) {
    		int keyByte = key[i % key.length] & 0xFF;
    		j = 0xFF & (j + keyByte + (sBox[i] & 0xFF));
    		t = sBox[i];
    		sBox[i] = sBox[j];
    		sBox[j] = (byte) t;
    	}
    }

	/**
	 * Each round hashes the key bytes followed by the previous digest. The buffer has 32 spare
	 * bytes but a digest fills only 16, so the rest stay zero and are hashed too. Zero iterations,
	 * or a failure, return null.
	 */
	public static byte[] hashRepeatedMd5(byte[] keyFrom, int iterations) {
		byte[] result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] hashed = md5.digest(keyFrom);
			byte[] buffer = new byte[keyFrom.length + 0x20];
			for (int i = 0; i < iterations; i++) {
				System.arraycopy(keyFrom, 0, buffer, 0, keyFrom.length);
				System.arraycopy(hashed, 0, buffer, keyFrom.length, hashed.length);
				hashed = md5.digest(buffer);
				result = hashed;
			}
		} catch (Exception e) {
			//ignore
		}
		return result;
	}

	// En/Decrypts data
    public byte[] crypt(byte[] data) {
		// iIndex, jIndex and sBox carry over between calls, so decryption needs a fresh instance
		// starting where encryption started.
		if (data == null) {
			return null;
		}
		int t, k, i;
		byte[] result = new byte[data.length];
    	for (i = 0; i < data.length; i++) {
    		iIndex = 0xFF & (iIndex + 1);
    		jIndex = 0xFF & (jIndex + (sBox[iIndex] & 0xFF));
    		t = sBox[iIndex];
    		sBox[iIndex] = sBox[jIndex];
    		sBox[jIndex] = (byte) t;
    		k = 0xFF & ((sBox[iIndex] & 0xFF) + (sBox[jIndex] & 0xFF));
    		result[i] = (byte) (data[i] ^ sBox[k]);
    	}
		return result;
    }


}
