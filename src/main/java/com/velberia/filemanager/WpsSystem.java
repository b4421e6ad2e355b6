package com.velberia.filemanager;

import com.velberia.email.logger.LogUtils;
import com.velberia.filemanager.filesystem.FileSystem;
import com.velberia.filemanager.filesystem.FileSystemType;

/**
 * A FileSystem whose only state is the selected WpsType. navigate and disconnect do nothing and
 * return 0.
 */
public class WpsSystem implements FileSystem {
    
    public static String FOLDER_TYPE_KEY = "wps_folder_type";
    
    /**
     * The first six constants follow the tab order in WpsListFragment, where ordinal equals tab
     * index. WPS_TYPE_ALL has no tab.
     */
    public enum WpsType {
        WPS_TYPE_DOC,
        WPS_TYPE_PPT,
        WPS_TYPE_XLS,
        WPS_TYPE_PDF,
        WPS_TYPE_TXT,
        WPS_TYPE_OTHER,
        WPS_TYPE_ALL
    };
    
    public static String[] DOC_EXTENSIONS = {".doc", ".docx"};
    public static String[] PPT_EXTENSIONS = {".ppt", ".pps"};
    public static String[] XLS_EXTENSIONS = {".xls", ".xlsx", ".et", ".ett", ".csv"};
    
    public static String[] PDF_EXTENSIONS = {".pdf"};
    public static String[] TXT_EXTENSIONS = {".txt"};
    public static String[] OTHER_EXTENSIONS = {".rar", ".theme", ".vcf", ".wps", ".wpt", 
                                               ".xml", ".html", ".zip", ".zip2", ".eml",
                                               ".rfc822"};
    /**
     * WpsLoader matches against this list only, so it has to be kept as the union of the per-type
     * arrays above (22 entries).
     */
    public static String[] ALL_EXTENSIONS = {".doc", ".docx", 
                                             ".xls", ".xlsx", ".et", ".ett", ".csv", 
                                             ".ppt", ".pps", 
                                             ".pdf", ".txt",
                                             ".rar", ".theme", ".vcf", ".wps", ".wpt",
                                             ".xml", ".html", ".zip", ".zip2", ".eml",
                                             ".rfc822"};
    
    private FileSystemType fileSystemType;
    
    private WpsType currentType = WpsType.WPS_TYPE_ALL;
    
    /**
     * Connects to the local file system when no path is given.
     * 
     * @param path   Path in a file system
     * @return always 0
     */
    @Override
    public int connect(String path) {
        if (path == null || path.isEmpty()) {
            LogUtils.d("WpsSystem", "connection to gallery file system");
            // A non-empty path is only logged, and fileSystemType stays unset.
            fileSystemType = FileSystemType.LOCAL;
        } else {
            LogUtils.w("WpsSystem", "Gallery: " + path);
        }
        
        return 0;
    }

    @Override
    public int disconnect() {
        return 0;
    }

    @Override
    public int navigate(String curDir, int fsState) {
        return 0;
    }

    /**
     * Set the Type of the file system.
     * @param name Type name to set, null selects all types.
     * @return 0 if the name is a valid type, otherwise -1.
     */
    @Override
    public int setCurrentType(String name) {
        // A null name selects WPS_TYPE_ALL but still returns -1.
        int result = -1;
        if (name == null) {
            currentType = WpsType.WPS_TYPE_ALL;
        } else {
            try {
                currentType = WpsType.valueOf(name);
                result = 0;
            } catch (IllegalArgumentException e) {
                LogUtils.e("WpsSystem", e.getMessage());
            } 
        }
        
        return result;
    }

    /**
     * Get the Type name of the file system.
     * @return The Type name of the file system.
     */
    @Override
    public String getCurrentTypeName() {
        String typeName = null;
        // currentType is never set to null in this class, so a name is always returned.
        if (currentType != null) {
            typeName = currentType.name();
        } else {
            LogUtils.w("WpsSystem", "current directory is null");
        }
        return typeName;
    }

}
