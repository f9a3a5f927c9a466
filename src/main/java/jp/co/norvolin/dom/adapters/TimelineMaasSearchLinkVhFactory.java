/*
 * Builds timeline rows that hold two link buttons, one to search transport to the departure
 * airport and one to search from the arrival airport. The factory keeps a Type (PRE, DEP or ARR)
 * for its whole life, and each click wrapper forwards that type together with the voset. On bind,
 * VisibleType.get maps the type and the domestic or international flag to a set of display flags.
 * isVisibleMaas then adds the app-locale check, and each button is either shown with item.value or
 * hidden. shouldShow uses the same mapping, so callers can skip rows that would show nothing.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.viewcontrollers.TextButtonViewController;
import jp.co.norvolin.dom.viewobjects.TimelineMaasSearchLinkViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineMaasSearchLinkVhFactory implements RecyclerXVhFactory<TimelineMaasSearchLinkVhFactory.Vh, TimelineMaasSearchLinkViewObject> {

    /**
     * Fixed at creation and reused on every bind and every click callback.
     */
    @NonNull
    private final Type type;
    @NonNull
    private final TextButtonViewController.Listener<TimelineVoset> onMaasSearchToDepartureClickListener;
    @NonNull
    private final TextButtonViewController.Listener<TimelineVoset> onMaasSearchFromArriveClickListener;

    private TimelineMaasSearchLinkVhFactory(@NonNull final Type type, @NonNull final Listener listener) {
        this.type = type;

        // Both wrappers drop null vosets, so the Listener methods only ever receive non-null
        // values.
        onMaasSearchToDepartureClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset timelineVoset) {
                if (timelineVoset == null) {
                    return;
                }
                listener.onMaasSearchToDepartureClickListener(type, timelineVoset);
            }
        };
        onMaasSearchFromArriveClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset timelineVoset) {
                if (timelineVoset == null) {
                    return;
                }
                listener.onMaasSearchFromArriveClickListener(type, timelineVoset);
            }
        };
    }

    @NonNull
    public static TimelineMaasSearchLinkVhFactory create(@NonNull final Type type, @NonNull final Listener listener) {
        return new TimelineMaasSearchLinkVhFactory(type, listener);
    }

    @NonNull
    @Override
    public Vh createViewHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        View v = inflater.inflate(R.layout.template_timeline_list_item_maas, parent, false);
        return new Vh(v, onMaasSearchToDepartureClickListener, onMaasSearchFromArriveClickListener);
    }

    @Override
    public void bindViewHolder(@NonNull final Vh vh, @NonNull final TimelineMaasSearchLinkViewObject item) {
        if (item == null){
            return;
        }
        final FlightInfoVo flightInfoVo = item.flightInfoVo;

        // VisibleType.get throws ImplementationException if the flight is neither isDom() nor
        // isInt().
        final VisibleType visibleType = VisibleType.get(type, flightInfoVo);
        // Example: a DEP factory with a domestic flight and Japanese selected gives DEP_DOM and
        // visible true. The to-departure link then shows item.value and the from-arrival link is
        // hidden. Any international flight hides both links.
        final boolean visible = isVisibleMaas(visibleType);

        // to dep
        TimelineVoset maasToDepLinkVoset = (visible && visibleType.isToDep) ? item.value : null;
        set(vh.maasToDep, maasToDepLinkVoset);

        // from arr
        TimelineVoset maasFromArrLinkVoset = (visible && visibleType.isFromArr) ? item.value : null;
        set(vh.maasFromArr, maasFromArrLinkVoset);

    }

    /**
     * A null voset hides the button and skips setValue, so the hidden button still carries the
     * value from its previous bind.
     */
    private static void set(@NonNull TextButtonViewController<TimelineVoset> viewController, final TimelineVoset voset) {
        viewController.setVisible(voset != null);
        if (voset != null) {
            viewController.setValue(voset);
        }
    }

    private static boolean isVisibleMaas(@NonNull final VisibleType visibleType) {
        // The locale is read from the Persistence singleton on every call, so a locale change
        // takes effect at the next bind or shouldShow. Links show only for domestic flights with
        // Japanese selected.
        boolean isJp = AppLocales.isSelectedLangJp(Persistence.getInstance().getInputs().appLocale);
        switch (visibleType) {
            case DEP_DOM:
            case ARR_DOM:
                return isJp;
            case DEP_INT:
            case ARR_INT:
                return false;
        }
        return false;
    }

    /**
     * A null item gives false. Otherwise this runs the same type, flight and locale check that
     * bindViewHolder uses.
     */
    public boolean shouldShow(@Nullable final TimelineMaasSearchLinkViewObject item) {
        if (item == null) {
            return false;
        }
        return isVisibleMaas(VisibleType.get(type, item.flightInfoVo));
    }

    public static class Vh extends RecyclerView.ViewHolder {
        @NonNull
        final TextButtonViewController<TimelineVoset> maasToDep;
        @NonNull
        final TextButtonViewController<TimelineVoset> maasFromArr;

        public Vh(@NonNull final View v,
                  @NonNull final TextButtonViewController.Listener<TimelineVoset> onMaasSearchToDepartureClickListener,
                  @NonNull final TextButtonViewController.Listener<TimelineVoset> onMaasSearchFromArriveClickListener) {
            super(v);

            maasToDep = TextButtonViewController.setup(v.findViewById(R.id.maas_to_dep_link_txt), TextButtonViewController.Type.TIMELINE_MAAS_SEARCH_TO_DEP, onMaasSearchToDepartureClickListener);
            maasFromArr = TextButtonViewController.setup(v.findViewById(R.id.maas_from_arr_link_txt), TextButtonViewController.Type.TIMELINE_MAAS_SEARCH_FROM_ARR, onMaasSearchFromArriveClickListener);
        }
    }

    public interface Listener {
        void onMaasSearchToDepartureClickListener(@NonNull final Type type, @NonNull final TimelineVoset voset);

        void onMaasSearchFromArriveClickListener(@NonNull final Type type, @NonNull final TimelineVoset voset);
    }

    /**
     * PRE and DEP both count as departure here and in VisibleType.get, which maps them to the same
     * departure rows.
     */
    public enum Type {
        PRE, DEP, ARR;

        public boolean isDep() {
            return this == PRE || this == DEP;
        }
    }

    /**
     * Each constant fixes which of the two links may show. Both international constants turn off
     * both links.
     */
    private enum VisibleType {
        DEP_DOM(true, true, false),
        ARR_DOM(true, false, true),
        DEP_INT(false, false, false),
        ARR_INT(false, false, false);

        /**
         * 表示対象か.
         */
        public final boolean isDisplay;

        /**
         * 出発地への検索リンクを表示するか.
         */
        public final boolean isToDep;

        /**
         * 到着地からの検索リンクを表示するか.
         */
        public final boolean isFromArr;

        VisibleType(final boolean isDisplay, final boolean isToDep, final boolean isFromArr) {
            this.isDisplay = isDisplay;
            this.isToDep = isToDep;
            this.isFromArr = isFromArr;
        }

        @NonNull
        private static VisibleType get(@NonNull final Type type, @NonNull final FlightInfoVo flightInfoVo) {
            switch (type) {
                case PRE:
                case DEP: {
                    if (flightInfoVo.isDom()) {
                        return DEP_DOM;
                    }
                    if (flightInfoVo.isInt()) {
                        return DEP_INT;
                    }
                    throw new ImplementationException();
                }
                case ARR: {
                    if (flightInfoVo.isDom()) {
                        return ARR_DOM;
                    }
                    if (flightInfoVo.isInt()) {
                        return ARR_INT;
                    }
                    throw new ImplementationException();
                }
            }
            throw new ImplementationException();
        }
    }

}
