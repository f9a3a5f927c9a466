/*
 * Static helpers for the reservation screens. They normalise guest-registration input into API
 * parameter strings and build the session IDs for the token request. They also render boarding
 * barcodes as bitmaps, style changed values and times with spans, compute JST date limits and
 * auth-key expiry, and split member names. The helpers keep no state. The display methods share
 * the private span builders strike and appendChanged, and both name displays go through one nbName
 * splitter, so a format change there reaches both.
 */
package jp.co.norvolin.dom.heplers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.LocalTime;

import org.apache.commons.lang3.StringUtils;

/**
 * JAL の業務ルール（API パラメータへの変換、変更表示、日付範囲、会員名）をまとめたヘルパーです。
 */
public class JalHelper {

    /** 変更された値の文字色。 */
    private static final int CHANGED_TEXT_COLOR = Color.rgb(0xCC, 0x00, 0x00);
    /**
     * Shown when neither the current nor the old time is known.
     */
    private static final String NO_TIME_TEXT = "--:--";

    /**
     * Only the static methods are meant to be used, so instances cannot be created.
     */
    private JalHelper() {
    }

    // ------------------------------------------------------------------
    // ゲスト登録の入力値 → API パラメータ
    // ------------------------------------------------------------------
    public static String convertInputPnrReferenceToApiPnrGuestParamValue(String input) {
        // Trims, then upper-cases with Locale.US so letters map the same way whatever the device
        // locale is. For example, " abc123 " becomes "ABC123". A null input throws
        // NullPointerException at trim.
        return input.trim().toUpperCase(Locale.US);
    }

    /** 入力は YYYYMMDD（JST）。国内 PNR API もそのまま YYYYMMDD。 */
    public static String convertInputBoardDateToApiPnrGuestParamValue(String input) {
        // Returned exactly as given, with no trimming, unlike the other converters.
        return input;
    }

    public static String convertInputAirlineCodeToApiPnrGuestParamValue(String input) {
        return input.trim().toUpperCase(Locale.US);
    }

    /** 旧システムは 4 桁の 0 埋め、新予約システム（RM）は先頭の 0 を除いた便名。 */
    public static String convertInputFlightNoToApiPnrGuestParamValue(String input, boolean isDomRmApplied) {
        // Example with RM applied: " 0123 " trims to "0123", strips to "123" and is sent as "123".
        // An all-zero "000" strips to "" and is sent as "0".
        String digits = input.trim();
        if (isDomRmApplied) {
            String stripped = StringUtils.stripStart(digits, "0");
            return stripped.isEmpty() ? "0" : stripped;
        }
        // Without RM the digits are padded on the left to four characters, so "12" becomes "0012".
        // leftPad never shortens, so "12345" stays five digits.
        return StringUtils.leftPad(digits, 4, '0');
    }

    public static String convertInputFamilyNameToApiPnrGuestParamValue(String input) {
        return input.trim().toUpperCase(Locale.US);
    }

    public static String convertInputFirstNameToApiPnrGuestParamValue(String input) {
        return input.trim().toUpperCase(Locale.US);
    }

    public static String convertInputPnrReferenceToApiRsvGuestParamValue(String input) {
        return input.trim().toUpperCase(Locale.US);
    }

    /** 入力は YYYYMMDD（JST）。国際線予約 API の segmentDepartureDate も YYYYMMDD（ApiRsvEntity が日時として読む形）。 */
    public static String convertInputBoardDateToApiRsvGuestParamValue(String input) {
        return input;
    }

    public static String convertInputAirlineCodeToApiRsvGuestParamValue(String input) {
        return input.trim().toUpperCase(Locale.US);
    }

    public static String convertInputFlightNoToApiRsvGuestParamValue(String input) {
        // Always padded to four digits; this API has no RM variant.
        return StringUtils.leftPad(input.trim(), 4, '0');
    }

    public static String convertInputFamilyNameToApiRsvGuestParamValue(String input) {
        return input.trim().toUpperCase(Locale.US);
    }

    public static String convertInputFirstNameToApiRsvGuestParamValue(String input) {
        return input.trim().toUpperCase(Locale.US);
    }

    // ------------------------------------------------------------------
    // 新予約システム（ADP）の認証トークン用セッション ID
    // ------------------------------------------------------------------
    /** 日時セッション ID: JST の yyyyMMddHHmmssSSS。 */
    public static String createAdpDtSid(long msecOfNow) {
        // Always formatted in JST, whatever the device time zone. For example, msecOfNow 0 (09:00
        // JST on the first day of the epoch) gives "19700101090000000", 17 digits.
        return CalendarUtil.createDateFormat("yyyyMMddHHmmssSSS", Locale.US, CalendarUtil.JST).format(new java.util.Date(msecOfNow));
    }

