// Stand-in for realm-android (its native core cannot load on a JVM): the objects a query found.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    /** Removes the found objects from the store; inside a transaction. */
    public boolean deleteAllFromRealm() {
        for (E object : this) realm.delete(object);
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
