/*
 * Turns a callback-style Task into a blocking call. executeAwait starts the task, gives it a
 * ResultNotifier that puts the result on a queue, and waits on that queue until a timeout. The
 * task may notify from any thread, but the calling thread must not be the main thread.
 */
package jp.co.norvolin.dom.heplers;

import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.norvolin.dom.utils.Logger;

/**
 * 一定時間待機できるようにするヘルパー<br>
 */

public class TaskHelper {

	private TaskHelper() {}

  /**
   * 同期的に処理を実行する.<br>
   */
  public static <T> T executeAwait(Task<T> task,
                                   long timeoutMsec,
                                   T timeoutResult,
                                   T errorResult) {
    if(Looper.getMainLooper().getThread() == Thread.currentThread()){
      // メインスレッドから呼び出そうとしている場合は例外を発生させる.
      // 恒常的にメインスレッドから呼び出されるようであれば, コード or デザインを変更する.
      throw new RuntimeException("メインスレッドから呼ばれるべきでないメソッドが呼ばれた.");
    }

    // LinkedBlockingQueue.put rejects null. A null result therefore throws inside notify and is
    // logged, and the caller waits out the timeout.
    final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<>();
    task.run(new TaskHelper.ResultNotifier<T>() {
      @Override
      public void notify(T result) {
        try {
          queue.put(result);
        } catch (Exception e) {
          Logger.w(e);
        }
      }
    });

    try {
      // Without a result, poll returns null after timeoutMsec, so a timeout of 3000 gives
      // timeoutResult after about three seconds. An interrupt lands in the catch and returns
      // errorResult.
      T res = queue.poll(timeoutMsec, TimeUnit.MILLISECONDS);
      if(null == res){
        // タイムアウトにより失敗.
        Logger.d("タイムアウトにより失敗. timeoutResult=" + timeoutResult);
      }
      res = (null != res) ? res : timeoutResult;
      return res;
    } catch (Exception exp) {
      Logger.w(exp);
      return errorResult;
    }
  }

  public interface Task<T> {
    void run(ResultNotifier<T> notifier);
  }

  public interface ResultNotifier<T> {
    void notify(T result);
  }
}
