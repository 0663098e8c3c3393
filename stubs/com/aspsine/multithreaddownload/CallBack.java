// Stand-in for com.aspsine.multithreaddownload (not served): what a download reports, on the main
// thread.
package com.aspsine.multithreaddownload;

import java.io.File;

public interface CallBack {
    void onConnecting();

    void onProgress(long finished, long length, int percent);

    void onCompleted(File file);

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
