/*
 * Appends one line of text to a fixed log file on external storage, creating the directory if
 * needed; once the file exceeds 24000 bytes it is deleted and started empty, and every I/O failure
 * is swallowed.
 */
package com.taldatec.bridge.changdupay.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileLogger {
	public static void writeLog(String content) {
		File directory = new File("/sdcard/demotest/");
		if (directory.exists() || directory.mkdir()) {
			String fileName = "/sdcard/demotest/" + "log.txt";
			File file = new File(fileName);
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(file, "rw");
				// The size is checked before appending, so the file may end a little over the
				// limit until the next call recreates it.
				if (raf.length() > 24000) {
					raf.close();
					file.delete();
					raf = new RandomAccessFile(file, "rw");
				}
			} catch (Exception e) {
				return;
			}
			content += "\n";
			try {
				raf.seek(raf.length());
				raf.write(content.getBytes());
			} catch (IOException e) {
			}
			try {
				raf.close();
			} catch (IOException e) {
			}
		}
	}
}
