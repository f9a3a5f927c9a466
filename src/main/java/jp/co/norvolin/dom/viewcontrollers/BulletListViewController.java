/*
 * Manages a row of page indicator bullets inflated from template_bullet into one container, with a
 * cross-fade between the selected bullet and the next. Bullets are created on demand and never
 * removed; bullets past the requested count are hidden with GONE.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.R;

public class BulletListViewController {
    private final List<BulletViewController> mBulletViewList = new ArrayList<>();

    private final ViewGroup mView;

    public static BulletListViewController setup(@NonNull ViewStub view, int bulletNum) {
        view.setLayoutResource(R.layout.include_bullet_list);
        view.setInflatedId(view.getId());
        ViewGroup v = (ViewGroup) view.inflate();

        return new BulletListViewController(v,bulletNum);
    }

    /**
     * Uses the given container directly, without inflation.
     */
    public static BulletListViewController setup(@NonNull ViewGroup view, int bulletNum) {
        return new BulletListViewController(view,bulletNum);
    }

    private BulletListViewController(@NonNull ViewGroup view, int bulletNum) {
        mView = view;
        adjustBullets(bulletNum);
    }

    public void setSelect(int index) {
        setSelect(index, 0);
    }

    /**
     * The bullet at index gets opacity 1 - alpha, the one after it gets alpha, and all others are
     * off. Example: index 2 with alpha 0.25 gives bullet 2 opacity 0.75 and bullet 3 opacity 0.25.
     */
    public void setSelect(int index, float alpha) {
        int i = 0;

        for (BulletViewController v : mBulletViewList) {
            if (i == index) {
                v.setOn(1 - alpha);
            } else
            if (i == index + 1) {
                v.setOn(alpha);
            } else {
                v.setOn(false);
            }
            i++;
        }


    }

    /**
     * Inflates only the shortfall, so asking for 5 after 3 adds two bullets; asking for 2
     * afterwards keeps all 5 and hides the last three.
     */
    private void adjustBullets(int bulletNum) {
        if (mBulletViewList.size() < bulletNum) {
            LayoutInflater inflater = LayoutInflater.from(mView.getContext());
            int n = bulletNum - mBulletViewList.size();
            while (n > 0) {
                View v = inflater.inflate(R.layout.template_bullet, mView, false);
                mBulletViewList.add(BulletViewController.setup(v));
                mView.addView(v);
                n--;
            }
        }
        // 使わない分はすべてGONEにする
        int cnt = 0;
        for (BulletViewController v : mBulletViewList) {
            v.setVisible(cnt < bulletNum ? View.VISIBLE : View.GONE);
            cnt++;
        }
    }

    public void setVisible(int b) {
        mView.setVisibility(b);
    }

    public void setBullects(int bulletNum) {
        adjustBullets(bulletNum);
    }
}
