/*
 * Controls one indicator bullet, whose selected look is an overlay view faded by opacity.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;

public class BulletViewController {
    private final View mView;
    private final View mOnView;

    public static BulletViewController setup(@NonNull View view) {
        return new BulletViewController(view);
    }

    private BulletViewController(@NonNull View view) {
        mView = view;
        mOnView = view.findViewById(R.id.bullet_on);

    }

    /**
     * true shows the overlay fully and false fades it to opacity 0; visibility is unchanged.
     */
    public void setOn(boolean select) {
        setOn(select ? 1 : 0);
    }

    public void setOn(float alpha) {
        mOnView.setAlpha(alpha);
    }

    public void setVisible(int b) {
        mView.setVisibility(b);
    }

}
