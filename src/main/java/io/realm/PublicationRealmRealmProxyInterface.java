/*
 * Declares a realmGet$ and realmSet$ pair for each of seven publication fields.
 */
package io.realm;

import com.norronex.martialarts.model.SessionRealm;

import java.util.Date;

/**
 * Interface that all proxies for {@link com.norronex.martialarts.model.PublicationRealm} should implement.
 */
public interface PublicationRealmRealmProxyInterface {

    String realmGet$publicationObjectId();
    String realmGet$publicationName();
    String realmGet$publicationDate();
    /**
     * Page count and slice count are boxed Integer values, so they can be null.
     */
    Integer realmGet$publicationPagesCount();
    Integer realmGet$publicationSlices();
    RealmList<SessionRealm> realmGet$sessionsRealm();
    /**
     * The publication date has two accessor pairs, one holding it as a String and one as a Date.
     */
    Date realmGet$publicationDateDate();

    void realmSet$publicationObjectId(String value);
    void realmSet$publicationName(String value);
    void realmSet$publicationDate(String value);
    void realmSet$publicationPagesCount(Integer value);
    void realmSet$publicationSlices(Integer value);
    void realmSet$sessionsRealm(RealmList<SessionRealm> value);
    void realmSet$publicationDateDate(Date value);

}
