/*
 * Builds and binds the header row of the favourite-audio list, which holds a summary text, a
 * sort-mode toggle button and a play-all/pause button. The factory creates its two click listeners
 * once and gives the same instances to every Vh it inflates. bindViewHolder keeps one reusable
 * ItemTag per row and places it on the item view and on both buttons. When a button is clicked,
 * the shared listener reads that tag to find its holder and view object, and picks the Listener
 * method from the state that was last bound.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.InFlightContentsFavoriteAudioHeaderViewObject;

/**
 * 機内オーディオお気に入り一覧ヘッダのレイアウト
 */
public class InFlightContentsFavoriteAudioHeaderVhFactory<Value>
		implements RecyclerXVhFactory<InFlightContentsFavoriteAudioHeaderVhFactory.Vh, InFlightContentsFavoriteAudioHeaderViewObject<Value>> {
	
	/**
	 * The constructor is private, so this is the only way to get an instance; both click listeners
	 * capture the given listener for the factory's lifetime.
	 */
	public static <Value> InFlightContentsFavoriteAudioHeaderVhFactory<Value> create(Listener<Value> listener) {
		return new InFlightContentsFavoriteAudioHeaderVhFactory<>(listener);
	}
	
	@Override
	public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.template_inflight_contents_favorite_audio_header, parent, false);
		// The argument order follows the Vh constructor: play/pause listener first, sort listener
		// second. Both have the same type, so swapping them would still compile but wire each
		// button to the other's handler.
		return new Vh(itemView, onPlayPauseButtonClickListener, onSortButtonClickListener);
	}
	
	@Override
	public void bindViewHolder(Vh holder, InFlightContentsFavoriteAudioHeaderViewObject<Value> viewObject) {
		// A null view object leaves the holder showing whatever it was last bound with.
		if(viewObject == null) {
			return;
		}
		ItemTag<Value> itemTag = setupItemTag(holder, viewObject);
		//サマリテキスト
		holder.summeryTextView.setText(viewObject.summeryText);
		//ソートモード切替ボタンの状態
		holder.sortButtonView.setTag(itemTag);
		// INVISIBLE rather than GONE keeps the space of both labels, so the button keeps its size
		// when the label flips. For example, isSortMode true hides the mode label and shows the
		// done label.
		holder.sortButtonModeView.setVisibility(viewObject.isSortMode ? View.INVISIBLE : View.VISIBLE);
		holder.sortButtonDoneView.setVisibility(viewObject.isSortMode ? View.VISIBLE : View.INVISIBLE);
		//全曲再生/一時停止ボタンの状態
		holder.playPauseButtonView.setTag(itemTag);
		// Unlike the labels, the whole play/pause button becomes GONE when not paired, so it takes
		// no space at all.
		holder.playPauseButtonView.setVisibility(viewObject.isPaired ? View.VISIBLE : View.GONE);
		holder.playPauseButtonPlayView.setVisibility(viewObject.isPlayingAll ? View.INVISIBLE : View.VISIBLE);
		holder.playPauseButtonPauseView.setVisibility(viewObject.isPlayingAll ? View.VISIBLE : View.INVISIBLE);
	}
	
	
	/**
	 * イベントリスナ
	 * @param <Value> 任意データ
	 */
	public interface Listener<Value> {
		void onSortModeButtonClickListener(RecyclerView.ViewHolder holder, Value value);
		void onSortModeDoneButtonClickListener(RecyclerView.ViewHolder holder, Value value);
		void onPlayAllButtonClickListener(RecyclerView.ViewHolder holder, Value value);
		void onPauseButtonClickListener(RecyclerView.ViewHolder holder, Value value);
	}
	
	private final View.OnClickListener onSortButtonClickListener;
	private final View.OnClickListener onPlayPauseButtonClickListener;
	
	private InFlightContentsFavoriteAudioHeaderVhFactory(Listener<Value> listener) {
		super();
		onSortButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ItemTag<Value> itemTag = getItemTag(view);
				// The choice follows the state last bound, not what is drawn: with isSortMode true
				// the click is reported as sort-mode done, otherwise as entering sort mode.
				if(itemTag.viewObject.isSortMode) {
					listener.onSortModeDoneButtonClickListener(itemTag.viewHolder, itemTag.value);
				} else {
					listener.onSortModeButtonClickListener(itemTag.viewHolder, itemTag.value);
				}
			}
		};
		onPlayPauseButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ItemTag<Value> itemTag = getItemTag(view);
				// Same pattern: isPlayingAll true reports a pause, false reports a play-all.
				if(itemTag.viewObject.isPlayingAll) {
					listener.onPauseButtonClickListener(itemTag.viewHolder, itemTag.value);
				} else {
					listener.onPlayAllButtonClickListener(itemTag.viewHolder, itemTag.value);
				}
			}
		};
	}
	
	
	/**
	 * There is one mutable instance per item view, refilled on each bind, so the buttons whose tag
	 * points at it always see the latest holder and view object.
	 */
	private static class ItemTag<Value> {
		Value value;
		RecyclerView.ViewHolder viewHolder;
		InFlightContentsFavoriteAudioHeaderViewObject<Value> viewObject;
		
		/**
		 * Objects.requireNonNull throws NullPointerException when the view object carries no
		 * value, so binding requires a non-null value.
		 */
		void set(RecyclerView.ViewHolder viewHolder, InFlightContentsFavoriteAudioHeaderViewObject<Value> viewObject) {
			this.viewHolder = viewHolder;
			this.viewObject = viewObject;
			this.value = Objects.requireNonNull(viewObject.value);	//ViewObjectから取り出すだけ
		}
	}
	
	/**
	 * このクラスと対になるViewHolder
	 */
	public static class Vh extends RecyclerView.ViewHolder {
		final TextView summeryTextView;
		final View sortButtonView;
		final View sortButtonModeView;
		final View sortButtonDoneView;
		final View playPauseButtonView;
		final View playPauseButtonPlayView;
		final View playPauseButtonPauseView;
		
		public Vh(View itemView, View.OnClickListener onPlayPauseButtonClickListener, View.OnClickListener onSortButtonClickListener) {
			super(itemView);
			this.summeryTextView = itemView.findViewById(R.id.text_summery);
			this.sortButtonView = itemView.findViewById(R.id.button_sort);
			this.sortButtonView.setOnClickListener(onSortButtonClickListener);
			this.sortButtonModeView = itemView.findViewById(R.id.text_sort_mode);
			this.sortButtonDoneView = itemView.findViewById(R.id.text_sort_mode_done);
			this.playPauseButtonView = itemView.findViewById(R.id.button_play_pause);
			this.playPauseButtonView.setOnClickListener(onPlayPauseButtonClickListener);
			this.playPauseButtonPlayView = itemView.findViewById(R.id.text_play_all);
			this.playPauseButtonPauseView = itemView.findViewById(R.id.text_pause);
		}
	}
	
	private static <Value> ItemTag<Value> setupItemTag(
			Vh holder,
			InFlightContentsFavoriteAudioHeaderViewObject<Value> viewObject)
	{
		View itemView = holder.itemView;
		// The tag is reused when the item view already carries one from an earlier bind; only the
		// first bind of a newly inflated view creates it.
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
}
