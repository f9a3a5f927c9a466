/*
 * Wraps a LeftDraggableLayeredFrameLayout. setup checks the view's runtime type, and the
 * constructor gives the active and hidden layer ids to the layout once. After that,
 * onBindViewHolder forwards each bound RecyclerView holder, which may be null, to the layout.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.views.LeftDraggableLayeredFrameLayout;

public class LeftDraggableLayeredViewController{


    private final LeftDraggableLayeredFrameLayout mLeftDraggableLayeredFrameLayout;


    // Constructor


    private LeftDraggableLayeredViewController(@NonNull LeftDraggableLayeredFrameLayout leftDraggableLayeredFrameLayout, @IdRes int layerId_active, @IdRes int layerId_hidden) {
        this.mLeftDraggableLayeredFrameLayout = leftDraggableLayeredFrameLayout;
        // The layer ids are registered only here, so the layout must already contain views with
        // both ids when setup is called.
        this.mLeftDraggableLayeredFrameLayout.setLayerViews(layerId_active, layerId_hidden);
    }


    // APIs


    public void onBindViewHolder(@Nullable RecyclerView.ViewHolder holder) {
        this.mLeftDraggableLayeredFrameLayout.onBindViewHolder(holder);
    }


    // Creator


    public static LeftDraggableLayeredViewController setup(@NonNull View leftDraggableLayeredFrameLayout, @IdRes int layerId_active, @IdRes int layerId_hidden) {
        // A view of the wrong type fails at setup with ImplementationException instead of at the
        // cast, so layout mistakes show up when the screen is built.
        if (!(leftDraggableLayeredFrameLayout instanceof LeftDraggableLayeredFrameLayout)) {
            throw new ImplementationException();
        }
        return new LeftDraggableLayeredViewController((LeftDraggableLayeredFrameLayout) leftDraggableLayeredFrameLayout, layerId_active, layerId_hidden);
    }


}
