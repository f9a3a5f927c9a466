/*
 * Shows three notification switches and saves the user's changes to them. ensureParentViewModels
 * must run first: it subscribes to the main view model's sources and builds a single ViewModelData
 * from the stored notification setting. Three mapped LiveData then expose one flag each. The
 * select handlers do not touch liveData directly. Each one builds a one-field setting, saves it
 * through MainRepository, and the new state returns only through the sources stream.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.inputs.InputNotificationSetting;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Val;

public class MoreJpNotificationViewModel extends BaseMainViewModel {

  /**
   * Stays null until ensureParentViewModels runs, as do the three flag LiveData below, so
   * observers must attach only after that call.
   */
  public LiveData<ViewModelData> liveData;
  public LiveData<Boolean> useNotificationOfIrregularsLiveData;
  public LiveData<Boolean> useNotificationOfBoardingAnnouncementsLiveData;
  public LiveData<Boolean> useNotificationOfPromotionsLiveData;

  @Override
  public void ensureParentViewModels(Fragment fragment) {
    super.ensureParentViewModels(fragment);

    // A local variable is used so the anonymous observer below can call setValue on the
    // MediatorLiveData type, while the public field stays typed as LiveData.
    MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
    this.liveData = liveData;

    liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
      // Lives inside the observer, so it remembers the last setting this subscription saw and is
      // reset whenever ensureParentViewModels is called again.
      final ComparableDataStore<InputNotificationSetting> inputStore = ComparableDataStore.instanceEqual();

      @Override
      public void onChanged(Sources sources) {
        // A null emission keeps the previous ViewModelData in place instead of resetting the
        // switches.
        if (sources == null) {
          return;
        }
        // A false result from compareAndSet ends the handler, so other changes in Sources do not
        // emit a new ViewModelData.
        if (!inputStore.compareAndSet(sources.inputs.inputNotificationSetting)) {
          return;
        }
        InputNotificationSetting setting = inputStore.get();

        // Without a stored setting, irregular-operation and boarding-announcement notices default
        // to on.
        boolean useNotificationOfIrregulars = true;
        if (setting != null) {
          useNotificationOfIrregulars = setting.useNotificationOfIrregulars.get();
        }

        boolean useNotificationOfBoardingAnnouncements = true;
        if (setting != null) {
          useNotificationOfBoardingAnnouncements = setting.useNotificationOfBoardingAnnouncements.get();
        }

        // Promotions default to off when no setting is stored, unlike the two switches above.
        boolean useNotificationOfPromotions = false;
        if (setting != null) {
          useNotificationOfPromotions = setting.useNotificationOfPromotions.get();
        }

        // Holds the three flags together, so each mapped LiveData below sees a consistent
        // snapshot.
        liveData.setValue(new ViewModelData(useNotificationOfIrregulars, useNotificationOfBoardingAnnouncements, useNotificationOfPromotions));
      }
    });

    useNotificationOfIrregularsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
      @Override
      public Boolean apply(ViewModelData data) {
        return data.useNotificationOfIrregulars;
      }
    });

    useNotificationOfBoardingAnnouncementsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
      @Override
      public Boolean apply(ViewModelData data) {
        return data.useNotificationOfBoardingAnnouncements;
      }
    });

    useNotificationOfPromotionsLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
      @Override
      public Boolean apply(ViewModelData data) {
        return data.useNotificationOfPromotions;
      }
    });
  }


  public void onUseNotificationOfIrregularsSelect(boolean b) {
    // Only the first of the four createForSave slots gets a value; the other three are passed as
    // null.
    InputNotificationSetting inputNotificationSettingForSave = InputNotificationSetting.createForSave(Val.of(b), null, null, null);
    MainRepository.getInstance().saveInputs(inputNotificationSettingForSave);
  }

  public void onUseNotificationOfBoardingAnnouncementsSelect(boolean b) {
    InputNotificationSetting inputNotificationSettingForSave = InputNotificationSetting.createForSave(null, Val.of(b), null, null);
    MainRepository.getInstance().saveInputs(inputNotificationSettingForSave);
  }

  public void onUseNotificationOfPromotionsSelect(boolean b) {
    // The promotions flag goes into the fourth slot; the third slot is null in every handler here.
    InputNotificationSetting inputNotificationSettingForSave = InputNotificationSetting.createForSave(null, null, null, Val.of(b));
    MainRepository.getInstance().saveInputs(inputNotificationSettingForSave);
  }


  /**
   * Immutable snapshot of the three switch states, read only by the mapping functions above.
   */
  public static class ViewModelData {

    final boolean useNotificationOfIrregulars;
    final boolean useNotificationOfBoardingAnnouncements;
    final boolean useNotificationOfPromotions;

    public ViewModelData(boolean useNotificationOfIrregulars, boolean useNotificationOfBoardingAnnouncements, boolean useNotificationOfPromotions) {
      this.useNotificationOfIrregulars = useNotificationOfIrregulars;
      this.useNotificationOfBoardingAnnouncements = useNotificationOfBoardingAnnouncements;
      this.useNotificationOfPromotions = useNotificationOfPromotions;
    }
  }
}
