/*
 * Tests ViewerActivity and its hand-off to ThumbsActivity and AboutActivity under Robolectric.
 * setUp builds pub1, a six-page publication with two slices per page and two sessions, and writes
 * empty page files under its pag folder for the viewer to find. The tests cover the title and page
 * HTML, reopening on the last page, the sessions dialog, the thumbnail grid result, the About
 * item, and the ad counters, which are read by reflection.
 */
package com.norronex.martialarts.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.android.gms.ads.InterstitialAd;
import com.norronex.martialarts.App;
import com.norronex.martialarts.R;
import com.norronex.martialarts.model.PublicationInfo;
import com.norronex.martialarts.model.SessionInfo;
import com.norronex.martialarts.ui.components.WebViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {
    private PublicationInfo info;

    @Before
    public void setUp() throws IOException {
        // App keeps its preferences in a static, which outlives one test's application.
        App.getPreferences().edit().clear().commit();
        // Holds has no initial page; the sessions test uses it to show that a null page leaves the
        // pager where it is.
        info = new PublicationInfo("pub1", "Jan 1, 2026", "Judo Basics", 6, 2,
                Arrays.asList(new SessionInfo("Throws", 4), new SessionInfo("Holds", null)));
        File pages = new File(App.getPublicationsDir(), "pub1/pag");
        pages.mkdirs();
        // Writes files 001_1.jpg through 006_2.jpg, matching the names the page HTML refers to;
        // their content does not matter.
        for (int page = 1; page <= 6; page++)
            for (int slice = 1; slice <= 2; slice++)
                new FileOutputStream(new File(pages, String.format("%03d_%d.jpg", page, slice))).close();
    }

    /**
     * Starts the viewer with the publication in the same extra the launcher uses, and runs it
     * until it is resumed.
     */
    private ViewerActivity open(PublicationInfo publicationInfo) {
        Intent intent = new Intent().putExtra("extra_publication_info", publicationInfo);
        return Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
    }

    private static WebViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    /**
     * Fills a RoboMenu through the activity's own onCreateOptionsMenu so items can be looked up by
     * id and passed to onOptionsItemSelected.
     */
    private static Menu menu(ViewerActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void showsTheTitleAndPagesFromThePublicationFolder() {
        ViewerActivity activity = open(info);
        assertEquals("Judo Basics", activity.getSupportActionBar().getTitle());
        WebView page = null;
        // The pager holds several pages as children, in no fixed order, so the test searches them
        // for the one whose HTML mentions page001.
        for (int i = 0; i < pager(activity).getChildCount(); i++) {
            View child = pager(activity).getChildAt(i);
            String data = shadowOf((WebView) child).getLastLoadDataWithBaseURL().data;
            if (data.contains("page001")) page = (WebView) child;
        }
        assertNotNull(page);
        // The #path# placeholder becomes a file URL to the publication's pag folder, so slice 2 of
        // page 1 points at 001_2.jpg there.
        String path = "file:///" + App.getPublicationsDir() + "/pub1/pag/";
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src='" + path + "001_2.jpg'"));

        // The home item in the action bar finishes the viewer.
        activity.onOptionsItemSelected(new RoboMenu(activity).add(0, android.R.id.home, 0, "Up"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopensOnTheLastPage() {
        // Item 2 is page 3: pub1_LAST_PAGE stores the page counting from one, and a new viewer
        // opens on item 2.
        pager(open(info)).setCurrentItem(2);
        assertEquals(3, App.getPreferences().getInt("pub1_LAST_PAGE", 0));
        assertEquals(2, pager(open(info)).getCurrentItem());
    }

    @Test
    public void sessionsGoToTheirInitialPage() {
        ViewerActivity activity = open(info);
        Menu menu = menu(activity);
        activity.onOptionsItemSelected(menu.findItem(R.id.sessions));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Holds", shadowOf(dialog).getItems()[1]);
        // Throws starts on page 4, which is pager item 3.
        shadowOf(dialog).clickOnItem(0);
        assertEquals(3, pager(activity).getCurrentItem());

        activity.onOptionsItemSelected(menu.findItem(R.id.sessions));
        // Holds has a null page, so choosing it leaves the pager on item 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(3, pager(activity).getCurrentItem());

        // With no sessions the menu has no Sessions item at all.
        info.setSessionInfos(null);
        assertNull(menu(open(info)).findItem(R.id.sessions));
    }

    @Test
    public void pageGridResultMovesThePager() {
        ViewerActivity activity = open(info);
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.page_grid));
        // The grid is started for a result, and that same intent, carrying the publication, is
        // used to start ThumbsActivity.
        Intent gridIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ThumbsActivity.class.getName(), gridIntent.getComponent().getClassName());

        ThumbsActivity thumbs = Robolectric.buildActivity(ThumbsActivity.class, gridIntent).setup().get();
        GridView grid = thumbs.findViewById(R.id.gridview);
        // One cell per page, six in all.
        assertEquals(6, grid.getAdapter().getCount());
        // Cell 4 returns page 5, which the viewer shows as item 4.
        grid.performItemClick(null, 4, 4);
        assertTrue(thumbs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(thumbs).getResultCode());

        shadowOf(activity).receiveResult(gridIntent, Activity.RESULT_OK, shadowOf(thumbs).getResultIntent());
        assertEquals(4, pager(activity).getCurrentItem());
    }

    @Test
    public void aboutOpensAboutActivity() {
        ViewerActivity activity = open(info);
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.about));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerLoadsAndInterstitialShowsAfterThePageCount() throws Exception {
        ViewerActivity activity = open(info);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        int pagesBefore = activity.getResources().getInteger(R.integer.pages_before_interstitial_ad);
        // i % 2 + 1 alternates items 2 and 1, starting from item 0, so each of the pagesBefore - 1
        // moves is a real page change and the counter stays below the limit.
        for (int i = 1; i < pagesBefore; i++) pager(activity).setCurrentItem(i % 2 + 1);
        assertEquals(pagesBefore - 1, field(activity, "mCountPagesViewed"));
        // This move is page pagesBefore: the counter goes back to 0, and the interstitial has been
        // loaded by then.
        pager(activity).setCurrentItem(0);
        assertEquals(0, field(activity, "mCountPagesViewed"));
        assertTrue(((InterstitialAd) field(activity, "mInterstitialAd")).isLoaded());
    }

    /**
     * Reads a private field by name, so renaming mCountPagesViewed or mInterstitialAd in
     * ViewerActivity breaks this test.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
