/*
 * Decodes a packed string in three stages: Base64 text to bytes, then DES in CBC mode with PKCS5
 * padding through the BC provider, then gzip decompression to UTF-8 text. Each stage returns null
 * on failure instead of throwing, and the next stage turns a null input into a null result. As a
 * result, decryptString yields either the full text or null.
 */
package app.vpn.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.spongycastle.util.encoders.Base64;

public class SecureCodec {

    public static String decryptString(String secret) {
        try {
            byte[] decode = Base64.decode(secret.getBytes());
            // DESKeySpec uses the first 8 bytes of the key and needs at least 8, and CBC needs an
            // IV of exactly 8 bytes. Other lengths make desDecrypt return null.
            byte[] decrypted = desDecrypt(decode, "YOUR_KEY", "YOUR_IV_");
            return decompressToString(decrypted);
        } catch (Exception e) {
            Logger.debug("解码后"+e);
            return null;
        }
    }

    public static String decompressToString(byte[] param) {
        return decompressToString(param, "UTF-8");
    }

    public static String decompressToString(byte[] param,String encoding){
        // Null or empty input, such as the result of a failed decryption, returns null at once.
        if(param==null || param.length==0){
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(param);
        try{
            GZIPInputStream unziper = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // Copies 256 bytes at a time until read returns -1 at the end of the decompressed
            // data.
            while((n=unziper.read(buffer))>=0){
                out.write(buffer,0,n);
            }
            String s = out.toString(encoding);
            unziper.close();
            in.close();
            out.close();
            return s;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] desDecrypt(byte[] src, String key, String iv) {
        try {
            // The cipher comes from the BC provider by name, so if that provider isn't registered,
            // getInstance throws and null is returned.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding", "BC");
            byte[] keyBytes = key.getBytes();
            DESKeySpec dks = new DESKeySpec(keyBytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            return cipher.doFinal(src);
        } catch (Exception e) {
            Logger.debug("解码后"+e);

        }
        return null;
    }
}
