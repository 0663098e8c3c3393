/*
 * Local Realm-persisted copy of a publication, keyed by publicationObjectId so that each server
 * object maps to at most one row. It stores the date twice: as publicationDate text and as
 * publicationDateDate, a Date that orders chronologically, unlike formatted text. It also holds a
 * list of SessionRealm entries for the publication's sessions. On a managed instance, getters and
 * setters must run on the thread that owns its Realm, and setters must run inside a write
 * transaction.
 */
package com.norronex.martialarts.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class PublicationRealm extends RealmObject {
    /**
     * Inserting a second object with the same key through copyToRealm fails, while
     * copyToRealmOrUpdate replaces the existing row.
     */
    @PrimaryKey
    private String publicationObjectId;
    private Integer publicationSlices;
    private String publicationName;
    private Date publicationDateDate;
    private Integer publicationPagesCount;
    private String publicationDate;
    private RealmList<SessionRealm> sessionsRealm;

    /**
     * Realm needs a public no-argument constructor to build managed instances.
     */
    public PublicationRealm() {
    }

    /**
     * With this constructor sessionsRealm stays null on the unmanaged object. Once the object is
     * copied into Realm, the list field reads as an empty list instead.
     */
    public PublicationRealm(String publicationObjectId,
                            String publicationDate,
                            String publicationName,
                            Integer publicationPagesCount,
                            Integer publicationSlices,
                            Date publicationDateDate) {
        this.publicationObjectId = publicationObjectId;
        this.publicationDate = publicationDate;
        this.publicationName = publicationName;
        this.publicationPagesCount = publicationPagesCount;
        this.publicationSlices = publicationSlices;
        this.publicationDateDate = publicationDateDate;
    }

    public PublicationRealm(String publicationObjectId,
                            String publicationDate,
                            String publicationName,
                            Integer publicationPagesCount,
                            Integer publicationSlices,
                            RealmList<SessionRealm> sessionsRealm,
                            Date publicationDateDate) {
        this.publicationObjectId = publicationObjectId;
        this.publicationDate = publicationDate;
        this.publicationName = publicationName;
        this.publicationPagesCount = publicationPagesCount;
        this.publicationSlices = publicationSlices;
        this.sessionsRealm = sessionsRealm;
        this.publicationDateDate = publicationDateDate;
    }

    public String getPublicationObjectId() {
        return publicationObjectId;
    }

    /**
     * Realm forbids changing the primary key of a managed object, so this setter is only for
     * unmanaged instances before they are copied in.
     */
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

    public RealmList<SessionRealm> getSessionsRealm() {
        return sessionsRealm;
    }

    public void setSessionsRealm(RealmList<SessionRealm> sessionsRealm) {
        this.sessionsRealm = sessionsRealm;
    }

    /**
     * This Date field is kept independently of the publicationDate string, and no code here keeps
     * the two consistent.
     */
    public Date getPublicationDateDate() {
        return publicationDateDate;
    }

    public void setPublicationDateDate(Date publicationDateDate) {
        this.publicationDateDate = publicationDateDate;
    }
}
