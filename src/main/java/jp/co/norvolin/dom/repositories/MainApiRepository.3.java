package jp.co.norvolin.dom.repositories;

import android.os.SystemClock;
import androidx.lifecycle.MutableLiveData;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import jp.co.norvolin.dom.apis.ApiIntAuthEntity;
import jp.co.norvolin.dom.apis.ApiIntAuthParam;
import jp.co.norvolin.dom.apis.ApiJmbAuthEntity;
import jp.co.norvolin.dom.apis.ApiJmbAuthParam;
import jp.co.norvolin.dom.apis.ApiLoginEntity;
import jp.co.norvolin.dom.apis.ApiLoginParam;
import jp.co.norvolin.dom.apis.ApiProfileEntity;
import jp.co.norvolin.dom.apis.ApiProfileParam;
import jp.co.norvolin.dom.apis.ApiTasks;
import jp.co.norvolin.dom.apis.ApiTasksMemberLoginResult;
import jp.co.norvolin.dom.enums.ApiJmbAuthResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiLoginResultCodeEnum;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.enums.MemberLoginResult;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.heplers.IdHelper;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.tasks.TaskApiResult;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.Logger;

/**
 * Runs the member-login API sequence on the API thread pool, then stores the results for the new
 * member.
 */
class MainApiRepository {
    /**
     * This is true while a member-login job is running. Its value is posted from the pool thread.
     */
    private final MutableLiveData<Boolean> isMemberLoginRunningLiveData;

