/*
 * Decides whether the home notification button shows its plain or its unread icon. It does this by
 * checking three sources against stored values: available information identifiers against saved
 * notice identifiers, important-notice titles for the view object's market against saved titles,
 * and the notification id list against the persisted last-displayed ids. setViewObject computes
 * the two flags isUpDatedInformation and isUpDatedNotification, then calls refreshViews.
 * refreshViews turns the flags into a Type, saves the flags through Persistence and sets the icon.
 * Once unread is detected, the unread icon is held for five seconds after the latest detection.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.inputs.InputMessageBox;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.utils.JalImportantInformationInfo;
import jp.co.norvolin.dom.utils.JalInformationInfo;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.viewobjects.HomeNotificationViewObject;

/**
 * JALお知らせボタンのコントローラ<BR>
 * [注]
 * <DL>
 * <DD>見た目の見せ分けもここにくるものとする。</DD>
 * </DL>
 */
public class HomeNotificationButtonViewController {
    private final View mView;
    private ImageView mIcon;
    /**
     * True when any available information identifier or important-notice title is missing from the
     * saved preference arrays.
     */
    private boolean isUpDatedInformation;
    /**
     * True when any id in the view object's notification list is missing from the persisted
     * last-displayed id array.
     */
    private boolean isUpDatedNotification;

    /**
     * Each constant carries the drawable that refreshViews puts into mIcon.
     */
    public enum Type {
        NOTIFICATION(R.drawable.common_24px_btn_notification_up),
        // お知らせ新着時
        NOTIFICATION_UNREAD(R.drawable.common_24px_btn_notification_up_unread)
        ;

        final int iconResId;

        Type(int iconResId) {
            this.iconResId = iconResId;
        }
    }

    @Nullable
    private HomeNotificationViewObject mViewObject;
    private Type mType;

    /* お知らせ新着を判定した時刻 */
    private long updatedTimeMillis;

    /**
     * Starts in NOTIFICATION so the icon is plain until the first refresh.
     */
    private HomeNotificationButtonViewController(@NonNull View view, @NonNull View.OnClickListener onClickListener) {
        mView = view;
        mType = Type.NOTIFICATION;

        mIcon = (ImageView) view.findViewById(R.id.subicon_button_icon);
        mIcon.setImageResource(mType.iconResId);

        view.setOnClickListener(onClickListener);
    }

