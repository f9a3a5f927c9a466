package jp.co.norvolin.dom.fragments;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.Val;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MainScreen;
import testing.NativeApp;

/**
 * The international departure picker, as the one-way/round-trip screen opens it, lists its cities on both tabs
 * for a region setting whose city the current masters no longer list (one chosen under an earlier master).
 */
@RunWith(RobolectricTestRunner.class)
public class ModalFullscreenSelectionIntAirportFragmentTest {

    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    @Test
    public void theDeparturePickerListsCitiesForARegionTheMastersNoLongerList() throws Exception {
        Fragment screen = MainScreen.start();
        MainRepository.getInstance().saveInputs(InputWorldwideSetting.createForSave(Val.of("ja"), Val.of("NGO"), Val.of(false)));
        NativeApp.sources();
        ModalFullscreenSelectionIntAirportFragment picker = ModalFullscreenSelectionIntAirportFragment.newInstance(
                SelectionAirportTabEnum.BY_REGION.identifier, ModalFullscreenSelectionIntAirportFragment.Type.DEP, false, false, null, null);
        picker.show(screen.getChildFragmentManager(), ModalFullscreenSelectionIntAirportByNameFragment.class.getName());
        assertTrue("rows by region and by name", MainScreen.until(() -> rows(picker, ModalFullscreenSelectionIntAirportByRegionFragment.class) > 0
                && rows(picker, ModalFullscreenSelectionIntAirportByNameFragment.class) > 0));
    }

    /** The rows the given tab's list shows (0 before it is built). */
    private static int rows(Fragment picker, Class<? extends Fragment> tab) {
        for (Fragment page : picker.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(page) && page.getView() != null) {
                RecyclerView.Adapter<?> adapter = ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter();
                return adapter == null ? 0 : adapter.getItemCount();
            }
        }
        return 0;
    }
}
