/*
 * Carries the master file enum for a fetch task; MasterfileTasks builds one for each fetch
 * callable.
 */
package jp.co.norvolin.dom.masterfiles;

import jp.co.norvolin.dom.enums.MasterFileEnum;

public class MasterfileTaskFetchParam {

    public final MasterFileEnum masterFileEnum;

    public MasterfileTaskFetchParam(final MasterFileEnum masterFileEnum) {
        this.masterFileEnum = masterFileEnum;
    }

}
