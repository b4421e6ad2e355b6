/*
 * Copies patch dex files into the app's private "odex" directory and splices them into the running
 * app's class loader by reflection, placing their dex elements ahead of the installed ones. Patch
 * files are first copied in with moveFileDexToInternal. Then loadFixedDex either scans that
 * directory for classes*.dex files or walks a DexInfoList, checking MD5 and failure counts. Each
 * accepted file gets its own DexClassLoader, and that loader's dexElements array is prepended to
 * the array of the app's PathClassLoader. The static loadedDex set remembers the files it has
 * collected, so a later call to the list-based loadFixedDex re-injects them instead of reading its
 * list.
 */
package com.velberia.hotfix.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.velberia.common.io.MoreCloseables;
import com.velberia.email.logger.LogUtils;
import com.velberia.hotfix.model.DexInfo;
import com.velberia.hotfix.model.DexInfoList;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MultiDexUtil {
    static final String TAG = "HotFixMultiDex";

    /**
     * Shared by both loadFixedDex overloads. The directory scan adds to it, and the list overload
     * then injects its contents in place of the list whenever it is non-empty.
     */
    private static HashSet<File> loadedDex = new HashSet<File>();
    private static String innerDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    static {
        loadedDex.clear();
    }

    /**
     * Resolves the path to a File and delegates; returns null when nothing exists at that path.
     */
    public static String moveFileDexToInternal(Context base, String fullPath) {
        File newFile = new File(fullPath);
        if (newFile.exists()) {
            return moveFileDexToInternal(base, newFile);
        }
        return null;
    }

    /**
     * Copies the file byte for byte into the private "odex" directory under its own name and
     * returns the copy's absolute path. It returns null if the source is null or missing, if an
     * older copy cannot be deleted, or if copying throws. For example, a source named classes2.dex
     * becomes classes2.dex inside the odex directory.
     */
    public static String moveFileDexToInternal(Context base, File fileSource) {
        String fullPath = null;
        if (fileSource != null && fileSource.exists()) {
            String fileName = fileSource.getName();
            File odexFile = base.getDir("odex", Context.MODE_PRIVATE);
            fullPath = odexFile + File.separator + fileName;
            File newDexFile = new File(fullPath);
            // An earlier copy with the same name is removed first; if that delete fails, the
            // method gives up with null.
            if (newDexFile.exists()) {
                boolean deleteResult = newDexFile.delete();
                if (!deleteResult) {
                    LogUtils.e(TAG, "delete exists dex failed ");
                    return null;
                }
            }
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(fileSource.getAbsolutePath());
                out = new FileOutputStream(odexFile + File.separator + fileName);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                // The streams are closed here on success; the finally block closes them again
                // quietly, which also covers the exception path.
                out.close();
                in.close();
                // The path is returned only when the copied file is present afterwards.
                File newFile = new File(fullPath);
                if(newFile.exists()){
                    fullPath = newFile.getAbsolutePath();
                }else{
                    fullPath = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                fullPath = null;
            } finally {
                MoreCloseables.closeQuietly(in);
                MoreCloseables.closeQuietly(out);
            }
        }
        return fullPath;
    }

    /**
     * Deletes the copy that moveFileDexToInternal would have made for this source name. Returns
     * true whenever the source exists, even if no copy was found or the delete did not succeed.
     */
    public static boolean removeFileDexInternal(Context base, File fileSource) {
        boolean ret = false;
        if (fileSource != null && fileSource.exists()) {
            String fileName = fileSource.getName();
            File odexFile = base.getDir("odex", Context.MODE_PRIVATE);
            String fullPath = odexFile.getAbsolutePath() + File.separator + fileName;
            File newDexFile = new File(fullPath);
            if (newDexFile.exists()) {
                newDexFile.delete();
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Collects every classes*.dex in the odex directory into loadedDex and injects the whole set.
     * Returns true only if every injection in the set succeeded.
     */
    public static boolean loadFixedDex(Context context) {
        boolean loadSuccess = false;

        if (context != null) {
            File odexFile = context.getDir("odex", Context.MODE_PRIVATE);

            File[] files = odexFile.listFiles();
            for (File tempFile : files) {
                // Name filter: classes.dex and classes2.dex match, patch.dex does not.
                if (tempFile.getName().startsWith("classes") && tempFile.getName().endsWith(".dex")) {
                    loadedDex.add(tempFile);
                }
            }
            loadSuccess = doDexInject(context, odexFile, loadedDex);
        }

        return loadSuccess;
    }

    /**
     * Injects the patches described by list, pruning bad entries and updating each entry's failure
     * bookkeeping in place so the caller can persist the list afterwards. Returns true when the
     * walk finishes, whatever the individual injection results, and false if an exception
     * interrupts it.
     */
    public static boolean loadFixedDex(Context context, DexInfoList list) {
        boolean ret = false;
        if (context == null) {
            return ret;
        } else {
            File odexfile = context.getDir("odex", Context.MODE_PRIVATE);
            // Output directory for DexClassLoader's optimised files, created on demand.
            String optdexfilepath = odexfile.getAbsolutePath() + File.separator + "opt_dex";
            String dexFilePath = "";
            File fopt = new File(optdexfilepath);
            if (!fopt.exists())
                fopt.mkdirs();
            // 1、加载应用程序dex的loader
            PathClassLoader pathLoader = (PathClassLoader) context.getClassLoader();
            // With nothing loaded yet, the list decides what to inject; otherwise the list is
            // ignored and the files from an earlier call are injected again.
            if (loadedDex.size() == 0) {
                try {
                    List<DexInfo> dexInfoList = list.getDexInfoList();
                    for (Iterator<DexInfo> iterator = dexInfoList.iterator(); iterator.hasNext(); ) {
                        DexInfo dexInfo = iterator.next();
                        dexFilePath = dexInfo.savedLocation;
                        File dexfile = new File(dexFilePath);

                        // Entries are removed from the list itself, through the iterator, when
                        // their file is missing, they have no recorded MD5, or the file's MD5
                        // differs.
                        if (!dexfile.exists()
                                || TextUtils.isEmpty(dexInfo.fileMd5)
                                || !dexInfo.fileMd5.equals(MD5Utils.getMd5FromFile(dexfile))) {
                            iterator.remove();
                        } else {
                            // Once failedCount reaches 3, the private copy is deleted and the
                            // entry is skipped, though it stays in the list.
                            if (dexInfo.failedCount > 2) {
                                removeFileDexInternal(context, dexfile);
                                continue;
                            }
                            loadedDex.add(dexfile);
                            // Success resets the counter to zero and failure increments it, so 0 →
                            // 1 → 2 → 3, after which the next call skips the entry.
                            dexInfo.isFixSuccess = doDexInject(dexfile, pathLoader, fopt);
                            if (!dexInfo.isFixSuccess)
                                dexInfo.failedCount++;
                            else
                                dexInfo.failedCount = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                for (File dexfile : loadedDex) {
                    doDexInject(dexfile, pathLoader, fopt);
                }
            }
            ret = true;
        }

        return ret;
    }

    /**
     * 通过java反射机制设置字段值
     */
    private static void setField(Object obj, Class<?> cl, String field, Object value) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = cl.getDeclaredField(field);
        declaredField.setAccessible(true);
        declaredField.set(obj, value);
    }

    /**
     * Builds a DexClassLoader for one dex file with the app loader as parent and reads both
     * loaders' pathList.dexElements arrays. It then writes a merged array back to the app loader
     * with the patch elements first. Returns false if any reflective step throws; since the write
     * is the last step, the app loader then keeps its old array.
     */
    private static boolean doDexInject(File dexfile, PathClassLoader pathLoader, File fopt) {
        boolean ret = true;
        try {
            // 2、加载指定的修复的dex文件的dex加载器
            DexClassLoader dexLoader = new DexClassLoader(dexfile.getAbsolutePath(), // dex路径
                    fopt.getAbsolutePath(), // dex解压路径
                    null,
                    pathLoader);
            // 3、从上述两个ClassLoader中获取
            Object dexPathList = getPathList(dexLoader);
            Object pathPathList = getPathList(pathLoader);
            Object leftDexElements = getDexElements(dexPathList);
            Object rightDexElements = getDexElements(pathPathList);
            // 4、合并两个dex数组
            Object dexElements = combineArray(leftDexElements, rightDexElements);
            // 5、重写给PathList里的Element[] dexElements;赋值
            Object pathList = getPathList(pathLoader);
            setField(pathList, pathList.getClass(), "dexElements", dexElements);

        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }


    /**
     * Reads a field declared on cl itself (not an inherited one) from obj, bypassing access
     * checks.
     */
    private static Object getField(Object obj, Class<?> cl, String field) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = cl.getDeclaredField(field);
        declaredField.setAccessible(true);
        return declaredField.get(obj);
    }

    /**
     * pathList is declared on BaseDexClassLoader, the common superclass of PathClassLoader and
     * DexClassLoader, so the lookup names that class rather than using the object's own class.
     */
    private static Object getPathList(Object baseDexClassLoader) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        return getField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private static Object getDexElements(Object pathList) throws IllegalAccessException, NoSuchFieldException {
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    /**
     * Concatenates two arrays into a new one of the left array's component type, left elements
     * first. For lengths 2 and 3, indexes 0–1 come from left and 2–4 from right at i − 2.
     */
    private static Object combineArray(Object leftArray, Object rightArray) {
        Class<?> componentType = leftArray.getClass().getComponentType();
        int leftArraylength = Array.getLength(leftArray);
        int rightArrayLength = Array.getLength(rightArray);
        Object newArray = Array.newInstance(componentType, leftArraylength + rightArrayLength);
        for (int i = 0; i < leftArraylength + rightArrayLength; i++) {
            if (i < leftArraylength) {
                Array.set(newArray, i, Array.get(leftArray, i));
            } else {
                Array.set(newArray, i, Array.get(rightArray, i - leftArraylength));
            }
        }

        return newArray;
    }

    private static boolean doDexInject(Context appContext, File odexFile, HashSet<File> loadedDex) {
        boolean ret = false;
        String optDexPath = odexFile.getAbsolutePath() + File.separator + "opt_dex";
        File fopt = new File(optDexPath);
        if (!fopt.exists())
            fopt.mkdirs();
        try {
            // 1、加载应用程序dex的loader
            PathClassLoader pathLoader = (PathClassLoader) appContext.getClassLoader();
            // Every file is tried against the same app loader and optimised directory, even after
            // a failure. The &= makes the result false if any file fails, while an empty set
            // yields true.
            boolean allInjected = true;
            for (File dex : loadedDex) {
                // 2、加载指定的修复的dex文件的dex加载器
                allInjected &= doDexInject(dex, pathLoader, fopt);
            }

            ret = allInjected;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
