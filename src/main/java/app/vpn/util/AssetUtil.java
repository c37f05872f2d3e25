/*
 * Reads files bundled in the app's assets. assetExists looks for a name among the top-level
 * entries, and readAsset loads a whole asset as UTF-8 text; both report failure through their
 * return value instead of throwing.
 */
package app.vpn.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtil {

    public static boolean assetExists(Context context,String fileNameInAssets) {
        String[] list;
        AssetManager assets = context.getAssets();
        try {
            // Lists only the root of the assets folder, so a name inside a subfolder, such as
            // "dir/a.txt", is never matched.
            list = assets.list("");
            for (int i = 0; i < list.length; i++) {
                Logger.error(list[i]);
                // Only the argument is trimmed, so " a.txt " still matches the entry a.txt.
                if (list[i].equals(fileNameInAssets.trim())) {
                    System.out.println(fileNameInAssets + "存在");
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(fileNameInAssets + "不存在");
            return false;
        }
        System.out.println(fileNameInAssets + "不存在");
        return false;
    }


    public static String readAsset(Context ctx, String assetName) {
        AssetManager assetManager = ctx.getResources().getAssets();
        try {
            InputStream mInputStream = assetManager.open(assetName);
            InputStreamReader mInputStreamReader = new InputStreamReader(mInputStream, "UTF-8");
            BufferedReader mBufferedReader = new BufferedReader(mInputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = mBufferedReader.readLine()) != null) {
                // Every line gets a trailing newline, including the last, so a file holding "a"
                // and "b" with no final newline comes back as "a\nb\n".
                sb.append(line + "\n");
            }
            mBufferedReader.close();
            mInputStreamReader.close();
            mInputStream.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing or unreadable asset yields the empty string, the same result as an empty
        // asset.
        return "";
    }
}
