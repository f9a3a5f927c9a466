/*
 * Wraps a clickable list row that shows a text label and optional left and right icons. A row
 * either comes from a ViewStub inflated with the layout of a Type or from an existing view; the
 * two private constructors differ only in whether the label is a string resource or a String. An
 * icon id of 0 hides that icon, any other id is shown. setAlpha doubles as an enable switch: only
 * full opacity leaves the row clickable and focusable.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import jp.co.norvolin.dom.R;

/**
 * Disabled 制御も自動化する
 */
public class ListButtonViewController
{
    private final View mView;
    private final TextView mText;

    /**
     * Inflates the layout of type in place of the stub; the inflated view keeps the stub's id.
     */
    public static ListButtonViewController setup(ViewStub viewStub, Type type, int textResId, int iconLeftId, int iconRightId, View.OnClickListener onClickListener)
    {
        viewStub.setLayoutResource(type.layoutResId);
        viewStub.setInflatedId(viewStub.getId());
        View view = viewStub.inflate();

        return new ListButtonViewController(view, textResId, iconLeftId, iconRightId, onClickListener);
    }

    public static ListButtonViewController setup(View view, int textResId, int iconLeftId, int iconRightId, View.OnClickListener onClickListener)
    {
        return new ListButtonViewController(view, textResId, iconLeftId, iconRightId, onClickListener);
    }

    public static ListButtonViewController setup(View view, String text, int iconLeftId, int iconRightId, View.OnClickListener onClickListener)
    {
        return new ListButtonViewController(view, text, iconLeftId, iconRightId, onClickListener);
    }

    /**
     * Alpha exactly 1.0 means enabled and also takes focus; any other value, for example 0.5,
     * makes the row non-clickable and non-focusable.
     */
    public void setAlpha(float alpha)
    {
        if (mView.getAlpha() != alpha)
        {
            mView.setAlpha(alpha);
        }

        mView.setClickable(alpha == 1.0f);
        mView.setFocusable(alpha == 1.0f);

        if (alpha == 1.0f)
        {
            requestFocus();
        }
    }

    public void setTag(Object tag)
    {
        mView.setTag(tag);
    }

    /**
     * Skips setText when the displayed text already equals text, comparing it as a String.
     */
    public void setText(String text)
    {
        if (Objects.equals(mText.getText().toString(), text))
        {
            return;
        }

        mText.setText(text);
    }

    public void setVisibility(int visibility)
    {
        mView.setVisibility(visibility);
    }

    public void requestFocus()
    {
        mView.requestFocus();
    }

    private ListButtonViewController(View view, int textResId, int iconLeftId, int iconRightId, View.OnClickListener onClickListener)
    {
        mView = view;
        mText = (TextView) view.findViewById(R.id.text);
        ImageView iconLeft = (ImageView) view.findViewById(R.id.icon_left);
        ImageView iconRight = (ImageView) view.findViewById(R.id.icon_right);

        mText.setText(textResId);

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

        // Registered on the whole row, so a tap anywhere in it triggers the listener.
        mView.setOnClickListener(onClickListener);
    }

    private ListButtonViewController(View view, String text, int iconLeftId, int iconRightId, View.OnClickListener onClickListener)
    {
        mView = view;
        mText = (TextView) view.findViewById(R.id.text);
        ImageView iconLeft = (ImageView) view.findViewById(R.id.icon_left);
        ImageView iconRight = (ImageView) view.findViewById(R.id.icon_right);

        mText.setText(text);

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

        mView.setOnClickListener(onClickListener);
    }

    /**
     * Chooses the layout used when a row is inflated from a ViewStub.
     */
    public enum Type
    {
        DEFAULT(R.layout.include_listbutton),
        LINK(R.layout.include_listbutton_link);

        int layoutResId;

        Type(int layoutResId)
        {
            this.layoutResId = layoutResId;
        }
    }
}
