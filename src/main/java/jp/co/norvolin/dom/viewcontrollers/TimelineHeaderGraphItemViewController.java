/*
 * Drives one item of the timeline header graph. setup inflates the item template from a ViewStub
 * if needed. The constructor fills the icon, label and text from the Type's resources and makes
 * the whole item clickable. setSelected toggles the root's selected state, and setVisualTransition
 * fades only the text view according to the stage. setVisibility applies one visibility to the
 * root and to its icon, label and text together.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.ViewHelper;

public class TimelineHeaderGraphItemViewController {

  private final View mView;
  private ImageView mIcon;
  private View mIconWrapper;
  private TextView mLabel;
  private TextView mText;
  private final Type mType;

  public static TimelineHeaderGraphItemViewController setup(View view, Type type, View.OnClickListener listener) {
    if (view instanceof ViewStub) {
      ViewStub viewStub = (ViewStub) view;
      viewStub.setLayoutResource(R.layout.template_timeline_header_graph_item);
      viewStub.setInflatedId(viewStub.getId());
      view = viewStub.inflate();
    }
    return new TimelineHeaderGraphItemViewController(view, type, listener);
  }

  public enum Type {
    PRE(R.drawable.common_16px_icn_preparation, R.string.timeline_graph_pre),
    DEP(R.drawable.common_16px_icon_airplane_takeoff, R.string.timeline_graph_dep),
    FLY(R.drawable.common_16px_icn_inflight, R.string.timeline_graph_fly),
    ARR(R.drawable.common_16px_icn_arrival, R.string.timeline_graph_arr),
    ;

    final int iconResId;
    final int labelResId;

    Type(int iconResId, int labelResId) {
      this.iconResId = iconResId;
      this.labelResId = labelResId;
    }
  }

  private TimelineHeaderGraphItemViewController(View view, Type type, View.OnClickListener listener) {
    mView = view;
    mIcon = view.findViewById(R.id.icon);
    mIconWrapper = view.findViewById(R.id.icon_wrapper);
    mLabel = view.findViewById(R.id.label);
    mText = view.findViewById(R.id.text);
    mType = type;
    mIcon.setImageResource(type.iconResId);
    // Label and text show the same string; only the text is faded by setVisualTransition.
    mLabel.setText(type.labelResId);
    mText.setText(type.labelResId);

    view.setOnClickListener(listener);
  }

  public void setSelected(boolean selected) {
    mView.setSelected(selected);
  }

  /**
   * transition is first clipped to [-1, 1]. PRE fades out as the value moves from 0 to 1: 0.25
   * gives alpha 0.75, and any negative value gives 1. DEP fades in from -1 to 0: -0.25 gives 0.75,
   * and any positive value gives 1. FLY and ARR stay opaque.
   */
  public void setVisualTransition(float transition) {
    transition = ViewHelper.clip(transition, -1, 1);
    float alpha;

    switch (mType) {
      case PRE:
        transition = ViewHelper.clip(transition, 0, 1);
        alpha = 1 - transition;
        break;
      case FLY:
        alpha = 1;
        break;
      case DEP:
        transition = ViewHelper.clip(transition, -1, 0);
        alpha = 1 + transition;
        break;
      case ARR:
        alpha = 1;
        break;
      // Reached only if a Type constant is added without a case here.
      default:
        throw new ImplementationException();
    }
    mText.setAlpha(alpha);

  }

  public View getView() {
    return mView;
  }

  public void setVisibility(int visibility) {
    // Only the root's visibility is compared, so the children are updated only when the root's
    // visibility changes.
    if (mView.getVisibility() == visibility) {
      return;
    }
    mView.setVisibility(visibility);
    mIcon.setVisibility(visibility);
    mLabel.setVisibility(visibility);
    mText.setVisibility(visibility);
  }
}
