/*
 * Handles alarm broadcasts from the notification timers: whatever the intent carries, each
 * broadcast asks MainRepository to refresh its main data.
 */
package jp.co.norvolin.dom.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.Logger;

/**
 * 通知タイマーのアラーム受信時に呼ばれるクラス
 */
public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d();

        //メインデータの更新を要求
        MainRepository.getInstance().requestMainDataRefresh();
    }
}
