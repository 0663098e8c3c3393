/*
 * Checks under Robolectric that starting the application leaves a notification channel named
 * default, sets the publications folder to Publication inside the app's files folder, and provides
 * a date format.
 */
package com.norronex.martialarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startCreatesTheChannelAndSetsThePublicationsFolder() {
        // The runner creates the application before the test runs, so these asserts check work
        // done at start-up, not by the test.
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("default"));
        assertEquals(new File(context.getFilesDir(), "Publication"), App.getPublicationsDir());
        assertNotNull(App.getDateFormat());
    }
}
