/*
 * Keeps per-flight notification state in a private SharedPreferences file and manages the app's
 * notification channels and alarm PendingIntents. registerNotification takes a static lock and
 * makes sure the three channels exist on API 26 and later. It then picks the flight nearest to the
 * current time. When at least one of the three display flags is set, it wipes and reseeds the
 * stored state, but only if that flight's notification identifier differs from the stored one.
 * clearTimer cancels the three broadcast PendingIntents aimed at Receiver, told apart by their
 * request codes, and deleteOldChannel removes one fixed channel id.
 */
package jp.co.norvolin.dom.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Locale;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.AgreementVo;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.StringUtils;

public class FlightNotificationManager {
    /**
     * Monitor held by registerNotification, so two overlapping calls cannot interleave channel
     * creation with the read, compare and rewrite of the stored identifier.
     */
    @NonNull
    private static final Object LOCK = new Object();

    /**
     * Keys inside the SP_NAME preferences file; KEY_SP_ID holds the identifier of the flight last
     * processed and decides whether the stored state is reset.
     */
    private static final String KEY_SP_BOARD_TIME = "key_sp_board_time";
    private static final String KEY_SP_ID = "key_sp_id";
    private static final String KEY_SP_FLIGHT_STATUS_MSG = "key_flight_status_msg";
    private static final String KEY_SP_BOARDING = "key_sp_boarding";
    private static final String KEY_SP_BEFORE_2_HOUR = "key_before_2_hour";
    private static final String KEY_SP_BEFORE_3_HOUR = "key_before_3_hour";
    private static final String KEY_SP_BEFORE_23_HOUR = "key_before_23_hour";
    private static final String KEY_SP_GATE = "key_sp_gate";
    private static final String KEY_SP_MEMBER_IDENTIFIER = "key_sp_member_identifier";
    private static final String SP_NAME = "notifications.FlightData";
    /**
     * Public key strings, each equal to its own constant name, available for other classes to use.
     */
    public static final String KEY_NOTIFICATION_TYPE = "KEY_NOTIFICATION_TYPE";
    public static final String KEY_REQUEST_ID = "KEY_REQUEST_ID";
    public static final String KEY_MESSAGE_ID = "KEY_MESSAGE_ID";

    public static final String KEY_TRANSITION_TYPE = "KEY_TRANSITION_TYPE";
    public static final String KEY_CHG_CARR_CD = "KEY_CHG_CARR_CD";
    public static final String KEY_CHG_FLT_NBR = "KEY_CHG_FLT_NBR";
    public static final String KEY_CHG_FLT_DATE = "KEY_CHG_FLT_DATE";
    public static final String KEY_CHG_DEP_APO_CD = "KEY_CHG_DEP_APO_CD";
    public static final String KEY_CHG_ARR_APO_CD = "KEY_CHG_ARR_APO_CD";
    public static final String KEY_FLIGHT_INFO_IDENTIFIER = "KEY_FLIGHT_INFO_IDENTIFIER";
    public static final String KEY_PNR_REFERENCE = "KEY_PNR_REFERENCE";
    public static final String KEY_PASSENGER_NAME = "KEY_PASSENGER_NAME";
    public static final String KEY_FLT_DOM_INT_FLG = "KEY_FLT_DOM_INT_FLG";
    public static final String KEY_PNR_DOM_INT_FLG = "KEY_PNR_DOM_INT_FLG";
    public static final String KEY_URL = "KEY_URL";

    /**
     * 通知の固有キー用リクエストコード<br>
     * 同じPendingIntentと認識されないように、複数用意する
     */
    private static final int PI_REQ_CODE_BEFORE_2_HOURS = 101;
    /**
     * clearTimer rebuilds its PendingIntents from these codes and a Receiver intent, so a code
     * changed here no longer matches PendingIntents created under the old value.
     */
    private static final int PI_REQ_CODE_BEFORE_3_HOURS = 102;
    private static final int PI_REQ_CODE_BEFORE_23_HOURS = 103;

