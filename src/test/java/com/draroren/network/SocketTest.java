/*
 * Drives the Jlet's socket calls against a loopback ServerSocket that acts as the game server, and
 * checks both the bytes on the wire and the callbacks the engine records. Each test starts with a
 * new Jlet that has a faked device id and line number, and with a listener bound to the first free
 * port from 41700. Writes and reads take two steps: the first call answers -19 while the work is
 * pending, an event posted through grpPostEvent lets the engine finish it, and the same call then
 * returns the byte count. The reply and packet helpers build and take apart frames as the server
 * sees them.
 */
package com.draroren.network;

import static com.draroren.EngineHost.awaitEngine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A local socket plays the game server. The engine stand-in does no encryption, so the
 * body goes in clear after the 14-byte encryption header and the smartphone header.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketTest {

	private Jlet jlet;
	private TelephonyManager telephony;
	private ServerSocket server;

	@Before
	public void start() throws IOException {
		jlet = EngineHost.startJlet(new Intent()).get();
		telephony = (TelephonyManager) jlet.getSystemService(Context.TELEPHONY_SERVICE);
		// These values come back as fields 0xF2 and 0xFE of the header that the first test parses.
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setLine1Number("01012345678");
		// The engine hands ports over as a short, so one from 32768 up arrives negative.
		for (int port = 41700; server == null; port++) {
			try {
				server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
			} catch (IOException taken) {
				// A taken port moves the loop on, so ports 41700 to 41901 are tried before the
				// last failure is rethrown.
				if (port > 41900) throw taken;
			}
		}
	}

	@After
	public void stop() throws IOException {
		// The last test leaves an unbound socket in this field, so this close still has a socket
		// to act on.
		server.close();
	}

	private static ByteBuffer little(int size) {
		// The encryption header is little-endian, while the smartphone header uses ByteBuffer's
		// default big-endian order.
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** A reply as the server frames it: encryption header, 32-byte smartphone header, body. */
	private static byte[] reply(int magic, int mutableLength, byte[] body) {
		ByteBuffer header = ByteBuffer.allocate(32);
		// The total length counts the 7 fixed bytes, the 25 field bytes below and the body. The
		// mutable length is passed in, and 25 gives a well-formed reply.
		header.put((byte) 0xFF).putInt(7 + 25 + body.length).putShort((short) mutableLength);
		// Each field is a type, a length byte and a value. 6 + 6 + 10 + 3 bytes make the 25
		// mutable bytes, and with the 7 fixed bytes they give the 32-byte header.
		header.put((byte) 0xF9).put((byte) 4).putInt(0x01020304);
		header.put((byte) 0xF6).put((byte) 4).putInt(1);
		header.put((byte) 0xF8).put((byte) 8).putLong(0);
		header.put((byte) 0xFA).put((byte) 1).put((byte) 0);
		ByteBuffer packet = little(14 + 32 + body.length);
		// The plain length is header plus body. For the eight-byte reply below it is 32 + 8 = 40,
		// the size the engine later reports decrypting.
		packet.putInt(magic).putInt(32 + body.length).putShort((short) 0).putInt(0);
		return packet.put(header.array()).put(body).array();
	}

	/** Reads one packet as the server gets it: its plain bytes, after the encryption header. */
	private static byte[] packet(DataInputStream in) throws IOException {
		ByteBuffer encryption = little(14);
		in.readFully(encryption.array());
		// Every engine packet must start with this magic. The six header bytes after the plain
		// length are read but not checked.
		assertEquals(1162031691, encryption.getInt());
		int plainLength = encryption.getInt();
		// The encrypted part comes in whole 8-byte blocks, so a plain length of 2044 reads 2048
		// bytes, and the copy drops the padding.
		byte[] packet = new byte[(plainLength + 7) / 8 * 8];
		in.readFully(packet);
		return Arrays.copyOf(packet, plainLength);
	}

	/** Writes a packet as the engine does: a pending Write, the send event, then the result. */
	private void send(byte[] body) throws Exception {
		// SendCB(0) entries pile up in the engine's call list, so the count before this send is
		// what the wait compares against.
		int sent = Collections.frequency(EngineHost.engine(), "SendCB(0)");
		assertEquals(-19, jlet.netSocketWrite(ByteBuffer.wrap(body)));
		jlet.grpPostEvent(0, 24596, 0, 0);
		// The wait lasts up to 500 rounds of 10 ms, about five seconds, and idles the engine each
		// round until a new SendCB(0) appears.
		for (int i = 0; i < 500 && Collections.frequency(EngineHost.engine(), "SendCB(0)") == sent; i++) {
			EngineHost.idle();
			Thread.sleep(10);
		}
		// After the callback, repeating the same write returns the number of bytes sent.
		assertEquals(body.length, jlet.netSocketWrite(ByteBuffer.wrap(body)));
	}

	private void connect() throws Exception {
		// netSocket must come first; without it every socket call answers -2, as the last test
		// shows.
		assertEquals(0, jlet.netSocket(0, 0));
		assertEquals(0, jlet.netSocketConnect("127.0.0.1", (short) server.getLocalPort()));
		// Connect answers 0 at once, and ConnectCB(0) marks the finished connection.
		assertTrue(awaitEngine("ConnectCB(0)"));
	}

	@Test
	public void packetIsFramedForTheServerAndItsReplyIsReadBack() throws Exception {
		connect();
		Socket peer = server.accept();
		byte[] body = "HELLO-GAME".getBytes(StandardCharsets.US_ASCII);
		send(body);

		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] packet = packet(in);
		int plainLength = packet.length;
		ByteBuffer smartphone = ByteBuffer.wrap(packet);
		assertEquals((byte) 0xFF, smartphone.get());
		assertEquals(plainLength, smartphone.getInt());
		int mutableLength = smartphone.getShort();
		// The mutable length covers everything between the 7 fixed bytes and the body.
		assertEquals(plainLength - 7 - body.length, mutableLength);
		Map<Integer, byte[]> fields = new HashMap<>();
		// Fields are read until the mutable part ends. If a type repeated, only its last value
		// would be kept.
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
		// The line number set as 01012345678 is expected without its leading zero.
		assertEquals("1012345678", new String(fields.get(0xFE), StandardCharsets.US_ASCII));
		byte[] sent = new byte[body.length];
		smartphone.get(sent);
		assertArrayEquals(body, sent);

		// A packet that fills the 2048-byte buffer once padded is still encrypted and framed.
		byte[] large = new byte[2044 - (plainLength - body.length)];
		Arrays.fill(large, (byte) 'L');
		send(large);
		packet = packet(in);
		assertEquals(2044, packet.length);
		assertArrayEquals(large, Arrays.copyOfRange(packet, 2044 - large.length, 2044));

		OutputStream reply = peer.getOutputStream();
		reply.write(reply(1162031691, 25, "WORLD!!!".getBytes(StandardCharsets.US_ASCII)));
		reply.flush();
		ByteBuffer read = ByteBuffer.allocate(8);
		// The read follows the same two steps as a send: -19 first, then event 24597 and
		// ReadCB(0), and then the same read returns the 8 body bytes.
		assertEquals(-19, jlet.netSocketRead(read));
		jlet.grpPostEvent(0, 24597, 0, 0);
		assertTrue(awaitEngine("ReadCB(0)"));
		assertEquals(8, jlet.netSocketRead(read));
		assertEquals("WORLD!!!", new String(read.array(), StandardCharsets.US_ASCII));
		// 40 is the reply's plain length, 32 header bytes plus 8 body bytes.
		assertTrue(EngineHost.engine().contains("BlowFishDecrypt(40)"));

		// A packet still waiting when the socket closes is not sent on the next connection.
		assertEquals(-19, jlet.netSocketWrite(ByteBuffer.wrap("STALE".getBytes(StandardCharsets.US_ASCII))));
		assertEquals(0, jlet.netSocketClose());
		assertTrue(awaitEngine("DisconnectCB(false)"));
		peer.close();
		// netSocket is not called again: the reconnect reuses the socket.
		assertEquals(0, jlet.netSocketConnect("127.0.0.1", (short) server.getLocalPort()));
		peer = server.accept();
		send("FRESH".getBytes(StandardCharsets.US_ASCII));
		packet = packet(new DataInputStream(peer.getInputStream()));
		// The first packet on the new connection carries FRESH as its body.
		assertEquals("FRESH", new String(packet, packet.length - 5, 5, StandardCharsets.US_ASCII));
		peer.close();
	}

	@Test
	public void finishingOrDestroyingEndsTheWorkerThreads() throws Exception {
		for (boolean destroy : new boolean[] { false, true }) {
			// The socket class is driven directly, once ended by finishNetworkFlow and once by
			// destroy.
			DrarorenSocket socket = new DrarorenSocket(jlet);
			assertEquals(0, socket.Connect("127.0.0.1", server.getLocalPort()));
			server.accept().close();
			// Threads alive before the write are recorded, so the thread the write starts can be
			// told apart.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			assertEquals(-19, socket.Write(ByteBuffer.allocate(4)));
			List<Thread> workers = new ArrayList<>();
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Worker threads are matched by class name, which begins with the socket class's
				// name.
				if (!before.contains(thread) && thread.getClass().getName().startsWith(DrarorenSocket.class.getName())) workers.add(thread);
			}
			assertEquals(1, workers.size());
			// The reader was never started.
			if (destroy) socket.destroy();
			else assertTrue(socket.finishNetworkFlow());
			workers.get(0).join(2000);
			assertFalse(workers.get(0).isAlive());
		}
	}

	@Test
	public void replyWithoutTheEncryptionMagicFailsTheRead() throws Exception {
		connect();
		Socket peer = server.accept();
		// The header is well formed; only the leading magic differs.
		peer.getOutputStream().write(reply(0x12345678, 25, new byte[8]));
		assertEquals(-19, jlet.netSocketRead(ByteBuffer.allocate(8)));
		jlet.grpPostEvent(0, 24597, 0, 0);
		// A bad magic shows up as ReadCB(-1) after the read event, not as a return value.
		assertTrue(awaitEngine("ReadCB(-1)"));
		peer.close();
	}

	@Test
	public void socketCallsFailWithoutASocketOrAServer() throws Exception {
		assertEquals(-2, jlet.netSocketConnect("127.0.0.1", (short) 20000));
		assertEquals(-2, jlet.netSocketWrite(ByteBuffer.allocate(1)));
		assertEquals(-2, jlet.netSocketRead(ByteBuffer.allocate(1)));
		assertEquals(-2, jlet.netSocketClose());
		// A phone without telephony has no device id.
		shadowOf(telephony).setDeviceId(null);
		// A null device id does not stop the socket from being created.
		assertEquals(0, jlet.netSocket(0, 0));
		int port = server.getLocalPort();
		server.close();
		// With the listener closed, connect fails with -1, and so does a write on the unconnected
		// socket.
		assertEquals(-1, jlet.netSocketConnect("127.0.0.1", (short) port));
		assertEquals(-1, jlet.netSocketWrite(ByteBuffer.allocate(1)));
		server = new ServerSocket();
	}
}
