package com.draroren.network;

import static com.draroren.EngineHost.awaitEngine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.draroren.EngineHost;
import com.draroren.jlet.Jlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12: a local socket plays the game server. The engine stand-in does no encryption, so the
 * body goes in clear after the 14-byte encryption header and the smartphone header.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketTest {

	private Jlet jlet;
	private ServerSocket server;

	@Before
	public void start() throws IOException {
		jlet = EngineHost.startJlet(new Intent()).get();
		TelephonyManager telephony = (TelephonyManager) jlet.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setLine1Number("01012345678");
		// The engine hands ports over as a short, so one from 32768 up arrives negative.
		for (int port = 41700; server == null; port++) {
			try {
				server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
			} catch (IOException taken) {
				if (port > 41900) throw taken;
			}
		}
	}

	@After
	public void stop() throws IOException {
		server.close();
	}

	private static ByteBuffer little(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** A reply as the server frames it: encryption header, 32-byte smartphone header, body. */
	private static byte[] reply(int magic, int mutableLength, byte[] body) {
		ByteBuffer header = ByteBuffer.allocate(32);
		header.put((byte) 0xFF).putInt(7 + 25 + body.length).putShort((short) mutableLength);
		header.put((byte) 0xF9).put((byte) 4).putInt(0x01020304);
		header.put((byte) 0xF6).put((byte) 4).putInt(1);
		header.put((byte) 0xF8).put((byte) 8).putLong(0);
		header.put((byte) 0xFA).put((byte) 1).put((byte) 0);
		ByteBuffer packet = little(14 + 32 + body.length);
		packet.putInt(magic).putInt(32 + body.length).putShort((short) 0).putInt(0);
		return packet.put(header.array()).put(body).array();
	}

	private void connect() throws Exception {
		assertEquals(0, jlet.netSocket(0, 0));
		assertEquals(0, jlet.netSocketConnect("127.0.0.1", (short) server.getLocalPort()));
		assertTrue(awaitEngine("ConnectCB(0)"));
	}

	@Test
	public void packetIsFramedForTheServerAndItsReplyIsReadBack() throws Exception {
		connect();
		Socket peer = server.accept();
		byte[] body = "HELLO-GAME".getBytes(StandardCharsets.US_ASCII);
		ByteBuffer out = ByteBuffer.wrap(body);
		assertEquals(-19, jlet.netSocketWrite(out));
		jlet.grpPostEvent(0, 24596, 0, 0);
		assertTrue(awaitEngine("SendCB(0)"));
		assertEquals(body.length, jlet.netSocketWrite(out));

		DataInputStream in = new DataInputStream(peer.getInputStream());
		ByteBuffer encryption = little(14);
		in.readFully(encryption.array());
		assertEquals(1162031691, encryption.getInt());
		int plainLength = encryption.getInt();
		byte[] packet = new byte[(plainLength + 7) / 8 * 8];
		in.readFully(packet);
		ByteBuffer smartphone = ByteBuffer.wrap(packet);
		assertEquals((byte) 0xFF, smartphone.get());
		assertEquals(plainLength, smartphone.getInt());
		int mutableLength = smartphone.getShort();
		assertEquals(plainLength - 7 - body.length, mutableLength);
		Map<Integer, byte[]> fields = new HashMap<>();
		while (smartphone.position() < 7 + mutableLength) {
			int type = smartphone.get() & 0xFF;
			byte[] value = new byte[smartphone.get()];
			smartphone.get(value);
			fields.put(type, value);
		}
		assertEquals("SKT", new String(fields.get(0xF0), StandardCharsets.US_ASCII));
		assertEquals(1126253345, ByteBuffer.wrap(fields.get(0xF1)).getInt());
		assertEquals("356938035643809", new String(fields.get(0xF2), StandardCharsets.US_ASCII));
		assertArrayEquals(new byte[] { 1, 0, 0, 0 }, fields.get(0xF6));
		assertEquals("ANDROID", new String(fields.get(0xFC), StandardCharsets.US_ASCII));
		assertEquals("1012345678", new String(fields.get(0xFE), StandardCharsets.US_ASCII));
		byte[] sent = new byte[body.length];
		smartphone.get(sent);
		assertArrayEquals(body, sent);

		OutputStream reply = peer.getOutputStream();
		reply.write(reply(1162031691, 25, "WORLD!!!".getBytes(StandardCharsets.US_ASCII)));
		reply.flush();
		ByteBuffer read = ByteBuffer.allocate(8);
		assertEquals(-19, jlet.netSocketRead(read));
		jlet.grpPostEvent(0, 24597, 0, 0);
		assertTrue(awaitEngine("ReadCB(0)"));
		assertEquals(8, jlet.netSocketRead(read));
		assertEquals("WORLD!!!", new String(read.array(), StandardCharsets.US_ASCII));
		assertTrue(EngineHost.engine().contains("BlowFishDecrypt(40)"));

		assertEquals(0, jlet.netSocketClose());
		assertTrue(awaitEngine("DisconnectCB(false)"));
		peer.close();
	}

	@Test
	public void replyWithoutTheEncryptionMagicFailsTheRead() throws Exception {
		connect();
		Socket peer = server.accept();
		peer.getOutputStream().write(reply(0x12345678, 25, new byte[8]));
		assertEquals(-19, jlet.netSocketRead(ByteBuffer.allocate(8)));
		jlet.grpPostEvent(0, 24597, 0, 0);
		assertTrue(awaitEngine("ReadCB(-1)"));
		peer.close();
	}

	@Test
	public void socketCallsFailWithoutASocketOrAServer() throws Exception {
		assertEquals(-2, jlet.netSocketConnect("127.0.0.1", (short) 20000));
		assertEquals(-2, jlet.netSocketWrite(ByteBuffer.allocate(1)));
		assertEquals(-2, jlet.netSocketRead(ByteBuffer.allocate(1)));
		assertEquals(-2, jlet.netSocketClose());
		jlet.netSocket(0, 0);
		int port = server.getLocalPort();
		server.close();
		assertEquals(-1, jlet.netSocketConnect("127.0.0.1", (short) port));
		assertEquals(-1, jlet.netSocketWrite(ByteBuffer.allocate(1)));
		server = new ServerSocket();
	}
}
