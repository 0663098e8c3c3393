/*
 * Builds the launcher list from two sources: publications stored in Realm, shown at once as Ready,
 * and published rows fetched from Backendless, which are merged in front of them. Each row's
 * button moves that row through its states: download hands a request to DownloadManager tagged
 * with the object id, and the callbacks set the status and redraw the list. A finished zip is
 * unpacked on a worker thread into a folder named by the object id. Only after a successful unpack
 * is the publication written to Realm and marked Ready. Delete removes both the folder and the
 * Realm record, and mPublicationInfos is the state every step shares.
 */
package com.norronex.martialarts.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.DataQueryBuilder;
import com.norronex.martialarts.App;
import com.norronex.martialarts.R;
import com.norronex.martialarts.listener.OnItemClickListener;
import com.norronex.martialarts.model.Publication;
import com.norronex.martialarts.model.PublicationInfo;
import com.norronex.martialarts.model.PublicationRealm;
import com.norronex.martialarts.model.Session;
import com.norronex.martialarts.model.SessionInfo;
import com.norronex.martialarts.model.SessionRealm;
import com.norronex.martialarts.ui.adapter.PublicationAdapter;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The launcher: the publications of the server beside those already downloaded. A row's button
 * downloads, pauses, resumes or cancels as its status offers, and opens a Ready one in the viewer.
 */
public class MainActivity extends AppCompatActivity implements OnItemClickListener<PublicationInfo> {

    /**
     * Every row the adapter shows, in display order. The same PublicationInfo objects are kept
     * across refreshes and merges, so a download callback that holds one updates the row that is
     * on screen.
     */
    private final List<PublicationInfo> mPublicationInfos = new ArrayList<>();
    /** Object ids whose zip is being unpacked; Cancel removes the id to stop it. */
    private final Set<String> mUnpacking = ConcurrentHashMap.newKeySet();
    private PublicationAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mAdapter = new PublicationAdapter();
        mAdapter.setOnItemClickListener(this);
        ((ListView) findViewById(R.id.listView)).setAdapter(mAdapter);

        // Stored publications are read before the server is asked, so the list has content at once
        // and an unreachable server still leaves them listed.
        Realm realm = Realm.getDefaultInstance();
        for (PublicationRealm stored : realm.where(PublicationRealm.class).findAll()) {
            List<SessionInfo> sessionInfos = new ArrayList<>();
            // A stored record may have no session list; an empty list is used instead so later
            // code never meets null.
            if (stored.getSessionsRealm() != null)
                for (SessionRealm session : stored.getSessionsRealm())
                    sessionInfos.add(new SessionInfo(session.getName(), session.getInitialPage()));
            PublicationInfo info = new PublicationInfo(stored.getPublicationObjectId(), stored.getPublicationDate(),
                    stored.getPublicationName(), stored.getPublicationPagesCount(), stored.getPublicationSlices(), sessionInfos);
            info.setStatus(PublicationInfo.STATUS_READY);
            mPublicationInfos.add(info);
        }
        // The instance is closed right after reading, which is why every value is copied into a
        // plain PublicationInfo instead of keeping the managed Realm objects.
        realm.close();
        refresh();

