/*
 * Shows a summary of in-flight meals: a label giving the number of services and three type labels,
 * where color marks which type is highlighted. setup inflates a ViewStub when it is given one.
 * setValue stores the count and the three highlight flags and redraws only when one of them
 * differs from the stored state. The Type enum bundles the highlight combinations so callers can
 * pass a single value.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class TimelineInFlightMealInformationTypeViewController {
	/**
	 * The -1 starting value matches no case in changeTimesViewText, so the count label is not
	 * touched until a value from 1 to 3 arrives.
	 */
	private int typeTimes = -1;
	private boolean highLightTypeNormal = false;
	private boolean highLightTypeLight = false;
	private boolean highLightTypeSnack = false;
	private final TextView mTimesView;
	private final TextView mTypeNormalView;
	private final TextView mTypeLightView;
	private final TextView mTypeSnackView;
	private final View mView;

	private TimelineInFlightMealInformationTypeViewController(final View view) {
		mView = view;
		mTimesView = (TextView) view.findViewById(R.id.type_times);
		mTypeNormalView = (TextView) view.findViewById(R.id.type_normal);
		mTypeLightView = (TextView) view.findViewById(R.id.type_light);
		mTypeSnackView = (TextView) view.findViewById(R.id.type_snack);
	}

	/**
	 * The inflated root gets the stub's own id, so it can still be found under the id the layout
	 * gave the stub.
	 */
	private static View inflateViewStub(final ViewStub view) {
		view.setLayoutResource(R.layout.include_timeline_inflight_meal_information_type);
		view.setInflatedId(view.getId());
		return view.inflate();
	}

	public static TimelineInFlightMealInformationTypeViewController setup(final View view) {
		if (view instanceof ViewStub) {
			final View view_inflated = inflateViewStub((ViewStub) view);
			return new TimelineInFlightMealInformationTypeViewController(view_inflated);
		}
		return new TimelineInFlightMealInformationTypeViewController(view);
	}

	public void setValue(final int typeTimes, final Type type) {
		setValue(typeTimes, type.highLightTypeNormal, type.highLightTypeLight, type.highLightTypeSnack);
	}

	/**
	 * Because state starts at -1 and false, a first call of setValue(-1, false, false, false)
	 * draws nothing. Any real change redraws all four labels at once.
	 */
	public void setValue(final int typeTimes, final boolean highLightTypeNormal, final boolean highLightTypeLight, final boolean highLightTypeSnack) {
		if (this.typeTimes != typeTimes
				|| this.highLightTypeNormal != highLightTypeNormal
				|| this.highLightTypeLight != highLightTypeLight
				|| this.highLightTypeSnack != highLightTypeSnack) {
			this.typeTimes = typeTimes;
			this.highLightTypeNormal = highLightTypeNormal;
			this.highLightTypeLight = highLightTypeLight;
			this.highLightTypeSnack = highLightTypeSnack;

			refreshViews();
		}
	}

	/**
	 * Public, so callers can reapply the stored state directly, for example after the resources
	 * change.
	 */
	public void refreshViews() {
		final Resources r = mView.getResources();
		changeTimesViewText(r, typeTimes);

		// Highlighted types are drawn in black and the others in black_trans40.
		mTypeNormalView.setTextColor(r.getColor(highLightTypeNormal ? R.color.black : R.color.black_trans40));
		mTypeLightView.setTextColor(r.getColor(highLightTypeLight ? R.color.black : R.color.black_trans40));
		mTypeSnackView.setTextColor(r.getColor(highLightTypeSnack ? R.color.black : R.color.black_trans40));
	}

	public void setVisibility(final int visibility) {
		mView.setVisibility(visibility);
	}

	/**
	 * Only the counts 1, 2 and 3 set text; any other value leaves the label as it was.
	 */
	private void changeTimesViewText(final Resources r, final int typeTimes) {
		switch (typeTimes) {
			case 1: {
				mTimesView.setText(r.getString(R.string.timeline_utils_inflight_meal_information_type_times_1));
				break;
			}
			case 2: {
				mTimesView.setText(r.getString(R.string.timeline_utils_inflight_meal_information_type_times_2));
				break;
			}
			case 3: {
				mTimesView.setText(r.getString(R.string.timeline_utils_inflight_meal_information_type_times_3));
				break;
			}
		}
	}

	/**
	 * OTHER highlights no type, so all three labels are drawn in the faded color.
	 */
	public enum Type {
		NORMAL(true, false, false),
		LIGHT(false, true, false),
		SNACK(false, false, true),
		OTHER(false, false, false);

		final boolean highLightTypeNormal;
		final boolean highLightTypeLight;
		final boolean highLightTypeSnack;

		Type(final boolean highLightTypeNormal, final boolean highLightTypeLight, final boolean highLightTypeSnack) {
			this.highLightTypeNormal = highLightTypeNormal;
			this.highLightTypeLight = highLightTypeLight;
			this.highLightTypeSnack = highLightTypeSnack;
		}
	}
}
