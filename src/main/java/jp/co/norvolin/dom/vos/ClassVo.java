/*
 * Holds an international class code and its upgrade flag exactly as given, with no checks.
 */
package jp.co.norvolin.dom.vos;

/**
 * 国際線時のクラス
 */
public class ClassVo {
    /** クラスコード */
    public final String code;
    /** アップグレードフラグ */
    public final String ugFlg;

    public ClassVo(String classCode, String ugFlag) {
        code = classCode;
        ugFlg = ugFlag;
    }
}
