/*
 * Base for both stream classes. It holds the Jlet that does the Blowfish and checksum work, the
 * header constants and the master key. Encrypt rounds the returned length up to whole 8-byte
 * blocks, for example 13 to 16.
 */
package com.draroren.jlet;

import java.security.SecureRandom;
import java.util.Random;

public class EzBlowfish {
	public static final int ENCRYPT_PACKET_MAGIC_ID = 1162031691;
	public static final int ENCRYPT_PACKET_HEADER_LENGTH = 4 + 4 + 2 + 4;

	public Jlet sJlet;

	private int masterKey;

	public EzBlowfish(Jlet jlet) {
		sJlet = jlet;
	}

	public short EzChkSum(byte[] data, int length) {
		return sJlet.EzChkSum(data, length);
	}

	public int Encrypt(byte[] writeArray, int writeLength) {

		sJlet.BlowFishEncrypt(writeArray, writeLength);

		int encryptedLength = writeLength;
		if (encryptedLength % 8 > 0) {
			encryptedLength += (8 - encryptedLength % 8);
		}
		return encryptedLength;
	}

	public void Decrypt(byte[] readArray, int readLength) {

		sJlet.BlowFishDecrypt(readArray, readLength);
	}

	public int getMasterKey() {
		return masterKey;
	}

	public int getEncryptedDataLength() {
		return -1;
	}

	public void Encrypt_Blowfish_Initialize() {
		Random randomGenerator = new SecureRandom();
		// A key is drawn only while masterKey is not positive, so later calls reuse the same key.
		// If combining the two draws sets the sign bit, the loop draws again.
		while (masterKey <= 0) {
			masterKey = randomGenerator.nextInt();
			masterKey = (masterKey << 16) | randomGenerator.nextInt();
		}

		sJlet.EncryptBlowFishInitialize(masterKey);

	}

	public void Decrypt_Blowfish_Initialize(int masterKey) {

		this.masterKey = masterKey;
		sJlet.DecryptBlowFishInitialize(masterKey);

	}

	public void destroy() {
		sJlet = null;
	}
}
