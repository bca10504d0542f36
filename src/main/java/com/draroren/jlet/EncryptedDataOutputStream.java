/*
 * Encrypts a payload in place through the shared Jlet and builds the 14-byte header a reader needs
 * to decrypt it: magic id, plain length, a checksum and the master key rotated by that checksum.
 * Encrypt must run before getEncryptPacketHeader, because only Encrypt sets the length, checksum
 * and key fields.
 */
package com.draroren.jlet;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EncryptedDataOutputStream extends EzBlowfish {
	private int headerIdentifier;
	private int decryptedDataLength;
	private int encryptedDataLength;
	private short checksumValue;
	private int encryptionKey;

	private ByteArrayOutputStream byteArrayOS;
	private DataOutputStream dataOS;
	

	public EncryptedDataOutputStream(Jlet jlet) {
		super(jlet);

		byteArrayOS = new ByteArrayOutputStream();
		dataOS = new DataOutputStream(byteArrayOS);

		headerIdentifier = ENCRYPT_PACKET_MAGIC_ID;
	}

	public int Encrypt(byte[] writeArray, int writeLength) {
		super.Encrypt_Blowfish_Initialize();

		decryptedDataLength = writeLength;
		encryptedDataLength = super.Encrypt(writeArray, writeLength);

		// The checksum is taken after encryption over encryptedDataLength bytes, so it covers the
		// padded ciphertext rather than the plain input.
		this.checksumValue = EzChkSum(writeArray, encryptedDataLength);
		// Rotates the master key right by (unsigned checksum % 31) + 1 bits, a range of 1 to 31;
		// DecryptedDataIntputStream rotates left by the same amount to get it back.
		this.encryptionKey = ((getMasterKey() >>> ((sJlet.getValueOfUnsignedShort(checksumValue) % 31) + 1)) | (getMasterKey() << (32 - ((sJlet.getValueOfUnsignedShort(checksumValue) % 31) + 1))));

		return encryptedDataLength;
	}

	public byte[] getEncryptPacketHeader() {
		// The reset keeps bytes from earlier calls out of the returned array, so each call yields
		// exactly one header.
		byteArrayOS.reset();
		try {
			ByteBuffer intByteBuffer = ByteBuffer.wrap(new byte[ENCRYPT_PACKET_HEADER_LENGTH]);
			// Fields are written little-endian, matching the byte swap the reader performs.
			intByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			intByteBuffer.putInt(headerIdentifier);
			intByteBuffer.putInt(decryptedDataLength);
			intByteBuffer.putShort(checksumValue);
			intByteBuffer.putInt(encryptionKey);
			intByteBuffer.rewind();
			dataOS.write(intByteBuffer.array());
		} catch (Exception e) {
			Log.e("EzBlowfishEx", e.toString());
		}

		return byteArrayOS.toByteArray();
	}

	public int getEncryptedDataLength() {
		return encryptedDataLength;
	}

	public int getDecryptedDataLength() {
		// Returns -1 until Encrypt has run with a nonzero length.
		return this.decryptedDataLength == 0 ? -1 : this.decryptedDataLength;
	}

	public void destroy() {
		try {
			if (byteArrayOS != null) {
				byteArrayOS.close();
			}
		} catch (Exception e) {
			Log.e("EncryptedDataOutputStream.java", e.toString());
		} finally {
			byteArrayOS = null;
		}

		try {
			if (dataOS != null) {
				dataOS.close();
			}
		} catch (Exception e) {
			Log.e("EncryptedDataOutputStream.java", e.toString());
		} finally {
			dataOS = null;
		}

		super.destroy();
	}
}
