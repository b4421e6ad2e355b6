/*
 * Implements XSystem over the local file system with java.io.File and commons-io. connect with a
 * null or empty URL marks the connection local, and disconnect marks it unknown. chdir checks a
 * path and stores it as the current directory, which getcwd reads back as a string. execute maps
 * protocol command codes onto these methods. mkdir creates a directory together with any missing
 * parents.
 */
package com.velberia.filemanager;

import com.velberia.filemanager.engine.ConnectionType;
import com.velberia.filemanager.engine.DIR;
import com.velberia.filemanager.engine.DirEnt;
import com.velberia.filemanager.engine.SymLinkInfo;
import com.velberia.filemanager.engine.UTimeInfo;
import com.velberia.filemanager.engine.XFSProtocol;
import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileSystem implements XSystem {

    private final static String TAG = "AndroidSystem";
    private ConnectionType mConnectionType;
    /**
     * Null until a call to chdir succeeds. After that it holds only a path that was an existing
     * directory when it was stored.
     */
    private File mCurrentFile;

    @Override
    public int connect(String url) {
        // Both branches return 0. For a non-empty URL only a warning is logged, and
        // mConnectionType keeps its previous value.
        int result = 0;
        if (url == null || url.isEmpty()) {
            LogUtils.d(TAG, "connection to local file system");
            mConnectionType = ConnectionType.LOCAL;
        } else {
            LogUtils.w(TAG, "AndroidSystem is only for a local file system, using RemoteSystem instead!");
        }
        return result;
    }

    @Override
    public int disconnect() {
        int result = 0;
        LogUtils.d(TAG, "disconnect from AndroidSystem");
        mConnectionType = ConnectionType.UNKNOWN;
        return result;
    }

    @Override
    public int access(String pathname, int mode) {
        return 0;
    }

    @Override
    public int umask(int mask) {
        return 0;
    }

    @Override
    public int chmode(String path, int mode) {
        return 0;
    }

    @Override
    public int fchmode(int fd, int mode) {
        return 0;
    }

    @Override
    public int chown(String path, long owner, long group) {
        return 0;
    }

    @Override
    public int fchown(int fd, long owner, long group) {
        return 0;
    }

    @Override
    public int lchown(String path, long owner, long group) {
        return 0;
    }

    @Override
    public int truncate(String path, long offset) {
        return 0;
    }

    @Override
    public int ftruncate(int fd, long offset) {
        return 0;
    }

    @Override
    public int link(String oldName, String newPath) {
        return 0;
    }

    @Override
    public int unlink(String path) {
        return 0;
    }

    @Override
    public int remove(String path) {
        return 0;
    }

    @Override
    public int rename(String oldName, String newPath) {
        return 0;
    }

    @Override
    public int symlink(String oldName, String newPath) {
        return 0;
    }

    @Override
    public int readlink(String path, SymLinkInfo outInfo) {
        return 0;
    }

    @Override
    public int utime(String path, UTimeInfo info) {
        return 0;
    }

    @Override
    public int mkdir(String pathname, int mode) {
        // Stays -1 unless forceMkdir returns normally, so every caught exception maps to -1.
        // forceMkdir also creates missing parents and returns quietly when the directory already
        // exists. The mode argument is not used.
        int result = -1;
        try {
            FileUtils.forceMkdir(new File(pathname));
            result = 0;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public int rmdir(String pathname) {
        return 0;
    }

    @Override
    public DIR opendir(String name) {
        return null;
    }

    @Override
    public DirEnt readdir(DIR dp) {
        return null;
    }

    @Override
    public int closedir(DIR dp) {
        return 0;
    }

    @Override
    public int chdir(String path) {
        // Returns -1 and leaves the current directory unchanged for a null path, an empty path, or
        // a path that is not an existing directory. For example, chdir("/sdcard/Download") on an
        // existing folder stores that folder and returns 0.
        int result = 0;
        if (path == null || path.isEmpty()) {
            LogUtils.w(TAG, "invalid directory path!");
            result = -1;
        } else {
            File temp = new File(path);
            if (temp.isDirectory() && temp.exists()) {
                mCurrentFile = temp;
                LogUtils.d(TAG, "change dir to: " + mCurrentFile);
            } else {
                LogUtils.w(TAG, "invalid directory: " + path);
                result = -1;
            }
        }
        return result;
    }

    @Override
    public int fchdir(int fd) throws Exception {
        // Always throws a checked Exception, so callers must catch it.
        throw new Exception("Not supported!");
    }

    @Override
    public String getcwd() {
        // Null before any successful chdir. getPath returns the path as it was stored, so a
        // relative path such as "docs" stays relative.
        String result = null;
        if (mCurrentFile != null) {
            result = mCurrentFile.getPath();
        } else {
            LogUtils.w(TAG, "current directory is null");
        }
        return result;
    }

    @Override
    public void sync() {

    }

    @Override
    public int fsync(int fd) {
        return 0;
    }

    @Override
    public int execute(int cmd, String... argv) {
        // Every code returns 0, including codes not listed here, and the return values of the
        // called methods are ignored. CONNECT and CHDIR run only with exactly one argument and are
        // skipped without notice otherwise.
        switch (cmd) {
            case XFSProtocol.CONNECT: {
                if (argv != null && argv.length == 1) {
                    String url = argv[0];
                    connect(url);
                }
                break;
            }
            case XFSProtocol.DISCONNECT: {
                disconnect();
                break;
            }
            case XFSProtocol.CHDIR: {
                if (argv != null && argv.length == 1) {
                    String pathname = argv[0];
                    chdir(pathname);
                }
                break;
            }
            case XFSProtocol.GETCWD: {
                String path = getcwd();
                if(path != null){
                    // getcwd returns mCurrentFile's own path, so this stores a File for the same
                    // directory. When no directory is set, nothing changes.
                    mCurrentFile = new File(path);
                }
                break;
            }
        }
        return 0;
    }

}
