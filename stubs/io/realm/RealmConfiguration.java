// Stand-in for realm-android (its native core cannot load on a JVM): where the store's file lies.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File file;
    final boolean deleteIfMigrationNeeded;

    private RealmConfiguration(File file, boolean deleteIfMigrationNeeded) {
        this.file = file;
        this.deleteIfMigrationNeeded = deleteIfMigrationNeeded;
    }

    public static class Builder {
        private boolean deleteIfMigrationNeeded;

        /** Realm.init must have run. */
        public Builder deleteRealmIfMigrationNeeded() {
            deleteIfMigrationNeeded = true;
            return this;
        }

        /**
         * Realm.context is read here without a check, unlike realm-android, whose Builder
         * constructor throws if Realm.init has not run.
         */
        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.context.getFilesDir(), "default.realm"), deleteIfMigrationNeeded);
        }
    }
}