    MemberLoginResult executeMemberLogin(final String jmb, final String pin) {
        final ExecutorService executorService = ThreadPools.forApiTask();
        // This is taken on the calling thread so the job can log how long it waited in the pool
        // queue.
        final long queuedTimeMillis = SystemClock.uptimeMillis();

        final Callable<MemberLoginResult> job = new Callable<MemberLoginResult>() {
            @Override
            public MemberLoginResult call() throws Exception {
                Logger.d("waited-time " + (SystemClock.uptimeMillis() - queuedTimeMillis) + " ms");
                final long startTime = SystemClock.uptimeMillis();
                try {
                    try {
                        isMemberLoginRunningLiveData.postValue(true);
                        Logger.d("execute apis. jmb=" + jmb);
                        final ApiTasksMemberLoginResult result;
                        try {
                            // An exception thrown by the API calls as a whole ends the login with
                            // FAILED_OTHERS. Errors from individual calls come back inside the
                            // result instead.
                            result = ApiTasks.executeMemberLogin(jmb, pin);
                        }
                        catch (Exception e) {
                            Logger.d(e);
                            return MemberLoginResult.FAILED_OTHERS;
                        }
                        Logger.d("execute-apis is succeeded.");
                        final TaskApiResult<ApiLoginParam, ApiLoginEntity> loginApiResult = result.loginApiResult;
                        // The result is reduced to its error or null, so a single null check
                        // decides whether to stop.
                        final DownloadTaskErrorEnum loginException = (loginApiResult.isError() ? loginApiResult.getError() : null);
                        if (loginException != null) {
                            // A download-level failure of the login call ends the flow before any
                            // auth result is examined.
                            return decideDownloadTaskResult(loginException);
                        }
                        final TaskDownloadResponse loginAuthResponse = loginApiResult.getResponse();
                        final ApiLoginEntity loginEntity = (ApiLoginEntity)loginAuthResponse.getEntity();

                        final ApiLoginParam loginParam;
                        TaskDownloadResponse toProfileResponse = null;
                        // There are three cases. If the service is in and the call succeeded, the
                        // result code is checked. If the service is in but the call did not
                        // succeed, the login fails. If the service is not in, loginParam stays
                        // null and the remaining steps still run.
                        if (loginEntity.isServiceIn() && loginEntity.isSucceeded()) {
                            final ApiLoginResultCodeEnum resultCode = loginEntity.getSuccessEntity().getResultCode();
                            if (resultCode.isError()) {
                                switch (resultCode) {
                                    case CO_AT1002:
                                    case CO_AT1003: {
                                        return MemberLoginResult.FAILED_PASSWORD_ERROR;
                                    }
                                    case CO_AT1004:
                                    case CS_AT1101: {
                                        return MemberLoginResult.FAILED_PASSWORD_REVOKE_NEW_AUTH;
                                    }
                                    default: {
                                        return MemberLoginResult.FAILED_OTHERS;
                                    }
                                }
                            }
                            // loginParam is only set on this path. Otherwise it reaches
                            // persistence as null.
                            loginParam = (ApiLoginParam) loginAuthResponse.getParam();

                            final TaskDownloadResult<ApiProfileParam, ApiProfileEntity> toProfileResult = result.toProfileResult;
                            // A null profile result skips the profile check, and no profile file
                            // is moved.
                            if (toProfileResult != null) {
                                final DownloadTaskErrorEnum toProfileException = (toProfileResult.isError() ? toProfileResult.getError() : null);
                                Logger.d("profile downloadTaskError=" + toProfileException);

                                if (toProfileException != null) {
                                    return decideDownloadTaskResult(toProfileException);
                                }
                                toProfileResponse = toProfileResult.getResponse();

                                final ApiProfileEntity toProfileEntity = (ApiProfileEntity) toProfileResponse.getEntity();
                                if (toProfileEntity.getResultCode().isError()) {
                                    return MemberLoginResult.FAILED_OTHERS;
                                }
                            }
                        }
                        else if (!loginEntity.isSucceeded() && loginEntity.isServiceIn()) {
                            return MemberLoginResult.FAILED_OTHERS;
                        }
                        else {
                            loginParam = null;
                        }

                        final TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult = result.jmbAuthResult;
                        final TaskDownloadResponse jmbAuthResponse;
                        final ApiJmbAuthParam jmbAuthParam;
                        final ApiJmbAuthEntity jmbAuthEntity;
                        // A null jmb-auth result skips this check. The jmb-auth param, entity,
                        // response and id then stay null.
                        if (jmbAuthResult != null) {
                            final DownloadTaskErrorEnum jmbAuthException = (jmbAuthResult.isError() ? jmbAuthResult.getError() : null);
                            Logger.d("jmb-auth downloadTaskError=" + jmbAuthException);
                            if (jmbAuthException != null) {
                                return decideDownloadTaskResult(jmbAuthException);
                            }
                            else {
                                jmbAuthResponse = jmbAuthResult.getResponse();
                                {
                                    final ApiJmbAuthEntity debugEntity = (ApiJmbAuthEntity) jmbAuthResponse.getEntity();
                                    debugEntity.debug();
                                    Logger.d("jmb-auth resultCode=" + ((ApiJmbAuthEntity) jmbAuthResponse.getEntity()).getResultCode());
                                }
                                final ApiJmbAuthResultCodeEnum resultCode = ((ApiJmbAuthEntity) jmbAuthResponse.getEntity()).getResultCode();
                                if (resultCode.isError()) {
                                    switch (resultCode) {
                                        case E01P0001:
                                        case E00C0004:
                                            return MemberLoginResult.FAILED_PASSWORD_ERROR;
                                        case E01P0002:
                                            return MemberLoginResult.FAILED_PASSWORD_REVOKE;
                                        default: {
                                            return MemberLoginResult.FAILED_OTHERS;
                                        }
                                    }
                                }
                                else {
                                    jmbAuthParam = (ApiJmbAuthParam) jmbAuthResponse.getParam();
                                    jmbAuthEntity = (ApiJmbAuthEntity) jmbAuthResponse.getEntity();
                                }
                            }
                        }
                        else {
                            jmbAuthResponse = null;
                            jmbAuthParam = null;
                            jmbAuthEntity = null;
                        }

                        final TaskDownloadResult<ApiIntAuthParam, ApiIntAuthEntity> intAuthResult = result.intAuthResult;
                        final TaskDownloadResponse intAuthResponse;
                        final ApiIntAuthEntity intAuthEntity;
                        // A null int-auth result leaves the int-auth entity null, and no int-auth
                        // file is moved.
                        if (intAuthResult != null) {
                            final DownloadTaskErrorEnum intAuthException = (intAuthResult.isError() ? intAuthResult.getError() : null);
                            Logger.d("int-auth downloadTaskError=" + intAuthException);
                            if (intAuthException != null) {
                                // Int-auth errors are mapped here, not through
                                // decideDownloadTaskResult. Anything other than a network error or
                                // a timeout becomes FAILED_INTER_LOGIN_ERROR.
                                switch (intAuthException) {
                                    case FAILED_NETWORK_ERROR:
                                        return MemberLoginResult.FAILED_NETWORK_ERROR;
                                    case FAILED_NETWORK_TIMEOUT:
                                        return MemberLoginResult.FAILED_NETWORK_TIMEOUT;
                                    default: {
                                        return MemberLoginResult.FAILED_INTER_LOGIN_ERROR;
                                    }
                                }
                            }
                            else {
                                intAuthResponse = intAuthResult.getResponse();
                                {
                                    final ApiIntAuthEntity debugEntity = (ApiIntAuthEntity) intAuthResponse.getEntity();
                                    debugEntity.debug();
                                }
                                intAuthEntity = (ApiIntAuthEntity) intAuthResponse.getEntity();
                            }
                        }
                        else {
                            intAuthResponse = null;
                            intAuthEntity = null;
                        }

                        // One memberId groups every stored file under the same member. intAuthId
                        // and profileId are generated and passed to persistence even when no file
                        // of that kind is stored. Only jmbAuthId stays null when its response is
                        // absent.
                        final String memberId = IdHelper.generateRandomId();
                        final String loginAuthId = IdHelper.generateRandomId();
                        final String intAuthId = IdHelper.generateRandomId();
                        final String profileId = IdHelper.generateRandomId();

                        // Move the downloaded temp files into the member's file locations.
                        final String jmbAuthId;
                        // Any failed move returns FAILED_OTHERS before persistence runs, so the
                        // login is not recorded.
                        try {
                            {
                                // The login file is always moved, because every path reaching this
                                // point passed the login error check above.
                                final File src = loginAuthResponse.getResponseFile();
                                final File dst = FileHelper.Files.Member.LoginAuth.getFile(memberId, loginAuthId);
                                mvFileOrThrow(src, dst);
                            }

                            if (jmbAuthResponse != null) {
                                jmbAuthId = IdHelper.generateRandomId();
                                final File src = jmbAuthResponse.getResponseFile();
                                final File dst = FileHelper.Files.Member.JmbAuth.getFile(memberId, jmbAuthId);
                                mvFileOrThrow(src, dst);
                            }
                            else {
                                jmbAuthId = null;
                            }
                            if (intAuthResponse != null) {
                                final File src = intAuthResponse.getResponseFile();
                                final File dst = FileHelper.Files.Member.IntAuth.getFile(memberId, intAuthId);
                                mvFileOrThrow(src, dst);
                            }
                            if (toProfileResponse != null) {
                                final File src = toProfileResponse.getResponseFile();
                                final File dst = FileHelper.Files.Member.Profile.getFile(memberId, profileId);
                                mvFileOrThrow(src, dst);
                            }

                            //TODO: 失敗時のクリーンナップを追加
                        }
                        catch (Exception e) {
                            Logger.d("failed to move tempfiles to fileDir.", e);
                            return MemberLoginResult.FAILED_OTHERS;
                        }

                        {
                            // The stored sign-in timestamp uses wall-clock time. The logged
                            // durations use uptimeMillis, which is unaffected by clock changes.
                            final long signInTs = System.currentTimeMillis();

                            // Persistence runs only after every downloaded file has been moved
                            // into place.
                            Persistence.getInstance().applyMemberLoginSuccessResult(
                                    jmbAuthParam,
                                    jmbAuthEntity,
                                    intAuthEntity,
                                    loginParam,
                                    loginEntity,
                                    memberId,
                                    jmbAuthId,
                                    intAuthId,
                                    profileId,
                                    signInTs
                            );
                        }

                        return MemberLoginResult.SUCCEEDED;
                    }
                    catch (Exception e) {
                        Logger.w("unknown error", e);
                        return MemberLoginResult.FAILED_OTHERS;
                    }
                }
                finally {
                    // This runs on every exit path, including all the early returns above, so the
                    // running flag is always cleared once it was set. postValue is used because
                    // this code runs on a pool thread.
                    isMemberLoginRunningLiveData.postValue(false);
                    final long processedTime = SystemClock.uptimeMillis() - startTime;
                    Logger.d("processed-time " + processedTime + " ms");
                }
            }

        };

        final Future<MemberLoginResult> future = executorService.submit(job);
        try {
            // The calling thread waits here until the job finishes. An interruption or a failure
            // raised by the job itself is logged and reported as FAILED_OTHERS.
            return future.get();
        }
        catch (Exception ignore) {
            Logger.w("unknown error", ignore);
            return MemberLoginResult.FAILED_OTHERS;
        }
    }

    private static void mvFileOrThrow(final File src, final File dst) throws Exception {
        // File.renameTo reports failure by returning false instead of throwing. Turning that into
        // an exception lets the caller's single catch handle every failed move.
        if (!src.renameTo(dst)) {
            throw new Exception("failed to move tempfile to filesDir. src=" + src.getPath() +" dst=" + dst.getPath());
        }
    }

}
