/*
 * Builds the in-flight app bar: a title plus four buttons (back, pairing, search and menu), each
 * run by an InFlightAppbarItemViewController in the fixed slots inflight_item0 to inflight_item3
 * of a view that setup may first inflate from a ViewStub. Each button's click is routed to its own
 * Listener method. The title is shown or hidden through setTitle, and refreshViews marks the
 * pairing button as selected while pairing is on. The constructor leaves every button unselected
 * until refreshViews(true) is called.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

public class InFlightAppbarViewController {
    private final View mView;
    /**
     * Slot order is fixed: 0 back, 1 pairing, 2 search, 3 menu; refreshViews relies on mItem1
     * being the pairing button.
     */
    private final InFlightAppbarItemViewController mItem0, mItem1, mItem2, mItem3;
    private final Listener mListener;
    private final TextView mTitle;
    /**
     * Last title written to mTitle, or null when hidden; setTitle compares against it to skip
     * repeated updates.
     */
    private String titleView;
    private Type mType;

    private InFlightAppbarViewController(View view, String title,
                                         Type type, final Listener listener) {
        this.mView = view;
        this.mType = type;
        mTitle = this.mView.findViewById(R.id.content_title);
        // Must follow the lookup of mTitle, which setTitle uses. titleView is still null here, so
        // a null title returns early and leaves mTitle as the layout set it.
        setTitle(title);
        // Each of the four listeners forwards to one Listener method, capturing the listener
        // passed to the constructor.
        View.OnClickListener onInFlightBackButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextInFlight_BackButtonClick();
            }
        };
        View.OnClickListener onInFlightPairingButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextInFlight_PairingButtonClick();
            }
        };
        View.OnClickListener onInFlightSearchButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextInFlight_SearchButtonClick();
            }
        };
        View.OnClickListener onInFlightMenuButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextInFlight_MenuButtonClick();
            }
        };
        mItem0 = InFlightAppbarItemViewController.setup(this.mView.findViewById(R.id.inflight_item0),
                InFlightAppbarItemViewController.Type.INFLIGHT_BACK, onInFlightBackButtonClick);
        mItem1 = InFlightAppbarItemViewController.setup(this.mView.findViewById(R.id.inflight_item1),
                InFlightAppbarItemViewController.Type.INFLIGHT_PARING, onInFlightPairingButtonClick);
        mItem2 = InFlightAppbarItemViewController.setup(this.mView.findViewById(R.id.inflight_item2),
                InFlightAppbarItemViewController.Type.INFLIGHT_SEARCH, onInFlightSearchButtonClick);
        mItem3 = InFlightAppbarItemViewController.setup(this.mView.findViewById(R.id.inflight_item3),
                InFlightAppbarItemViewController.Type.INFLIGHT_MENU, onInFlightMenuButtonClick);
        this.mListener = listener;
        // Gives every button a defined unselected state before the first pairing update arrives.
        this.refreshViews(false);
    }

    /**
     * Inflates the app bar layout and gives it the stub's id, so the same id finds the bar once
     * the stub is gone.
     */
    private static View inflateViewStub(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.include_inflight);
        viewStub.setInflatedId(viewStub.getId());
        return viewStub.inflate();
    }

    public static InFlightAppbarViewController setup(View maybeView, int titleResId,
                                                     Type type, Listener listener) {
        View view = maybeView;
        if (maybeView instanceof ViewStub)
            view = InFlightAppbarViewController.inflateViewStub((ViewStub)maybeView);
        // The title is read from the resources of the resolved view, so a ViewStub is inflated
        // before the string is looked up; both overloads end in the same constructor.
        String title = view.getResources().getString(titleResId);
        return new InFlightAppbarViewController(view, title, type, listener);
    }

    public static InFlightAppbarViewController setup(View viewOrViewStub,
                                                     String title, Type type,
                                                     Listener listener) {
        View baseView;
        if (viewOrViewStub instanceof ViewStub) {
            baseView = InFlightAppbarViewController.inflateViewStub((ViewStub) viewOrViewStub);
        } else {
            baseView = viewOrViewStub;
        }
        return new InFlightAppbarViewController(baseView, title, type, listener);
    }

    /**
     * isParing true selects only the pairing button in slot 1; false clears all four. Calling it
     * again with the same value just reapplies the same flags.
     */
    public void refreshViews(boolean isParing) {
        if (isParing) {
            this.mItem0.setSelected(false);
            this.mItem1.setSelected(true);
            this.mItem2.setSelected(false);
            this.mItem3.setSelected(false);
        } else {
            this.mItem0.setSelected(false);
            this.mItem1.setSelected(false);
            this.mItem2.setSelected(false);
            this.mItem3.setSelected(false);
        }
    }

    public void setTitle(String newTitle) {
        // Setting the same text twice, or null twice, does nothing. Example: setTitle("A") then
        // setTitle(null) hides the view and clears titleView; a later setTitle("A") sets the text
        // and shows it again.
        if (Objects.equals(this.titleView, newTitle)) return;
        if (newTitle == null) {
            this.mTitle.setVisibility(View.GONE);
            this.titleView = null;
        } else {
            this.mTitle.setText(newTitle);
            this.titleView = newTitle;
            this.mTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Names the item type for each button role; INFLIGHT maps each role to the matching item Type.
     */
    public enum Type {
        INFLIGHT(InFlightAppbarItemViewController.Type.INFLIGHT_BACK,
                InFlightAppbarItemViewController.Type.INFLIGHT_SEARCH,
                InFlightAppbarItemViewController.Type.INFLIGHT_PARING,
                InFlightAppbarItemViewController.Type.INFLIGHT_MENU);

        final InFlightAppbarItemViewController.Type inflightBack;
        final InFlightAppbarItemViewController.Type inflightSearch;
        final InFlightAppbarItemViewController.Type inflightParing;
        final InFlightAppbarItemViewController.Type inflightMenu;

        Type(InFlightAppbarItemViewController.Type inflightBack, InFlightAppbarItemViewController.Type inflightSearch, InFlightAppbarItemViewController.Type inflightParing, InFlightAppbarItemViewController.Type inflightMenu) {
            this.inflightBack = inflightBack;
            this.inflightSearch = inflightSearch;
            this.inflightParing = inflightParing;
            this.inflightMenu = inflightMenu;
        }
    }

    public interface Listener {
        /**
         * INFLIGHTカテゴリのBackボタンをクリックした際に呼ばれます。
         */
        void onNextInFlight_BackButtonClick();

        /**
         * INFLIGHTカテゴリのペアリングボタンをクリックした際に呼ばれます。
         */
        void onNextInFlight_PairingButtonClick();

        /**
         * INFLIGHTカテゴリの検索ボタンをクリックした際に呼ばれます。
         */
        void onNextInFlight_SearchButtonClick();

        /**
         * INFLIGHTカテゴリのメニューボタンをクリックした際に呼ばれます。
         */
        void onNextInFlight_MenuButtonClick();
    }
}
