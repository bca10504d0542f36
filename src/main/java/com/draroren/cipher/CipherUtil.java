/*
 * Converts strings to ciphertext and back with either AES through the platform Cipher API or
 * Blowfish through BlowfishECB, both in ECB mode, plus a Base64 wrapper around the AES pair. The
 * Blowfish pair pads by hand with a trailing pad count and converts text as ISO-8859-1, while the
 * AES pair uses PKCS5 padding and the platform default charset, so output from one pair cannot be
 * read by the other. Every encrypt and decrypt method catches its own exceptions, logs or prints
 * them, and returns whatever result held at that moment, usually null, so callers must check the
 * return value.
 */
package com.draroren.cipher;

import android.util.Log;

import com.draroren.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.sourceforge.blowfishj.BlowfishECB;

public class CipherUtil {

	static final String ALGORITHM = "AES";
	static final String MODE = "ECB";
	static final String PADDING = "PKCS5Padding";

	static final String ISO_8859_1 = "ISO-8859-1";

	//Base64エンコード
	public static String encryptToBase64(String _rawString, String _key) {

		// encrypt returns null on any failure, and that null is passed to Base64 as is.
		return Base64.encodeBytes(encrypt(_rawString, _key));
	}
	
	//Base64デコード
	public static String decryptFromBase64(String _base64String, String _key) {
    	String mReturn = null;

		try {
			// A Base64 decoding failure is caught here and logged; decrypt reports its own
			// failures as null, so either way mReturn stays null.
			mReturn = decrypt(Base64.decode(_base64String), _key);
		} catch (Exception e) {
			Log.e("[Blowfish.java]", "[decryptFromBase64] " + e.toString());
		}
		
    	return mReturn;
	}
	
	//Blowfish ECBモードで暗号化　ブロックサイズ：64ビット　パディング数を末尾に付加
	public static byte[] encryptBlowfish(String _rawString, String _key) {

		byte[] result = null;
		BlowfishECB blowfish = null;

		try {
			blowfish = new BlowfishECB();

			// The key length is counted in chars, which equals the ISO-8859-1 byte count because
			// that charset always writes one byte per char.
			blowfish.initialize(_key.getBytes((ISO_8859_1)), 0, _key.length());

			int padLen;
			
			byte[] padded;
			
			// The size rounds up to the next multiple of 8 and always adds at least one byte: 5
			// chars give 8, 8 chars give 16, and 0 chars give 8.
			padded = new byte[_rawString.length() + 8 - ((_rawString.length()) % 8)];
			result = new byte[_rawString.length() + 8 - ((_rawString.length()) % 8)];
			// The copy counts chars, which works because ISO-8859-1 encodes each char as exactly
			// one byte.
			System.arraycopy(_rawString.getBytes((ISO_8859_1)), 0, padded, 0, _rawString.length());

			// padLen is always 1 to 8, so an input whose length is a multiple of 8 gets a whole
			// extra block of eight bytes, each of value 8.
			padLen = 8 - (_rawString.length() % 8);//パディング数最大８、末尾付加する
						
			//パディング実行  パディング数の値でパディングをする
			for (int j = 0; j < padLen; j++) {
				padded[_rawString.length() + j] = (byte) padLen;	
			}
			
			// result has the same size as padded, so each 8-byte block is encrypted in place
			// order.
			blowfish.encrypt(padded, 0, result, 0, padded.length);

			return result;

		} catch (Exception e) {

			System.out.println("[Blowfish][encryptBlowfish] " + e.toString());
			return result;

		} finally {
			// This runs after both the normal return and the catch, so the key schedule is always
			// cleaned up.
			if (blowfish != null) blowfish.cleanUp();
		}
	}
	
