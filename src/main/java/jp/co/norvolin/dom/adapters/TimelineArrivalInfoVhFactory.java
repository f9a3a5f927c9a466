/*
 * Builds and binds the arrival-information row of a timeline list, which has a visa/passport
 * button and a tourism button. The factory wraps the caller's Listener once in two click listeners
 * that drop null values, and createViewHolder hands those same instances to every Vh it makes.
 * bindViewHolder shows a button only when the flight has the matching URL, and passes the row's
 * TimelineVoset as that button's click value. shouldShow lets callers skip the row unless the
 * flight is flagged isInt and has at least one of the two URLs.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.TextButtonViewController;
import jp.co.norvolin.dom.viewobjects.TimelineArrivalInfoViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineArrivalInfoVhFactory implements RecyclerXVhFactory<TimelineArrivalInfoVhFactory.Vh, TimelineArrivalInfoViewObject> {
    /**
     * Built once per factory and shared by every Vh. A null voset on click is dropped instead of
     * reaching the caller's Listener.
     */
    private final TextButtonViewController.Listener<TimelineVoset> onVisaPassportInfoClickListener;
    private final TextButtonViewController.Listener<TimelineVoset> onTourismButtonClickListener;

    private TimelineArrivalInfoVhFactory(Listener listener) {
        onVisaPassportInfoClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset targetVoset) {
                if (targetVoset == null) {
                    return;
                }
                listener.onArrivalInfoVisaPassportInfoClickListener(targetVoset);
            }
        };
        onTourismButtonClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset targetVoset) {
                if (targetVoset == null) {
                    return;
                }
                listener.onArrivalInfoTourismButtonClickListener(targetVoset);
            }
        };
    }

    /**
     * The constructor is private, so this is how callers get a factory. Both click wrappers
     * capture the given listener.
     */
    public static TimelineArrivalInfoVhFactory create(Listener listener) {
        return new TimelineArrivalInfoVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        final View view = inflater.inflate(R.layout.template_timeline_list_item_arrival_information, parent, false);
        return new Vh(view, onVisaPassportInfoClickListener, onTourismButtonClickListener);
    }

    @Override
    public void bindViewHolder(Vh vh, TimelineArrivalInfoViewObject viewObject) {
        if (viewObject == null) {
            return;
        }
        final FlightInfoVo flightInfoVo = viewObject.flightInfoVo;

        // 入国情報
        final boolean visibleVisaPassportInfo = isVisibleVisaPassportInfo(flightInfoVo);
        // A null voset makes set hide the button, so visibility follows the URL check. For
        // example, a flight with a visa URL but no tourism URL shows the visa button holding the
        // voset and hides the tourism button.
        final TimelineVoset visaPassportVoset = visibleVisaPassportInfo ? viewObject.value : null;
        // The visa button has no divider above it, so set receives null as its border. border2
        // sits between the two buttons and is visible only when both are shown: visa true with
        // tourism false leaves it GONE.
        final boolean visibleTourism = isVisibleTourism(flightInfoVo);
        set(null, false, vh.vcVisaPassportInfo, visaPassportVoset);
        set(vh.border2, visibleVisaPassportInfo & visibleTourism, vh.vcTourism, visibleTourism ? viewObject.value : null);
    }

    /**
     * The border is optional. The controller is visible exactly when voset is non-null, and
     * setValue is skipped while hidden, so the controller keeps its previous value.
     */
    private static void set(View border, boolean borderIsVisible, TextButtonViewController<TimelineVoset> viewController, TimelineVoset voset) {
        if (border != null) {
            border.setVisibility(borderIsVisible ? View.VISIBLE : View.GONE);
        }
        viewController.setVisible(voset != null);
        if (voset != null) {
            viewController.setValue(voset);
        }
    }

    /**
     * Expects a non-null viewObject with a non-null flightInfoVo, since both are dereferenced
     * directly.
     */
    public boolean shouldShow(TimelineArrivalInfoViewObject viewObject) {
        final FlightInfoVo flightInfoVo = viewObject.flightInfoVo;
        return flightInfoVo.isInt()
                && (isVisibleVisaPassportInfo(flightInfoVo)
                || isVisibleTourism(flightInfoVo));
    }

    /**
     * Only the presence of the URL counts, so an empty string still makes the button visible.
     */
    private static boolean isVisibleVisaPassportInfo(FlightInfoVo flightInfoVo) {
        return flightInfoVo.getVisaUrl() != null;
    }

    private static boolean isVisibleTourism(FlightInfoVo flightInfoVo) {
        return flightInfoVo.getTourismUrl() != null;
    }


    /**
     * Holds controllers for two list slots, list1 for visa/passport and list2 for tourism. They
     * are set up once when the holder is created and reused on every bind.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        private TextButtonViewController<TimelineVoset> vcVisaPassportInfo;
        private TextButtonViewController<TimelineVoset> vcTourism;
        final View border2;

        public Vh(View view, TextButtonViewController.Listener<TimelineVoset> visaPassportInfoListener,
                  TextButtonViewController.Listener<TimelineVoset> tourismListener) {
            super(view);
            vcVisaPassportInfo = TextButtonViewController.setup(view.findViewById(R.id.list1),
                    TextButtonViewController.Type.TIMELINE_ARRIVAL_INFO_VISA_PASSWORD, visaPassportInfoListener);
            vcTourism = TextButtonViewController.setup(view.findViewById(R.id.list2),
                    TextButtonViewController.Type.TIMELINE_ARRIVAL_INFO_TOURISM, tourismListener);
            border2 = view.findViewById(R.id.border2);
        }
    }

    /**
     * Each method receives the row's TimelineVoset, which the wrappers guarantee is non-null.
     */
    public interface Listener {
        void onArrivalInfoVisaPassportInfoClickListener(TimelineVoset value);
        void onArrivalInfoTourismButtonClickListener(TimelineVoset value);
    }
}
