/*
 * Decides which remote flight and promotion inbox messages the app shows, and prunes stale or
 * muted ones from the marketing-cloud inbox held in the single shared instance.
 * refreshNotification throttles inbox refreshes with a LiveData busy flag and a persisted
 * last-refresh time, then runs deletePassedNotification once the refresh finishes. The list
 * getters and the pruning pass filter messages through the same notification-setting check (OS
 * channel importance from Android 8.0, otherwise saved app settings). The list getters also match
 * each flight message to a member or guest flight using a key built from the message's custom
 * keys. setInboxMessageManager must be called before any other method, since they all use that
 * manager.
 */
package jp.co.norvolin.dom.repositories;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.salesforce.marketingcloud.messages.inbox.InboxMessage;
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.RemoteNotificationEnum;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.inputs.InputMessageBox;
import jp.co.norvolin.dom.inputs.InputNotificationSetting;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.NotificationListVo;
import jp.co.norvolin.dom.vos.NotificationVo;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

class MainNotificationRepository {
    private static final String CUSTOM_KEYS_NAME_TYPE = "type";
    private static final String CUSTOM_KEYS_NAME_PNR_REFERENCE = "pnrReference";
    private static final String CUSTOM_KEYS_NAME_PASSENGER_NAME = "passengerName";
    private static final String CUSTOM_KEYS_NAME_CHG_DEP_APO_CD = "chgDepApoCd";
    private static final String CUSTOM_KEYS_NAME_CHG_ARR_APO_CD = "chgArrApoCd";
    private static final String CUSTOM_KEYS_NAME_CHG_FLT_DATE = "chgFltDate";
    private static final String CUSTOM_KEYS_NAME_CHG_CARR_CD = "chgCarrCd";
    private static final String CUSTOM_KEYS_NAME_CHG_FLT_NBR = "chgFltNbr";
    private static final String CUSTOM_KEYS_NAME_FLT_DOM_INT_FLG = "fltDomIntFlg";
    private static final String CUSTOM_KEYS_NAME_PNR_DOM_INT_FLG = "pnrDomIntFlg";
    private static final String CUSTOM_KEYS_NAME_URL = "url";
    /**
     * Single shared instance; callers reach it through getInstance, so the busy flag and inbox
     * manager are shared by every caller.
     */
    private static final MainNotificationRepository INSTANCE = new MainNotificationRepository();
    private InboxMessageManager mInboxMessageManager;
    /**
     * True while a refresh is in flight. It starts null until the constructor's posted false
     * arrives, and BooleanUtils.isTrue treats that null as not running.
     */
    private final MutableLiveData<Boolean> isNotificationRefreshRunningLiveData = new MutableLiveData<>();

    public static MainNotificationRepository getInstance() {
      return INSTANCE;
    }

    private MainNotificationRepository() {
      //通信状態初期化
      isNotificationRefreshRunningLiveData.postValue(false);
    }

    public void setInboxMessageManager(InboxMessageManager mInboxMessageManager) {
      this.mInboxMessageManager = mInboxMessageManager;
    }

    public InboxMessageManager getInboxMessageManager() {
      return this.mInboxMessageManager;
    }

    LiveData<Boolean> getIsNotificationRefreshRunningLiveData() {
      return isNotificationRefreshRunningLiveData;
    }

