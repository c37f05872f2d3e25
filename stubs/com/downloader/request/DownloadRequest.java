// Working replacement for the downloader's download: start(listener) fetches the URL with OkHttp
// on a background thread into the given folder (made if missing) under the given file name, and
// tells the listeners on the main thread: start, progress, then completion, or an error for a
// non-2xx answer or an I/O failure.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unlike PRDownloader, start returns no download id, so nothing can pause, resume or cancel a
 * download by id. The pause and cancel listeners set here are never called.
 */
public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler main = new Handler(Looper.getMainLooper());

    private OnStartOrResumeListener startListener;
    private OnPauseListener pauseListener;
    private OnCancelListener cancelListener;
    private OnProgressListener progressListener;

    public DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the download; the result goes to listener. */
    public void start(final OnDownloadListener listener) {
        main.post(() -> {
            if (startListener != null) startListener.onStartOrResume();
        });
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            fail(listener, 0, "bad URL " + url, e);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, 0, String.valueOf(e.getMessage()), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        fail(listener, r.code(), "HTTP " + r.code() + " " + r.message(), null);
                        return;
                    }
                    save(r.body());
                    main.post(listener::onDownloadComplete);
                } catch (IOException e) {
                    fail(listener, 0, String.valueOf(e.getMessage()), e);
                }
            }
        });
    }

    private void save(ResponseBody body) throws IOException {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File part = new File(dir, fileName + ".part");
        File target = new File(dir, fileName);
        long total = body.contentLength();
        long done = 0;
        long lastReport = 0;
        // Each start writes the body from byte zero into a new .part file, whereas PRDownloader
        // can resume a partial download.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    progress(done, total);
                }
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        if (target.exists() && !target.delete() || !part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot write " + target);
        }
        progress(done, total);
    }

    private void progress(long done, long total) {
        final Progress status = new Progress(done, total);
        main.post(() -> {
            if (progressListener != null) progressListener.onProgress(status);
        });
    }

    private void fail(OnDownloadListener listener, int code, String message, Throwable cause) {
        final Error error = new Error(code, message, cause);
        main.post(() -> listener.onError(error));
    }
}
