/*
 * Declares sending a list of data to the server for one module.
 */
package com.ts.coresdk.controllers;

import com.ts.coresdk.ITSModuleInfo;

import java.util.List;

public interface ServerDataSender {

    void sendDataToServer(List data, Object callback, ITSModuleInfo moduleInfo);
}
