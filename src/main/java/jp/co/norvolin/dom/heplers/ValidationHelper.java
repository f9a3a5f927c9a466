/*
 * Input checks that either return the value or throw: a version-name format check plus generic
 * null, empty, pattern and length checks, which Validator chains on one value. The format and
 * length checks let null pass and return null, so only nonNull and nonEmpty reject a missing
 * value.
 */
package jp.co.norvolin.dom.heplers;

import java.util.regex.Pattern;

public class ValidationHelper {
    private ValidationHelper() {

    }

    /**
     * Three dot-separated numbers, each either a single digit or a number without a leading zero.
     * Example: "1.10.0" matches, while "01.2.3" and "1.2" do not.
     */
    private static final Pattern PATTERN_VERSION_NAME
            = Pattern.compile("^([0-9]|[1-9][0-9]*)\\.([0-9]|[1-9][0-9]*)\\.([0-9]|[1-9][0-9]*)$");

    /**
     * Throws IllegalArgumentException for null or a non-matching name; a valid name returns
     * normally.
     */
    public static void checkFormatOfVersionName(String versionName) {
        if (versionName == null || !PATTERN_VERSION_NAME.matcher(versionName).matches()) {
            throw new IllegalArgumentException("versionName=" + versionName);
        }
    }


    public static <T> T checkNonNull(T value) throws Exception {
        if (value == null) {
            throw new Exception("Validation : checkNonNull : NG : value=" + value);
        }
        return value;
    }

    public static String checkNonEmpty(String value) throws Exception {
        // Both null and "" are rejected.
        if (value == null || value.length() == 0) {
            throw new Exception("Validation : checkNonNull : NG : value=" + value);
        }
        return value;
    }

    /**
     * The pattern must match the whole string, not just a part of it.
     */
    public static String checkFormat(String value, Pattern pattern) throws Exception {
        if (value == null) {
            return null;
        }
        if (!pattern.matcher(value).matches()) {
            throw new Exception("Validation : checkFormat : NG : value=" + value + " pattern=" + pattern.pattern());
        }
        return value;
    }

    public static String checkMinLength(String value, int minLength) throws Exception {
        if (value == null) {
            return null;
        }
        // Example: "abc" with minLength 4 throws, while minLength 3 passes.
        if (minLength > value.length()) {
            throw new Exception("Validation : checkMinLength : NG : value=" + value + " minLength=" + minLength);
        }
        return value;
    }

    public static String checkMaxLength(String value, int maxLength) throws Exception {
        if (value == null) {
            return null;
        }
        if (value.length() > maxLength) {
            throw new Exception("Validation : checkMaxLength : NG : value=" + value + " maxLength=" + maxLength);
        }
        return value;
    }


    /**
     * Length is counted in UTF-16 chars, as String.length reports.
     */
    public static String checkLength(String value, int length) throws Exception {
        if (value == null) {
            return null;
        }
        if (value.length() != length) {
            throw new Exception("Validation : checkLength : NG : value=" + value + " length=" + length);
        }
        return value;
    }

    public static String checkLength(String value, int minLength, int maxLength) throws Exception {
        if (value == null) {
            return null;
        }
        int valueLength = value.length();
        // Both bounds are inclusive: "abc" passes for 3..5 and fails for 4..5.
        if (minLength > valueLength || valueLength > maxLength) {
            throw new Exception("Validation : checkLength : NG : value=" + value + " minLength=" + minLength + " maxLength=" + maxLength);
        }
        return value;
    }


    /**
     * Holds one value for chained checks, for example
     * Validator.nonNull(s).nonEmpty().maxLength(10); each step throws on the first failure or
     * returns the same validator.
     */
    public static class Validator {


        private final Object value;

        private Validator(Object value) {
            this.value = value;
        }

        /**
         * Unlike nonNull, a null value is accepted here, and the later string checks let it pass
         * except nonEmpty.
         */
        public static Validator nullable(Object value) {
            return new Validator(value);
        }

        public static Validator nonNull(Object value) throws Exception {
            ValidationHelper.checkNonNull(value);
            return new Validator(value);
        }

        public Validator nonEmpty() throws Exception {
            // The string checks cast the value to String, so a validator made for any other type
            // fails with ClassCastException.
            ValidationHelper.checkNonEmpty((String) value);
            return this;
        }

        public Validator format(Pattern pattern) throws Exception {
            ValidationHelper.checkFormat((String) value, pattern);
            return this;
        }


        public Validator minLength(int minLength) throws Exception {
            ValidationHelper.checkMinLength((String) value, minLength);
            return this;
        }

        public Validator maxLength(int maxLength) throws Exception {
            ValidationHelper.checkMaxLength((String) value, maxLength);
            return this;
        }

        public Validator length(int length) throws Exception {
            ValidationHelper.checkLength((String) value, length);
            return this;
        }

        public Validator length(int minLength, int maxLength) throws Exception {
            ValidationHelper.checkLength((String) value, minLength, maxLength);
            return this;
        }

    }

}
