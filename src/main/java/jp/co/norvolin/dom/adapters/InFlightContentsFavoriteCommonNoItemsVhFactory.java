/*
 * Supplies the placeholder row for an empty favourites list: it inflates a fixed layout and has
 * nothing to bind, so the view object type is Void and binding does nothing.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;

/**
 * 機内お気に入り共通アイテム無しアイテムのレイアウト
 */
public class InFlightContentsFavoriteCommonNoItemsVhFactory
		implements RecyclerXVhFactory<InFlightContentsFavoriteCommonNoItemsVhFactory.Vh, Void> {
	
	/**
	 * Instances come only from create().
	 */
	private InFlightContentsFavoriteCommonNoItemsVhFactory() {}
	
	public static InFlightContentsFavoriteCommonNoItemsVhFactory create() {
		return new InFlightContentsFavoriteCommonNoItemsVhFactory();
	}
	
	@Override
	public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.template_inflight_contents_favorite_common_noitems, parent, false);
		return new Vh(itemView);
	}
	
	@Override
	public void bindViewHolder(Vh holder, Void viewObject) {
		//特にやることなし
	}
	
	/**
	 * このクラスと対になるViewHolder
	 */
	public static class Vh extends RecyclerView.ViewHolder {
		public Vh(View itemView) {
			super(itemView);
		}
	}
}
