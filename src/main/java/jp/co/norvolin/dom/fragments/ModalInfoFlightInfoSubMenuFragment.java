/*
 * Shows an info sub-menu for one flight in a modal and turns each item tap into a call on the host
 * listener. newInstance packs the flight identifier, the enum's identifier and the flags into the
 * arguments. onViewCreated unpacks them, builds the header and the item view controller, and wires
 * four item callbacks. The detail callback looks the flight up in the ViewModel's current data,
 * while the other three pass only the identifier. Each callback that reaches the listener
 * dismisses the modal before calling it.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.FlightInfoEnum;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.viewcontrollers.ModalInfoFlightInfoSubMenuViewController;
import jp.co.norvolin.dom.viewcontrollers.ModalInfoHeaderViewController;
import jp.co.norvolin.dom.viewmodels.ModalInfoFlightInfoSubMenuViewModel;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class ModalInfoFlightInfoSubMenuFragment extends BaseModalSelectionFragment<ModalInfoFlightInfoSubMenuFragment.Listener> implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalInfoFlightInfoSubMenuViewModel> {

    private static final String KEY_FLIGHTINFO_IDENTIFIER = "key_flightinfo_identifier";
    private static final String KEY_FLIGHTINFO_ENUM = "key_flightinfo_enum";
    private static final String KEY_IS_MEMBER = "key_is_member";
    private static final String KEY_IS_TOUR = "key_is_tour";
    /**
     * Optional key, absent when isDomRmApplied is null.
     */
    private static final String KEY_IS_DOM_RM_APPLIED = "key_is_dom_rm_applied";
    private ModalInfoFlightInfoSubMenuViewModel mViewModel;

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public static ModalInfoFlightInfoSubMenuFragment newInstance(
            @NonNull final String flightInfoIdentifier,
            @NonNull final FlightInfoEnum flightInfoEnum,
            final boolean isMember,
            final boolean isTour,
            @Nullable final Boolean isDomRmApplied
    ) {

        final Bundle a = new Bundle();
        a.putString(KEY_FLIGHTINFO_IDENTIFIER, flightInfoIdentifier);
        // Stores the enum's identifier string. onViewCreated maps it back with findByIdentifier.
        a.putString(KEY_FLIGHTINFO_ENUM, flightInfoEnum.identifier);
        a.putBoolean(KEY_IS_MEMBER, isMember);
        a.putBoolean(KEY_IS_TOUR, isTour);
        // A null value leaves the key out, so the reader can tell unset apart from false.
        if (isDomRmApplied != null) {
            a.putBoolean(KEY_IS_DOM_RM_APPLIED, isDomRmApplied);
        }

        final ModalInfoFlightInfoSubMenuFragment f = new ModalInfoFlightInfoSubMenuFragment();
        f.setArguments(a);
        return f;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater i, @Nullable final ViewGroup group, @Nullable final Bundle savedInstanceState) {
        final View v = i.inflate(R.layout.fragment_modal_info, group, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull final View v, @Nullable final Bundle savedInstanceState) {

        // Requires the arguments that newInstance sets. A missing identifier, or an enum
        // identifier findByIdentifier cannot match, throws here.
        final Bundle a = Objects.requireNonNull(getArguments());

        final @NonNull String flightInfoIdentifier = Objects.requireNonNull(a.getString(KEY_FLIGHTINFO_IDENTIFIER));
        final @NonNull FlightInfoEnum flightInfoEnum = Objects.requireNonNull(FlightInfoEnum.findByIdentifier(a.getString(KEY_FLIGHTINFO_ENUM)));
        final boolean isMember = a.getBoolean(KEY_IS_MEMBER);
        final boolean isTour = a.getBoolean(KEY_IS_TOUR);
        // Read with get rather than getBoolean, so a missing key gives null instead of false.
        final @Nullable Boolean isDomRmApplied = (Boolean) a.get(KEY_IS_DOM_RM_APPLIED);
        final boolean isEn = isEn();

        ModalInfoHeaderViewController.setup(
                v.findViewById(R.id.header),
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        dismissIfStable();
                    }
                }
        );

        ModalInfoFlightInfoSubMenuViewController.setup(
                v.findViewById(R.id.items),
                flightInfoEnum,
                isMember,
                isTour,
                isEn,
                isDomRmApplied,
                new ModalInfoFlightInfoSubMenuViewController.Listener() {
                    @Override
                    public void onReservationDetailClick() {

                        // Unlike the other three handlers, this one does not call
                        // beginUiBlockingAction.
                        final Listener l = findListener();
                        if (l == null) {
                            return;
                        }

                        // Uses whatever data the ViewModel holds at tap time. If any lookup below
                        // finds nothing, the tap is ignored and the modal stays open.
                        final ModalInfoFlightInfoSubMenuViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                        if (viewModelData == null) {
                            return;
                        }

                        @Nullable FlightInfoListVo flightInfoListVo = null;
                        // When both parts are present, the guest data is used.
                        if (viewModelData.guest != null) {
                            flightInfoListVo = viewModelData.guest.flightInfoList;

                        } else if (viewModelData.member != null) {
                            flightInfoListVo = viewModelData.member.flightInfoList;
                        }

                        if (flightInfoListVo == null) {
                            return;
                        }

                        final FlightInfoVo flightInfoVo = flightInfoListVo.findFlightInfo(flightInfoIdentifier);
                        if (flightInfoVo == null) {
                            return;
                        }

                        dismissIfStable();

                        // The member flag comes from which part of the data exists, not from the
                        // isMember argument.
                        l.onReservationDetail(flightInfoVo, viewModelData.member != null);
                    }

                    @Override
                    public void onAddCalendarClick() {
                        // Returns early when beginUiBlockingAction reports true, without
                        // dismissing or notifying. The next two handlers follow the same order.
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        final Listener l = findListener();
                        if (l == null) {
                            return;
                        }
                        dismissIfStable();
                        l.onRegistrationCalendar(flightInfoIdentifier);
                    }

                    @Override
                    public void onSeatSelectChangeClick() {
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        final Listener l = findListener();
                        if (l == null) {
                            return;
                        }
                        dismissIfStable();
                        l.onSeatSelectChange(flightInfoIdentifier);
                    }

                    @Override
                    public void onReservationDeleteClick() {
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        final Listener l = findListener();
                        if (l == null) {
                            return;
                        }
                        dismissIfStable();
                        l.onReservationDelete(flightInfoIdentifier);
                    }
                }
        );

        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<ModalInfoFlightInfoSubMenuViewModel.ViewModelData>() {
            @Override
            public void onChanged(@Nullable final ModalInfoFlightInfoSubMenuViewModel.ViewModelData data) {
            }
        });
    }

    @Override
    public Class<ModalInfoFlightInfoSubMenuViewModel> getOwnedViewModelClass() {
        return ModalInfoFlightInfoSubMenuViewModel.class;
    }

    /**
     * 通知用リスナ。Activityなどは、これを実装して通知を自身で処理する。
     */
    public interface Listener {
        /**
         * isMember is true when the ViewModel data had a member part.
         */
        void onReservationDetail(@NonNull final FlightInfoVo flightInfoVo, final boolean isMember);
        void onRegistrationCalendar(@NonNull final String flightInfoIdentifier);
        void onSeatSelectChange(@NonNull final String flightInfoIdentifier);
        void onReservationDelete(@NonNull final String flightInfoIdentifier);
    }
}
