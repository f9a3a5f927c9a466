/*
 * Callback run once member logout processing has finished; it takes no arguments.
 */
package jp.co.norvolin.dom.utils;

/**
 * 会員ログアウトの処理の後に行いたい処理
 */
public interface MemberLogoutCompletion {

    void onComplete();
}
