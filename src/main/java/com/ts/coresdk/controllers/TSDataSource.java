/*
 * Declares storage of items for a given module, added one at a time or as lists, and read back in
 * batches.
 */
package com.ts.coresdk.controllers;

import androidx.annotation.Keep;

import com.ts.coresdk.ITSModuleInfo;

import java.util.List;

@Keep
public interface TSDataSource<T> {
    void addData(T data, ITSModuleInfo moduleInfo);

    void addData(List<? extends T> data, ITSModuleInfo moduleInfo);

    /**
     * Returns the module's stored items and, going by its name, removes them.
     */
    List<T> fetchAndRemove(ITSModuleInfo moduleInfo);

    int size(ITSModuleInfo moduleInfo);

    boolean isEmpty(ITSModuleInfo moduleInfo);

    boolean isNotEmpty(ITSModuleInfo moduleInfo);
}
