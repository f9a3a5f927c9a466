/*
 * Builds and binds the equipment-information row of a timeline list. The row has an airframe-name
 * button, six amenity lines (two Wi-Fi, two power, two audio-visual) and a Wi-Fi note. The factory
 * makes one click listener that forwards the view object's url to the caller's Listener, and each
 * Vh attaches it to the airframe button at creation. bindViewHolder maps the view object's boolean
 * flags straight to visibility. shouldShow tells callers the row has content when there is a
 * non-empty airframe name or at least one amenity flag.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.ListTextViewController;
import jp.co.norvolin.dom.viewcontrollers.TextButtonViewController;
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineEquipmentInformationViewObject;

public class TimelineEquipmentInformationVhFactory
        implements RecyclerXVhFactory<TimelineEquipmentInformationVhFactory.Vh, TimelineEquipmentInformationViewObject> {
    /**
     * Receives the whole view object back as the click value, because bindViewHolder registers it
     * through TextButtonViewObject.create. Clicks with a null object or a null url are ignored, so
     * the Listener never sees a null url.
     */
    private final TextButtonViewController.Listener<TimelineEquipmentInformationViewObject> onEquipmentInfoNumberClickListener;

    private TimelineEquipmentInformationVhFactory(Listener listener) {
        onEquipmentInfoNumberClickListener = new TextButtonViewController.Listener<TimelineEquipmentInformationViewObject>() {
            @Override
            public void onClick(TimelineEquipmentInformationViewObject targetVoset) {
                if (targetVoset == null) {
                    return;
                }
                if (targetVoset.url != null) {
                    listener.onEquipmentInfoNumberClickListener(targetVoset.url);
                }
            }
        };
    }

    /**
     * The constructor is private, so this factory method is the entry point.
     */
    public static TimelineEquipmentInformationVhFactory create(Listener listener) {
        return new TimelineEquipmentInformationVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.template_timeline_list_item_equipment_information, parent, false);
        return new Vh(view, onEquipmentInfoNumberClickListener);
    }

    @Override
    public void bindViewHolder(final Vh vh, final TimelineEquipmentInformationViewObject viewObject) {
        if (viewObject == null) {
            return;
        }

        // The six amenity flags are copied into locals so they can be used both for the divider
        // decision and for each line's visibility.
        boolean visibleFreeWifi = viewObject.freeWifi;
        boolean visibleWifi = viewObject.wifi;
        boolean visiblePowerDom = viewObject.powerDom;
        boolean visiblePowerInt = viewObject.powerInt;
        boolean visibleAudioVisualUserDevice = viewObject.audioVisualUserDevice;
        boolean visibleAudioVisualSeatMonitor = viewObject.audioVisualSeatMonitor;

        // The divider depends on the six amenity flags only, not on airframeName or wifiText. For
        // example, only powerInt true gives VISIBLE, while all six false gives GONE even when an
        // airframe name is shown.
        int visibility = View.GONE;
        if (visibleFreeWifi || visibleWifi || visiblePowerDom || visiblePowerInt || visibleAudioVisualUserDevice || visibleAudioVisualSeatMonitor) {
            visibility = View.VISIBLE;
        }

        // The view object itself becomes the button's value, so the click listener can read its
        // url later.
        vh.vcInfoNumber.setViewObject(TextButtonViewObject.create(viewObject, viewObject.airframeName));
        vh.border.setVisibility(visibility);
        vh.vcFreeWifi.setVisible(visibleFreeWifi);
        vh.vcWifi.setVisible(visibleWifi);
        vh.vcPowerDom.setVisible(visiblePowerDom);
        vh.vcPowerInt.setVisible(visiblePowerInt);
        vh.vcAudioVisualUserDevice.setVisible(visibleAudioVisualUserDevice);
        vh.vcAudioVisualSeatMonitor.setVisible(visibleAudioVisualSeatMonitor);
        // The Wi-Fi note has its own flag and does not depend on the two Wi-Fi lines.
        vh.wifiText.setVisibility(viewObject.wifiText ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns false for null. An airframe name counts only when it is non-empty, so "" with all
     * six flags false gives false. The wifiText flag alone never makes the row show.
     */
    public boolean shouldShow(TimelineEquipmentInformationViewObject viewObject) {
        return ((viewObject != null)
                && ((viewObject.airframeName != null
                && !viewObject.airframeName.isEmpty())
                || (viewObject.freeWifi
                || viewObject.wifi
                || viewObject.powerDom
                || viewObject.powerInt
                || viewObject.audioVisualUserDevice
                || viewObject.audioVisualSeatMonitor)));
    }


    /**
     * Slot ids and string resources are numbered differently: list2 uses string list5, list3 uses
     * list2, list4 uses list6, list5 uses list3 and list6 uses list4. Check this mapping when
     * changing labels.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        TextButtonViewController<TimelineEquipmentInformationViewObject> vcInfoNumber;
        View border;
        ListTextViewController vcFreeWifi;
        ListTextViewController vcWifi;
        ListTextViewController vcPowerDom;
        ListTextViewController vcPowerInt;
        ListTextViewController vcAudioVisualUserDevice;
        ListTextViewController vcAudioVisualSeatMonitor;
        View wifiText;

        public Vh(View view, TextButtonViewController.Listener<TimelineEquipmentInformationViewObject> listener) {
            super(view);
            vcInfoNumber = TextButtonViewController.setup(view.findViewById(R.id.equipment_info_number), TextButtonViewController.Type.EQUIPMENT_INFO, listener);
            border = view.findViewById(R.id.border);
            // Each amenity line is looked up and cast to ViewStub, so list1 to list6 in the layout
            // must be ViewStub elements or the cast throws.
            vcFreeWifi = ListTextViewController.setup((ViewStub) view.findViewById(R.id.list1)
                    , R.string.timeline_equipment_information_list1
                    , R.drawable.common_16px_icn_wifi
                    , 0);
            vcWifi = ListTextViewController.setup((ViewStub) view.findViewById(R.id.list2)
                    , R.string.timeline_equipment_information_list5
                    , R.drawable.common_16px_icn_wifi
                    , 0);
            vcPowerDom = ListTextViewController.setup((ViewStub) view.findViewById(R.id.list3)
                    , R.string.timeline_equipment_information_list2
                    , R.drawable.common_16px_icn_charge
                    , 0);
            vcPowerInt = ListTextViewController.setup((ViewStub) view.findViewById(R.id.list4)
                    , R.string.timeline_equipment_information_list6
                    , R.drawable.common_16px_icn_charge
                    , 0);
            vcAudioVisualUserDevice = ListTextViewController.setup((ViewStub) view.findViewById(R.id.list5)
                    , R.string.timeline_equipment_information_list3
                    , R.drawable.common_16px_icn_videowireless
                    , 0);
            vcAudioVisualSeatMonitor = ListTextViewController.setup((ViewStub) view.findViewById(R.id.list6)
                    , R.string.timeline_equipment_information_list4
                    , R.drawable.common_16px_icn_videomonitor
                    , 0);
            wifiText = view.findViewById(R.id.wifi_text);
        }
    }

    /**
     * Called only with a non-null url taken from the clicked view object.
     */
    public interface Listener {
        void onEquipmentInfoNumberClickListener(String url);
    }
}
