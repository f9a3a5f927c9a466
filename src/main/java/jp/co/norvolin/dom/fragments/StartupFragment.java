/*
 * Hosts the three child screens of the startup flow (agreement, onboarding and region setting) in
 * R.id.container through the stack-hierarchy contract of
 * PresentationHelper.FragmentStackHierarchyManager. toNode maps a requested MainScreenEnum to a
 * ScreenNode. For that node, the other callbacks supply the fragment tag, an instance, the
 * container, the animation and the back-stack behaviour. Any screen outside these three throws
 * ImplementationException.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper.FragmentStackHierarchyManager.CustomAnimation;
import jp.co.norvolin.dom.viewmodels.StartupViewModel;

public class StartupFragment
        extends BaseFragment
        implements
        PresentationHelper.ViewModelManager.ViewModelOwner<StartupViewModel>,
        PresentationHelper.FragmentStackHierarchyManager.StackHierarchicalFragment<StartupFragment.ScreenNode> {

    @Override
    public ScreenNode toNode(MainScreenEnum mainScreenEnum, Bundle mainScreenExtra) {
        // Only the three startup screens map to a node; any other MainScreenEnum value throws, so
        // this fragment cannot host other screens.
        switch (mainScreenEnum) {
            case STARTUP_AGREEMENT:
                return ScreenNode.STARTUP_AGREEMENT;
            case STARTUP_ONBOARDING:
                return ScreenNode.STARTUP_ONBOARDING;
            case STARTUP_REGIONSETTING:
                return ScreenNode.STARTUP_REGIONSETTING;
            default:
                throw new ImplementationException();
        }
    }

    @Override
    public String getTag(ScreenNode node, Bundle mainScreenExtra) {
        // The enum constant's name is the tag, so each node has one fixed tag, for example
        // STARTUP_ONBOARDING.
        return node.name();
    }

    @Nullable
    @Override
    public Fragment instantiateFragmentIfNeeded(ScreenNode node, Bundle mainScreenExtra, @Nullable Fragment existing) {
        // An existing fragment that is passed in is returned unchanged; a new one is created only
        // when none was given.
        if (existing != null) {
            return existing;
        }
        switch (node) {
            case STARTUP_AGREEMENT:
                return StartupAgreementFragment.newInstance();
            case STARTUP_ONBOARDING:
                return OnBoardingFragment.newInstance();
            case STARTUP_REGIONSETTING:
                return StartupRegionSettingFragment.newInstance();
            default:
                throw new ImplementationException();
        }
    }

    @Override
    public boolean shouldAddBackStack(ScreenNode node, Bundle mainScreenExtra) {
        // No transaction for these screens is added to the back stack, whatever the node.
        return false;
    }

    @Override
    public int getContainerViewId(ScreenNode node, Bundle mainScreenExtra) {
        return R.id.container;
    }

    @Override
    public CustomAnimation getCustomAnimation(ScreenNode node, Bundle mainScreenExtra) {
        // Agreement and region setting share BOTTOM_IMPACT, while onboarding enters from the
        // right; the default branch throws, as in toNode.
        switch (node) {
            case STARTUP_AGREEMENT:
            case STARTUP_REGIONSETTING:
                return CustomAnimation.BOTTOM_IMPACT;

            case STARTUP_ONBOARDING:
                return CustomAnimation.ENTER_FROM_RIGHT;

            default:
                throw new ImplementationException();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // 特に何もしない
    }

    @Override
    public void onChildHierarchyUpdated(ScreenNode node, Bundle mainScreenExtra) {
        // 特に何もしない
    }

    @Override
    public String getPopBackStackName(ScreenNode node, Bundle mainScreenExtra) {
        // Both pop-back-stack lookups return null for every node.
        return null;
    }

    @Override
    public String[] getPopBackStackNames(ScreenNode node, Bundle mainScreenExtra) {
        return null;
    }

    /**
     * There is one node per child screen; adding a constant needs matching cases in toNode,
     * instantiateFragmentIfNeeded and getCustomAnimation, whose default branches throw.
     */
    enum ScreenNode {
        STARTUP_AGREEMENT,
        STARTUP_ONBOARDING,
        STARTUP_REGIONSETTING,
    }

    public static StartupFragment newInstance() {
        return new StartupFragment();
    }

    private StartupViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is looked up through getRelatedViewModel with the class given explicitly,
        // instead of the getViewModel cast that the child fragments use.
        mViewModel = PresentationHelper.ViewModelManager.getRelatedViewModel(this, StartupViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_startup, container, false);
    }

    @Override
    public Class<StartupViewModel> getOwnedViewModelClass() {
        return StartupViewModel.class;
    }
}
