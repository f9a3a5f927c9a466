package jp.co.norvolin.dom.apis;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.tasks.InputStreamWrapper;
import jp.co.norvolin.dom.tasks.InputStreamWrappers;
import jp.co.norvolin.dom.tasks.ParsingFunction;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.TaskParseCallable;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

/**
 * API のタスク群です。保存済みのレスポンスファイル（{@link FileHelper.Files}）を読むパース処理を作ります。
 * 会員・ゲストのデータは暗号化して保存されるので {@link #PERSONAL} で、天気は {@link #PUBLIC} で読みます。
 */
public class ApiTasks {
    /** 会員・ゲストのレスポンス（バーコードと同じく暗号化して保存） */
    static final InputStreamWrapper PERSONAL = InputStreamWrappers.CIPHER;
    /** 天気のレスポンス（マスタファイルと同じく平文で保存） */
    static final InputStreamWrapper PUBLIC = InputStreamWrappers.NO_WRAP;

    private ApiTasks() {
    }

    /** 保存先を開くときの IOException を通すための関数です。 */
    private interface FileGetter {
        File get() throws IOException;
    }

    /**
     * ファイルがあればパース処理を返し、無ければ（名前が無いときも）null を返します。
     */
    private static <Entity> Callable<Entity> createParseCallableIfFileExists(final boolean exists,
                                                                           final FileGetter fileGetter,
                                                                           final InputStreamWrapper inputStreamWrapper,
                                                                           final ParsingFunction<Entity> parsingFunction) {
        if (!exists) {
            return null;
        }
        try {
            return new TaskParseCallable<>(fileGetter.get(), inputStreamWrapper, parsingFunction);
        } catch (IOException e) {
            Logger.d(e);
            return null;
        }
    }

