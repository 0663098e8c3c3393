/*
 * Initializes process-wide services once, when the Android process starts, and keeps static
 * handles that the rest of the code reads through static getters. onCreate stores the application
 * context first, because initChannels, getPreferences and the PublicationInfo URL builders all
 * reach the context through getContext. It then sets up the download manager, the notification
 * channel, the Backendless client, the publications directory path and the default Realm
 * configuration, in that order. Every static stays null until onCreate has run, so no getter is
 * usable before the Application object is created.
 */
package com.norronex.martialarts;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.aspsine.multithreaddownload.DownloadConfiguration;
import com.aspsine.multithreaddownload.DownloadManager;
import com.backendless.Backendless;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.text.DateFormat;
import java.util.Locale;

public class App extends Application {
    public static String TAG = "PAApplication";

    private static Context sContext;
    private static File mPublicationsDir;
    private static DateFormat mDateFormat;
    private static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        sContext = getApplicationContext();
        // Captured once, using the medium date style and the locale current at startup, so a later
        // locale change does not reach this formatter.
        mDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

        initDownloader();
        // Relies on sContext, which is assigned above.
        initChannels(getContext());

        Backendless.initApp(getContext(), getResources().getString(R.string.backendless_app_id), getResources().getString(R.string.backendless_secret));

        // Only builds the path under internal storage; nothing is created on disk here.
        mPublicationsDir = new File(getFilesDir(), "Publication");

        Realm.init(getContext());
        final RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(realmConfig);
    }

    private void initDownloader() {
        DownloadConfiguration configuration = new DownloadConfiguration();
        // Configures the shared DownloadManager singleton, with 10 as the maximum and 3 as the
        // working thread count.
        configuration.setMaxThreadNum(10);
        configuration.setThreadNum(3);
        DownloadManager.getInstance().init(getApplicationContext(), configuration);
    }

    public void initChannels(Context context) {
        // Notification channels exist only from API 26 onward, so older versions skip this step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications must use the id "default" to be posted to this channel. Creating a channel
        // whose id already exists does not duplicate it, so this can run on every process start.
        NotificationChannel channel = new NotificationChannel("default", "PublicationApp", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("PublicationApp");
        notificationManager.createNotificationChannel(channel);
    }

    public static Context getContext() {
        return sContext;
    }

    public static File getPublicationsDir() {
        return mPublicationsDir;
    }

    public static DateFormat getDateFormat() {
        return mDateFormat;
    }

    /**
     * Opens the file lazily on first use, named after the app_name resource, so the first call
     * must come after onCreate. There is no locking, so two threads making the first call at the
     * same time may both run the lookup.
     */
    public static SharedPreferences getPreferences() {
        if (preferences == null)
            preferences = getContext().getSharedPreferences(getContext().getResources()
                    .getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences;
    }
}
