/*
 * Draws a two-colour playback progress bar. setup inflates the bar layout from a ViewStub when
 * needed. setProgress splits the row between a red played part and a gray remaining part by giving
 * each a LinearLayout weight. Both bars must be children of a LinearLayout, because their layout
 * params are replaced with zero-width LinearLayout.LayoutParams.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;

/**
 *再生時間Viewコントローラ
 *
 */
public class PlayTimeViewController {

    //**********************************************************************
    // field

    private final View mView;

    /**
     * Looked up by fixed IDs in the bar layout; setProgress replaces their layout params on every
     * call.
     */
    private final View grayBar;
    private final View redBar;

    //**********************************************************************
    // setup

    private PlayTimeViewController(View view) {
        this.mView = view;
        this.grayBar = view.findViewById(R.id.playtime_gray_bar);
        this.redBar = view.findViewById(R.id.playtime_red_bar);

    }

    public static PlayTimeViewController setup(@NonNull View view) {
        if (view instanceof ViewStub) {
            ViewStub vs = (ViewStub) view;
            vs.setLayoutResource(R.layout.include_horizontal_progressbar);
            vs.setInflatedId(vs.getId());
            view = vs.inflate();
        }
        return new PlayTimeViewController(view);
    }


    //**********************************************************************
    // action

    /**
     * 進捗(progress)の状態をセットします。
     *
     * @param progress 再生済の時間レート(0.0f～1.0f)
     *                 1.0超過の場合、1.0とみなすこととします。
     *                 0 未満の場合は、0 とみなすこととします。
     */
    public void setProgress(float progress) {
        // Clamps the input to 0..1 so neither weight goes negative; for example -0.2 becomes 0 and
        // 1.5 becomes 1.
        if (progress < 0)
            progress = 0;
        if (progress > 1) {
            progress = 1;
        }
        // 指定された進捗(progress)の位置で区切ります。
        LinearLayout.LayoutParams redParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, progress);
        redBar.setLayoutParams(redParams);
        // 残りの時間は 1.0 - progress/1.0f なので、1.0 を指定しています。
        LinearLayout.LayoutParams grayParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f - progress / 1.0f);
        grayBar.setLayoutParams(grayParams);
    }

    /**
     * 表示・非表示の切り替えを行います。
     *
     * @param visibility View.GONEを指定すると、レイアウト上の領域も確保されません。
     */
    public void setVisibility(int visibility) {
        // Only the root's visibility changes; the current weights stay in place for when it is
        // shown again.
        mView.setVisibility(visibility);
    }

}
