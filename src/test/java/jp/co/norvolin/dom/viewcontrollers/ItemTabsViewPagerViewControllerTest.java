/*
 * Binds a tab controller to the inflated tab row and replays the guest-then-member type changes,
 * then checks the selected tab and the third tab's label.
 */
package jp.co.norvolin.dom.viewcontrollers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The domestic vacancy screen's tab row, as VacancyJpDomFragment turns it from guest to member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemTabsViewPagerViewControllerTest {

    @Test
    public void aGuestWhoLogsInOnTheAllFareTabGetsTheMembersTabs() {
        Context context = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(context).inflate(R.layout.include_item_tabs_viewpager, null);
        // The tab listener does nothing; starting at EMPTY makes both later setType calls real
        // changes.
        ItemTabsViewPagerViewController tabs = ItemTabsViewPagerViewController.setup(view,
                ItemTabsViewPagerViewController.Type.EMPTY, (tab, position) -> { });
        tabs.setType(ItemTabsViewPagerViewController.Type.VACANCY_JP_DOM_GUEST);

        // Switching from the guest row to the member row must keep the all-fare tab selected and
        // relabel the existing views.
        tabs.setType(ItemTabsViewPagerViewController.Type.VACANCY_JP_DOM_MEMBER);

        assertEquals(ItemTabsViewPagerViewController.Tab.VACANCY_JP_DOM_ALL_FARE, tabs.getSelectedTab());
        // tab2 is the third tab, counting from zero.
        TextView third = view.findViewById(R.id.tab2).findViewById(R.id.item_tab_text);
        assertEquals(context.getString(R.string.vacancy_dom_awardticket), third.getText().toString());
    }
}
