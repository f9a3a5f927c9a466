/*
 * Supplies a boarding-date selection screen with the masters' holiday judge and a flag derived
 * from the worldwide setting's selected city. Both LiveData are built by createLiveData from the
 * shared sources and stay null until ensureParentViewModels runs.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.HolidayJudge;

public class ModalFullscreenSelectionBoardingDatesViewModel extends BaseMainViewModel {

    public LiveData<HolidayJudge> holidayJudgeLiveData;
    public LiveData<Boolean> disabledWeekendHolidayColor;

    @Override
    public void ensureParentViewModels(final Fragment fragment) {
        super.ensureParentViewModels(fragment);

        holidayJudgeLiveData = createLiveData(new SourcesObserver<HolidayJudge>() {
            @Override
            public HolidayJudge createValue(Sources inSources) {
                return inSources.masters.holidayJudge;
            }
        });

        disabledWeekendHolidayColor = createLiveData(new SourcesObserver<Boolean>() {
            @Override
            public Boolean createValue(Sources inSources) {
                InputWorldwideSetting inputWorldwideSetting = inSources.inputs.inputWorldwideSetting;
                // False when no city is selected, meaning selectedCity is missing or holds null.
                if (inputWorldwideSetting.selectedCity == null || inputWorldwideSetting.selectedCity.get() == null) return false;

                CityInt cityInt = inSources.masters.findJpIntCity(inputWorldwideSetting.selectedCity.get());
                if (cityInt == null) return false;

                // True only for a city found in the masters whose isDom is false; a city not found
                // there gives false.
                return !cityInt.isDom;
            }
        });
    }


}
