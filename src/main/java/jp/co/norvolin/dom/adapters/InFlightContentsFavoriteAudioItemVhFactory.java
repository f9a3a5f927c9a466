/*
 * Builds and binds one row of the favourite-audio list: artwork loaded with Glide, title and
 * artist, a play/pause button, a delete button, a drag handle and a left-swipe layer controller.
 * Four input listeners are created once per factory and shared by every Vh. bindViewHolder keeps
 * one ItemTag per row on the item view and copies it onto each clickable view. Each listener reads
 * the tag of the view it fired on and reports that holder and its value to the Listener. The
 * static onViewRecycled and getValue act on holders of this type when the adapter calls them.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.viewcontrollers.LeftDraggableLayeredViewController;
import jp.co.norvolin.dom.viewobjects.InFlightContentsFavoriteAudioItemViewObject;

/**
 * 機内オーディオお気に入り一覧アイテムのレイアウト
 */
public class InFlightContentsFavoriteAudioItemVhFactory<Value>
		implements RecyclerXVhFactory<InFlightContentsFavoriteAudioItemVhFactory.Vh, InFlightContentsFavoriteAudioItemViewObject<Value>> {
	
	public static <Value> InFlightContentsFavoriteAudioItemVhFactory<Value> create(Listener<Value> listener) {
		return new InFlightContentsFavoriteAudioItemVhFactory<>(listener);
	}
	
	@Override
	public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.template_inflight_contents_favorite_audio_item, parent, false);
		// The arguments must match the Vh constructor order; the three click listeners share one
		// type, so a swap would compile silently.
		return new Vh(itemView, onImageClickListener, onPlayPauseButtonClickListener, onDeleteButtonClickListener, onDragTouchListener);
	}
	
	@Override
	public void bindViewHolder(Vh holder, InFlightContentsFavoriteAudioItemViewObject<Value> viewObject) {
		if(viewObject == null) {
			return;
		}
		//左スワイプ処理
		holder.draggableLayeredViewController.onBindViewHolder(holder);
		//タグ
		ItemTag<Value> itemTag = setupItemTag(holder, viewObject);
		//イベントリスナ
		holder.imageVieLayout.setTag(itemTag);
		// Both the image frame and the whole cell use onImageClickListener. Each needs its own tag
		// because the listener reads the tag of the clicked view, not that of the item view.
		holder.allCellLayout.setTag(itemTag);
		//楽曲タイトル
		holder.titleTextView.setText(viewObject.titleText);
		//アーティスト
		holder.artistTextView.setText(viewObject.artistText);
		//画像
		Glide
				.with(holder.itemView)
				.load(viewObject.imageUrl)
				.placeholder(R.drawable.noimage_80x80)
				.into(holder.imageView);
		//一時停止ボタンの状態
		holder.playPauseButtonView.setTag(itemTag);
		// The button shows only when paired and not sorting. For example, isPaired true with
		// isSortMode true hides it while the drag handle below becomes visible, so the two trade
		// places in sort mode.
		holder.playPauseButtonView.setVisibility(viewObject.isPaired && !viewObject.isSortMode ? View.VISIBLE : View.INVISIBLE);
		// The icons follow isPlaying: true shows the pause icon and false the play icon, matching
		// the Listener method a click will call.
		holder.playPauseButtonPlayIconView.setVisibility(viewObject.isPlaying ? View.INVISIBLE : View.VISIBLE);
		holder.playPauseButtonPauseIconView.setVisibility(viewObject.isPlaying ? View.VISIBLE : View.INVISIBLE);
		//削除ボタンの状態
		holder.deleteButtonView.setTag(itemTag);
		//ドラッグボタンの状態
		holder.dragButtonView.setTag(itemTag);
		holder.dragButtonView.setVisibility(viewObject.isSortMode ? View.VISIBLE : View.INVISIBLE);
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
		void onStartDragListener(RecyclerView.ViewHolder holder);
	}
	
	private final View.OnClickListener onImageClickListener;
	private final View.OnClickListener onPlayPauseButtonClickListener;
	private final View.OnClickListener onDeleteButtonClickListener;
	private final View.OnTouchListener onDragTouchListener;
	
	private InFlightContentsFavoriteAudioItemVhFactory(Listener<Value> listener) {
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
				// The choice uses the isPlaying that was last bound: true reports a pause, false a
				// play.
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
		onDragTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only the press starts a drag and is consumed; later move and up events return
				// false and go on to other handlers. The listener receives just the holder, with
				// no value.
				if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					ItemTag<Value> itemTag = getItemTag(view);
					listener.onStartDragListener(itemTag.viewHolder);
					return true;
				}
				return false;
			}
		};
	}
	
	
	private static class ItemTag<Value> {
		Value value;
		RecyclerView.ViewHolder viewHolder;
		InFlightContentsFavoriteAudioItemViewObject<Value> viewObject;
		
		/**
		 * requireNonNull means a view object without a value fails at bind with
		 * NullPointerException.
		 */
		void set(RecyclerView.ViewHolder viewHolder, InFlightContentsFavoriteAudioItemViewObject<Value> viewObject) {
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
		final TextView artistTextView;
		final View playPauseButtonView;
		final ImageView playPauseButtonPlayIconView;
		final ImageView playPauseButtonPauseIconView;
		final View deleteButtonView;
		final View dragButtonView;
		final LeftDraggableLayeredViewController draggableLayeredViewController;
		
		public Vh(View itemView,
		          View.OnClickListener onImageClickListener,
		          View.OnClickListener onPlayPauseButtonClickListener,
		          View.OnClickListener onDeleteButtonClickListener,
		          View.OnTouchListener onDragTouchListener)
		{
			super(itemView);
			this.imageVieLayout = itemView.findViewById(R.id.image_frame);
			this.imageVieLayout.setOnClickListener(onImageClickListener);
			this.allCellLayout = itemView.findViewById(R.id.allCell_liner);
			this.allCellLayout.setOnClickListener(onImageClickListener);
			this.imageView = itemView.findViewById(R.id.image);
			this.titleTextView = itemView.findViewById(R.id.text_title);
			this.artistTextView = itemView.findViewById(R.id.text_artist);
			this.playPauseButtonView = itemView.findViewById(R.id.button_play_pause);
			this.playPauseButtonView.setOnClickListener(onPlayPauseButtonClickListener);
			this.playPauseButtonPlayIconView = itemView.findViewById(R.id.icon_play);
			this.playPauseButtonPauseIconView = itemView.findViewById(R.id.icon_pause);
			this.deleteButtonView = itemView.findViewById(R.id.button_delete);
			this.deleteButtonView.setOnClickListener(onDeleteButtonClickListener);
			this.dragButtonView = itemView.findViewById(R.id.button_drag);
			this.dragButtonView.setOnTouchListener(onDragTouchListener);
			// The controller is built from the container with id layers and the ids of its
			// foreground and background layers.
			this.draggableLayeredViewController = LeftDraggableLayeredViewController.setup(
					itemView.findViewById(R.id.layers),
					R.id.layer_foreground,
					R.id.layer_background);
		}
	}
	
	private static <Value> ItemTag<Value> setupItemTag(
			Vh holder,
			InFlightContentsFavoriteAudioItemViewObject<Value> viewObject)
	{
		View itemView = holder.itemView;
		// The tag from an earlier bind is reused; only a freshly inflated item view gets a new
		// ItemTag, so the item view and its buttons share one object.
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
		// Clearing the ImageView through Glide cancels any pending load and drops the image, so a
		// reused row does not show or receive the previous track's artwork.
		Vh castedHolder = (Vh)holder;
		//状態復旧処理が面倒なものを処理
		Glide.with(recyclerView).clear(castedHolder.imageView);
	}
	
	/**
	 * Reads the value from the ItemTag on the holder's item view. ImplementationException is
	 * thrown when the holder is not this Vh, when it was never bound and so has no tag, or when
	 * the value is not an instance of valueClass; that isInstance check backs the unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	public static <Value> Value getValue(RecyclerView.ViewHolder holder, Class<Value> valueClass) {
		if(!(holder instanceof Vh)) {
			throw new ImplementationException();
		}
		Vh castedHolder = (Vh)holder;
		ItemTag<Value> itemTag = getItemTag(castedHolder.itemView);
		if(itemTag == null || !valueClass.isInstance(itemTag.value)) {
			throw new ImplementationException();
		}
		return itemTag.value;
	}
}
