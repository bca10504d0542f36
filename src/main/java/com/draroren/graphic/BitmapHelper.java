/*
 * Reads image sizes without decoding pixels, loads images downsampled or from a URL, rescales
 * bitmaps and writes them to files. The methods share no state and can be called in any order.
 * Failures mostly come back as values rather than exceptions: a size of 0 or -1, a null bitmap, or
 * a File that may not hold a valid image. createScaledBitmap is the exception, because it catches
 * nothing.
 */
package com.draroren.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class BitmapHelper {
	public static int getBitmapWidth(String fileName) {
		int mReturn = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// A bounds-only decode fills outWidth and outHeight; when the decode fails they are
			// set to -1, so 0 is returned only when an exception is thrown.
			Bitmap bm = BitmapFactory.decodeFile(fileName, options);
			// inJustDecodeBoundsではBitmapは生成されない
			if (bm != null) bm.recycle();
			mReturn = options.outWidth;
		} catch (Exception e) {
		}
		return mReturn;
	}
	public static int getBitmapHeight(String fileName) {
		int mReturn = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bm = BitmapFactory.decodeFile(fileName, options);
			// inJustDecodeBoundsではBitmapは生成されない
			if (bm != null) bm.recycle();
			mReturn = options.outHeight;
		} catch (Exception e) {
		}
		return mReturn;
	}
	public static Bitmap loadThumbBitmap(String fileName, int sample){
		Bitmap mReturn = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		// The decoder rounds the sample size down to a power of two: a 1000x800 image with 4 gives
		// 250x200, and with 3 (used as 2) it gives 500x400.
		option.inSampleSize = sample;
		mReturn = BitmapFactory.decodeFile(fileName, option);
		return mReturn;
	}

	/**
	 * The connection and the download run on the calling thread; an unreachable URL or undecodable
	 * data gives null.
	 */
	public static Bitmap loadBitmapFromUrl(String urlString) {
        URL url = null;
        BufferedInputStream bis = null;
        Bitmap mReturn = null;

        try {
            url = new URL(urlString);
            URLConnection conn = null;
            conn = url.openConnection();
            // HTTP接続を開く
            conn.connect();
            // BufferedInputStreamを使ってデータを取得
            bis = new BufferedInputStream(conn.getInputStream());
            mReturn = BitmapFactory.decodeStream(bis); // 読み込んだInputStreamからbitmapデータを作成

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) bis.close(); // すべてのデータを読み込んだ後にストリームを閉じる
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mReturn;
    }
	public static Bitmap createScaledBitmap(Bitmap source, int width, int height, boolean isAspect) {
	       
        int bWidth = source.getWidth();
        int bHeight = source.getHeight();
        int dstWid = 0;
        int dstHgt = 0;
 
        // With aspect kept, the smaller factor wins so the result fits inside the box: 400x200
        // into 100x100 gives scHgt 0.5 and scWid 0.25, so 0.25 is used, giving 100x50.
        float scHgt = (float)height / bHeight;
        float scWid = (float)width / bWidth;
 
        // Truncation can shrink a side to 0, and then createScaledBitmap throws, because this
        // method catches nothing.
        if (isAspect) {            /* 縦横比はキープ。 */
            if (scHgt < scWid) {
                dstWid = (int)(bWidth * scHgt);
                dstHgt = (int)(bHeight * scHgt);
            } else {
                dstWid = (int)(bWidth * scWid);
                dstHgt = (int)(bHeight * scWid);
            }
        } else {                    /* 縦横比を無視する */
            dstWid = width;
            dstHgt = height;
        }
 
        /* 出力用のBitmapを生成 */
        return Bitmap.createScaledBitmap(source, dstWid, dstHgt, true);
    }

	public static File saveBitmap(Bitmap objBitmap,
			Bitmap.CompressFormat compressFormat, int quality, String filePath) {
		File mReturn = new File(filePath);
		FileOutputStream fileOutputStream = null;
		try {
			// Deleting and recreating the file makes it start empty, so no bytes from an earlier,
			// longer image remain.
			if (mReturn.exists()) {
				mReturn.delete();
			}
			mReturn.createNewFile();
			fileOutputStream = new FileOutputStream(mReturn);
			// quality runs from 0 to 100 and is ignored by lossless formats such as PNG.
			objBitmap.compress(compressFormat, quality, fileOutputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is flushed and closed whether or not compress succeeded, and the File is
			// returned even if writing failed.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mReturn;
	}

}