    /**
     * Uses setValue rather than postValue on the flag, so this must run on the main thread, as
     * LiveData requires. Every return path after the flag is set to true puts it back to false:
     * the throttle exit here and the finally block in the callback.
     */
    public void refreshNotification(Context context) {
      Boolean tmp = isNotificationRefreshRunningLiveData.getValue();
      if (!BooleanUtils.isTrue(tmp)) {
        isNotificationRefreshRunningLiveData.setValue(true);
      } else {
        Logger.d("2重呼び出し抑制。");
        return;
      }

      // Per the log text, a refresh is skipped when the last successful one was under 60000 ms
      // (one minute) ago. The timestamp is only written on success, so failed or skipped refreshes
      // are retried on the next call.
      final InputMessageBox inputMessageBox = Persistence.getInstance().getInputMessageBox();
      if (Util.isWithinInterval(Objects.requireNonNull(inputMessageBox.marketingCloudRefreshLastUpdateMillis).get(), 60000L, System.currentTimeMillis())) {
        Logger.d("運航の通知更新処理. 新規更新でなく、前回取得から1分未満");
        isNotificationRefreshRunningLiveData.setValue(false);
        return;
      }
      Logger.d("運航の通知更新処理開始");

      mInboxMessageManager.refreshInbox(new InboxMessageManager.InboxRefreshListener() {
        @Override
        public void onRefreshComplete(boolean isRefreshSuccessful) {
          try {
            if (isRefreshSuccessful) {
              // 更新成功した場合は永続ストレージに保存
              Logger.d("通知データ更新成功");
              // Only the fourth argument is set: the current time as the new last-refresh time.
              // The other slots are null.
              final InputMessageBox inputMessageBoxForSave =
                  InputMessageBox.createForSave(
                      null, null, null, Val.of(Long.valueOf(System.currentTimeMillis())), null, null, null);
              MainRepository.getInstance().saveInputs(inputMessageBoxForSave);
            } else {
              // リフレッシュスキップ or 失敗
              Logger.d("通知データ更新失敗 or スキップ");
            }
          } catch (Exception e) {
            Logger.w("更新処理中のエラー。e =" + e);
          } finally {
            // Runs whether the refresh succeeded, failed or threw, so the inbox is pruned on every
            // completed refresh. The flag is cleared only after pruning.
            deletePassedNotification(context);
            isNotificationRefreshRunningLiveData.setValue(false);
          }
        }
      });
    }

  /**
   * 運航リモート通知(inbox message)のID一覧を取得
   * @return 運航リモート通知IDリスト
   */
    public List<String> getRemoteNotificationIdList(Member member, Guest guest, Map<String, String> rmDateConfig, Context context) {
      // Uses the same filter as getRemoteNotificationListVo, so the IDs here line up with the
      // messages that method turns into VOs.
      final List<InboxMessage> inboxMessageList = mInboxMessageManager.getMessages();
      final List<String> inboxMessageIdList = new ArrayList<>();

      for (InboxMessage inboxMessage : inboxMessageList) {
        if (!isAvailableInboxMessage(inboxMessage, member, guest, rmDateConfig, context)) continue;
        inboxMessageIdList.add(inboxMessage.id());
      }

      return inboxMessageIdList;
    }

    /**
     * 運航リモート通知(inbox message)一覧をVOに変換して取得
     * @return 運航リモート通知VOリスト
     */
    public NotificationListVo getRemoteNotificationListVo(Member member, Guest guest, Map<String, String> rmDateConfig, Context context) {
        final List<InboxMessage> inboxMessageList = mInboxMessageManager.getMessages();
        final List<NotificationVo> notificationVoList = new ArrayList<>();

        for (InboxMessage inboxMessage : inboxMessageList) {
          if (!isAvailableInboxMessage(inboxMessage, member, guest, rmDateConfig, context)) continue;

          // Cannot throw here, because isAvailableInboxMessage has already rejected messages with
          // null custom keys.
          final Map<String, String> customKeys = Objects.requireNonNull(inboxMessage.customKeys());
          // sent date
          final Date sendDate = inboxMessage.sendDateUtc();
          // A missing send date becomes 0 rather than null.
          final long sendDateMillis = (sendDate == null) ? 0 : sendDate.getTime();

          final String id = inboxMessage.id();
          final String type = customKeys.get(CUSTOM_KEYS_NAME_TYPE);
          final String pnrReference = customKeys.get(CUSTOM_KEYS_NAME_PNR_REFERENCE);
          // A missing or empty passenger name becomes "". This keeps the VO field non-null,
          // matching how isAvailableInboxMessage reads the same key.
          final String passengerName = StringUtils.isEmpty(customKeys.get(CUSTOM_KEYS_NAME_PASSENGER_NAME)) ? "" : customKeys.get(CUSTOM_KEYS_NAME_PASSENGER_NAME);
          final String chgDepApoCd = customKeys.get(CUSTOM_KEYS_NAME_CHG_DEP_APO_CD);
          final String chgArrApoCd = customKeys.get(CUSTOM_KEYS_NAME_CHG_ARR_APO_CD);
          final String chgFltDate = customKeys.get(CUSTOM_KEYS_NAME_CHG_FLT_DATE);
          final String chgCarrCd = customKeys.get(CUSTOM_KEYS_NAME_CHG_CARR_CD);
          final String chgFltNbr = customKeys.get(CUSTOM_KEYS_NAME_CHG_FLT_NBR);
          final String fltDomIntFlg = customKeys.get(CUSTOM_KEYS_NAME_FLT_DOM_INT_FLG);
          final String pnrDomIntFlg = customKeys.get(CUSTOM_KEYS_NAME_PNR_DOM_INT_FLG);
          final String url = customKeys.get(CUSTOM_KEYS_NAME_URL);

          // createOrNull may refuse a message; those are dropped, so the result can be shorter
          // than the number of messages that passed the filter.
          final NotificationVo vo = NotificationVo.createOrNull(type, inboxMessage.subject(), url, sendDateMillis,
              inboxMessage.read(), pnrReference, chgDepApoCd, chgArrApoCd, chgFltDate, chgCarrCd,
              chgFltNbr, fltDomIntFlg, pnrDomIntFlg, passengerName, id);
          if (vo != null) {
            notificationVoList.add(vo);
          }
        }
        return NotificationListVo.create(notificationVoList.toArray(new NotificationVo[0]));
    }

