/*
 * Supplies the list for an international airline selection modal. It holds one AirlineInt per code
 * in selectableIntAirports, in array order, and builds the list the same way whatever the incoming
 * sources hold.
 */
package jp.co.norvolin.dom.viewmodels;

import java.util.ArrayList;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.AirlineInt;

public class ModalSelectionJpIntAirlineViewModel extends ModalSelectionCommonViewModel<AirlineInt> {

    /**
     * Each code is passed as both arguments to AirlineInt.createOrNull, and the array order
     * becomes the order of the returned items.
     */
    private final String[] selectableIntAirports = {
            "JL",
            "NU",
    };

    @Override
    protected BaseMainViewModel.SourcesObserver<AirlineInt[]> createSelectionListItemsObserver() {

        return new BaseMainViewModel.SourcesObserver<AirlineInt[]>() {
            @Override
            public AirlineInt[] createValue(Sources sources) {
                ArrayList<AirlineInt> airlineIntArrayList = new ArrayList<AirlineInt>();
                for (String iataCode: selectableIntAirports) {
                    AirlineInt airlineInt = AirlineInt.createOrNull(iataCode, iataCode);
                    airlineIntArrayList.add(airlineInt);
                }
                return airlineIntArrayList.toArray(new AirlineInt[0]);
            }
        };
    }
}
