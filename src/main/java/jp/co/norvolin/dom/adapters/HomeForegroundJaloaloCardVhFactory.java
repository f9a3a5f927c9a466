/*
 * Builds view holders for a home card about Jaloalo, with a close button, a tappable image, a
 * benefits-details button and a note whose visibility depends on the app language. The factory
 * makes three click listeners once and shares them across all holders. bindViewHolder tags the
 * four targets with the view object, so the close and card handlers can recover the flight
 * identifier from the clicked view. shouldShow decides separately whether the card should appear,
 * by looking up Jaloalo info for the flight's PNR reference at a given time.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.sources.Jaloalo;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.SubIconButtonViewController;
import jp.co.norvolin.dom.viewobjects.HomeForegroundJaloaloViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.JaloaloInfoVo;

public class HomeForegroundJaloaloCardVhFactory implements RecyclerXVhFactory<HomeForegroundJaloaloCardVhFactory.Vh
        , HomeForegroundJaloaloViewObject> {
    private final View.OnClickListener onCloseButtonClickListener;
    private final View.OnClickListener onCardClickListener;
    private final View.OnClickListener onBenefitsDetailsButtonClickListener;

    private HomeForegroundJaloaloCardVhFactory(final Listener listener) {
        // Reads the view object from the close button's tag and reports its flight identifier. The
        // tag must be a HomeForegroundJaloaloViewObject with a non-null flightInfoVo, or the cast
        // or the field access throws.
        onCloseButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeForegroundJaloaloViewObject viewObject = (HomeForegroundJaloaloViewObject) v.getTag();
                listener.onCloseButtonClick(viewObject.flightInfoVo.identifier);
            }
        };
        // Attached directly to the image in Vh, and follows the same tag rule as the close handler
        // to report the flight identifier.
        onCardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeForegroundJaloaloViewObject viewObject = (HomeForegroundJaloaloViewObject) v.getTag();
                listener.onCardClick(viewObject.flightInfoVo.identifier);
            }
        };
        // Ignores the clicked view and its tag, so every card reports the same benefits-details
        // event.
        onBenefitsDetailsButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBenefitsDetailsButtonClick();
            }
        };
    }

    public static HomeForegroundJaloaloCardVhFactory create(final Listener onClickListener) {
        return new HomeForegroundJaloaloCardVhFactory(onClickListener);
    }

    @Override
    public Vh createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        final View view = inflater.inflate(
                R.layout.template_home_jaloalocard, parent, false);
        final Vh viewHolder = new Vh(view, onCloseButtonClickListener, onCardClickListener, onBenefitsDetailsButtonClickListener);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(final Vh viewHolder, final HomeForegroundJaloaloViewObject viewObject) {
        // A null view object skips all tagging, so a recycled holder keeps the tags from its
        // previous bind.
        if (viewObject == null) return;

        // The close and card handlers read these tags, while the benefits handler does not use its
        // tag.
        viewHolder.vcCloseButton.setTag(viewObject);
        viewHolder.vcBenefitsDetailsButton.setTag(viewObject);
        viewHolder.jaloaloImage.setTag(viewObject);
        viewHolder.linkedNoteText.setTag(viewObject);
    }

    /**
     * Looks up the entry for the flight's pnrReference that findAvailablePnrReference reports as
     * available at time current. If there is no entry the card is hidden. Otherwise the card shows
     * unless homeCloseFlg is set: an entry with homeCloseFlg true gives false, and with false
     * gives true. home, its flightInfoVo and jaloalo's jaloaloInfoListVo must all be non-null.
     */
    public boolean shouldShow(final Jaloalo jaloalo, HomeForegroundJaloaloViewObject home, long current) {
        final FlightInfoVo flightInfoVo = home.flightInfoVo;
        final JaloaloInfoVo jaloaloInfoVo = jaloalo.jaloaloInfoListVo.findAvailablePnrReference(current, flightInfoVo.pnrReference);
        if (jaloaloInfoVo == null) return false; // 対象がないと強制非表示
        return !jaloaloInfoVo.homeCloseFlg;
    }

    /**
     * Reads the selected app locale from the Persistence singleton on each call, so the result
     * follows the setting as it is at that moment.
     */
    private static boolean isJp() {
        Persistence preference = Persistence.getInstance();
        return AppLocales.isSelectedLangJp(preference.getInputs().appLocale);
    }

    public static class Vh extends RecyclerView.ViewHolder {
        private SubIconButtonViewController vcCloseButton;
        private ListButtonViewController vcBenefitsDetailsButton;
        private View jaloaloImage;
        private View linkedNoteText;

        public Vh(final View itemView, final View.OnClickListener onCloseButtonClickListener,
                  final View.OnClickListener onCardClickListener,
                  final View.OnClickListener onBenefitsDetailsButtonClickListener) {
            super(itemView);
            final View closeButton = itemView.findViewById(R.id.close_button);
            // The close icon button gets the shared close listener through its controller, and the
            // controller is kept so each bind can tag it.
            vcCloseButton = SubIconButtonViewController.setup(
                    closeButton, R.drawable.common_24px_btn_close, 0, onCloseButtonClickListener);

            final View benefitsDetailsButton = itemView.findViewById(R.id.benefitsDetailsButton);
            vcBenefitsDetailsButton = ListButtonViewController.setup(
                    benefitsDetailsButton, R.string.jaloalo_benefits_details_link, 0, 0, onBenefitsDetailsButtonClickListener);

            jaloaloImage = itemView.findViewById(R.id.jaloaloImage);
            // The image takes the card listener directly on the view, not through a controller, so
            // the tag it needs is set on this same view.
            jaloaloImage.setOnClickListener(onCardClickListener);
            linkedNoteText = itemView.findViewById(R.id.linkedNoteText);
            // The note's visibility is decided once, when the holder is created, and
            // bindViewHolder never rechecks it. A holder created before a language change keeps
            // its old visibility until new holders are inflated.
            linkedNoteText.setVisibility(isJp() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Both flight callbacks receive flightInfoVo.identifier of the card that was clicked.
     */
    public interface Listener {
        void onCloseButtonClick(String flightIdentifier);
        void onCardClick(String flightIdentifier);
        void onBenefitsDetailsButtonClick();
    }
}
