/*
 * Wraps a HorizontalDraggableLayeredFrameLayout that holds three stacked layer views, and turns
 * its left-swipe-open event into a callback that carries a bound value. setup checks the view type
 * and registers the layer ids. The value is set per bind through setValue, and holder binding is
 * forwarded to the layout.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.views.HorizontalDraggableLayeredFrameLayout;

/**
 * 複数階層の横スワイプ制御コントローラ
 */
public class HorizontalDraggableLayeredViewController<Value> {
    private final HorizontalDraggableLayeredFrameLayout mHorizontalDraggableLayeredFrameLayout;

    /**
     * Read only when the swipe event fires, so the listener gets whatever was last passed to
     * setValue, or null if it was never set.
     */
    private Value value;

    public interface Listener<Value> {
        // 左スワイプが開いたらイベント飛ばす
        void onLeftSwipeOpened(Value value);
    }

    /* コンストラクタ */
    private HorizontalDraggableLayeredViewController(@NonNull HorizontalDraggableLayeredFrameLayout horizontalDraggableLayeredFrameLayout, @IdRes int upperLayerViewId, @IdRes int middleLayerViewId, @IdRes int baseLayerViewId, @NonNull final Listener<Value> listener) {
        mHorizontalDraggableLayeredFrameLayout = horizontalDraggableLayeredFrameLayout;
        mHorizontalDraggableLayeredFrameLayout.setLayerViews(upperLayerViewId, middleLayerViewId, baseLayerViewId);

        mHorizontalDraggableLayeredFrameLayout.setListener(new HorizontalDraggableLayeredFrameLayout.Listener() {
            @Override
            public void onLeftSwipeOpened(View view) {
                listener.onLeftSwipeOpened(value);
            }
        });
    }

    /**
     * ViewControllerの生成と準備<BR>
     * @param anyView include元のView
     * @param upperLayerViewId 一層目のView id
     * @param middleLayerViewId 二層目のView id
     * @param baseLayerViewId 三層目のView id
     * @param listener リスナ
     * @return HorizontalDraggableLayeredViewControllerインスタンス
     */
    static public <Value> HorizontalDraggableLayeredViewController<Value> setup(View anyView, @IdRes int upperLayerViewId, @IdRes int middleLayerViewId, @IdRes int baseLayerViewId, @NonNull final Listener<Value> listener) {
        // Any other view type fails at once with ImplementationException, instead of failing later
        // on a cast.
        if (!(anyView instanceof HorizontalDraggableLayeredFrameLayout)) {
            throw new ImplementationException();
        }
        return new HorizontalDraggableLayeredViewController<>((HorizontalDraggableLayeredFrameLayout) anyView, upperLayerViewId, middleLayerViewId, baseLayerViewId, listener);
    }
    /**
     * バインドデータを登録
     * @param value {@link Value}インスタンス
     */
    public void setValue(Value value) {
        this.value = value;
    }

    /**
     * バインドデータ取得
     * @return {@link Value}インスタンス
     */
    public Value getValue() {
        return value;
    }

    /**
     * ViewHolderのバインドをレイアウトに伝える
     * @param holder
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        // Passes the holder on unchanged; the layout decides what binding means for its swipe
        // state.
        mHorizontalDraggableLayeredFrameLayout.onBindViewHolder(holder);
    }
}
