/*
 * Holds a class code with its name and flag; createOrNull returns null only when classCode is
 * missing, and className may still be null.
 */
package jp.co.norvolin.dom.utils;

import androidx.annotation.Nullable;

public class ClassInt {
    public final String classCode;
    public final String className;
    public final boolean ugFlg;

    private ClassInt(String classCode, String className, boolean ugFlg) {
        this.classCode = classCode;
        this.className = className;
        this.ugFlg = ugFlg;
    }

    public static ClassInt createOrNull(@Nullable String classCode, @Nullable String className, boolean ugFlg) {
        if (classCode == null) {
            return null;
        }
        else {
            return new ClassInt(classCode, className, ugFlg);
        }
    }
}
