/*
 * Tests AutoUpdateApp against the local update service. One test offers a newer version and
 * follows it through the dialog, the download and the install intent. The other offers the same
 * version and expects no dialog.
 */
package com.ixrevex.maxtvplayback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.ixrevex.stubs.ServiceStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateAppTest {

    @After
    public void offerNone() {
        // Clears the offer after each test, so the next launch's background check finds nothing.
        ServiceStub.offer(0, null, null);
    }

    /**
     * Polls every 10 ms for up to 10 s, running the main looper between tries so that posted UI
     * work such as the dialog or a started activity can appear. Returns null on timeout.
     */
    static <T> T waitFor(Callable<T> found) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T value;
        while ((value = found.call()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            Host.idle();
        }
        return value;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "new build of the app".getBytes("UTF-8");
        // Code 2 must beat the installed build, whose name the dialog is expected to show as 1.0
        // beside the offered 1.1.
        ServiceStub.offer(2, "1.1", apk);
        MainActivity activity = Host.launch();
        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("1.0") && message.contains("1.1"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = waitFor(shadowOf(activity)::getNextStartedActivity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file named by the install intent must hold exactly the bytes that were served.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertFalse(AutoUpdateApp.pd.isShowing());
    }

    @Test
    public void noNewerVersionShowsNoDialog() throws Exception {
        // An equal code must not prompt. The sleep below gives the background check time to finish
        // before the looper runs.
        ServiceStub.offer(1, "1.0", new byte[1]);
        MainActivity activity = Host.launch();
        Host.waitForGuide(activity);
        Thread.sleep(500);
        Host.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
