/*
 * Drives a four-step header strip (PRE, DEP, FLY, ARR) with two separate pieces of state. A
 * continuous time value from ViewHelper.MotionHelper moves the items and the graph background, and
 * a selected tab marks exactly one item as selected. A tap first updates the selected tab and then
 * calls the Listener. The constructor starts at time 0 with PRE selected.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.drawables.TimelineGraphLineDrawable;
import jp.co.norvolin.dom.heplers.ViewHelper;

public class TimelineMotionViewController {
	private final View mView;
	private final View headerGraph;
	private final TimelineHeaderGraphItemViewController vcPre;
	private final TimelineHeaderGraphItemViewController vcDep;
	private final TimelineHeaderGraphItemViewController vcFly;
	private final TimelineHeaderGraphItemViewController vcArr;
	private final TimelineGraphLineDrawable graphLineDrawable;
	private ViewHelper.MotionHelper motionHelper;
	private TimelineTabs mIsTimelineTabSelected;

	private TimelineMotionViewController(final View view, final Listener listener) {
		mView = view;
		headerGraph = view.findViewById(R.id.header_graph);
		vcPre = TimelineHeaderGraphItemViewController.setup(view.findViewById(R.id.header_graph_item_pre), TimelineHeaderGraphItemViewController.Type.PRE,
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						setSelectedTabInternal(TimelineTabs.PRE);
						listener.vcPreClick();
					}
				});
		vcDep = TimelineHeaderGraphItemViewController.setup(view.findViewById(R.id.header_graph_item_dep), TimelineHeaderGraphItemViewController.Type.DEP,
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						setSelectedTabInternal(TimelineTabs.DEP);
						listener.vcDepClick();
					}
				});
		vcFly = TimelineHeaderGraphItemViewController.setup(view.findViewById(R.id.header_graph_item_fly), TimelineHeaderGraphItemViewController.Type.FLY,
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						setSelectedTabInternal(TimelineTabs.FLY);
						listener.vcFlyClick();
					}
				});
		vcArr = TimelineHeaderGraphItemViewController.setup(view.findViewById(R.id.header_graph_item_arr), TimelineHeaderGraphItemViewController.Type.ARR,
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						setSelectedTabInternal(TimelineTabs.ARR);
						listener.vcArrClick();
					}
				});

		final Context context = view.getContext();
		graphLineDrawable = new TimelineGraphLineDrawable(context);
		// The graph line drawable is the strip's background, and onTime sets its step from the raw
		// time on every frame.
		headerGraph.setBackground(graphLineDrawable);

		motionHelper = new ViewHelper.MotionHelper(view, new MotionHelper());
		// Starting at time 0 places the items at their initial positions, and refreshViews then
		// applies the PRE selection, which is set directly on the field.
		motionHelper.setTime(0);
		mIsTimelineTabSelected = TimelineTabs.PRE;
		refreshViews();
	}

	public static TimelineMotionViewController setup(final View view, final Listener listener) {
		final View view_inflated;
		// Unlike the other setup methods here, the stub's id is not copied to the inflated view,
		// so the inflated root keeps the id from its layout.
		if (view instanceof ViewStub) {
			final ViewStub viewStub = (ViewStub) view;
			viewStub.setLayoutResource(R.layout.include_timeline_motion);
			view_inflated = viewStub.inflate();
		} else {
			view_inflated = view;
		}
		return new TimelineMotionViewController(view_inflated, listener);
	}

	public int getWidth() {
		return mView.getWidth();
	}

	public void setTime(final float n) {
		motionHelper.setTime(n);
	}

	public void setVisibility(final int visibility) {
		// The null check lets this be called safely even though mView is assigned in the
		// constructor.
		if (mView != null) {
			mView.setVisibility(visibility);
		}
	}

	/**
	 * Positions 0 to 3 map to the four tabs; any other value is ignored and the selection stays
	 * unchanged.
	 */
	public void setSelectedTabInternal(final int position) {
		switch (position) {
			case 0: {
				setSelectedTabInternal(TimelineTabs.PRE);
				return;
			}
			case 1: {
				setSelectedTabInternal(TimelineTabs.DEP);
				return;
			}
			case 2: {
				setSelectedTabInternal(TimelineTabs.FLY);
				return;
			}
			case 3: {
				setSelectedTabInternal(TimelineTabs.ARR);
				return;
			}
		}
	}

	/**
	 * Selecting the tab that is already selected returns at once, so repeated taps do not redraw
	 * the items.
	 */
	public void setSelectedTabInternal(final TimelineTabs tabs) {
		if (mIsTimelineTabSelected == tabs) {
			return;
		}
		mIsTimelineTabSelected = tabs;
		refreshViews();
	}

	private void refreshViews() {
		switch (mIsTimelineTabSelected) {
			case PRE: {
				vcPre.setSelected(true);
				vcDep.setSelected(false);
				vcFly.setSelected(false);
				vcArr.setSelected(false);
				break;
			}
			case DEP: {
				vcPre.setSelected(false);
				vcDep.setSelected(true);
				vcFly.setSelected(false);
				vcArr.setSelected(false);
				break;
			}
			case FLY: {
				vcPre.setSelected(false);
				vcDep.setSelected(false);
				vcFly.setSelected(true);
				vcArr.setSelected(false);
				break;
			}
			case ARR: {
				vcPre.setSelected(false);
				vcDep.setSelected(false);
				vcFly.setSelected(false);
				vcArr.setSelected(true);
				break;
			}
		}
	}

	class MotionHelper implements ViewHelper.MotionHelper.Listener {
		@Override
		public void onTime(final float time) {
			final int w = mView.getWidth();
			final float clipedTime = ViewHelper.clip(time, 0, 1);

			ViewHelper.setViewCenterX(vcPre.getView(), w * (0.5f + (-0.45f * clipedTime)));
			ViewHelper.setViewCenterX(vcDep.getView(), w * (0.9f + (-0.65f * clipedTime)));
			ViewHelper.setViewCenterX(vcFly.getView(), w * (1.15f + (-0.65f * clipedTime)));
			ViewHelper.setViewCenterX(vcArr.getView(), w * (1.4f + (-0.65f * clipedTime)));
			vcFly.setVisibility(w > vcFly.getView().getLeft() ? View.VISIBLE : View.INVISIBLE);
			vcArr.setVisibility(w > vcArr.getView().getLeft() ? View.VISIBLE : View.INVISIBLE);
			vcPre.setVisualTransition(ViewHelper.clip(time - 0, 0, 1));
			vcDep.setVisualTransition(ViewHelper.clip(time - 1, -1, 1));
			vcFly.setVisualTransition(ViewHelper.clip(time - 2, -1, 1));
			vcArr.setVisualTransition(ViewHelper.clip(time - 3, -1, 1));

			ViewHelper.setViewLeft(headerGraph, w * (0 + (-0.65f * clipedTime)));

			graphLineDrawable.setStep(time);
		}
	}

	public enum TimelineTabs {
		PRE,
		DEP,
		FLY,
		ARR;
	}

	public interface Listener {
		void vcPreClick();

		void vcDepClick();

		void vcFlyClick();

		void vcArrClick();
	}
}