  /**
   * プロモーションの通知の削除処理で使用する、システム基準での削除閾値を取得する。
   * @param deleteTimesMap 削除閾値マップ
   * @param notificationEnum プロモーションの通知Enum
   * @param defaultDeleteTime デフォルト削除閾値(ミリ秒)
   * @return 単位：ミリ秒
   */
  public long getPromotionNotificationDeleteTime(Map<String, String> deleteTimesMap, RemoteNotificationEnum notificationEnum, long defaultDeleteTime) {
    // The lookup needs both a map and an enum; if either is missing, the caller's default is
    // returned unchanged.
    if (notificationEnum == null || deleteTimesMap == null) {
      Logger.d("【通知削除処理】: 系統=プロモーションの通知 : 削除閾値 : notificationEnumまたはdeleteTimesMapがnullのため "
          + "デフォルト値を返却 : " + defaultDeleteTime + " + notificationEnum= " + notificationEnum);
      return defaultDeleteTime;
    }

    Logger.d("【通知削除処理】: 系統=プロモーションの通知 : 削除閾値取得処理開始 : deleteTimesMap.keySet()= " + deleteTimesMap.keySet()
        + "notificationEnum : " + notificationEnum.getIdentifier(notificationEnum));

    // Keys match the enum identifier case-insensitively. If the matching key maps to null, the
    // loop goes on and the default can still be returned.
    for (String key : deleteTimesMap.keySet()) {
      if (key.equalsIgnoreCase(notificationEnum.getIdentifier(notificationEnum))) {

        final String intervalDuration = deleteTimesMap.get(key); //単位：時間
        if (intervalDuration!= null) {
          Logger.d("【通知削除処理】: 系統=プロモーションの通知 : 削除閾値返却 : intervalDurationMillis=" +
              intervalDuration + " + type= " + key);

          //マスタは[時間]で設定されているが、計算は[ミリ秒]で行う
          return Long.parseLong(intervalDuration) * 60 * 60 * 1000;
        }
      }
    }
    Logger.d("【通知削除処理】: 系統=プロモーションの通知 : 削除閾値 : 通知種別が一致しないためデフォルトを返却 : "
        + defaultDeleteTime + " + notificationEnum= " + notificationEnum);

    return defaultDeleteTime;
  }

    // MARK: - Send / Set data

    public void sendMessageRead(String id) {
        Logger.d("通知既読として送信。Id: " + id);
        mInboxMessageManager.setMessageRead(id);
    }

    public void sendMessageDelete(String id) {
        Logger.d("通知削除として送信。Id: " + id);
        mInboxMessageManager.deleteMessage(id);
    }

    public void sendAllMessageRead(NotificationListVo notificationListVo) {
        // Only the entries getAvailable returns are marked read; the rest of the list is left
        // alone.
        final NotificationVo[] notificationVoList = notificationListVo.getAvailable();

        for (NotificationVo notificationVo : notificationVoList) {
          final String id = notificationVo.id;

          Logger.d("全て既読処理。対象Id: " + id);
          mInboxMessageManager.setMessageRead(id);
        }
    }

    public void sendAllMessageDelete(NotificationListVo notificationListVo) {
        // Deletes only the entries getAvailable returns, one call per ID.
        final NotificationVo[] notificationVoList = notificationListVo.getAvailable();

        for (NotificationVo notificationVo : notificationVoList) {
            final String id = notificationVo.id;

            Logger.d("全て削除処理。対象Id: " + id);
            mInboxMessageManager.deleteMessage(id);
        }
    }

