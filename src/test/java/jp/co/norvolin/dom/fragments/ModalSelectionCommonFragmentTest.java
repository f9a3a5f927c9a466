package jp.co.norvolin.dom.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.viewmodels.ModalSelectInflightAudioSubsSettingViewModel;
import jp.co.norvolin.dom.vos.ClassDomVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MainScreen;
import testing.NativeApp;
import testing.StubWeb;

/**
 * The selection modals' lists, open on the built-in masters' three domestic classes (Y, J, F) while a
 * master update drops class F, show the two classes left.
 */
@RunWith(RobolectricTestRunner.class)
public class ModalSelectionCommonFragmentTest {

    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    @Test
    public void theClassPickerShowsTheClassesOfAMasterUpdatedWhileItIsOpen() throws Exception {
        assertTrue(showsTwoRowsAfterAMasterUpdate(ModalSelectionClassJpDomFragment.newInstance("Y")));
    }

    @Test
    public void theMediaPickerShowsTheItemsOfAMasterUpdatedWhileItIsOpen() throws Exception {
        MediaPicker picker = new MediaPicker();
        picker.setArguments(BaseModalMediaCommonFragment.createBaseArguments("Y"));
        assertTrue(showsTwoRowsAfterAMasterUpdate(picker));
    }

    /** Opens the picker over the main screen; the more menu's master update then serves jal_dom without F. True once the list shows two rows. */
    private static boolean showsTwoRowsAfterAMasterUpdate(DialogFragment picker) throws Exception {
        Fragment screen = MainScreen.start();
        picker.show(screen.getChildFragmentManager(), "picker");
        assertTrue("Y J F shown", MainScreen.until(() -> rows(picker) == 3));
        String master = "sp.airline.example/appli/121/xml/jal_dom.xml";
        String withoutF = new String(Files.readAllBytes(new File(StubWeb.FILES, master).toPath()), UTF_8).replaceAll(".*code=\"F\".*\n", "");
        try (StubWeb web = StubWeb.start(NativeApp.answersWith(master, withoutF))) {
            MainRepository.getInstance().forceUpdateMasterFiles();
        }
        return MainScreen.until(() -> rows(picker) == 2);
    }

    /** The rows the picker's list has laid out. */
    private static int rows(DialogFragment picker) {
        return picker.getView() == null ? 0 : ((RecyclerView) picker.getView().findViewById(R.id.recyclerView)).getChildCount();
    }

    /** A picker on the media selection modal, over the in-flight audio and subtitle setting's items. */
    public static class MediaPicker extends BaseModalMediaCommonFragment<ModalSelectInflightAudioSubsSettingViewModel, Object, ClassDomVo> {

        @Override
        public Class<ModalSelectInflightAudioSubsSettingViewModel> getOwnedViewModelClass() {
            return ModalSelectInflightAudioSubsSettingViewModel.class;
        }

        @Override
        protected Class<Object> getListenerClass() {
            return null;
        }

        @Override
        protected LayoutSetting<Object, ClassDomVo> getLayoutSetting() {
            return new LayoutSetting<Object, ClassDomVo>() {
                @Override
                public int getTitleResId() {
                    return R.string.vacancy_dom_allfare_class_header_title;
                }

                @Override
                public String getItemCode(ClassDomVo item) {
                    return item.classCode;
                }

                @Override
                public CharSequence getItemText(ClassDomVo item) {
                    return item.className;
                }

                @Override
                public void onItemClick(Object listener, String itemCode, ClassDomVo item) {
                }
            };
        }
    }
}
