/*
 * Supplies international class choices for one route. The codes stored by
 * setClassCategoryCode_isAwardTicket feed the masters in turn: isDefaultClass chooses between
 * default and non-default lists, findJpIntRoot turns the market and area codes into a key, and
 * getJpIntClassSelectionItems returns the list for that key and choice. A missing or empty result
 * falls back to the first list in the masters' default class map.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ClassInt;

public class ModalSelectionClassJpIntViewModel extends ModalSelectionCommonViewModel<ClassInt> {

    @Override
    protected SourcesObserver<ClassInt[]> createSelectionListItemsObserver() {
        return new SourcesObserver<ClassInt[]>() {
            @NonNull
            @Override
            public ClassInt[] createValue(@NonNull Sources sources) {

                boolean isDefaultClass = sources.masters.isDefaultClass(marketCode, depCode, arrCode, depAreaCode, arrAreaCode);

                String key = sources.masters.findJpIntRoot(marketCode, depAreaCode, arrAreaCode);
                ClassInt[] jpInt_classSelectionItems = sources.masters.getJpIntClassSelectionItems(key, isDefaultClass);
                // Null and zero-length results are handled alike. The fallback takes the first
                // entry in that map's iteration order, so which list appears depends on how the
                // map orders its keys.
                if (jpInt_classSelectionItems == null || jpInt_classSelectionItems.length == 0) {
                    // Masterデータと齟齬がある場合はfailSafeの値を先頭から取得
                    jpInt_classSelectionItems = sources.masters.jpIntClass_selection_classCategoryCode_default_classes_map.entrySet().iterator().next().getValue();
                }
                return jpInt_classSelectionItems;
            }
        };
    }

    /**
     * Stores all six codes for the next createValue run. A code never set stays null when it is
     * passed to the masters methods.
     */
    public void setClassCategoryCode_isAwardTicket(String classCategoryCode, String marketCode, String depCode, String arrCode, String depAreaCode, String arrAreaCode) {
        this.classCategoryCode = classCategoryCode;
        this.marketCode = marketCode;
        this.depCode = depCode;
        this.arrCode = arrCode;
        this.depAreaCode = depAreaCode;
        this.arrAreaCode = arrAreaCode;
    }
    private String marketCode;
    private String classCategoryCode;
    private String depCode;
    private String arrCode;
    private String depAreaCode;
    private String arrAreaCode;
}
