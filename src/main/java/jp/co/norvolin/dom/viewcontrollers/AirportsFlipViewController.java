/*
 * Drives a departure and an arrival airport icon plus a swap button between them. setup builds two
 * AirportIconViewController children, relays their clicks to the caller's Listener, and enables
 * each side and the button according to Type. Pressing the button reads both current view objects
 * and plays a 500 ms animation that fades and slides the texts apart. Past the 0.375 mark the
 * locked texts switch to the swapped values, while the button turns from -180 back to 0 degrees.
 * The listener then receives the swapped values. The stored viewObject is not changed by the flip;
 * it changes only through set().
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.animation.Interpolator;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;

public class AirportsFlipViewController<Value> {

    private static final Interpolator ACCELERATE_INTERPOLATOR = ViewHelper.SHARP_ACCELERATE_INTERPOLATOR;
    private static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = ViewHelper.STANDARD_CURVE_INTERPOLATOR;
    /**
     * The point in the animation at which the texts are switched. Before it the alpha and
     * translate curves run toward full offset; after it they run back.
     */
    private static final float CENTER = 0.375f;
    /**
     * Before CENTER this maps input/CENTER through the standard curve. After CENTER it negates the
     * accelerate curve taken at (1 - input)/(1 - CENTER), so the sign flips at CENTER. For
     * example, input 0.6875 gives 0.3125/0.625 = 0.5, and the negated accelerate value at 0.5 is
     * returned.
     */
    private static final Interpolator INTERPOLATOR_TRANSLATE = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return (input < CENTER)
                    ? FAST_OUT_SLOW_IN_INTERPOLATOR
                    .getInterpolation(input / CENTER)
                    : (ACCELERATE_INTERPOLATOR
                    .getInterpolation((1.0f - input) / (1.0f - CENTER)) * -1);
        }
    };
    /**
     * Same two branches as the translate curve but without the negation. The caller subtracts the
     * result from 1, so the texts fade out toward CENTER and fade back in after it.
     */
    private static final Interpolator INTERPOLATOR_ALPHA = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return (input < CENTER)
                    ? FAST_OUT_SLOW_IN_INTERPOLATOR
                    .getInterpolation(input / CENTER)
                    : ACCELERATE_INTERPOLATOR
                    .getInterpolation((1.0f - input) / (1.0f - CENTER));
        }
    };
    private static final Interpolator INTERPOLATOR_ROTATION = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Speeds the input up by 1.125 and clamps it at 1. For example, 0.8 becomes 0.9, and
            // every input from about 0.889 on gives the final value, so the button settles before
            // the texts do.
            final float rate = 1.125f;
            float interpolation = input * rate;
            interpolation = 1.0f < interpolation ? 1.0f : interpolation;
            return FAST_OUT_SLOW_IN_INTERPOLATOR.getInterpolation(interpolation);
        }
    };
    private final AirportIconViewController<Value> mDep;
    private final AirportIconViewController<Value> mArr;
    private final View mButtonFlip;
    private AirportsFlipViewObject<Value> viewObject;

    private AirportsFlipViewController(View view, Type type, Listener<Value> listener) {
        mDep = AirportIconViewController.setup(view.findViewById(R.id.airport_dep), AirportIconViewController.Type.DEP, new AirportIconViewController.Listener<Value>() {
            @Override
            public void onAirportClick(Value selectedAirport) {
                listener.onAirportDepClick(selectedAirport);
            }
        });
        mArr = AirportIconViewController.setup(view.findViewById(R.id.airport_arr), AirportIconViewController.Type.ARR, new AirportIconViewController.Listener<Value>() {
            @Override
            public void onAirportClick(Value selectedAirport) {
                listener.onAirportArrClick(selectedAirport);
            }
        });
        // Each side's clickability comes from the Type flags. With NO_FLIP_RETURN, the arrival
        // icon is disabled.
        view.findViewById(R.id.airport_dep).setEnabled(type.dep_enabled);
        view.findViewById(R.id.airport_arr).setEnabled(type.arr_enabled);

        mButtonFlip = view.findViewById(R.id.button_flip_airports);
        if (type.flip_button) {
            final FlippingAnimator flippingAnimator = new FlippingAnimator(view, mDep, mArr, mButtonFlip);
            mButtonFlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current objects are read before the animation. They are passed as old
                    // dep/arr and, crossed over, as the new dep/arr.
                    AirportIconViewObject<Value> dep = mDep.get();
                    AirportIconViewObject<Value> arr = mArr.get();
                    flippingAnimator.start(dep, arr, arr, dep);
                    // The listener's first argument is the new departure, which is the old
                    // arrival; a missing side is reported as null.
                    listener.onFlipButtonClick(arr == null ? null : arr.value, dep == null ? null : dep.value);
                }
            });
        } else {
            // Without the flip flag the button is hidden and no animator or click handler is
            // created.
            mButtonFlip.setVisibility(View.GONE);
        }
    }

    public static <Value> AirportsFlipViewController<Value> setup(View view, Type type, Listener<Value> listener) {
        return new AirportsFlipViewController<>(view, type, listener);
    }

    public void set(AirportsFlipViewObject<Value> viewObject) {
        // Compared by reference, so passing the same object again after changing its contents does
        // not refresh the icons.
        if (this.viewObject == viewObject) return;
        this.viewObject = viewObject;
        refreshViews();
    }

    public AirportsFlipViewObject<Value> get() {
        return viewObject;
    }

    private void refreshViews() {
        // A null view object clears both icons.
        mDep.set(viewObject == null ? null : viewObject.depViewObject);
        mArr.set(viewObject == null ? null : viewObject.arrViewObject);
    }

    /**
     * Each constant lists, in order, whether the flip button is shown, whether departure is
     * enabled and whether arrival is enabled.
     */
    public enum Type {

        DEFAULT(true, true, true),
        NO_FLIP(false, true, true),
        NO_FLIP_RETURN(false, true, false),
        ;

        final boolean flip_button;
        final boolean dep_enabled;
        final boolean arr_enabled;

        Type(boolean flip_button, boolean dep_enabled, boolean arr_enabled) {
            this.flip_button = flip_button;
            this.dep_enabled = dep_enabled;
            this.arr_enabled = arr_enabled;
        }

    }

    public interface Listener<Value> {
        void onAirportDepClick(Value selectedAirport);
        void onAirportArrClick(Value selectedAirport);
        void onFlipButtonClick(Value dep, Value arr);
    }

    /**
     * Inner class, so it uses the outer interpolators; its fields shadow the outer controller's
     * ones of the same names.
     */
    class FlippingAnimator extends ViewHelper.RunnableAnimator {

        private final AirportIconViewController<Value> mDep;
        private final AirportIconViewController<Value> mArr;
        private final View mButtonFlip;
        AirportIconViewObject<Value> mNewDepViewObject;
        AirportIconViewObject<Value> mNewArrViewObject;
        private final View mView;

        public FlippingAnimator(View view, AirportIconViewController<Value> dep, AirportIconViewController<Value> arr, View buttonFlip) {
            super(view);
            mView = view;
            mDep = dep;
            mArr = arr;
            mButtonFlip = buttonFlip;
        }

        public void start(AirportIconViewObject<Value> oldDepViewObject, AirportIconViewObject<Value> oldArrViewObject, AirportIconViewObject<Value> newDepViewObject, AirportIconViewObject<Value> newArrViewObject) {
            Logger.d("ViewHelper FlippingAnimator start");
            start(500);
            mNewDepViewObject = newDepViewObject;
            mNewArrViewObject = newArrViewObject;
            // Locking the old texts and turning the button to -180 puts the view in its pre-flip
            // state for the first frame.
            setTextViews(oldDepViewObject, oldArrViewObject);
            mButtonFlip.setRotation(-180);
        }

        @Override
        protected void onAnimationFrame(float position) {
            Logger.d("ViewHelper FlippingAnimator");

            float alpha = 1.0f - INTERPOLATOR_ALPHA.getInterpolation(position);
            // The offset scales with the view height. For example, a 200 px tall view gives 200 *
            // 0.125 = 25 px times the curve value.
            float translateY = mView.getHeight() * 0.125f * INTERPOLATOR_TRANSLATE.getInterpolation(position);
            float rotation = -180 + (180 * INTERPOLATOR_ROTATION.getInterpolation(position));

            mDep.setTextViewsAlpha(alpha);
            mArr.setTextViewsAlpha(alpha);
            // Departure text moves up and arrival text moves down by the same amount.
            mDep.setTextViewsTranslationY(-1 * translateY);
            mArr.setTextViewsTranslationY(translateY);
            mButtonFlip.setRotation(rotation);

            // Repeated on every frame after CENTER, so the new texts stay locked until the end.
            if (CENTER < position) {
                setTextViews(mNewDepViewObject, mNewArrViewObject);
            }

            // The texts are unlocked only on a frame whose position is exactly 1.0f.
            if (position == 1.0f) {
                mDep.unlockTextViewsText();
                mArr.unlockTextViewsText();
            }
        }

        private void setTextViews(AirportIconViewObject<Value> dep, AirportIconViewObject<Value> arr) {
            mDep.lockTextViewsText(dep);
            mArr.lockTextViewsText(arr);
        }

    }

}
