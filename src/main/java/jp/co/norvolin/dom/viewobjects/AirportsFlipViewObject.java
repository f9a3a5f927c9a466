/*
 * Holds a departure icon and an arrival icon that share one value type, and can be built only
 * through create.
 */
package jp.co.norvolin.dom.viewobjects;

/**
 * 往路空港・復路空港の反転を表現するViewObject
 */
public class AirportsFlipViewObject<AirportValue> extends ViewObject<Void> {

    public final AirportIconViewObject<AirportValue> depViewObject;
    public final AirportIconViewObject<AirportValue> arrViewObject;

    /* constructor */

    private AirportsFlipViewObject(
                                   AirportIconViewObject<AirportValue> depViewObject,
                                   AirportIconViewObject<AirportValue> arrViewObject) {
        // The pair has no wrapped value of its own, so Void and null go to the superclass; the
        // airport data lives in the two icons.
        super(null);
        this.depViewObject = depViewObject;
        this.arrViewObject = arrViewObject;
    }

    /* factory */

    /**
     * 反転しない往路・復路空港の{@link AirportsFlipViewObject}を生成する。
     * @param depViewObject 往路空港
     * @param arrViewObject 復路空港
     * @return 生成された{@link AirportsFlipViewObject}
     */
    public static <AirportValue> AirportsFlipViewObject<AirportValue> create(
            final AirportIconViewObject<AirportValue> depViewObject,
            final AirportIconViewObject<AirportValue> arrViewObject) {
        // Keeps the order given, departure first and arrival second; nothing here swaps the two or
        // checks either one for null.
        return new AirportsFlipViewObject<>(depViewObject, arrViewObject);
    }
}
