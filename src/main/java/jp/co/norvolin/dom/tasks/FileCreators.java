package jp.co.norvolin.dom.tasks;

import java.io.File;
import java.io.IOException;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.FileHelper;

/**
 * Factory methods that each return a FileCreator wrapping one FileHelper call. Calling a factory
 * does not touch the file system. The helper runs only when create() is invoked, and runs again on
 * every call, so a creator reused twice calls createTempFile or getFile twice. Any IOException
 * surfaces from create(), not from the factory.
 */
public class FileCreators {
    /**
     * コンストラクタ
     */
    private FileCreators() {
        // Static-only holder; the private constructor keeps it from being instantiated.
        super();
    }

    /**
     * マスタファイルの一時ファイル用の FileCreator を生成する
     * @param masterfileEnum マスタファイル種別
     * @return FileCreator
     */
    public static FileCreator createTempMasterfileCreator(final MasterFileEnum masterfileEnum) {
        // The enum is captured when the factory is called. Each create() call asks the helper for
        // a temp master file again.
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Masterfiles.createTempFile(masterfileEnum);
            }
        };
    }

    /**
     * マスタファイルのファイル用の FileCreator を生成する
     * @param masterFileEnum マスタファイル種別
     * @param masterfileLastModified マスタファイルの最終更新日時
     * @return FileCreator
     */
    public static FileCreator createFilesMasterfileCreator(final MasterFileEnum masterFileEnum,
            final String masterfileLastModified) {
        // Takes the last-modified value as a String, while Common keeps masterfilesLastModified as
        // a Long, so the caller has to convert it before calling.
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Files.Masterfiles.getFile(masterFileEnum, masterfileLastModified);
            }
        };
    }

    /**
     * 会員のJMB認証レスポンス用の一時ファイルを生成する FileCreator を生成する
     * @return 会員のJMB認証レスポンス用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberJmbAuthTempFileCreator() {
        // The Temp creators below take no arguments. They differ only in which FileHelper.Temp
        // helper and method they call.
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Member.JmbAuth.createTempFile();
            }
        };
    }

    /**
     * 会員のINT認証レスポンス用の一時ファイルを生成する FileCreator を生成する
     * @return 会員のINT認証レスポンス用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberIntAuthTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Member.IntAuth.createTempFile();
            }
        };
    }

    /**
     * 会員のログインレスポンス用の一時ファイルを生成する FileCreator を生成する
     * @return 会員のログインレスポンス用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberLoginTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Member.Login.createTempFile();
            }
        };
    }

    /**
     * プロフィールレスポンス用の一時ファイルを生成する FileCreator を生成する
     * @return プロフィールレスポンス用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberProfileTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Member.Profile.createTempFile();
            }
        };
    }

    /**
     * セッションチェックレスポンス用の一時ファイルを生成する FileCreator を生成する
     * @return セッションチェックレスポンス用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberCheckSessionTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Member.CheckSession.createTempFile();
            }
        };
    }

    /**
     * 会員のPNR用の一時ファイルを生成する FileCreator を生成する
     * @return 会員のPNR用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberPnrTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // PNR, FIDS and QR temp files all come from the same member PnrFids helper, each
                // through its own method.
                return FileHelper.Temp.Member.PnrFids.createPnrTempFile();
            }
        };
    }

    /**
     * 会員のFIDS用の一時ファイルを生成する FileCreator を生成する
     * @return 会員のFIDS用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberFidsTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Member.PnrFids.createFidsTempFile();
            }
        };
    }

    /**
     * 会員のQR用の一時ファイルを生成する FileCreator を生成する
     * @return 会員のQR用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberQrTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Member.PnrFids.createQrTempFile();
            }
        };
    }

    /**
     * ゲストPNR用の一時ファイルを生成する FileCreator を生成する
     * @return ゲストPNR用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempGuestPnrTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // Guest PNR, FIDS and QR temp creators mirror the member ones but go through
                // FileHelper.Temp.Guest.
                return FileHelper.Temp.Guest.PnrFids.createPnrTempFile();
            }
        };
    }

    /**
     * ゲストFIDS用の一時ファイルを生成する FileCreator を生成する
     * @return ゲストFIDS用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempGuestFidsTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Guest.PnrFids.createFidsTempFile();
            }
        };
    }

    /**
     * ゲストQR用の一時ファイルを生成する FileCreator を生成する
     * @return ゲストQR用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempGuestQrTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Guest.PnrFids.createQrTempFile();
            }
        };
    }

    /**
     * 天候用の一時ファイルを生成する FileCreator を生成する
     * @return 天候用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempWeatherTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // Weather temp files are not split between member and guest.
                return FileHelper.Temp.Weather.createTempFile();
            }
        };
    }

    /**
     * 会員のRSV用の一時ファイルを生成する FileCreator を生成する
     * @return 会員のRSV用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberRsvTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // RSV, FLT, INT AZTEC and INT barcode data temp files all come from the member
                // RsvFlt helper.
                return FileHelper.Temp.Member.RsvFlt.createRsvTempFile();
            }
        };
    }

    /**
     * 会員のFLT用の一時ファイルを生成する FileCreator を生成する
     * @return 会員のFLT用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberFltTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Member.RsvFlt.createFltTempFile();
            }
        };
    }

    /**
     * 会員のINT AZTEC用の一時ファイルを生成する FileCreator を生成する
     * @return 会員のINT AZTEC用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberIntAztecTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Member.RsvFlt.createIntAztecTempFile();
            }
        };
    }

    /**
     * 会員のINTバーコードデータ用の一時ファイルを生成する FileCreator を生成する
     * @return 会員のINTバーコードデータ用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempMemberIntBarcodeDataTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Member.RsvFlt.createIntBarcodeDataTempFile();
            }
        };
    }

    /**
     * ゲストRSV用の一時ファイルを生成する FileCreator を生成する
     * @return ゲストRSV用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempGuestRsvTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // Guest RsvFlt temp creators mirror the member ones under FileHelper.Temp.Guest.
                return FileHelper.Temp.Guest.RsvFlt.createRsvTempFile();
            }
        };
    }

    /**
     * ゲストFLT用の一時ファイルを生成する FileCreator を生成する
     * @return ゲストFLT用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempGuestFltTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Guest.RsvFlt.createFltTempFile();
            }
        };
    }

    /**
     * ゲストINT AZTEC用の一時ファイルを生成する FileCreator を生成する
     * @return ゲストINT AZTEC用の一時ファイルを生成する FileCreator
     */
    public static FileCreator createTempGuestIntAztecTempFileCreator() {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Temp.Guest.RsvFlt.createIntAztecTempFile();
            }
        };
    }

    /**
     * 会員のJMB認証レスポンス用のファイルを取得する FileCreator を生成する
     * @param generatedMemberId ユーザキー
     * @param generatedJmbAuthId データキー
     * @return 会員のJMB認証レスポンス用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesMemberJmbAuthFileCreator(final String generatedMemberId,
            final String generatedJmbAuthId) {
        // The Files creators resolve a file from keys instead of creating a temp file. The keys
        // are captured when the factory is called, so later reassignment of the caller's variables
        // does not change which file create() resolves. The order is always user key, then data
        // key. Both are Strings, so swapping them compiles but hands the helper the keys in the
        // wrong places.
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Files.Member.JmbAuth.getFile(generatedMemberId, generatedJmbAuthId);
            }
        };
    }

    /**
     * プロフィールレスポンス用のファイルを取得する FileCreator を生成する
     * @param generatedMemberId ユーザキー
     * @param generatedProfileId データキー
     * @return プロフィールレスポンス用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesMemberProfileFileCreator(final String generatedMemberId,
            final String generatedProfileId) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Files.Member.Profile.getFile(generatedMemberId, generatedProfileId);
            }
        };
    }

    /**
     * 会員のINT認証レスポンス用のファイルを取得する FileCreator を生成する
     * @param generatedMemberId ユーザキー
     * @param generatedIntAuthId データキー
     * @return 会員のINT認証レスポンス用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesMemberIntAuthFileCreator(final String generatedMemberId,
            final String generatedIntAuthId) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Files.Member.IntAuth.getFile(generatedMemberId, generatedIntAuthId);
            }
        };
    }

    /**
     * 会員のPNR用のファイルを取得する FileCreator を生成する
     * @param generatedMemberId ユーザキー
     * @param generatedPnrFidsId データキー
     * @return 会員のPNR用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesMemberPnrFileCreator(final String generatedMemberId,
            final String generatedPnrFidsId) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // Pnr, Fids and Qr all take generatedPnrFidsId as the data key. Fids and Qr add
                // their own identifier as a third argument.
                return FileHelper.Files.Member.PnrFids.Pnr.getFile(generatedMemberId, generatedPnrFidsId);
            }
        };
    }

    /**
     * 会員のFIDS用のファイルを取得する FileCreator を生成する
     * @param generatedMemberId ユーザキー
     * @param generatedPnrFidsId データキー
     * @param fidsIdentifier FIDSの識別子
     * @return 会員のFIDS用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesMemberFidsFileCreator(final String generatedMemberId,
            final String generatedPnrFidsId, final String fidsIdentifier) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // fidsIdentifier selects one FIDS file under a given user and data key, so one
                // data key can have several FIDS files.
                return FileHelper.Files.Member.PnrFids.Fids.getFile(generatedMemberId, generatedPnrFidsId,
                        fidsIdentifier);
            }
        };
    }

    /**
     * 会員のQR用のファイルを取得する FileCreator を生成する
     * @param generatedMemberId ユーザキー
     * @param generatedPnrFidsId データキー
     * @param qrIdentifier QRの識別子
     * @return 会員のQR用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesMemberQrFileCreator(final String generatedMemberId,
            final String generatedPnrFidsId, final String qrIdentifier) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // qrIdentifier selects one QR file under the same user and data key used for the
                // PNR file.
                return FileHelper.Files.Member.PnrFids.Qr.getFile(generatedMemberId, generatedPnrFidsId,
                        qrIdentifier);
            }
        };
    }

    /**
     * ゲストPNR用のファイルを取得する FileCreator を生成する
     * @param generatedGuestId ゲストキー
     * @param generatedPnrFidsId データキー
     * @return ゲストPNR用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesGuestPnrFileCreator(final String generatedGuestId,
            final String generatedPnrFidsId) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // Guest files are keyed by generatedGuestId instead of a member id. Otherwise the
                // calls match the member versions argument for argument.
                return FileHelper.Files.Guest.PnrFids.Pnr.getFile(generatedGuestId, generatedPnrFidsId);
            }
        };
    }

    /**
     * ゲストFIDS用のファイルを取得する FileCreator を生成する
     * @param generatedGuestId ゲストキー
     * @param generatedPnrFidsId データキー
     * @param fidsIdentifier FIDSの識別子
     * @return ゲストFIDS用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesGuestFidsFileCreator(final String generatedGuestId,
            final String generatedPnrFidsId, final String fidsIdentifier) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Files.Guest.PnrFids.Fids.getFile(generatedGuestId, generatedPnrFidsId,
                        fidsIdentifier);
            }
        };
    }

    /**
     * ゲストQR用のファイルを取得する FileCreator を生成する
     * @param generatedGuestId ゲストキー
     * @param generatedPnrFidsId データキー
     * @param qrIdentifier QRの識別子
     * @return ゲストQR用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesGuestQrFileCreator(final String generatedGuestId,
            final String generatedPnrFidsId, final String qrIdentifier) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Files.Guest.PnrFids.Qr.getFile(generatedGuestId, generatedPnrFidsId, qrIdentifier);
            }
        };
    }

    /**
     * 天候用のファイルを取得する FileCreator を生成する
     * @param airportCode 空港コード
     * @return 天候用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesWeatherFileCreator(final String airportCode) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // Weather files are keyed only by airportCode, with no member or guest key.
                return FileHelper.Files.Weather.getFile(airportCode);
            }
        };
    }

    /**
     * 会員のRSV用のファイルを取得する FileCreator を生成する
     * @param generatedMemberId ユーザキー
     * @param generatedRsvFltId データキー
     * @return 会員のRSV用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesMemberRsvFileCreator(final String generatedMemberId,
            final String generatedRsvFltId) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // Rsv, Flt and IntAztec all take generatedRsvFltId as the data key. Flt and
                // IntAztec add an identifier that selects one file under that key.
                return FileHelper.Files.Member.RsvFlt.Rsv.getFile(generatedMemberId, generatedRsvFltId);
            }
        };
    }

    /**
     * 会員のFLT用のファイルを取得する FileCreator を生成する
     * @param generatedMemberId ユーザキー
     * @param generatedRsvFltId データキー
     * @param fltIdentifier FLTの識別子
     * @return 会員のFLT用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesMemberFltFileCreator(final String generatedMemberId,
            final String generatedRsvFltId, final String fltIdentifier) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Files.Member.RsvFlt.Flt.getFile(generatedMemberId, generatedRsvFltId, fltIdentifier);
            }
        };
    }

    /**
     * 会員のINT AZTEC用のファイルを取得する FileCreator を生成する
     * @param generatedMemberId ユーザキー
     * @param generatedRsvFltId データキー
     * @param intAztecIdentifier INT AZTECの識別子
     * @return 会員のINT AZTEC用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesMemberIntAztecFileCreator(final String generatedMemberId,
            final String generatedRsvFltId, final String intAztecIdentifier) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Files.Member.RsvFlt.IntAztec.getFile(generatedMemberId, generatedRsvFltId,
                        intAztecIdentifier);
            }
        };
    }

    /**
     * ゲストRSV用のファイルを取得する FileCreator を生成する
     * @param generatedGuestId ゲストキー
     * @param generatedRsvFltId データキー
     * @return ゲストRSV用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesGuestRsvFileCreator(final String generatedGuestId,
            final String generatedRsvFltId) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                // Same key layout as the member RsvFlt files, with a guest key in place of the
                // member key.
                return FileHelper.Files.Guest.RsvFlt.Rsv.getFile(generatedGuestId, generatedRsvFltId);
            }
        };
    }

    /**
     * ゲストFLT用のファイルを取得する FileCreator を生成する
     * @param generatedGuestId ゲストキー
     * @param generatedRsvFltId データキー
     * @param fltIdentifier FLTの識別子
     * @return ゲストFLT用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesGuestFltFileCreator(final String generatedGuestId,
            final String generatedRsvFltId, final String fltIdentifier) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Files.Guest.RsvFlt.Flt.getFile(generatedGuestId, generatedRsvFltId, fltIdentifier);
            }
        };
    }

    /**
     * ゲストINT AZTEC用のファイルを取得する FileCreator を生成する
     * @param generatedGuestId ゲストキー
     * @param generatedRsvFltId データキー
     * @param intAztecIdentifier INT AZTECの識別子
     * @return ゲストINT AZTEC用のファイルを取得する FileCreator
     */
    public static FileCreator createFilesGuestIntAztecFileCreator(final String generatedGuestId,
            final String generatedRsvFltId, final String intAztecIdentifier) {
        return new FileCreator() {
            @Override
            public File create() throws IOException {
                return FileHelper.Files.Guest.RsvFlt.IntAztec.getFile(generatedGuestId, generatedRsvFltId,
                        intAztecIdentifier);
            }
        };
    }
}
