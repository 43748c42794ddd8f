/*
 * Tests the remote's keys. Each test starts from a launched activity with its first guide loaded,
 * and press sends a key and then runs the looper so the reaction is visible to the next assert.
 * Covered are Back twice to quit, the player across pause and resume, D-pad focus moves that reset
 * the date bar, and full screen reached by clicking the playing programme. Full screen has a timed
 * info panel, OK to pause and resume, and Back to leave.
 */
package com.ixrevex.maxtvplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The remote's keys: Back, the D-pad and OK, and the full screen that they act on. */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Host.launch();
        Host.waitForGuide(activity);
    }

    void press(int keyCode) {
        // Only ACTION_DOWN is sent; no key-up follows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        Host.idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void backShowsTheQuitToastThenStopsReleasesAndCloses() {
        MediaPlayer player = activity.mediaPlayer;
        // The first Back only shows the quit text, which the check finds through FileMToast's
        // no_file_id field.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(activity.getString(R.string.quit_app), text(ShadowToast.getLatestToast().getView(), R.id.no_file_id));
        assertFalse(activity.isFinishing());
        // The second Back stops and releases the player (state END), clears the field and finishes
        // the activity.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(activity.mediaPlayer);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homePausesThePlayerUntilTheReturnAndClosingReleasesIt() {
        MediaPlayer player = activity.mediaPlayer;
        // Leaving the app must stop playback. Returning must resume the same player, and destroy
        // must release it.
        Host.controller.pause().stop();
        assertFalse(shadowOf(player).isReallyPlaying());
        Host.controller.restart().resume();
        assertTrue(shadowOf(player).isReallyPlaying());
        Host.controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void dpadMovesFocusBetweenTheListsAndLeavingTheGuideResetsTheDateBar() throws Exception {
        assertTrue(activity.tvList.isFocused());
        // A date other than 0 is chosen first, so the reset to 0 on leaving the guide can be seen.
        activity.dateSelect.setSelection(2);
        Host.waitForGuide(activity);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(activity.itemList.isFocused());
        assertEquals(2, activity.dateSelect.getSelectedItemPosition());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(activity.tvList.isFocused());
        assertEquals(0, activity.dateSelect.getSelectedItemPosition());
    }

    @Test
    public void playingProgrammeGoesFullScreenWithTheInfoThatClosesAfter3s() {
        // Row 6 is 焦点访谈, 19:31 to 19:45 in cctv1's schedule. The first click plays it, and a
        // second click on the playing row goes full screen.
        MainActivityTest.click(activity.itemList, 6);
        Host.idle();
        MainActivityTest.click(activity.itemList, 6);
        Host.idle();
        assertEquals(View.GONE, activity.lvMini.getVisibility());
        assertTrue(activity.mPop.isShowing());
        View info = activity.mPop.getContentView();
        assertEquals("焦点访谈", text(info, R.id.tv_tvname));
        assertEquals("CCTV-1 综合", text(info, R.id.tv_channelname));
        // 15:00, not 14:00: the start 19:31 rounds down to 19:30 and the end 19:45 stays, giving
        // 15 minutes.
        assertEquals("00:00/15:00", text(info, R.id.tv_time));
        // Two seconds of looper time move the clock to 00:02. One more second, three in all,
        // closes the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02/15:00", text(info, R.id.tv_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.mPop.isShowing());

        // The first OK only reopens the hidden info panel. The next OK pauses the player and shows
        // pausePop, and a third resumes it.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.mPop.isShowing());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(shadowOf(activity.mediaPlayer).isReallyPlaying());
        assertTrue(activity.pausePop.isShowing());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shadowOf(activity.mediaPlayer).isReallyPlaying());
        assertFalse(activity.pausePop.isShowing());

        // In full screen, Back only leaves full screen. The mini list returns, playback goes on
        // and the activity stays open.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, activity.lvMini.getVisibility());
        assertTrue(shadowOf(activity.mediaPlayer).isReallyPlaying());
        assertFalse(activity.isFinishing());
    }
}
