/*
 * Drives a started Jlet through the calls the engine makes into it, checking both the return
 * values and the calls Jlet makes back to the engine. A new Jlet is started before each test, and
 * count() tallies entries in EngineHost's log of engine calls. The timer tests sleep and then call
 * idle() before counting, so a late or repeated firing would show. The other tests cover the
 * 400x240 RGB565 frame, PNG decoding to RGB565 and to an alpha mask, assets by id, files with
 * negative error codes, system properties, the store launch and dialing.
 */
package com.draroren.jlet;

import static com.draroren.EngineHost.engine;
import static com.draroren.EngineHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.draroren.BlastInfinity_Free.R;
import com.draroren.EngineHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** What Jlet serves the engine besides input. */
@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {

	private Jlet jlet;

	@Before
	public void start() {
		jlet = EngineHost.startJlet(new Intent()).get();
	}

	/**
	 * Counts exact matches only, so a timer that fired twice would count as 2.
	 */
	private int count(String call) {
		return Collections.frequency(engine(), call);
	}

	@Test
	public void timerFiresOnceAfterItsDelay() throws Exception {
		// Id 7 fires after 10 ms; the extra 100 ms wait shows that it fires only once and does not
		// repeat.
		jlet.knlSetTimer(7, 10);
		assertTrue(EngineHost.awaitEngine("timerClet(7)"));
		Thread.sleep(100);
		idle();
		assertEquals(1, count("timerClet(7)"));
	}

	@Test
	public void timerSetAgainReplacesTheFirstAndUnsetOneNeverFires() throws Exception {
		// Setting id 8 again with 10 ms replaces its 400 ms timer, so after 800 ms it has fired
		// once. Id 9 is unset before its 300 ms pass.
		jlet.knlSetTimer(8, 400);
		jlet.knlSetTimer(8, 10);
		jlet.knlSetTimer(9, 300);
		jlet.knlUnSetTimer(9);
		Thread.sleep(800);
		idle();
		assertEquals(1, count("timerClet(8)"));
		assertEquals(0, count("timerClet(9)"));
	}

	@Test
	public void flushedPixelsLandInTheGameBitmap() {
		// The frame is 400x240 pixels of two bytes each, written low byte first. Each pixel is
		// 0xF800, which is full red with no green or blue in RGB565.
		ByteBuffer pixels = ByteBuffer.allocate(400 * 240 * 2).order(ByteOrder.LITTLE_ENDIAN);
		while (pixels.hasRemaining()) pixels.putShort((short) 0xF800);
		pixels.rewind();
		jlet.flushBitmap(pixels);
		Bitmap screen = EngineHost.find(jlet.getWindow().getDecorView()).getScreen();
		// Both corners are checked, so the whole frame must be copied and not just its start.
		assertEquals(Color.RED, screen.getPixel(0, 0));
		assertEquals(Color.RED, screen.getPixel(399, 239));
	}

	private static byte[] png(Bitmap source) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	@Test
	public void pngBytesBecomeAnRgb565ImageAndBackAPixelBuffer() {
		Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLUE);
		source.setPixel(0, 0, Color.RED);
		byte[] bytes = png(source);

		// Decoding gives an RGB565 Bitmap. grpCreateImage returns its pixels as 3x2 pixels of 2
		// bytes each, which is 12 bytes: the red corner is 0xF800 and the blue pixel after it is
		// 0x001F.
		Object image = jlet.grpDecodeImage(ByteBuffer.wrap(bytes), 0, bytes.length);
		assertEquals(3, jlet.getBitmapWidth(image));
		assertEquals(2, jlet.getBitmapHeight(image));
		assertEquals(Bitmap.Config.RGB_565, ((Bitmap) image).getConfig());
		ByteBuffer buffer = (ByteBuffer) jlet.grpCreateImage(image);
		assertEquals(12, buffer.capacity());
		assertEquals((short) 0xF800, buffer.getShort(0));
		assertEquals((short) 0x001F, buffer.getShort(2));

		// An opaque image has no mask, and bytes that are no image decode to nothing.
		assertNull(jlet.grpDecodeMaskImage(ByteBuffer.wrap(bytes), 0, bytes.length));
		assertTrue(engine().contains("ConvertMask(6)"));
		assertNull(jlet.grpDecodeImage(ByteBuffer.wrap(new byte[] { 1, 2, 3 }), 0, 3));

		// A resource drawable keeps the bitmap it draws.
		Drawable drawable = jlet.getDrawableResource(R.drawable.notice, true);
		assertFalse(((BitmapDrawable) drawable).getBitmap().isRecycled());
	}

	@Test
	public void anImageWithClearPixelsGivesItsAlphaMask() {
		Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLUE);
		source.setPixel(1, 0, Color.TRANSPARENT);
		source.setPixel(2, 1, Color.argb(128, 0, 0, 255));
		byte[] bytes = png(source);
		ByteBuffer mask = (ByteBuffer) jlet.grpDecodeMaskImage(ByteBuffer.wrap(bytes), 0, bytes.length);
		byte[] alpha = new byte[6];
		mask.rewind();
		mask.get(alpha);
		// One alpha byte per pixel, in row order: index 1 is the clear pixel at (1,0), index 5 is
		// the half alpha at (2,1), and the rest are 255.
		assertArrayEquals(new byte[] { (byte) 255, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 128 }, alpha);
	}

	@Test
	public void assetsAreServedByIdAndAMissingOneIsNoEnt() {
		int id = jlet.knlGetResourceObjectID("hello.txt");
		// Asking again for the same name returns the same id.
		assertEquals(id, jlet.knlGetResourceObjectID("hello.txt"));
		int size = jlet.knlGetResourceObjectSize(id);
		assertEquals(15, size);
		ByteBuffer buffer = ByteBuffer.allocate(size);
		assertEquals(0, jlet.knlGetResourceObject(id, buffer, size));
		assertEquals("Hello, assets.\n", new String(buffer.array(), StandardCharsets.US_ASCII));
		// isAssetAvailable reads 1 here and turns to 0 once the missing asset has been looked up.
		assertEquals(1, jlet.isAssetAvailable());

		int missing = jlet.knlGetResourceObjectID("missing.bin");
		// A missing name still gets the next id; the -12 shows up only when its size or data is
		// asked for.
		assertEquals(id + 1, missing);
		assertEquals(-12, jlet.knlGetResourceObjectSize(missing));
		assertEquals(0, jlet.isAssetAvailable());
		assertEquals(-12, jlet.knlGetResourceObject(missing, ByteBuffer.allocate(4), 4));
		// An id that was never handed out, 99, gives the same -12.
		assertEquals(-12, jlet.knlGetResourceObjectSize(99));
	}

	@Test
	public void filesLiveUnderTheFilesDirWithWipiErrorCodes() {
		byte[] data = "save data".getBytes(StandardCharsets.US_ASCII);
		Object fd = jlet.fsOpen("save/slot1.dat", 4, 1);
		assertEquals(data.length, jlet.fsWrite(fd, ByteBuffer.wrap(data), data.length));
		// Origins 0, 1 and 2 count from the start, the current position and the end. That gives 5,
		// then 5+2=7, then the 9-byte end, then 9-4=5.
		assertEquals(5, jlet.fsSeek(fd, 5, 0));
		assertEquals(7, jlet.fsSeek(fd, 2, 1));
		assertEquals(data.length, jlet.fsSeek(fd, 0, 2));
		assertEquals(5, jlet.fsSeek(fd, -4, 2));
		ByteBuffer read = ByteBuffer.allocate(data.length);
		// Reading from offset 5 gives the four bytes of data.
		assertEquals(4, jlet.fsRead(fd, read, 4));
		assertEquals("data", new String(read.array(), 0, 4, StandardCharsets.US_ASCII));
		jlet.fsSeek(fd, 0, 0);
		read.clear();
		assertEquals(data.length, jlet.fsRead(fd, read, data.length));
		assertArrayEquals(data, read.array());
		assertEquals(0, jlet.fsClose(fd));
		assertTrue(new File(jlet.getFilesDir(), "save/slot1.dat").isFile());

		// fsFileAttri fills the state that fsFileSize and fsIsDirectory read, so those two report
		// on the path checked last: the 9-byte file, then the save folder.
		assertEquals(0, jlet.fsFileAttri("save/slot1.dat", 1));
		assertEquals(data.length, jlet.fsFileSize());
		assertFalse(jlet.fsIsDirectory());
		assertEquals(0, jlet.fsFileAttri("save", 1));
		assertTrue(jlet.fsIsDirectory());
		// A missing path gives -1 here, while fsIsExist gives -12 for the same path.
		assertEquals(-1, jlet.fsFileAttri("save/none.dat", 1));

		assertEquals(-1, jlet.fsOpen("save/none.dat", 1, 1));
		// A null descriptor is refused with -2.
		assertEquals(-2, jlet.fsRead(null, read, 1));
		assertEquals(0, jlet.fsIsExist("save/slot1.dat", 1));
		assertEquals(-12, jlet.fsIsExist("save/none.dat", 1));

		ByteBuffer list = ByteBuffer.allocate(32);
		assertEquals(0, jlet.fsList("save", list, 0));
		// The name comes back as zero-terminated bytes; slot1.dat is the only file in save at this
		// point.
		assertEquals("slot1.dat\0\0", new String(list.array(), 0, 11, StandardCharsets.US_ASCII));
		assertEquals(-12, jlet.fsList("none", list, 0));

		jlet.fsClose(jlet.fsOpen("save/slot2.dat", 4, 1));
		// Rename refuses an existing target with -5 and a missing source with -12. After that,
		// slot1 moves to slot3, which can be removed once and then reports -12.
		assertEquals(-5, jlet.fsRename("save/slot1.dat", "save/slot2.dat", 1));
		assertEquals(-12, jlet.fsRename("save/none.dat", "save/slot3.dat", 1));
		assertEquals(0, jlet.fsRename("save/slot1.dat", "save/slot3.dat", 1));
		assertEquals(0, jlet.fsRemove("save/slot3.dat"));
		assertEquals(-12, jlet.fsRemove("save/slot3.dat"));

		assertEquals(0, jlet.fsMkDir("maps"));
		// Making a folder that already exists gives -1, and removing one that is already gone
		// gives -12.
		assertEquals(-1, jlet.fsMkDir("maps"));
		assertEquals(0, jlet.fsRmDir("maps"));
		assertEquals(-12, jlet.fsRmDir("maps"));

		// A new file's missing folders are made, on internal and external storage.
		assertEquals(0, jlet.fsClose(jlet.fsOpen("deep/er/slot.dat", 4, 1)));
		assertTrue(new File(jlet.getFilesDir(), "deep/er/slot.dat").isFile());
		assertEquals(0, jlet.fsClose(jlet.fsOpen("game/save/slot.dat", 4, 0)));
		assertEquals(0, jlet.fsIsExist("game/save/slot.dat", 0));
	}

	/**
	 * Only the bytes up to the buffer's position are read back, so the property must be written by
	 * advancing the position.
	 */
	private String property(String name) {
		ByteBuffer buffer = ByteBuffer.allocate(32);
		jlet.knlGetSystemProperty(name, buffer);
		return new String(buffer.array(), 0, buffer.position(), StandardCharsets.US_ASCII);
	}

	@Test
	public void systemPropertiesDescribeThePhone() {
		assertEquals("WIPI1.2", property("WIPISTANDARDVERSION"));
		// With no line number set, the number reads as eleven zeros; once a number is set, its
		// leading +82 is replaced by 0.
		assertEquals("00000000000", property("PHONENUMBER"));
		TelephonyManager telephony = (TelephonyManager) jlet.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("+821012345678");
		assertEquals("01012345678", property("PHONENUMBER"));
		assertEquals(android.os.Build.MODEL, property("PHONEMODEL"));
		assertEquals("W", property("CURRENTCH"));
		assertEquals("35", property("PLATFORMVERSION"));
		// An unknown name writes nothing, which leaves an empty string.
		assertEquals("", property("UNKNOWN"));
		// Free memory must be positive and no more than the total, and the current time must be
		// within a second of the system clock.
		assertTrue(jlet.knlGetFreeMemory() > 0 && jlet.knlGetFreeMemory() <= jlet.knlGetTotalMemory());
		assertTrue(Math.abs(jlet.knlCurrentTime() - System.currentTimeMillis()) < 1000);
	}

	@Test
	public void tStoreOpensOnlyWhenInstalled() {
		// Without the store package, no activity starts and a message is logged under the
		// [Jlet.java] tag.
		jlet.CallTStore("0000123456", 10);
		assertNull(shadowOf(jlet).getNextStartedActivity());
		assertTrue(ShadowLog.getLogsForTag("[Jlet.java]").stream().anyMatch(l -> l.msg.contains("Tstore not installed")));

		PackageInfo store = new PackageInfo();
		store.packageName = "com.skt.skaf.A000Z00040";
		store.applicationInfo = new android.content.pm.ApplicationInfo();
		store.applicationInfo.packageName = store.packageName;
		// The package is given a MAIN/LAUNCHER activity, and the launch intent is expected to name
		// exactly that component.
		shadowOf(jlet.getPackageManager()).installPackage(store);
		ComponentName main = new ComponentName(store.packageName, store.packageName + ".A000Z00040");
		shadowOf(jlet.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(jlet.getPackageManager()).addIntentFilterForActivity(main, launcher);

		jlet.CallTStore("0000123456", 10);
		Intent intent = shadowOf(jlet).getNextStartedActivity();
		assertEquals("COLLAB_ACTION", intent.getAction());
		assertEquals(main, intent.getComponent());
		// The product id goes into the URI extra as the ASCII bytes of PRODUCT_VIEW/id/0.
		assertEquals("PRODUCT_VIEW/0000123456/0", new String(intent.getByteArrayExtra("com.skt.skaf.COL.URI"), StandardCharsets.US_ASCII));
	}

	@Test
	public void phoneCallDialsTheNumber() {
		// The number arrives as ASCII bytes, is dialed at once with ACTION_CALL, and the call
		// returns 0.
		assertEquals(0, jlet.phnCallPlace(ByteBuffer.wrap("0101234567".getBytes(StandardCharsets.US_ASCII))));
		Intent intent = shadowOf(jlet).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals(Uri.parse("tel:0101234567"), intent.getData());
	}
}