    // MARK: - private

  /**
   * 運航リモート通知(inbox message)の表示対象判定。
   *   定義: 表示種別・カテゴリ・通知設定・紐づく便情報が対象となっているか
   * @return true: 表示対象, false: 表示対象外
   */
  private boolean isAvailableInboxMessage(InboxMessage inboxMessage, Member member, Guest guest, Map<String, String> rmDateConfig, Context context) {
      // The checks go from cheapest to costliest: title, deleted flag, custom keys, type, enum,
      // display target and category. Only then come the notification settings and the flight
      // lookup.
      if (StringUtils.isEmpty(inboxMessage.subject())) {
        Logger.d("通知種別-表示対象判定。タイトルが存在しない");
        return false;
      }

      if (inboxMessage.deleted()) {
        Logger.d("通知種別-表示対象判定。削除対象");
        return false;
      }

      if (inboxMessage.customKeys() == null) {
        Logger.d("通知種別-表示対象判定。カスタムキーが存在しない");
        return false;
      }

      final Map<String, String> customKeys = inboxMessage.customKeys();
      final String type = customKeys.get(CUSTOM_KEYS_NAME_TYPE);

      if (type == null) {
        Logger.d("通知種別-表示対象判定。通知種別が存在しない");
        return false;
      }

      final RemoteNotificationEnum remoteNotificationEnum = RemoteNotificationEnum.findEnum(type);

      if (remoteNotificationEnum == null) {
        Logger.d("通知種別-表示対象判定。通知種別Enumが存在しない");
        return false;
      }

      final RemoteNotificationEnum.DisplayTarget displayTarget = RemoteNotificationEnum.getDisplayTarget(remoteNotificationEnum);
      final RemoteNotificationEnum.Category category = RemoteNotificationEnum.getCategory(remoteNotificationEnum);

      if (displayTarget == null || category == null) {
        Logger.d("通知種別-表示対象判定。表示またはカテゴリ対象がnull. type=" + type);
        return false;
      }

      // DISPLAY_IF_FLIGHT_EXIST and DISPLAY both continue to the same setting and flight checks
      // below. Only NOT_DISPLAY ends the check here.
      switch (displayTarget) {
        case DISPLAY_IF_FLIGHT_EXIST:
          // ＜存在する場合のみ表示＞
          break;
        case DISPLAY:
          // ＜基本表示＞
          Logger.d("通知種別-表示対象判定: 表示対象が「基本表示」. type=" + type);
          break;
        case NOT_DISPLAY:
          Logger.d("通知種別-表示対象判定: 表示対象が「表示対象外」. type=" + type);
          return false;
        default:
          throw new ImplementationException("通知種別-表示対象判定: 表示対象の値が不正. displayTarget=" + displayTarget + ", type=" + type);
      }

      // 通知カテゴリの判定(通知設定対象判定)
      boolean isAvailableNoticeSetting_delayCancel = isAvailableNoticeSetting(RemoteNotificationEnum.Category.DELAY_CANCEL, context);
      boolean isAvailableNoticeSetting_boarding = isAvailableNoticeSetting(RemoteNotificationEnum.Category.BOARDING, context);
      boolean isAvailableNoticeSetting_promotion = isAvailableNoticeSetting(RemoteNotificationEnum.Category.PROMOTION, context);

      Logger.d("【通知取得処理】: 通知設定 : 遅延・欠航等の通知 " + (isAvailableNoticeSetting_delayCancel ? "ON" : "OFF")
      + " / 搭乗案内に関する通知 " + (isAvailableNoticeSetting_boarding ? "ON" : "OFF")
      + "/ プロモーションの通知 " + (isAvailableNoticeSetting_promotion ? "ON" : "OFF"));

      // 通知設定アプリの通知設定判定
      boolean isAvailable = true;
      switch (category) {
        case DELAY_CANCEL:
          // 遅延・欠航等の通知
          isAvailable = isAvailableNoticeSetting_delayCancel;
          Logger.d("【通知取得処理】: カテゴリ=遅延・欠航等の通知 : 設定=" + (isAvailable ? "ON" : "OFF"));
          break;

        case BOARDING:
          // 搭乗案内に関する通知
          isAvailable = isAvailableNoticeSetting_boarding;
          Logger.d("【通知取得処理】: カテゴリ=搭乗案内に関する通知 : 設定=" + (isAvailable ? "ON" : "OFF"));
          break;

        // Promotion messages depend only on their setting and skip the flight lookup below, since
        // they carry no flight keys.
        case PROMOTION:
          // プロモーションの通知
          isAvailable = isAvailableNoticeSetting_promotion;
          Logger.d("【通知取得処理】: カテゴリ=プロモーションの通知 : 表示対象か -> " + (isAvailable ? "YES" : "NO"));
          return isAvailable;
        default:
          throw new ImplementationException("不明な通知設定カテゴリ. category=" + category);
      }

      if (!isAvailable) {
        Logger.d("【通知取得処理】：通知設定がOFFのため除外。");
        return isAvailable;
      }

      final String pnrReference = customKeys.get(CUSTOM_KEYS_NAME_PNR_REFERENCE);
      final String passengerName = StringUtils.isEmpty(customKeys.get(CUSTOM_KEYS_NAME_PASSENGER_NAME)) ? "" : customKeys.get(CUSTOM_KEYS_NAME_PASSENGER_NAME);
      final String chgDepApoCd = customKeys.get(CUSTOM_KEYS_NAME_CHG_DEP_APO_CD);
      final String chgArrApoCd = customKeys.get(CUSTOM_KEYS_NAME_CHG_ARR_APO_CD);
      final String chgFltDate = customKeys.get(CUSTOM_KEYS_NAME_CHG_FLT_DATE);
      final String chgCarrCd = customKeys.get(CUSTOM_KEYS_NAME_CHG_CARR_CD);
      final String chgFltNbr = customKeys.get(CUSTOM_KEYS_NAME_CHG_FLT_NBR);
      final String fltDomIntFlg = customKeys.get(CUSTOM_KEYS_NAME_FLT_DOM_INT_FLG);

      final boolean isTransitional;
      final boolean isAfterMigration;
      final String rmSpecificDate;

      // The migration flags are computed only when all three config dates are non-empty. Otherwise
      // both flags are false and rmSpecificDate is null, which leaves hasAfterSM false and
      // hasBeforeRM true, so the carrier code is never converted.
      if ( rmDateConfig != null && rmDateConfig.size() != 0 && !StringUtils.isEmpty(rmDateConfig.get("rmTransitionalDate")) && !StringUtils.isEmpty(rmDateConfig.get("rmCompleteDate")) && !StringUtils.isEmpty(rmDateConfig.get("rmSpecificDate")) ){
        isTransitional = RmDateEnum.getByRmDate(rmDateConfig.get("rmTransitionalDate"), rmDateConfig.get("rmCompleteDate"))
                .equals(RmDateEnum.TRANSITIONAL);
        isAfterMigration = RmDateEnum.getByRmDate(rmDateConfig.get("rmTransitionalDate"), rmDateConfig.get("rmCompleteDate"))
                .equals(RmDateEnum.AFTER_MIGRATION);
        rmSpecificDate = rmDateConfig.get("rmSpecificDate");
      }
      else {
        isTransitional = false;
        isAfterMigration = false;
        rmSpecificDate = null;
      }
      // 便名キー作成時の航空会社コード変換判定
      //   hasAfterSM: 航空会社コードがあり、便の日付がRM基準日以降
      //   hasBeforeRM: 移行期間でも移行後でもなく、hasAfterSMでもない
      final boolean hasAfterSM = !StringUtils.isEmpty(chgCarrCd) && rmSpecificDate != null && RmDateEnum.afterRmSpecificDate(rmSpecificDate, chgFltDate);
      // hasBeforeRM is false whenever hasAfterSM is true. So in convert3letterTo2letter the
      // conversion condition reduces to hasAfterSM alone.
      final boolean hasBeforeRM = !(isTransitional || hasAfterSM || isAfterMigration);

      FlightInfoVo flightInfoVo = null;
      // An empty passenger name marks a member message, keyed as pnr_date_dep_arr_carrierFlight. A
      // member-only message with a passenger name falls to the final else and is hidden.
      if (member != null && StringUtils.isEmpty(passengerName)) {
        String pnrReferenceKey = pnrReference + "_" + chgFltDate + "_" + chgDepApoCd + "_" + chgArrApoCd + "_" + convert3letterTo2letter(chgCarrCd, chgFltNbr, hasBeforeRM, hasAfterSM);
        // The domestic/international argument is true only when fltDomIntFlg is exactly "1"; null
        // or any other value gives false.
        flightInfoVo = member.flightInfoList.findFlightInfoFromNotification(pnrReferenceKey, StringUtils.equals(fltDomIntFlg, "1"));
      } else if (guest != null && StringUtils.isNotEmpty(passengerName)) {
        String passengerNameKey = null;
        // The guest key adds "_passengerName" to the member key format. It stays null unless the
        // flight date, carrier code and flight number are all present.
        if (!StringUtils.isEmpty(passengerName) && !StringUtils.isEmpty(chgFltDate) && !StringUtils.isEmpty(chgCarrCd) && !StringUtils.isEmpty(chgFltNbr)) {
           passengerNameKey = pnrReference + "_" + chgFltDate + "_" + chgDepApoCd + "_" + chgArrApoCd + "_" + convert3letterTo2letter(chgCarrCd, chgFltNbr, hasBeforeRM, hasAfterSM) + "_" + passengerName;
        }
        flightInfoVo = guest.flightInfoList.findFlightInfoFromNotification(passengerNameKey, StringUtils.equals(fltDomIntFlg, "1"));
      } else {
        Logger.d("通知種別-表示対象判定。紐づく便情報がない(member/guestが生成されていない), passengerName=" + passengerName);
        return false;
      }

      if (flightInfoVo == null) {
        Logger.d("通知種別-表示対象判定。紐づく便情報がない");
        return false;
      }
      return true;
    }

