package com.draroren.global;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
	/**
	 * Every entry, folders included, lands under outDir. A file that is already there is replaced
	 * only when overwrite is set: unzipMainZip unzips once into a fresh files dir and passes false.
	 */
	public static void unzip(File zipFile, File outDir, boolean overwrite) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else if (overwrite || !target.exists()) {
					target.getParentFile().mkdirs();
					Global.copyFile(zis, target.getPath());
				}
			}
		} finally {
			zis.close();
		}
	}
}
