/*
 * Parses the 14-byte header that comes before an encrypted packet. From it the code recovers the
 * Blowfish master key and sets up the shared Jlet, and Decrypt then runs over the payload.
 * readEncryptPacketHeader must be called first, because it sets the lengths and key that the
 * getters and Decrypt depend on.
 */
package com.draroren.jlet;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DecryptedDataIntputStream extends EzBlowfish {
	private int headerIdentifier;
	private int decryptedLength;
	private int encryptedDataLength;
	private short checksumValue;
	private int encryptionKey;
	private int readMasterKey;

	private ByteArrayInputStream byteArrayIS;
	private DataInputStream dataIS;

	public DecryptedDataIntputStream(Jlet jlet) {
		super(jlet);
	}

	public int getEncryptedDataLength() {
		return this.encryptedDataLength;
	}

	public void Decrypt(byte[] readArray, int readLength) {
		super.Decrypt(readArray, readLength);
	}

	

	public boolean readEncryptPacketHeader(byte[] readBuffer) {
		boolean result = false;

		byteArrayIS = new ByteArrayInputStream(readBuffer, 0, ENCRYPT_PACKET_HEADER_LENGTH);
		dataIS = new DataInputStream(byteArrayIS);

		try {
			ByteBuffer intByteBuffer = ByteBuffer.wrap(new byte[ENCRYPT_PACKET_HEADER_LENGTH]);
			intByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// DataInputStream reads big-endian, so writing into a little-endian buffer and reading
			// it back big-endian swaps the bytes of each field; the header fields are therefore
			// stored little-endian.
			intByteBuffer.putInt(dataIS.readInt());
			intByteBuffer.putInt(dataIS.readInt());
			intByteBuffer.putShort(dataIS.readShort());
			intByteBuffer.putInt(dataIS.readInt());
			intByteBuffer.rewind();
			intByteBuffer.order(ByteOrder.BIG_ENDIAN);

			headerIdentifier = intByteBuffer.getInt();
			decryptedLength = intByteBuffer.getInt();
			checksumValue = intByteBuffer.getShort();
			encryptionKey = intByteBuffer.getInt();

			dataIS.close();
			byteArrayIS.close();
		} catch (Exception e) {
			Log.e("Jlet", e.toString());
			return false;
		}

		encryptedDataLength = decryptedLength;
		// Pads the payload length up to the 8-byte Blowfish block: a decryptedLength of 13 gives
		// 13 % 8 = 5, so 16; a length of 16 stays 16.
		if (decryptedLength % 8 > 0) {
			encryptedDataLength += (8 - decryptedLength % 8);
		}

		if (headerIdentifier == ENCRYPT_PACKET_MAGIC_ID) {
			// Rotates the stored key left by (unsigned checksum % 31) + 1 bits, which is 1 to 31.
			// This undoes the right rotation done on the writing side; for example, a checksum of
			// 100 gives 100 % 31 + 1 = 8 bits.
			this.readMasterKey = ((encryptionKey << ((sJlet.getValueOfUnsignedShort(checksumValue) % 31) + 1)) | (encryptionKey >>> (32 - ((sJlet.getValueOfUnsignedShort(checksumValue) % 31) + 1))));
			super.Decrypt_Blowfish_Initialize(readMasterKey);

			result = true;
		}

		return result;
	}

	public int getDecryptedDataLength() {
		return this.decryptedLength;
	}

	public void destroy() {
		try {
			byteArrayIS.close();
			dataIS.close();
		} catch (Exception e) {
			Log.e("DecryptedDataInputStream.java", e.toString());
		} finally {
			byteArrayIS = null;
			dataIS = null;
		}

		super.destroy();
	}
}
