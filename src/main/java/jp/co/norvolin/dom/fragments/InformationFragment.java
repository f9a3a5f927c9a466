/*
 * Drives the information screen from two view models: the owned InformationViewModel supplies the
 * notification flags, and a fragment-scoped JalInformationViewModel supplies the notice list.
 * onCreate obtains both view models, and onViewCreated wires the app bar, the pull-to-refresh
 * notice list, the tabs and the LiveData observers. showTab switches between the notice list and a
 * child container and clears the update mark of whichever tab is visible. It relies on mNoticeView
 * and mContainerView already being set. The all-read and all-delete actions run in two steps: a
 * confirmation dialog first, then onMessageDialogPositiveButtonClick, which uses the request code
 * to choose which repository call to make.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.InformationEnum;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.JalImportantInformationInfo;
import jp.co.norvolin.dom.utils.JalInformationInfo;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsViewController;
import jp.co.norvolin.dom.viewcontrollers.RecyclerJalInformationViewController;
import jp.co.norvolin.dom.viewmodels.InformationViewModel;
import jp.co.norvolin.dom.viewmodels.JalInformationViewModel;
import jp.co.norvolin.dom.vos.NotificationListVo;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Information screen (EXTRA_JALINFORMATION). Tabs: operation notifications, notices from the airline
 * (information masters) and promotions. The tab shown first comes from the InformationEnum argument.
 * A tab carries a mark while it has updates; opening the tab clears the mark. The app bar marks all
 * notifications as read or deletes them all, after confirmation.
 */