        // Asks only for published rows, newest first, with the sessions relation loaded; without
        // setRelated the sessions would come back null. The page size caps one reply at 100
        // publications.
        DataQueryBuilder query = DataQueryBuilder.create().setWhereClause("published = true")
                .setSortBy("publicationDate DESC").setRelated("sessions").setPageSize(100);
        Publication.findAsync(query, new AsyncCallback<List<Publication>>() {
            @Override
            public void handleResponse(List<Publication> publications) {
                List<PublicationInfo> merged = new ArrayList<>();
                for (Publication publication : publications) {
                    // A server row already in the list keeps its existing PublicationInfo, so a
                    // stored Ready item is not replaced by a fresh Not Download one and its status
                    // survives the merge.
                    PublicationInfo info = find(publication.getObjectId());
                    if (info == null) {
                        List<SessionInfo> sessionInfos = new ArrayList<>();
                        if (publication.getSessions() != null)
                            for (Session session : publication.getSessions())
                                sessionInfos.add(new SessionInfo(session.getName(), session.getInitialPage()));
                        // The server gives a Date; it is turned into the app's text form here, and
                        // store parses that same text back into a Date.
                        String date = publication.getPublicationDate() == null ? null
                                : App.getDateFormat().format(publication.getPublicationDate());
                        info = new PublicationInfo(publication.getObjectId(), date, publication.getName(),
                                publication.getPagesCount(), publication.getSlices(), sessionInfos);
                    }
                    merged.add(info);
                }
                // The reused objects are taken out of the old list so nothing appears twice, and
                // what remains (stored rows the server no longer lists) goes after the server
                // rows. Example: stored [A], server [B, A] gives [B, A]; stored [C], server [B]
                // gives [B, C].
                mPublicationInfos.removeAll(merged);
                merged.addAll(mPublicationInfos);
                mPublicationInfos.clear();
                mPublicationInfos.addAll(merged);
                refresh();
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                // On a fault the list is left as it is, so the stored rows stay visible and only
                // the message is shown.
                Toast.makeText(MainActivity.this, fault.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Linear search by object id. It returns null when the id is not listed, which handleResponse
     * takes as a new server row.
     */
    private PublicationInfo find(String objectId) {
        for (PublicationInfo info : mPublicationInfos)
            if (info.getPublicationObjectId().equals(objectId)) return info;
        return null;
    }

    /**
     * Hands the same list to the adapter again and asks for a redraw. Every status change goes
     * through setStatus and so through here, which keeps buttons and progress in step with the
     * data.
     */
    private void refresh() {
        mAdapter.setData(mPublicationInfos);
        mAdapter.notifyDataSetChanged();
    }

    private void setStatus(PublicationInfo info, int status) {
        info.setStatus(status);
        refresh();
    }

    /**
     * The Delete button is checked first, whatever the status. Any other click acts on the status:
     * Downloading pauses, Connecting cancels, Complete (unpacking) stops the unpack, and Ready
     * opens the viewer. Every other status (not downloaded, paused, or either error) starts the
     * download again.
     */
    @Override
    public void onItemClick(View clickedView, int position, PublicationInfo info) {
        String objectId = info.getPublicationObjectId();
        if (clickedView.getId() == R.id.btnDelete) {
            delete(info);
            return;
        }
        switch (info.getStatus()) {
            case PublicationInfo.STATUS_DOWNLOADING:
                DownloadManager.getInstance().pause(objectId);
                break;
            case PublicationInfo.STATUS_CONNECTING:
                DownloadManager.getInstance().cancel(objectId);
                break;
            case PublicationInfo.STATUS_COMPLETE:
                // The worker thread checks this set between zip entries. When its UI step finds
                // the id already gone, it deletes the partial folder and the row returns to Not
                // Download.
                mUnpacking.remove(objectId);
                break;
            case PublicationInfo.STATUS_READY:
                // The extra key must match the one ViewerActivity and ThumbsActivity read the
                // publication from.
                startActivity(new Intent(this, ViewerActivity.class).putExtra("extra_publication_info", info));
                break;
            default:
                download(info);
        }
    }

    /**
     * Connecting is set at once, so the button offers Cancel before any callback arrives. The zip
     * is saved in the publications folder as <objectId>.zip. The object id is also the tag that
     * pause and cancel pass to DownloadManager.
     */
    private void download(final PublicationInfo info) {
        setStatus(info, PublicationInfo.STATUS_CONNECTING);
        DownloadRequest request = new DownloadRequest.Builder().setUri(info.getZipURL())
                .setFolder(App.getPublicationsDir()).setName(info.getPublicationObjectId() + ".zip").build();
        DownloadManager.getInstance().download(request, info.getPublicationObjectId(), new CallBack() {
            @Override
            public void onConnecting() {
                setStatus(info, PublicationInfo.STATUS_CONNECTING);
            }

            @Override
            public void onProgress(long finished, long length, int percent) {
                // The percent drives the progress bar. The size text joins the finished and total
                // byte counts, each formatted short, with a slash.
                info.setProgress(percent);
                info.setDownloadPerSize(Formatter.formatShortFileSize(MainActivity.this, finished) + "/"
                        + Formatter.formatShortFileSize(MainActivity.this, length));
                setStatus(info, PublicationInfo.STATUS_DOWNLOADING);
            }

            @Override
            public void onCompleted(File file) {
                // Complete stays on screen while unpacking, which makes a click stop the unpack
                // instead of starting a new download.
                setStatus(info, PublicationInfo.STATUS_COMPLETE);
                unpack(info, file);
            }

            @Override
            public void onDownloadPaused() {
                setStatus(info, PublicationInfo.STATUS_PAUSED);
            }

            @Override
            public void onDownloadCanceled() {
                // Progress is reset so a later download starts the bar from zero.
                info.setProgress(0);
                setStatus(info, PublicationInfo.STATUS_NOT_DOWNLOAD);
            }

            @Override
            public void onFailed(DownloadException e) {
                // Only a connect error becomes Connect Error; every other failure becomes Download
                // Error. Both fall into the default case of onItemClick, so the next click
                // downloads again.
                setStatus(info, e.getErrorCode() == DownloadException.CONNECT_ERROR
                        ? PublicationInfo.STATUS_CONNECT_ERROR : PublicationInfo.STATUS_DOWNLOAD_ERROR);
            }
        });
    }

    /** Unpacks the zip into Publication/<objectId>/ off the main thread, then stores the record. */
    private void unpack(final PublicationInfo info, final File zipFile) {
        final String objectId = info.getPublicationObjectId();
        final File folder = new File(App.getPublicationsDir(), objectId);
        // The id is added before the thread starts, so a Cancel click during the unpack finds it.
        mUnpacking.add(objectId);
        new Thread(() -> {
            boolean unpacked = true;
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
                // The loop also stops as soon as the id leaves mUnpacking; entries already written
                // stay until the UI step deletes the folder.
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null && mUnpacking.contains(objectId); ) {
                    File file = new File(folder, entry.getName());
                    // Parent folders are made for every entry, so nested paths such as
                    // pag/003_1.jpg land even when the zip holds no directory entries.
                    file.getParentFile().mkdirs();
                    // A directory entry needs only the mkdirs above. For a file entry the stream
                    // yields just that entry's bytes, and an existing file is overwritten.
                    if (!entry.isDirectory()) Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                // Any read or write error marks the unpack as failed; the zip is deleted below
                // either way.
                unpacked = false;
            }
            zipFile.delete();
            // The lambda below needs an effectively final value, hence this copy of unpacked.
            final boolean failed = !unpacked;
            runOnUiThread(() -> {
                // remove returns false when Cancel already took the id out, so a cancelled unpack
                // is discarded even if it finished. remove also clears the id for a later run. On
                // success the record is stored before the row shows Ready.
                if (mUnpacking.remove(objectId) && !failed) {
                    store(info);
                    setStatus(info, PublicationInfo.STATUS_READY);
                } else {
                    deleteFiles(folder);
                    info.setProgress(0);
                    // A failed unpack shows Download Error; a cancelled one goes back to Not
                    // Download.
                    setStatus(info, failed ? PublicationInfo.STATUS_DOWNLOAD_ERROR : PublicationInfo.STATUS_NOT_DOWNLOAD);
                }
            });
        }).start();
    }

    /**
     * Copies the row and its sessions into a PublicationRealm and writes it in one transaction;
     * copyToRealmOrUpdate replaces a record with the same primary key. The date is kept twice, as
     * the display text and as a Date parsed from that text with the app format. The ParsePosition
     * form of parse returns null instead of throwing when the text does not parse, and null text
     * gives a null Date.
     */
    private void store(PublicationInfo info) {
        RealmList<SessionRealm> sessions = new RealmList<>();
        if (info.getSessionInfos() != null)
            for (SessionInfo sessionInfo : info.getSessionInfos())
                sessions.add(new SessionRealm(sessionInfo.getName(), sessionInfo.getInitialPage()));
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(new PublicationRealm(info.getPublicationObjectId(), info.getPublicationDate(),
                info.getPublicationName(), info.getPublicationPagesCount(), info.getPublicationSlices(), sessions,
                info.getPublicationDate() == null ? null
                        : App.getDateFormat().parse(info.getPublicationDate(), new ParsePosition(0))));
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Removes the unpacked folder and every Realm record with this id, then shows Not Download;
     * the row itself stays in the list. For a row that was never downloaded there is simply
     * nothing to remove.
     */
    private void delete(PublicationInfo info) {
        deleteFiles(new File(App.getPublicationsDir(), info.getPublicationObjectId()));
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(PublicationRealm.class).equalTo("publicationObjectId", info.getPublicationObjectId())
                .findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
        info.setProgress(0);
        setStatus(info, PublicationInfo.STATUS_NOT_DOWNLOAD);
    }

    /**
     * Depth first: children go before their folder, since File.delete fails on a folder that is
     * not empty. For a plain file or a missing path listFiles gives null, so only the final delete
     * runs.
     */
    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children) deleteFiles(child);
        file.delete();
    }
}
