/*
 * Tests the app's rules without launching it. It checks segment and guide addresses from
 * SourceUtils, five-minute rounding in TVItemUtils.MinutesChange, duration text from
 * DateChangeUtils, ChannelListVO serialization and the wrapping date-bar adapter. round parses a
 * formatter time, rounds it with the given flag and formats it back.
 */
package com.ixrevex.maxtvplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrevex.adapter.GalleryAdapter;
import com.ixrevex.bean.ChannelListVO;
import com.ixrevex.bean.ChannelVO;
import com.ixrevex.utils.ContentUtils;
import com.ixrevex.utils.DateChangeUtils;
import com.ixrevex.utils.SourceUtils;
import com.ixrevex.utils.TVItemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    static final ChannelVO CCTV1 = new ChannelVO("CCTV-1", "cctv1", "1");

    static String round(String time, int flag) throws Exception {
        return ContentUtils.formatter.format(TVItemUtils.MinutesChange(ContentUtils.formatter.parse(time), flag));
    }

    @Test
    public void segmentAddressesCountFiveMinutesFromOneWithinTheHour() {
        String base = "http://cntv.soooner.com/flash/live_back/nettv_cctv1/cctv1-";
        // 19:37 lies in hour 19's eighth five-minute slot (37 / 5 = 7, plus one), giving segment
        // 008.
        assertEquals(base + "2026-12-15-19-008.mp4", SourceUtils.getChannelSource(CCTV1, "2026-12-15 19:37", 0));
        // 19:35 plus 6 × 5 minutes is 20:05, the first slot of hour 20 counted from 00 as 001, so
        // the offset carries into the next hour, giving segment 002.
        assertEquals(base + "2026-12-15-20-002.mp4", SourceUtils.getChannelSource(CCTV1, "2026-12-15 19:35", 6));
        // 23:55 plus one segment crosses both the day and the year, to 00:00 and segment 001.
        assertEquals(base + "2027-01-01-00-001.mp4", SourceUtils.getChannelSource(CCTV1, "2026-12-31 23:55", 1));
        // A time without hours and minutes gives null instead of an address.
        assertNull(SourceUtils.getChannelSource(CCTV1, "20261215", 0));
        assertEquals("http://api.veryhd.net/api/huibo/huibo.php?key=cctv1&date=20261215",
                SourceUtils.getTVItemSource(CCTV1, "2026-12-15 19:37"));
    }

    @Test
    public void startsRoundDownAndEndsRoundUpToFiveMinutes() throws Exception {
        // Flag 1 rounds a start down to a multiple of five minutes. A time already on one, like
        // 10:05, stays.
        assertEquals("2026-12-15 10:05", round("2026-12-15 10:07", 1));
        assertEquals("2026-12-15 10:05", round("2026-12-15 10:05", 1));
        // Flag 2 rounds an end up, again leaving exact multiples such as 10:10 unchanged.
        assertEquals("2026-12-15 10:10", round("2026-12-15 10:07", 2));
        assertEquals("2026-12-15 10:10", round("2026-12-15 10:10", 2));
        // getYear counts from 1900, so the assert requires a 2012 input to come back in 2013 or
        // later.
        assertTrue(TVItemUtils.MinutesChange(ContentUtils.formatter.parse("2012-05-01 10:00"), 1).getYear() >= 113);
    }

    @Test
    public void durationsReadAsMinutesAndSeconds() throws Exception {
        // 125000 ms is 2 min 5 s, giving 02:05. Minutes are not capped at 60, so 125 minutes reads
        // 125:00.
        assertEquals("02:05", DateChangeUtils.formatDuring(125000));
        assertEquals("125:00", DateChangeUtils.formatDuring(125 * 60000));
        // Zero, like an equal start and end below, reads as 40:00, not 00:00.
        assertEquals("40:00", DateChangeUtils.formatDuring(0));
        Date begin = ContentUtils.formatter.parse("2026-12-15 19:30");
        assertEquals("15:00", DateChangeUtils.formatDuring(begin, ContentUtils.formatter.parse("2026-12-15 19:45")));
        assertEquals("40:00", DateChangeUtils.formatDuring(begin, begin));
    }

    @Test
    public void channelListSerializesWithItsChannels() throws Exception {
        ChannelListVO list = new ChannelListVO();
        list.setListchannel(Arrays.asList(CCTV1));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(list);
        ChannelListVO copy = (ChannelListVO) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("cctv1", copy.getListchannel().get(0).getTvCode());
    }

    @Test
    public void dateBarWrapsAroundItsDates() {
        // Three dates, newest first, as the app's timelist holds them.
        GalleryAdapter dates = new GalleryAdapter(Arrays.asList("2026-12-15 10:00", "2026-12-14 10:00",
                "2026-12-13 10:00"), RuntimeEnvironment.getApplication());
        assertEquals(Integer.MAX_VALUE, dates.getCount());
        // The adapter reports Integer.MAX_VALUE items so the bar can scroll without end. Position
        // 4 wraps to 4 % 3 = 1, the second date.
        assertEquals("2026-12-14 10:00", dates.getItem(4));
    }
}
