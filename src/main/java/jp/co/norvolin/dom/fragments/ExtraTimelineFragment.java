/*
 * Hosts a TimelineFragment for a single flight info identifier inside its own R.id.container.
 * onCreate builds a FragmentReplacer whose replace action builds a new TimelineFragment from the
 * identifier in this fragment's arguments. onViewCreated asks the replacer to place that child
 * with the key TRUE. equalArgs compares identifiers, so callers can check whether this instance is
 * already showing the same flight.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;

public class ExtraTimelineFragment extends BaseFragment {

    private static final String KEY_FLIGHTINFO_IDENTIFIER = "KEY_FLIGHTINFO_IDENTIFIER";

    private PresentationHelper.FragmentReplacer<Boolean> mFragmentReplacer;

    public static Bundle createArgs(@NonNull String flightInfoIdentifier) {
        Bundle args = new Bundle();
        args.putString(KEY_FLIGHTINFO_IDENTIFIER, flightInfoIdentifier);
        return args;
    }

    public static ExtraTimelineFragment newInstance(@NonNull Bundle args) {
        ExtraTimelineFragment fragment = new ExtraTimelineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false when either bundle is null. Objects.equals treats two missing identifiers as
     * equal, so two argument bundles both without the key compare as true.
     */
    boolean equalArgs(@Nullable Bundle args) {
        if (args == null) {
            return false;
        }
        Bundle localArgs = getArguments();
        if (localArgs == null) {
            return false;
        }
        return Objects.equals(localArgs.getString(KEY_FLIGHTINFO_IDENTIFIER), args.getString(KEY_FLIGHTINFO_IDENTIFIER));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentReplacer = PresentationHelper.FragmentReplacer.forJpModeContent(getChildFragmentManager(), R.id.container,
                new PresentationHelper.FragmentReplacer.ReplaceAction<Boolean>() {
            @Nullable
            @Override
            public String onGetTag(@Nullable Boolean data) {
                // The key here is only ever Boolean.TRUE, passed from onViewCreated, which gives
                // the tag "true".
                return data.toString();
            }

            @NonNull
            @Override
            public Fragment onReplace(@Nullable Boolean data) {
                // The Boolean key is ignored; the child depends only on the identifier stored by
                // createArgs.
                return TimelineFragment.newInstance(getArguments().getString(KEY_FLIGHTINFO_IDENTIFIER));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_extra_timeline, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, so a recreated view asks the replacer again for the same
        // child.
        mFragmentReplacer.replaceFragment(getActivity(), Boolean.TRUE);
    }
}
