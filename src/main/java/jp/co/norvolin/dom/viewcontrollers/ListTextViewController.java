/*
 * Shows a list row with a text label and optional left and right icons and no click handling,
 * inflating its layout first when handed a ViewStub. Visibility is the only state that can change
 * after setup.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class ListTextViewController
{
    private final View view;

    public static ListTextViewController setup(View contentView, int textResId, int iconLeftId, int iconRightId)
    {
        View view = contentView;

        if (view instanceof ViewStub)
        {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_listtext);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }

        return new ListTextViewController(view, textResId, iconLeftId, iconRightId);
    }

    public void setVisible(boolean visible)
    {
        // false maps to GONE rather than INVISIBLE, so a hidden row takes no space in the layout.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(int visibility)
    {
        view.setVisibility(visibility);
    }

    private ListTextViewController(View view, int textResId, int iconLeftId, int iconRightId)
    {
        this.view = view;

        TextView text = (TextView) view.findViewById(R.id.text);
        ImageView iconLeft = (ImageView) view.findViewById(R.id.icon_left);
        ImageView iconRight = (ImageView) view.findViewById(R.id.icon_right);

        text.setText(textResId);

        // An icon id of 0 hides the icon; any other value is used as an image resource.
        if (iconLeftId == 0)
        {
            iconLeft.setVisibility(View.GONE);
        }
        else
        {
            iconLeft.setImageResource(iconLeftId);
            iconLeft.setVisibility(View.VISIBLE);
        }

        if (iconRightId == 0)
        {
            iconRight.setVisibility(View.GONE);
        }
        else
        {
            iconRight.setImageResource(iconRightId);
            iconRight.setVisibility(View.VISIBLE);
        }
    }
}
