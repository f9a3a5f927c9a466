/*
 * Keeps the Marketing Cloud push registration in step with the app. init configures the SDK, sends
 * notification taps to DeepLinkHandlerActivity and hands the inbox manager to MainRepository.
 * setSendFlg, setForceSync and saveOpeningResult only write SalesForcePref. postPushData later
 * runs on a worker pool: it builds rows from the member or the guest's flights, compares them with
 * the rows saved after the last successful send, and sends new rows plus deleted markers for
 * vanished ones, then any queued opening results. The access token is cached in SalesForcePref and
 * fetched again when expired.
 */
package jp.co.norvolin.dom.salesforce;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;
import com.salesforce.marketingcloud.sfmc.SdkState;
import com.salesforce.marketingcloud.sfmcsdk.InitializationStatus;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.activities.DeepLinkHandlerActivity;
import jp.co.norvolin.dom.inputs.InputNotificationSetting;
import jp.co.norvolin.dom.notifications.FlightNotificationManager;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.TaskSalesForceFetchCallable;
import jp.co.norvolin.dom.tasks.TaskSalesForceFetchResult;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.AccessTokenVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Marketing Cloud へのプッシュ配信情報（端末と会員・予約便の対応、通知設定）と開封結果の送信を管理します。
 * 端末の contactKey はアプリ固有の UUID です。
 */
public class MarketingCloudManager {

    /**
     * The client-credentials POST in getAccessTokenOrNull goes here, carrying the next three IDs
     * in its JSON body; APPLICATION_ID, ACCESS_TOKEN and SERVER_URL instead configure the SDK in
     * init.
     */
    private static final String AUTH_URL = "https://mc.auth.marketingcloudapis.example/v2/token";
    private static final String CLIENT_ID = "YOUR_MARKETING_CLOUD_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_MARKETING_CLOUD_CLIENT_SECRET";
    private static final String ACCOUNT_ID = "YOUR_MARKETING_CLOUD_ACCOUNT_ID";
    private static final String APPLICATION_ID = "YOUR_MARKETING_CLOUD_APPLICATION_ID";
    private static final String ACCESS_TOKEN = "YOUR_MARKETING_CLOUD_ACCESS_TOKEN";
    private static final String SERVER_URL = "https://mc.marketingcloudapis.example/";

    private MarketingCloudManager() {
    }

    /**
     * Marketing Cloud SDK を受信箱付きで初期化し、受信箱（運航リモート通知）を MainRepository に渡す。
     * プッシュ通知のタップは DeepLinkHandlerActivity を開く。
     */
    public static void init(Application application) {
        // Using the message id's hashCode as the request code gives each message its own
        // PendingIntent, so a new notification does not overwrite another's extras. Recent Android
        // versions require FLAG_IMMUTABLE, and redirectIntentForAnalytics wraps the tap before
        // DeepLinkHandlerActivity opens.
        final MarketingCloudConfig config = MarketingCloudConfig.builder()
                .setApplicationId(APPLICATION_ID)
                .setAccessToken(ACCESS_TOKEN)
                .setMarketingCloudServerUrl(SERVER_URL)
                .setInboxEnabled(true)
                .setNotificationCustomizationOptions(NotificationCustomizationOptions.create(R.drawable.ic_notification,
                        (context, message) -> NotificationManager.redirectIntentForAnalytics(context,
                                PendingIntent.getActivity(context, message.getId().hashCode(), createDeepLinkIntent(context, message),
                                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT),
                                message, true),
                        null))
                .build(application);
        // Registers only the push module; the status callback logs the result and records success
        // in SdkState.
        SFMCSdk.configure(application, SFMCSdkModuleConfig.build(builder -> {
            builder.setPushModuleConfig(config);
            return Unit.INSTANCE;
        }), status -> {
            Logger.d("Marketing Cloud SDK " + status);
            // Marked as the Flutter plugin marks its init: the messaging service then hands pushes to this SDK.
            SdkState.INSTANCE.setInitialized(status.getStatus() == InitializationStatus.SUCCESS);
            return Unit.INSTANCE;
        });
        // Stores the inbox manager once the SDK instance is available, so MainRepository has none
        // until this callback has run.
        SFMCSdk.requestSdk(sdk -> sdk.mp(push -> MainRepository.getInstance().setInboxMessageManager(push.getInboxMessageManager())));
    }

