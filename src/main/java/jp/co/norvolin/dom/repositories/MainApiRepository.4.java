package jp.co.norvolin.dom.repositories;

import android.os.SystemClock;
import androidx.lifecycle.MutableLiveData;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import jp.co.norvolin.dom.apis.ApiWeatherParam;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentApiRefresh;
import jp.co.norvolin.dom.persistences.PersistentApis;
import jp.co.norvolin.dom.persistences.PersistentGuest;
import jp.co.norvolin.dom.persistences.PersistentMember;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.BackgroundWorkerApiRefreshSetting;
import jp.co.norvolin.dom.utils.Logger;

class MainApiRepository {

  private final MutableLiveData<Boolean> isMemberRefreshRunningLiveData;

  // Runs the refresh on the API thread pool and blocks until it finishes.
  ApiRefreshResult executeApiRefresh(
      final ApiRefreshType apiRefreshType,
      final ApiWeatherParam[] weatherParams,
      final BackgroundWorkerApiRefreshSetting backgroundWorkerApiRefreshSetting,
      final Masters masters
  ) {
    // Checked on the caller's thread, so a missing masters fails here rather than inside the
    // queued task when a flight-related refresh is requested.
    if (apiRefreshType.rsvFlt != null) {
      Objects.requireNonNull(masters);
    }
    final ExecutorService service = ThreadPools.forApiTask();
    // Uptime excludes deep sleep, so the waited time logged below is only the time spent queued in
    // the pool.
    final long queuedTimeMillis = SystemClock.uptimeMillis();
    final Future<ApiRefreshResult> future = service.submit(new Callable<ApiRefreshResult>() {
      @Override
      public ApiRefreshResult call() throws Exception {
        Logger.d("waited-time " + (SystemClock.uptimeMillis() - queuedTimeMillis) + " ms");
        Logger.d("background-refresh : apiRefreshType=" + String.valueOf(apiRefreshType));
        final long uptimeMillis = SystemClock.uptimeMillis();
        try {
          // postValue is used because this runs on a pool thread; the finally block always resets
          // the flag, even on failure.
          isMemberRefreshRunningLiveData.postValue(Boolean.TRUE);
          final Persistence instance = Persistence.getInstance();
          final PersistentApiRefresh apiRefresh = instance.getApiRefresh();
          final InputWorldwideSetting inputWorldwideSetting = instance.getInputWorldwideSetting();
          final PersistentMember persistentMember = apiRefresh.persistentMember;
          final PersistentApis persistentApis = apiRefresh.persistentApis;
          // A member session takes precedence; with neither member nor guest, requireNonNull
          // throws and the refresh reports FAILED_RETRY_LATER.
          if (persistentMember != null) {
            return MainApiRepository.doMemberRefresh(instance, persistentMember, persistentApis,
                apiRefreshType, weatherParams, backgroundWorkerApiRefreshSetting, masters,
                inputWorldwideSetting);
          }
          final PersistentGuest persistentGuest = apiRefresh.persistentGuest;
          Objects.requireNonNull(persistentGuest);
          return MainApiRepository.doGuestRefresh(instance, persistentGuest, persistentApis,
              apiRefreshType, weatherParams, backgroundWorkerApiRefreshSetting, masters,
              inputWorldwideSetting);
        } catch (Exception e) {
          Logger.w("unknown error", e);
          return ApiRefreshResult.FAILED_RETRY_LATER;
        } finally {
          isMemberRefreshRunningLiveData.postValue(Boolean.FALSE);
          Logger.d("processed-time " + (SystemClock.uptimeMillis() - uptimeMillis) + " ms");
        }
      }
    });
    try {
      // Blocks the calling thread; interruption or a task exception also maps to
      // FAILED_RETRY_LATER.
      return future.get();
    } catch (Exception e) {
      Logger.w("unknown error", e);
      return ApiRefreshResult.FAILED_RETRY_LATER;
    }
  }
}
