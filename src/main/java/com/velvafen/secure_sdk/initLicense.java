/*
 * Checks the license bundled in the installed APK against the app's signing key. It opens the APK
 * as a jar and reads the assets/license entry. It takes the string from Util.getPubKeyHashCode as
 * the local key, then passes both byte arrays, their lengths and the package name to cryptUtil's
 * native verifier and returns its integer result. An empty license entry instead returns
 * BaseApplication.instance.flag.
 */
package com.velvafen.secure_sdk;

import android.content.Context;

import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class initLicense {

    /**
     * Errors from opening the APK or reading the entry propagate to the caller.
     */
    public int initlicense(Context ctx) throws Exception {
        JarFile zipFile = new JarFile(ctx.getApplicationInfo().publicSourceDir);
        ZipEntry licensezipEntry = zipFile.getEntry("assets/" + "license");
        InputStream licenseInputStream = zipFile.getInputStream(licensezipEntry);
        int licenseLen = (int)licensezipEntry.getSize();

        if(licenseLen != 0){
            byte[] licenseBuffer = new byte[licenseLen];
            licenseInputStream.read(licenseBuffer);
            int pubKeyLicenseLen = licenseBuffer.length;

            // If the signing key cannot be read, this is an empty string and pubKeyLen is 0.
            String pkg_pub = Util.getPubKeyHashCode(ctx);
            byte[] pubKeyBuf = pkg_pub.getBytes();
            int pubKeyLen = pubKeyBuf.length;

            zipFile.close();
            licensezipEntry.clone();
            licenseInputStream.close();

            return cryptUtil.verifySignatureNative(licenseBuffer, pubKeyBuf, pubKeyLicenseLen, pubKeyLen, ctx.getPackageName());
        }else {
            zipFile.close();
            licensezipEntry.clone();
            licenseInputStream.close();

            return BaseApplication.instance.flag;
        }

    }
}
