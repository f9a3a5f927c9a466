/*
 * Persistence is a process-wide gateway over the app's SharedPreferences-backed store, reached
 * through AppPref. Every public instance method takes the Persistence class monitor, then either
 * reads through AppPref getters or stages changes on a fresh AppPref editor and calls apply(), so
 * multi-key reads and writes made through this class do not interleave. It covers version
 * migration and recovery, masterfile and notice timestamps, push-notification last-display ids,
 * member login and refresh results, Dom and Int guest reservation lists, API call-limit start
 * times, offline-mode messages, per-screen search inputs and login SDK results. Member and guest
 * data are kept exclusive: a member login clears guest data, guest writers refuse or skip while a
 * member is stored, and combined views drop guest data when a member exists. Logout and app start
 * rebuild search-screen origin and destination inputs from the airport-selection history and the
 * supplied Masters, inside the same editor as their clears.
 */
package jp.co.norvolin.dom.persistences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.apis.ApiIntAuthEntity;
import jp.co.norvolin.dom.apis.ApiJmbAuthEntity;
import jp.co.norvolin.dom.apis.ApiJmbAuthParam;
import jp.co.norvolin.dom.apis.ApiLoginEntity;
import jp.co.norvolin.dom.apis.ApiLoginParam;
import jp.co.norvolin.dom.apis.ApiPnrGuestParam;
import jp.co.norvolin.dom.apis.ApiRsvGuestParam;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.enums.PendingActionReloginEnum;
import jp.co.norvolin.dom.enums.SdkCommonErrorCodeEnum;
import jp.co.norvolin.dom.enums.SdkRequestAuthErrorCodeEnum;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.inputs.InputAgreement;
import jp.co.norvolin.dom.inputs.InputDeepLink;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDom;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDomByFlightNumber;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDomByRoute;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpInt;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByFlightNumber;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByRoute;
import jp.co.norvolin.dom.inputs.InputHomeJp;
import jp.co.norvolin.dom.inputs.InputJalInformation;
import jp.co.norvolin.dom.inputs.InputJp;
import jp.co.norvolin.dom.inputs.InputLogin;
import jp.co.norvolin.dom.inputs.InputMessageBox;
import jp.co.norvolin.dom.inputs.InputNotificationSetting;
import jp.co.norvolin.dom.inputs.InputOnboarding;
import jp.co.norvolin.dom.inputs.InputRegionSetting;
import jp.co.norvolin.dom.inputs.InputReservationJpDomGuestRegistration;
import jp.co.norvolin.dom.inputs.InputReservationJpIntGuestRegistration;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.inputs.InputVacancyJpDom;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomAllFare;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomAwardTicket;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomSakitoku;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomTour;
import jp.co.norvolin.dom.inputs.InputVacancyJpInt;
import jp.co.norvolin.dom.inputs.InputVacancyJpIntAwardTicket;
import jp.co.norvolin.dom.inputs.InputVacancyJpIntOneWayRoundTrip;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.inputs.Inputs;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.DomainDataInt;
import jp.co.norvolin.dom.utils.JalCookie;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.SelectAirportInfo;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;

public class Persistence {
    /**
     * Lazily created single instance. The object itself holds no other field, so every method
     * works only on what AppPref stores and on its arguments.
     */
    private static Persistence sInstance = null;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private Persistence() {
    }

    @NonNull
    public static Persistence getInstance() {
        // The outer check skips locking once the instance exists. The inner check runs inside the
        // class monitor and stops two threads that both saw null from each creating an instance.
        // The same Persistence.class monitor guards every data method below.
        if (sInstance == null) {
            synchronized (Persistence.class) {
                if (sInstance == null) {
                    sInstance = new Persistence();
                }
            }
        }
        // Returns the shared instance. All state lives in AppPref, so the instance has nothing of
        // its own to reset.
        return sInstance;
    }

    /**
     * Wipes the whole preference store but carries the saved login pair across the wipe. The pair
     * is read before anything is staged. The clear and the later put of jmb and pin go on the same
     * editor, with the put after the clear, so the pair survives the single apply. If reading the
     * login input throws, both values stay null and the store is cleared with an empty login.
     */
    public void recover() {
        synchronized (Persistence.class) {
            String jmb = null;
            String pin = null;
            // 以前のjmbとpinが取得出来れば、jmb-num, pin を維持
            try {
                InputLogin inputLogin = AppPref.Inputs.Login.get();
                // jmb is held in a temporary and assigned only after the pin read has succeeded.
                // An exception part way through therefore leaves both values null, rather than
                // keeping jmb alone.
                String tmpJmb = (inputLogin.jmb == null) ? null : inputLogin.jmb.get();
                pin = (inputLogin.pin == null) ? null : inputLogin.pin.get();
                jmb = tmpJmb;
            } catch (Exception e) {
                // 取得できない場合、クリアのみ実施
            }

            SharedPreferences.Editor editor = AppPref.edit();
            // The staged clear empties every AppPref key before the login pair is put back.
            // apply() then updates the in-memory values at once and writes to disk in the
            // background, as SharedPreferences.Editor.apply does.
            AppPref.clear(editor);
            AppPref.Inputs.Login.put(editor, jmb, pin);
            editor.apply();
        }
    }