    /** The push's payload (KEY_* data keys) and its message id as DeepLinkHandlerActivity's extras. */
    private static Intent createDeepLinkIntent(Context context, NotificationMessage message) {
        // NEW_TASK is needed because the intent starts from a notification, not from an activity.
        Intent intent = new Intent(context, DeepLinkHandlerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null payload leaves only the message id as an extra.
        if (message.getPayload() != null) {
            for (Map.Entry<String, String> entry : message.getPayload().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Put last, so it replaces any payload entry with the same key.
        return intent.putExtra(FlightNotificationManager.KEY_MESSAGE_ID, message.getId());
    }

    /** 送信内容が変わった可能性があることを記録する（次回 postPushData で比較・送信）。 */
    public static void setSendFlg() {
        // apply writes in the background; the flag is read again in postPushDataInternal.
        SharedPreferences.Editor edit = SalesForcePref.edit();
        SalesForcePref.MarketingCloudManager.Common.putSendFlg(edit, true);
        edit.apply();
    }

    /** 次回 postPushData で内容に関わらず送信する。 */
    public static void setForceSync() {
        SharedPreferences.Editor edit = SalesForcePref.edit();
        SalesForcePref.MarketingCloudManager.Common.putForceSync(edit, true);
        edit.apply();
    }

    /** 通知タップ時の開封結果を保存する（送信は次回 postPushData）。 */
    public static synchronized void saveOpeningResult(Bundle bundle) {
        // A bundle without a message id records nothing.
        final String requestId = bundle.getString("KEY_MESSAGE_ID");
        if (requestId == null) {
            return;
        }
        final PushInformationTaskFetchParam[] sent = SalesForcePref.MarketingCloudManager.PushInformation.get();
        // The member key comes from the first saved push row; with no saved rows it is null.
        final String memberKey = (sent == null || sent.length == 0 || sent[0] == null) ? null : sent[0].keys.memberKey;
        final PushOpeningResultTaskFetchParam param = PushOpeningResultTaskFetchParam.createOrNull(
                getContactKey(), memberKey, requestId, System.currentTimeMillis());
        // Results that createOrNull rejects are dropped.
        if (param == null) {
            return;
        }
        // Appends to the end of the saved queue. Because this method holds the class lock, it
        // cannot interleave with the trimming after a successful send.
        final List<PushOpeningResultTaskFetchParam> list = new ArrayList<>();
        final PushOpeningResultTaskFetchParam[] saved = SalesForcePref.MarketingCloudManager.OpeningResult.get();
        if (saved != null) {
            list.addAll(Arrays.asList(saved));
        }
        list.add(param);
        SharedPreferences.Editor edit = SalesForcePref.edit();
        SalesForcePref.MarketingCloudManager.OpeningResult.put(edit, list.toArray(new PushOpeningResultTaskFetchParam[0]));
        edit.apply();
    }

    /**
     * 会員（またはゲストの予約便）と通知設定を送信する。前回送信した行のうち今回無いものは deleted で送る。
     * 保存済みの開封結果も送信する。
     */
    public static void postPushData(final Member member, final Guest guest, final InputNotificationSetting setting, final Locale locale) {
        // The work runs off the caller's thread, and any exception is logged, not thrown.
        ThreadPools.forSalesForceTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    postPushDataInternal(member, guest, setting, locale);
                } catch (Exception e) {
                    Logger.w("MarketingCloudManager postPushData", e);
                }
            }
        });
    }

    private static void postPushDataInternal(Member member, Guest guest, InputNotificationSetting setting, Locale locale) {
        final String contactKey = getContactKey();
        final List<PushInformationTaskFetchParam> current = new ArrayList<>();
        // A null setting leaves current empty, so every row sent before and not yet deleted goes
        // out as deleted. A member takes precedence over a guest; a guest gives one row per flight
        // still available now.
        if (setting != null) {
            if (member != null) {
                addIfNotNull(current, PushInformationTaskFetchParam.createOrNull(contactKey, member, setting, locale));
            } else if (guest != null && guest.flightInfoList != null) {
                FlightInfoVo[] flights = guest.flightInfoList.findAvailableFlightInfos(System.currentTimeMillis());
                if (flights != null) {
                    for (FlightInfoVo flight : flights) {
                        addIfNotNull(current, PushInformationTaskFetchParam.createOrNull(contactKey, flight, setting, locale));
                    }
                }
            }
        }
        final PushInformationTaskFetchParam[] sent = SalesForcePref.MarketingCloudManager.PushInformation.get();
        final List<PushInformationTaskFetchParam> toSend = new ArrayList<>(current);
        if (sent != null) {
            for (PushInformationTaskFetchParam old : sent) {
                // Example: saved rows A and B with current rows A and C send A, C and B marked
                // deleted. Rows already sent as deleted are not repeated.
                if (old != null && !containsKeys(current, old.keys) && !old.values.deleted) {
                    addIfNotNull(toSend, PushInformationTaskFetchParam.createOrNull(old.keys, old.values, true));
                }
            }
        }
        final PushInformationTaskFetchParam[] params = toSend.toArray(new PushInformationTaskFetchParam[0]);
        final MarketingCloudManagerCommon common = SalesForcePref.MarketingCloudManager.Common.getCommon();
        final PushOpeningResultTaskFetchParam[] openings = SalesForcePref.MarketingCloudManager.OpeningResult.get();
        // The comparison uses current, not toSend, so deleted markers alone do not count as a
        // change.
        final boolean changed = !PushInformationTaskFetchParam.equals(current.toArray(new PushInformationTaskFetchParam[0]), sent);
        // Rows are sent only if something exists to send and either forceSync is set or sendFlg is
        // set and the rows changed. With sendFlg set and nothing changed, nothing is sent.
        final boolean shouldSendInformation = params.length > 0 && (common.forceSync || (common.sendFlg && changed));
        // With nothing to send, sendFlg is cleared but forceSync is kept.
        if (!shouldSendInformation && (openings == null || openings.length == 0)) {
            SharedPreferences.Editor edit = SalesForcePref.edit();
            SalesForcePref.MarketingCloudManager.Common.putSendFlg(edit, false);
            edit.apply();
            return;
        }

        // Without a token, all flags and the queued results stay, so the next call tries again.
        final AccessTokenVo accessToken = getAccessTokenOrNull();
        if (accessToken == null) {
            return;
        }
        if (shouldSendInformation) {
            PushInformationTaskFetchParam.logger(params);
            TaskSalesForceFetchResult<PushInformationTaskFetchParam[], PushInformationSuccessEntity[], PushInformationErrorEntity> result =
                    call(PushInformationTasks.createFetchCallable(accessToken, params));
            // On success, only current replaces the saved rows, without the deleted markers, so
            // the next comparison starts from it. When current is empty, the saved rows are
            // cleared completely.
            if (result != null && result.isSucceeded()) {
                SharedPreferences.Editor edit = SalesForcePref.edit();
                SalesForcePref.MarketingCloudManager.PushInformation.clear(edit);
                if (!current.isEmpty()) {
                    SalesForcePref.MarketingCloudManager.PushInformation.put(edit, current.toArray(new PushInformationTaskFetchParam[0]));
                }
                SalesForcePref.MarketingCloudManager.Common.putSendFlg(edit, false);
                SalesForcePref.MarketingCloudManager.Common.putForceSync(edit, false);
                edit.apply();
            } else if (result != null) {
                PushInformationErrorEntity.logger(result.getResponseErrorEntity());
            }
        }
        if (openings != null && openings.length > 0) {
            TaskSalesForceFetchResult<PushOpeningResultTaskFetchParam[], PushOpeningResultSuccessEntity[], PushOpeningResultErrorEntity> result =
                    call(PushOpeningResultTasks.createFetchCallable(accessToken, openings));
            if (result != null && result.isSucceeded()) {
                // Only the first openings.length entries are removed, because saveOpeningResult
                // appends at the end. For example, if 3 were sent and 5 are now saved, the last 2
                // survive for the next send.
                synchronized (MarketingCloudManager.class) {
                    final PushOpeningResultTaskFetchParam[] latest = SalesForcePref.MarketingCloudManager.OpeningResult.get();
                    SharedPreferences.Editor edit = SalesForcePref.edit();
                    SalesForcePref.MarketingCloudManager.OpeningResult.clear(edit);
                    if (latest != null && latest.length > openings.length) {
                        SalesForcePref.MarketingCloudManager.OpeningResult.put(edit,
                                Arrays.copyOfRange(latest, openings.length, latest.length));
                    }
                    edit.apply();
                }
            } else if (result != null) {
                PushOpeningResultErrorEntity.logger(result.getResponseErrorEntity());
            }
        }
    }

    /** 保存済みのトークンが有効ならそれを、切れていれば取り直して保存する。 */
    private static AccessTokenVo getAccessTokenOrNull() {
        final long now = System.currentTimeMillis();
        final AccessTokenVo saved = SalesForcePref.MarketingCloudManager.AccessToken.get();
        // A saved token is reused while getValueIfNotExpired still returns a value for now.
        if (saved != null && saved.getValueIfNotExpired(now) != null) {
            return saved;
        }
        // Client-credentials request body with the client id, secret and account id.
        JsonObject json = new JsonObject();
        json.addProperty("grant_type", "client_credentials");
        json.addProperty("client_id", CLIENT_ID);
        json.addProperty("client_secret", CLIENT_SECRET);
        json.addProperty("account_id", ACCOUNT_ID);
        Request request = new Request.Builder()
                .url(AUTH_URL)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                .build();
        TaskSalesForceFetchResult<String, AccessTokenSuccessEntity, AccessTokenErrorEntity> result = call(
                new TaskSalesForceFetchCallable<>("access_token", request,
                        ParsingFunctions.SALES_FORCE_ACCESS_TOKEN_SUCCESS, ParsingFunctions.SALES_FORCE_ACCESS_TOKEN_ERROR));
        SharedPreferences.Editor edit = SalesForcePref.edit();
        // On failure, the failure counter goes up by one and null is returned; on success, the new
        // token is saved and the counter is reset.
        AccessTokenVo token = (result == null || !result.isSucceeded()) ? null
                : AccessTokenVo.createOrNull(result.getResponseSuccess().getEntity(), System.currentTimeMillis());
        if (token == null) {
            SalesForcePref.MarketingCloudManager.AccessToken.putAcquisitionFailuresNumber(edit,
                    SalesForcePref.MarketingCloudManager.AccessToken.getAcquisitionFailuresNumber() + 1);
        } else {
            SalesForcePref.MarketingCloudManager.AccessToken.put(edit, token);
            SalesForcePref.MarketingCloudManager.AccessToken.clearAcquisitionFailuresNumber(edit);
        }
        edit.apply();
        return token;
    }

    /**
     * Any exception is logged and becomes null, which every caller treats as a failed request.
     */
    private static <T> T call(java.util.concurrent.Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            Logger.w(e);
            return null;
        }
    }

    /** 端末の contactKey（初回に UUID を作って保存する）。 */
    private static String getContactKey() {
        // The lock stops two threads from each creating and saving a different UUID on first use.
        synchronized (MarketingCloudManager.class) {
            String uuid = AppPref.getUuid();
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                AppPref.putUuid(uuid);
            }
            return uuid;
        }
    }

    /**
     * Linear scan that matches rows by Keys.equals, so their values are ignored.
     */
    private static boolean containsKeys(List<PushInformationTaskFetchParam> list, PushInformationTaskFetchParam.Keys keys) {
        for (PushInformationTaskFetchParam p : list) {
            if (p.keys.equals(keys)) {
                return true;
            }
        }
        return false;
    }

    private static <T> void addIfNotNull(List<T> list, T value) {
        // Null results from the createOrNull factories are skipped, so the lists never hold null.
        if (value != null) {
            list.add(value);
        }
    }
}
