/*
 * Requests the all_items path and delivers the carts in the reply, as a set, to listener7 through
 * a GetAllItemsListener bound to this request.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;

import java.util.Set;

public class GetAllItemRequest extends ShoppingCartRequest {

	/**
	 * Wired in the constructor with a back-reference, so it reads listener7 only when the reply
	 * arrives, and listener7 may be set after construction.
	 */
	protected final JsonRequestListener listener;

	public OnShoppingCartReceiveListener listener7;

	public GetAllItemRequest() {
		this.listener = new GetAllItemsListener();
		((GetAllItemsListener) this.listener).request = this;
		setListener(this.listener);
	}

	@Override
	public String getRequestPath() {
		return "/inflight/services/catalogs/global_cart/v1/all_items";
	}

	public GetAllItemRequest setOnShoppingCartReceiveListener(OnShoppingCartReceiveListener listener) {
		this.listener7 = listener;
		return this;
	}

	/**
	 * Carts come as a Set, and ShoppingCart equality by cart id means each id appears at most
	 * once.
	 */
	public interface OnShoppingCartReceiveListener extends RequestListener {
		void onShoppingCartReceived(Set<ShoppingCart> shoppingCart);
	}
}