    //region 会員
    public static Callable<ApiJmbAuthEntity> createParseJmbAuthCallableIfFileExists(final String memberId, final String jmbAuthId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, jmbAuthId) && FileHelper.Files.Member.JmbAuth.exists(memberId, jmbAuthId),
                () -> FileHelper.Files.Member.JmbAuth.getFile(memberId, jmbAuthId), PERSONAL, ParsingFunctions.API_JMB_AUTH);
    }

    public static Callable<ApiProfileEntity> createParseProfileCallableIfFileExists(final String memberId, final String profileId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, profileId) && FileHelper.Files.Member.Profile.exists(memberId, profileId),
                () -> FileHelper.Files.Member.Profile.getFile(memberId, profileId), PERSONAL, ParsingFunctions.API_PROFILE);
    }

    public static Callable<ApiPnrEntity> createParsePnrMemberCallableIfFileExists(final String memberId, final String pnrFidsId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, pnrFidsId) && FileHelper.Files.Member.PnrFids.Pnr.exists(memberId, pnrFidsId),
                () -> FileHelper.Files.Member.PnrFids.Pnr.getFile(memberId, pnrFidsId), PERSONAL, ParsingFunctions.API_PNR);
    }

    public static Callable<ApiDomRmMemberPnrEntity> createParseDomRmPnrMemberCallableIfFileExists(final String memberId, final String pnrFidsRmId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, pnrFidsRmId) && FileHelper.Files.Member.PnrFids.Pnr.exists(memberId, pnrFidsRmId),
                () -> FileHelper.Files.Member.PnrFids.Pnr.getFile(memberId, pnrFidsRmId), PERSONAL, ParsingFunctions.API_DOM_RM_PNR_MEMBER);
    }

    public static Callable<ApiFidsEntity> createParseFidsMemberCallableIfFileExists(final String memberId, final String pnrFidsId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, pnrFidsId, name) && FileHelper.Files.Member.PnrFids.Fids.exists(memberId, pnrFidsId, name),
                () -> FileHelper.Files.Member.PnrFids.Fids.getFile(memberId, pnrFidsId, name), PERSONAL, ParsingFunctions.API_FIDS);
    }

    public static Callable<ApiDomRmFidsEntity> createParseDomRmFidsMemberCallableIfFileExists(final String memberId, final String pnrFidsRmId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, pnrFidsRmId, name) && FileHelper.Files.Member.PnrFids.Fids.exists(memberId, pnrFidsRmId, name),
                () -> FileHelper.Files.Member.PnrFids.Fids.getFile(memberId, pnrFidsRmId, name), PERSONAL, ParsingFunctions.API_DOM_RM_FIDS);
    }

    public static Callable<ApiDomRmQrEntity> createParseQrMemberRmCallableIfFileExists(final String memberId, final String pnrFidsRmId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, pnrFidsRmId, name) && FileHelper.Files.Member.PnrFids.Qr.exists(memberId, pnrFidsRmId, name),
                () -> FileHelper.Files.Member.PnrFids.Qr.getFile(memberId, pnrFidsRmId, name), PERSONAL, ParsingFunctions.API_DOM_RM_QR);
    }

    public static Callable<ApiRsvEntity> createParseRsvMemberCallableIfFileExists(final String memberId, final String rsvFltId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, rsvFltId) && FileHelper.Files.Member.RsvFlt.Rsv.exists(memberId, rsvFltId),
                () -> FileHelper.Files.Member.RsvFlt.Rsv.getFile(memberId, rsvFltId), PERSONAL, ParsingFunctions.API_RSV);
    }

    public static Callable<ApiFltEntity> createParseFltMemberCallableIfFileExists(final String memberId, final String rsvFltId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, rsvFltId, name) && FileHelper.Files.Member.RsvFlt.Flt.exists(memberId, rsvFltId, name),
                () -> FileHelper.Files.Member.RsvFlt.Flt.getFile(memberId, rsvFltId, name), PERSONAL, ParsingFunctions.API_FLT);
    }

    public static Callable<ApiIntAztecEntity> createParseIntAztecMemberCallableIfFileExists(final String memberId, final String rsvFltId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, rsvFltId, name) && FileHelper.Files.Member.RsvFlt.IntAztec.exists(memberId, rsvFltId, name),
                () -> FileHelper.Files.Member.RsvFlt.IntAztec.getFile(memberId, rsvFltId, name), PERSONAL, ParsingFunctions.API_INT_AZTEC);
    }

    /**
     * 保存済みのバーコード文字列（暗号化した UTF-8）を返します。ファイルが無い、読めないときは null です。
     */
    public static String getIntBarcodeStringIfFileExists(final String memberId, final String rsvFltId, final String name) {
        if (Util.isAnyNull(memberId, rsvFltId, name) || !FileHelper.Files.Member.RsvFlt.BarcodeData.exists(memberId, rsvFltId, name)) {
            return null;
        }
        try (InputStream inputStream = PERSONAL.wrapForRead(FileUtils.openInputStream(
                FileHelper.Files.Member.RsvFlt.BarcodeData.getFile(memberId, rsvFltId, name)))) {
            return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.d(e);
            return null;
        }
    }
    //endregion

    //region ゲスト
    public static Callable<ApiPnrEntity> createParsePnrGuestCallableIfFileExists(final String guestId, final String pnrFidsId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, pnrFidsId) && FileHelper.Files.Guest.PnrFids.Pnr.exists(guestId, pnrFidsId),
                () -> FileHelper.Files.Guest.PnrFids.Pnr.getFile(guestId, pnrFidsId), PERSONAL, ParsingFunctions.API_PNR);
    }

    public static Callable<ApiDomRmGuestPnrEntity> createParsePnrGuestRmCallableIfFileExists(final String guestId, final String pnrFidsId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, pnrFidsId) && FileHelper.Files.Guest.PnrFids.Pnr.exists(guestId, pnrFidsId),
                () -> FileHelper.Files.Guest.PnrFids.Pnr.getFile(guestId, pnrFidsId), PERSONAL, ParsingFunctions.API_DOM_RM_PNR_GUEST);
    }

    public static Callable<ApiFidsEntity> createParseFidsGuestCallableIfFileExists(final String guestId, final String pnrFidsId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, pnrFidsId, name) && FileHelper.Files.Guest.PnrFids.Fids.exists(guestId, pnrFidsId, name),
                () -> FileHelper.Files.Guest.PnrFids.Fids.getFile(guestId, pnrFidsId, name), PERSONAL, ParsingFunctions.API_FIDS);
    }

    public static Callable<ApiDomRmFidsEntity> createParseFidsGuestRmCallableIfFileExists(final String guestId, final String pnrFidsId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, pnrFidsId, name) && FileHelper.Files.Guest.PnrFids.Fids.exists(guestId, pnrFidsId, name),
                () -> FileHelper.Files.Guest.PnrFids.Fids.getFile(guestId, pnrFidsId, name), PERSONAL, ParsingFunctions.API_DOM_RM_FIDS);
    }

    public static Callable<ApiDomRmQrEntity> createParseQrGuestRmCallableIfFileExists(final String guestId, final String pnrFidsId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, pnrFidsId, name) && FileHelper.Files.Guest.PnrFids.Qr.exists(guestId, pnrFidsId, name),
                () -> FileHelper.Files.Guest.PnrFids.Qr.getFile(guestId, pnrFidsId, name), PERSONAL, ParsingFunctions.API_DOM_RM_QR);
    }

    public static Callable<ApiRsvEntity> createParseRsvGuestCallableIfFileExists(final String guestId, final String rsvFltId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, rsvFltId) && FileHelper.Files.Guest.RsvFlt.Rsv.exists(guestId, rsvFltId),
                () -> FileHelper.Files.Guest.RsvFlt.Rsv.getFile(guestId, rsvFltId), PERSONAL, ParsingFunctions.API_RSV);
    }

    public static Callable<ApiFltEntity> createParseFltGuestCallableIfFileExists(final String guestId, final String rsvFltId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, rsvFltId, name) && FileHelper.Files.Guest.RsvFlt.Flt.exists(guestId, rsvFltId, name),
                () -> FileHelper.Files.Guest.RsvFlt.Flt.getFile(guestId, rsvFltId, name), PERSONAL, ParsingFunctions.API_FLT);
    }

    public static Callable<ApiIntAztecEntity> createParseIntAztecGuestCallableIfFileExists(final String guestId, final String rsvFltId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, rsvFltId, name) && FileHelper.Files.Guest.RsvFlt.IntAztec.exists(guestId, rsvFltId, name),
                () -> FileHelper.Files.Guest.RsvFlt.IntAztec.getFile(guestId, rsvFltId, name), PERSONAL, ParsingFunctions.API_INT_AZTEC);
    }
    //endregion

    /** 天気（空港コードごとのファイル） */
    public static Callable<ApiWeatherEntity> createParseWeatherCallableIfFileExists(final String airportCode) {
        return createParseCallableIfFileExists(airportCode != null && FileHelper.Files.Weather.exists(airportCode),
                () -> FileHelper.Files.Weather.getFile(airportCode), PUBLIC, ParsingFunctions.API_WEATHER);
    }
}