    /**
     * 通知の削除条件（通知種別と日付による削除）。
     */
    private void deletePassedNotification(Context context) {
        Logger.d("通知種別と日付による削除処理。");
        // Reads all three notification settings once, before the loop, rather than once per
        // message.
        final List<InboxMessage> messages = mInboxMessageManager.getMessages();
        Persistence.getInstance().getInputNotificationSetting();
        // 通知設定アプリの通知設定・通知カテゴリ
        boolean isAvailable_delayCancel = isAvailableNoticeSetting(RemoteNotificationEnum.Category.DELAY_CANCEL, context);
        boolean isAvailable_boarding = isAvailableNoticeSetting(RemoteNotificationEnum.Category.BOARDING, context);
        boolean isAvailable_promotion = isAvailableNoticeSetting(RemoteNotificationEnum.Category.PROMOTION, context);
        Logger.d("【通知削除処理】: 通知設定 : 遅延・欠航等の通知 " + (isAvailable_delayCancel ? "ON" : "OFF")
                + " / 搭乗案内に関する通知 " + (isAvailable_boarding ? "ON" : "OFF")
                + "/ プロモーションの通知 " + (isAvailable_promotion ? "ON" : "OFF"));

        for (InboxMessage message : messages) {
            final String id = message.id();
            final Map<String, String> customKeys = message.customKeys();
            final Date sendDate = message.sendDateUtc();

            // Messages without custom keys or a send date are never deleted here. Neither are
            // those whose category is null.
            if (customKeys == null || sendDate == null) {
                Logger.d("カスタムキーまたは日付が存在しない。id = " + id);
                continue;
            }
            final String customKeyType = customKeys.get(CUSTOM_KEYS_NAME_TYPE);
            final long sendDateLong = sendDate.getTime();
            final long now = System.currentTimeMillis();
            final RemoteNotificationEnum remoteNotificationEnum = RemoteNotificationEnum.findEnum(customKeyType);
            final RemoteNotificationEnum.Category category = RemoteNotificationEnum.getCategory(remoteNotificationEnum);
          if (category == null) {
            Logger.d("通知種別が定義外のもの。type = " + customKeyType);
            continue;
          }

          //1.通知種別と日付による削除
          final RemoteNotificationEnum.SystemType systemType = RemoteNotificationEnum.getSystemType(remoteNotificationEnum);
          long intervalDurationMillis = 0;
          boolean isPassed = false;  //一定時間経過後か
          boolean isAvailable = false; //通知設定でカテゴリが表示対象か

          if (systemType != null) {
            switch (systemType) {
              case PNR_IRREGULAR:
                // 31,536,000,000 ms, i.e. 365 days after sending.
                intervalDurationMillis  = 31536000000L;
                isPassed = sendDateLong + intervalDurationMillis < now;
                Logger.d("【通知削除処理】: 系統=PNRイレギュラー : 一定時間経過" + (isPassed ? "後" : "前") + " : sendDateLong=" + sendDateLong + " + intervalDurationMillis=" + intervalDurationMillis + " < now=" + now);
                break;
              case FIDS_IRREGULAR:
                // 604,800,000 ms, i.e. 7 days after sending.
                intervalDurationMillis = 604800000L;
                isPassed = sendDateLong + intervalDurationMillis < now;
                Logger.d("【通知削除処理】: 系統=FIDSイレギュラー : 一定時間経過" + (isPassed ? "後" : "前") +
                    ": sendDateLong=" + sendDateLong + " + intervalDurationMillis=" + intervalDurationMillis + " < now=" + now);
                break;
              case GUIDANCE:
                // Guidance messages count as expired at once, so each pruning pass deletes them.
                intervalDurationMillis = 0;
                isPassed = true;
                Logger.d("【通知削除処理】: 系統=ご案内" + " : 一定時間経過後" + " : sendDateLong=" + sendDateLong + " + intervalDurationMillis=" +
                    intervalDurationMillis + " < now=" + now);
                break;
              case PROMOTION:
                // The default is 2,592,000,000 ms (30 days), used when the master list has no
                // matching hours entry.
                long deleteTimessMillis = getPromotionNotificationDeleteTime(MainRepository.getInstance().getPromotionNotificationDeleteTimesList(), remoteNotificationEnum, 2592000000L);
                isPassed = sendDateLong + deleteTimessMillis < now;
                Logger.d("【通知削除処理】: 系統=プロモーションの通知 : 削除閾値取得 : intervalDurationMillis=" +
                    deleteTimessMillis + " + type= " + customKeyType);
                Logger.d("【通知削除処理】: 系統=プロモーションの通知 : 一定時間経過後" + " : sendDateLong=" + sendDateLong + " + intervalDurationMillis=" +
                    intervalDurationMillis + " < now=" + now);
                break;
              default:
                throw new ImplementationException("不明な通知設定系統. systemType=" + systemType);
            }
          }

          // A message not yet expired is still deleted when its category's setting is OFF. If
          // systemType is null, isPassed stays false and this setting check alone decides.
          if (!isPassed) {
            // 2.通知カテゴリによる削除
            // 通知設定・・・ON：表示、OFF：表示しない
            switch (category) {
              case DELAY_CANCEL:
                //遅延・欠航等の通知
                isAvailable = isAvailable_delayCancel;
                Logger.d("【通知削除処理】: カテゴリ=遅延・欠航等の通知 : 設定=" + (isAvailable ? "ON" : "OFF"));
                break;

              case BOARDING:
                //搭乗案内に関する通知
                isAvailable = isAvailable_boarding;
                Logger.d("【通知削除処理】: カテゴリ=搭乗案内に関する通知 : 設定=" + (isAvailable ? "ON" : "OFF"));
                break;

              case PROMOTION:
                //プロモーションの通知
                isAvailable = isAvailable_promotion;
                Logger.d("【通知削除処理】: カテゴリ=プロモーションの通知 : 設定=" + (isAvailable ? "ON" : "OFF"));
                break;
              default:
                throw new ImplementationException("不明な通知設定カテゴリ. category=" + category);
            }
          }

          // Deletion is handed to MainRepository.sendDeleteNotification rather than called on the
          // inbox manager directly.
          if (isPassed || !isAvailable) {
            //削除
            MainRepository.getInstance().sendDeleteNotification(id);
          }
        }
    }

