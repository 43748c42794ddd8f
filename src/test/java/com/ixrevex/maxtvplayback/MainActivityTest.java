/*
 * Main-screen tests against the fixed schedules of the local guide service. They cover the launch
 * state, choosing a channel, a date and a programme, segment advance and retry, the options menu
 * and a channel without a guide. Each test starts after the first guide has loaded, and click and
 * row are shared with KeysTest.
 */
package com.ixrevex.maxtvplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixrevex.bean.TVItemVO;
import com.ixrevex.stubs.ServiceStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of every segment address. The channel code, date, hour and a three-digit segment
     * number follow it, as the expected values below show.
     */
    static final String SOURCE = "http://cntv.soooner.com/flash/live_back/nettv_";
    MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Host.launch();
        Host.waitForGuide(activity);
    }

    static void click(AdapterView<?> list, int position) {
        // Uses the visible child at the same index, so it assumes the list is scrolled to its
        // first row.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    static TVItemVO row(AdapterView<?> list, int position) {
        return (TVItemVO) list.getAdapter().getItem(position);
    }

    @Test
    public void startShowsChannelsAndDatesAndPlaysTheFirstProgramme() {
        // Four channels are listed, although the guide service schedules only three of them.
        assertEquals(4, activity.tvList.getAdapter().getCount());
        assertEquals("CCTV-1 综合", ((TextView) activity.tvList.getChildAt(0).findViewById(R.id.tv_name)).getText());
        // 30 dates, newest first: today at index 0 back to 29 days ago at index 29.
        assertEquals(30, activity.timelist.size());
        assertTrue(activity.timelist.get(0).startsWith(LocalDate.now().toString()));
        assertTrue(activity.timelist.get(29).startsWith(LocalDate.now().minusDays(29).toString()));
        // cctv1's 8 programmes load, and playback starts at the first one, 00:00, as hour 00
        // segment 001.
        assertEquals(8, activity.itemList.getAdapter().getCount());
        assertEquals("今日说法", row(activity.itemList, 0).getTitle());
        assertEquals(SOURCE + "cctv1/cctv1-" + LocalDate.now() + "-00-001.mp4", Host.dataSource(activity));
        assertTrue(shadowOf(activity.mediaPlayer).isReallyPlaying());
    }

    @Test
    public void channelClickLoadsThatChannelsGuideForToday() throws Exception {
        click(activity.tvList, 1);
        Host.waitForGuide(activity);
        assertEquals(4, activity.itemList.getAdapter().getCount());
        assertEquals("经济信息联播", row(activity.itemList, 0).getTitle());
        assertEquals(LocalDate.now() + " 00:00", row(activity.itemList, 0).getTime());
    }

    @Test
    public void aGuideThatArrivesAfterALaterChoiceIsDropped() throws Exception {
        // cctv2's guide request is held until the cctv5 choice has shown. When cctv2's guide
        // finally arrives, it must replace neither the rows nor tvitemlist, where 篮球公园 is cctv5's
        // second programme.
        CountDownLatch slow = new CountDownLatch(1);
        ServiceStub.HELD.put("cctv2", slow);
        try {
            click(activity.tvList, 1);
            click(activity.tvList, 2);
            Host.waitForGuide(activity);
        } finally {
            slow.countDown();
            ServiceStub.HELD.remove("cctv2");
        }
        // Gives the released cctv2 reply time to arrive before the looper runs.
        Thread.sleep(1000);
        Host.idle();
        assertEquals("体育新闻", row(activity.itemList, 0).getTitle());
        assertEquals("篮球公园", activity.tvitemlist.get(1).getTitle());
    }

    @Test
    public void dateSelectionLoadsThatDayAndMovesTheFocusMark() throws Exception {
        // Kept so the test can check that today's focus mark is cleared after moving.
        View today = activity.dateSelect.getSelectedView();
        activity.dateSelect.setSelection(3);
        Host.waitForGuide(activity);
        // Position 3 is three days back, and its first programme starts at midnight.
        assertEquals(LocalDate.now().minusDays(3) + " 00:00", row(activity.itemList, 0).getTime());
        assertEquals(View.VISIBLE, activity.dateSelect.getSelectedView().findViewById(R.id.data_focus).getVisibility());
        assertEquals(View.INVISIBLE, today.findViewById(R.id.data_focus).getVisibility());
    }

    @Test
    public void programmeClickPlaysItsFirstSegmentAndMovesThePlayingMark() {
        // Row 3 is 新闻30分 at 12:00, so the address takes hour 12 and segment 001.
        click(activity.itemList, 3);
        Host.idle();
        assertEquals(SOURCE + "cctv1/cctv1-" + LocalDate.now() + "-12-001.mp4", Host.dataSource(activity));
        assertEquals(View.VISIBLE, activity.itemList.getChildAt(3).findViewById(R.id.tv_playing).getVisibility());
        assertTrue(activity.itemList.getChildAt(0).findViewById(R.id.tv_playing).getVisibility() != View.VISIBLE);
        String details = activity.mPlayerDetails.getText().toString();
        // The details must show the channel name, the title and a date written as MM月dd日/星期.
        assertTrue(details, details.contains("CCTV-1 综合") && details.contains("新闻30分")
                && details.contains(String.format("%02d月%02d日/星期", LocalDate.now().getMonthValue(),
                        LocalDate.now().getDayOfMonth())));
    }

    @Test
    public void completedSegmentPlaysTheNextOneAndAnErrorRetriesTheSame() {
        String today = SOURCE + "cctv1/cctv1-" + LocalDate.now();
        // One full segment length completes segment 001 and moves on to 002.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SEGMENT_MS));
        assertEquals(today + "-00-002.mp4", Host.dataSource(activity));
        // A player error replays the same segment, 002, instead of skipping it. The next full
        // segment then moves on to 003.
        shadowOf(activity.mediaPlayer).invokeErrorListener(1, 0);
        Host.idle();
        assertEquals(today + "-00-002.mp4", Host.dataSource(activity));
        assertTrue(shadowOf(activity.mediaPlayer).isReallyPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SEGMENT_MS));
        assertEquals(today + "-00-003.mp4", Host.dataSource(activity));
    }

    @Test
    public void optionsMenuHasTheSettingsItem() {
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(activity.getString(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle());
    }

    @Test
    public void channelWithoutGuideShowsTheFailureText() throws Exception {
        // The fourth channel is expected to get an empty guide. The list must then be hidden, and
        // the failload text must replace the loading text.
        click(activity.tvList, 3);
        Host.waitForGuide(activity);
        assertEquals(View.GONE, activity.itemList.getVisibility());
        assertEquals(activity.getString(R.string.failload), activity.itemProgressBar.getText().toString());
    }
}