    /**
     * Accepts either an already inflated view or a ViewStub, which is inflated here with the
     * subicon layout before the controller is built.
     */
    static public HomeNotificationButtonViewController setup(@NonNull View view, @NonNull View.OnClickListener onClickListener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_subicon_button);
            // Makes the inflated view keep the stub's id, so later lookups by that id still find
            // it.
            viewStub.setInflatedId(viewStub.getId()); // 生成後のIDを決定
            view = viewStub.inflate();
        }

        return new HomeNotificationButtonViewController(view, onClickListener);
    }

    /**
     * An equal view object returns early, so the flags and the icon are not recomputed and no save
     * happens.
     */
    public void setViewObject(@Nullable HomeNotificationViewObject viewObject) {
        if (Objects.equals(mViewObject, viewObject)) {
            return;
        }
        // Both checks read the new viewObject rather than mViewObject, so the flags reflect the
        // incoming data; a null viewObject makes both checks false.
        isUpDatedInformation = isUpDatedNotice(viewObject) || isUpDatedImportantNotice(viewObject);
        setNotificationId((viewObject != null) ? viewObject.notificationIdList : null);

        mViewObject = viewObject;
        refreshViews();
    }

    /**
     * Example: list ["a","b"] with persisted ["a"] gives true because "b" is new; list ["a"] with
     * persisted ["a","c"] gives false.
     */
    private void setNotificationId(@Nullable List<String> list) {
        if (list == null) {
            isUpDatedNotification = false;
            return;
        }

        InputMessageBox inputMessageBox = Persistence.getInstance().getInputMessageBox();
        // The persisted holder itself must exist; only its stored array may be null.
        Objects.requireNonNull(inputMessageBox.lastDisplayNotificationIdArray);
        String[] lastDisplays = inputMessageBox.lastDisplayNotificationIdArray.get();

        // With nothing shown before, any non-empty list counts as new.
        if (lastDisplays == null) {
            isUpDatedNotification = !list.isEmpty();
            return;
        }

        if (list.isEmpty()) {
            isUpDatedNotification = false;
            return;
        }

        List<String> lastDisplayList = new ArrayList<>(Arrays.asList(lastDisplays));

        for(String id : list) {
            if (lastDisplayList.contains(id)) {
                continue;
            }
            Logger.d("運航の通知リストが更新された");
            isUpDatedNotification = true;
            return;
        }

        isUpDatedNotification = false;
    }

    private boolean isUpDatedNotice(HomeNotificationViewObject viewObject) {
        String[] pref = AppPref.NoticeMasterfiles.getNoticeIdentifiers();
        List<String> list = makeIdentifierList(viewObject);
        return isUpDatedInformation(pref, list);
    }

    /**
     * Collects identifiers of items available at the current time; a null viewObject or a null
     * provider result gives an empty list.
     */
    private List<String> makeIdentifierList(HomeNotificationViewObject viewObject) {
        if (viewObject == null) {
            return Collections.emptyList();
        }
        JalInformationInfo[] informationInfos = viewObject.viewObjectProvider.getAvailables(System.currentTimeMillis());
        ArrayList<String> list = new ArrayList<String>();
        if (informationInfos != null) {
            for (JalInformationInfo info : informationInfos) {
                list.add(info.identifier);
            }
        }
        return list;
    }

    /**
     * Shared by the notice check: null pref means nothing was displayed yet, so any item is new;
     * otherwise the first identifier not in pref makes it true.
     */
    private boolean isUpDatedInformation(String[] pref, List<String> list) {
        if (pref == null) { // 未表示状態
            Logger.d("JALからのお知らせ: 更新" + ((list.isEmpty()) ? "なし" : "あり") + "(未表示)");
            return list.isEmpty() ? false : true;
        }
        if (list.isEmpty()) { // お知らせ0件
            Logger.d("JALからのお知らせ: 更新なし(お知らせ0件)");
            return false;
        }

        Set<String> identifierSet = new HashSet<String>(Arrays.asList(pref));

        for(String id : list) {
            if (identifierSet.contains(id) == true) {
                continue;
            }
            Logger.d("JALからのお知らせ: 更新あり");
            return true;
        }
        Logger.d("JALからのお知らせ: 更新なし");
        return false;
    }

    private boolean isUpDatedImportantNotice(HomeNotificationViewObject viewObject) {
        String[] pref = AppPref.NoticeMasterfiles.getImportantNoticeTitles();

        // Safe to call before the null check because makeTitleList returns null for a null
        // viewObject.
        Map<String, ArrayList<String>> maps = makeTitleList(viewObject);
        if (viewObject == null) {
            return false;
        }
        if (maps == null) {
            return false;
        }
        // The map only ever holds the viewObject's own marketCode key, so this is the titles list
        // when the provider returned an array.
        ArrayList<String> list = maps.get(viewObject.marketCode);

        return isUpDatedImportantInformation(pref, list);
    }

    /**
     * Returns null instead of an empty map when the provider gives null, which
     * isUpDatedImportantNotice treats as no update.
     */
    private Map<String, ArrayList<String>> makeTitleList(HomeNotificationViewObject viewObject) {
        if (viewObject == null) {
            return null;
        }
        JalImportantInformationInfo[] informationInfo = viewObject.importantViewObjectProvider.getAvailables(viewObject.appLanguage, viewObject.marketCode);
        ArrayList<String> list = new ArrayList<String>();
        Map<String, ArrayList<String>> map = new HashMap<>();
        if (informationInfo != null) {
            for (JalImportantInformationInfo importantInformation : informationInfo) {
                list.add(importantInformation.title);
            }
            map.put(viewObject.marketCode, list);
        }
        return map.isEmpty() ? null: map;
    }

    /**
     * Same comparison as isUpDatedInformation, but over titles, and it also accepts a null list as
     * zero items.
     */
    private boolean isUpDatedImportantInformation(String[] pref, ArrayList<String> list) {
        if (pref == null) { // 未表示状態
            Logger.d("JALからの重要なお知らせ: 更新" + ((list == null || list.isEmpty()) ? "なし" : "あり") + "(未表示)");
            return (list == null || list.isEmpty()) ? false : true;
        }
        if (list == null || list.isEmpty()) { // お知らせ0件
            Logger.d("JALからの重要なお知らせ: 更新なし(お知らせ0件)");
            return false;
        }

        Set<String> identifierSet = new HashSet<String>(Arrays.asList(pref));

        for(String id : list) {
            if (identifierSet.contains(id) == true) {
                continue;
            }
            Logger.d("JALからの重要なお知らせ: 更新あり");
            return true;
        }
        Logger.d("JALからの重要なお知らせ: 更新なし");
        return false;
    }

    public void refreshViews() {
        Logger.d("jalNotice isUpDated refresh　" + isUpDatedInformation);
        // Example: unread detected at time T; a refresh at T+3000 with both flags false keeps the
        // unread icon, and one at T+6000 switches back to NOTIFICATION. updatedTimeMillis 0 means
        // unread was never detected.
        if (isUpDatedInformation == true || isUpDatedNotification == true) {
            mType = Type.NOTIFICATION_UNREAD;
            updatedTimeMillis = System.currentTimeMillis();
        } else if (updatedTimeMillis != 0L && updatedTimeMillis + 5000 > System.currentTimeMillis()) {
            // 新着判定から5秒以内は現在の表示を維持する
        } else {
            mType = Type.NOTIFICATION;
        }

        // The flags are saved on every refresh, even when the five-second hold keeps the unread
        // icon.
        InputMessageBox inputMessageBox = InputMessageBox.createForSave(null, Val.of(isUpDatedInformation), Val.of(isUpDatedNotification), null, null, null, null);
        Persistence.getInstance().saveInput(inputMessageBox);

        mIcon.setImageResource(mType.iconResId);
    }
}
