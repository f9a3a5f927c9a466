/*
 * Parameter object holding the file kind a fetch task downloads; its serverfileUrl becomes the
 * request URL.
 */
package jp.co.norvolin.dom.notifications;

import jp.co.norvolin.dom.enums.BackgroundfileEnum;

/**
 * Task用のパラメーター
 */
public class BackgroundfileTaskFetchParam {

    public final BackgroundfileEnum fileEnum;

    public BackgroundfileTaskFetchParam(BackgroundfileEnum fileEnum) {
        this.fileEnum = fileEnum;
    }
}
