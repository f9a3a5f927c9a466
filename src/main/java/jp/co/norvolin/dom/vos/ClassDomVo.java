/*
 * Holds a class code and its display text. Only createOrNull builds one, and it returns null
 * unless both values are present.
 */
package jp.co.norvolin.dom.vos;

public class ClassDomVo {
    /** クラスコード*/
    public final String classCode;
    /** クラス文言*/
    public final String className;

    private ClassDomVo(String classCode, String className) {
        this.classCode = classCode;
        this.className = className;
    }

    public static ClassDomVo createOrNull(String classCode, String className) {
        if (classCode == null || className == null) {
            return null;
        }
        return new ClassDomVo(classCode, className);
    }

}
