/*
 * Pairs a master file enum with a last-modified string in two final fields; MasterfileTasks builds
 * one and hands it to a download task.
 */
package jp.co.norvolin.dom.masterfiles;

import jp.co.norvolin.dom.enums.MasterFileEnum;

public class MasterfileTaskDownloadParam {

    public final MasterFileEnum masterFileEnum;
    public final String masterfileLastModified;

    public MasterfileTaskDownloadParam(final MasterFileEnum masterFileEnum, final String masterfileLastModified) {
        this.masterFileEnum = masterFileEnum;
        this.masterfileLastModified = masterfileLastModified;
    }

}
