/*
 * Checks DownloadService from the intent that starts it to the install it opens. setUp starts the
 * service with a download URL extra and waits for one DownloadManager request. Each test then sets
 * that request's status and broadcasts download-complete, and looks for whether an install
 * activity was started.
 */
package com.lorlenix.wygamesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lorlenix.wygamesdk.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * This is only compared with the enqueued request's URI; the tests set each request's outcome
     * themselves.
     */
    private static final String URL = "http://127.0.0.1:8/files/game.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowDownloadManager downloads;

    /** The service started as the sidebar's download link starts it; the file lands in the Downloads folder. */
    @Before
    public void setUp() throws Exception {
        TestSupport.gameActivity();
        Intent intent = new Intent(app, DownloadService.class).putExtra("wy_key_download_url", URL);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request is awaited rather than read at once, since the service may enqueue it after
        // startCommand returns.
        TestSupport.await(() -> downloads.getRequestCount() == 1);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // External storage is pointed at the Downloads folder's parent, and a one-byte game.apk is
        // written there. This makes the file the install intent names, taken from the URL's last
        // segment, exist.
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
        Files.write(new File(dir, "game.apk").toPath(), new byte[]{1});
    }

    private void completeWith(int status) {
        shadowOf(downloads.getRequest(0)).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling the main looper lets the completion receiver run before the test looks for a
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theUrlIsEnqueuedAndItsCompletedDownloadStartsTheInstall() {
        assertEquals(URL, shadowOf(downloads.getRequest(0)).getUri().toString());

        completeWith(DownloadManager.STATUS_SUCCESSFUL);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared through a FileProvider whose authority is the package name plus
        // .fileprovider, with a read grant for the app that opens it.
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/game.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aFailedDownloadStartsNoInstall() {
        completeWith(DownloadManager.STATUS_FAILED);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aStickyRestartWithoutAnIntentStopsTheService() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // A null intent, as on a restart, carries no URL, so the service must stop itself.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
