/*
 * DomRmNotice holds a notice message and a version code with no validation. empty() gives an
 * instance whose two fields are both null.
 */
package jp.co.norvolin.dom.utils;

/**
 * お知らせマスタ
 */
public class DomRmNotice {

    public final String message;
    public final String versionCode;

    public DomRmNotice(String message, String versionCode) {
        this.message = message;
        this.versionCode = versionCode;
    }

    /**
     * Performs no check, so either argument may be null.
     */
    public static DomRmNotice create(String message, String versionCode) {
        return new DomRmNotice(message, versionCode);
    }

    /**
     * A new instance on each call, so identity comparison with another empty() result is false.
     */
    public static DomRmNotice empty() {
        return new DomRmNotice(null, null);
    }

}
