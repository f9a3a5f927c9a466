/*
 * Shows a two-item modal info menu built from two URLs. newInstance stores the URLs in the
 * arguments. onViewCreated passes the first to the item view controller and keeps the second for
 * the second item. The first item hands control to the host listener, and the second opens its URL
 * directly without one. Each dismisses the modal before acting.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.ModalInfoHeaderViewController;
import jp.co.norvolin.dom.viewcontrollers.ModalInfoHomeSubMenuViewController;

public class ModalInfoHomeSubMenuFragment extends BaseModalSelectionFragment<ModalInfoHomeSubMenuFragment.Listener> {

    private static final String KEY_JAL_SITE_URL = "key_jal_site_url";
    private static final String KEY_SERVICE_STATUS_LIST_URL = "key_service_status_list_url";

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    /**
     * Both URLs go into the arguments, so they survive fragment recreation. Nothing here checks
     * their content.
     */
    public static ModalInfoHomeSubMenuFragment newInstance(@NonNull final String jalSiteUrl, @NonNull final String serviceStatusListUrl) {

        final Bundle a = new Bundle();
        a.putString(KEY_JAL_SITE_URL, jalSiteUrl);
        a.putString(KEY_SERVICE_STATUS_LIST_URL, serviceStatusListUrl);

        final ModalInfoHomeSubMenuFragment f = new ModalInfoHomeSubMenuFragment();
        f.setArguments(a);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater i, @Nullable final ViewGroup group, @Nullable final Bundle savedInstanceState) {
        final View v = i.inflate(R.layout.fragment_modal_info, group, false);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull final View v, @Nullable final Bundle savedInstanceState) {

        final Bundle a = Objects.requireNonNull(getArguments());

        // getString returns null for a missing key, and nothing here checks for that.
        final String jalSiteUrl = a.getString(KEY_JAL_SITE_URL);
        final String serviceStatusListUrl = a.getString(KEY_SERVICE_STATUS_LIST_URL);

        ModalInfoHeaderViewController.setup(
                v.findViewById(R.id.header),
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        dismissIfStable();
                    }
                }
        );

        ModalInfoHomeSubMenuViewController.setup(
                v.findViewById(R.id.items),
                jalSiteUrl,
                new ModalInfoHomeSubMenuViewController.Listener() {
                    @Override
                    public void onClick1() {
                        // There is no beginUiBlockingAction check here. With no listener the tap
                        // is ignored and the modal stays open.
                        final Listener l = findListener();
                        if (l == null) {
                            return;
                        }
                        dismissIfStable();
                        l.onToJalTop();
                    }

                    @Override
                    public void onClick2() {
                        // After the blocking check, it dismisses and opens the second URL through
                        // the inherited helper. No listener is needed.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        dismissIfStable();
                        openUrl_Service_Status_List_Link(serviceStatusListUrl);
                    }
                }
        );
    }

    /**
     * 通知用リスナ。Activityなどは、これを実装して通知を自身で処理する。
     */
    public interface Listener {
        void onToJalTop();
    }
}
