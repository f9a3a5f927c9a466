/*
 * Rebuilds the service's parcelables from a Parcel by reflection. Each class constructs a creator
 * with its own type number. That number is looked up in a static table of class names, and the
 * class is loaded through this class's loader. Its public constructor taking a Parcel is then
 * invoked with the source. newArray uses the same lookup to make an array of the matching
 * component type. The table is filled once in the static initializer and only read afterwards.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared CREATOR of the IFE data service parcelables; the type number picks the class, and each
 * class passes its own number. The class is rebuilt through its public Parcel constructor. A
 * number no class uses throws IllegalArgumentException.
 */
public class ParcelableCreator<T> implements Parcelable.Creator<T> {
    /**
     * Keys are the numbers passed by each class's CREATOR, and values are fully qualified class
     * names. A class renamed or moved without updating its entry here fails with a
     * ClassNotFoundException wrapped in IllegalArgumentException.
     */
    private static final Map<Integer, String> TYPES = new HashMap<>();

    static {
        TYPES.put(0, "aero.panasonic.inflight.services.ifedataservice.aidl.CrewSessionRequestParcelable");
        TYPES.put(1, "aero.panasonic.inflight.services.ifedataservice.aidl.EPGRequestParcelable");
        TYPES.put(2, "aero.panasonic.inflight.services.ifedataservice.aidl.ExConnectRequestParcelable");
        TYPES.put(3, "aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable");
        TYPES.put(4, "aero.panasonic.inflight.services.ifedataservice.aidl.LtnRequestParcelable");
        TYPES.put(5, "aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable");
        TYPES.put(6, "aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable");
        TYPES.put(7, "aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable");
        TYPES.put(8, "aero.panasonic.inflight.services.ifedataservice.aidl.ParentalControlRequestParcelable");
        TYPES.put(9, "aero.panasonic.inflight.services.ifedataservice.aidl.PassengerDataRequestParcelable");
        TYPES.put(10, "aero.panasonic.inflight.services.ifedataservice.aidl.PayPerViewRequestParcelable");
        TYPES.put(11, "aero.panasonic.inflight.services.ifedataservice.aidl.RoutesFilterParcelable");
        TYPES.put(12, "aero.panasonic.inflight.services.ifedataservice.aidl.RoutesInfoRequestParcelable");
        TYPES.put(13, "aero.panasonic.inflight.services.ifedataservice.aidl.IxreZoRequestParcelable");
        TYPES.put(14, "aero.panasonic.inflight.services.ifedataservice.aidl.SeatSetAccessibilitySettingParcelable");
        TYPES.put(15, "aero.panasonic.inflight.services.ifedataservice.aidl.SetDndStateParcelable");
        TYPES.put(16, "aero.panasonic.inflight.services.ifedataservice.aidl.SetSeatRatingParcelable");
        // Numbers need not be contiguous: 17 has no entry, so a creator built with 17 throws
        // IllegalArgumentException on its first createFromParcel or newArray call.
        TYPES.put(18, "aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartFilterParcelable");
        TYPES.put(19, "aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartRequestParcelable");
        TYPES.put(20, "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.Image");
        TYPES.put(21, "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyAnswer");
        TYPES.put(22, "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetails");
        TYPES.put(23, "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestion");
        TYPES.put(24, "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection");
        TYPES.put(25, "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySavedAnswer");
        TYPES.put(26, "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySummary");
        TYPES.put(27, "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySummaryList");
        TYPES.put(28, "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.Video");
        TYPES.put(29, "aero.panasonic.inflight.services.ifedataservice.aidl.CatalogFilterParcelable");
        TYPES.put(30, "aero.panasonic.inflight.services.ifedataservice.aidl.CatalogManagementRequestParcelable");
        TYPES.put(31, "aero.panasonic.inflight.services.ifedataservice.aidl.CatalogRequestParcelable");
        TYPES.put(32, "aero.panasonic.inflight.services.ifedataservice.aidl.ComponentFilterParcelable");
        TYPES.put(33, "aero.panasonic.inflight.services.ifedataservice.aidl.ComponentRequestParcelable");
        TYPES.put(34, "aero.panasonic.inflight.services.ifedataservice.aidl.ConnectingGateRequestParcelable");
        TYPES.put(35, "aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable");
        TYPES.put(36, "aero.panasonic.inflight.services.ifedataservice.aidl.CrewOrderRequestParcelable");
        TYPES.put(37, "aero.panasonic.inflight.services.ifedataservice.aidl.CrewSessionFilterParcelable");
    }

    /**
     * The number is fixed at construction, and the class is resolved from it on every call rather
     * than cached. The constructor itself therefore never fails, even for an unknown number.
     */
    private final int type;

    public ParcelableCreator(int type) {
        this.type = type;
    }

    private Class<?> typeClass() {
        // HashMap.get returns null for an absent key, which is how an unregistered number is
        // detected here.
        String name = TYPES.get(type);
        if (name == null) {
            throw new IllegalArgumentException("Unknown parcelable type " + type);
        }
        try {
            // Passing true runs the target's static initializers, including the creation of its
            // CREATOR. The target class must be visible to the class loader of ParcelableCreator.
            return Class.forName(name, true, ParcelableCreator.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Parcelable type " + type + " not found: " + name, e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T createFromParcel(Parcel source) {
        try {
            // getConstructor finds only public constructors, so each registered class needs a
            // public constructor taking a Parcel; for example, type 6 calls new
            // MetadataRequestParcelable(source). Any reflective failure becomes
            // IllegalStateException, including an exception thrown inside that constructor. The
            // IllegalArgumentException from typeClass is not a ReflectiveOperationException and
            // passes through unchanged.
            return (T) typeClass().getConstructor(Parcel.class).newInstance(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read parcelable type " + type, e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        // Array.newInstance builds an array whose runtime component type is the registered class;
        // for example, newArray(3) with type 20 gives an Image[3]. The unchecked cast to T[] holds
        // when T matches the number.
        return (T[]) Array.newInstance(typeClass(), size);
    }
}
