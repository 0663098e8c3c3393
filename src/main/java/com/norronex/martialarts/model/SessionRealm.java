/*
 * Realm-stored counterpart of SessionInfo, held in PublicationRealm's sessionsRealm list. It has
 * no primary key, so identical name and page pairs can exist as separate rows.
 */
package com.norronex.martialarts.model;

import io.realm.RealmObject;

public class SessionRealm extends RealmObject {
    private Integer initialPage;
    private String name;

    /**
     * Realm needs this no-argument constructor.
     */
    public SessionRealm() {
    }

    public SessionRealm(String name, Integer initialPage) {
        this.name = name;
        this.initialPage = initialPage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getInitialPage() {
        return initialPage;
    }

    public void setInitialPage(Integer initialPage) {
        this.initialPage = initialPage;
    }
}
