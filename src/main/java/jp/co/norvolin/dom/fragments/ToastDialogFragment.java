/*
 * Keeps a single dialog per activity that displays toast messages from ToastViewModel in a
 * full-width strip at the top of the window. An activity calls onActivityAttachedToWindow, which
 * adds the fragment under a fixed tag unless one is already present. In onCreate the fragment
 * fetches its view model; once the view exists, each message posted to the view model's LiveData
 * is passed to the toast view controller. The window is neither focusable nor touchable, so input
 * goes to the activity underneath.
 */
package jp.co.norvolin.dom.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.ToastMessageParam;
import jp.co.norvolin.dom.viewcontrollers.ToastViewController;
import jp.co.norvolin.dom.viewmodels.ToastViewModel;

public class ToastDialogFragment extends BaseTypedDialogFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<ToastViewModel> {
    private ToastViewController vcToast;
    /**
     * Static, so every instance shares one reference; each onCreate overwrites it with the view
     * model tied to the newest instance.
     */
    private static ToastViewModel mViewModel;

    public ToastDialogFragment() {

    }

    /**
     * The class name serves as the fragment tag, and findFragmentByTag uses it to detect an
     * existing instance.
     */
    private static final String TAG = ToastDialogFragment.class.getName();
    public static void onActivityAttachedToWindow(@NonNull FragmentActivity activity) {
        // Retrieve the global FragmentManager.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Execute any FragmentTransactions that have not been executed.
        fragmentManager.executePendingTransactions();

        // Try retrieving an existing ToastDialogFragment.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);

        // Always add only one ToastDialogFragment to the global FragmentManager.
        if (fragment != null) {
            return;
        }

        // Create a new ToastDialogFragment instance.
        fragment = ToastDialogFragment.newInstance();

        // Add the ToastDialogFragment to the global FragmentManager.
        fragmentManager
                .beginTransaction()
                .add(fragment, TAG)
                .commit();

        // Execute the FragmentTransaction.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Private, so onActivityAttachedToWindow is the only way this class creates instances.
     */
    private static ToastDialogFragment newInstance() {
        ToastDialogFragment fragment = new ToastDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned in onCreate, before onViewCreated subscribes to it.
        mViewModel = PresentationHelper.ViewModelManager.getRelatedViewModel(this, getOwnedViewModelClass());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Initialize the Dialog with custom style.
        Dialog dialog = new Dialog(requireContext(), R.style.AppTheme_Toast);

        // Get Dialog Window.
        Window window = dialog.getWindow();

        // Configure Dialog Window.
        if (window != null) {
            // Application-level window, matching the parent width and wrapping the toast's height.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Pinned to the top edge and stretched horizontally.
            window.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
            // Without these two flags the dialog would take focus and touches from the screen
            // below while a toast is shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toast, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vcToast = ToastViewController.setup(view.findViewById(R.id.toast));

        // Bound to the fragment's own lifecycle, and every value, including null if one is posted,
        // goes straight to showToast.
        mViewModel.toastMessageLiveData.observe(this, new Observer<ToastMessageParam>() {
            @Override
            public void onChanged(ToastMessageParam toastMessageParam) {
                vcToast.showToast(toastMessageParam);
            }
        });
    }

    @Override
    public Class<ToastViewModel> getOwnedViewModelClass() { return ToastViewModel.class; }
}
