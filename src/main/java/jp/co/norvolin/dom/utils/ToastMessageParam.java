/*
 * Wraps the text of a toast message; a CharSequence allows styled text as well as a plain String.
 */
package jp.co.norvolin.dom.utils;

public class ToastMessageParam {
    public final CharSequence text;

    private ToastMessageParam(CharSequence text) {
        this.text = text;
    }

    public static ToastMessageParam create(CharSequence text) {
        return new ToastMessageParam(text);
    }
}
