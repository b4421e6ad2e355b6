/*
 * Implements the DataSource contract for the local side, exposing getFiles as an RxJava Observable
 * of message-file lists.
 */
package com.velberia.archive.data.local;

import com.velberia.archive.data.DataSource;
import com.velberia.archive.data.MessageFile;

import io.reactivex.Observable;

import java.util.List;

public class LocalDataSource implements DataSource {
    @Override
    public Observable<List<MessageFile>> getFiles() {
        return null;
    }
}
