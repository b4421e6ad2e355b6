/*
 * Shrinks image files on disk and saves bitmaps as JPEG. compressImage first reads only the image
 * bounds, takes a divisor from computeSampleSize, decodes with that sample size, rescales, and
 * writes a timestamped copy into parFile. It returns the new path, or null when the image is
 * skipped or the copy is larger than the source. saveBitmapAsJpeg chooses its JPEG quality from
 * the bitmap's in-memory size.
 */
package com.velberia.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 图片压缩工具
 *
 */
public class BitmapUtils {

    /**
     * Byte budget that computeSampleSize compares against the estimated decoded size.
     */
    private static int maxFileBytes = 1024 * 1024 * 10; // 10MB
    private static int minFileBytes = 1024 * 100; // 100k
    private static int minWidth = 100;
    private static int minHeight = 100;
    private static float scale = 2f;
    private static int quality = 80;

    /**
     * 本方法，主要是压缩 图片大小
     *
     * @param picFile 图片的文件
     * @return String path
     */
    public static String compressImage(String picFile, String parFile, String parNewPicFile) {
        // Returns null for a null path, a non-file, a file under 100 KB, an unsupported extension,
        // an image under 100 px on either side, a failed decode, a caught error, or an output
        // larger than the input.
        if (picFile == null) {
            return null;
        }
        File file = new File(picFile);
        if (file == null || !file.isFile()) {
            return null;
        }
        long fileSize = file.length(); // 文件大小

        if (fileSize < minFileBytes) { // 100k
            return null;
        }

        Bitmap bmp = null;
        String name = file.getName();
        String newName = name;
        String extension = "";
        boolean isPng = false;

        // A name without a dot keeps an empty extension, so it is written as JPEG with no suffix.
        if (name.contains(".")) {
            String splitStr = ".";
            int index = name.lastIndexOf(splitStr);
            newName = name.substring(0, index); // 去掉后缀名的文件名称
            extension = name.substring(index).toLowerCase(); // 压缩后文件保存的后缀名

            if (".bmp".equals(extension) || ".jpg".equals(extension) || ".jpeg".equals(extension)) {
                isPng = false;
            } else if (".png".equals(extension)) {
                isPng = true;
            } else {
                return null;
            }
        }
        // The millisecond timestamp stops repeated compressions of one file from overwriting each
        // other.
        String newPicFile = parFile + "/" + newName + "_" + new Date().getTime() + extension;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inInputShareable = true;
        opts.inPurgeable = true;
        //获取picFile的属性，主要是得到图片宽与高，但又不希望得到该图片
        bmp = BitmapFactory.decodeFile(picFile, opts);
        opts.inJustDecodeBounds = false;
        float imageWidth = opts.outWidth;
        float imageHeight = opts.outHeight;

        //如果图片宽和高很小，就不进行处理
        if (imageWidth < minWidth || imageHeight < minHeight) {
            return null;
        }
        // The fractional divisor is truncated for inSampleSize, so 4.58 decodes at a quarter of
        // each side.
        float target = computeSampleSize(imageWidth, imageHeight);
        opts.inSampleSize = (int) target;//这里size是作为恒除的除数
        FileOutputStream out = null;
        try {
            bmp = BitmapFactory.decodeFile(picFile, opts); // 获得压缩率， 并对图片进行大小调整
            if (bmp == null) {
                return null;
            }
            // Scaling uses the fractional divisor, not the truncated one, so 4000x3000 with 4.58
            // ends at about 873x655.
            bmp = Bitmap.createScaledBitmap(bmp, (int) (imageWidth / target), (int) (imageHeight / target), true);
            out = new FileOutputStream(newPicFile);
            if (bmp != null) {
                if (isPng) {
                    bmp.compress(Bitmap.CompressFormat.PNG, quality, out);
                } else {
                    bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
            }

            File parNewFile = new File(newPicFile);
            // A result larger than the original is deleted, so the caller keeps using the source
            // file.
            if (parNewFile.isFile() && parNewFile.length() > fileSize) {
                parNewFile.delete();
                return null;
            }

            return newPicFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycles the bitmap whether or not the write succeeded; the caller gets only the
            // file path.
            if (bmp != null) {
                bmp.recycle();
                System.gc();
            }
        }
        return null;
    }

    public static void deleteFile(Uri path) {
        if (path != null) {
            File file = new File(path.getPath());
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }


    /**
     * 获取恒除图片的除数 计算出一个采样率，inSimpleSize，如果是1就是100%，2就是50%
     *
     * @param imageWidth  图片实际的宽
     * @param imageHeight 图片实际的高
     * @return float
     */
    public static float computeSampleSize(float imageWidth, float imageHeight) {
        // Estimates decoded bytes at four per pixel: for example 1000x800 gives 3,200,000, halved
        // to 1,600,000, which is under 10 MB, so the divisor is 2.
        float srcSize = (imageWidth * imageHeight) * 4;
        float size = srcSize / scale;
        if (size < maxFileBytes) {
            return scale;
        } else {
            // Larger images get a divisor in proportion to their estimate: 4000x3000 gives
            // 24,000,000 * 2 / 10,485,760, about 4.58.
            return size * scale / maxFileBytes;
        }
    }

    public static boolean saveBitmapAsJpeg(Bitmap image, String fileName) {
        // Stays false if the stream cannot be opened.
        boolean r = false;
        FileOutputStream fos = null;
        // Integer division floors the byte count to whole megabytes, so a 5,000,000-byte bitmap
        // counts as 4 and gets quality 96.
        int q = qualityFor(image.getByteCount() / 1024 / 1024);

        try {
            fos = new FileOutputStream(fileName);
            r = image.compress(Bitmap.CompressFormat.JPEG, q, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return r;
    }

    private static int qualityFor(int sizeMB) {
        // Quality drops one point per megabyte, from 100 at 0 MB to 1 at 99 MB, then stays at 10
        // from 100 MB up.
        return sizeMB < 100 ? 100 - sizeMB : 10;
    }

}