    /**
     * 航空会社コードを必要に応じて3レターから2レターに変換し、4桁にゼロ埋めした便名と連結する。
     * @param carrCd 航空会社コード
     * @param fltNbr 便名
     * @param hasBeforeRM trueの場合は変換しない
     * @param hasAfterSM trueかつhasBeforeRMがfalseの場合に変換する
     * @return 航空会社コード＋便名。航空会社コードが空または変換できない場合は空文字
     */
    private String convert3letterTo2letter(String carrCd, String fltNbr, boolean hasBeforeRM, boolean hasAfterSM) {
      // Pads the flight number before any check, e.g. "12" becomes "0012". The return value always
      // ends in the padded number unless the carrier is empty.
      fltNbr = Util.leftPad(fltNbr, 4, '0');
      if (StringUtils.isEmpty(carrCd)) {
        return "";
      }

      // Converts only when hasAfterSM is true. Two-letter codes pass through, "JAL" becomes "JL"
      // and "RAC" or "JTA" become "NU", so ("JAL", "12") gives "JL0012". Any other three-letter
      // code yields "", which then sits in the lookup key and will not match.
      if (!hasBeforeRM && hasAfterSM) {
        if (carrCd.length() == 2) {
          return carrCd + fltNbr;
        } else if (carrCd.equals("JAL")) {
          return "JL" + fltNbr;
        } else if (carrCd.equals("RAC") || carrCd.equals("JTA")) {
          return "NU" + fltNbr;
        }
        return "";
      }
      // Without the conversion condition the code is used as given, e.g. ("JAL", "12") gives
      // "JAL0012".
      return carrCd + fltNbr;
    }

