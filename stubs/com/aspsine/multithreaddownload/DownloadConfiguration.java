// Stand-in for com.aspsine.multithreaddownload (not served): how many threads a download starts
// with, and how many the downloader runs at most.
package com.aspsine.multithreaddownload;

public class DownloadConfiguration {
    int maxThreadNum = 10;
    int threadNum = 1;

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
}
