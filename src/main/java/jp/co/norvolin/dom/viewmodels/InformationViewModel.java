package jp.co.norvolin.dom.viewmodels;

import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.inputs.InputMessageBox;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.NotificationListVo;

/**
 * Exposes the update and existence flags for notices and notifications, and builds the
 * notification list from the current member, guest and masters.
 */
public class InformationViewModel extends BaseMainJpViewModel {

    // -------------------------------------------------------------------------
    // モデル・状態
    // -------------------------------------------------------------------------

    private LiveData<ViewModelData> liveData;

    // -------------------------------------------------------------------------
    // フィールド
    // -------------------------------------------------------------------------

    public LiveData<Boolean> mIsNotificationUpdatedLiveData;
    /**
     * All four flags are null until ensureParentViewModels runs. They can also carry null when the
     * stored Val is unset.
     */
    public LiveData<Boolean> mIsInformationUpdatedLiveData;
    public LiveData<Boolean> mIsNotificationExistsLiveData;
    public LiveData<Boolean> mIsUnReadNotificationExistsLiveData;

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // -------------------------------------------------------------------------
        // LiveData準備｜根っこ
        // -------------------------------------------------------------------------
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        // -------------------------------------------------------------------------
        // LiveData準備｜データソース
        // -------------------------------------------------------------------------

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // 前回ＬｉｖｅＤａｔａのキャッシュ
            final ComparableDataStore<InputMessageBox> inputMessageBoxStore = ComparableDataStore.objectEqual();
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Guest> guestStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> masterStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {

                if (sources == null) return;

                // -------------------------------------------------------------------------
                // 変化判定・変換処理（重複して発火する可能性のあるものはここで判定して変換しない）
                // -------------------------------------------------------------------------
                boolean isStoredChanged = false;
                // Uses |= so every store is updated, even after an earlier one reports a change.
                isStoredChanged |= inputMessageBoxStore.compareAndSet(sources.inputs.inputMessageBox);
                isStoredChanged |= memberStore.compareAndSet(sources.member);
                isStoredChanged |= guestStore.compareAndSet(sources.guest);
                isStoredChanged |= masterStore.compareAndSet(sources.masters);

                // No emission when none of the four inputs changed.
                if (!isStoredChanged) return;

                // -------------------------------------------------------------------------
                // 変換処理準備
                // -------------------------------------------------------------------------
                Member member = memberStore.get();
                Guest guest = guestStore.get();
                Masters master = masterStore.get();
                // The message-box input is required. Its absence throws NullPointerException.
                InputMessageBox inputMessageBox = Objects.requireNonNull(inputMessageBoxStore.get());

                // Argument order matters: isNoticeUpdated feeds isInformationUpdated, and
                // isNotificationUpdated feeds isNotificationUpdated. Any unset Val becomes null.
                liveData.setValue(new ViewModelData(
                        Val.getOrNull(inputMessageBox.isNoticeUpdated),
                        Val.getOrNull(inputMessageBox.isNotificationUpdated),
                        Val.getOrNull(inputMessageBox.isNotificationExists),
                        Val.getOrNull(inputMessageBox.isUnReadNotificationExists),
                        member,
                        guest,
                        master
                ));

            }

        });

        mIsNotificationUpdatedLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData data) {
                return data.isNotificationUpdated;
            }
        });

        mIsInformationUpdatedLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData data) {
                return data.isInformationUpdated;
            }
        });

        mIsNotificationExistsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData data) {
                return data.isNotificationExists;
            }
        });

        mIsUnReadNotificationExistsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData data) {
                return data.isUnReadNotificationExists;
            }
        });

    }

    // -------------------------------------------------------------------------
    // イベントリスナ用
    // -------------------------------------------------------------------------
    public static class ViewModelData {

        Boolean isInformationUpdated;
        Boolean isNotificationUpdated;
        Boolean isNotificationExists;
        Boolean isUnReadNotificationExists;
        public final Member member;
        public final Guest guest;
        public final Masters master;

        public ViewModelData(Boolean isInformationUpdated, Boolean isNotificationUpdated, Boolean isNotificationExists, Boolean isUnReadNotificationExists, Member member, Guest guest, Masters master) {
            this.isInformationUpdated = isInformationUpdated;
            this.isNotificationUpdated = isNotificationUpdated;
            this.isNotificationExists = isNotificationExists;
            this.isUnReadNotificationExists = isUnReadNotificationExists;
            this.member = member;
            this.guest = guest;
            this.master = master;
        }
    }

    /**
     * Returns null before the first ViewModelData. Member and guest are passed as stored, either
     * may be null. rmDateList is null when masters are absent.
     */
    public NotificationListVo getNotificationList(Context context) {

        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) return null;

        Map rmDateList = null;

        Member member = viewModelData.member;
        Guest guest = viewModelData.guest;
        Masters master = viewModelData.master;
        rmDateList = master != null ? master.rmDateList : null;

        return MainRepository.getInstance().getRemoteNotificationListVo(member, guest, rmDateList, context);

    }

    /**
     * Clears the important-notice update mark. It does nothing before data exists or when the flag
     * is false.
     */
    public void deleteNoticeUpdateMarkIfNeeded() {
        // -------------------------------------------------------------------------
        // 状態を取得
        // -------------------------------------------------------------------------
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) return;

        if (!viewModelData.isInformationUpdated) return;
        // -------------------------------------------------------------------------
        // 赤ポチを消す
        // -------------------------------------------------------------------------
        Logger.d("重要なお知らせ-赤ポチを消すよう更新");

        // Only the second argument is set, to false. All other message-box fields are passed as
        // null.
        InputMessageBox input = InputMessageBox.createForSave(
                null,
                Val.of(false),
                null,
                null,
                null,
                null,
                null
        );
        MainRepository.getInstance().saveInputs(input);
    }

    /**
     * Clears the notification-list update mark. It does nothing before data exists or when the
     * flag is false.
     */
    public void deleteNotificationUpdateMarkIfNeeded() {
        // -------------------------------------------------------------------------
        // 状態を取得
        // -------------------------------------------------------------------------
        ViewModelData viewModelData = liveData.getValue();
        if (viewModelData == null) return;

        if (!viewModelData.isNotificationUpdated) return;

        // -------------------------------------------------------------------------
        // 赤ポチを消す
        // -------------------------------------------------------------------------
        Logger.d("通知一覧-赤ポチを消すよう更新");

        // The last-updated persistence is written before the message-box input is saved; both
        // writes happen on this path.
        Persistence.getInstance().saveInputLastUpdated(Val.of(false));

        // Only the third argument is set, to false. All other message-box fields are passed as
        // null.
        InputMessageBox input = InputMessageBox.createForSave(
                null,
                null,
                Val.of(false),
                null,
                null,
                null,
                null
        );
        MainRepository.getInstance().saveInputs(input);
    }

}
