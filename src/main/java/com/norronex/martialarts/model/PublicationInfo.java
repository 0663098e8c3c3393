/*
 * Serializable holder for one publication as the download UI shows it, combining catalog fields
 * kept as plain strings and integers with download state. The status field holds one of the
 * STATUS_ constants and drives both getStatusText and getButtonText, so a row can render its label
 * and its action button from that one field. progress and downloadPerSize carry values the caller
 * sets as the download advances. getCoverImage and getZipURL derive file-service URLs from the
 * object id, so two instances with the same id point at the same files.
 */
package com.norronex.martialarts.model;

import com.backendless.Backendless;
import com.norronex.martialarts.App;
import com.norronex.martialarts.R;

import java.io.Serializable;
import java.util.List;

public class PublicationInfo implements Serializable {
    /**
     * The codes run 0 to 7. An int outside these falls back to the "Not Download" text and the
     * "Download" button.
     */
    public final static int STATUS_NOT_DOWNLOAD = 0;
    public final static int STATUS_CONNECTING = 1;
    public final static int STATUS_CONNECT_ERROR = 2;
    public final static int STATUS_DOWNLOADING = 3;
    public final static int STATUS_PAUSED = 4;
    public final static int STATUS_DOWNLOAD_ERROR = 5;
    public final static int STATUS_COMPLETE = 6;
    public final static int STATUS_READY = 7;
    private String downloadPerSize;
    private String publicationDate;
    private String publicationName;
    private String publicationObjectId;
    private Integer publicationPagesCount;
    private Integer publicationSlices;
    private List<SessionInfo> sessionInfos;
    /**
     * No range check is made here; callers choose its scale.
     */
    private int progress;
    private int status;

    /**
     * status and progress both start at 0, which means STATUS_NOT_DOWNLOAD.
     */
    public PublicationInfo() {
    }

    /**
     * sessionInfos stays null with this constructor, so readers of getSessionInfos must handle
     * null.
     */
    public PublicationInfo(String publicationObjectId, String publicationDate, String publicationName, Integer publicationPagesCount, Integer publicationSlices) {
        this.publicationObjectId = publicationObjectId;
        this.publicationDate = publicationDate;
        this.publicationName = publicationName;
        this.publicationPagesCount = publicationPagesCount;
        this.publicationSlices = publicationSlices;
    }

    public PublicationInfo(String publicationObjectId, String publicationDate, String publicationName,
                           Integer publicationPagesCount, Integer publicationSlices, List<SessionInfo> sessionInfos) {
        this.publicationObjectId = publicationObjectId;
        this.publicationDate = publicationDate;
        this.publicationName = publicationName;
        this.publicationPagesCount = publicationPagesCount;
        this.publicationSlices = publicationSlices;
        this.sessionInfos = sessionInfos;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public String getPublicationObjectId() {
        return publicationObjectId;
    }

    public void setPublicationObjectId(String publicationObjectId) {
        this.publicationObjectId = publicationObjectId;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public void setPublicationName(String publicationName) {
        this.publicationName = publicationName;
    }

    public Integer getPublicationPagesCount() {
        return publicationPagesCount;
    }

    public void setPublicationPagesCount(Integer publicationPagesCount) {
        this.publicationPagesCount = publicationPagesCount;
    }

    public Integer getPublicationSlices() {
        return publicationSlices;
    }

    public void setPublicationSlices(Integer publicationSlices) {
        this.publicationSlices = publicationSlices;
    }

    public List<SessionInfo> getSessionInfos() {
        return sessionInfos;
    }

    public void setSessionInfos(List<SessionInfo> sessionInfos) {
        this.sessionInfos = sessionInfos;
    }

    /**
     * Example: status 6 (STATUS_COMPLETE) shows "Decompressing" rather than a finished label. Only
     * STATUS_READY (7) reads "Ready". The initial value covers any unknown code.
     */
    public String getStatusText() {
        String text = "Not Download";
        switch (status) {
            case STATUS_NOT_DOWNLOAD:
                text = "Not Download";
                break;
            case STATUS_CONNECTING:
                text = "Connecting";
                break;
            case STATUS_CONNECT_ERROR:
                text = "Connect Error";
                break;
            case STATUS_DOWNLOADING:
                text = "Downloading";
                break;
            case STATUS_PAUSED:
                text = "Pause";
                break;
            case STATUS_DOWNLOAD_ERROR:
                text = "Download Error";
                break;
            case STATUS_COMPLETE:
                text = "Decompressing";
                break;
            case STATUS_READY:
                text = "Ready";
                break;
        }
        return text;
    }

    /**
     * The label names the action for each state. Connecting and complete offer Cancel, downloading
     * offers Pause, paused offers Resume, either error offers Try Again, and ready offers Open. An
     * unknown code keeps "Download".
     */
    public String getButtonText() {
        String state = "Download";
        switch (status) {
            case STATUS_NOT_DOWNLOAD:
                state = "Download";
                break;
            case STATUS_CONNECTING:
                state = "Cancel";
                break;
            case STATUS_CONNECT_ERROR:
                state = "Try Again";
                break;
            case STATUS_DOWNLOADING:
                state = "Pause";
                break;
            case STATUS_PAUSED:
                state = "Resume";
                break;
            case STATUS_DOWNLOAD_ERROR:
                state = "Try Again";
                break;
            case STATUS_COMPLETE:
                state = "Cancel";
                break;
            case STATUS_READY:
                state = "Open";
                break;
        }
        return state;
    }

    /**
     * Any int is accepted; an unknown value only triggers the text fallbacks above.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Rebuilt from Backendless.getUrl() and resource strings on every call, so App.onCreate must
     * have run. The path ends in
     * covers/ plus the object id and ".jpg"; a null id gives "null.jpg".
     */
    public String getCoverImage() {
        return Backendless.getUrl() + "/"
                + App.getContext().getResources().getString(R.string.backendless_app_id) + "/"
                + App.getContext().getResources().getString(R.string.backendless_secret)
                + "/files/covers/" + getPublicationObjectId() + ".jpg";
    }

    /**
     * Follows the same pattern as getCoverImage but uses the zips/ folder and a ".zip" suffix, and
     * it has the same reliance on App.onCreate and on a set object id.
     */
    public String getZipURL() {
        return Backendless.getUrl() + "/"
                + App.getContext().getResources().getString(R.string.backendless_app_id) + "/"
                + App.getContext().getResources().getString(R.string.backendless_secret)
                + "/files/zips/" + getPublicationObjectId() + ".zip";
    }
}