	//Blowfish ECBモードで暗号化したデータを復号化
	public static String decryptBlowfish(byte[] _encryptedBytes, String _key){
		
		String result = null;
		BlowfishECB blowfish = null;
				
		try {
			
			blowfish = new BlowfishECB();

			blowfish.initialize(_key.getBytes(ISO_8859_1), 0, _key.length());

			byte[] plain = new byte[_encryptedBytes.length];
			blowfish.decrypt(_encryptedBytes, 0, plain, 0, _encryptedBytes.length);
			
			// The last plaintext byte is the pad count; for example, a last byte of 3 means the
			// final three bytes must each be 3.
			int paddedSize = plain[plain.length - 1];

	        // Check our pad characters.
	        boolean check = true;
			// If the pad count is larger than the buffer, the index goes below zero and throws;
			// the catch then returns null.
			for (int j = 0; j < paddedSize; j++) {
				if (plain[plain.length - 1 - j] != paddedSize) {
					check = false;
					break;
				}
			}
	        if (!check) {
	            // This exception is caught just below, so the caller gets null, not an exception.
	            throw new BadPaddingException("Padded Size Incorrect");
	        }
	        
	        result = new String(plain, 0, plain.length - paddedSize, ISO_8859_1);

			return result;

		} catch (Exception e) {
			System.out.println("[Blowfish][decryptBlowfish] " + e.toString());
			return result;

		} finally {
			if (blowfish != null) blowfish.cleanUp();
		}
	}
	
	//AES ECBモード 暗号化
	public static byte[] encrypt(String _rawString, String _key) {

		byte[] result = null;

		try {
			// AES needs the key to encode to 16, 24 or 32 bytes; any other length makes init
			// throw, which ends in a null return.
			SecretKeySpec skeySpec = new SecretKeySpec(_key.getBytes(), ALGORITHM);

			String requestEncrypt = ALGORITHM + "/" + MODE + "/" + PADDING;
			Cipher cipher = Cipher.getInstance(requestEncrypt);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			// PKCS5 padding rounds up to the next multiple of 16 and always adds at least one
			// byte: 20 input bytes give 32, and 16 give 32.
			result = cipher.doFinal(_rawString.getBytes());

			return result;

		} catch (Exception e) {
			System.out.println("[encrypt] " + e.toString());
			return result;

		}
	}
	
	//AES ECBモード 復号化
	public static String decrypt(byte[] _encryptedBytes, String _key) {

		String result = null;

		try {
			SecretKeySpec skeySpec = new SecretKeySpec(_key.getBytes(), ALGORITHM);

			String requestDecrypt = ALGORITHM
					+ "/" + MODE + "/" + PADDING;
			Cipher cipher = Cipher.getInstance(requestDecrypt);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] dencrypted = cipher.doFinal(_encryptedBytes);

			// This uses the default charset so it matches the getBytes call in encrypt.
			result = new String(dencrypted);

			return result;

		} catch (Exception e) {
			System.out.println("[decrypt] " + e.toString());
			return result;

		}
	}

	// 暗号化テスト
	public void testEncrypt() throws Exception {
		// Round-trips a fixed mixed-script string with a fixed 16-byte key, using the same
		// transformation as encrypt and decrypt but none of their code.
		String txt = "123456!@#$%^&*()1234567890-=\\_+|[]{};':\",./<>?`~한글 어찌?＃─０＋（ava2s";
		String key = "0123456789abcdef";

		SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

		// 暗号化
		cipher.init(Cipher.ENCRYPT_MODE, keyspec);
		byte[] encrypted = cipher.doFinal(txt.getBytes());

		for (int i = 0; i < encrypted.length; i++) {
			System.out.printf("Encrypted[%d]=%d\n", i, encrypted[i]);
		}
		// This prints the array reference, not its contents.
		System.out.println("" + encrypted);

		// 複号化
		cipher.init(Cipher.DECRYPT_MODE, keyspec);
		byte[] decrypted = cipher.doFinal(encrypted);

		new String(decrypted);
		System.out.println(new String(decrypted));
	}
}