    /** ハッシュ値セッション ID: dt_sid の SHA-256（16 進小文字）。 */
    public static String createAdpHvSid(String dtSid) {
        try {
            // The string is hashed as UTF-8 bytes; SHA-256 always yields 32 bytes, which become 64
            // hex characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(dtSid.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Formatter treats a negative byte as unsigned for %x, so -1 becomes "ff" and 10
                // becomes "0a".
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure becomes an unchecked exception, so callers need no handling.
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------
    // 搭乗用バーコード（1 モジュール 1 ピクセル。表示側がフィルタなしで拡大する）
    // ------------------------------------------------------------------
    /** 国内線搭乗用 QR コード。データが空、または符号化できなければ null。 */
    public static Bitmap createBoardingBarcodeQrBitmap(String barcodeData) {
        return createBarcodeBitmap(new QRCodeWriter(), BarcodeFormat.QR_CODE, barcodeData);
    }

    /** 同行者のモバイル搭乗券用 QR コード（国内線搭乗用と同じ符号化）。データが空、または符号化できなければ null。 */
    public static Bitmap createCompanionBoardingBarcodeQrBitmap(String barcodeData) {
        // Same writer and format as the domestic boarding QR, so both produce the same image for
        // the same data.
        return createBarcodeBitmap(new QRCodeWriter(), BarcodeFormat.QR_CODE, barcodeData);
    }

    /** 国際線搭乗用 Aztec コード。データが空、または符号化できなければ null。 */
    public static Bitmap createBoardingBarcodeAztecBitmap(String barcodeData) {
        return createBarcodeBitmap(new AztecWriter(), BarcodeFormat.AZTEC, barcodeData);
    }

    private static Bitmap createBarcodeBitmap(Writer writer, BarcodeFormat format, String barcodeData) {
        // Null or empty data returns null before any encoding is tried.
        if (StringUtils.isEmpty(barcodeData)) {
            return null;
        }
        BitMatrix matrix;
        try {
            // A requested size of 0 by 0 makes the writer return its smallest matrix, so each
            // module becomes one pixel.
            matrix = writer.encode(barcodeData, format, 0, 0);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // One ARGB int per pixel in row-major order. With width 25, the module at x=3, y=2 goes to
        // index 2*25+3 = 53.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // ------------------------------------------------------------------
    // 変更表示
    // ------------------------------------------------------------------
    /** 旧値があり、現在値と異なるときは現在値を変更スタイル（太字・赤）にする。 */
    public static CharSequence createChangedStyleText(String value, String oldValue) {
        // A null value stays null. A null oldValue means no change was recorded, so the plain
        // value is returned.
        if (value == null) {
            return null;
        }
        if (oldValue == null || Objects.equals(value, oldValue)) {
            return value;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendChanged(sb, value);
        return sb;
    }

    /** ホーム: 時刻が変わったときは新しい時刻だけを変更スタイルで表示する。 */
    public static CharSequence createTimeChangedStyleText4Home(Resources res, LocalTime time, LocalTime oldTime) {
        if (time == null) {
            // With no current time, a known old time is shown struck through; if both are unknown,
            // the placeholder text is shown.
            return (oldTime == null) ? NO_TIME_TEXT : strike(TextFormatter.format_BoardingTime(res, oldTime));
        }
        String text = TextFormatter.format_BoardingTime(res, time);
        // Equality is decided by isSameTime, so two times match only if their UTC millis match.
        if (oldTime == null || isSameTime(time, oldTime)) {
            return text;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendChanged(sb, text);
        return sb;
    }

    /** 予約一覧: 変更前の時刻を取り消し線で残し、新しい時刻を変更スタイルで並べる。 */
    public static CharSequence createTimeChangedStyleText4Reservation(Resources res, LocalTime time, LocalTime oldTime) {
        return createTimeChangedStyleTextWithOld(res, time, oldTime);
    }

    /** タイムライン: 予約一覧と同じ表示。 */
    public static CharSequence createTimeChangedStyleText4Timeline(Resources res, LocalTime time, LocalTime oldTime) {
        return createTimeChangedStyleTextWithOld(res, time, oldTime);
    }

    private static CharSequence createTimeChangedStyleTextWithOld(Resources res, LocalTime time, LocalTime oldTime) {
        if (time == null) {
            return (oldTime == null) ? NO_TIME_TEXT : strike(TextFormatter.format_BoardingTime(res, oldTime));
        }
        String text = TextFormatter.format_BoardingTime(res, time);
        if (oldTime == null || isSameTime(time, oldTime)) {
            return text;
        }
        // Example: old 10:00 and new 10:30 give the old text struck through, then a space, then
        // the new text in bold red.
        SpannableStringBuilder sb = new SpannableStringBuilder(strike(TextFormatter.format_BoardingTime(res, oldTime)));
        sb.append(' ');
        appendChanged(sb, text);
        return sb;
    }

    private static boolean isSameTime(LocalTime a, LocalTime b) {
        // Only the UTC instant is compared; other fields of LocalTime do not count.
        return a.utcTimeMillis == b.utcTimeMillis;
    }

    private static CharSequence strike(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the space and the new time, from
        // inheriting the strike.
        sb.setSpan(new StrikethroughSpan(), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private static void appendChanged(SpannableStringBuilder sb, String text) {
        // The span starts at the current end, so only the appended text becomes bold and red and
        // any struck prefix keeps its own style.
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new StyleSpan(Typeface.BOLD), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(CHANGED_TEXT_COLOR), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** 到着日が出発日（それぞれ現地日付）より後なら "+日数"、同日・不明なら null。 */
    public static String getDiffDayOrNull(LocalTime boardTime, LocalTime arrivalTime) {
        if (boardTime == null || arrivalTime == null) {
            return null;
        }
        int diff = LocalTime.diffDay(boardTime, arrivalTime);
        // %+d always writes a sign, so a diff of 1 gives "+1" and -1 gives "-1"; a diff of 0 gives
        // null.
        return (diff == 0) ? null : String.format(Locale.US, "%+d", diff);
    }

    // ------------------------------------------------------------------
    // 日付範囲（JST）
    // ------------------------------------------------------------------
    /** JST の今日から x 日後の 0:00。 */
    public static long getAfterXDayTimeMillis(int x) {
        // Day arithmetic runs on a JST calendar that starts at today's JST value, so month and
        // year rollover follow JST. For example, January 30 plus 3 becomes February 2, and a
        // negative x goes back.
        Calendar cal = CalendarUtil.getJstCalendar();
        cal.setTimeInMillis(LocalTime.getJstToday().utcTimeMillis);
        cal.add(Calendar.DAY_OF_MONTH, x);
        return cal.getTimeInMillis();
    }

    /** JST で 11 か月後の月の末日 0:00。 */
    public static long getLastDayOfAfter11MonthTimeMillis() {
        Calendar cal = CalendarUtil.getJstCalendar();
        cal.setTimeInMillis(LocalTime.getJstToday().utcTimeMillis);
        // Example: mid-March becomes March 1, then February 1 of the following year, then the last
        // day of that February (28 or 29).
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 11);
        // getActualMaximum gives the real length of that month, leap years included.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return cal.getTimeInMillis();
    }

    /** 認証キーは取得した日（指定カレンダーの日付）のうちだけ有効。 */
    public static boolean isJmbAuthKeyExpired(Calendar calendar, long checkedTimeMillis, long nowMillis) {
        // A clock earlier than the time the key was checked counts as expired.
        if (nowMillis < checkedTimeMillis) {
            return true;
        }
        // The caller's calendar supplies the time zone and is left set to nowMillis. Because only
        // the year and day of year are compared, a key checked at 23:59 has expired at 00:01, two
        // minutes later.
        calendar.setTimeInMillis(checkedTimeMillis);
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(nowMillis);
        return year != calendar.get(Calendar.YEAR) || dayOfYear != calendar.get(Calendar.DAY_OF_YEAR);
    }

    // ------------------------------------------------------------------
    // 会員名（nbName は「姓/名 ミドルネーム」）
    // ------------------------------------------------------------------
    /** { 姓, 名（ミドルネームを含む） }。形式が違えば null。 */
    public static String[] getFamilyNameAndFirstNameFromCustomerInfoNbNameOrNull(String nbName) {
        // Null, empty or whitespace-only input gives null.
        if (StringUtils.isBlank(nbName)) {
            return null;
        }
        // The limit of 2 splits only at the first slash, so "FAMILY/GIVEN MIDDLE/X" yields
        // "FAMILY" and "GIVEN MIDDLE/X".
        String[] parts = nbName.split("/", 2);
        // Input with no slash, or with an empty side such as "FAMILY/ ", is rejected.
        if (parts.length != 2 || parts[0].trim().isEmpty() || parts[1].trim().isEmpty()) {
            return null;
        }
        return new String[]{parts[0].trim(), parts[1].trim()};
    }

    /** 会員表示名（format_member_name）。 */
    public static String getDisplayNameFromNbNameOrNull(Resources res, String nbName) {
        String[] names = getFamilyNameAndFirstNameFromCustomerInfoNbNameOrNull(nbName);
        // The given name is passed first and the family name second; the formatted name is then
        // wrapped by format_MemberName.
        return (names == null) ? null : TextFormatter.format_MemberName(res, TextFormatter.format_Name(res, names[1], names[0]));
    }

    /** フライトカードの搭乗者名（format_diaplay_name）。 */
    public static String getDisplayFlightCardNameFromNbNameOrNull(Resources res, String nbName) {
        String[] names = getFamilyNameAndFirstNameFromCustomerInfoNbNameOrNull(nbName);
        // Same argument order as the member display name, but it uses a different formatter.
        return (names == null) ? null : TextFormatter.format_DisplayName(res, names[1], names[0]);
    }
}
