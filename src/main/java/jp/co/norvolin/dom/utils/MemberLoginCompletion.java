package jp.co.norvolin.dom.utils;

/**
 * 会員ログイン完了時に行いたい処理
 */
public interface MemberLoginCompletion {

    /**
     * @param result 会員ログイン結果
     */
    void onComplete(MemberJalLoginResult result);
}
