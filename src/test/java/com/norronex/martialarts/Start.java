/*
 * Loads the sample publications into a local BackendlessServer that serves the stubs folder,
 * points the Backendless client at its URL and starts MainActivity. It then lets the main looper
 * run until the list has rows or ten seconds pass. It prints each row as name | date | [button
 * text] and stops the server.
 */
package com.norronex.martialarts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.backendless.Backendless;
import com.norronex.martialarts.ui.activity.MainActivity;

import backendless.server.BackendlessServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command's host, not a test (surefire runs it only when named): starts the launcher
 * activity in Robolectric against the Backendless stand-in holding the sample publications, and
 * prints the rows it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        BackendlessServer server = new BackendlessServer(new File("stubs/backendless/server/files"));
        server.putSamples();
        Backendless.setUrl(server.start());
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.listView);
        // Server replies are posted to the main looper, which Robolectric runs only when idled, so
        // it is idled every 10 ms. After the timeout the loop ends and whatever rows exist are
        // printed, possibly none.
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() == 0
                && System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // A null convertView makes the adapter build a new row view for each position.
            View row = list.getAdapter().getView(position, null, list);
            System.out.println(text(row, R.id.tvName) + " | " + text(row, R.id.tvPublicationDate) + " | ["
                    + text(row, R.id.btnDownload) + "]");
        }
        server.stop();
    }

    /**
     * Assumes the id names a TextView in the row; a Button is also one, so the button's text reads
     * the same way.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
