// Stand-in for realm-android (its native core cannot load on a JVM): a list field of a stored
// object, stored with it.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {
}
