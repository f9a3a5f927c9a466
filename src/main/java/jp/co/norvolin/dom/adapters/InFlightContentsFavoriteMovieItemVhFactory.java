/*
 * Builds and binds one row of the favourite-movie list: a poster loaded with Glide, a title,
 * play/pause and delete buttons, and a left-swipe layer controller. Three click listeners are made
 * once per factory and shared by every Vh. bindViewHolder stores one ItemTag per row on the item
 * view and on each clickable view, and a listener reads the tag of the view it fired on to pass
 * the bound holder and value to the Listener. The static onViewRecycled releases a recycled
 * holder's poster only when the adapter calls it.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.LeftDraggableLayeredViewController;
import jp.co.norvolin.dom.viewobjects.InFlightContentsFavoriteMovieItemViewObject;

/**
 * 機内動画お気に入り一覧アイテムのレイアウト
 */
public class InFlightContentsFavoriteMovieItemVhFactory<Value>
		implements RecyclerXVhFactory<InFlightContentsFavoriteMovieItemVhFactory.Vh, InFlightContentsFavoriteMovieItemViewObject<Value>> {
	
	public static <Value> InFlightContentsFavoriteMovieItemVhFactory<Value> create(Listener<Value> listener) {
		return new InFlightContentsFavoriteMovieItemVhFactory<>(listener);
	}
	
	@Override
	public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.template_inflight_contents_favorite_movie_item, parent, false);
		// The order must match the Vh constructor; all three listeners have the same type, so a
		// swap would still compile.
		return new Vh(itemView, onImageClickListener, onPlayPauseButtonClickListener, onDeleteButtonClickListener);
	}
	
	@Override
	public void bindViewHolder(Vh holder, InFlightContentsFavoriteMovieItemViewObject<Value> viewObject) {
		if(viewObject == null) {
			return;
		}
		//左スワイプ処理
		holder.draggableLayeredViewController.onBindViewHolder(holder);
		//タグ
		ItemTag<Value> itemTag = setupItemTag(holder, viewObject);
		//イベントリスナ
		holder.imageVieLayout.setTag(itemTag);
		// The image frame and the whole cell both report to onImageClickListener; each carries the
		// tag because the listener reads the tag of the clicked view.
		holder.allCellLayout.setTag(itemTag);
		//タイトル
		holder.titleTextView.setText(viewObject.titleText);
		//画像
		Glide
				.with(holder.itemView)
				.load(viewObject.imageUrl)
				.placeholder(R.drawable.noimage_120x180)
				.into(holder.imageView);
		//一時停止ボタンの状態
		holder.playPauseButtonView.setTag(itemTag);
		// There is no sort mode here, so only isPaired decides the visibility; INVISIBLE keeps the
		// button's space so the row layout does not change.
		holder.playPauseButtonView.setVisibility(viewObject.isPaired ? View.VISIBLE : View.INVISIBLE);
		// isPlaying true shows the pause icon and false the play icon, matching the method a click
		// will call.
		holder.playPauseButtonPlayIconView.setVisibility(viewObject.isPlaying ? View.INVISIBLE : View.VISIBLE);
		holder.playPauseButtonPauseIconView.setVisibility(viewObject.isPlaying ? View.VISIBLE : View.INVISIBLE);
		//削除ボタンの状態
		holder.deleteButtonView.setTag(itemTag);
	}
	
	/**
	 * イベントリスナ
	 * @param <Value> 任意データ
	 */
	public interface Listener<Value> {
		void onImageClickListener(RecyclerView.ViewHolder holder, Value value);
		void onPlayButtonClickListener(RecyclerView.ViewHolder holder, Value value);
		void onPauseButtonClickListener(RecyclerView.ViewHolder holder, Value value);
		void onDeleteButtonClickListener(RecyclerView.ViewHolder holder, Value value);
	}
	
	private final View.OnClickListener onImageClickListener;
	private final View.OnClickListener onPlayPauseButtonClickListener;
	private final View.OnClickListener onDeleteButtonClickListener;
	
	private InFlightContentsFavoriteMovieItemVhFactory(Listener<Value> listener) {
		super();
		onImageClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ItemTag<Value> itemTag = getItemTag(view);
				listener.onImageClickListener(itemTag.viewHolder, itemTag.value);
			}
		};
		onPlayPauseButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ItemTag<Value> itemTag = getItemTag(view);
				// The choice uses the isPlaying last bound: true reports a pause, false a play.
				if(itemTag.viewObject.isPlaying) {
					listener.onPauseButtonClickListener(itemTag.viewHolder, itemTag.value);
				} else {
					listener.onPlayButtonClickListener(itemTag.viewHolder, itemTag.value);
				}
			}
		};
		onDeleteButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ItemTag<Value> itemTag = getItemTag(view);
				listener.onDeleteButtonClickListener(itemTag.viewHolder, itemTag.value);
			}
		};
	}
	
	
	/**
	 * There is one mutable ItemTag per item view, refilled on every bind, so the tags already
	 * placed on the buttons keep pointing at current data.
	 */
	private static class ItemTag<Value> {
		Value value;
		RecyclerView.ViewHolder viewHolder;
		InFlightContentsFavoriteMovieItemViewObject<Value> viewObject;
		
		/**
		 * requireNonNull throws NullPointerException at bind when the view object has no value.
		 */
		void set(RecyclerView.ViewHolder viewHolder, InFlightContentsFavoriteMovieItemViewObject<Value> viewObject) {
			this.viewHolder = viewHolder;
			this.viewObject = viewObject;
			this.value = Objects.requireNonNull(viewObject.value);	//ViewObjectから取り出すだけ
		}
	}
	
	/**
	 * このクラスと対になるViewHolder
	 */
	public static class Vh extends RecyclerView.ViewHolder {
		final FrameLayout imageVieLayout;
		final LinearLayout allCellLayout;
		final ImageView imageView;
		final TextView titleTextView;
		final View playPauseButtonView;
		final ImageView playPauseButtonPlayIconView;
		final ImageView playPauseButtonPauseIconView;
		final View deleteButtonView;
		final LeftDraggableLayeredViewController draggableLayeredViewController;
		
		public Vh(View itemView,
		          View.OnClickListener onImageClickListener,
		          View.OnClickListener onPlayPauseButtonClickListener,
		          View.OnClickListener onDeleteButtonClickListener)
		{
			super(itemView);
			this.imageVieLayout = itemView.findViewById(R.id.image_frame);
			this.imageVieLayout.setOnClickListener(onImageClickListener);
			this.allCellLayout = itemView.findViewById(R.id.allCell_liner);
			this.allCellLayout.setOnClickListener(onImageClickListener);
			this.imageView = itemView.findViewById(R.id.image);
			this.titleTextView = itemView.findViewById(R.id.text_title);
			this.playPauseButtonView = itemView.findViewById(R.id.button_play_pause);
			this.playPauseButtonView.setOnClickListener(onPlayPauseButtonClickListener);
			this.playPauseButtonPlayIconView = itemView.findViewById(R.id.icon_play);
			this.playPauseButtonPauseIconView = itemView.findViewById(R.id.icon_pause);
			this.deleteButtonView = itemView.findViewById(R.id.button_delete);
			this.deleteButtonView.setOnClickListener(onDeleteButtonClickListener);
			// The controller is built from the container with id layers and its foreground and
			// background layer ids.
			this.draggableLayeredViewController = LeftDraggableLayeredViewController.setup(
					itemView.findViewById(R.id.layers),
					R.id.layer_foreground,
					R.id.layer_background);
		}
	}
	
	private static <Value> ItemTag<Value> setupItemTag(
			Vh holder,
			InFlightContentsFavoriteMovieItemViewObject<Value> viewObject)
	{
		View itemView = holder.itemView;
		// A tag from an earlier bind is reused; only a newly inflated item view gets a new
		// ItemTag.
		ItemTag<Value> itemTag = getItemTag(itemView);
		if(itemTag == null) {
			itemTag = new ItemTag<>();
			itemView.setTag(itemTag);
		}
		itemTag.set(holder, viewObject);
		return itemTag;
	}
	
	//View#setTag(Object)/ViewHolder#itemView#getTag()で状態維持
	//itemViewはユニークなインスタンスになるはずなので
	//itemTagもユニークなインスタンスになる、はず。
	private static <Value> ItemTag<Value> getItemTag(View itemView) {
		@SuppressWarnings("unchecked")
		ItemTag<Value> itemTag = (ItemTag<Value>)itemView.getTag();
		return itemTag;
	}
	
	/**
	 * Holders of other types are ignored, so the adapter can pass every recycled holder.
	 */
	public static void onViewRecycled(RecyclerView.ViewHolder holder, RecyclerView recyclerView) {
		if(!(holder instanceof Vh)) {
			return;
		}
		// Clearing through Glide cancels any pending poster load and releases the image, so a
		// reused row does not show the previous movie's poster.
		Vh castedHolder = (Vh)holder;
		//状態復旧処理が面倒なものを処理
		Glide.with(recyclerView).clear(castedHolder.imageView);
	}
}
