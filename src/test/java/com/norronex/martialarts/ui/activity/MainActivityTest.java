/*
 * Drives MainActivity end to end under Robolectric against a local BackendlessServer holding the
 * sample publications, plus one Aikido record stored in Realm under id LOCAL. Helpers start the
 * activity, idle the main looper until a condition holds, read a row's live PublicationInfo, and
 * click row buttons through freshly built row views. The tests cover the merged order, a full
 * download to Ready, opening and deleting, cancelling a download, an unreachable zip, and an
 * unreachable server.
 */
package com.norronex.martialarts.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.backendless.Backendless;
import com.norronex.martialarts.App;
import com.norronex.martialarts.R;
import com.norronex.martialarts.model.PublicationInfo;
import com.norronex.martialarts.model.PublicationRealm;
import com.norronex.martialarts.model.SessionRealm;

import backendless.server.BackendlessServer;
import io.realm.Realm;
import io.realm.RealmList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendlessServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendlessServer(new File("stubs/backendless/server/files"));
        server.putSamples();
        Backendless.setUrl(server.start());
        // The stored record gives the list a third row the server does not know, so start waits
        // for 3 rows: the two server rows, then this one.
        RealmList<SessionRealm> sessions = new RealmList<>();
        sessions.add(new SessionRealm("Warm Up", 1));
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The write replaces any existing LOCAL record instead of failing on a duplicate key.
        realm.copyToRealmOrUpdate(new PublicationRealm("LOCAL", "Jan 1, 2020", "Aikido", 2, 1, sessions, new Date(0)));
        realm.commitTransaction();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper every 10 ms so posted work runs: the Backendless reply, download
     * callbacks, and the unpack thread's runOnUiThread step. It fails after about 10 s.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ListView start() throws InterruptedException {
        // setup runs the activity through create, start and resume, so onCreate fills the stored
        // row and sends the server query.
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    /**
     * Returns the very PublicationInfo the activity updates, so its status can be polled while
     * callbacks change it.
     */
    private static PublicationInfo row(ListView list, int position) {
        return (PublicationInfo) list.getAdapter().getItem(position);
    }

    /**
     * A fresh row view is enough here: its button click reaches MainActivity.onItemClick with that
     * row's item, whether or not the view is attached.
     */
    private static void click(ListView list, int position, int buttonId) {
        list.getAdapter().getView(position, null, list).findViewById(buttonId).performClick();
    }

    @Test
    public void listsTheServerPublicationsNewestFirstBesideTheStoredOne() throws Exception {
        ListView list = start();
        // Row 0 is Karate Kata, the newest server row; not yet downloaded, it offers Download and
        // hides Delete.
        View karate = list.getAdapter().getView(0, null, list);
        assertEquals("Karate Kata", ((TextView) karate.findViewById(R.id.tvName)).getText().toString());
        assertEquals(App.getDateFormat().format(new GregorianCalendar(2026, 4, 1).getTime()),
                ((TextView) karate.findViewById(R.id.tvPublicationDate)).getText().toString());
        assertEquals("Download", ((Button) karate.findViewById(R.id.btnDownload)).getText().toString());
        assertEquals(View.GONE, karate.findViewById(R.id.btnDelete).getVisibility());
        assertEquals("Judo Basics", row(list, 1).getPublicationName());
        assertEquals(2, row(list, 1).getSessionInfos().size());
        // Row 2 is the stored Aikido record, placed after the server rows and already Ready, so it
        // shows Open and a visible Delete.
        View local = list.getAdapter().getView(2, null, list);
        assertEquals("Open", ((Button) local.findViewById(R.id.btnDownload)).getText().toString());
        assertEquals(View.VISIBLE, local.findViewById(R.id.btnDelete).getVisibility());
    }

    @Test
    public void downloadsToReadyThenOpensAndDeletes() throws Exception {
        ListView list = start();
        PublicationInfo judo = row(list, 1);
        // Polling the held object works because the merge and every refresh keep the same
        // PublicationInfo in the row.
        click(list, 1, R.id.btnDownload);
        waitFor(() -> judo.getStatus() == PublicationInfo.STATUS_READY);
        File folder = new File(App.getPublicationsDir(), "SAMPLE-JUDO");
        // Pages and thumbnails are unpacked under the folder named by the object id, and the zip
        // is deleted after unpacking.
        assertTrue(new File(folder, "pag/003_1.jpg").isFile());
        assertTrue(new File(folder, "tmb/003.jpg").isFile());
        assertFalse(new File(App.getPublicationsDir(), "SAMPLE-JUDO.zip").exists());
        PublicationRealm stored = Realm.getDefaultInstance().where(PublicationRealm.class)
                .equalTo("publicationObjectId", "SAMPLE-JUDO").findAll().get(0);
        assertEquals("Holds", stored.getSessionsRealm().get(1).getName());
        // The stored Date, formatted again, equals the row's text, so the text-to-Date step in
        // store keeps the value at the format's precision.
        assertEquals(judo.getPublicationDate(), App.getDateFormat().format(stored.getPublicationDateDate()));

        // A second click on the row, now Ready, opens the viewer with the publication in the extra
        // instead of downloading.
        click(list, 1, R.id.btnDownload);
        Intent intent = shadowOf((MainActivity) list.getContext()).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SAMPLE-JUDO", ((PublicationInfo) intent.getSerializableExtra("extra_publication_info"))
                .getPublicationObjectId());

        // Delete works at once, on the click itself: the folder and the Realm record are gone and
        // the row reads Not Download without waiting.
        click(list, 1, R.id.btnDelete);
        assertFalse(folder.exists());
        assertEquals(0, Realm.getDefaultInstance().where(PublicationRealm.class)
                .equalTo("publicationObjectId", "SAMPLE-JUDO").findAll().size());
        assertEquals("Not Download", judo.getStatusText());
    }

    @Test
    public void cancelStopsADownload() throws Exception {
        ListView list = start();
        View karate = list.getAdapter().getView(0, null, list);
        // The row view is clicked and then rebound through getView as the convertView, which shows
        // the Connecting state: Cancel, plus a visible progress bar and size text.
        karate.findViewById(R.id.btnDownload).performClick();
        list.getAdapter().getView(0, karate, list);
        assertEquals("Cancel", ((Button) karate.findViewById(R.id.btnDownload)).getText().toString());
        assertEquals(View.VISIBLE, karate.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, karate.findViewById(R.id.tvDownloadPerSize).getVisibility());
        // Clicking again cancels; the test waits for Not Download and checks that neither a zip
        // nor a folder is left behind.
        click(list, 0, R.id.btnDownload);
        waitFor(() -> row(list, 0).getStatus() == PublicationInfo.STATUS_NOT_DOWNLOAD);
        assertFalse(new File(App.getPublicationsDir(), "SAMPLE-KARATE.zip").exists());
        assertFalse(new File(App.getPublicationsDir(), "SAMPLE-KARATE").exists());
    }

    @Test
    public void unreachableZipOffersTryAgain() throws Exception {
        ListView list = start();
        // Stopping the server after the list has loaded leaves the zip URL unreachable, which the
        // download reports as a connect error.
        server.stop();
        click(list, 0, R.id.btnDownload);
        waitFor(() -> row(list, 0).getStatus() == PublicationInfo.STATUS_CONNECT_ERROR);
        assertEquals("Try Again", row(list, 0).getButtonText());
    }

    @Test
    public void unreachableServerShowsItsFaultAndKeepsTheStoredRows() throws Exception {
        // With the server down before start, only the Realm row is listed and the fault appears as
        // a toast.
        server.stop();
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.listView);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Aikido", row(list, 0).getPublicationName());
    }
}