public class InformationFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<InformationViewModel>,
        MessageDialogFragment.Listener {

    /**
     * Holds the identifier of an InformationEnum. createArgs stores null here when it is given no
     * enum.
     */
    private static final String ARG_KEY_INFORMATION = "ARG_KEY_INFORMATION";
    /**
     * Holds the selected tab's name. On recreation it takes precedence over the argument.
     */
    private static final String SAVE_KEY_TAB = "SAVE_KEY_TAB";
    /**
     * These request codes are carried by the confirmation dialogs and tell the positive-button
     * callback which action to perform.
     */
    private static final int REQUEST_CODE_ALL_READ = 1;
    private static final int REQUEST_CODE_ALL_DELETE = 2;

    /**
     * Obtained from getViewModel through the ViewModelOwner interface. It supplies the existence
     * and update flags for notifications and the notification list.
     */
    private InformationViewModel mViewModel;
    /**
     * Drives the notice list shown on this screen's own notice tab.
     */
    private JalInformationViewModel mInformationViewModel;
    private ItemTabsViewController mTabs;
    private AppbarViewController mAppbar;
    private View mNoticeView;
    private View mContainerView;

    public static Bundle createArgs(InformationEnum information) {
        final Bundle args = new Bundle();
        args.putString(ARG_KEY_INFORMATION, information == null ? null : information.identifier);
        return args;
    }

    public static InformationFragment newInstance(Bundle args) {
        final InformationFragment f = new InformationFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Tells the view model manager which class getViewModel must return for this fragment.
     */
    @Override
    public Class<InformationViewModel> getOwnedViewModelClass() {
        return InformationViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = getViewModel();
        // This view model is scoped to this fragment. Its parent view models are set up only when
        // shouldEnsure requests it.
        mInformationViewModel = new ViewModelProvider(this).get(JalInformationViewModel.class);
        if (mInformationViewModel.shouldEnsure()) {
            mInformationViewModel.ensureParentViewModels(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_information, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The three listeners follow the app bar's order: back, delete all, then read all. Each
        // one is ignored while beginUiBlockingAction returns true.
        mAppbar = AppbarViewController.setup(view.findViewById(R.id.appbar), getString(R.string.home_navigation_notice),
                AppbarViewController.Type.BACK_READ_DELETE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        requireActivity().onBackPressed();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        // Because the dialog is shown in the child fragment manager and this class
                        // implements its Listener, a confirmation arrives at
                        // onMessageDialogPositiveButtonClick carrying REQUEST_CODE_ALL_DELETE.
                        MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageAllDelete(REQUEST_CODE_ALL_DELETE));
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageAllRead(REQUEST_CODE_ALL_READ));
                    }
                });

        // The notice view is the swipe refresh layout itself, and the container hosts the child
        // fragment for the other tabs. showTab shows exactly one of the two.
        mNoticeView = view.findViewById(R.id.swipeRefreshLayout);
        mContainerView = view.findViewById(R.id.container);

        /* お知らせ (information masters) */
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes both the notice master file and the push notifications. The
                // spinner is switched off only by the RefreshOperationState observer.
                mInformationViewModel.updateNoticeMasterFile();
                mInformationViewModel.onPushNotificationRefresh(getContext());
            }
        });
        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final RecyclerJalInformationViewController informationViewController = RecyclerJalInformationViewController.setup(recyclerView, new RecyclerJalInformationViewController.Listener() {
            @Override
            public void onItemClick(JalInformationInfo info) {
                if (beginUiBlockingAction()) {
                    return;
                }
                // The read identifier is saved before navigating, so the item shows as read when
                // the list is rebuilt.
                mInformationViewModel.onReadIdentifiersSave(info.identifier);
                tryChangeScreenUrl(info.url);
            }

            @Override
            public void onImportantItemClick(JalImportantInformationInfo info) {
                if (beginUiBlockingAction()) {
                    return;
                }
                // Important items navigate through web params built by getReferer, and no read
                // identifier is saved for them.
                tryChangeScreenWebParams(mInformationViewModel.getReferer(info));
            }
        });
        mInformationViewModel.getListViewObjectLiveData().observe(getViewLifecycleOwner(), new Observer<JalInformationViewModel.ListData>() {
            @Override
            public void onChanged(JalInformationViewModel.ListData listData) {
                // Null list data is ignored, so the list keeps its previous contents.
                if (listData == null) {
                    return;
                }
                informationViewController.set(listData.viewObjectProvider, listData.importantViewObjectProvider,
                        listData.readIdentifiers, listData.marketCode, listData.languageCode);
                // The notices now on screen count as seen.
                mInformationViewModel.putNoticeInfo(listData);
            }
        });
        mInformationViewModel.getRefreshOperationStateLiveData().observe(getViewLifecycleOwner(), new Observer<JalInformationViewModel.RefreshOperationState>() {
            @Override
            public void onChanged(JalInformationViewModel.RefreshOperationState state) {
                // The spinner shows only in the LOADING state; every other state, including null,
                // hides it.
                swipeRefreshLayout.setRefreshing(state == JalInformationViewModel.RefreshOperationState.LOADING);
            }
        });

        /* Tabs */
        mTabs = ItemTabsViewController.setup(view.findViewById(R.id.tabs), ItemTabsViewController.Type.INFORMATION, new ItemTabsViewController.Listener() {
            @Override
            public void onTabChange(ItemTabsViewController.Tab tab) {
                showTab(tab);
            }
        });
        // A saved tab name, present only after recreation, wins over the argument that chose the
        // first tab.
        final String savedTab = savedInstanceState == null ? null : savedInstanceState.getString(SAVE_KEY_TAB);
        if (savedTab != null) {
            mTabs.setTab(savedTab, true);
        } else {
            mTabs.setTab(toTab(InformationEnum.findInformationEnum(requireArguments().getString(ARG_KEY_INFORMATION))), true);
        }
        // This explicitly applies the initially selected tab. showTab does not replace a child
        // fragment that is already present for the same tab.
        showTab(mTabs.getSelectedTab());

        // Delete all needs a notification; read all needs an unread one.
        final Observer<Boolean> appbarButtonsObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ignored) {
                // One observer serves both LiveData sources and reads both current values, so a
                // change to either one recomputes both buttons. For example, exists true and
                // unread false enables delete all but disables read all. A missing value counts as
                // false.
                final boolean exists = BooleanUtils.isTrue(mViewModel.mIsNotificationExistsLiveData.getValue());
                mAppbar.setActivate(exists);
                mAppbar.setRightMiddleActivate(exists && BooleanUtils.isTrue(mViewModel.mIsUnReadNotificationExistsLiveData.getValue()));
            }
        };
        mViewModel.mIsNotificationExistsLiveData.observe(getViewLifecycleOwner(), appbarButtonsObserver);
        mViewModel.mIsUnReadNotificationExistsLiveData.observe(getViewLifecycleOwner(), appbarButtonsObserver);

        mViewModel.mIsInformationUpdatedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUpdated) {
                // The mark follows the flag. If this tab is the one on screen, the mark is cleared
                // at once because it has been seen.
                mTabs.setTabImage(ItemTabsViewController.Tab.IMPORTANT_NOTICE, BooleanUtils.isTrue(isUpdated));
                clearUpdateMarkOfShownTab();
            }
        });
        mViewModel.mIsNotificationUpdatedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUpdated) {
                mTabs.setTabImage(ItemTabsViewController.Tab.NOTIFICATION_NAVIGATION, BooleanUtils.isTrue(isUpdated));
                clearUpdateMarkOfShownTab();
            }
        });
    }

    /**
     * The tab on screen has been seen, so its update mark is cleared if it is set.
     */
    private void clearUpdateMarkOfShownTab() {
        // Only the selected tab is considered, and the view model is called only while that tab's
        // flag is true. The promotion tab has no mark to clear.
        final ItemTabsViewController.Tab tab = mTabs.getSelectedTab();
        if (tab == ItemTabsViewController.Tab.IMPORTANT_NOTICE
                && BooleanUtils.isTrue(mViewModel.mIsInformationUpdatedLiveData.getValue())) {
            mViewModel.deleteNoticeUpdateMarkIfNeeded();
        } else if (tab == ItemTabsViewController.Tab.NOTIFICATION_NAVIGATION
                && BooleanUtils.isTrue(mViewModel.mIsNotificationUpdatedLiveData.getValue())) {
            mViewModel.deleteNotificationUpdateMarkIfNeeded();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // mTabs is still null when the view was never created, and then no tab is saved.
        if (mTabs != null) {
            outState.putString(SAVE_KEY_TAB, mTabs.getSelectedTabName());
        }
    }

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment dialog, int requestCode, @Nullable Bundle extra) {
        // The list is read at the moment of confirmation. When it is null, neither request is
        // sent.
        final NotificationListVo notifications = mViewModel.getNotificationList(requireContext());
        if (notifications == null) {
            return;
        }
        // Any other request code is ignored.
        switch (requestCode) {
            case REQUEST_CODE_ALL_READ:
                MainRepository.getInstance().sendAllReadNotification(notifications);
                break;
            case REQUEST_CODE_ALL_DELETE:
                MainRepository.getInstance().sendAllDeleteNotification(notifications);
                break;
        }
    }

    /**
     * Dismissing the confirmation needs no action.
     */
    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment dialog, int requestCode, @Nullable Bundle extra) {
    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment dialog, int requestCode, @Nullable Bundle extra) {
    }

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment dialog, int requestCode, @Nullable Bundle extra, String label) {
    }

    /**
     * NOTICE maps to IMPORTANT_NOTICE and PROMOTION to PROMOTION. Every other value falls through
     * to NOTIFICATION_NAVIGATION.
     */
    private static ItemTabsViewController.Tab toTab(InformationEnum information) {
        switch (information) {
            case NOTICE:
                return ItemTabsViewController.Tab.IMPORTANT_NOTICE;
            case PROMOTION:
                return ItemTabsViewController.Tab.PROMOTION;
            default:
                return ItemTabsViewController.Tab.NOTIFICATION_NAVIGATION;
        }
    }

    /**
     * The notice tab shows the list of this screen; the other two host a NotificationInformationFragment.
     */
    private void showTab(ItemTabsViewController.Tab tab) {
        // The notice list and the container are shown exclusively: one becomes VISIBLE and the
        // other GONE.
        final boolean isNotice = tab == ItemTabsViewController.Tab.IMPORTANT_NOTICE;
        mNoticeView.setVisibility(isNotice ? View.VISIBLE : View.GONE);
        mContainerView.setVisibility(isNotice ? View.GONE : View.VISIBLE);
        // Clearing the mark is skipped while mTabs is still unassigned.
        if (mTabs != null) {
            clearUpdateMarkOfShownTab();
        }
        if (isNotice) {
            return;
        }
        // For example, the PROMOTION tab maps to InformationEnum.PROMOTION and
        // NOTIFICATION_NAVIGATION maps to NOTIFICATION.
        final InformationEnum information = tab == ItemTabsViewController.Tab.PROMOTION ? InformationEnum.PROMOTION : InformationEnum.NOTIFICATION;
        final Fragment current = getChildFragmentManager().findFragmentById(R.id.container);
        // The child fragment is tagged with the enum's name. Selecting the tab it already serves
        // keeps the existing fragment instead of rebuilding it.
        if (current != null && information.name().equals(current.getTag())) {
            return;
        }
        // The kind is passed through a static setter rather than arguments, so it is set before
        // the new fragment is created and committed.
        NotificationInformationFragment.setInformationEnum(information);
        // commitNow runs synchronously, so the next call to showTab finds the new fragment and its
        // tag through findFragmentById.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, NotificationInformationFragment.newInstance(), information.name())
                .commitNow();
    }
}
