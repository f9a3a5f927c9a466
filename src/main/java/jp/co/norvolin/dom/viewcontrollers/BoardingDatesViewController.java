/*
 * Combines the one-way/round-trip tabs with the boarding date button and keeps a
 * BoardingDatesVoset in step with both. A tab tap builds a new voset with the tapped mode and the
 * existing dates, pushes it through setValue so the tabs and button agree, and then reports it
 * through onTabChange. A tap on the date button is passed on as onItemClick. getValue takes the
 * mode from the tab currently selected and the dates from the stored voset.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

/**
 * 片道／往復のタブと搭乗日ボタン。
 */
public class BoardingDatesViewController {
    private final View mView;

    private final ItemTabsViewController mTabs;
    private final BoardingDateViewController mBoardingDate;

    public interface Listener {
        void onTabChange(@NonNull BoardingDatesVoset value);
        void onItemClick(@NonNull BoardingDatesVoset value);
    }

    /**
     * Accepts only a ViewStub, which is inflated with include_item_boardingdates and keeps the
     * stub's id.
     */
    public static BoardingDatesViewController setup(@NonNull ViewStub view, @NonNull final Listener listener) {
        view.setLayoutResource(R.layout.include_item_boardingdates);
        view.setInflatedId(view.getId());
        View inflated = view.inflate();
        return new BoardingDatesViewController(inflated,listener);
    }

    private BoardingDatesVoset mValue;

    private BoardingDatesViewController(@NonNull View view, @NonNull final Listener listener) {
        mView = view;
        mTabs = ItemTabsViewController.setup(
                view.findViewById(R.id.tabs),
                ItemTabsViewController.Type.FOR_BOARDING_DATES,
                new ItemTabsViewController.Listener() {
                    @Override
                    public void onTabChange(@NonNull ItemTabsViewController.Tab tab) {
                        // The round-trip tab means useInbound true; the one-way tab means false.
                        boolean b = tab == ItemTabsViewController.Tab.VACANCY_DOM_ALLFARE_TAB_ROUNDTRIP;
                        setValue(BoardingDatesVoset.create(b, mValue.outboundLocaleTime, mValue.inboundLocaleTime));
                        listener.onTabChange(mValue);
                    }
                });

        // The date button starts in range mode only if the round-trip tab is already selected.
        mBoardingDate = BoardingDateViewController.setup(view.findViewById(R.id.textButton),mTabs.getSelectedTab() == ItemTabsViewController.Tab.VACANCY_DOM_ALLFARE_TAB_ROUNDTRIP,new BoardingDateViewController.Listener() {
            @Override
            public void onClick(@NonNull BoardingDatesVoset value) {
                listener.onItemClick(value);
            }
        });

        // Starts as one-way with no dates, so the tab listener has a voset to copy dates from
        // before the first setValue.
        mValue = BoardingDatesVoset.create(false, (LocalTime) null, (LocalTime) null);
    }

    public void setValue(@NonNull BoardingDatesVoset value) {
        mValue = value;
        boolean b = value.useInbound;
        mTabs.setTab(b ? ItemTabsViewController.Tab.VACANCY_DOM_ALLFARE_TAB_ROUNDTRIP : ItemTabsViewController.Tab.VACANCY_DOM_ALLFARE_TAB_ONEWAY, true);

        mBoardingDate.setValue(value);
    }

    public BoardingDatesVoset getValue() {
        return BoardingDatesVoset.create(Boolean.valueOf(mTabs.getSelectedTab() == ItemTabsViewController.Tab.VACANCY_DOM_ALLFARE_TAB_ROUNDTRIP), mValue.outboundLocaleTime, mValue.inboundLocaleTime);
    }

    private void refreshViews() {
    }

}
