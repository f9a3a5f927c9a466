package jp.co.norvolin.dom.viewobjects;

import java.util.ArrayList;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.DiscountType;
import jp.co.norvolin.dom.viewmodels.BaseMainViewModel;
import jp.co.norvolin.dom.viewmodels.ModalSelectionCommonViewModel;

/**
 * Chooses which discount types the selection modal lists, based on two flags held by this object.
 * When the today-only flag is set, createValue first tries the total discount types. When the
 * second flag is set, it next tries the class-selection list with "JCF" entries removed. Otherwise
 * it returns the class-selection list as it is. A step whose source is null or empty falls through
 * to the next one.
 */
public class ModalSelectionDiscountTypeJpDomViewModel
        extends ModalSelectionCommonViewModel<DiscountType> {

    private boolean shouldShowTodayOnly = false;
    /**
     * When true, createValue drops entries whose discountCode is "JCF"; it is set through
     * setShouldShowJALCard.
     */
    private boolean setShouldShowJALCard = false;

    @Override
    protected BaseMainViewModel.SourcesObserver<DiscountType[]> createSelectionListItemsObserver() {

        return new BaseMainViewModel.SourcesObserver<DiscountType[]>() {
            @Override
            public DiscountType[] createValue(final Sources sources) {
                // The flags are read each time createValue runs, not when the observer is created,
                // so setter calls made later still take effect.
                if (shouldShowTodayOnly) {
                    DiscountType[] items = sources.masters.getJpDomTotalDiscountType();
                    if (items != null && items.length != 0) {
                        return items;
                    }

                }
                if (setShouldShowJALCard) {
                    DiscountType[] items = sources.masters.jpDomDiscountTypeClassSelectionItems;
                    if (items != null && items.length != 0) {
                        return removeDiscountTypeJalCard(items);
                    }

                }
                return sources.masters.jpDomDiscountTypeClassSelectionItems;
            }

        };
    }

    //JALCard以外を抽出
    public DiscountType[] removeDiscountTypeJalCard(DiscountType[] items){
        ArrayList<DiscountType> discountTypeArrayList = new ArrayList<>();
        for(DiscountType discount : items){
            if (!discount.discountCode.equals("JCF")){
                discountTypeArrayList.add(discount);
            }
        }
        if(discountTypeArrayList.isEmpty()){
            // If every entry is "JCF", the first one is kept so the list is never empty; for [JCF,
            // JCF] the result is [JCF].
            return new DiscountType[]{items[0]};
        }else{
            return discountTypeArrayList.toArray(new DiscountType[0]);
        }
    }

    public void setShouldShowTodayOnly(boolean shouldShowTodayOnly) {
        this.shouldShowTodayOnly = shouldShowTodayOnly;
    }

    public void setShouldShowJALCard(boolean setShouldShowJALCard) {
        this.setShouldShowJALCard = setShouldShowJALCard;
    }
}
