package com.velberia.archive.data;

import io.reactivex.Observable;

import java.util.List;

/**
 * A source of archived mail files.
 */
public interface DataSource {
    Observable<List<MessageFile>> getFiles();
}
