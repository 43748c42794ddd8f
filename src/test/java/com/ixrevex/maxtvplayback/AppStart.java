/*
 * Launches the app under Robolectric, waits for the first guide and prints each part of the
 * screen. It prints channel names, every date-bar entry with its weekday, the guide rows (or the
 * failure text in their place), the details text and the player's current address. It asserts
 * nothing; the output is for reading.
 */
package com.ixrevex.maxtvplayback;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: mvn -q test -Dtest=AppStart. Prints what the screen shows once the
 * first guide has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Host.launch();
        Host.waitForGuide(activity);
        System.out.println("== channels");
        printRows(activity.tvList, R.id.tv_name);
        System.out.println("== date bar");
        Adapter dates = activity.dateSelect.getAdapter();
        // The date bar's adapter reports Integer.MAX_VALUE items so that it can wrap, so the loop
        // is bounded by timelist instead.
        for (int i = 0; i < activity.timelist.size(); i++) {
            // Rows are built fresh with a null convertView, so rows that are off screen print too.
            View item = dates.getView(i, null, activity.dateSelect);
            System.out.println(text(item, R.id.tv_date) + " " + text(item, R.id.tv_week));
        }
        System.out.println("== guide");
        if (activity.itemList.getVisibility() == View.VISIBLE) {
            printRows(activity.itemList, R.id.tv_time, R.id.tv_name, R.id.tv_playing);
        } else {
            System.out.println(activity.itemProgressBar.getText());
        }
        System.out.println("== details: " + activity.mPlayerDetails.getText());
        System.out.println("== playing: " + Host.dataSource(activity));
    }

    private static void printRows(ListView list, int... ids) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder();
            for (int id : ids) {
                View field = row.findViewById(id);
                // Hidden fields, such as the playing mark on rows that are not playing, are left
                // out of the line.
                if (field.getVisibility() == View.VISIBLE) {
                    line.append(text(row, id)).append(' ');
                }
            }
            System.out.println(line.toString().trim());
        }
    }

    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }
}
