/*
 * Static process-level helpers: a directory purge, debug output, density-based pixel conversion, a
 * stream-to-file copy, a one-time unpack of a bundled zip, and a process exit. unzipMainZip chains
 * them: it copies the asset main.zip into the cache directory through copyFile, expands it into
 * the files directory with ZipUtils, then deletes the cached copy. Errors are printed or ignored,
 * never thrown to the caller.
 */
package com.draroren.global;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Global {
	/** スプライトファイルを削除
	 * */
	public static boolean removeSprFiles() {

		boolean mReturn = false;
		// Only direct children are deleted; a non-empty subdirectory stays, because File.delete
		// fails on it without throwing.
		String mPath = "/data/data/com.draroren.mugeta/files/v/";
		File dir = new File(mPath);
		try {
			String[] children = dir.list();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					String filename = children[i];
					File f = new File(mPath + filename);
					if (f.exists()) {
						f.delete();
					}
				}
			}
			// true only means nothing threw; a missing directory gives null children and still
			// returns true.
			mReturn = true;
		} catch (Exception e) {
		}

		return mReturn;
	}
	public static void printDebug(String str) {
		if (true) {
			System.out.println(str);
		}
	}
	
	/**
	 * DIP値からPixel値を計算
	 * 
	 * @param dip
	 */
	public static int convertDipToPixel(Activity activity, int dip) {
		float density = getDensity(activity);
		// The cast truncates toward zero: 10 dip at density 1.5 gives 15, and 3 dip at 1.5 gives
		// 4, not 5.
		return (int) (dip * density);
	}

	public static float getDensity(Activity activity) {
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.density;
	}
	
	//コピーする
    public static void copyFile(InputStream inputStream, String savepath) {

		int i;
		byte[] buffer = new byte[1024];
		FileOutputStream outputStream = null;
		try {
			// This overwrites any existing file; inputStream is left open for the caller to close,
			// as unzipMainZip does.
			outputStream = new FileOutputStream(savepath);
			while (true) {

				i = inputStream.read(buffer);
				// read returns -1 at end of stream, and a zero-byte read also ends the copy here.
				if (i <= 0) {
					break;
				}

				outputStream.write(buffer, 0, i);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
    
    //メインzipを展開する
    public static void unzipMainZip(Context context){
		File fileMainBin = new File(context.getFilesDir().getAbsolutePath() + "/main.bin");

		// main.bin marks a finished unpack, so this only stops repeat unpacks if the archive
		// yields main.bin.
		if(!fileMainBin.exists()){
			InputStream input = null;

			try {
				input = context.getAssets().open("main.zip");
			} catch (IOException e) {
				e.printStackTrace();
			}

			if(input != null){

				copyFile(input, context.getCacheDir().getPath() + "/main.zip");
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

		        String f = context.getCacheDir().getAbsolutePath() + "/main.zip";
		        String outdir = context.getFilesDir().getAbsolutePath();
		        try {
		        	ZipUtils.unzip(new File(f), new File(outdir), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
		        //main.zip削除
		        File fileToBeDeleted = new File(context.getCacheDir().getPath() + "/main.zip");
		        if(fileToBeDeleted.exists()){
		        	fileToBeDeleted.delete();
		        }
			}
		}

    }
    public static void exit() {
        // killProcess is reached only if System.exit returns without ending the process.
        try {
            // アプリ終了
            System.exit(0);
            // 自プロセスを強制終了
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
