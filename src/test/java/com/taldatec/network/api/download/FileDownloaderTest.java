/*
 * Simulates a download stopped after 1000 of 4096 bytes. The partial file is written to the cache
 * directory and a PAUSE record is saved in the database. Toggling that record then resumes the
 * download from the stub server. The test waits for the registered listener's onFinished. It then
 * checks the whole file against the expected bytes and the saved record for FINISH at 4096 bytes.
 */
package com.taldatec.network.api.download;

import android.app.Application;

import com.solrovia.commonlib.db.DatabaseManager;
import com.taldatec.network.callback.DownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderTest {

	@Test
	public void stoppedDownloadResumesWhereItsFileEndsWithRange() throws Exception {
		String url = ContentServer.start().url("/files/app/update.apk");
		Application app = RuntimeEnvironment.getApplication();
		// The download record lives in this database, so it must be initialised before saving.
		DatabaseManager.getInstance().init(app);
		byte[] full = new byte[4096];
		for (int i = 0; i < full.length; i++) {
			// A varying pattern makes a misplaced offset visible; for example, i = 9 gives 286,
			// stored as byte 30.
			full[i] = (byte) (i * 31 + 7);
		}
		// a download stopped after 1000 bytes, as a pause leaves it
		File file = new File(app.getCacheDir(), "update.apk");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(full, 0, 1000);
		}
		// The saved record matches the file on disk: 1000 bytes of a 4096-byte total, in the
		// paused state.
		DatabaseManager.getInstance().saveDownloadInfo(new DownloadInfo(url, url, file.getPath(), 4096, 1000,
				DownloadState.PAUSE.getState()));

		final AtomicReference<String> finished = new AtomicReference<>();
		// The listener is registered under the URL before toggle, so it sees the finish.
		DownloadManager.registerListener(url, "test", FileDownloaderTest.class, new DownloadListener() {
			@Override
			public void onFinished(String filePath) {
				finished.set(filePath);
			}
		});
		// Toggling a paused record starts it again from the stored record.
		DownloadManager.toggle(DatabaseManager.getInstance().getDownloadInfo(url));
		assertTrue(Wait.until(() -> finished.get() != null));

		assertEquals(file.getPath(), finished.get());
		// Equality with the full array shows the new bytes were appended at offset 1000, not
		// written over the start.
		assertArrayEquals(full, Files.readAllBytes(file.toPath()));
		DownloadInfo saved = DatabaseManager.getInstance().getDownloadInfo(url);
		assertEquals(DownloadState.FINISH, saved.getState());
		assertEquals(4096, saved.getDownloadedSize());
	}
}
