/*
 * Keeps one process-wide disk cache for attachment images, keyed by image URI, and built on
 * Universal Image Loader's default disk cache and default file name generator. getInstance creates
 * it lazily on first use. Every other method passes straight through to that shared cache, so a
 * clear or close affects every caller.
 */
package com.velberia.email.mail.attachment;

import android.graphics.Bitmap;

import com.velberia.email.EmailApplication;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class RemoteBitmapUtil {
    private static final String TAG="RemoteBitmapUtil";
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile RemoteBitmapUtil mInstance=null;
    private DiskCache diskCache;
    private FileNameGenerator diskCacheFileNameGenerator = null;
    private RemoteBitmapUtil(){
        if (null == diskCacheFileNameGenerator) {
            diskCacheFileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();
        }
        // Size cap is 50 * 1024 * 1024 = 52,428,800 bytes; the file count cap is
        // Integer.MAX_VALUE.
        diskCache=DefaultConfigurationFactory.createDiskCache(EmailApplication.getInstance(),diskCacheFileNameGenerator,50*1024*1024,Integer.MAX_VALUE);
    }
    public static RemoteBitmapUtil getInstance(){
        if(null==mInstance){
            synchronized (RemoteBitmapUtil.class){
                // Checked again inside the lock because two threads can both pass the outer check
                // before either creates the instance.
                if(null==mInstance){
                    mInstance=new RemoteBitmapUtil();
                }
            }
        }
        return mInstance;
    }
    public File getDirectory(){
        return diskCache.getDirectory();
    }

    public File get(String imageUri) {
        return diskCache.get(imageUri);
    }

    /**
     * The stream is written under a file name derived from imageUri, and the listener receives
     * copy progress.
     */
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException{
        return diskCache.save(imageUri,imageStream,listener);
    }

    public boolean save(String imageUri, Bitmap bitmap) throws IOException{
        return diskCache.save(imageUri,bitmap);
    }


    public boolean remove(String imageUri){
        return diskCache.remove(imageUri);
    }

    public void close(){
        diskCache.close();
    }
    public void clear(){
        diskCache.clear();
    }

}
