// Stand-in for realm-android (its native core cannot load on a JVM): the base of stored classes,
// which the stand-in keeps by Java serialization.
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
}
