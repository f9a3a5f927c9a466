/*
 * Holds the user's editable search settings: an optional keyword and sets of selected category
 * IDs, expanded category IDs, voice and caption language codes and selected item IDs. The keyword
 * can be reassigned, but the set references are final, so edits change the sets in place. It is
 * written to and read from a Parcel in a fixed order, keyword first and then the five sets.
 */
package jp.co.norvolin.dom.inflight;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

public class InFlightSearchConditionEditor implements Parcelable {

    /**
     * Starts with a null keyword and five new, separate empty sets, so nothing is selected or
     * expanded.
     */
    public static InFlightSearchConditionEditor empty() {
        return new InFlightSearchConditionEditor(
                null,
                new HashSet<String>(),
                new HashSet<String>(),
                new HashSet<String>(),
                new HashSet<String>(),
                new HashSet<String>()
        );
    }

    /**
     * May be null; it is written and read as a nullable string.
     */
    public String keyword;
    /**
     * Set semantics mean that selecting the same ID twice keeps a single entry.
     */
    public final HashSet<String> selectedCategoryIdSet;
    public final HashSet<String> expandedCategoryIdSet;
    public final HashSet<String> selectedVoiceLangCodeSet;
    public final HashSet<String> selectedCaptionLangCodeSet;
    public final HashSet<String> selectedItemIdSet;

    /**
     * Stores the given sets as they are, so a caller that keeps a reference sees later edits;
     * package-private, so outside code uses empty() or the Parcel.
     */
    InFlightSearchConditionEditor(
            final String keyword,
            final HashSet<String> selectedCategoryIdSet,
            final HashSet<String> expandedCategoryIdSet,
            final HashSet<String> selectedVoiceLangCodeSet,
            final HashSet<String> selectedCaptionLangCodeSet,
            final HashSet<String> selectedItemIdSet
    ) {
        this.keyword = keyword;
        this.selectedCategoryIdSet = selectedCategoryIdSet;
        this.expandedCategoryIdSet = expandedCategoryIdSet;
        this.selectedVoiceLangCodeSet = selectedVoiceLangCodeSet;
        this.selectedCaptionLangCodeSet = selectedCaptionLangCodeSet;
        this.selectedItemIdSet = selectedItemIdSet;
    }

    // ============================================================================
    // Parcelable
    // ============================================================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A zero-length array only gives toArray its element type; toArray makes a new array of
        // the right size for each set.
        final String[] s = new String[0];
        dest.writeString(this.keyword);
        dest.writeStringArray(this.selectedCategoryIdSet.toArray(s));
        dest.writeStringArray(this.expandedCategoryIdSet.toArray(s));
        dest.writeStringArray(this.selectedVoiceLangCodeSet.toArray(s));
        dest.writeStringArray(this.selectedCaptionLangCodeSet.toArray(s));
        dest.writeStringArray(this.selectedItemIdSet.toArray(s));
    }

    /**
     * Reads in the same order as writeToParcel. requireNonNull throws NullPointerException if a
     * null array is read, and writeToParcel always writes non-null arrays. Iteration order of the
     * rebuilt sets can differ from the original.
     */
    protected InFlightSearchConditionEditor(Parcel in) {
        this.keyword = in.readString();
        this.selectedCategoryIdSet = new HashSet<>(Arrays.asList(Objects.requireNonNull(in.createStringArray())));
        this.expandedCategoryIdSet = new HashSet<>(Arrays.asList(Objects.requireNonNull(in.createStringArray())));
        this.selectedVoiceLangCodeSet = new HashSet<>(Arrays.asList(Objects.requireNonNull(in.createStringArray())));
        this.selectedCaptionLangCodeSet = new HashSet<>(Arrays.asList(Objects.requireNonNull(in.createStringArray())));
        this.selectedItemIdSet = new HashSet<>(Arrays.asList(Objects.requireNonNull(in.createStringArray())));
    }

    /**
     * Lets Android rebuild an editor from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<InFlightSearchConditionEditor> CREATOR = new Parcelable.Creator<InFlightSearchConditionEditor>() {
        @Override
        public InFlightSearchConditionEditor createFromParcel(Parcel source) {
            return new InFlightSearchConditionEditor(source);
        }

        @Override
        public InFlightSearchConditionEditor[] newArray(int size) {
            return new InFlightSearchConditionEditor[size];
        }
    };
}
