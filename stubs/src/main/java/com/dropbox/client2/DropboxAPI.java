/* Stand-in for the old Dropbox SDK (com.dropbox.client2), which no registry serves: no Dropbox server is reached here, so every path is not found (404). */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;

import java.io.OutputStream;
import java.util.List;

public class DropboxAPI<SESS_T> {

    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        throw new DropboxServerException(404, "not found");
    }

    public void getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxException {
        throw new DropboxServerException(404, "not found");
    }

    public static class Entry {
        public long bytes;
        public String hash;
        public String icon;
        public boolean isDir;
        public String modified;
        public String clientMtime;
        public String path;
        public boolean readOnly;
        public String root;
        public String size;
        public String mimeType;
        public String rev;
        public boolean thumbExists;
        public boolean isDeleted;
        public List<Entry> contents;

        public String fileName() {
            int i = path.lastIndexOf('/');
            return i < 0 ? path : path.substring(i + 1);
        }

        public String parentPath() {
            int i = path.lastIndexOf('/');
            return i <= 0 ? "/" : path.substring(0, i + 1);
        }
    }

    public static class Account {
        public String country;
        public String displayName;
        public String email;
        public boolean emailVerified;
        public String locale;
        public boolean isPaired;
        public NameDetails nameDetails;
        public long quota;
        public long quotaNormal;
        public long quotaShared;
        public long uid;
        public String referralLink;
    }

    public static class NameDetails {
        public String familiarName;
        public String givenName;
        public String surname;
    }
}
