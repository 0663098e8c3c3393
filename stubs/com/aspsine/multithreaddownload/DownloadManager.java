// Stand-in for com.aspsine.multithreaddownload (not served): a small working downloader. Each
// download fetches its file over HTTP in threadNum byte ranges (one where the server takes no
// Range), on one pool of maxThreadNum threads, and reports to its CallBack on the main thread.
// A download is known by its tag: pause keeps what is fetched, download again resumes it, cancel
// deletes it.
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();
    /**
     * Tasks and their byte ranges live only in this map, so a paused download resumes only within
     * the same process. The library instead keeps each thread's progress in its database.
     */
    private final Map<String, Task> tasks = new HashMap<>();
    private DownloadConfiguration configuration;
    private ExecutorService executor;
    private Handler handler;

    public static DownloadManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, DownloadConfiguration configuration) {
        if (executor != null) executor.shutdownNow();
        tasks.clear();
        this.configuration = configuration;
        executor = Executors.newFixedThreadPool(configuration.maxThreadNum);
        handler = new Handler(Looper.getMainLooper());
    }

    /** Starts the download, or resumes the one of this tag that was paused or failed. */
    public synchronized void download(DownloadRequest request, String tag, CallBack callBack) {
        Task task = tasks.get(tag);
        if (task == null) tasks.put(tag, task = new Task(request, tag));
        else if (task.running) return;
        task.callBack = callBack;
        task.start();
    }

    public synchronized void pause(String tag) {
        Task task = tasks.get(tag);
        if (task != null) task.paused = true;
    }

    public synchronized void cancel(String tag) {
        Task task = tasks.remove(tag);
        if (task == null) return;
        task.canceled = true;
        if (!task.running) task.finish();
    }

    private class Task {
        final DownloadRequest request;
        final String tag;
        CallBack callBack;
        volatile boolean paused, canceled;
        volatile boolean running;
        boolean rangeSupported;
        long length = -1, finished;
        long[] starts, ends;
        int partsLeft, percent = -1;
        volatile DownloadException failure;

        Task(DownloadRequest request, String tag) {
            this.request = request;
            this.tag = tag;
        }

        void start() {
            running = true;
            paused = false;
            failure = null;
            post(callBack::onConnecting);
            executor.execute(this::connect);
        }

        void connect() {
            try {
                HttpURLConnection connection = open("bytes=0-");
                int code = connection.getResponseCode();
                long length = connection.getContentLengthLong();
                connection.disconnect();
                if (code != 200 && code != 206) throw new IOException("HTTP " + code + " for " + request.uri);
                if (starts == null || !rangeSupported) split(length, code == 206);
            } catch (IOException e) {
                failure = new DownloadException(DownloadException.CONNECT_ERROR, e);
                finish();
                return;
            }
            synchronized (this) {
                partsLeft = starts.length;
            }
            for (int i = 0; i < starts.length; i++) {
                final int part = i;
                executor.execute(() -> fetch(part));
            }
        }

        synchronized void split(long length, boolean rangeSupported) throws IOException {
            this.length = length;
            this.rangeSupported = rangeSupported && length > 0;
            int parts = this.rangeSupported ? Math.max(1, configuration.threadNum) : 1;
            starts = new long[parts];
            ends = new long[parts];
            for (int i = 0; i < parts; i++) {
                starts[i] = i * (length / parts);
                ends[i] = i == parts - 1 ? length - 1 : (i + 1) * (length / parts) - 1;
            }
            finished = 0;
            request.file.getParentFile().mkdirs();
            try (RandomAccessFile file = new RandomAccessFile(request.file, "rw")) {
                file.setLength(Math.max(length, 0));
            }
        }

        void fetch(int part) {
            try {
                if (!rangeSupported || starts[part] <= ends[part]) {
                    HttpURLConnection connection = open(rangeSupported ? "bytes=" + starts[part] + "-" + ends[part] : null);
                    try (InputStream in = connection.getInputStream();
                         RandomAccessFile file = new RandomAccessFile(request.file, "rw")) {
                        file.seek(starts[part]);
                        byte[] buffer = new byte[8192];
                        int read;
                        while (!paused && !canceled && (read = in.read(buffer)) != -1) {
                            file.write(buffer, 0, read);
                            starts[part] += read;
                            progress(read);
                        }
                    }
                }
            } catch (IOException e) {
                failure = new DownloadException(DownloadException.DOWNLOAD_ERROR, e);
            }
            synchronized (this) {
                if (--partsLeft > 0) return;
            }
            finish();
        }

        synchronized void progress(int read) {
            finished += read;
            int now = length > 0 ? (int) (finished * 100 / length) : 0;
            if (now == percent) return;
            percent = now;
            long done = finished;
            post(() -> callBack.onProgress(done, length, now));
        }

        /** Reports how the download ended, deciding on the main thread, where pause and cancel come. */
        void finish() {
            post(() -> {
                running = false;
                if (canceled) {
                    request.file.delete();
                    callBack.onDownloadCanceled();
                } else if (failure != null) {
                    callBack.onFailed(failure);
                } else if (paused) {
                    callBack.onDownloadPaused();
                } else {
                    synchronized (DownloadManager.this) {
                        tasks.remove(tag);
                    }
                    callBack.onCompleted(request.file);
                }
            });
        }

        HttpURLConnection open(String range) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (range != null) connection.setRequestProperty("Range", range);
            return connection;
        }

        void post(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
