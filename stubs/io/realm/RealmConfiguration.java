// Stands in for Realm Java (io.realm), whose native library cannot load on the JVM: names one
// store (its path under the app's files dir) and the data written when it is first created.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final String path;
    final Realm.Transaction initialData;

    private RealmConfiguration(String path, Realm.Transaction initialData) {
        this.path = path;
        this.initialData = initialData;
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";
        private Realm.Transaction initialData;

        public Builder() {
            directory = Realm.filesDir();
            if (directory == null)
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        public Builder initialData(Realm.Transaction transaction) {
            initialData = transaction;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, name).getAbsolutePath(), initialData);
        }
    }
}
