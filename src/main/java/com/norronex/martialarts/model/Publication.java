/*
 * Mirrors a publication record in the Backendless data service and forwards every persistence call
 * to Backendless.Data.of(Publication.class). Each operation comes in two forms: a blocking one
 * that returns the result and an Async one that hands it to an AsyncCallback. The blocking forms
 * do network I/O on the calling thread. objectId, created, updated and ownerId have getters but no
 * setters, so a new instance has them null until Backendless fills them from a server object.
 */
package com.norronex.martialarts.model;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.persistence.DataQueryBuilder;

import java.util.Date;
import java.util.List;

public class Publication {
    private List<Session> sessions;
    private Integer slices;
    private Integer pagesCount;
    private Date publicationDate;
    private String name;
    private String objectId;
    private Date created;
    private String ownerId;
    private Date updated;
    private Boolean published;

    public Boolean getPublished() {
        return published;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    public Integer getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(Integer pagesCount) {
        this.pagesCount = pagesCount;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public Integer getSlices() {
        return slices;
    }

    public void setSlices(Integer slices) {
        this.slices = slices;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreated() {
        return created;
    }

    public List<Session> getSessions() {
        return sessions;
    }

    public void setSessions(List<Session> sessions) {
        this.sessions = sessions;
    }

    /**
     * For a new record, the server-assigned objectId and timestamps are read from the returned
     * object.
     */
    public Publication save() {
        return Backendless.Data.of(Publication.class).save(this);
    }

    public void saveAsync(AsyncCallback<Publication> callback) {
        Backendless.Data.of(Publication.class).save(this, callback);
    }

    public Long remove() {
        return Backendless.Data.of(Publication.class).remove(this);
    }

    public void removeAsync(AsyncCallback<Long> callback) {
        Backendless.Data.of(Publication.class).remove(this, callback);
    }

    public static Publication findById(String id) {
        return Backendless.Data.of(Publication.class).findById(id);
    }

    public static void findByIdAsync(String id, AsyncCallback<Publication> callback) {
        Backendless.Data.of(Publication.class).findById(id, callback);
    }

    /**
     * First and last follow the server's ordering, because no sort is set here.
     */
    public static Publication findFirst() {
        return Backendless.Data.of(Publication.class).findFirst();
    }

    public static void findFirstAsync(AsyncCallback<Publication> callback) {
        Backendless.Data.of(Publication.class).findFirst(callback);
    }

    public static Publication findLast() {
        return Backendless.Data.of(Publication.class).findLast();
    }

    public static void findLastAsync(AsyncCallback<Publication> callback) {
        Backendless.Data.of(Publication.class).findLast(callback);
    }

    /**
     * The builder carries the where clause, paging and sort order, and the returned list holds one
     * page of results rather than the whole table.
     */
    public static List<Publication> find(DataQueryBuilder queryBuilder) {
        return Backendless.Data.of(Publication.class).find(queryBuilder);
    }

    public static void findAsync(DataQueryBuilder queryBuilder, AsyncCallback<List<Publication>> callback) {
        Backendless.Data.of(Publication.class).find(queryBuilder, callback);
    }
}
