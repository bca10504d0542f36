package net.sourceforge.blowfishj;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for BlowfishJ's BlowfishECB, which no registry serves. It does real Blowfish in ECB
 * mode over whole 8-byte blocks by handing the work to the JDK's "Blowfish/ECB/NoPadding".
 */
public class BlowfishECB {

	private SecretKeySpec m_key = null;

	public void initialize(byte[] key, int ofs, int len) {
		m_key = new SecretKeySpec(key, ofs, len, "Blowfish");
	}

	public int encrypt(byte[] inBuf, int inPos, byte[] outBuf, int outPos, int len) {
		return run(Cipher.ENCRYPT_MODE, inBuf, inPos, outBuf, outPos, len);
	}

	public int decrypt(byte[] inBuf, int inPos, byte[] outBuf, int outPos, int len) {
		return run(Cipher.DECRYPT_MODE, inBuf, inPos, outBuf, outPos, len);
	}

	public void cleanUp() {
		m_key = null;
	}

	private int run(int mode, byte[] inBuf, int inPos, byte[] outBuf, int outPos, int len) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(mode, m_key);
			return cipher.doFinal(inBuf, inPos, len - len % 8, outBuf, outPos);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
