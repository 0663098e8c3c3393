// Stand-in for realm-android (its native core cannot load on a JVM): a query over the stored
// objects of one class, filtered by field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Only String values are taken here, while realm-android overloads equalTo for other field
     * types.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            fields.add(field);
            values.add(value);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field '" + fieldName + "' in " + clazz.getSimpleName());
        }
        return this;
    }

    /**
     * Returns a fixed snapshot, unlike realm-android, whose RealmResults update live as the store
     * changes.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm);
        try {
            for (E object : realm.objects(clazz)) {
                boolean matches = true;
                for (int i = 0; i < fields.size(); i++)
                    matches &= Objects.equals(fields.get(i).get(object), values.get(i));
                if (matches) results.add(object);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return results;
    }
}
