// Stand-in for com.aspsine.multithreaddownload (not served): why a download failed.
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {
    public static final int CONNECT_ERROR = 1;
    public static final int DOWNLOAD_ERROR = 2;
    private final int errorCode;

    DownloadException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
