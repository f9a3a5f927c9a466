/*
 * Shows a swipeable series of campaign pages inside the flipper_layout container of the inflated
 * include_mobile_campaigns layout. Each set call discards the current FlingableViewFlipper and
 * builds a fresh one. It turns every MobileCampaign into an Item and inflates one page per Item,
 * tagging each page with its ItemHolder. Flips, and clicks on the shown page, are passed to the
 * Listener by position. setKeyTag has to be called before set, because the page layout is chosen
 * only when pages are inflated; pages already shown keep their layout.
 */
package jp.co.norvolin.dom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.MobileCampaign;
import jp.co.norvolin.dom.viewobjects.MobileCampaignsViewObject;

public class MobileCampaignsView extends RelativeLayout {

    public enum CallScreenType {
        MORE, VACANCY
    }

    public interface Listener {
        void onCampaignsItemFlip(int position);
        void onCampaignsItemClick(int position);
    }

    private LayoutInflater mInflater;
    private Listener mListener;
    private CallScreenType keyTagType;

    private FlingableViewFlipper mFlipper;
    private ViewGroup mFlipperLayout;

    /**
     * Pages carry their ItemHolder as their tag; a view without one, such as a page whose tag was
     * cleared during recycling, is ignored.
     */
    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Object viewTag = view.getTag();

            if (!(viewTag instanceof ItemHolder)) {
                return;
            }

            // Holder positions equal the flipper's child indices because pages are added in order
            // from 0, so a click on a page that is not the displayed one is dropped.
            ItemHolder itemHolder = (ItemHolder) viewTag;
            // Only the currently displayed item reacts to clicks
            if (mFlipper.getDisplayedChild() != itemHolder.position) {
                return;
            }

            if (mListener != null) {
                mListener.onCampaignsItemClick(itemHolder.position);
            }
        }
    };

    public MobileCampaignsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MobileCampaignsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MobileCampaignsView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());

        mInflater.inflate(R.layout.include_mobile_campaigns, this);

        mFlipperLayout = (ViewGroup) findViewById(R.id.flipper_layout);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setKeyTag(CallScreenType type) {
        keyTagType = type;
    }

    /**
     * Passing null only removes the current pages and leaves the container empty.
     */
    public void set(MobileCampaignsViewObject mobileCampaigns) {
        if (mFlipper != null) {
            recycleItemViews();

            mFlipperLayout.removeView(mFlipper);
            mFlipper = null;
        }

        if (mobileCampaigns == null) {
            return;
        }

        // A new flipper is created on every call rather than reusing the old one, so no flip state
        // carries over between data sets.
        mFlipper = new FlingableViewFlipper(getContext());
        mFlipper.setOnFlipListener(new FlingableViewFlipper.OnFlipListener() {
            @Override
            public void onFlip(int position) {
                if (mListener != null) {
                    mListener.onCampaignsItemFlip(position);
                }
            }
        });
        mFlipperLayout.addView(mFlipper);

        // Every campaign is converted to an Item before any page is inflated; with an empty list
        // the flipper is added with no children.
        ArrayList<Item> items = new ArrayList<>(mobileCampaigns.getMobileCampaigns().size());
        for (MobileCampaign mobileCampaign : mobileCampaigns.getMobileCampaigns()) {
            items.add(createItem(mobileCampaign));
        }

        // The running index becomes each holder's position, e.g. the third campaign gets position
        // 2, matching its child index in the flipper.
        int position = 0;
        for (Item item : items) {
            addItemView(position, item);

            position++;
        }

        // Called only after every page is added, so it sees the final page set.
        mFlipper.detectEnabledAutoFlip();
    }

    private static Item createItem(MobileCampaign mobileCampaign) {
        Item item = new Item();
        item.iconUrl = mobileCampaign.iconUrl;
        item.title = mobileCampaign.title;
        item.text = mobileCampaign.description;
        item.url = mobileCampaign.url;

        return item;
    }

    /**
     * Removes child 0 repeatedly until getChildAt returns null for the empty group, and clears
     * each tag so the old holders are no longer reachable from the views.
     */
    private void recycleItemViews() {
        for (;;) {
            View view = mFlipper.getChildAt(0);
            if (view == null) {
                break;
            }

            mFlipper.removeView(view);
            view.setTag(null);
        }

        ViewHelper.cleanupViews(mFlipper);
    }

    private void addItemView(int position, Item itemModel) {
        ItemHolder itemHolder = getItemHolder();
        bindItemHolder(itemHolder, position, itemModel);
        itemHolder.view.setTag(itemHolder);
        mFlipper.addView(itemHolder.view);
    }

    private ItemHolder getItemHolder() {
        return createNewItemHolder(mInflater);
    }

    private void bindItemHolder(ItemHolder itemHolder, int position, Item itemModel) {
        itemHolder.position = position;
        itemHolder.item = itemModel;

        setIconImage(itemHolder.icon, itemModel.iconUrl);

        if (itemHolder.title != null) {
            itemHolder.title.setText(itemModel.title);
        }
        if (itemHolder.text != null) {
            itemHolder.text.setText(itemModel.text);
        }

        itemHolder.view.setOnClickListener(mItemOnClickListener);
    }

    /**
     * Glide loads the image asynchronously from the URL, with the request bound to this view.
     */
    private void setIconImage(ImageView icon, String iconUrl) {
        Glide.with(this).load(iconUrl).into(icon);
    }

    /**
     * For VACANCY only the icon is looked up, so title and text stay null and bindItemHolder skips
     * them; any other value, including no key tag at all, uses the regular template with icon,
     * title and text.
     */
    private ItemHolder createNewItemHolder(LayoutInflater inflater) {
        ItemHolder itemHolder = new ItemHolder();

        if (keyTagType == CallScreenType.VACANCY) {
            itemHolder.view = inflater.inflate(R.layout.template_campaign_vacancy_item, null);
            itemHolder.icon = (ImageView) itemHolder.view.findViewById(R.id.icon);

        } else {
            View layout = inflater.inflate(R.layout.template_campaign_item, null);
            itemHolder.view = layout;
            itemHolder.icon= (ImageView) layout.findViewById(R.id.icon);
            itemHolder.title= (TextView) layout.findViewById(R.id.title);
            itemHolder.text= (TextView) layout.findViewById(R.id.text);
        }

        return itemHolder;
    }

    /**
     * Plain data copied from a MobileCampaign; its description becomes text.
     */
    private static class Item {

        public String iconUrl;

        public String title;

        public String text;

        public boolean isFuji;

        String url;
    }

    /**
     * position is the page's index in the flipper and is what the click listener compares against
     * the displayed child.
     */
    private static class Holder {

        public View view;

        public int position;
    }

    private static class ItemHolder extends Holder {

        public ImageView icon;

        public TextView title;

        public TextView text;

        public Item item;

        private ItemHolder() {
            super();
        }
    }
}
