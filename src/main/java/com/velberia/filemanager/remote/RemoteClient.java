/*
 * Declares the stream-opening contract that HttpRemoteClient implements: an availability check,
 * two forms of openStream, reset and shutdown2.
 */
package com.velberia.filemanager.remote;

import com.velberia.filemanager.cloud.model.CloudEntry;

import java.io.InputStream;

public interface RemoteClient {
    public abstract boolean isAvailable();

    public InputStream openStream(String resId);

    public abstract InputStream openStream(String id, CloudEntry.Options options, CloudEntry.Listener listener);

    public void shutdown2();

	public abstract void reset();

}