    /**
     * Same wipe-and-restore as recover, but the caller supplies jmb and pin. The current version
     * code is written in the same editor, so a later migrateAndSaveAppVersion call with that same
     * code sees equal versions and returns false.
     */
    public void applyMigrateFromBefore121Renewal(int currentAppVersionCode, @Nullable String jmb, @Nullable String pin) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.clear(editor);
            AppPref.App.putLastAppVersionCode(editor, currentAppVersionCode);
            AppPref.Inputs.Login.put(editor, jmb, pin);
            editor.apply();
        }
    }

    /**
     * アプリバージョンを確認し、必要に応じてmigrateを実行。
     * 保存済みのバージョンが現在のバージョンと異なる場合、trueを返却する
     */
    public boolean migrateAndSaveAppVersion(int currentAppVersionCode) {
        synchronized (Persistence.class) {
            // A stored code of 0 is read as a first launch. With last 0 and current 130, the
            // notification flag is reset, the code falls into the at-or-below-95 branch,
            // masterfile timestamps are cleared, 130 is saved and the method returns true. With
            // last 130 and current 130, it returns false with no writes. With last 100 and current
            // 130, it returns true and this path stores no version code.
            int lastAppVersionCode = AppPref.App.getLastAppVersionCode();
            Logger.d("migrate : lastAppVersionCode=" + lastAppVersionCode);
            // まだ保存がない場合(0)は初回起動として処理
            if (lastAppVersionCode == 0) {
                Logger.d("初回起動 : 通知許可ダイアログ表示済みフラグ = false");
                // 通知許可ダイアログ表示済みフラグをfalseにする
                putNotificationPermissionAlreadySettings(false);
            }

            // 保存のバージョンと現在のバージョンが一致する場合、追加処理なし
            if (lastAppVersionCode == currentAppVersionCode) {
                Logger.d("migrate : app-version not changed");
                return false;
            }
            // 保存のバージョンが95以下の場合、対象のmigrateを実行
            if (lastAppVersionCode <= 95) {
                Logger.d("migrate : lastAppVersionCode <= 95");
                // This branch is the only place this method stores the version code. Both
                // masterfile timestamp clears are staged with it and applied together, so the next
                // masterfile check finds no stored last-modified values.
                SharedPreferences.Editor editor = AppPref.edit();
                Logger.d("migrate : edit : clearLastModified");
                AppPref.Masterfiles.clearLastModified(editor);
                Logger.d("migrate : edit : clearMasterfilesLastModified");
                AppPref.Masterfiles.clearMasterfilesLastModified(editor);
                Logger.d("migrate : edit : putLastAppVersionCode : currentAppVersionCode=" + currentAppVersionCode);
                AppPref.App.putLastAppVersionCode(editor, currentAppVersionCode);
                editor.apply();
            }
            return true;
        }
    }

    /**
     * Stores the version code on its own. migrateAndSaveAppVersion writes it only for saved codes
     * at or below 95.
     */
    public void putLastAppVersionCode(int currentAppVersionCode) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.App.putLastAppVersionCode(editor, currentAppVersionCode);
            editor.apply();
        }
    }

    /**
     * Writes the notification-permission flag in its own editor. migrateAndSaveAppVersion calls it
     * with false on first launch.
     */
    public void putNotificationPermissionAlreadySettings(boolean notificationPermissionAlreadySettings) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.App.putNotificationPermissionAlreadySettings(editor, notificationPermissionAlreadySettings);
            editor.apply();
        }
    }

    /**
     * アプリ起動前処理として、必要な情報を連続取得。
     */
    @NonNull
    public PersistentStart getPersistentStart() {
        // All four values are read in one lock hold, so no write through this class can land
        // between the reads. The snapshot is therefore consistent; for example, member and guest
        // state come from the same moment.
        synchronized (Persistence.class) {
            return PersistentStart.create(AppPref.App.getLastAppVersionCode(), AppPref.Member.getMember(), AppPref.Guest.getGuest(), AppPref.Masterfiles.getMasterfilesLastModified());
        }
    }

    /**
     * アプリ起動時に入力値をクリアし、空港選択履歴から出発地・到着地を復元
     */
    public void resetInputForAppStarting(@NonNull Masters masters) {
        // Clears the guest-registration inputs and the listed vacancy and flight-status
        // sub-inputs, then lets applyInputSelectionAirport stage puts on the same editor. Puts
        // staged after a remove win within one editor, so fields rebuilt from history replace the
        // cleared ones and the rest stay empty after the single apply. The top-level Dom and Int
        // vacancy and flight-status inputs and the Dom award-ticket input are left untouched.
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Reservation.Jp.Dom.GuestRegistration.clear(editor);
            AppPref.Inputs.Reservation.Jp.Int.GuestRegistration.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Dom.AllFare.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Dom.Sakitoku.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Dom.Tour.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Int.OneWayRoundTrip.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Int.AwardTicket.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Dom.ByRoute.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Int.ByRoute.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Int.ByFlightNumber.clear(editor);
            // Rebuilds origin and destination from history after the clears above. Both share this
            // editor, so one apply publishes them together.
            applyInputSelectionAirport(editor, masters);
            editor.apply();
        }
    }

    /**
     * Nullable overall masterfile timestamp, separate from the per-file set returned by
     * getMasterfilesLastModified. resetMasterfilesLastModified and the at-or-below-95 migration
     * clear both together.
     */
    @Nullable
    public Long getMasterfileLastModified() {
        synchronized (Persistence.class) {
            return AppPref.Masterfiles.getLastModified();
        }
    }

    @NonNull
    public PersistentMasterfilesLastModified getMasterfilesLastModified() {
        synchronized (Persistence.class) {
            // Per-file masterfile timestamps, annotated non-null. getPersistentStart and
            // getPersistentMainDataRefresh also read them.
            return AppPref.Masterfiles.getMasterfilesLastModified();
        }
    }

    /**
     * Writes only the overall timestamp. The per-file values are written by
     * saveMasterfilesLastModifiedIfNotNull.
     */
    public void saveMasterfilesLastModified(long lastModified) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Masterfiles.putLastModified(editor, lastModified);
            editor.apply();
        }
    }

    /**
     * Notice-masterfile counterpart of getMasterfileLastModified, kept in a separate AppPref
     * group, so clearing one does not touch the other.
     */
    @Nullable
    public Long getNoticeMasterfileLastModified() {
        synchronized (Persistence.class) {
            return AppPref.NoticeMasterfiles.getLastModified();
        }
    }

    @NonNull
    public PersistentNoticeLastModified getNoticeMasterfilesLastModified() {
        synchronized (Persistence.class) {
            // Per-file notice timestamps. getPersistentMainDataRefresh reads them inside its own
            // lock hold by re-entering this method.
            return AppPref.NoticeMasterfiles.getNoticeMasterfilesLastModified();
        }
    }

    /**
     * お知らせマスタのlastModifiedを保存
     */
    public void saveNoticeMasterFilesLastModified(long lastModified) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.NoticeMasterfiles.putLastModified(editor, lastModified);
            editor.apply();
        }
    }

    /**
     * Records which notice ids and important-notice titles were last shown. A call with both lists
     * empty writes nothing and keeps the previous record. Otherwise a clear of the
     * NoticeMasterfiles group is staged first, and an empty list is not put back. For example, ids
     * [n1] with an empty title list puts only the ids.
     */
    public void saveNoticeMasterFilesLastDisplay(
            @NonNull ArrayList<String> likeTypeNoticeIdentifiers,
            @NonNull ArrayList<String> likeTypeImportantNoticeTitles
    ) {
        synchronized (Persistence.class) {
            if (likeTypeNoticeIdentifiers.isEmpty() && likeTypeImportantNoticeTitles.isEmpty()) {
                return;
            }
            SharedPreferences.Editor editor = AppPref.edit();
            // The clear is staged before the puts on the same editor, so the puts that follow take
            // effect and the single apply publishes the new record whole.
            AppPref.NoticeMasterfiles.clear(editor);
            if (!likeTypeNoticeIdentifiers.isEmpty()) {
                AppPref.NoticeMasterfiles.putNoticeIdentifiers(editor, likeTypeNoticeIdentifiers.toArray(new String[0]));
            }
            if (!likeTypeImportantNoticeTitles.isEmpty()) {
                AppPref.NoticeMasterfiles.putImportantNoticeTitles(editor, likeTypeImportantNoticeTitles.toArray(new String[0]));
            }
            editor.apply();
        }
    }

    /**
     * 最新のプッシュ通知IDを最終表示IDとして保存
     */
    public void savePushNotificationLastDisplay() {
        // Reads the message box through getInstance(), which re-enters the monitor already held
        // here. If the last-display id array is null, nothing is written. Otherwise the Inbox
        // group is cleared and only that id array is put back, in one apply.
        synchronized (Persistence.class) {
            Val<String[]> lastDisplayId = getInstance().getInputMessageBox().lastDisplayNotificationIdArray;
            if (lastDisplayId == null) {
                return;
            }
            SharedPreferences.Editor editor = AppPref.edit();
            // Clearing the Inbox group before the put means every other Inbox value is dropped,
            // leaving only the last-display ids.
            AppPref.Inputs.Inbox.clear(editor);
            AppPref.Inputs.Inbox.putLastDisplay(editor, lastDisplayId);
            editor.apply();
        }
    }

    /**
     * プッシュ通知の既読確認で使用する前回表示データの取得
     */
    @Nullable
    public String[] getPushNotificationLastDisplay() {
        synchronized (Persistence.class) {
            // Returns what savePushNotificationLastDisplay stored. The result is nullable, so a
            // caller comparing notifications has to handle null.
            return AppPref.Inputs.Inbox.getLastDisplay();
        }
    }

    /**
     * プッシュ通知の前回表示データをクリア
     */
    public void clearPushNotificationLastDisplay() {
        // Stages the same Inbox clear that savePushNotificationLastDisplay performs before its
        // put, here without a follow-up write.
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Inbox.clear(editor);
            editor.apply();
        }
    }

    /**
     * Stages the overall timestamp and the seventeen per-file strings on one editor, so all are
     * applied together. The per-file arguments are forwarded unchanged and in the same positional
     * order. Which of them get stored is decided inside AppPref's
     * putMasterfilesLastModifiedIfNotNull, so adding a masterfile means changing both signatures
     * in step.
     */
    public void saveMasterfilesLastModifiedIfNotNull(long lastModified,
                                                     @Nullable String lastModifiedAir, @Nullable String lastModifiedAirCabin,
                                                     @Nullable String lastModifiedAirport, @Nullable String lastModifiedAll,
                                                     @Nullable String lastModifiedAward, @Nullable String lastModifiedBlob,
                                                     @Nullable String lastModifiedBlobAirDate, @Nullable String lastModifiedBlobCharter,
                                                     @Nullable String lastModifiedBlobJalmap, @Nullable String lastModifiedCharter,
                                                     @Nullable String lastModifiedCountry, @Nullable String lastModifiedDomApigee,
                                                     @Nullable String lastModifiedHelp, @Nullable String lastModifiedMaintenance,
                                                     @Nullable String lastModifiedMessage, @Nullable String lastModifiedThreesp,
                                                     @Nullable String lastModifiedOther) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            // The overall timestamp is written whatever the per-file values are.
            AppPref.Masterfiles.putLastModified(editor, lastModified);
            AppPref.Masterfiles.putMasterfilesLastModifiedIfNotNull(
                    editor, lastModifiedAir, lastModifiedAirCabin, lastModifiedAirport, lastModifiedAll,
                    lastModifiedAward, lastModifiedBlob, lastModifiedBlobAirDate, lastModifiedBlobCharter,
                    lastModifiedBlobJalmap, lastModifiedCharter, lastModifiedCountry, lastModifiedDomApigee,
                    lastModifiedHelp, lastModifiedMaintenance, lastModifiedMessage, lastModifiedThreesp,
                    lastModifiedOther);
            editor.apply();
        }
    }

    /**
     * Writes the overall notice timestamp and the two per-file values in one editor. A non-null
     * AllIm value also removes the home screen's stored display time. A non-null AllInfo value
     * alone leaves that time in place.
     */
    public void saveNoticeMasterfilesLastModifiedIfNotNull(long lastModified,
                                                           @Nullable String lastModifiedAllIm, @Nullable String lastModifiedAllInfo) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.NoticeMasterfiles.putLastModified(editor, lastModified);
            AppPref.NoticeMasterfiles.putMasterfilesLastModifiedIfNotNull(editor, lastModifiedAllIm, lastModifiedAllInfo);
            if (lastModifiedAllIm != null) {
                // お知らせ情報が更新されたため、JAL-info表示時間をクリア
                AppPref.Inputs.Home.Jp.removeJalInformationLastDisplayTimeMillis(editor);
            }
            editor.apply();
        }
    }

    /**
     * Clears the overall and the per-file masterfile timestamps together, the same pair the
     * at-or-below-95 migration clears.
     */
    public void resetMasterfilesLastModified() {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Masterfiles.clearLastModified(editor);
            AppPref.Masterfiles.clearMasterfilesLastModified(editor);
            editor.apply();
        }
    }

    /**
     * Builds the member record from the login results and replaces any stored member in one apply.
     * jmb and pin come from jmbAuthParam when it is given, otherwise from loginParam's id and
     * password. authKey and the Int fields stay null when their entity is null. sid is set only
     * when loginEntity reports isServiceIn.
     */
    public void applyMemberLoginSuccessResult(@Nullable ApiJmbAuthParam jmbAuthParam, @Nullable ApiJmbAuthEntity jmbAuthEntity,
                                              @Nullable ApiIntAuthEntity intAuthEntity,
                                              @NonNull ApiLoginParam loginParam, @NonNull ApiLoginEntity loginEntity,
                                              @NonNull String generatedMemberId,
                                              @NonNull String domRmAuthToken, @NonNull String enc, @NonNull String intAuthToken,
                                              long currentTimeMillis) {
        synchronized (Persistence.class) {
            // Example: with jmbAuthParam null, jmb becomes loginParam.id and pin becomes
            // loginParam.password. These are the same values written to the login input at the
            // end.
            String jmb = (jmbAuthParam != null) ? jmbAuthParam.jmb : loginParam.id;
            String pin = (jmbAuthParam != null) ? jmbAuthParam.pin : loginParam.password;
            String authKey = null;
            if (jmbAuthEntity != null) {
                authKey = jmbAuthEntity.getAuthInfo().authKey;
            }
            String memberNo = null;
            String mmbrKey = null;
            String mmbrKey1 = null;
            String bvIds = null;
            String memInd = null;
            String jsessionid = null;
            String prmBirthday = null;
            String jmbstatus = null;
            // All eight Int fields come from one entity, so they are either all taken from
            // intAuthEntity or all left null.
            if (intAuthEntity != null) {
                memberNo = intAuthEntity.memberNo;
                mmbrKey = intAuthEntity.value;
                mmbrKey1 = intAuthEntity.value2;
                bvIds = intAuthEntity.bvIds;
                memInd = intAuthEntity.memInd;
                jsessionid = intAuthEntity.jsessionid;
                prmBirthday = intAuthEntity.prmBirthday;
                jmbstatus = intAuthEntity.jmbstatus;
            }
            String sid = null;
            if (loginEntity.isServiceIn()) {
                sid = loginEntity.getCookieSidString();
            }
            SharedPreferences.Editor editor = AppPref.edit();
            // The member group is cleared and then rewritten on the same editor, so keys the put
            // does not set end up empty instead of keeping values from an earlier member.
            AppPref.Member.clear(editor);
            AppPref.Member.putMemberLoginSuccessResult(
                    editor, jmb, pin, authKey, sid, memberNo, mmbrKey, mmbrKey1, bvIds, memInd,
                    jsessionid, prmBirthday, jmbstatus, generatedMemberId, domRmAuthToken, enc, intAuthToken,
                    currentTimeMillis);
            // Member and guest are exclusive: a member login discards all stored guest data in the
            // same apply.
            AppPref.Guest.clear(editor);
            // All three call-limit start times are removed, so limits recorded before this login
            // no longer apply. The refresh handlers below clear fewer of them.
            AppPref.Apis.JmbAuth.removeApiCallLimitStartTimeMillis(editor);
            AppPref.Apis.PnrFids.removeApiCallLimitStartTimeMillis(editor);
            AppPref.Apis.RsvFlt.removeApiCallLimitStartTimeMillis(editor);
            AppPref.Inputs.Login.put(editor, jmb, pin);
            editor.apply();
        }
    }

    /**
     * Adds or replaces a Dom guest reservation. It returns false without writing while a member is
     * stored, and true after writing. A saved entry for the same guest flight is replaced in
     * place, which keeps list order; with no match the new record is appended. Example: saved [A,
     * B, C] with B matching gives [A, new, C]; no match gives [A, B, C, new]; no saved list gives
     * [new].
     */
    public boolean applyGuestRegistrationDomSuccessResult(@Nullable ApiPnrGuestParam domainParam,
                                                          @Nullable String aztecBarcode,
                                                          @NonNull String generatedGuestId,
                                                          @NonNull String aztecBarcodeString,
                                                          long currentTimeMillis) {
        synchronized (Persistence.class) {
            // Guest registration is refused while any member record exists, which keeps member and
            // guest data exclusive.
            if (AppPref.Member.getMember() != null) {
                return false;
            }
            PersistentGuestReservationDom registrationNew = PersistentGuestReservationDom.create(
                    domainParam, aztecBarcode, generatedGuestId, aztecBarcodeString, currentTimeMillis, false);
            ArrayList<PersistentGuestReservationDom> registrationList = new ArrayList<>();
            boolean regisitrationAdded = false;
            PersistentGuestReservationDom[] savedGuestReservationDoms = AppPref.Guest.ReservationDom.getGuestReservations();
            if (savedGuestReservationDoms != null) {
                for (PersistentGuestReservationDom savedRegistration : savedGuestReservationDoms) {
                    // If several saved entries match, each is replaced by the same new record, so
                    // a match does not change the list length.
                    if (savedRegistration.isSameGuestFlight(domainParam)) {
                        registrationList.add(registrationNew);
                        regisitrationAdded = true;
                    } else {
                        registrationList.add(savedRegistration);
                    }
                }
            }
            if (!regisitrationAdded) {
                registrationList.add(registrationNew);
            }

            SharedPreferences.Editor editor = AppPref.edit();
            // The whole list is rewritten, not only the changed entry.
            AppPref.Guest.ReservationDom.putGuestReservations(editor, registrationList.toArray(new PersistentGuestReservationDom[0]));
            editor.apply();
            return true;
        }
    }

    /**
     * Int counterpart of applyGuestRegistrationDomSuccessResult, with one difference. A null
     * aztecBarcode becomes the string "null", and a matching saved entry that already holds
     * another barcode keeps it. Example: saved barcode "X" with a new null gives a record built
     * from the new params and id but with barcode "X". A new "Y" replaces it with "Y".
     */
    public boolean applyGuestRegistrationIntSuccessResult(@Nullable ApiRsvGuestParam domainParam,
                                                          @Nullable String aztecBarcode,
                                                          @NonNull String generatedGuestId,
                                                          @NonNull String aztecBarcodeString,
                                                          long currentTimeMillis) {
        synchronized (Persistence.class) {
            if (AppPref.Member.getMember() != null) {
                return false;
            }
            // aztecがnullの場合は文字列"null"として扱う
            String tmpAztec = aztecBarcode;
            if (tmpAztec == null) {
                tmpAztec = "null";
            }
            PersistentGuestReservationInt registrationNew = PersistentGuestReservationInt.create(
                    domainParam, tmpAztec, generatedGuestId, aztecBarcodeString, currentTimeMillis, false);
            ArrayList<PersistentGuestReservationInt> registrationList = new ArrayList<>();
            boolean regisitrationAdded = false;
            PersistentGuestReservationInt[] savedGuestReservationInts = AppPref.Guest.ReservationInt.getGuestReservations();
            if (savedGuestReservationInts != null) {
                for (PersistentGuestReservationInt savedRegistration : savedGuestReservationInts) {
                    if (savedRegistration.isSameGuestFlight(domainParam)) {
                        // 今回のaztecが"null"で保存済みのaztecが"null"以外の場合、保存済みのaztecを維持
                        String saveAztec = savedRegistration.aztecBarcode;
                        // A caller passing the literal string "null" is treated the same as one
                        // passing null.
                        if (tmpAztec.equals("null") && !saveAztec.equals("null")) {
                            // aztecは更新せずに登録
                            registrationList.add(PersistentGuestReservationInt.create(
                                    domainParam, saveAztec, generatedGuestId, aztecBarcodeString,
                                    currentTimeMillis, false));
                        } else {
                            // Reached when a barcode was supplied, or when the saved barcode is
                            // itself "null". In both cases the new record is used unchanged.
                            registrationList.add(registrationNew);
                        }
                        regisitrationAdded = true;
                    } else {
                        registrationList.add(savedRegistration);
                    }
                }
            }
            if (!regisitrationAdded) {
                registrationList.add(registrationNew);
            }

            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Guest.ReservationInt.putGuestReservations(editor, registrationList.toArray(new PersistentGuestReservationInt[0]));
            editor.apply();
            return true;
        }
    }

    /**
     * 保存済みの同一フライトのゲスト登録を更新
     *
     * @return 常にtrue
     */
    public boolean applyGuestRefreshSuccessResultDom(@Nullable ApiPnrGuestParam domainParam,
                                                     @Nullable String aztecBarcode,
                                                     @NonNull String generatedGuestId,
                                                     @NonNull String aztecBarcodeString,
                                                     long currentTimeMillis) {
        // Refreshes an existing Dom registration without ever adding one, and every path returns
        // true. It writes nothing while a member is stored, when nothing is saved, or when no
        // saved entry is the same guest flight; in that last case the rebuilt list is discarded.
        // Unlike the Int refresh, the incoming aztecBarcode replaces the saved one even when it is
        // null.
        synchronized (Persistence.class) {
            if (AppPref.Member.getMember() != null) {
                // Returns true although nothing is written, so the return value does not show
                // whether a refresh happened.
                return true;
            }
            PersistentGuestReservationDom[] savedGuestReservationDoms = AppPref.Guest.ReservationDom.getGuestReservations();
            if (savedGuestReservationDoms == null || savedGuestReservationDoms.length == 0) {
                return true;
            }
            ArrayList<PersistentGuestReservationDom> registrationList = new ArrayList<>();
            boolean target = false;
            for (PersistentGuestReservationDom savedRegistration : savedGuestReservationDoms) {
                if (savedRegistration.isSameGuestFlight(domainParam)) {
                    registrationList.add(PersistentGuestReservationDom.create(
                            domainParam, aztecBarcode, generatedGuestId, aztecBarcodeString, currentTimeMillis, false));
                    target = true;
                } else {
                    registrationList.add(savedRegistration);
                }
            }
            // No matching flight means the rebuilt list equals the saved one, so it is not
            // written.
            if (!target) {
                return true;
            }

            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Guest.ReservationDom.putGuestReservations(editor, registrationList.toArray(new PersistentGuestReservationDom[0]));
            editor.apply();
            return true;
        }
    }

    /**
     * Int refresh with the same no-op cases and constant true result as the Dom refresh. A null or
     * "null" incoming barcode keeps each matching entry's saved barcode, while any other value
     * overwrites it.
     */
    public boolean applyGuestRefreshSuccessResultInt(@Nullable ApiRsvGuestParam domainParam,
                                                     @Nullable String aztecBarcode,
                                                     @NonNull String generatedGuestId,
                                                     @NonNull String aztecBarcodeString,
                                                     long currentTimeMillis) {
        synchronized (Persistence.class) {
            if (AppPref.Member.getMember() != null) {
                return true;
            }

            PersistentGuestReservationInt[] savedGuestReservationInts = AppPref.Guest.ReservationInt.getGuestReservations();
            if (savedGuestReservationInts == null || savedGuestReservationInts.length == 0) {
                return true;
            }
            // aztecがnullの場合は文字列"null"として扱う
            String tmpAztec = aztecBarcode;
            if (tmpAztec == null) {
                tmpAztec = "null";
            }

            ArrayList<PersistentGuestReservationInt> registrationList = new ArrayList<>();
            boolean target = false;
            for (PersistentGuestReservationInt savedRegistration : savedGuestReservationInts) {
                if (savedRegistration.isSameGuestFlight(domainParam)) {
                    // 今回リクエストしたaztecがnullの場合は保存されているaztecを採用し、情報更新する
                    String aztec = tmpAztec.equals("null") ? savedRegistration.aztecBarcode : tmpAztec;
                    registrationList.add(PersistentGuestReservationInt.create(
                            domainParam, aztec, generatedGuestId, aztecBarcodeString, currentTimeMillis, false));
                    target = true;
                } else {
                    registrationList.add(savedRegistration);
                }
            }
            if (!target) {
                return true;
            }

            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Guest.ReservationInt.putGuestReservations(editor, registrationList.toArray(new PersistentGuestReservationInt[0]));
            editor.apply();
            return true;
        }
    }

    /**
     * Marks the Dom registration with this guest id as now unavailable instead of removing it. It
     * returns true on every path, so the result carries no status, and the logs are the only trace
     * of which case ran.
     */
    public boolean appendRegisteredGuestFlightInfoDomNowUnavailable(@NonNull String generatedGuestId) {
        synchronized (Persistence.class) {
            if (AppPref.Member.getMember() != null) {
                Logger.d("failed to remove guest-registration. : member logged in");
                return true;
            }

            PersistentGuestReservationDom[] savedGuestReservationDoms = AppPref.Guest.ReservationDom.getGuestReservations();
            if (savedGuestReservationDoms == null || savedGuestReservationDoms.length == 0) {
                Logger.d("failed to remove guest-registration. : exists no guest-reservations");
                return true;
            }

            ArrayList<PersistentGuestReservationDom> registrationList = new ArrayList<>();
            boolean target = false;
            for (PersistentGuestReservationDom savedRegistration : savedGuestReservationDoms) {
                // Matching here is by generatedGuestId, not by flight as in the registration
                // methods.
                if (Objects.equals(generatedGuestId, savedRegistration.generatedGuestId)) {
                    // 既にNowUnavailable状態であれば何もしない
                    if (savedRegistration.isNowUnavailable) {
                        // This early return drops the partly built list, so nothing is written,
                        // even if an earlier entry with a duplicate id had just been marked.
                        return true;
                    }
                    target = true;
                    // appendNowUnavailable's result takes the saved entry's position in the list.
                    registrationList.add(savedRegistration.appendNowUnavailable());
                } else {
                    registrationList.add(savedRegistration);
                }
            }
            if (!target) {
                Logger.d("failed to remove guest-registration. : target-flightInfo not found");
                return true;
            }

            Logger.d("target-flightInfo found");
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Guest.ReservationDom.putGuestReservations(editor, registrationList.toArray(new PersistentGuestReservationDom[0]));
            editor.apply();
            return true;
        }
    }

    /**
     * Int counterpart of appendRegisteredGuestFlightInfoDomNowUnavailable, with the same flow, the
     * same early return and the same constant true.
     */
    public boolean appendRegisteredGuestFlightInfoIntNowUnavailable(@NonNull String generatedGuestId) {
        synchronized (Persistence.class) {
            if (AppPref.Member.getMember() != null) {
                Logger.d("failed to remove guest-registration. : member logged in");
                return true;
            }

            PersistentGuestReservationInt[] savedGuestReservationInts = AppPref.Guest.ReservationInt.getGuestReservations();
            if (savedGuestReservationInts == null || savedGuestReservationInts.length == 0) {
                Logger.d("failed to remove guest-registration. : exists no guest-reservations");
                return true;
            }

            ArrayList<PersistentGuestReservationInt> registrationList = new ArrayList<>();
            boolean target = false;
            for (PersistentGuestReservationInt savedRegistration : savedGuestReservationInts) {
                if (Objects.equals(generatedGuestId, savedRegistration.generatedGuestId)) {
                    // 既にNowUnavailable状態であれば何もしない
                    if (savedRegistration.isNowUnavailable) {
                        return true;
                    }
                    target = true;
                    registrationList.add(savedRegistration.appendNowUnavailable());
                } else {
                    registrationList.add(savedRegistration);
                }
            }
            if (!target) {
                Logger.d("failed to remove guest-registration. : target-flightInfo not found");
                return true;
            }

            Logger.d("target-flightInfo found");
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Guest.ReservationInt.putGuestReservations(editor, registrationList.toArray(new PersistentGuestReservationInt[0]));
            editor.apply();
            return true;
        }
    }

    /**
     * Deletes every Dom entry whose generatedGuestId equals the argument, and returns true when
     * something was removed. The no-op cases (member stored, nothing saved, id not found) return
     * !errStatusRequired. So a caller asking for error status gets false, and one that does not
     * gets true. Example: errStatusRequired=true with an unknown id returns false.
     */
    public boolean removeGuestRegistrationDom(@NonNull String generatedGuestId, boolean errStatusRequired) {
        synchronized (Persistence.class) {
            if (AppPref.Member.getMember() != null) {
                Logger.d("failed to remove guest-registration. : member logged in");
                return !errStatusRequired;
            }

            PersistentGuestReservationDom[] savedGuestReservationDoms = AppPref.Guest.ReservationDom.getGuestReservations();
            if (savedGuestReservationDoms == null || savedGuestReservationDoms.length == 0) {
                Logger.d("failed to remove guest-registration. : exists no guest-reservations");
                return !errStatusRequired;
            }

            ArrayList<PersistentGuestReservationDom> registrationList = new ArrayList<>();
            for (PersistentGuestReservationDom savedRegistration : savedGuestReservationDoms) {
                if (!Objects.equals(generatedGuestId, savedRegistration.generatedGuestId)) {
                    registrationList.add(savedRegistration);
                }
            }
            // Removal is detected by size. If filtering kept every saved entry, the id was absent
            // and nothing is written.
            if (savedGuestReservationDoms.length == registrationList.size()) {
                Logger.d("failed to remove guest-registration. : target-flightInfo not found");
                return !errStatusRequired;
            }

            Logger.d("target-flightInfo found");
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Guest.ReservationDom.putGuestReservations(editor, registrationList.toArray(new PersistentGuestReservationDom[0]));
            editor.apply();
            return true;
        }
    }

    /**
     * Int counterpart of removeGuestRegistrationDom, with the same return rules based on
     * errStatusRequired.
     */
    public boolean removeGuestRegistrationInt(@NonNull String generatedGuestId, boolean errStatusRequired) {
        synchronized (Persistence.class) {
            if (AppPref.Member.getMember() != null) {
                Logger.d("failed to remove guest-registration. : member logged in");
                return !errStatusRequired;
            }

            PersistentGuestReservationInt[] savedGuestReservationInts = AppPref.Guest.ReservationInt.getGuestReservations();
            if (savedGuestReservationInts == null || savedGuestReservationInts.length == 0) {
                Logger.d("failed to remove guest-registration. : exists no guest-reservations");
                return !errStatusRequired;
            }

            ArrayList<PersistentGuestReservationInt> registrationList = new ArrayList<>();
            for (PersistentGuestReservationInt savedRegistration : savedGuestReservationInts) {
                if (!Objects.equals(generatedGuestId, savedRegistration.generatedGuestId)) {
                    registrationList.add(savedRegistration);
                }
            }
            if (savedGuestReservationInts.length == registrationList.size()) {
                Logger.d("failed to remove guest-registration. : target-flightInfo not found");
                return !errStatusRequired;
            }

            Logger.d("target-flightInfo found");
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Guest.ReservationInt.putGuestReservations(editor, registrationList.toArray(new PersistentGuestReservationInt[0]));
            editor.apply();
            return true;
        }
    }

    /**
     * ゲスト登録済み予約のクリーンアップ
     *
     * @param generatedGuestIdDomArray 残す国内ゲスト登録のID
     * @param generatedGuestIdIntArray 残す国際ゲスト登録のID
     * @return 更新したか
     */
    public boolean cleanupGuestRegistration(@NonNull String[] generatedGuestIdDomArray, @NonNull String[] generatedGuestIdIntArray) {
        // Keeps only the Dom and Int entries whose ids appear in the given arrays, and writes back
        // only the lists that shrank. It returns false while a member is stored or when neither
        // list changed, and true after a write. Example: saved Dom ids g1, g2, g3 with keep array
        // {g1, g3} writes [g1, g3]; keep array {g1, g2, g3} leaves Dom unwritten.
        synchronized (Persistence.class) {
            if (AppPref.Member.getMember() != null) {
                Logger.d("background-refresh : failed to cleanup guest-registrations. : member logged in");
                return false;
            }

            PersistentGuestReservationDom[] savedGuestReservationDoms = AppPref.Guest.ReservationDom.getGuestReservations();
            PersistentGuestReservationInt[] savedGuestReservationInts = AppPref.Guest.ReservationInt.getGuestReservations();

            Logger.d("background-refresh : savedGuestReservationDoms.length=" + (savedGuestReservationDoms == null ? null : savedGuestReservationDoms.length));
            Logger.d("background-refresh : savedGuestReservationInts.length=" + (savedGuestReservationInts == null ? null : savedGuestReservationInts.length));

            PersistentGuestReservationDom[] cleanedGuestReservationDoms = filterAvailableGuestRegistrationDom(savedGuestReservationDoms, generatedGuestIdDomArray);
            PersistentGuestReservationInt[] cleanedGuestReservationInt = filterAvailableGuestRegistrationInt(savedGuestReservationInts, generatedGuestIdIntArray);

            Logger.d("background-refresh : cleanedGuestReservationDoms.length=" + (cleanedGuestReservationDoms == null ? null : cleanedGuestReservationDoms.length));
            Logger.d("background-refresh : cleanedGuestReservationInt.length=" + (cleanedGuestReservationInt == null ? null : cleanedGuestReservationInt.length));

            // Both null means neither list lost an entry, or both were empty, so no editor is
            // opened.
            if (cleanedGuestReservationDoms == null && cleanedGuestReservationInt == null) {
                Logger.d("background-refresh : no deletion");
                return false;
            }

            SharedPreferences.Editor editor = AppPref.edit();
            // Each list is written only when its filter returned an array, so an unchanged list
            // keeps its stored value.
            if (cleanedGuestReservationDoms != null) {
                AppPref.Guest.ReservationDom.putGuestReservations(editor, cleanedGuestReservationDoms);
                Logger.d("background-refresh : apply cleanedGuestReservationDoms");
            }
            if (cleanedGuestReservationInt != null) {
                AppPref.Guest.ReservationInt.putGuestReservations(editor, cleanedGuestReservationInt);
                Logger.d("background-refresh : apply cleanedGuestReservationInt");
            }
            editor.apply();
            return true;
        }
    }

    /**
     * 指定IDに含まれるゲスト登録のみを残す
     *
     * @return 除外されたデータがあった場合のみ残したデータ、それ以外はnull
     */
    private static PersistentGuestReservationDom[] filterAvailableGuestRegistrationDom(
            @Nullable PersistentGuestReservationDom[] savedRegistrations,
            @NonNull String[] generatedGuestIds) {
        // Null or empty input yields null, the same value used for no change.
        // cleanupGuestRegistration therefore never writes over an already empty list. Kept entries
        // stay in their saved order.
        if (Util.isEmpty(savedRegistrations)) {
            return null;
        }
        ArrayList<PersistentGuestReservationDom> registrationList = new ArrayList<>();
        for (PersistentGuestReservationDom savedRegistration : savedRegistrations) {
            if (Util.containsEqual(generatedGuestIds, savedRegistration.generatedGuestId)) {
                registrationList.add(savedRegistration);
            }
        }
        // Equal sizes mean every saved id was in the keep list. Returning null here lets the
        // caller skip the write.
        if (savedRegistrations.length == registrationList.size()) {
            // 除外データなし, 情報更新不要
            return null;
        }
        return registrationList.toArray(new PersistentGuestReservationDom[0]);
    }

    private static PersistentGuestReservationInt[] filterAvailableGuestRegistrationInt(
            @Nullable PersistentGuestReservationInt[] savedRegistrations,
            @NonNull String[] generatedGuestIds) {
        // Int twin of filterAvailableGuestRegistrationDom, returning null for no change just as
        // that one does, which cleanupGuestRegistration relies on.
        if (Util.isEmpty(savedRegistrations)) {
            return null;
        }
        ArrayList<PersistentGuestReservationInt> registrationList = new ArrayList<>();
        for (PersistentGuestReservationInt savedRegistration : savedRegistrations) {
            if (Util.containsEqual(generatedGuestIds, savedRegistration.generatedGuestId)) {
                registrationList.add(savedRegistration);
            }
        }
        if (savedRegistrations.length == registrationList.size()) {
            // 除外データなし, 情報更新不要
            return null;
        }
        return registrationList.toArray(new PersistentGuestReservationInt[0]);
    }

    @NonNull
    public PersistentCommon getCommon() {
        synchronized (Persistence.class) {
            // Neither logout path clears this group. forceMemberLogout only adds the pending
            // relogin action to it.
            return AppPref.Common.getCommon();
        }
    }

    /**
     * Stores the enc value together with the time it was obtained.
     */
    public void applyIntEncSuccessResult(@Nullable String intEnc, long currentTimeMillis) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Common.putIntEnc(editor, intEnc, currentTimeMillis);
            editor.apply();
        }
    }

    public void applyIntEncErrorResult(long currentTimeMillis) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            // Makes the same call as the success path but with a null enc, so after an error the
            // time still advances while the value is null.
            AppPref.Common.putIntEnc(editor, null, currentTimeMillis);
            editor.apply();
        }
    }

    /**
     * Overwrites the common domRmAuthToken. Member-specific tokens are written by the member login
     * and refresh methods.
     */
    public void applyDomRmAuthTokenSuccessResult(@NonNull String domRmAuthToken) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Common.putDomRmAuthToken(editor, domRmAuthToken);
            editor.apply();
        }
    }

    /**
     * Bundles member, guest and API state for a refresh pass. Guest data is read only when no
     * member is stored and is passed as null otherwise. The result is nullable, as decided by
     * PersistentApiRefresh.create.
     */
    @Nullable
    public PersistentApiRefresh getApiRefresh() {
        synchronized (Persistence.class) {
            PersistentMember persistentMember = AppPref.Member.getMember();
            return PersistentApiRefresh.create(
                    persistentMember,
                    (persistentMember != null) ? null : AppPref.Guest.getGuest(),
                    AppPref.Apis.getApis()

            );
        }
    }

    /**
     * Clears the member record, the offline-mode message, the saved password and its alert check
     * date, notification settings, and the listed vacancy and flight-status inputs. It then
     * rebuilds origin and destination inputs from history in the same editor. Only the password
     * and its alert date are removed from the login input, and the guest-registration inputs are
     * not cleared, unlike in resetInputForAppStarting.
     */
    public void applyMemberLogout(@NonNull Masters masters) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.OfflinemodeMessage.clear(editor);
            AppPref.Member.clear(editor);
            AppPref.Inputs.Login.removePassword(editor);
            AppPref.Inputs.Login.removePasswordAlertLastCheckDate(editor);
            AppPref.Inputs.NotificationSetting.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Dom.AllFare.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Dom.Sakitoku.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Dom.Tour.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Int.OneWayRoundTrip.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Int.AwardTicket.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Dom.ByRoute.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Int.ByRoute.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Int.ByFlightNumber.clear(editor);
            // Staged after the clears, so history-derived inputs replace the cleared values in the
            // single apply.
            applyInputSelectionAirport(editor, masters);
            editor.apply();
        }
    }

    /**
     * Same clearing as applyMemberLogout. In addition, a non-null pendingAction is stored in the
     * common group first.
     */
    public void forceMemberLogout(@Nullable PendingActionReloginEnum pendingAction, @NonNull Masters masters) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.OfflinemodeMessage.clear(editor);
            // A null pendingAction leaves any previously stored pending action as it was.
            if (pendingAction != null) {
                // 再ログイン成功後に実行する処理を保存
                AppPref.Common.putPendingActionRelogin(editor, pendingAction);
            }
            AppPref.Member.clear(editor);
            AppPref.Inputs.Login.removePassword(editor);
            AppPref.Inputs.Login.removePasswordAlertLastCheckDate(editor);
            AppPref.Inputs.NotificationSetting.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Dom.AllFare.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Dom.Sakitoku.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Dom.Tour.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Int.OneWayRoundTrip.clear(editor);
            AppPref.Inputs.Vacancy.Jp.Int.AwardTicket.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Dom.ByRoute.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Int.ByRoute.clear(editor);
            AppPref.Inputs.FlightStatus.Jp.Int.ByFlightNumber.clear(editor);
            applyInputSelectionAirport(editor, masters);
            editor.apply();
        }
    }

    /**
     * Drops the stored pending relogin action, whether it was set by forceMemberLogout or by
     * showErrorDialog.
     */
    public void removePendingActionRelogin() {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Common.removePendingActionRelogin(editor);
            editor.apply();
        }
    }

    /**
     * 再ログイン後に行う処理種別を保存
     * @param pendingAction 再ログイン画面表示後に行う処理種別
     * @param masters 未使用
     */
    public void showErrorDialog(@Nullable PendingActionReloginEnum pendingAction, @Nullable Masters masters) {
        // Unlike forceMemberLogout, a null pendingAction is passed straight to
        // putPendingActionRelogin, and no member data or input is touched.
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Common.putPendingActionRelogin(editor, pendingAction);
            editor.apply();
        }
    }

    /**
     * 会員・ゲストのPNR-FIDSのレスポンス時刻をクリア
     */
    public void clearResponseTimePnrFids() {
        // Clears the PNR-FIDS response time for the member and for Dom guest reservations. Int
        // guest reservations are not part of this call.
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Member.clearResponseTimePnrFids(editor);
            AppPref.Guest.ReservationDom.clearResponseTimePnrFids(editor);
            editor.apply();
        }
    }

    /**
     * Applies a refreshed auth result only if the stored generated member id still equals the one
     * the refresh started with. Otherwise nothing is written, and that includes the case where no
     * member is stored. Every path returns true. On success it clears all three API call-limit
     * start times, as a full login does.
     */
    public boolean applyMemberRefreshJmbAuthSuccessResponse(@NonNull String generatedMemberId,
                                                            @NonNull String domRmAuthToken, @NonNull String intAuthToken,
                                                            long currentTimeMillis) {
        synchronized (Persistence.class) {
            // Objects.equals(null, id) is false for a non-null id, so a result arriving after
            // logout is dropped here.
            if (!Objects.equals(AppPref.Member.getGeneratedMemberId(), generatedMemberId)) {
                // ID不一致の場合、更新しない
                return true;
            }
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Member.putMemberRefreshJmbAuthSuccessResult(editor, intAuthToken, domRmAuthToken, currentTimeMillis);
            AppPref.Apis.JmbAuth.removeApiCallLimitStartTimeMillis(editor);
            AppPref.Apis.PnrFids.removeApiCallLimitStartTimeMillis(editor);
            AppPref.Apis.RsvFlt.removeApiCallLimitStartTimeMillis(editor);
            editor.apply();
        }
        // Returned outside the lock. The value is constant, so callers cannot tell whether the id
        // matched.
        return true;
    }

    /**
     * A non-null domRmAuthToken goes to putMemberRefreshLoginSuccessResult. A null one goes to
     * putMemberRefreshLoginBeforeSericeInResult, which receives only the time.
     */
    public boolean applyMemberRefreshLoginSuccessAction(@NonNull String generatedMemberId,
                                                        @Nullable String domRmAuthToken,
                                                        long currentTimeMillis) {
        synchronized (Persistence.class) {
            if (!Objects.equals(AppPref.Member.getGeneratedMemberId(), generatedMemberId)) {
                // ID不一致の場合、更新しない
                return true;
            }

            SharedPreferences.Editor editor = AppPref.edit();
            if (domRmAuthToken != null) {
                AppPref.Member.putMemberRefreshLoginSuccessResult(editor, domRmAuthToken, currentTimeMillis);
            } else {
                AppPref.Member.putMemberRefreshLoginBeforeSericeInResult(editor, currentTimeMillis);
            }
            // Only the JmbAuth call limit is cleared here. The PnrFids and RsvFlt limits stay as
            // they are.
            AppPref.Apis.JmbAuth.removeApiCallLimitStartTimeMillis(editor);
            editor.apply();
        }
        return true;
    }

    /**
     * Same member-id guard and constant true result as the other refresh handlers. This one clears
     * only the JmbAuth call limit.
     */
    public boolean applyMemberRefreshCheckSessionSuccessAction(@NonNull String generatedMemberId, long currentTimeMillis) {
        synchronized (Persistence.class) {
            if (!Objects.equals(AppPref.Member.getGeneratedMemberId(), generatedMemberId)) {
                // ID不一致の場合、更新しない
                return true;
            }

            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Member.putMemberRefreshCheckSessionSuccessResult(editor, currentTimeMillis);
            AppPref.Apis.JmbAuth.removeApiCallLimitStartTimeMillis(editor);
            editor.apply();
        }
        return true;
    }

    /**
     * Profile refresh. It is guarded by member id, passes the possibly null token to AppPref
     * unchanged, and clears only the JmbAuth call limit.
     */
    public boolean applyMemberRefreshProfileSuccessAction(@NonNull String generatedMemberId, @Nullable String domRmAuthToken, long currentTimeMillis) {
        synchronized (Persistence.class) {
            if (!Objects.equals(AppPref.Member.getGeneratedMemberId(), generatedMemberId)) {
                // ID不一致の場合、更新しない
                return true;
            }

            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Member.putMemberRefreshProfileSuccessResult(editor, domRmAuthToken, currentTimeMillis);
            AppPref.Apis.JmbAuth.removeApiCallLimitStartTimeMillis(editor);
            editor.apply();
        }
        return true;
    }

    /**
     * Passes the start time, which may be null, to AppPref for the JmbAuth call limit. Member
     * login and the refresh handlers that succeed remove it again.
     */
    public void applyJmbAuthApiCallLimit(@Nullable Long startTimeMillis) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Apis.JmbAuth.putApiCallLimitStartTimeMillis(editor, startTimeMillis);
            editor.apply();
        }
    }

    /**
     * Unlike the handlers above, the PNR-FIDS and RsvFlt refresh handlers leave every API
     * call-limit start time as it is.
     */
    public boolean applyMemberRefreshPnrFidsSuccessAction(@NonNull String generatedMemberId, @Nullable String authToken, long currentTimeMillis) {
        synchronized (Persistence.class) {
            if (!Objects.equals(AppPref.Member.getGeneratedMemberId(), generatedMemberId)) {
                // ID不一致の場合、更新しない
                return true;
            }

            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Member.putMemberRefreshPnrFidsSuccessResult(editor, authToken, currentTimeMillis);
            editor.apply();
        }
        return true;
    }

    /**
     * Rm variant of the PNR-FIDS refresh, with the same guard and result. Which member fields it
     * updates is decided by its AppPref put.
     */
    public boolean applyMemberRefreshPnrFidsRmSuccessAction(@NonNull String generatedMemberId, @Nullable String authToken, long currentTimeMillis) {
        synchronized (Persistence.class) {
            if (!Objects.equals(AppPref.Member.getGeneratedMemberId(), generatedMemberId)) {
                // ID不一致の場合、更新しない
                return true;
            }

            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Member.putMemberRefreshPnrFidsRmSuccessResult(editor, authToken, currentTimeMillis);
            editor.apply();
        }
        return true;
    }

    /**
     * PNR-FIDS call-limit start time. It is removed again by member login and by the JmbAuth
     * refresh.
     */
    public void applyPnrFidsApiCallLimit(@Nullable Long startTimeMillis) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Apis.PnrFids.putApiCallLimitStartTimeMillis(editor, startTimeMillis);
            editor.apply();
        }
    }

    /**
     * RsvFlt refresh, with the same guard and constant true result. It leaves the call limits
     * alone.
     */
    public boolean applyMemberRefreshRsvFltSuccessAction(@NonNull String generatedMemberId, @Nullable String domRmAuthToken, long currentTimeMillis) {
        synchronized (Persistence.class) {
            if (!Objects.equals(AppPref.Member.getGeneratedMemberId(), generatedMemberId)) {
                // ID不一致の場合、更新しない
                return true;
            }

            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Member.putMemberRefreshRsvFltSuccessResult(editor, domRmAuthToken, currentTimeMillis);
            editor.apply();
        }
        return true;
    }

    /**
     * RsvFlt call-limit start time. It is removed again by member login and by the JmbAuth
     * refresh.
     */
    public void applyRsvFltApiCallLimit(@Nullable Long startTimeMillis) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Apis.RsvFlt.putApiCallLimitStartTimeMillis(editor, startTimeMillis);
            editor.apply();
        }
    }

    /**
     * Clears the stored offline-mode message only if it carries the same tag as offlinemodeMsg, so
     * a clear for one message cannot remove another that replaced it. Example: with stored tag B,
     * a clear for A logs and returns without writing.
     */
    public void clearOfflinemodeMessage(@NonNull OfflinemodeMessageEnum offlinemodeMsg) {
        synchronized (Persistence.class) {
            String targetTag = offlinemodeMsg.tag;
            String currentTag = AppPref.OfflinemodeMessage.getMessageTag();
            if (!Objects.equals(targetTag, currentTag)) {
                Logger.d("failed to CLEAR offline-mode-message. " +
                        "messageTag = " + targetTag + " / " +
                        "currentMessageTag = " + currentTag);
                return;
            }
            Logger.d("CLEAR offline-mode-message.");
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.OfflinemodeMessage.clearMessage(editor);
            editor.apply();
        }
    }

    /**
     * Same tag guard as clearOfflinemodeMessage, but it calls removeMessageText instead of
     * clearMessage.
     */
    public void closeOfflinemodeMessage(@NonNull OfflinemodeMessageEnum offlinemodeMsg) {
        synchronized (Persistence.class) {
            String targetTag = offlinemodeMsg.tag;
            String currentTag = AppPref.OfflinemodeMessage.getMessageTag();
            if (!Objects.equals(targetTag, currentTag)) {
                Logger.d("failed to CLOSE offline-mode-message." +
                        "messageTag = " + targetTag + " / " +
                        "currentMessageTag = " + currentTag);
                return;
            }
            Logger.d("CLOSE offline-mode-message.");
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.OfflinemodeMessage.removeMessageText(editor);
            editor.apply();
        }
    }

    /**
     * Writes the message unless the same tag is already stored; in that case only force=true
     * rewrites it. Example: with stored tag A, set(A, false) does nothing, while set(A, true) and
     * set(B, false) both write.
     */
    public void setOfflinemodeMessage(@NonNull OfflinemodeMessageEnum offlinemodeMsg, boolean force) {
        synchronized (Persistence.class) {
            String targetTag = offlinemodeMsg.tag;
            String currentTag = AppPref.OfflinemodeMessage.getMessageTag();
            Logger.d("force=" + force + " messageTag=" + targetTag + " currentMessageTag=" + currentTag);
            if (!force && Objects.equals(targetTag, currentTag)) {
                Logger.d("failed to set offline-mode-message.");
                return;
            }
            Logger.d("set offline-mode-message.");
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.OfflinemodeMessage.putMessage(editor, offlinemodeMsg);
            editor.apply();
        }
    }

    /**
     * Guest data is fetched only when no member is stored, so the combined view holds member data
     * or guest data, not both.
     */
    @NonNull
    public PersistentCommonMemberGuest getCommonMemberGuest() {
        synchronized (Persistence.class) {
            PersistentCommon persistentCommon = AppPref.Common.getCommon();
            PersistentMember persistentMember = AppPref.Member.getMember();
            return PersistentCommonMemberGuest.create(
                    persistentCommon,
                    persistentMember,
                    (persistentMember != null) ? null : AppPref.Guest.getGuest()
            );
        }
    }

    @NonNull
    public Inputs getInputs() {
        synchronized (Persistence.class) {
            // All input groups are read in one lock hold, so the returned Inputs is a consistent
            // snapshot. Inputs.create takes them by position, and getPersistentMainDataRefresh
            // passes the identical list, so both calls must change together.
            return Inputs.create(AppPref.Inputs.WorldwideSetting.get(), AppPref.Inputs.Jp.get(),
                    AppPref.Inputs.Agreement.get(), AppPref.Inputs.Onboarding.get(), AppPref.Inputs.RegionSetting.get(),
                    AppPref.Inputs.Login.get(), AppPref.Inputs.NotificationSetting.get(), AppPref.Inputs.JalInformation.get(),
                    AppPref.Inputs.Home.Jp.get(),
                    AppPref.Inputs.Reservation.Jp.Dom.GuestRegistration.get(), AppPref.Inputs.Reservation.Jp.Int.GuestRegistration.get(),
                    AppPref.Inputs.Vacancy.Jp.Dom.get(), AppPref.Inputs.Vacancy.Jp.Dom.AllFare.get(), AppPref.Inputs.Vacancy.Jp.Dom.Sakitoku.get(),
                    AppPref.Inputs.Vacancy.Jp.Dom.Tour.get(), AppPref.Inputs.Vacancy.Jp.Dom.AwardTicket.get(),
                    AppPref.Inputs.Vacancy.Jp.Int.get(), AppPref.Inputs.Vacancy.Jp.Int.OneWayRoundTrip.get(), AppPref.Inputs.Vacancy.Jp.Int.AwardTicket.get(),
                    AppPref.Inputs.FlightStatus.Jp.Dom.get(), AppPref.Inputs.FlightStatus.Jp.Dom.ByRoute.get(), AppPref.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.get(),
                    AppPref.Inputs.FlightStatus.Jp.Int.get(), AppPref.Inputs.FlightStatus.Jp.Int.ByRoute.get(), AppPref.Inputs.FlightStatus.Jp.Int.ByFlightNumber.get(),
                    AppPref.Inputs.Selection.Airport.get(), AppPref.Inputs.DeepLink.get(),
                    AppPref.Inputs.Inbox.get());
        }
    }

    @NonNull
    public PersistentMainDataRefresh getPersistentMainDataRefresh() {
        // Gathers timestamps, common, member and guest data, all inputs and the offline message in
        // one lock hold. The two timestamp getters are public methods that re-enter the monitor
        // already held here, which Java allows.
        synchronized (Persistence.class) {
            PersistentMasterfilesLastModified persistentMasterfilesLastModified = getMasterfilesLastModified();
            PersistentNoticeLastModified persistentNoticeLastModified = getNoticeMasterfilesLastModified();
            PersistentCommon common = AppPref.Common.getCommon();
            PersistentMember member = AppPref.Member.getMember();
            PersistentCommonMemberGuest persistentCommonMemberGuest = PersistentCommonMemberGuest.create(
                    common,
                    member,
                    (member != null) ? null : AppPref.Guest.getGuest()
            );
            // Same positional argument list as getInputs. Keep the two in the same order.
            Inputs inputs = Inputs.create(AppPref.Inputs.WorldwideSetting.get(), AppPref.Inputs.Jp.get(),
                    AppPref.Inputs.Agreement.get(), AppPref.Inputs.Onboarding.get(), AppPref.Inputs.RegionSetting.get(),
                    AppPref.Inputs.Login.get(), AppPref.Inputs.NotificationSetting.get(), AppPref.Inputs.JalInformation.get(),
                    AppPref.Inputs.Home.Jp.get(),
                    AppPref.Inputs.Reservation.Jp.Dom.GuestRegistration.get(), AppPref.Inputs.Reservation.Jp.Int.GuestRegistration.get(),
                    AppPref.Inputs.Vacancy.Jp.Dom.get(), AppPref.Inputs.Vacancy.Jp.Dom.AllFare.get(), AppPref.Inputs.Vacancy.Jp.Dom.Sakitoku.get(),
                    AppPref.Inputs.Vacancy.Jp.Dom.Tour.get(), AppPref.Inputs.Vacancy.Jp.Dom.AwardTicket.get(),
                    AppPref.Inputs.Vacancy.Jp.Int.get(), AppPref.Inputs.Vacancy.Jp.Int.OneWayRoundTrip.get(), AppPref.Inputs.Vacancy.Jp.Int.AwardTicket.get(),
                    AppPref.Inputs.FlightStatus.Jp.Dom.get(), AppPref.Inputs.FlightStatus.Jp.Dom.ByRoute.get(), AppPref.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.get(),
                    AppPref.Inputs.FlightStatus.Jp.Int.get(), AppPref.Inputs.FlightStatus.Jp.Int.ByRoute.get(), AppPref.Inputs.FlightStatus.Jp.Int.ByFlightNumber.get(),
                    AppPref.Inputs.Selection.Airport.get(), AppPref.Inputs.DeepLink.get(),
                    AppPref.Inputs.Inbox.get());

            // The offline message is read last, still inside the same lock hold, so it belongs to
            // the same snapshot.
            return PersistentMainDataRefresh.create(
                    inputs,
                    persistentMasterfilesLastModified,
                    persistentNoticeLastModified,
                    persistentCommonMemberGuest,
                    AppPref.OfflinemodeMessage.getMessage()
            );
        }
    }

    /**
     * Each saveInput overload writes one input group in its own editor and returns true. The
     * overload is chosen by the argument's static type.
     */
    public boolean saveInput(@NonNull InputWorldwideSetting input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.WorldwideSetting.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputWorldwideSetting getInputWorldwideSetting() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.WorldwideSetting.get();
        }
    }

    /**
     * Writes the Jp input group. It is read back by getInputJp and by both snapshot methods.
     */
    public boolean saveInput(@NonNull InputJp input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Jp.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputJp getInputJp() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Jp.get();
        }
    }

    public boolean saveInput(@NonNull InputAgreement input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Agreement.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputAgreement getInputAgreement() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Agreement.get();
        }
    }

    public boolean saveInput(@NonNull InputOnboarding input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Onboarding.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputOnboarding getInputOnboarding() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Onboarding.get();
        }
    }

    /**
     * Writes the region-setting input, which the snapshot methods read as the fifth Inputs.create
     * argument.
     */
    public boolean saveInput(@NonNull InputRegionSetting input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.RegionSetting.put(editor, input);
            editor.apply();
            return true;
        }
    }

    /**
     * Login input holding jmb and pin, the pair that recover, migration and member login write.
     */
    @NonNull
    public InputLogin getInputLogin() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Login.get();
        }
    }

    /**
     * Notification settings. Both logout paths clear them.
     */
    public boolean saveInput(@NonNull InputNotificationSetting input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.NotificationSetting.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputNotificationSetting getInputNotificationSetting() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.NotificationSetting.get();
        }
    }

    public boolean saveInput(@NonNull InputJalInformation input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.JalInformation.put(editor, input);
            editor.apply();
            return true;
        }
    }

    // お知らせ情報用のInputJalInformationデータ(NoUrl)を保存するためのメソッド
    public boolean saveInputsNoUrl(@NonNull InputJalInformation input) {
        // Writes to the separate NoUrl slot through putNoUrl, leaving the value written by the
        // regular saveInput overload for this type untouched.
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.JalInformation.putNoUrl(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputJalInformation getInputJalInformation() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.JalInformation.get();
        }
    }

    // お知らせ情報用のInputJalInformationデータ(NoUrl)を取得するためのメソッド
    @NonNull
    public InputJalInformation getInputNoUrlJalInformation() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.JalInformation.getNoUrl();
        }
    }

    // お知らせ情報用のInputJalInformationデータ(NoUrl)をクリアするためのメソッド
    public void clearInputsNoUrl() {
        synchronized (Persistence.class) {
            // Unlike the other writers here, this passes no editor to AppPref, so the clear and
            // its commit happen entirely inside clearNoUrlInformation.
            AppPref.Inputs.JalInformation.clearNoUrlInformation();
        }
    }

    /**
     * Home input. saveNoticeMasterfilesLastModifiedIfNotNull removes its stored display time when
     * the AllIm notice value changes.
     */
    public boolean saveInput(@NonNull InputHomeJp input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Home.Jp.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputHomeJp getInputHomeJp() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Home.Jp.get();
        }
    }

    /**
     * Dom guest-registration form input. resetInputForAppStarting clears it, but logout does not.
     */
    public boolean saveInput(@NonNull InputReservationJpDomGuestRegistration input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Reservation.Jp.Dom.GuestRegistration.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputReservationJpDomGuestRegistration getInputReservationJpDomGuestRegistration() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Reservation.Jp.Dom.GuestRegistration.get();
        }
    }

    public boolean saveInput(@NonNull InputReservationJpIntGuestRegistration input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Reservation.Jp.Int.GuestRegistration.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputReservationJpIntGuestRegistration getInputReservationJpIntGuestRegistration() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Reservation.Jp.Int.GuestRegistration.get();
        }
    }

    /**
     * Top-level Dom vacancy input. Neither logout nor app start clears it, unlike its AllFare,
     * Sakitoku and Tour sub-inputs.
     */
    public boolean saveInput(@NonNull InputVacancyJpDom input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Vacancy.Jp.Dom.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputVacancyJpDom getInputVacancyJpDom() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Vacancy.Jp.Dom.get();
        }
    }

    /**
     * AllFare input. Logout and app start clear it and may rebuild it from the unfiltered Dom
     * airport history.
     */
    public boolean saveInput(@NonNull InputVacancyJpDomAllFare input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Vacancy.Jp.Dom.AllFare.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputVacancyJpDomAllFare getInputVacancyJpDomAllFare() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Vacancy.Jp.Dom.AllFare.get();
        }
    }

    /**
     * Sakitoku input, rebuilt on logout and app start from the Dom history with multi-airport
     * codes removed.
     */
    public boolean saveInput(@NonNull InputVacancyJpDomSakitoku input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Vacancy.Jp.Dom.Sakitoku.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputVacancyJpDomSakitoku getInputVacancyJpDomSakitoku() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Vacancy.Jp.Dom.Sakitoku.get();
        }
    }

    /**
     * Tour input, rebuilt on logout and app start from the separate tour airport history.
     */
    public boolean saveInput(@NonNull InputVacancyJpDomTour input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Vacancy.Jp.Dom.Tour.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputVacancyJpDomTour getInputVacancyJpDomTour() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Vacancy.Jp.Dom.Tour.get();
        }
    }

    /**
     * Dom award-ticket input. Neither logout nor app start clears or rebuilds it.
     */
    public boolean saveInput(@NonNull InputVacancyJpDomAwardTicket input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Vacancy.Jp.Dom.AwardTicket.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputVacancyJpDomAwardTicket getInputVacancyJpDomAwardTicket() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Vacancy.Jp.Dom.AwardTicket.get();
        }
    }

    public boolean saveInput(@NonNull InputVacancyJpInt input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Vacancy.Jp.Int.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputVacancyJpInt getInputVacancyJpInt() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Vacancy.Jp.Int.get();
        }
    }

    /**
     * Int one-way and round-trip input, rebuilt from history as city codes rather than airport
     * codes.
     */
    public boolean saveInput(@NonNull InputVacancyJpIntOneWayRoundTrip input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Vacancy.Jp.Int.OneWayRoundTrip.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputVacancyJpIntOneWayRoundTrip getInputVacancyJpIntOneWayRoundTrip() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Vacancy.Jp.Int.OneWayRoundTrip.get();
        }
    }

    /**
     * Int award-ticket input, rebuilt from the award airport history with the region's award set.
     */
    public boolean saveInput(@NonNull InputVacancyJpIntAwardTicket input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Vacancy.Jp.Int.AwardTicket.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputVacancyJpIntAwardTicket getInputVacancyJpIntAwardTicket() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Vacancy.Jp.Int.AwardTicket.get();
        }
    }

    public boolean saveInput(@NonNull InputFlightStatusJpDom input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.FlightStatus.Jp.Dom.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputFlightStatusJpDom getInputFlightStatusJpDom() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.FlightStatus.Jp.Dom.get();
        }
    }

    /**
     * Dom route flight-status input, rebuilt with the multi-airport-free Dom history codes.
     */
    public boolean saveInput(@NonNull InputFlightStatusJpDomByRoute input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.FlightStatus.Jp.Dom.ByRoute.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputFlightStatusJpDomByRoute getInputFlightStatusJpDomByRoute() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.FlightStatus.Jp.Dom.ByRoute.get();
        }
    }

    /**
     * Dom flight-number input. Logout and app start clear it, and nothing rebuilds it.
     */
    public boolean saveInput(@NonNull InputFlightStatusJpDomByFlightNumber input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputFlightStatusJpDomByFlightNumber getInputFlightStatusJpDomByFlightNumber() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.get();
        }
    }

    public boolean saveInput(@NonNull InputFlightStatusJpInt input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.FlightStatus.Jp.Int.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputFlightStatusJpInt getInputFlightStatusJpInt() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.FlightStatus.Jp.Int.get();
        }
    }

    /**
     * Int route flight-status input, rebuilt from the flight-status airport history.
     */
    public boolean saveInput(@NonNull InputFlightStatusJpIntByRoute input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.FlightStatus.Jp.Int.ByRoute.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputFlightStatusJpIntByRoute getInputFlightStatusJpIntByRoute() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.FlightStatus.Jp.Int.ByRoute.get();
        }
    }

    public boolean saveInput(@NonNull InputFlightStatusJpIntByFlightNumber input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.FlightStatus.Jp.Int.ByFlightNumber.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputFlightStatusJpIntByFlightNumber getInputFlightStatusJpIntByFlightNumber() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.FlightStatus.Jp.Int.ByFlightNumber.get();
        }
    }

    /**
     * Airport-selection history, which applyInputSelectionAirport reads to rebuild origin and
     * destination inputs on logout and app start.
     */
    public boolean saveInput(@NonNull InputSelectionAirport input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Selection.Airport.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputSelectionAirport getInputSelectionAirport() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.Selection.Airport.get();
        }
    }

    /**
     * Deep-link input, read back by getInputDeepLink and by both snapshot methods.
     */
    public boolean saveInput(@NonNull InputDeepLink input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.DeepLink.put(editor, input);
            editor.apply();
            return true;
        }
    }

    @NonNull
    public InputDeepLink getInputDeepLink() {
        synchronized (Persistence.class) {
            return AppPref.Inputs.DeepLink.get();
        }
    }

    /**
     * Writes the whole Inbox input. savePushNotificationLastDisplay and saveInputLastUpdated write
     * only parts of it.
     */
    public boolean saveInput(@NonNull InputMessageBox input) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Inbox.put(editor, input);
            editor.apply();
            return true;
        }
    }

    // 最終更新フラグのみ保存
    public boolean saveInputLastUpdated(@NonNull Val<Boolean> lastUpdated) {
        synchronized (Persistence.class) {
            // Writes only the Inbox lastUpdated flag. Other Inbox keys stay as they are.
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.Inputs.Inbox.putLastUpdated(editor, lastUpdated);
            editor.apply();
            return true;
        }
    }

    @Nullable
    public Boolean getInputLastUpdated() {
        synchronized (Persistence.class) {
            // Nullable flag read back from the Inbox group.
            return AppPref.Inputs.Inbox.getLastUpdated();
        }
    }

    @Nullable
    public InputMessageBox getInputMessageBox() {
        synchronized (Persistence.class) {
            // May be null. savePushNotificationLastDisplay reads its
            // lastDisplayNotificationIdArray.
            return AppPref.Inputs.Inbox.get();
        }
    }

    /**
     * 空港選択履歴から各検索画面の出発地・到着地の入力値を作成して保存
     *
     * @param masters マスタ
     */
    private void applyInputSelectionAirport(@NonNull SharedPreferences.Editor editor, @NonNull Masters masters) {
        // Runs inside the caller's lock and only stages puts on the caller's editor; the caller
        // applies. Reads go to committed preference values, so the clears the caller staged on the
        // same editor do not affect the history read here.
        InputWorldwideSetting inputWorldwideSetting = AppPref.Inputs.WorldwideSetting.get();
        String cityCode = inputWorldwideSetting.selectedCity.get();

        // 履歴
        InputSelectionAirport inputSelectionAirport = AppPref.Inputs.Selection.Airport.get();
        // Dom codes are looked up in jpDomAirportMap, which drops multi-airport entries and any
        // codes the map lacks.
        Map<String, AirportDom> airportDomMap = masters.jpDomAirportMap;
        String[] airportCodeJpDomListFrom = inputSelectionAirport.historyDomAirportFromAirportCodes.get();
        String[] airportCodeJpDomListTo = inputSelectionAirport.historyDomAirportToAirportCodes.get();
        airportCodeJpDomListFrom = excludeMultiAirport(airportDomMap, airportCodeJpDomListFrom);
        airportCodeJpDomListTo = excludeMultiAirport(airportDomMap, airportCodeJpDomListTo);

        // 複数空港を除いた履歴の先頭
        String singleJpDomAirportFromAirportCode = Util.getQuietly(airportCodeJpDomListFrom, 0);
        String singleJpDomAirportToAirportCode = Util.getQuietly(airportCodeJpDomListTo, 0);
        // The history* values take the first code of the unfiltered history, and the single*
        // values take the first code left after excludeMultiAirport. Example: from-history [AAA,
        // BBB] with AAA multi gives historyFrom AAA and singleFrom BBB. AllFare later receives
        // AAA, while Sakitoku and Dom ByRoute receive BBB.
        String historyJpDomAirportFromAirportCode = Util.getQuietly(Val.getOrNull(inputSelectionAirport.historyDomAirportFromAirportCodes), 0);
        String historyJpDomAirportToAirportCode = Util.getQuietly(Val.getOrNull(inputSelectionAirport.historyDomAirportToAirportCodes), 0);
        String historyJpDomTourAirportFromAirportCode = Util.getQuietly(Val.getOrNull(inputSelectionAirport.historyDomTourAirportFromAirportCodes), 0);
        String historyJpDomTourAirportToAirportCode = Util.getQuietly(Val.getOrNull(inputSelectionAirport.historyDomTourAirportToAirportCodes), 0);

        // The region is looked up from the selected city. With no region there is no award domain:
        // selectionSetAward becomes "" and the award data set is fetched with that key.
        RegionInfo regionInfo = masters.cityCodeRegionInfoMap.get(Val.getOrNull(inputWorldwideSetting.selectedCity));
        DomainDataInt domainDataInt = null;
        if (regionInfo != null) {
            domainDataInt = masters.awardDomainDataMap.get(regionInfo.countryCode);
        }
        String selectionSetAward = (domainDataInt == null) ? "" : domainDataInt.selectionSet;
        // Fixed keys pick the round-trip and flight-status airport sets. The award set depends on
        // the region's award domain.
        SelectAirportInfo selectAirportInfoRound = masters.selectAirportRoundDataSet.get("ROUND");
        SelectAirportInfo selectAirportInfoAward = masters.selectAirportAwardDataSet.get(selectionSetAward);
        SelectAirportInfo selectAirportInfoFlightStatus = masters.selectAirportFlightStatusDataSet.get("FLIGHT_STATUS");

        String cityCodeJpIntOneWayRoundTripFrom = null;
        String cityCodeJpIntOneWayRoundTripTo = null;
        String[] airportCodeJpIntListFrom = Val.getOrNull(inputSelectionAirport.historyIntAirportFromAirportCodes);
        // Origin city is the first history code present in the round set's city list, converted to
        // that entry's cityCode. With no match and a region whose countryCode is "ar", the fixed
        // code "NYC" is used.
        if (airportCodeJpIntListFrom != null && selectAirportInfoRound != null) {
            for (String airportCode : airportCodeJpIntListFrom) {
                // 出発地一覧に含まれる最初の都市を出発地とする
                CityInt cityInt = selectAirportInfoRound.cityListCity.get(airportCode);
                if (cityInt != null) {
                    cityCodeJpIntOneWayRoundTripFrom = cityInt.cityCode;
                    break;
                }
            }
        }
        if (cityCodeJpIntOneWayRoundTripFrom == null) {
            if (regionInfo != null && "ar".equals(regionInfo.countryCode)) {
                cityCodeJpIntOneWayRoundTripFrom = "NYC";
            }
        }
        String[] airportCodeJpIntListTo = Val.getOrNull(inputSelectionAirport.historyIntAirportToAirportCodes);
        // A destination is sought only once an origin exists. The origin's toArrivalSS names
        // another entry of selectAirportRoundDataSet, and the first to-history code found in that
        // entry's list becomes the destination. Example: origin C1 with toArrivalSS S2 matches the
        // to-history against selectAirportRoundDataSet.get(S2).
        if (airportCodeJpIntListTo != null && selectAirportInfoRound != null && cityCodeJpIntOneWayRoundTripFrom != null) {
            // 出発地に対応する到着地一覧を取得
            CityInt cityInt = selectAirportInfoRound.cityListCity.get(cityCodeJpIntOneWayRoundTripFrom);
            if (cityInt != null) {
                String arrivalAreaId = cityInt.toArrivalSS;
                SelectAirportInfo selectAirportInfoArrival = masters.selectAirportRoundDataSet.get(arrivalAreaId);
                if (selectAirportInfoArrival != null) {
                    for (String airportCode : airportCodeJpIntListTo) {
                        // 到着地一覧に含まれる最初の都市を到着地とする
                        CityInt arrival = selectAirportInfoArrival.cityListCity.get(airportCode);
                        if (arrival != null) {
                            cityCodeJpIntOneWayRoundTripTo = arrival.cityCode;
                            break;
                        }
                    }
                }
            }
        }

        String cityCodeJpIntAwardTicketFrom = null;
        String cityCodeJpIntAwardTicketTo = null;
        // Award origin follows the round-trip rules, but against the award set chosen by region,
        // with the same "ar" and "NYC" fallback.
        String[] airportCodeJpIntAwardTicketListFrom = Val.getOrNull(inputSelectionAirport.historyIntAwardTicketAirportFromAirportCodes);
        if (airportCodeJpIntAwardTicketListFrom != null && selectAirportInfoAward != null) {
            for (String airportCode : airportCodeJpIntAwardTicketListFrom) {
                // 出発地一覧に含まれる最初の都市を出発地とする
                CityInt cityInt = selectAirportInfoAward.cityListCity.get(airportCode);
                if (cityInt != null) {
                    cityCodeJpIntAwardTicketFrom = cityInt.cityCode;
                    break;
                }
            }
        }
        if (cityCodeJpIntAwardTicketFrom == null) {
            if (regionInfo != null && "ar".equals(regionInfo.countryCode)) {
                cityCodeJpIntAwardTicketFrom = "NYC";
            }
        }
        String[] airportCodeJpIntAwardTicketListTo = Val.getOrNull(inputSelectionAirport.historyIntAwardTicketAirportToAirportCodes);
        // The award origin's toArrivalAwardSS is resolved in selectAirportRoundDataSet, the same
        // map the round-trip destination uses.
        if (airportCodeJpIntAwardTicketListTo != null && selectAirportInfoAward != null && cityCodeJpIntAwardTicketFrom != null) {
            // 出発地に対応する到着地一覧を取得
            CityInt cityInt = selectAirportInfoAward.cityListCity.get(cityCodeJpIntAwardTicketFrom);
            if (cityInt != null) {
                String arrivalAreaId = cityInt.toArrivalAwardSS;
                SelectAirportInfo selectAirportInfoArrival = masters.selectAirportRoundDataSet.get(arrivalAreaId);
                if (selectAirportInfoArrival != null) {
                    for (String airportCode : airportCodeJpIntAwardTicketListTo) {
                        // 到着地一覧に含まれる最初の都市を到着地とする
                        CityInt arrival = selectAirportInfoArrival.cityListCity.get(airportCode);
                        if (arrival != null) {
                            cityCodeJpIntAwardTicketTo = arrival.cityCode;
                            break;
                        }
                    }
                }
            }
        }

        String cityCodeJpIntFlightStatusFrom = null;
        String cityCodeJpIntFlightStatusTo = null;
        // Flight-status origin uses the FLIGHT_STATUS set and has no fallback city.
        String[] airportCodeJpIntFlightStatusListFrom = Val.getOrNull(inputSelectionAirport.historyIntFlightStatusAirportFromAirportCodes);
        if (airportCodeJpIntFlightStatusListFrom != null && selectAirportInfoFlightStatus != null) {
            for (String airportCode : airportCodeJpIntFlightStatusListFrom) {
                // 出発地一覧に含まれる最初の都市を出発地とする
                CityInt cityInt = selectAirportInfoFlightStatus.cityListCity.get(airportCode);
                if (cityInt != null) {
                    cityCodeJpIntFlightStatusFrom = cityInt.cityCode;
                    break;
                }
            }
        }
        String[] airportCodeJpIntFlightStatusListTo = Val.getOrNull(inputSelectionAirport.historyIntFlightStatusAirportToAirportCodes);
        // Flight-status destinations come from the same FLIGHT_STATUS set as origins, fetched
        // again here. They are sought only when the origin city code is itself a key in that set's
        // list.
        if (airportCodeJpIntFlightStatusListTo != null && selectAirportInfoFlightStatus != null && cityCodeJpIntFlightStatusFrom != null
                && selectAirportInfoFlightStatus.cityListCity.get(cityCodeJpIntFlightStatusFrom) != null) {
            SelectAirportInfo selectAirportInfoArrival = masters.selectAirportFlightStatusDataSet.get("FLIGHT_STATUS");
            if (selectAirportInfoArrival != null) {
                for (String airportCode : airportCodeJpIntFlightStatusListTo) {
                    // 到着地一覧に含まれる最初の都市を到着地とする
                    CityInt arrival = selectAirportInfoArrival.cityListCity.get(airportCode);
                    if (arrival != null) {
                        cityCodeJpIntFlightStatusTo = arrival.cityCode;
                        break;
                    }
                }
            }
        }

        // Dom inputs are written only when either end of the unfiltered Dom history exists.
        // AllFare then gets the unfiltered first codes, while Sakitoku and Dom ByRoute get the
        // multi-airport-free ones, which may be null.
        if (historyJpDomAirportFromAirportCode != null || historyJpDomAirportToAirportCode != null) {
            AppPref.Inputs.Vacancy.Jp.Dom.AllFare.put(editor, InputVacancyJpDomAllFare.createForSave(
                    Val.ofOrNull(historyJpDomAirportFromAirportCode),
                    Val.ofOrNull(historyJpDomAirportToAirportCode),
                    null, null, null, null, null, null, null, null, null));
            AppPref.Inputs.Vacancy.Jp.Dom.Sakitoku.put(editor, InputVacancyJpDomSakitoku.createForSave(
                    Val.ofOrNull(singleJpDomAirportFromAirportCode),
                    Val.ofOrNull(singleJpDomAirportToAirportCode),
                    null, null));
            AppPref.Inputs.FlightStatus.Jp.Dom.ByRoute.put(editor, InputFlightStatusJpDomByRoute.createForSave(
                    Val.ofOrNull(singleJpDomAirportFromAirportCode),
                    Val.ofOrNull(singleJpDomAirportToAirportCode),
                    null));
        }
        // The Tour input uses the separate tour history, and the to-code is passed again as the
        // fourth argument.
        if (historyJpDomTourAirportFromAirportCode != null || historyJpDomTourAirportToAirportCode != null) {
            AppPref.Inputs.Vacancy.Jp.Dom.Tour.put(editor, InputVacancyJpDomTour.createForSave(
                    Val.ofOrNull(historyJpDomTourAirportFromAirportCode),
                    Val.ofOrNull(historyJpDomTourAirportToAirportCode),
                    null,
                    Val.ofOrNull(historyJpDomTourAirportToAirportCode),
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        }
        // Each Int group is written when at least one end was resolved, so an origin without a
        // destination is still saved. Otherwise the group keeps what the caller staged, which is a
        // clear.
        if (cityCodeJpIntOneWayRoundTripFrom != null || cityCodeJpIntOneWayRoundTripTo != null) {
            AppPref.Inputs.Vacancy.Jp.Int.OneWayRoundTrip.put(editor, InputVacancyJpIntOneWayRoundTrip.createForSave(
                    Val.ofOrNull(cityCodeJpIntOneWayRoundTripFrom),
                    Val.ofOrNull(cityCodeJpIntOneWayRoundTripTo),
                    null, null, null, null, null, null, null, null, null));
        }
        if (cityCodeJpIntAwardTicketFrom != null || cityCodeJpIntAwardTicketTo != null) {
            // The award input also receives the to and from codes a second time, in that order,
            // after the eight nulls.
            AppPref.Inputs.Vacancy.Jp.Int.AwardTicket.put(editor, InputVacancyJpIntAwardTicket.createForSave(
                    Val.ofOrNull(cityCodeJpIntAwardTicketFrom),
                    Val.ofOrNull(cityCodeJpIntAwardTicketTo),
                    null, null, null, null, null, null, null, null,
                    Val.ofOrNull(cityCodeJpIntAwardTicketTo),
                    Val.ofOrNull(cityCodeJpIntAwardTicketFrom),
                    null, null, null));
        }
        if (cityCodeJpIntFlightStatusFrom != null || cityCodeJpIntFlightStatusTo != null) {
            AppPref.Inputs.FlightStatus.Jp.Int.ByRoute.put(editor, InputFlightStatusJpIntByRoute.createForSave(
                    Val.ofOrNull(cityCodeJpIntFlightStatusFrom),
                    Val.ofOrNull(cityCodeJpIntFlightStatusTo),
                    null,
                    null));
        }
    }

    /**
     * Returns a new array, empty for null input, in history order, holding only codes whose
     * AirportDom exists with isMulti false. Example: [AAA, BBB, ZZZ] with AAA multi and ZZZ absent
     * from the map gives [BBB].
     */
    private String[] excludeMultiAirport(Map<String, AirportDom> airportDomMap, String[] airportCodeJpDomList) {
        List<String> filtered = new ArrayList<>();
        if (airportCodeJpDomList == null) {
            return filtered.toArray(new String[0]);
        }

        for (String v : airportCodeJpDomList) {
            AirportDom airportDom = airportDomMap.get(v);
            if (airportDom != null && !airportDom.isMulti) {
                filtered.add(v);
            }
        }

        return filtered.toArray(new String[0]);
    }

    /**
     * Writes the Rm status int in the DomRmSetting group. saveRmSpecificDate writes the optional
     * date string in the same group.
     */
    public void saveRmStatus(int status) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.DomRmSetting.put(editor, status);
            editor.apply();
        }
    }

    public int getRmStatus() {
        synchronized (Persistence.class) {
            return AppPref.DomRmSetting.get();
        }
    }

    /**
     * A null date is passed through unchanged to AppPref.
     */
    public void saveRmSpecificDate(@Nullable String specificDate) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.DomRmSetting.putRmSpecificDate(editor, specificDate);
            editor.apply();
        }
    }

    @Nullable
    public String getRmSpecificDate() {
        synchronized (Persistence.class) {
            return AppPref.DomRmSetting.getRmSpecificDate();
        }
    }

    //region; JAL Login SDK
    public void saveRequestAuthCompleteResult(@Nullable String code, @Nullable String state, @Nullable Map<String, JalCookie> jalCookieMap) {
        // createOrNull decides from code, state and the cookie map whether a result object is
        // built. Its possibly null return is passed straight to AppPref.
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.JalLogin.putRequestAuthCompleteResult(editor, PersistentRequestAuthCompleteResult.createOrNull(code, state, jalCookieMap));
            editor.apply();
        }
    }

    /**
     * Removes the stored auth-complete result. It does not touch the error result saved by
     * saveRequestAuthErrorResult.
     */
    public void clearRequestAuthCompleteResult() {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.JalLogin.clearRequestAuthCompleteResult(editor);
            editor.apply();
        }
    }

    /**
     * Error outcome of the auth request, built through createOrNull in the same way as the
     * complete result.
     */
    public void saveRequestAuthErrorResult(@Nullable SdkRequestAuthErrorCodeEnum code, @Nullable String description, @Nullable String state) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.JalLogin.putRequestAuthErrorResult(editor, PersistentRequestAuthErrorResult.createOrNull(code, description, state));
            editor.apply();
        }
    }

    /**
     * Stores the clicked URL as given, including null.
     */
    public void saveRequestAuthClickUrl(@Nullable String url) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.JalLogin.putRequestAuthClickUrl(editor, url);
            editor.apply();
        }
    }

    /**
     * Logout error, built through createOrNull from the error code and description.
     */
    public void saveRequestLogoutErrorResult(@Nullable SdkCommonErrorCodeEnum code, @Nullable String description) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.JalLogin.putRequestLogoutErrorResult(editor, PersistentRequestLogoutErrorResult.createOrNull(code, description));
            editor.apply();
        }
    }

    /**
     * Failure counter for the last-operation setting. initFailingCountLastOperationSetting resets
     * it to 0.
     */
    public int getFailingCountLastOperationSetting() {
        synchronized (Persistence.class) {
            return AppPref.JalLogin.getFailingCountLastOperationSetting();
        }
    }

    public void initFailingCountLastOperationSetting() {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.JalLogin.putFailingCountLastOperationSetting(editor, 0);
            editor.apply();
        }
    }

    public void incrementFailingCountLastOperationSetting() {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            // The read and the incremented write happen in one lock hold, so two concurrent
            // increments through this class add 2. At Integer.MAX_VALUE the int addition wraps to
            // Integer.MIN_VALUE.
            AppPref.JalLogin.putFailingCountLastOperationSetting(editor, AppPref.JalLogin.getFailingCountLastOperationSetting() + 1);
            editor.apply();
        }
    }

    @Nullable
    public Map<String, String> getLastLoginText() {
        synchronized (Persistence.class) {
            // Nullable map read from the login SDK group.
            return AppPref.JalLogin.getLastLoginText();
        }
    }

    @Nullable
    public String getAppLinkJmbParam() {
        synchronized (Persistence.class) {
            return AppPref.JalLogin.getAppLinkJmbParam();
        }
    }

    /**
     * Removes only the app-link jmb parameter that getAppLinkJmbParam reads.
     */
    public void removeAppLinkJmbParam() {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.JalLogin.removeAppLinkJmbParam(editor);
            editor.apply();
        }
    }

    /**
     * Stores the flag as given. No method in this class reads it back.
     */
    public void setIsProcessingJmbAppStartup(boolean isProcessing) {
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.JalLogin.putIsProcessingJmbAppStartup(editor, isProcessing);
            editor.apply();
        }
    }

    /**
     * 現在のアプリバージョンで認証SDK更新アラートを扱ったことを保存する.
     */
    public void putAuthSdkUpdateAlertDisplayVersion(boolean isDisplayed) {
        // Stamps the alert flag with the running app's version code from AppHelper, so the stored
        // value is tied to the version that wrote it.
        synchronized (Persistence.class) {
            SharedPreferences.Editor editor = AppPref.edit();
            AppPref.JalLogin.putAuthSdkUpdateAlertDisplayVersion(editor, AppHelper.getVersionCode(), isDisplayed);
            editor.apply();
        }
    }
    //endregion
}
