/*
 * Supplies the parts of the daily request token: today's date as yyyy-MM-dd in the device's
 * default time zone, and an MD5 digest written as 32 lowercase hex characters.
 */
package app.vpn.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HashUtil {

    public static String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date());
    }

    public static String md5(String s) {
        // 判断字符串是否为空
        if (TextUtils.isEmpty(s)) {
            // Null or empty input returns an empty string rather than the digest of an empty
            // string.
            return "";
        }
        try {
            // 创建 一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            byte[] bytes = md.digest(s.getBytes());
            // 转成16进制字符串，每个字节两位
            String result = "";
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff maps a negative byte into 0 to 255, and single digits get a
                // leading zero, so byte -1 becomes ff and byte 10 becomes 0a; each byte yields
                // exactly two characters.
                String hex = Integer.toHexString(bytes[i] & 0xff);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                result = result + hex;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
