/*
 * Controls a home screen container of seven icon buttons that act on the same flight. setup
 * inflates the template when given a ViewStub, then the constructor casts each child slot to a
 * ViewStub and hands it to IconButtonViewController with a fixed Type and a listener. set wraps
 * one FlightInfoVo in a single IconButtonViewObject shared by all seven buttons, and taps are
 * forwarded to the Listener together with a flight, while taps that arrive with no flight are
 * dropped. Visibility can be set for the whole container or per button, and isVisibility reports
 * whether any button is showing.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.IconButtonViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;

/** テンプレートの複数のボタンを持つコンテナのコントローラー */
public class HomeIconButtonsViewController {
    /**
     * Root of the container; setVisibility acts on it, while the per-button setters act on the
     * children.
     */
    private final View mView;
    /**
     * One controller per slot, bound in order from iconbutton1 to iconbutton7, each typed on
     * FlightInfoVo so its clicks carry the flight given to set.
     */
    private IconButtonViewController<FlightInfoVo> mWallet,
            mWifi,
            mChange,
            mDetail,
            mRefunds,
            mPurchased,
            mCancel;

    public static HomeIconButtonsViewController setup(View targetView, Listener listener) {
        View view = targetView;
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.template_iconbuttons);
            viewStub.setInflatedId(viewStub.getId());
            view = viewStub.inflate();
        }
        return new HomeIconButtonsViewController(view, listener);
    }

    private HomeIconButtonsViewController(View targetView, final Listener listener) {
        this.mView = targetView;
        // The cast requires each slot in the inflated template to still be a ViewStub; any other
        // view type throws ClassCastException here.
        this.mWallet = IconButtonViewController.setup(
                (ViewStub) targetView.findViewById(R.id.iconbutton1),
                IconButtonViewController.Type.HOME_WALLET,
                new IconButtonViewController.Listener<FlightInfoVo>() {
                    @Override
                    public void onClick(FlightInfoVo flightInfoVo) {
                        // A null flight is dropped here; each of the seven listeners has this
                        // guard, so the Listener methods, declared @NonNull, never receive null
                        // from this class.
                        if (flightInfoVo == null) {
                            return;
                        }
                        listener.onWalletClick(flightInfoVo);
                    }
                });
        this.mWifi = IconButtonViewController.setup(
                (ViewStub) targetView.findViewById(R.id.iconbutton2),
                IconButtonViewController.Type.HOME_WIFI,
                new IconButtonViewController.Listener<FlightInfoVo>() {
                    @Override
                    public void onClick(FlightInfoVo flightInfoVo) {
                        if (flightInfoVo == null) {
                            return;
                        }
                        listener.onWifiClick(flightInfoVo);
                    }
                });
        this.mChange = IconButtonViewController.setup(
                (ViewStub) targetView.findViewById(R.id.iconbutton3),
                IconButtonViewController.Type.HOME_CHANGE,
                new IconButtonViewController.Listener<FlightInfoVo>() {
                    @Override
                    public void onClick(FlightInfoVo flightInfoVo) {
                        if (flightInfoVo == null) {
                            return;
                        }
                        listener.onChangeClick(flightInfoVo);
                    }
                });
        this.mDetail = IconButtonViewController.setup(
                (ViewStub) targetView.findViewById(R.id.iconbutton4),
                IconButtonViewController.Type.HOME_DETAIL,
                new IconButtonViewController.Listener<FlightInfoVo>() {
                    @Override
                    public void onClick(FlightInfoVo flightInfoVo) {
                        if (flightInfoVo == null) {
                            return;
                        }
                        listener.onChangeClick(flightInfoVo);
                    }
                });
        this.mRefunds = IconButtonViewController.setup(
                (ViewStub) targetView.findViewById(R.id.iconbutton5),
                IconButtonViewController.Type.HOME_REFUNDS,
                new IconButtonViewController.Listener<FlightInfoVo>() {
                    @Override
                    public void onClick(FlightInfoVo flightInfoVo) {
                        if (flightInfoVo == null) {
                            return;
                        }
                        listener.onRefundsClick(flightInfoVo);
                    }
                });
        this.mPurchased = IconButtonViewController.setup(
                (ViewStub) targetView.findViewById(R.id.iconbutton6),
                IconButtonViewController.Type.HOME_PURCHASED,
                new IconButtonViewController.Listener<FlightInfoVo>() {
                    @Override
                    public void onClick(FlightInfoVo flightInfoVo) {
                        if (flightInfoVo == null) {
                            return;
                        }
                        listener.onPurchasedClick(flightInfoVo);
                    }
                });
        this.mCancel = IconButtonViewController.setup(
                (ViewStub) targetView.findViewById(R.id.iconbutton7),
                IconButtonViewController.Type.HOME_CANCEL,
                new IconButtonViewController.Listener<FlightInfoVo>() {
                    @Override
                    public void onClick(FlightInfoVo flightInfoVo) {
                        if (flightInfoVo == null) {
                            return;
                        }
                        listener.onCancelClick(flightInfoVo);
                    }
                });
    }

    /**
     * This changes only the container and leaves the children's visibility alone, so isVisibility
     * can still return true while the container is GONE.
     */
    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    /**
     * Per-button visibility is what isVisibility reads; hiding all seven buttons makes it return
     * false.
     */
    public void setVisibility_Wallet(int visibility) {
        mWallet.setVisibility(visibility);
    }

    public void setVisibility_Wifi(int visibility) {
        mWifi.setVisibility(visibility);
    }

    public void setVisibility_Change(int visibility) {
        mChange.setVisibility(visibility);
    }

    public void setVisibility_Detail(int visibility) {
        mDetail.setVisibility(visibility);
    }

    public void setVisibility_Refunds(int visibility) {
        mRefunds.setVisibility(visibility);
    }

    public void setVisibility_Purchased(int visibility) {
        mPurchased.setVisibility(visibility);
    }

    public void setVisibility_Cancel(int visibility) {
        mCancel.setVisibility(visibility);
    }

    public void set(FlightInfoVo value) {
        // One view object is built and given to every button, so all seven hold the same flight;
        // calling set again replaces it on each of them.
        IconButtonViewObject<FlightInfoVo> iconButtonVo = IconButtonViewObject.create(value);
        mWallet.setViewObject(iconButtonVo);
        mWifi.setViewObject(iconButtonVo);
        mChange.setViewObject(iconButtonVo);
        mDetail.setViewObject(iconButtonVo);
        mRefunds.setViewObject(iconButtonVo);
        mPurchased.setViewObject(iconButtonVo);
        mCancel.setViewObject(iconButtonVo);
    }

    /**
     * ボタンが一つ以上表示されている
     */
    public boolean isVisibility() {
        // True when at least one of the seven buttons is VISIBLE; INVISIBLE and GONE both count as
        // not shown.
        return mWallet.getVisibility() == View.VISIBLE
                || mWifi.getVisibility() == View.VISIBLE
                || mChange.getVisibility() == View.VISIBLE
                || mDetail.getVisibility() == View.VISIBLE
                || mRefunds.getVisibility() == View.VISIBLE
                || mPurchased.getVisibility() == View.VISIBLE
                || mCancel.getVisibility() == View.VISIBLE;
    }

    /**
     * Receives button taps; wallet, wifi, change, refunds, purchased and cancel each call their
     * like-named method with a non-null flight.
     */
    public interface Listener {
        void onWalletClick(@NonNull FlightInfoVo flightInfoVo);

        void onWifiClick(@NonNull FlightInfoVo flightInfoVo);

        void onChangeClick(@NonNull FlightInfoVo flightInfoVo);

        void onRefundsClick(@NonNull FlightInfoVo flightInfoVo);

        void onPurchasedClick(@NonNull FlightInfoVo flightInfoVo);

        void onCancelClick(@NonNull FlightInfoVo flightInfoVo);
    }
}
