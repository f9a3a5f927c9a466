/*
 * Builds and binds the row that hosts the pick-up carousel. Each holder owns a
 * RecyclerInFlightContentsPickupViewController for the inner horizontal list and a
 * BulletListViewController for the page dots. The factory adapts its own Listener into the inner
 * controller's listener once, so every row forwards item clicks, favourite clicks and page changes
 * to the same caller. On bind, the category is handed to the inner controller and the dots are
 * rebuilt to match its size and the controller's position. selectBullet and scrollToNextPage let
 * outside code drive a holder afterwards.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.BulletListViewController;
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightContentsPickupViewController;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;

/**
 * PICK UPの横スクロールリストのViewHolderFactory
 */
public class InFlightContentsPickupRecyclerVhFactory<MediaInfo> implements RecyclerXVhFactory<InFlightContentsPickupRecyclerVhFactory.Vh<MediaInfo>, RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo>> {

    private final InFlightContentsPickupItemVhFactory.Type mType;
    private final RecyclerInFlightContentsPickupViewController.Listener<MediaInfo> mListener;

    private InFlightContentsPickupRecyclerVhFactory(
            @NonNull InFlightContentsPickupItemVhFactory.Type type,
            @NonNull Listener<MediaInfo> listener) {
        mType = type;
        // Built once and shared by every holder. onFavoriteClick is forwarded as
        // onFavoriteButtonClick; the other two callbacks keep their names.
        mListener = new RecyclerInFlightContentsPickupViewController.Listener<MediaInfo>() {
            @Override
            public void onMediaInfoClick(@NonNull MediaInfo mediaInfo) {
                listener.onMediaInfoClick(mediaInfo);
            }

            @Override
            public void onFavoriteClick(@NonNull MediaInfo mediaInfo) {
                listener.onFavoriteButtonClick(mediaInfo);
            }

            @Override
            public void onPageChanged(int i) {
                listener.onPageChanged(i);
            }
        };
    }

    public static <MediaInfo> InFlightContentsPickupRecyclerVhFactory<MediaInfo> create(
            @NonNull InFlightContentsPickupItemVhFactory.Type type,
            @NonNull InFlightContentsPickupRecyclerVhFactory.Listener<MediaInfo> listener) {
        return new InFlightContentsPickupRecyclerVhFactory<>(type, listener);
    }

    @NonNull
    @Override
    public InFlightContentsPickupRecyclerVhFactory.Vh<MediaInfo> createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.template_inflight_contents_pickup, parent, false); // inflateする
        // The Type is not used here but passed on to the inner controller; this row always
        // inflates the same container layout.
        return new InFlightContentsPickupRecyclerVhFactory.Vh<>(itemView, mType, mListener); // Viewをマッピングするし、リスナーを登録する
    }

    @Override
    public void bindViewHolder(@NonNull InFlightContentsPickupRecyclerVhFactory.Vh<MediaInfo> vh, @Nullable RecyclerInFlightContentsMediaListViewObject.Category<MediaInfo> viewObject) {


        vh.pickupViewController.set(viewObject); // RecyclerInFlightContentsPickupViewControllerのRecyclerViewにbind
        // One bullet per media item, and a null category gives zero bullets; for example, a
        // category with 5 items yields 5 bullets.
        vh.bulletList.setBullects(viewObject == null ? 0 : viewObject.mediaList.size());
        // Runs after setBullects so the selected index refers to the freshly built bullets. The
        // selection follows whatever position the inner controller reports after set.
        vh.bulletList.setSelect(vh.pickupViewController.getPosition());
    }

    /**
     * ViewHolder
     */
    public static class Vh<MediaInfo> extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final RecyclerInFlightContentsPickupViewController<MediaInfo> pickupViewController;
        private final BulletListViewController bulletList;

        public Vh(
                @NonNull View itemView,
                @NonNull InFlightContentsPickupItemVhFactory.Type type,
                @NonNull RecyclerInFlightContentsPickupViewController.Listener<MediaInfo> listener
        ) {
            super(itemView);
            textView = itemView.findViewById(R.id.pickup_title_text);
            pickupViewController = RecyclerInFlightContentsPickupViewController.setup(itemView.findViewById(R.id.recyclerView), type, listener); // RecyclerViewControllerをsetupする
            // Starts with zero bullets; each bind sets the real count.
            bulletList = BulletListViewController.setup((ViewStub) itemView.findViewById(R.id.bullet_list_layout), 0);
        }

        /**
         * Lets callers move the highlighted dot without a full rebind.
         */
        public void selectBullet(int position){
            bulletList.setSelect(position);
        }
        public void scrollToNextPage(){
            pickupViewController.scrollToNextPage();
        }
    }



    /**
     * リスナー
     */
    public interface Listener<MediaInfo> {

        void onMediaInfoClick(@NonNull MediaInfo mediaInfo);

        void onFavoriteButtonClick(@NonNull MediaInfo mediaInfo);

        void onPageChanged(int index);

    }
}
