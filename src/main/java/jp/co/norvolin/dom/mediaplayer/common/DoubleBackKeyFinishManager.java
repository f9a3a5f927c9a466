/*
 * Turns back-key presses into a finish decision: only a press within two seconds of the previous
 * press returns true, using a DoubleActionDetector.
 */
package jp.co.norvolin.dom.mediaplayer.common;

import android.content.Context;

/**
 * 2回バックキーを受けたらFinishの判断を行うクラス
 * 用法)
 *    バックキー処理onBackPressedにて
 *    　public void onBackPressed() {
 *       if(mDoubleBackKeyFinishManager.onBackKeyPressed()){
 *        //2回受けたときだけバックキー(機能コンテキストを抜ける)処理有効にする処理
 *       }
 *    }
 */

public class DoubleBackKeyFinishManager {

    /** ダブル操作認定時間 単位:ミリ秒 */
    private static final long DETECTING_INTERVAL_TIME_MILLIS = 2 * 1000;

    private final DoubleActionDetector mDoubleActionDetector
            = new DoubleActionDetector(DETECTING_INTERVAL_TIME_MILLIS);

    private final Context mContext;

    /**
     * コンストラクタ
     */
    public DoubleBackKeyFinishManager(Context context) {
        mContext = context;
    }

    public boolean onBackKeyPressed() {
        // Example: presses at 0 s and 1.5 s give false and then true; a press 3 s after the last
        // one gives false again.
        boolean isBackKeyPressedDouble = mDoubleActionDetector.action();
        if(isBackKeyPressedDouble){
            return true;
        }else{
            return false;
        }
    }
}
