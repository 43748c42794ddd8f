/*
 * Launch and wait helpers shared by the Robolectric tests. launch starts the local services, makes
 * every media source report five minutes, and builds the app's launcher activity through its
 * lifecycle. waitForGuide and idle run the paused main looper, and dataSource reads the player's
 * address. controller keeps the last launch so that tests can drive pause, stop, restart and
 * destroy.
 */
package com.ixrevex.maxtvplayback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixrevex.stubs.ServiceStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The host's part under Robolectric: the stand-in services, what the player's media is, the launch. */
final class Host {
    /**
     * 5 × 60 × 1000 = 300000 ms. Idling the looper this long completes one segment.
     */
    static final int SEGMENT_MS = 5 * 60 * 1000;
    /** Drives the launched activity through its lifecycle. */
    static ActivityController<? extends Activity> controller;

    /** Starts the stand-in, makes every data source 5 minutes of media and launches the launcher activity. */
    static MainActivity launch() throws Exception {
        ServiceStub.start();
        // The second argument is a preparation delay of 0, so a prepared source is ready on the
        // next idle and completes exactly SEGMENT_MS later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SEGMENT_MS, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher is taken from the manifest, and the cast on return requires it to be
        // MainActivity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible in order.
        controller = Robolectric.buildActivity(launcher, launch).setup();
        return (MainActivity) controller.get();
    }

    /** Runs the main thread until the guide shows its rows or the failure text. */
    static void waitForGuide(MainActivity activity) throws InterruptedException {
        String loading = activity.getString(R.string.loading);
        long end = System.currentTimeMillis() + 10000;
        // Runs at least once and fails after 10 s. It stops as soon as the progress bar is hidden
        // or shows any text other than the loading text, such as the failure text.
        do {
            idle();
            Thread.sleep(10);
            assertTrue("guide still loading", System.currentTimeMillis() < end);
        } while (activity.itemProgressBar.getVisibility() == View.VISIBLE
                && loading.contentEquals(activity.itemProgressBar.getText()));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address that the player was last given. */
    static String dataSource(MainActivity activity) {
        // The shadow's data source object keeps the address in a private field named dataSource,
        // which is read by reflection.
        return ReflectionHelpers.getField(shadowOf(activity.mediaPlayer).getDataSource(), "dataSource");
    }
}
