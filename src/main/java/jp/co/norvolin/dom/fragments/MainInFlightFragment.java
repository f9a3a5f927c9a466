/*
 * Hosts the in-flight screens in one container and, through the stack-hierarchy callbacks, decides
 * which child fragment serves each main-screen value. A requested MainScreenEnum is mapped to a
 * ScreenNode, and the node's name becomes the fragment tag. The helper then asks whether to reuse
 * or create the fragment, whether to push a back-stack entry, which entries to pop, and which
 * animation and container to use. Once the view exists, the fragment wires the offline-mode banner
 * and the in-flight shortcut controls to the view model. It then observes three LiveData streams
 * from that view model for the lifetime of the view.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.InFlightEntertainMediaEnum;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.OfflinemodeMessageParam;
import jp.co.norvolin.dom.viewcontrollers.InFlightShortcutViewController;
import jp.co.norvolin.dom.viewcontrollers.OfflinemodeMessageViewController;
import jp.co.norvolin.dom.viewmodels.MainInFlightViewModel;
import jp.co.norvolin.dom.vos.InFlightRemoteControlInfoVo;

public class MainInFlightFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<MainInFlightViewModel>,
                   PresentationHelper.FragmentStackHierarchyManager.StackHierarchicalFragment<MainInFlightFragment.ScreenNode> {

    enum ScreenNode {
        INFLIGHT_ENTERTAINMENT,
        INFLIGHT_MEDIA_DETAIL,
        INFLIGHT_SEARCH;

        /**
         * Linear scan matching the exact constant name, the reverse of getTag. An unknown name, or
         * a null name (equals(null) is false), returns null rather than throwing.
         */
        static ScreenNode findByName(String name) {
            for (ScreenNode elm : values()){
                if (elm.name().equals(name)){
                    return elm;
                }
            }
            return null;
        }
    }

    // 機内エンターテイメント on 機内背景
    //  |
    //   -- 機内エンターテイメントコンテンツ詳細 on 機内背景
    //   |    |
    //   |     -- 検索結果 on 機内背景
    //   |
    //    -- 検索結果 on 機内背景

    @Override
    public ScreenNode toNode(MainScreenEnum mainScreenEnum, Bundle arguments) {
        // Only the three in-flight values are mapped. Any other MainScreenEnum falls through to
        // ImplementationException, so routing a non-in-flight screen to this fragment is a
        // programming error.
        switch (mainScreenEnum){
            case INFLIGHT_ENTERTAINMENT:{
                return ScreenNode.INFLIGHT_ENTERTAINMENT;
            }
            case INFLIGHT_MEDIA_DETAIL:{
                return ScreenNode.INFLIGHT_MEDIA_DETAIL;
            }
            case INFLIGHT_SEARCH:{
                return ScreenNode.INFLIGHT_SEARCH;
            }
        }
        throw new ImplementationException();
    }

    @Override
    public String getTag(ScreenNode screenNode, Bundle arguments) {
        // The tag depends only on the node and ignores the arguments. This lets
        // getPopBackStackNames rebuild tags with null arguments.
        return screenNode.name();
    }

    @Override
    public Fragment instantiateFragmentIfNeeded(ScreenNode screenNode, Bundle arguments, Fragment fragment) {
        // Fragmentを必要なら生成して、アーギュメントを追加して返却
        switch (screenNode){
            // The entertainment root is reused when a fragment already exists under its tag, and
            // only receives the new arguments through updateBundle, so its state survives. The
            // cast assumes this tag only ever holds an InFlightContentsFragment.
            case INFLIGHT_ENTERTAINMENT:{
                if (fragment == null){
                    fragment = InFlightContentsFragment.newInstance(arguments);
                } else {
                    ((InFlightContentsFragment) fragment).updateBundle(arguments);
                }
                return fragment;
            }
            case INFLIGHT_MEDIA_DETAIL:{
                // 既存のFragmentがあっても新しく生成する
                return InFlightContentsMediaDetailFragment.newInstance(arguments);
            }
            case INFLIGHT_SEARCH:{
                // 既存のFragmentがあっても新しく生成する
                return InFlightSearchFragment.newInstance(arguments);
            }
        }
        throw new ImplementationException();
    }

    @Override
    public PresentationHelper.FragmentStackHierarchyManager.CustomAnimation getCustomAnimation(ScreenNode screenNode, Bundle arguments) {
        // Every node uses the same animation, whatever the arguments.
        return PresentationHelper.FragmentStackHierarchyManager.CustomAnimation.BOTTOM_IMPACT;
    }

    @Override
    public boolean shouldAddBackStack(ScreenNode screenNode, Bundle arguments) {
        // Detail and search get a back-stack entry so Back returns to the screen beneath them. The
        // entertainment root is never pushed.
        if (screenNode == ScreenNode.INFLIGHT_SEARCH
                || screenNode == ScreenNode.INFLIGHT_MEDIA_DETAIL){
            return true;
        }
        return false;
    }

    @Override
    public String[] getPopBackStackNames(ScreenNode screenNode, Bundle arguments) {
        // Returning to the root pops both the search and detail entries by tag. For example, root
        // → detail → search → root leaves only the root. Other nodes return null and pop nothing.
        if (screenNode == ScreenNode.INFLIGHT_ENTERTAINMENT){
            // 機内エンターテイメントコンテンツ詳細、検索結果を削除
            String tagInFlightSearch = getTag(ScreenNode.INFLIGHT_SEARCH, null);
            String tagInFlightMediaDetail = getTag(ScreenNode.INFLIGHT_MEDIA_DETAIL, null);
            return new String[]{tagInFlightSearch, tagInFlightMediaDetail};
        }
        return null;
    }

    @Override
    public int getContainerViewId(ScreenNode screenNode, Bundle arguments) {
        // All three nodes share the single container view from fragment_main_inflight.
        return R.id.container;
    }

    @Override
    public String getPopBackStackName(ScreenNode screenNode, Bundle arguments) {
        return null;
    }

    @Override
    public void onChildHierarchyUpdated(ScreenNode screenNode, Bundle arguments) {

    }


    /**
     * The Bundle is empty; nothing shown here reads arguments of this fragment.
     */
    public static MainInFlightFragment newInstance() {
        Bundle bundle = new Bundle();

        MainInFlightFragment fragment = new MainInFlightFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Assigned in onCreate, which runs before onViewCreated, so the listeners and observers below
     * always find it set.
     */
    private MainInFlightViewModel mViewModel;

    public MainInFlightFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved from getOwnedViewModelClass through the ViewModelOwner contract.
        mViewModel = getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_inflight, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Close taps on the banner are passed with their type to the view model. What is shown
        // next comes back through offlinemodeMessageLiveData.
        final OfflinemodeMessageViewController offlinemodeMessageViewController =
                OfflinemodeMessageViewController
                        .setup(
                                view.findViewById(R.id.offlinemodeMessage),
                                new OfflinemodeMessageViewController.Listener() {
                                    @Override
                                    public void onCloseButtonClick(OfflinemodeMessageEnum type) {
                                        mViewModel.onOfflinemodeMessageCloseButtonClick(type);
                                    }
                                });

        final InFlightShortcutViewController inFlightShortcutViewController =
                InFlightShortcutViewController
                        .setup(
                                view.findViewById(R.id.offline_mode_message_shortcut),
                                new InFlightShortcutViewController.Listener() {
                            @Override
                            public void onShortCutClick(InFlightEntertainMediaEnum type) {
                                Logger.d();
                                // A shortcut tap opens the full-screen media control modal as a
                                // child of this fragment, tagged with its class name. The type
                                // argument is not used.
                                ModalFullscreenInFlightMediaControlFragment
                                        .newInstance()
                                        .show(
                                                getChildFragmentManager(),
                                                ModalFullscreenInFlightMediaControlFragment.class.getName());
                            }

                            @Override
                            public void onPlaybackButtonClick() {
                                Logger.d();
                                mViewModel.onPlaybackButtonClick();
                            }

                            @Override
                            public void onPauseButtonClick() {
                                Logger.d();
                                mViewModel.onPauseButtonClick();
                            }
                        });

        // The observers are bound to the view lifecycle, not the fragment. They are dropped when
        // the view is destroyed and registered again on recreation, so they never stack up.
        mViewModel.offlinemodeMessageLiveData.observe(getViewLifecycleOwner(), new Observer<OfflinemodeMessageParam>() {
            @Override
            public void onChanged(OfflinemodeMessageParam param) {
                offlinemodeMessageViewController.set(param);
            }
        });

        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam param) {
                // A null value means no message is pending.
                if (param == null){
                    return;
                }
                MessageDialogFragment.show(getChildFragmentManager(), param);
                // Reports the message as handled right after showing it. LiveData redelivers its
                // latest value to a newly attached observer, so without this a recreated view
                // could show the same dialog again.
                mViewModel.onShowMessageActionDone();
            }
        });

        // Each remote-control update is pushed straight into the shortcut controller.
        mViewModel.inFlightRemoteControLiveData.observe(getViewLifecycleOwner(), new Observer<InFlightRemoteControlInfoVo>() {
            @Override
            public void onChanged(InFlightRemoteControlInfoVo infoVo) {
                // 機内アイコンの更新
                inFlightShortcutViewController.set(infoVo);

            }
        });
    }

    @Override
    public Class<MainInFlightViewModel> getOwnedViewModelClass() {
        return MainInFlightViewModel.class;
    }
}
