/*
 * Wraps background authorization on the JalLoginManager singleton in a Callable so an executor can
 * run it. Any exception propagates from call.
 */
package jp.co.norvolin.dom.tasks;

import java.util.concurrent.Callable;

import jp.co.norvolin.dom.utils.JalLoginManager;
import jp.co.norvolin.dom.utils.SdkRequestAuthResult;

public class TaskSdkRequestAuthForBackgroundCallable implements Callable<SdkRequestAuthResult> {
    @Override
    public SdkRequestAuthResult call() throws Exception {
        return JalLoginManager.getInstance().executeAuthorizationForBackground();
    }
}
