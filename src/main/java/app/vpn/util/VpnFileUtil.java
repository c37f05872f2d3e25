/*
 * Downloads a profile file by URL into a directory looked up in Prefs, reports its progress and
 * result to one static DownloadListener, and later reads it back by the same URL. bindProfile and
 * readFileText both take the file name from the text after the URL's last slash, so a URL ending
 * in "/profiles/jp.ovpn" is saved and read as jp.ovpn. Every callback checks the listener for
 * null, because clearListener may run while a download is still going.
 */
package app.vpn.util;

import android.content.Context;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VpnFileUtil {
    /**
     * A single listener serves all downloads, so setting a new one also redirects callbacks from
     * downloads already running.
     */
    public static DownloadListener listener;


    /**
     * Reads the downloaded file named after the last path segment of the given URL.
     */
    public static String readFileText(String path) {
        // The directory is the value Prefs holds under this path string, the same lookup
        // bindProfile uses when saving.
        File file = new File(Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/"),
                path.substring(path.lastIndexOf("/") + 1));
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String input;
            while ((input = reader.readLine()) != null) {
                // Lines are joined with no separator, so a file holding "a" and "b" reads back as
                // "ab".
                sb.append(input);
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After an IOException, such as a missing file, this returns the text read so far, which
        // is empty if opening the file failed.
        return sb.toString();

    }
    public static void bindProfile(Context app, String urlString) {
        String fName = urlString.substring(urlString.lastIndexOf("/") + 1);
        DownloadRequest download = PRDownloader.download(urlString, Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/"), fName).build();
        download.setOnStartOrResumeListener(() -> {
            Logger.debug("OpenVPN:setOnStartOrResumeListener");
        });
        download.setOnPauseListener(() -> {
            if (listener != null) listener.onPaused();
            Logger.debug("OpenVPN:setOnPauseListener");
        });
        // Cancellation goes to the shared no-op listener, so the DownloadListener is not told when
        // a download is cancelled.
        download.setOnCancelListener(
               EmptyListener.INSTANCE
        );
        download.setOnProgressListener(progress -> {
            if (listener != null) listener.onProgress(progress);
            Logger.debug("OpenVPN:setOnProgressListener");
        });
        // Completion and failure are only forwarded; once onDownloadComplete fires, the file can
        // be read with readFileText and the same URL.
        download.start(new OnDownloadListener() {//文件下载结果回调
            @Override
            public void onError(Error error) {
                {
                    if (listener != null) listener.onDownloadFailed();
                }
            }

            @Override
            public void onDownloadComplete() {

                {
                    if (listener != null) listener.onDownloadComplete();

                }
            }
        });
    }


    public static void setListener(DownloadListener listener) {
        VpnFileUtil.listener = listener;
    }



    /**
     * Walks the path one segment at a time under getFilesDir and creates each missing folder with
     * mkdir; for example, "quick_vpn/a" creates files/quick_vpn, then files/quick_vpn/a, and
     * returns the last one. A failed mkdir is only logged, so the returned File may not exist.
     */
    public static File ensureDirectory(Context context, String path) {
        File dir = context.getFilesDir();
        String[] split = path.split("/");
        List<String> arrayList = new ArrayList<>(Arrays.asList(split));
        for (int i = 0; i < arrayList.size(); i++) {
            dir = new File(dir, arrayList.get(i));
            if (!dir.exists()) {
                boolean created = dir.mkdir();
                String tip = !created ? "文件夹创建失败=" : "文件夹创建成功=";
                Logger.debug(tip);
            }
        }

        return dir;
    }

    /**
     * Deletes only the direct children of the path, and a non-empty subfolder stays because its
     * delete fails. Failures are not reported: it returns true even when the path is missing or
     * nothing was removed.
     */
    public static boolean deleteFilesIn(String path) {
        try {
            File[] files = new File(path).listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static void clearListener() {
        listener = null;
    }

}
