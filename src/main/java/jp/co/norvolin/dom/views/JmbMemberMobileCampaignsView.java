/*
 * Builds a campaign banner area from an inflated layout and places a FlingableViewFlipper inside
 * its flipper container. set() discards any earlier flipper after stripping its item views, builds
 * a new one, adds one item view at position 0, then lets the flipper decide on auto flipping. Each
 * item view carries its holder as its tag. Flips and clicks on the displayed item are passed to
 * the Listener with that position.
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

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;

public class JmbMemberMobileCampaignsView extends RelativeLayout {

  public interface Listener {
    void onCampaignsItemFlip(int displayedPosition);
    void onCampaignsItemClick(int displayedPosition);
  }

  private ViewGroup mFlipperLayout;
  private FlingableViewFlipper mFlipper;
  private Listener mListener;
  private LayoutInflater mInflater;

  public JmbMemberMobileCampaignsView(Context context) {
    super(context);
    init();
  }

  public JmbMemberMobileCampaignsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public JmbMemberMobileCampaignsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Shared by all constructors. Inflating with this as the root attaches the layout's children to
   * this view, and the inflater is kept for building item views.
   */
  private void init() {
    mInflater = LayoutInflater.from(getContext());
    mInflater.inflate(R.layout.include_mobile_campaigns, this);

    mFlipperLayout = findViewById(R.id.flipper_layout);
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }

  /**
   * Safe to call again: each call rebuilds the flipper from scratch. It adds a single item at
   * position 0 with fixed title and text.
   */
  public void set() {
    if (mFlipper != null) {
      // Items are removed and their tags cleared before the flipper is detached, so the old
      // holders are no longer referenced through view tags.
      recycleItemViews();
      mFlipperLayout.removeView(mFlipper);
      mFlipper = null;
    }
    mFlipper = new FlingableViewFlipper(getContext());
    mFlipper.setOnFlipListener(new FlingableViewFlipper.OnFlipListener() {
      @Override
      public void onFlip(int displayedChildIndex) {

        // The listener is checked at each flip, so it may be set after set() or left null.
        if (mListener != null) {
          mListener.onCampaignsItemFlip(displayedChildIndex);
        }
      }
    });
    mFlipperLayout.addView(mFlipper);

    addItemView(0);

    // Runs last, after the item view is already in the flipper.
    mFlipper.detectEnabledAutoFlip();
  }

  private void recycleItemViews() {
    // Always removes index 0 and stops when getChildAt returns null, which ViewGroup does once no
    // children remain.
    while (true) {
      View child = mFlipper.getChildAt(0);
      if (child == null) {
        break;
      }
      mFlipper.removeView(child);
      child.setTag(null);
    }
    ViewHelper.cleanupViews(mFlipper);
  }

  private void addItemView(int position) {

    // A new holder is inflated on every call; nothing is reused.
    ItemHolder holder = getItemHolder();
    bindItemHolder(holder, position);

    // The tag is how mItemOnClickListener later finds the holder and its position.
    holder.view.setTag(holder);
    mFlipper.addView(holder.view);
  }

  private ItemHolder getItemHolder() {

    return createNewItemHolder(mInflater);
  }

  private void bindItemHolder(ItemHolder holder, int position) {
    holder.position = position;
    setIconImage(holder.icon);
    if (holder.title != null) {
      holder.title.getResources();
      holder.title.setText("JALマイレージバンクアプリ");
    }
    if (holder.text != null) {
      holder.text.getResources();
      holder.text.setText("決済機能「JAL Pay」やマイルのサービスへ");
    }
    holder.view.setOnClickListener(mItemOnClickListener);
  }

  private void setIconImage(ImageView icon) {
    icon.setImageDrawable(icon.getResources().getDrawable(R.drawable.icon_jmb));
  }

  @NonNull
  private ItemHolder createNewItemHolder(LayoutInflater inflater) {

    ItemHolder holder = new ItemHolder();

    // Inflated with a null parent, so the template root's layout attributes are not applied at
    // this point.
    holder.view = inflater.inflate(R.layout.template_campaign_item, null);
    holder.icon = (ImageView) holder.view.findViewById(R.id.icon);
    holder.title = (TextView) holder.view.findViewById(R.id.title);
    holder.text = (TextView) holder.view.findViewById(R.id.text);

    return holder;
  }

  private OnClickListener mItemOnClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      Object tag = v.getTag();
      if (tag instanceof JmbMemberMobileCampaignsView.ItemHolder) {
        JmbMemberMobileCampaignsView.ItemHolder holder = (JmbMemberMobileCampaignsView.ItemHolder) tag;
        // Clicks on an item that is not currently displayed are ignored. Example: holder.position
        // 0 while getDisplayedChild() is 1 returns here.
        if (mFlipper.getDisplayedChild() != holder.position) {
          return;
        }
        if (mListener != null) {
          mListener.onCampaignsItemClick(holder.position);
        }
      }
    }
  };

  /**
   * Base holder with the item's position and root view. ItemHolder adds the template's subviews;
   * title and text are null-checked before use.
   */
  private static class Holder {
    int position;
    View view;
  }

  private static class ItemHolder extends Holder {
    ImageView icon;
    TextView title;
    TextView text;
  }

}
