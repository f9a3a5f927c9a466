/*
 * Manages a five-tab navigation bar. setup inflates the layout from a ViewStub when needed, and
 * the constructor builds one NavigationItemViewController per tab, all sharing a single click
 * handler. The chosen tab is kept as an int index from HOME to MORE, and refreshViews marks
 * exactly that item selected and the other four unselected. A user click changes the selection and
 * then notifies the Listener, while setValue changes it without any callback. A click on the tab
 * that is already selected is ignored.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;

public class NavigationViewController {

    /**
     * These tab indexes match both the item order, navigation_item0 to navigation_item4, and the
     * index passed to onTabChange.
     */
    public static final int HOME = 0;
    public static final int RESERVATION = 1;
    public static final int VACANCY = 2;
    public static final int FLIGHTSTATUS = 3;
    public static final int MORE = 4;

    private final View mView;
    private final NavigationItemViewController mItem0;
    private final NavigationItemViewController mItem1;
    private final NavigationItemViewController mItem2;
    private final NavigationItemViewController mItem3;
    private final NavigationItemViewController mItem4;
    /**
     * Holds the selected tab index. The int default of 0 makes HOME the first selection, which the
     * constructor's refreshViews then shows.
     */
    private int mIsTabSelected;
    private final Listener mListener;

    private NavigationViewController(View view, Listener listener) {
        mView = view;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index;
                // Maps the clicked view's id back to a tab index, which relies on each item
                // keeping its id after inflation. An unknown id throws ImplementationException.
                switch (v.getId()) {
                    case R.id.navigation_item0:
                        index = 0;
                        break;
                    case R.id.navigation_item1:
                        index = 1;
                        break;
                    case R.id.navigation_item2:
                        index = 2;
                        break;
                    case R.id.navigation_item3:
                        index = 3;
                        break;
                    case R.id.navigation_item4:
                        index = 4;
                        break;
                    default:
                        throw new ImplementationException();
                }
                if (mIsTabSelected == index) {
                    return;
                }
                // The selection is updated before the listener runs, so a call to getValue inside
                // onTabChange already returns the new index.
                setSelectedTabInternal(index);
                mListener.onTabChange(index);
            }
        };

        mItem0 = NavigationItemViewController.setup(
                mView.findViewById(R.id.navigation_item0),
                NavigationItemViewController.Type.HOME,
                onClickListener);

        mItem1 = NavigationItemViewController.setup(
                mView.findViewById(R.id.navigation_item1),
                NavigationItemViewController.Type.CONFIRM,
                onClickListener);

        mItem2 = NavigationItemViewController.setup(
                mView.findViewById(R.id.navigation_item2),
                NavigationItemViewController.Type.BOOKING,
                onClickListener);

        mItem3 = NavigationItemViewController.setup(
                mView.findViewById(R.id.navigation_item3),
                NavigationItemViewController.Type.STATUS,
                onClickListener);

        mItem4 = NavigationItemViewController.setup(
                mView.findViewById(R.id.navigation_item4),
                NavigationItemViewController.Type.OTHER,
                onClickListener);

        // Assigned after the items are built; the click handler reads mListener only when a click
        // happens.
        mListener = listener;

        refreshViews();
    }

    public static NavigationViewController setup(View view, Listener listener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_navigation);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new NavigationViewController(view, listener);
    }

    /**
     * Exactly one item ends up selected. Any index outside 0 to 4 throws ImplementationException.
     */
    private void refreshViews() {
        switch (mIsTabSelected) {
            case HOME:
                mItem0.setSelected(true);
                mItem1.setSelected(false);
                mItem2.setSelected(false);
                mItem3.setSelected(false);
                mItem4.setSelected(false);
                break;
            case RESERVATION:
                mItem0.setSelected(false);
                mItem1.setSelected(true);
                mItem2.setSelected(false);
                mItem3.setSelected(false);
                mItem4.setSelected(false);
                break;
            case VACANCY:
                mItem0.setSelected(false);
                mItem1.setSelected(false);
                mItem2.setSelected(true);
                mItem3.setSelected(false);
                mItem4.setSelected(false);
                break;
            case FLIGHTSTATUS:
                mItem0.setSelected(false);
                mItem1.setSelected(false);
                mItem2.setSelected(false);
                mItem3.setSelected(true);
                mItem4.setSelected(false);
                break;
            case MORE:
                mItem0.setSelected(false);
                mItem1.setSelected(false);
                mItem2.setSelected(false);
                mItem3.setSelected(false);
                mItem4.setSelected(true);
                break;
            default:
                throw new ImplementationException();
        }
    }

    /**
     * Skips the refresh when the index has not changed. No listener is called here, so setValue
     * never triggers onTabChange. For example, setValue(MORE) while HOME is selected only moves
     * the highlight from item 0 to item 4.
     */
    private void setSelectedTabInternal(int isTabSelected) {
        if (mIsTabSelected == isTabSelected) {
            return;
        }
        mIsTabSelected = isTabSelected;
        refreshViews();
    }

    /**
     * The value must be one of HOME to MORE. Any other value is stored first, and then
     * refreshViews throws.
     */
    public void setValue(int value) {
        setSelectedTabInternal(value);
    }

    public int getValue() {
        return mIsTabSelected;
    }

    /**
     * Returns the same index as getValue.
     */
    public int isTabSelected() {
        return mIsTabSelected;
    }

    public interface Listener {
        void onTabChange(int tabIndex);
    }
}
