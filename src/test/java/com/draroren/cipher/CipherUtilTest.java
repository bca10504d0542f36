/*
 * Checks both ciphers in CipherUtil by round trips. AES output, as Base64, must hide the plaintext
 * and decrypt back with the same key, and it must give null for a wrong key or for input that
 * isn't Base64. Blowfish output must fill whole 8-byte blocks and decrypt back, and it must give
 * null for a wrong key or damaged padding.
 */
package com.draroren.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AES with Base64, and Blowfish ECB with its padding. */
@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {

	/**
	 * Sixteen ASCII characters make a 16-byte key, the size AES-128 takes.
	 */
	private static final String KEY = "0123456789abcdef";

	@Test
	public void aesTextSurvivesABase64RoundTrip() {
		String sent = "{\"user_NO\":\"한글 1234\"}";
		String base64 = CipherUtil.encryptToBase64(sent, KEY);
		assertFalse(base64.contains("user_NO"));
		assertEquals(sent, CipherUtil.decryptFromBase64(base64, KEY));
		assertNull(CipherUtil.decryptFromBase64(base64, "fedcba9876543210"));
		assertNull(CipherUtil.decryptFromBase64("not base64!", KEY));
	}

	@Test
	public void blowfishPadsToWholeBlocksAndRoundTrips() {
		byte[] encrypted = CipherUtil.encryptBlowfish("secret-text", "key12345");
		// The 11 bytes of secret-text are padded up to two 8-byte blocks, which gives 16.
		assertEquals(16, encrypted.length);
		assertEquals("secret-text", CipherUtil.decryptBlowfish(encrypted, "key12345"));
		// Eight characters take a whole block of padding.
		assertEquals(16, CipherUtil.encryptBlowfish("12345678", "key12345").length);
		assertEquals("12345678", CipherUtil.decryptBlowfish(CipherUtil.encryptBlowfish("12345678", "key12345"), "key12345"));
	}

	@Test
	public void blowfishWithAWrongKeyOrBadPaddingGivesNull() {
		byte[] encrypted = CipherUtil.encryptBlowfish("secret-text", "key12345");
		assertNull(CipherUtil.decryptBlowfish(encrypted, "wrong-key"));
		byte[] tampered = encrypted.clone();
		// Changing the last byte garbles the final decrypted block, where the padding sits, so the
		// padding check fails.
		tampered[15] ^= 0x55;
		assertNull(CipherUtil.decryptBlowfish(tampered, "key12345"));
	}
}
