/*
 * Hosts a More screen that swaps the child fragment in R.id.container to match the worldwide mode
 * from MoreViewModel: JP shows MoreJpFragment and WORLD shows MoreWorldFragment. The view model is
 * fetched in onCreate, and the replacer and mode observer are built in onCreateView, so every new
 * view gets a fresh observer bound to its own lifecycle. onViewCreated logs the screen to Firebase
 * Analytics and sets up the app bar.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.WorldwideModeEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewmodels.MoreViewModel;

public class MoreFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<MoreViewModel> {

    /**
     * Rebuilt for each view in onCreateView and used only by the mode observer, which hands it
     * each new mode to place in the container.
     */
    private PresentationHelper.FragmentReplacer<WorldwideModeEnum> mFragmentReplacer;
    private MoreViewModel mViewModel;

    public MoreFragment() {
    }

    /**
     * @return A new instance of fragment MoreFragment.
     */
    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched once per fragment instance, before onCreateView subscribes to its LiveData.
        mViewModel = getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_more, container, false);

        mFragmentReplacer = PresentationHelper.FragmentReplacer.forWorldWideContent(getChildFragmentManager(), R.id.container, new PresentationHelper.FragmentReplacer.ReplaceAction<WorldwideModeEnum>() {
            @Override
            public Fragment onReplace(WorldwideModeEnum worldwideModeEnum) {
                // A mode other than JP or WORLD throws ImplementationException instead of leaving
                // the container empty.
                switch (worldwideModeEnum) {
                    case JP:
                        return MoreJpFragment.newInstance();
                    case WORLD:
                        return MoreWorldFragment.newInstance();
                    default:
                        throw new ImplementationException();
                }
            }

            @Override
            public String onGetTag(WorldwideModeEnum types) {
                // Each mode's identifier becomes the tag of its child fragment.
                return types.identifier;
            }
        });
        /*
         * アプリモードが変更された時の処理
         */
        mViewModel.getWorldwideModeLiveData().observe(getViewLifecycleOwner(), new Observer<WorldwideModeEnum>() {
            @Override
            public void onChanged(WorldwideModeEnum worldwideModeEnum) {
                // Observing with the view lifecycle owner ties delivery to this view, and each
                // mode delivered triggers a replacement in the container.
                mFragmentReplacer.replaceFragment(getActivity(), worldwideModeEnum);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        /*
         * firebase
         */
        FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppMoreAction("もっと見る");

        // The app bar gets the More title and the DEFAULT type, with null as the last argument.
        AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.more, AppbarViewController.Type.DEFAULT, null);
    }

    @Override
    public Class<MoreViewModel> getOwnedViewModelClass() {
        return MoreViewModel.class;
    }
}
