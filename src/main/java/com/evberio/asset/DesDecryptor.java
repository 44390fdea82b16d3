/*
 * Decrypts a byte array with DES under a raw byte key and returns null if any step fails.
 * DataLoader calls it once for each asset file.
 */
package com.evberio.asset;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class DesDecryptor {
	final DataLoader loader;

	DesDecryptor(DataLoader loader) {
		this.loader = loader;
	}

	// 用 DES 解密数据，失败时返回 null
	public static byte[] decrypt(byte[] data, byte[] key) {
		byte[] cipherByte = null;
		try {
			// 生成一个可信任的随机数源
			SecureRandom sr = new SecureRandom();
			// 从原始密匙数据创建DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(key);
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成 一个SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			// Cipher对象实际完成解密操作
			Cipher cipher = Cipher.getInstance("DES");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
			// 现在，获取数据并解密
			cipherByte = cipher.doFinal(data);
			return cipherByte;
		} catch (Exception e) {
			// Any failure falls through to return null. Examples are a key shorter than the 8
			// bytes DESKeySpec requires, or padding that does not match.
			e.getMessage();
		}
		return cipherByte;
	}
}
