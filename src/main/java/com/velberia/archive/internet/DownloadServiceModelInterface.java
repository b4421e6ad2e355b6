/*
 * Parcelable download model: id and name place the file, owner routes events, identity keys jobs.
 */
package com.velberia.archive.internet;

import android.os.Parcelable;

public interface DownloadServiceModelInterface extends Parcelable {

    String getFileId();

    String getFileName();

    String getOwner();

    String getIdentity();

    long getSelfSize();
}
