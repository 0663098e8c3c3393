/*
 * Holds one session of a publication, a name and the page it starts on, as plain fields that
 * Backendless fills when a query loads the sessions relation, or leaves null without it.
 */
package com.norronex.martialarts.model;

/**
 * Backendless data object of the Session table, related to Publication through its sessions
 * column; field names are the table's column names.
 */
public class Session {
    private String name;
    private Integer initialPage;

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
