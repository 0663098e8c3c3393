// Stand-in for com.aspsine.multithreaddownload (not served): what to fetch, and the file to fetch
// it into.
package com.aspsine.multithreaddownload;

import java.io.File;

/**
 * Builder gathers a URI, folder and name, and build() joins folder and name into the target file.
 */
public class DownloadRequest {
    final String uri;
    final File file;

    private DownloadRequest(String uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public static class Builder {
        private String uri;
        private File folder;
        private String name;

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(uri, new File(folder, name));
        }
    }
}
