/*
 * Turns text into QR-code bitmaps with ZXing and loads, shrinks, saves and rotates images. The two
 * loaders, loadSampledBitmap for a file path and loadBitmapFromUri for a content Uri, first decode
 * only the image bounds and pick an inSampleSize from them. They then decode the reduced image and
 * hand it to compressBitmap, which re-encodes it as JPEG at a quality scaled toward 500 KB.
 * readExifRotation turns the EXIF orientation tag into the degrees that rotateBitmap takes. Every
 * method is static, and the class holds no state besides the BLACK_COLOR constant.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 位图工具类，用于编码二维码、加载位图文件、压缩位图
 */

public class BitmapUtils {

    /**
     * 编码二维码，创建一个二维码位图
     *
     * @param content 二维码中包含的文本信息
     * @param width   位图宽度,单位pixel
     * @param height  位图高度,单位pixel
     * @return 二维码位图
     */
    public final static Bitmap encodeQrBitmap(String content, int width, int height) {
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            //参数集合
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            //生成二维码比特矩阵
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            //像素列表（将BitMatrix里的像素转换为Bitmap的像素）
            int pixels[] = new int[width * height];
            // Pixels are laid out row by row, so (x, y) lands at y * width + x; with width 200,
            // module (3, 2) fills index 403.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = BLACK_COLOR;//此处可以修改二维颜色
                    } else {
                        pixels[y * width + x] = 0xffffffff;//此处为白色
                    }
                }
            }
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);
            return bmp;
        } catch (WriterException e) {
            // An encoding failure returns null here, while encodeQrImage lets the WriterException
            // reach its caller.
            return null;
        }
    }

    ;

    /**
     * 生成一个二维码图片
     *
     * @param content 二维码中包含的文本信息
     * @param size    位图边长,单位pixel,为0时使用220
     * @return 二维码位图
     */
    public static Bitmap encodeQrImage(String content, int size) throws WriterException {
        // Only 0 is replaced by the 220 px default; any other size goes to the writer unchanged.
        if (size == 0) {
            size = 220;
        }
        Hashtable<EncodeHintType, String> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        MultiFormatWriter writer = new MultiFormatWriter();
        // The UTF-8 hint table built above is passed to this encode call, so non-ASCII text
        // scans back correctly.
        BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, hst);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // A new int array is all zeros, which ARGB_8888 reads as fully transparent. Only dark
        // modules are written, so the background stays transparent, unlike the white one of
        // encodeQrBitmap.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }

            }
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmp;
    }

    /**
     * 从存储卡加载一张图片，并根据此页最大步长进行压缩
     *
     * @param path 路径
     * @return 位图
     */
    public static Bitmap loadSampledBitmap(Context context, String path) {
        //解析图片属性
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight. It must be
        // cleared before the second decode, or that decode would return no bitmap and the method
        // would return null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        //计算压缩步进尺寸
        int ss = 1;
        // Landscape images are scaled against 400 px and portrait ones against 800 px; square
        // images match neither branch and keep 1. A 3000x2000 photo gives (int)(3000 / 400f) = 7,
        // which BitmapFactory rounds down to a power of two, 4, decoding at 750x500.
        if (options.outWidth > options.outHeight && options.outWidth > 400) {
            ss = (int) (options.outWidth / 400f);
        } else if (options.outWidth < options.outHeight && options.outHeight > 800) {
            ss = (int) (options.outHeight / 800f);
        }
        if (ss <= 0) {
            ss = 1;
        }
        options.inSampleSize = ss;
        //读取缩放后的图片
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        //压缩图片到合适大小
        bitmap = compressBitmap(bitmap);
        // A null from decodeFile is returned before compressBitmap would dereference the
        // bitmap.
        return bitmap;
    }

    /**
     * 压缩位图大小到合适范围
     *
     * @param bitmap 位图
     * @return 返回一个较小的位图
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        final int toKb = 500;
        //二进制大小
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 first measures the full JPEG size in whole KB; integer division makes
        // anything under 1024 bytes count as 0.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        int s = out.toByteArray().length / 1024;
        // Quality scales by target over measured size: a 2000 KB encoding gives (int)(500 / 2000f
        // * 100) = 25. A 0 KB measurement divides by zero as float, giving Infinity, which casts
        // to Integer.MAX_VALUE and is then capped to 100 below.
        int q = (int) (toKb / (float) s * 100);
        if (q > 100) {
            q = 100;
        }
        out.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        // The result is a fresh decode of the lower-quality JPEG, with the same pixel dimensions
        // as the input; the input bitmap is not recycled.
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, null);
        return bitmap;
    }

    private final static int BLACK_COLOR = 0xff000000;//默认黑色二维码颜色

    /**
     * 将位图写入到文件
     *
     * @param bitmap 要写入的位图
     * @param file   文件
     * @return 是否写入成功
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        boolean saved = false;
        try {
            // Opening the stream creates the file or truncates an existing one; an exception from
            // opening or writing is swallowed and leaves saved false.
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(out.toByteArray());
            saved = true;
        } catch (Exception e) {
        } finally {
            // A write or close failure gives false, so the caller knows the file was not written.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    saved = false;
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    saved = false;
                }
            }
        }
        return saved;
    }

    /**
     * 从Gallary中加载图片
     *
     * @param act 当前Activity
     * @param uri 图片地址
     * @return 压缩后的位图，无法解析尺寸时返回null
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static Bitmap loadBitmapFromUri(Activity act, Uri uri)
            throws FileNotFoundException, IOException {
        Bitmap bitmap = null;
        InputStream type;

        ContentResolver cr = act.getContentResolver();
        // The Uri is opened twice because the bounds-only decode consumes the first stream; each
        // stream is closed right after its decode.
        type = cr.openInputStream(uri);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt.inDither = true;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(type, null, opt);
        type.close();
        int bmpWidth = opt.outWidth;
        int bmpHeight = opt.outHeight;
        // BitmapFactory reports -1 for dimensions it could not read, and the method then returns
        // null without a second decode.
        if (bmpWidth == -1 || bmpHeight == -1) {
            return null;
        }

        // widthScreen takes the y of getScreenSize and heightScreen its x; the landscape branch
        // divides by heightScreen and the portrait branch by widthScreen. With heightScreen 1080,
        // a 4000 px wide image gives (int)(4000 / 1080) = 3, decoded as 2 after power-of-two
        // rounding. Square images take neither branch.
        float widthScreen = DensityUtil.getScreenSize(act).y;// 屏幕的高
        float heightScreen = DensityUtil.getScreenSize(act).x;// 屏幕的宽

        int inSampleSize = 1;
        if (bmpWidth > bmpHeight) {
            if (bmpWidth > heightScreen) { // 如果宽度大的话根据宽度固定大小缩放
                inSampleSize = (int) (bmpWidth / heightScreen);
            }
        } else if (bmpWidth < bmpHeight) {
            if (bmpHeight > widthScreen) { // 如果高度高的话根据高度固定大小缩放
                inSampleSize = (int) (bmpHeight / widthScreen);
            }
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        factoryOptions.inSampleSize = inSampleSize;
        factoryOptions.inDither = true;
        factoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        type = cr.openInputStream(uri);
        bitmap = BitmapFactory.decodeStream(type, null, factoryOptions);
        type.close();
        //压缩到合适大小
        bitmap = compressBitmap(bitmap);
        return bitmap;
    }

    /**
     * 读取位图文件中的旋转角度
     * @param path 图片文件路径
     * @return 旋转角度，读取失败时为0
     */
    public static int readExifRotation(String path) {
        int temp = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three pure rotation values map to degrees; flips, transposes, a missing tag
            // (read as ORIENTATION_NORMAL) and an IOException all leave 0.
            int t = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (t) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    temp = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    temp = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    temp = 270;
                    break;
            }
        } catch (IOException e) {
        }
        return temp;
    }

    /**
     * 将图片旋转到指定角度
     * @param origin 原图，旋转成功后会被回收
     * @param angle 旋转角度
     * @return 旋转后的位图，内存不足时返回原图
     */
    public static Bitmap rotateBitmap(Bitmap origin, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = null;
        try {
            // filter=true smooths the rotated pixels. createBitmap can throw OutOfMemoryError for
            // a large image, and that case falls back to returning origin unrotated.
            rotatedBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (rotatedBitmap == null) {
            rotatedBitmap = origin;
        }
        // The identity check keeps origin alive whenever it is the bitmap being returned, as after
        // the out-of-memory fallback.
        if (origin != rotatedBitmap) {
            origin.recycle();
        }
        return rotatedBitmap;
    }
}
