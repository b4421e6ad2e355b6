package com.velberia.mail.utils;

import android.net.Uri;

/**
 * A folder's uri as the provider hands it out ({@link #fullUri}, which may carry query
 * parameters) together with the form used to compare folders ({@link #uri}, without them).
 * Two FolderUris are equal when their comparison forms are; a plain Uri compares the same way.
 */
public final class FolderUri {
    public static final FolderUri EMPTY = new FolderUri(Uri.EMPTY);

    public final Uri fullUri;
    public final Uri uri;

    public FolderUri(Uri fullUri) {
        this.fullUri = fullUri == null ? Uri.EMPTY : fullUri;
        this.uri = comparisonUri(this.fullUri);
    }

    private static Uri comparisonUri(Uri u) {
        if (u == null || Uri.EMPTY.equals(u) || u.getQuery() == null) {
            return u;
        }
        return u.buildUpon().clearQuery().build();
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FolderUri) {
            return uri.equals(((FolderUri) o).uri);
        }
        if (o instanceof Uri) {
            return uri.equals(comparisonUri((Uri) o));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return fullUri.toString();
    }
}
