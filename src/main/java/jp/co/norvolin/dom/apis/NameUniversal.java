/*
 * Splits a name written as "last/first middle" into last, first and middle parts, kept in
 * package-visible final fields; a part that is absent becomes an empty string. Instances come only
 * from the static factory.
 */
package jp.co.norvolin.dom.apis;

import java.util.regex.Pattern;

/**
 * ユニバーサル名(姓、名、ミドルネーム)クラスです。
 */
class NameUniversal {
    private static final Pattern PATTERN_SLASH = Pattern.compile("/");
    private static final Pattern PATTERN_SPACE = Pattern.compile(" ");
    final String lastNameUniversal;
    final String firstNameUniversal;
    final String middleNameUniversal;

    private NameUniversal(String lastNameUniversal, String firstNameUniversal, String middleNameUniversal) {
        this.lastNameUniversal = lastNameUniversal;
        this.firstNameUniversal = firstNameUniversal;
        this.middleNameUniversal = middleNameUniversal;
    }

    /**
     * 「姓/名 ミドルネーム」形式の名称からこのクラスを作成します。
     *
     * @param nbName 名称
     * @return このクラスのオブジェクト
     */
    public static NameUniversal createFromNbName(String nbName) {
        // Limit 2 splits at the first slash only, so "A/B/C" gives last name "A" and given part
        // "B/C".
        String[] tempArray = PATTERN_SLASH.split(nbName, 2);
        // With no slash, the whole input is the last name.
        if (tempArray.length == 1) {
            return new NameUniversal(tempArray[0], "", "");
        }
        // Also limit 2, so "B C D" gives first "B" and middle "C D".
        String[] givenNames = PATTERN_SPACE.split(tempArray[1], 2);
        if (givenNames.length == 1) {
            return new NameUniversal(tempArray[0], tempArray[1], "");
        }
        return new NameUniversal(tempArray[0], givenNames[0], givenNames[1]);
    }
}
