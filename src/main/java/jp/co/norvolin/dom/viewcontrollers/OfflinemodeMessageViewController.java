/*
 * Shows an offline-mode message with a close button and tells a FadeRunnableAnimator whether there
 * is any text to show. The text comes from one of two sources. A guest flight info message,
 * computed from the param's flight list at the current time, takes priority; otherwise the message
 * is built from the param's message enum. The first close dismisses only the guest message and
 * falls back to the enum message, and a further close reports the enum to the Listener. set
 * replaces the param and clears the earlier dismissal.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.OfflinemodeMessageParam;
import jp.co.norvolin.dom.utils.OfflinemodeMessageParams;
import jp.co.norvolin.dom.vos.FlightInfoListVo;

import org.apache.commons.lang3.BooleanUtils;

public class OfflinemodeMessageViewController {

    private final View view;
    private final TextView textView;
    private final ViewHelper.FadeRunnableAnimator animator;

    private OfflinemodeMessageParam param;

    /**
     * Tri-state: null when no guest message applies, false while one is shown, and true once the
     * user has closed it.
     */
    private Boolean isGuestFlightInfoNowUnavailableClosed;

    /**
     * The last text written to textView, used to skip setText calls that would change nothing.
     */
    private String viewText;

    private OfflinemodeMessageViewController(View view,
                                             final Listener listener) {
        this.view = view;
        this.textView = (TextView) view.findViewById(R.id.text);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (param == null) {
                    return;
                }
                // A shown guest flight info message is closed first, before the underlying message
                if (isGuestFlightInfoNowUnavailableClosed != null
                        && isGuestFlightInfoNowUnavailableClosed == false) {
                    isGuestFlightInfoNowUnavailableClosed = true;
                    refreshViews();
                    return;
                }
                // Reached when no guest message is showing or it was already closed. Example: with
                // a guest message and enum E, the first close hides the guest text, and the second
                // calls onCloseButtonClick(E).
                final OfflinemodeMessageEnum messageEnum = param.messageEnum;
                if (messageEnum == null) {
                    return;
                }
                listener.onCloseButtonClick(messageEnum);
            }
        });
        this.animator = new ViewHelper.FadeRunnableAnimator(view,
                ViewHelper.FadeRunnableAnimator.FadeType.ALWAYS,
                275L);
        refreshViews();
    }

    public static OfflinemodeMessageViewController setup(View view,
                                                         Listener listener) {
        if (view instanceof ViewStub) {
            return setup((ViewStub) view, listener);
        }

        return new OfflinemodeMessageViewController(view, listener);
    }

    private static OfflinemodeMessageViewController setup(ViewStub viewStub,
                                                          Listener listener) {
        viewStub.setLayoutResource(R.layout.include_offlinemodemessage);
        viewStub.setInflatedId(viewStub.getId());
        View view = viewStub.inflate();
        return new OfflinemodeMessageViewController(view, listener);
    }

    public void set(OfflinemodeMessageParam param) {
        this.param = param;
        // Clearing the flag lets the new param show its guest message even if an earlier one was
        // closed.
        this.isGuestFlightInfoNowUnavailableClosed = null;
        refreshViews();
    }

    private void refreshViews() {
        String text;
        // Once closed, the guest message is not computed again, so it stays hidden until set is
        // called.
        if (BooleanUtils.isTrue(isGuestFlightInfoNowUnavailableClosed)) {
            text = null;
        } else {
            text = getGuestFlightInfoNowUnavailableTextOrNull(param, System.currentTimeMillis());
            // Set to false only when a guest message was found, which makes the close button's
            // first branch take effect.
            isGuestFlightInfoNowUnavailableClosed = (text == null ? null : false);
        }
        if (text == null) {
            Resources resources = this.view.getResources();
            OfflinemodeMessageEnum messageEnum;
            if (this.param == null) {
                messageEnum = null;
            } else {
                messageEnum = this.param.messageEnum;
            }
            text = OfflinemodeMessageParams.createOrNull(resources, messageEnum);
        }
        // When there is no text, textView keeps its previous text, and the animator is only told
        // that there is nothing to show.
        if (text != null && !Objects.equals(this.viewText, text)) {
            textView.setText(text);
            viewText = text;
        }
        this.animator.start(text != null);
    }

    private String getGuestFlightInfoNowUnavailableTextOrNull(OfflinemodeMessageParam param,
                                                              long currentTimeMillis) {
        FlightInfoListVo flightInfoListVo;
        if (param == null) {
            flightInfoListVo = null;
        } else {
            flightInfoListVo = param.flightInfoListVo;
        }
        if (flightInfoListVo == null) {
            return null;
        }
        // Evaluated against the time of each refresh, so the result can change between calls even
        // when the param stays the same.
        FlightInfoListVo.GuestFlightInfoNowUnavailableResult result = flightInfoListVo.findGuestFlightInfoNowUnavailable(currentTimeMillis);
        if (result == null) {
            return null;
        }
        final int resId;
        // The domestic or international string is chosen by the flight that was found, and the
        // result's ordinal fills the string's format argument.
        if (result.flightInfoVo.isDom()) {
            resId = R.string.offlineMsg_guest_flight_info_is_now_Unavailable_dom;
        } else {
            resId = R.string.offlineMsg_guest_flight_info_is_now_Unavailable_int;
        }
        int ordinal = result.ordinal;
        return view.getResources().getString(resId, ordinal);
    }

    public interface Listener {
        void onCloseButtonClick(OfflinemodeMessageEnum offlinemodeMessageEnum);
    }
}
