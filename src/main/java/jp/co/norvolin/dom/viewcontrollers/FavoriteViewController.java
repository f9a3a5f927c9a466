/*
 * Drives a favorite toggle made of two icons, normal and active, inside a view that setup may
 * first inflate from a ViewStub. A click flips the held isFavorite flag and swaps the icons before
 * the caller's listener runs, so the listener sees the new state already on screen. setFavorite
 * also lets the caller set the state directly, for example from stored data, without firing the
 * listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import jp.co.norvolin.dom.R;

public class FavoriteViewController {
    private final View mView;
    private final ImageView iconActive;
    private final ImageView iconNonActive;

    /**
     * Starts false, but icon visibility is only changed by setFavorite, so until its first call
     * the icons show as the layout defines them.
     */
    private boolean isFavorite = false;

    private FavoriteViewController(View view, final View.OnClickListener onClickListener) {
        this.mView = view;
        this.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteViewController.this.setFavorite(!FavoriteViewController.this.isFavorite);
                onClickListener.onClick(v);
            }
        });
        iconNonActive = this.mView.findViewById(R.id.inflight_favorite_icon_normal);
        iconActive = this.mView.findViewById(R.id.inflight_favorite_icon_active);
    }

    public static FavoriteViewController setup(View maybeView, View.OnClickListener onClickListener) {
        View view = maybeView;
        if (maybeView instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) maybeView;
            viewStub.setLayoutResource(R.layout.include_inflight_favorite_item);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }

        return new FavoriteViewController(view, onClickListener);
    }

    public void setFavorite(boolean newIsFavorite) {
        this.isFavorite = newIsFavorite;
        if (newIsFavorite) {
            this.iconActive.setVisibility(View.VISIBLE);
            this.iconNonActive.setVisibility(View.GONE);
        } else {
            this.iconActive.setVisibility(View.GONE);
            this.iconNonActive.setVisibility(View.VISIBLE);
        }
    }

    public void setTag(Object tag) {
        this.mView.setTag(tag);
    }
}
