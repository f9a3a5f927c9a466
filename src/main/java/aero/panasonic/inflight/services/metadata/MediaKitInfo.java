/*
 * Wraps a list of MediaKit entries; the list is held as given and may be null.
 */
package aero.panasonic.inflight.services.metadata;

import java.util.ArrayList;

public class MediaKitInfo {
    public ArrayList<MediaKit> data;

    public ArrayList<MediaKit> getData() {
        return this.data;
    }

    public void setData(ArrayList<MediaKit> arrayList) {
        this.data = arrayList;
    }

    @Override
    public String toString() {
        return "MediaKitInfo{data=" + this.data + '}';
    }
}
