/*
 * Serializable pair of a session name and the page it starts on, held in PublicationInfo's
 * sessionInfos list.
 */
package com.norronex.martialarts.model;

import java.io.Serializable;

public class SessionInfo implements Serializable {
    private String name;
    /**
     * Boxed, so an unset page reads as null rather than 0.
     */
    private Integer initialPage;

    public SessionInfo() {
    }

    public SessionInfo(String name, Integer initialPage) {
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
