package jp.co.norvolin.jalloginapp.enums;

/**
 * ログインパターン
 */
public enum JALoginPattern {
    JMBID_PWD,
    BIOMETRIC,
    AUTO,
    PASSKEY;

    /**
     * @return true when name is the name of a constant, so valueOf(name) will not throw
     */
    public static boolean isMember(String name) {
        for (JALoginPattern pattern : values()) {
            if (pattern.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