    /**
     * Channels exist only from API 26 (O), so older devices skip this entirely. On newer ones it
     * runs on every registration, and each channel is created or renamed only when needed; the
     * promotion channel also needs the user's agreement.
     */
    private static void makeNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // フライト情報
            createNotificationChannelIfNeeded(
                    manager,
                    context.getString(R.string.channel_id_flight_info_1),
                    context.getString(R.string.channel_name_flight_info_1),
                    NotificationManager.IMPORTANCE_DEFAULT,
                    false
            );
            // 搭乗案内
            createNotificationChannelIfNeeded(
                    manager,
                    context.getString(R.string.channel_id_boarding_info_1),
                    context.getString(R.string.channel_name_boarding_info_1),
                    NotificationManager.IMPORTANCE_DEFAULT,
                    false
            );
            // 拡散送客
            createNotificationChannelIfNeeded(
                    manager,
                    context.getString(R.string.channel_id_promotion_info_2),
                    context.getString(R.string.channel_name_promotion_info_1),
                    NotificationManager.IMPORTANCE_DEFAULT,
                    true
            );
        }
    }

    /**
     * 通知チャンネルが必要であれば作成する。
     */
    private static void createNotificationChannelIfNeeded(NotificationManager notificationManager,
                                                          String desiredChannelId, String desiredChannelName, int importance, boolean isPromotionNotification) {
        Logger.d("notification-manager : makeNotificationChannel : desired-channelId=" + desiredChannelId);
        Logger.d("notification-manager : makeNotificationChannel : desired-channelName=" + desiredChannelName);

        // getNotificationChannel yields null for an unregistered id, which makes
        // currentChannelName null, so the name check below fails and the creation path is taken.
        NotificationChannel channel = notificationManager.getNotificationChannel(desiredChannelId);
        String currentChannelName = (channel == null) ? null : channel.getName().toString();

        Logger.d("notification-manager : makeNotificationChannel : current-channelName= " + currentChannelName);
        boolean shouldCreate;
        // Example: a channel already named like the current string resource is left alone; after
        // the resource text or locale changes the names differ, and creating the same id again
        // updates its visible name.
        if (desiredChannelName.equals(currentChannelName)) {// 現在の名前と一致する場合、変更する必要ない場合は何もしない
            shouldCreate = false;
        } else {
            // The agreement state is looked up only when a create or rename is pending, and it is
            // derived from the last stored agreement version.
            AgreementVo agreementVo = AgreementVo.create(Val.getOrNull(Persistence.getInstance().getInputAgreement().lastAgreementVersion));
            // Only the promotion channel is gated: with the agreement off it is neither created
            // nor renamed, while the other two are always created when their names differ.
            if (isPromotionNotification && !agreementVo.isPromotionAgreementAgreed()) {// 拡散送客の同意OFF -> 生成しない
                shouldCreate = false;
            } else { // 拡散送客以外、または拡散送客の同意ON -> 生成する
                shouldCreate = true;
            }
        }

        if (shouldCreate) {
            Logger.d("notification-manager : makeNotificationChannel : should create/update channel.");
            // Vibration, lights and the blue light colour are set on each new object, but Android
            // keeps such user-facing settings from the first creation and applies mainly the name
            // on later calls.
            channel = new NotificationChannel(desiredChannelId, desiredChannelName, importance);
            channel.enableVibration(true);// バイブレーション
            channel.enableLights(true);// LED
            channel.setLightColor(Color.BLUE);// LED
            notificationManager.createNotificationChannel(channel);
        } else {
            Logger.d("notification-manager : makeNotificationChannel : no need to create channel.");
        }
    }

    /**
     * 通知を登録します。
     */
    public static void registerNotification(@NonNull Locale locale, Member member, FlightInfoListVo flightInfoListVo, boolean showFlightInfo, boolean showBoardingLoadInfo, boolean showGateInfo) {
        // All registration work runs under LOCK, so concurrent callers are handled one after
        // another.
        synchronized (LOCK) {
            registerNotificationInternal(locale, member, flightInfoListVo, showFlightInfo, showBoardingLoadInfo, showGateInfo);
        }
    }

    private static void registerNotificationInternal(@NonNull Locale locale, Member member, FlightInfoListVo flightInfoListVo, boolean showFlightInfo, boolean showBoardingLoadInfo, boolean showGateInfo) {
        // The locale-specific context makes channel names resolve in the requested language, which
        // is what the rename check compares against.
        Context context = App.getLocalizedContext(locale);
        makeNotificationChannel(context);

        // The nearest flight is chosen relative to now; with none, the method returns after
        // channel setup and leaves the stored preferences untouched.
        long beforeTime = System.currentTimeMillis();
        FlightInfoVo flightInfo = flightInfoListVo.findNearlestFlightInfo(beforeTime);
        if (flightInfo == null) {
            Logger.d("有効なフライト情報無し");
            return;
        }

        // When all three display flags are false, the stored state is also left as is, even if the
        // flight has changed.
        if (!showBoardingLoadInfo && !showFlightInfo && !showGateInfo) {
            return;
        }

        // SP初期化
        clearAndSaveNotificationDataIfNeeded(context, member, flightInfo);

    }

    /**
     * Removes the fixed channel id "promotionInfo_001" when it is present; below API 26 nothing
     * happens.
     */
    public static void deleteOldChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The existence check means the delete call runs only for a channel that is currently
            // registered.
            if (notificationManager.getNotificationChannel("promotionInfo_001") != null) {
                notificationManager.deleteNotificationChannel("promotionInfo_001");
            }
        }
    }

    /**
     * Cancels the three timer alarms. getBroadcast with the same request code and an intent for
     * the same Receiver returns a matching PendingIntent, which is then cancelled both on its own
     * and in AlarmManager.
     */
    public static void clearTimer(@NonNull Locale locale) {
        Context context = App.getLocalizedContext(locale);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 31 (S) every PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // used there and FLAG_UPDATE_CURRENT below it.
        final int iFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // If the alarm service is unavailable, nothing is cancelled and nothing is logged.
        if (alarmManager != null) {
            //23時間に通知が来たタイミングで呼ばれる処理
            final PendingIntent piBefore23Hour = PendingIntent.getBroadcast(context, FlightNotificationManager.PI_REQ_CODE_BEFORE_23_HOURS,
                    new Intent(context, Receiver.class),
                    iFlag);
            piBefore23Hour.cancel();

            //2時間に通知が来たタイミングで呼ばれる処理
            final PendingIntent piBefore2Hour = PendingIntent.getBroadcast(context, FlightNotificationManager.PI_REQ_CODE_BEFORE_2_HOURS,
                    new Intent(context, Receiver.class),
                    iFlag);
            piBefore2Hour.cancel();

            //3時間に通知が来たタイミングで呼ばれる処理
            final PendingIntent piBefore3Hour = PendingIntent
                    .getBroadcast(context, FlightNotificationManager.PI_REQ_CODE_BEFORE_3_HOURS,
                            new Intent(context, Receiver.class),
                            iFlag);
            piBefore3Hour.cancel();

            // AlarmManager.cancel removes any alarm whose intent matches each PendingIntent, which
            // covers alarms that were set with equal intents.
            alarmManager.cancel(piBefore23Hour);
            alarmManager.cancel(piBefore2Hour);
            alarmManager.cancel(piBefore3Hour);

            Logger.d("通知のタイマーを削除");
        }
    }

    /**
     * Resets the stored state when the flight changes. Example: with stored id "A", flight id "A"
     * returns at once. Flight id "B" clears the file, records the member and stores "B". It then
     * resets status, boarding, gate and the three before-hour flags, and saves
     * appBoardTime.utcTimeMillis.
     */
    private static void clearAndSaveNotificationDataIfNeeded(Context context, Member member, FlightInfoVo flightInfoVo) {
        Logger.d("clearAndSaveNotificationDataIfNeeded");

        SharedPreferences sp = getPreferences(context);

        // 現在のFlightInfoVoとIdentifierが同じであれば、すでに処理されているとみなし、何もしない
        if (StringUtils.equals(sp.getString(KEY_SP_ID, ""), flightInfoVo.notificationIdentifier)) {
            Logger.d("同一便のため何もしません");
            return;
        }

        Logger.d("便が変わったためプリファレンスを初期化します。");
        // The wipe and reseed of the member identifier comes first, and the edit below then writes
        // on top of it. apply commits both edits to the in-memory values in call order.
        notificationInitialisation(context, member);
        sp.edit()
                //次回の判定のために、今回のをセット
                .putString(KEY_SP_ID, flightInfoVo.notificationIdentifier)
                //以下, 初期化
                .putString(KEY_SP_FLIGHT_STATUS_MSG, "")
                .putString(KEY_SP_BOARDING, "")
                .putBoolean(KEY_SP_BEFORE_2_HOUR, false)
                .putBoolean(KEY_SP_BEFORE_3_HOUR, false)
                .putBoolean(KEY_SP_BEFORE_23_HOUR, false)
                .putString(KEY_SP_GATE, null)
                //搭乗時刻をセット
                .putLong(KEY_SP_BOARD_TIME, flightInfoVo.appBoardTime.utcTimeMillis)
                .apply();

    }

    /**
     * All state lives in one app-private file that every method here shares.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 通知用初期値を登録します
     */
    private static void notificationInitialisation(Context context, Member member) {
        // clear() drops every key, including KEY_SP_ID and the boarding time, before the member
        // identifier (null when there is no member) is written.
        SharedPreferences sp = getPreferences(context);
        sp.edit().clear()
                .putString(KEY_SP_MEMBER_IDENTIFIER, (member == null ? null : member.identifier))
                .apply();
    }

}
