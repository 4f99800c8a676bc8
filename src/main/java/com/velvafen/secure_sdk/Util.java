/*
 * Static helpers for the SDK's key handling. One shuffles a string's characters, and one reads the
 * app's signing certificate and returns its public-key number as decimal text. Four others write
 * key text into rsa/pub.txt or rsa/pri.txt under the app's data directory. Those four writers
 * share one sequence: build the fixed path from the package name, create the rsa directory, delete
 * any old file, pass the text through cryptUtil.dBase64, then write the result and return the
 * path. Each writer targets a single fixed file, so a later call replaces the output of an earlier
 * one.
 */
package com.velvafen.secure_sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Random;

public class Util {

    /**
     * 随机字符串生成函数
     */
    public static String makeStrRand(String lengthStr) {
        // The output has the same length as the input; an empty input skips both loops and yields
        // an empty string.
        int length = lengthStr.length();

        String chars = "";
        String chr = "";
        String str = "";
        int leng = length;

        for (int i = 0; i < leng; i++) {
            str = lengthStr;
        }

        // Seeded with the current millisecond, so two calls on the same input within the same
        // millisecond give the same order.
        Random rand = new Random(System.currentTimeMillis());
        for (int j = 0; j < leng; j++) {

            // 生成0到leng-1之间的随机下标
            int ma = rand.nextInt(leng);

            // A one-character slice at the drawn index; with distinct input characters the
            // rejection loop below makes the result a permutation, for example "abc" may become
            // "cab".
            chr = str.substring(ma, ma + 1);

            // 如果新添加的chr已经在chars中就重新做随机数直到不能在chars为止
            while (chars.contains(chr)) {
                ma = rand.nextInt(leng);

                chr = str.substring(ma, ma + 1);
            }

            // 将生成的chr（那一个字母、数字的字符）添加到chars
            chars = chars + chr;
        }

        return chars;
    }

    /**
     * 获取公钥hash值
     */
    public static String getPubKeyHashCode(Context context){
        // Any failure, such as a lookup or key parsing error, is logged and turns into an empty
        // string.
        try {
            String pkg_name = context.getPackageName();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(pkg_name, PackageManager.GET_SIGNATURES).signatures;

            // Only the package's first signature is used.
            Signature sig = signatures[0];

            InputStream is = new ByteArrayInputStream(sig.toByteArray());
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate)cf.generateCertificate(is);
            PublicKey pubKey = cert.getPublicKey();

            String alg = pubKey.getAlgorithm();
            KeyFactory kf = KeyFactory.getInstance(alg);

            // Stays null for any algorithm other than RSA or DSA, so the toString call below
            // throws and the catch returns an empty string.
            BigInteger modulus = null;

            if ("RSA".equals(alg)) {
                RSAPublicKeySpec spec = kf.getKeySpec(pubKey,
                        RSAPublicKeySpec.class);
                modulus = spec.getModulus();
            } else if ("DSA".equals(alg)) {
                DSAPublicKeySpec spec = kf.getKeySpec(pubKey,
                        DSAPublicKeySpec.class);
                modulus = spec.getP();
            }

            // The result is the decimal text of the RSA modulus or the DSA prime p; a 2048-bit RSA
            // modulus gives about 617 digits.
            StringBuilder sb_pubmodus = new StringBuilder();
            sb_pubmodus.append(modulus.toString());

            return sb_pubmodus.toString();
        } catch (Exception e) {
            Log.i("TAG", "[Util -> getPubKeyHashCode()] exception:" + e.getMessage());
        }
        return "";
    }

    /**
     * 将字符串写入到公钥文件
     */
    public static String stringToDataPub(Context context, String publicKey) {
        // Null and empty keys return null before any file is touched.
        if (publicKey == null | "".equals(publicKey)) {
            return null;
        }

        String fileName = "/data/data/" + context.getPackageName() + "/rsa/pub.txt";
        String filePath = "/data/data/" + context.getPackageName() + "/rsa";
        File file_file = new File(fileName);
        File file_path = new File(filePath);
        // When the file is absent the rsa directory is created; an existing file is removed next
        // so the write starts from nothing.
        if (!file_file.exists()) {
            file_path.mkdir();
        }

        if (file_file.exists()) {
            file_file.delete();
        }

        // The stored bytes are the output of cryptUtil.dBase64 in the platform default charset,
        // not the raw argument.
        String buffer = cryptUtil.dBase64(publicKey);

        try {
            FileOutputStream outStream = new FileOutputStream(file_file);
            outStream.write(buffer.getBytes());
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Returns the absolute path on success and null if writing fails.
        return fileName;
    }

    /**
     * 将文件数据写入到公钥文件
     */
    public static String assetsFileCopyDataPub(Context context, String assetsFileName) {
        String fileName = "/data/data/" + context.getPackageName() + "/rsa/pub.txt";
        String filePath = "/data/data/" + context.getPackageName() + "/rsa";
        File file_file = new File(fileName);
        File file_path = new File(filePath);
        if (!file_file.exists()) {
            file_path.mkdir();
        }

        if (file_file.exists()) {
            file_file.delete();
        }

        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(assetsFileName);
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // An empty asset returns null after the old pub.txt has already been deleted.
            if (buffer.length == 0) {
                return null;
            }

            String data_base64 = new String(buffer);
            data_base64 = cryptUtil.dBase64(data_base64);

            FileOutputStream fos = new FileOutputStream(file_file);
            fos.write(data_base64.getBytes());
            fos.flush();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return fileName;
    }

    /**
     * 将字符串写入到私钥文件
     */
    public static String stringToDataPri(Context context, String publicKey) {

        // Same steps as stringToDataPub but for pri.txt, and with no null or empty check on the
        // key text.
        String fileName = "/data/data/" + context.getPackageName() + "/rsa/pri.txt";
        String filePath = "/data/data/" + context.getPackageName() + "/rsa";
        File file_file = new File(fileName);
        File file_path = new File(filePath);
        if (!file_file.exists()) {
            file_path.mkdir();
        }

        if (file_file.exists()) {
            file_file.delete();
        }

        String data_base64 = publicKey;

        data_base64 = cryptUtil.dBase64(data_base64);

        try {
            FileOutputStream fos = new FileOutputStream(file_file);
            fos.write(data_base64.getBytes());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // A write failure is only printed, and the path below is still returned.
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * 将文件数据写入到私钥文件
     */
    public static String assetsFileCopyDataPri(Context context, String assetsFileName) {
        // Same steps as assetsFileCopyDataPub, writing pri.txt instead of pub.txt.
        String fileName = "/data/data/" + context.getPackageName() + "/rsa/pri.txt";
        String filePath = "/data/data/" + context.getPackageName() + "/rsa";
        File file_file = new File(fileName);
        File file_path = new File(filePath);
        if (!file_file.exists()) {
            file_path.mkdir();
        }

        if (file_file.exists()) {
            file_file.delete();
        }

        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(assetsFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // An empty asset returns null after any previous pri.txt has been removed.
            if (buffer.length == 0) {
                return null;
            }

            String data_base64 = new String(buffer);

            data_base64 = cryptUtil.dBase64(data_base64);

            FileOutputStream fos = new FileOutputStream(file_file);
            fos.write(data_base64.getBytes());
            fos.flush();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return fileName;
    }
}
