/*
 * Exercises the Publication data calls against a local BackendlessServer started for each test:
 * save and update, a filtered and sorted query with relations, lookup by id, first and last,
 * removal, paging, the async fault, and the zip URL. setUp points the Backendless client at the
 * server's URL and tearDown stops it.
 */
package com.norronex.martialarts.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessException;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;

import backendless.server.BackendlessServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicationTest {
    private BackendlessServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendlessServer(new File("stubs/backendless/server/files"));
        Backendless.setUrl(server.start());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Saves a publication with 3 pages and the given name, flag and date in milliseconds. It
     * returns the copy the server sends back, which carries the object id used by later lookups.
     */
    private static Publication save(String name, boolean published, long date) {
        Publication publication = new Publication();
        publication.setName(name);
        publication.setPublished(published);
        publication.setPublicationDate(new Date(date));
        publication.setPagesCount(3);
        return publication.save();
    }

    private static List<String> names(List<Publication> publications) {
        List<String> names = new ArrayList<>();
        for (Publication publication : publications) names.add(publication.getName());
        return names;
    }

    @Test
    public void dataCallsReachTheServer() {
        // Dates of 1000, 2000 and 3000 ms fix the order: Karate is newest and Judo oldest, while
        // Draft sits between but is not published.
        Publication judo = save("Judo", true, 1000);
        save("Draft", false, 2000);
        Publication karate = save("Karate", true, 3000);
        // Saving again updates the same object; the returned copy shows the new slices value.
        karate.setSlices(2);
        assertEquals(Integer.valueOf(2), karate.save().getSlices());

        List<Publication> found = Publication.find(DataQueryBuilder.create().setWhereClause("published = true")
                .setSortBy("publicationDate DESC").setRelated("sessions"));
        // The where clause drops Draft and the sort puts Karate before Judo; the date comes back
        // as the same millisecond value.
        assertEquals(List.of("Karate", "Judo"), names(found));
        assertEquals(new Date(3000), found.get(0).getPublicationDate());

        assertEquals("Judo", Publication.findById(judo.getObjectId()).getName());
        // On this server findFirst gives the first of the three saved, Judo, and findLast gives
        // the last, Karate.
        assertEquals("Judo", Publication.findFirst().getName());
        assertEquals("Karate", Publication.findLast().getName());

        // After remove, findById throws a BackendlessException with code 1000 instead of returning
        // null.
        judo.remove();
        try {
            Publication.findById(judo.getObjectId());
            fail();
        } catch (BackendlessException e) {
            assertEquals("1000", e.getCode());
        }
    }

    @Test
    public void findReturnsSessionsOnlyWhenAskedAndPages() {
        // Adds the sample rows; sorted by date, Judo Basics comes first.
        server.putSamples();
        // Page size 1 returns one row per call. Without setRelated the sessions list is null, not
        // empty.
        DataQueryBuilder query = DataQueryBuilder.create().setSortBy("publicationDate").setPageSize(1);
        Publication judo = Publication.find(query).get(0);
        assertEquals("Judo Basics", judo.getName());
        assertNull(judo.getSessions());
        // The same builder is reused: adding the relation and offset 1 fetches the second row,
        // this time with its sessions.
        query.setRelated("sessions").setOffset(1);
        Publication karate = Publication.find(query).get(0);
        // The second row's first session is Kata, starting on page 1.
        assertEquals("Kata", karate.getSessions().get(0).getName());
        assertEquals(Integer.valueOf(1), karate.getSessions().get(0).getInitialPage());
    }

    @Test
    public void asyncFormReportsAFault() {
        final BackendlessFault[] fault = new BackendlessFault[1];
        // The async form posts its callback to the main looper. The loop below idles it until the
        // fault arrives or 10 s pass, and a missing id gives the same code as the synchronous
        // lookup.
        Publication.findByIdAsync("missing", new AsyncCallback<Publication>() {
            @Override
            public void handleResponse(Publication response) {
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                fault[0] = backendlessFault;
            }
        });
        for (long end = System.currentTimeMillis() + 10000; fault[0] == null && System.currentTimeMillis() < end; )
            shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1000", fault[0].getCode());
    }

    @Test
    public void zipUrlIsServedByTheServer() throws Exception {
        // The URL needs only the object id here. The test fetches it and compares the byte count
        // with the zip file the server serves from its folder.
        PublicationInfo info = new PublicationInfo();
        info.setPublicationObjectId("SAMPLE-JUDO");
        try (InputStream in = new URL(info.getZipURL()).openStream()) {
            assertEquals(Files.size(new File("stubs/backendless/server/files/zips/SAMPLE-JUDO.zip").toPath()),
                    in.readAllBytes().length);
        }
    }
}
