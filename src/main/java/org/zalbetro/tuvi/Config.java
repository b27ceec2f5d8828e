/*
 * Holds the derived key for decrypting bundled assets and the ad-banner switch.
 */
package org.zalbetro.tuvi;

public class Config {
	public static byte[] rc4Key = Rc4Cipher.hashRepeatedMd5("org.zalbetro.tuvi".getBytes(), 16);
	public static boolean adsEnabled = true;
}