    /**
     * 通知設定ができるかを返す（通知設定アプリを基準に）
     * @param category カテゴリ
     * @param context context
     * @return true:通知設定対象、false:通知設定対象外
     */
    private boolean isAvailableNoticeSetting(RemoteNotificationEnum.Category category, Context context ) {
        boolean ret = true;

        final InputNotificationSetting inputNotificationSetting = Persistence.getInstance().getInputNotificationSetting();

        //AndroidOS8.0以上はOSの通知設定からチャネルの設定を取得する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Logger.d("OSの通知設定を読み込み。");

            // From API 26 the user's per-channel setting decides: a channel with importance
            // IMPORTANCE_NONE counts as OFF. Any other importance leaves the default true.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final String channelId101 = context.getString(R.string.channel_id_flight_info_1);
            final String channelId102 = context.getString(R.string.channel_id_boarding_info_1);
            final String channelId201 = context.getString(R.string.channel_id_promotion_info_2);

            NotificationChannel notificationChannel101 = notificationManager.getNotificationChannel(channelId101);
            NotificationChannel notificationChannel102 = notificationManager.getNotificationChannel(channelId102);
            NotificationChannel notificationChannel201 = notificationManager.getNotificationChannel(channelId201);

            switch (category) {
                case DELAY_CANCEL:
                    //遅延・欠航等の通知
                    //chanelId_flight_info_1　重要度確認（importanceがNONE→通知設定をOFF）
                    if (notificationChannel101.getImportance() ==  NotificationManager.IMPORTANCE_NONE) {
                        ret =  false;
                    }
                    break;

                // default is grouped with BOARDING, so any category other than the three listed
                // reads the boarding channel.
                case BOARDING:
                default:
                    //搭乗案内に関する通知
                    //chanelId_boarding_info_1　重要度確認（importanceがNONE→通知設定をOFF）
                    if (notificationChannel102.getImportance() ==  NotificationManager.IMPORTANCE_NONE) {
                        ret =  false;
                    }
                    break;

                case PROMOTION:
                    //プロモーションの通知
                    //chanelId_promotion_info_2　重要度確認（importanceがNONE→通知設定をOFF）
                    if (notificationChannel201.getImportance() ==  NotificationManager.IMPORTANCE_NONE) {
                        ret =  false;
                    }
                    break;
            }

            //AndroidOS7.1以下はアプリの通知設定を使用する。
        } else {

            Logger.d("アプリの通知設定を読み込み。");

            // On older OS versions the saved app settings decide. Each setting falls back to true
            // through getOr(true) when it has no value.
            Objects.requireNonNull(inputNotificationSetting.useNotificationOfIrregulars);
            Objects.requireNonNull(inputNotificationSetting.useNotificationOfBoardingAnnouncements);
            Objects.requireNonNull(inputNotificationSetting.useNotificationOfPromotions);
            switch (category) {
                case DELAY_CANCEL:
                    //遅延・欠航等の通知
                    ret = inputNotificationSetting.useNotificationOfIrregulars.getOr(true);
                    break;

                // As in the channel branch, any unlisted category reads the boarding setting.
                case BOARDING:
                default:
                    //搭乗案内に関する通知
                    ret = inputNotificationSetting.useNotificationOfBoardingAnnouncements.getOr(true);
                    break;

                case PROMOTION:
                    //プロモーションの通知
                    ret = inputNotificationSetting.useNotificationOfPromotions.getOr(true);
                    break;
            }
        }
        return ret;
    }
}
