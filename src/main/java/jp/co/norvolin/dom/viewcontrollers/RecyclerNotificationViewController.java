/*
 * Builds and shows a notification list in a RecyclerView. The constructor sets up the adapter,
 * layout manager, item animator and three view-holder factories, then asks for a first build.
 * set() replaces the source list and asks for another build. Each build goes through
 * DataSetCreator, a UiWorker, which filters notifications by InformationEnum and picks the read or
 * unread factory for each one, or returns a single no-items row. The shared listener applies a
 * result only if the source list is still the one the build was started with.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.NotificationItemVhFactory;
import jp.co.norvolin.dom.adapters.NotificationNoItemsVhFactory;
import jp.co.norvolin.dom.adapters.NotificationReadedItemVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.enums.InformationEnum;
import jp.co.norvolin.dom.enums.RemoteNotificationEnum;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.NotificationItemViewObject;
import jp.co.norvolin.dom.vos.NotificationListVo;
import jp.co.norvolin.dom.vos.NotificationVo;

public class RecyclerNotificationViewController {
    private final Context context;
    private final RecyclerXAdapter adapter;
    private final DataSetCreator dataSetCreator;
    /**
     * Shared by every refresh. It compares the finished input's list by reference with the current
     * field, so a build started for a list that set() has since replaced is dropped rather than
     * shown.
     */
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;
    private final InformationEnum informationEnum;
    /**
     * Source of rows. Null means the no-items row is shown. It is compared by identity in set()
     * and in the work listener.
     */
    @Nullable
    private NotificationListVo viewObjectProvider;

    private RecyclerNotificationViewController(@NonNull final RecyclerView view,
                                               InformationEnum ie, @NonNull final Listener listener) {
        this.context = view.getContext();
        this.informationEnum = ie;
        this.adapter = new RecyclerXAdapter();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        // The unread and read factories both pass clicks to the same caller listener, so the
        // caller cannot tell which kind of row was tapped.
        final NotificationItemVhFactory itemFactory = NotificationItemVhFactory.create(ie, new NotificationItemVhFactory.Listener() {
            @Override
            public void onItemClick(NotificationVo vo) {
                listener.onItemClick(vo);
            }
        });

        final NotificationReadedItemVhFactory itemReadedFactory = NotificationReadedItemVhFactory.create(ie, new NotificationReadedItemVhFactory.Listener() {
            @Override
            public void onItemClick(NotificationVo vo) {
                listener.onItemClick(vo);
            }
        });

        final NotificationNoItemsVhFactory noItemsFactory = NotificationNoItemsVhFactory.create();

        this.dataSetCreator = new DataSetCreator(itemFactory, itemReadedFactory, noItemsFactory, ie);

        this.dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(DataSetCreatorInput input, DataSetCreatorResult result) {
                // 古い入力に対する結果は破棄する
                if (viewObjectProvider != input.viewObjectProvider) {
                    return;
                }
                adapter.set(result.dataSet);
            }
        };
        view.setAdapter(this.adapter);
        view.setLayoutManager(layoutManager);
        view.setItemAnimator(itemAnimator);

        // This must run last, because refreshViews() uses dataSetCreator and
        // dataSetCreatorListener, and both are assigned only above.
        this.refreshViews();
    }

    /**
     * The only way to build an instance, since the constructor is private.
     */
    public static RecyclerNotificationViewController setup(@NonNull final RecyclerView view, InformationEnum ie, @NonNull final Listener listener) {
        return new RecyclerNotificationViewController(view, ie, listener);
    }

    public void set(@Nullable NotificationListVo viewObjectProvider) {
        // This is a reference check. Passing the same list object again, even after its contents
        // changed, does not trigger a rebuild.
        if (this.viewObjectProvider == viewObjectProvider) {
            return;
        }
        this.viewObjectProvider = viewObjectProvider;

        this.refreshViews();
    }

    private void refreshViews() {
        // Each refresh wraps the current list in a new input, so the listener can later tell which
        // list the result was built from.
        this.dataSetCreator.work(new DataSetCreatorInput(this.viewObjectProvider), this.dataSetCreatorListener);
    }

    /**
     * Turns the current input into a RecyclerXDataSet. It uses the unread, read and no-items
     * factories plus the tab kind given at construction.
     */
    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {
        private final NotificationItemVhFactory itemVhFactory;
        private final NotificationReadedItemVhFactory readedItemVhFactory;
        private final NotificationNoItemsVhFactory noItemVhFactory;
        private final InformationEnum informationEnum;

        private DataSetCreator(
                @NonNull NotificationItemVhFactory itemVhFactory,
                @NonNull NotificationReadedItemVhFactory readedItemVhFactory,
                @NonNull NotificationNoItemsVhFactory noItemVhFactory,
                @NonNull InformationEnum ie) {

            this.itemVhFactory = itemVhFactory;
            this.readedItemVhFactory = readedItemVhFactory;
            this.noItemVhFactory = noItemVhFactory;
            this.informationEnum = ie;
        }

        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
            // A null list gives a null array, which is treated below the same way as an empty one.
            final NotificationVo[] notifications = input.viewObjectProvider == null ? null : input.viewObjectProvider.getAvailable();

            RecyclerXDataSet.Builder b = new RecyclerXDataSet.Builder();

            // This stays true for every kind except PROMOTION, so only promotions depend on the
            // device notification settings.
            boolean isEnable = true;
            // The kind is matched by its enum name as a string, here and in the loop below.
            if (informationEnum.name().equals("PROMOTION")) {
                boolean isSystemEnabled = false;
                boolean isPromotionEnabled = false;
                Context context = App.getInstance().getApplicationContext();
                // On O and later, the promotion switch is the importance of the channel whose id
                // comes from a string resource. IMPORTANCE_NONE means the user turned that channel
                // off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android8以上の場合
                    Logger.d("通知設定取得 : Android8以上");
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    isSystemEnabled = manager.areNotificationsEnabled();
                    //チャネルの取得
                    NotificationChannel channelPromotion = manager.getNotificationChannel(context.getString(R.string.channel_id_promotion_info_2));
                    //チャネルのOFF判定
                    isPromotionEnabled = channelPromotion.getImportance() != NotificationManager.IMPORTANCE_NONE;
                } else {
                    Logger.d("通知設定取得 : Android7以下");
                    NotificationManagerCompat managerCompat = NotificationManagerCompat.from(App.getInstance());
                    isSystemEnabled = managerCompat.areNotificationsEnabled();
                    // Before O there are no channels, so the app's own stored promotion setting is
                    // read instead, with true given as the fallback.
                    isPromotionEnabled = Persistence.getInstance().getInputs().inputNotificationSetting.useNotificationOfPromotions.getOr(true);
                }

                // Notifications must be enabled both app-wide and for promotions. For example,
                // system on with promotions off gives false.
                isEnable = isSystemEnabled && isPromotionEnabled;
                if (!isEnable || notifications == null || notifications.length == 0) {
                    // A single placeholder row is keyed by the factory's class name and has no
                    // view object. For PROMOTION it also appears when notifications exist but are
                    // switched off.
                    b.add(this.noItemVhFactory, this.noItemVhFactory.getClass().getName(), null);
                    return new DataSetCreatorResult(b.build());
                }
            } else {
                if (notifications == null || notifications.length == 0) {
                    b.add(this.noItemVhFactory, this.noItemVhFactory.getClass().getName(), null);
                    return new DataSetCreatorResult(b.build());
                }
            }

            // Each notification is first filtered by kind. Any InformationEnum other than
            // NOTIFICATION or PROMOTION keeps every notification.
            for (NotificationVo vo : notifications) {
                // The notification's type string is mapped to a RemoteNotificationEnum, and the
                // switch statements below act on that value.
                final RemoteNotificationEnum remoteNotificationEnum = RemoteNotificationEnum.findEnum(vo.type);
                if (this.informationEnum.name().equals("NOTIFICATION")) {
                    // GENERAL001〜GENERAL004以外を対象とする
                    switch (remoteNotificationEnum) {
                        case GENERAL001:
                        case GENERAL002:
                        case GENERAL003:
                        case GENERAL004:
                            continue;
                    }
                } else if (this.informationEnum.name().equals("PROMOTION")) {
                    // GENERAL001〜GENERAL004のみを対象とする
                    switch (remoteNotificationEnum) {
                        case GENERAL001:
                        case GENERAL002:
                        case GENERAL003:
                        case GENERAL004:
                            break;
                        default:
                            continue;
                    }
                    // これ以降、配信日時が3日以内のものを対象とする
                    long nowUtc = System.currentTimeMillis();
                    // 1000*60*60*72 is 259,200,000 ms, which fits in an int. For example, a
                    // notification received at time T stays while now is at most T + 259,200,000
                    // and is skipped after that.
                    long receiveDateUtc = vo.receiveDateUtc + 1000 * 60 * 60 * 72;     // 1000*60*60*72 = 3日
                    if (receiveDateUtc < nowUtc) {
                        continue;
                    }
                }

                // 既読管理対応
                if (vo.isRead) {
                    // 既読のもの
                    b.add(this.readedItemVhFactory, vo.id, NotificationItemViewObject.create(vo));
                } else {
                    // 未読のもの
                    b.add(this.itemVhFactory, vo.id, NotificationItemViewObject.create(vo));
                }
            }

            // All kept notifications appear in list order, keyed by their id.
            return new DataSetCreatorResult(b.build());
        }
    }

    /**
     * Holds the list reference that a build was started with. It travels to onWorkComplete so
     * stale results can be recognized.
     */
    private static class DataSetCreatorInput {
        @Nullable
        final NotificationListVo viewObjectProvider;

        private DataSetCreatorInput(@Nullable NotificationListVo viewObjectProvider) {
            this.viewObjectProvider = viewObjectProvider;
        }
    }

    /**
     * Carries the built data set from the worker back to the listener, which hands it to the
     * adapter.
     */
    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;

        private DataSetCreatorResult(@NonNull RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    /**
     * Implemented by the caller to receive the notification behind a tapped row, whether read or
     * unread.
     */
    public interface Listener {
        void onItemClick(@NonNull NotificationVo vo);
    }

}
