// Stand-in for realm-android (its native core cannot load on a JVM): a small working store that
// keeps objects by their @PrimaryKey field, one map a class, in a file in the app's files folder,
// written at each commit and read again after a restart.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static HashMap<String, LinkedHashMap<Object, RealmObject>> store;
    private boolean inTransaction;

    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        store = null;
    }

    @SuppressWarnings("unchecked")
    public static synchronized Realm getDefaultInstance() {
        if (store == null) {
            File file = defaultConfiguration.file;
            store = new HashMap<>();
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    store = (HashMap<String, LinkedHashMap<Object, RealmObject>>) in.readObject();
                } catch (IOException | ClassNotFoundException | ClassCastException e) {
                    if (!defaultConfiguration.deleteIfMigrationNeeded)
                        throw new IllegalStateException("Cannot read " + file, e);
                    file.delete();
                }
            }
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        synchronized (Realm.class) {
            File file = defaultConfiguration.file;
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(store);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }
    }

    /** Stores the object under its primary key, replacing the one stored there. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        synchronized (Realm.class) {
            table(object.getClass()).put(primaryKey(object), object);
        }
        // Returns the given object itself, unlike Realm, which returns a managed copy. Later
        // changes to it therefore reach the store even outside a transaction and are written at
        // the next commit.
        return object;
    }

    /**
     * Does nothing here, whereas Realm releases the instance's resources and forbids further use
     * of a closed instance.
     */
    public void close() {
    }

    void delete(RealmObject object) {
        checkInTransaction();
        synchronized (Realm.class) {
            table(object.getClass()).remove(primaryKey(object));
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        synchronized (Realm.class) {
            return new ArrayList<>((Collection<E>) table(clazz).values());
        }
    }

    private static Map<Object, RealmObject> table(Class<?> clazz) {
        return store.computeIfAbsent(clazz.getName(), name -> new LinkedHashMap<>());
    }

    private static Object primaryKey(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                try {
                    field.setAccessible(true);
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no @PrimaryKey");
    }

    private void checkInTransaction() {
        if (!inTransaction) throw new IllegalStateException("Not in a transaction");
    }
}
