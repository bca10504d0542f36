/*
 * Exercises the wire format and helper code under Robolectric. It covers DataSendBuffer's byte
 * orders and string length prefixes, unpacking the main zip into the files directory, stream
 * copying and dip conversion. It also covers BitmapHelper's save, size, thumbnail, scaling and URL
 * loading. The URL case uses EngineHost's HTTP stub, whose responder hands back the PNG as an
 * ISO-8859-1 string.
 */
package com.draroren.global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.draroren.EngineHost;
import com.draroren.graphic.BitmapHelper;
import com.draroren.network.DataSendBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wire buffer, and the file, zip, size and bitmap helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	/**
	 * Truncates each int to a byte, so 0xFF becomes -1 and 0x80 becomes -128, which lets expected
	 * arrays be written in hex.
	 */
	private static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
		return out;
	}

	@Test
	public void wireBufferWritesEitherByteOrder() {
		DataSendBuffer big = new DataSendBuffer();
		big.WriteInt(0x11223344);
		big.WriteShort((short) 0x1234);
		// The default buffer writes the int and the short high byte first, but the unsigned int
		// comes out low byte first: 44 33 22 11.
		big.WriteUnsignedInt(0x11223344);
		big.WriteBoolean(true);
		assertArrayEquals(bytes(0x11, 0x22, 0x33, 0x44, 0x12, 0x34, 0x44, 0x33, 0x22, 0x11, 1), big.getBuffer());

		// With these flags, ints, shorts and doubles come out low byte first; 1.0 is
		// 0x3FF0000000000000 in IEEE 754, so its last two bytes are F0 3F.
		DataSendBuffer little = new DataSendBuffer(true, false);
		little.WriteInt(0x11223344);
		little.WriteShort((short) 0xFF80);
		little.WriteDouble(1.0);
		assertArrayEquals(bytes(0x44, 0x33, 0x22, 0x11, 0x80, 0xFF, 0, 0, 0, 0, 0, 0, 0xF0, 0x3F), little.getBuffer());

		// byteToInt reads big-endian. With 8 bytes only the last four count, which gives
		// 0x55667788, and a 3-byte array gives 0.
		assertEquals(0x11223344, big.byteToInt(bytes(0x11, 0x22, 0x33, 0x44)));
		assertEquals(0xFF80, big.byteToInt(bytes(0xFF, 0x80)));
		assertEquals(0x55667788, big.byteToInt(bytes(0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x88)));
		assertEquals(0, big.byteToInt(bytes(1, 2, 3)));
		big.Clear();
		assertEquals(0, big.getLength());
	}

	@Test
	public void wireBufferPrefixesStringsWithTheirByteLength() {
		DataSendBuffer buffer = new DataSendBuffer();
		assertTrue(buffer.WriteString("ab"));
		assertTrue(buffer.WriteString(""));
		assertFalse(buffer.WriteString(null));
		assertTrue(buffer.WriteString("x".repeat(300)));
		byte[] written = buffer.getBuffer();
		// Each string gets a 2-byte big-endian length: ab gives 0 2, the empty string gives 0 0,
		// and 300 gives 0x01 0x2C. The null string adds nothing, so the 8 bytes checked here are
		// followed by the 300 characters.
		assertArrayEquals(bytes(0, 2, 'a', 'b', 0, 0, 1, 0x2C), java.util.Arrays.copyOf(written, 8));
		assertEquals(8 + 300, written.length);
		assertFalse(buffer.WriteByteArray(null));
	}

	@Test
	public void mainZipIsUnpackedOnceIntoTheFilesDir() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Global.unzipMainZip(app);
		File files = app.getFilesDir();
		// After unpacking, main.bin and data/level1.txt sit in the files directory, and no
		// main.zip is left in the cache directory.
		assertArrayEquals(bytes(1, 2, 'm', 'a', 'i', 'n'), Files.readAllBytes(new File(files, "main.bin").toPath()));
		assertEquals("level one\n", new String(Files.readAllBytes(new File(files, "data/level1.txt").toPath()), StandardCharsets.US_ASCII));
		assertFalse(new File(app.getCacheDir(), "main.zip").exists());

		// A second unpack must not overwrite anything, so the file cut down to one byte keeps that
		// byte.
		Files.write(new File(files, "data/level1.txt").toPath(), bytes('x'));
		Global.unzipMainZip(app);
		assertArrayEquals(bytes('x'), Files.readAllBytes(new File(files, "data/level1.txt").toPath()));
	}

	@Test
	public void copyFileAndDipSizes() throws Exception {
		File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "copy.bin");
		Global.copyFile(new ByteArrayInputStream(new byte[3000]), target.getPath());
		assertEquals(3000, target.length());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		float density = activity.getResources().getDisplayMetrics().density;
		// The pixel size is 100 times the display density, truncated toward zero.
		assertEquals((int) (100 * density), Global.convertDipToPixel(activity, 100));
	}

	@Test
	public void bitmapsAreSavedMeasuredThumbnailedAndScaled() throws Exception {
		Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.GREEN);
		File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
		BitmapHelper.saveBitmap(source, Bitmap.CompressFormat.PNG, 100, png.getPath());
		assertEquals(40, BitmapHelper.getBitmapWidth(png.getPath()));
		assertEquals(20, BitmapHelper.getBitmapHeight(png.getPath()));
		// A path with no file reports -1 rather than throwing.
		assertEquals(-1, BitmapHelper.getBitmapWidth(png.getPath() + ".none"));

		Bitmap thumb = BitmapHelper.loadThumbBitmap(png.getPath(), 4);
		// A sample size of 4 decodes the 40-pixel width at a quarter, which gives 10.
		assertEquals(10, thumb.getWidth());
		assertEquals(Color.GREEN, thumb.getPixel(0, 0));

		Bitmap kept = BitmapHelper.createScaledBitmap(source, 30, 30, true);
		// Keeping the ratio fits the 40x20 source into 30x30 as 30x15; without it, the height is
		// stretched to 30.
		assertEquals(30, kept.getWidth());
		assertEquals(15, kept.getHeight());
		Bitmap stretched = BitmapHelper.createScaledBitmap(source, 30, 30, false);
		assertEquals(30, stretched.getHeight());

		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.PNG, 100, encoded);
		EngineHost.serveHttp();
		EngineHost.replyCharset = StandardCharsets.ISO_8859_1;
		// ISO-8859-1 maps each byte to one char and back, so the PNG bytes reach the client
		// unchanged.
		EngineHost.responder = request -> new String(encoded.toByteArray(), StandardCharsets.ISO_8859_1);
		assertEquals(40, BitmapHelper.loadBitmapFromUrl("http://image.example/shot.png").getWidth());
	}
}
