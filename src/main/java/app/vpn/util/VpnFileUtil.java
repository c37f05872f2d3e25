package app.vpn.util;

import android.content.Context;

import d.d.c_2;
import d.d.f_2;
import d.d.q.a_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VpnFileUtil {
    public static StateListener listener;


    /**
     * Reads the downloaded file named after the last path segment of the given URL.
     */
    public static String readFileText(String path) {
        File file = new File(Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/"),
                path.substring(path.lastIndexOf("/") + 1));
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String input;
            while ((input = reader.readLine()) != null) {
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
        return sb.toString();

    }
    public static void bindProfile(Context app, String urlString) {
        String fName = urlString.substring(urlString.lastIndexOf("/") + 1);
        a_2 download = d.d.g_2.a(urlString, Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/"), fName).a();
        download.a((f_2) () -> {
            Logger.debug("OpenVPN:setOnStartOrResumeListener");
        });
        download.a((d.d.d_2) () -> {
            if (listener != null) listener.onError();
            Logger.debug("OpenVPN:setOnPauseListener");
        });
        download.a(
               EmptyListener.INSTANCE
        );
        download.a(progress -> {
            if (listener != null) listener.onStateChanged(progress);
            Logger.debug("OpenVPN:setOnProgressListener");
        });
        download.a(new c_2() {//文件下载结果回调
            @Override
            public void a(d.d.a_2 downloadInfo) {
                {
                    if (listener != null) listener.onConnected();
                }
            }

            @Override
            public void e() {

                {
                    if (listener != null) listener.onConnecting();

                }
            }
        });
    }


    public static void setListener(StateListener listener2) {
        listener = listener2;
    }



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
