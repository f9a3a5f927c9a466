/*
 * Builds the header of a flight timeline screen. The constructor finds each child view, wraps it
 * in a sub-controller and sends every click to one Listener passed to setup. Callers push data
 * through set, which stores it and re-renders. refreshViews picks the flight that is available at
 * the current time for the fixed identifier and fills the title, the airport boards, the status,
 * the operating carrier, the irregular-info button and the message areas. The step header and
 * motion strip appear only when the flight is not canceled within boarding time, and the
 * pass-through methods let the caller drive that strip's animation and tab separately from the
 * data.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.viewobjects.TimelineHeaderViewObject;
import jp.co.norvolin.dom.views.ExpandableLayout;
import jp.co.norvolin.dom.vos.AirportBoardingVo;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.StringUtils;

public class TimelineHeaderViewController {
	/**
	 * Fixed at construction and used on every refresh to choose which entry of the flight list is
	 * rendered.
	 */
	private final String flightInfoIdentifier;
	private final View mView;
	private AppbarViewController vcAppbar;
	private AirportBoardingTimelineViewController vcAirportBoarding_dep;
	private AirportBoardingTimelineViewController vcAirportBoarding_arr;
	private FlightStatusViewController vcFlightStatus;
	private TimelineMotionViewController vcTimelineMotion;
	private TimelineHeaderInfoViewController vcHeaderInfo;
	private AirlineCompanyViewController vcAirlineCompany;
	private ExpandableLayout expandableLayoutIrregularInfo;
	private AttentionButtonViewController<FlightInfoVo> vcIrregularInfo;
	private ExpandableLayout expandableLayoutMessage;
	private ExpandableMessageViewController vcExpandableMessage;
	private ExpandableLayout expandableLayoutMessageBoxGrayMs;
	private MessageBoxGrayMsViewController vcMessageBoxGrayMs;

	/**
	 * Latest data from set, or null when set received null; in that case refreshViews renders
	 * nothing.
	 */
	private FlightInfoListVo flightInfoListVo;
	private Member member;

	private TimelineHeaderViewController(final String flightInfoIdentifier, final View view, final Listener listener) {
		this.flightInfoIdentifier = flightInfoIdentifier;
		mView = view;
		// The app bar starts with an empty title, and refreshViews replaces it once a flight is
		// found.
		vcAppbar = AppbarViewController.setup(view.findViewById(R.id.appbar),
				"",
				AppbarViewController.Type.BACK,
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						listener.onBackButtonClick();
					}
				});
		vcAirportBoarding_dep = AirportBoardingTimelineViewController.setup(view.findViewById(R.id.airport_dep));
		vcAirportBoarding_arr = AirportBoardingTimelineViewController.setup(view.findViewById(R.id.airport_arr));
		vcFlightStatus = FlightStatusViewController.setup(view.findViewById(R.id.flightstatus));
		// TimelineMotionViewController updates its own selected tab before calling these
		// callbacks, so the listener only has to react to the tap.
		vcTimelineMotion = TimelineMotionViewController.setup(view.findViewById(R.id.layout_motion),
				new TimelineMotionViewController.Listener() {
					@Override
					public void vcPreClick() {
						listener.onPreClick();
					}

					@Override
					public void vcDepClick() {
						listener.onDepClick();
					}

					@Override
					public void vcFlyClick() {
						listener.onFlyClick();
					}

					@Override
					public void vcArrClick() {
						listener.onArrClick();
					}
				});
		vcHeaderInfo = TimelineHeaderInfoViewController.setup(view.findViewById(R.id.header_info));
		vcAirlineCompany = AirlineCompanyViewController.setup(view.findViewById(R.id.airlineCompany));

		expandableLayoutIrregularInfo = (ExpandableLayout) view.findViewById(R.id.expandableLayout_irregularInfo);
		// The button's value is the FlightInfoVo passed in refreshViews, so a click reports the
		// flight from the most recent successful refresh.
		vcIrregularInfo = AttentionButtonViewController.setup(view.findViewById(R.id.irregularInfoButton),
				R.string.irregular_info_button, R.drawable.common_24px_icn_attention,
				new AttentionButtonViewController.Listener<FlightInfoVo>() {
					@Override
					public void onClick(final FlightInfoVo value) {
						listener.onIrregularInfoButtonClick(value);
					}
				});
		expandableLayoutMessage = (ExpandableLayout) view.findViewById(R.id.expandableLayout_message);
		vcExpandableMessage = ExpandableMessageViewController.setup(view.findViewById(R.id.layout_message));

		expandableLayoutMessageBoxGrayMs = (ExpandableLayout) view.findViewById(R.id.expandableLayout_messagebox_gray_ms);
		vcMessageBoxGrayMs = MessageBoxGrayMsViewController.setup(view.findViewById(R.id.layout_messagebox_gray_ms));
	}

	private int testRandom() {
		return (int) (Math.random() * 100);
	}

	public interface Listener {
		void onBackButtonClick();

		void onPreClick();

		void onDepClick();

		void onFlyClick();

		void onArrClick();

		void onIrregularInfoButtonClick(FlightInfoVo flightInfoVo);
	}

	/**
	 * Every callback calls the listener without a null check, so a null listener throws on the
	 * first click.
	 */
	public static TimelineHeaderViewController setup(final String flightInfoIdentifier, final View view, final Listener listener) {
		return new TimelineHeaderViewController(flightInfoIdentifier, view, listener);
	}

	public int getWidth_TimelineMotion() {
		return vcTimelineMotion.getWidth();
	}

	public void setTime_TimelineMotion(final float time) {
		vcTimelineMotion.setTime(time);
	}

	/**
	 * Positions 0 to 3 map to PRE, DEP, FLY and ARR; the motion controller ignores any other
	 * value.
	 */
	public void setSelected_TimelineMotion(final int position) {
		vcTimelineMotion.setSelectedTabInternal(position);
	}

	public void setTime_HeaderInfo(final float time, final int position) {
		vcHeaderInfo.setTime(time, position);
	}

	/**
	 * A null vo clears both fields, and the refresh then returns early, so the views keep their
	 * previous content instead of being blanked.
	 */
	public void set(final TimelineHeaderViewObject vo) {
		this.member = (vo == null ? null : vo.member);
		this.flightInfoListVo = (vo != null ? vo.flightInfoListVo : null);

		refreshViews();
	}

	private void refreshViews() {
		final long now = System.currentTimeMillis();
		// now is read once so that every time-based check in this pass agrees; when no flight is
		// available, nothing below runs.
		final FlightInfoVo flightInfoVo = (flightInfoListVo == null ? null : flightInfoListVo.findAvailableFlightInfo(now, flightInfoIdentifier));
		if (flightInfoVo == null) {
			return;
		}

		final Resources r = mView.getResources();
		// タイトル文字列の生成
		final boolean isIntOperating = (!flightInfoVo.isInt() || StringUtils.isEmpty(flightInfoVo.airlineCodeOpeDisplay) || StringUtils.isEmpty(flightInfoVo.flightNumberOpe)
				|| (flightInfoVo.airlineCode + flightInfoVo.flightNumber).equals(flightInfoVo.airlineCodeOpeDisplay + flightInfoVo.flightNumberOpe));
		// The plain title is used when the flight is not international, when the operating code or
		// number is empty, or when marketing code plus number equals operating code plus number
		// (for example AB100 and AB100). Otherwise the title also shows the operating carrier.
		if (isIntOperating) {
			vcAppbar.setTitle(TextFormatter.format_Timeline_Title(r,
					flightInfoVo.getBoardLocalTimeDisplay(),
					flightInfoVo.airlineCode, flightInfoVo.flightNumber)
			);
		} else {
			String airlineCodeOpe = (!StringUtils.isEmpty(flightInfoVo.airlineCodeOpeDisplay) ? flightInfoVo.airlineCodeOpeDisplay : null);
			String flightNumberOpe = (!StringUtils.isEmpty(flightInfoVo.flightNumberOpe) ? flightInfoVo.flightNumberOpe : null);

			vcAppbar.setTitle(TextFormatter.format_Timeline_Title_Int(r,
					flightInfoVo.getBoardLocalTimeDisplay(),
					flightInfoVo.airlineCode, flightInfoVo.flightNumber,
					airlineCodeOpe, flightNumberOpe)
			);
		}
		// Each time text is styled from the current and the old display value, so a changed time
		// can be shown against the previous one.
		final CharSequence depTimeText = JalHelper.createTimeChangedStyleText4Timeline(r, flightInfoVo.boardTimeDisplay, flightInfoVo.oldBoardTimeDisplay);
		final CharSequence arrTimeText = JalHelper.createTimeChangedStyleText4Timeline(r, flightInfoVo.arrivalTimeDisplay, flightInfoVo.oldArrivalTimeDisplay);
		// A flight canceled within boarding time takes its arrival day offset from the old board
		// and arrival times; any other flight uses the current ones.
		final String arrDiffDayOrNull = (!flightInfoVo.isCanceledWithinBoardTime(now)
				? JalHelper.getDiffDayOrNull(flightInfoVo.boardTime, flightInfoVo.arrivalTime)
				: JalHelper.getDiffDayOrNull(flightInfoVo.oldBoardTime, flightInfoVo.oldArrivalTime));
		vcAirportBoarding_dep.setViewObject(
				AirportBoardingVo.create(flightInfoVo.depAirportName, flightInfoVo.depAirportCode, depTimeText)
		);
		vcAirportBoarding_arr.setViewObject(
				AirportBoardingVo.create(flightInfoVo.arrAirportName, flightInfoVo.arrAirportCode, arrTimeText, arrDiffDayOrNull)
		);
		// The status row is hidden unless isShownStatusMsg(now) is true, so a previous status
		// never stays visible.
		if (flightInfoVo.isShownStatusMsg(now)) {
			vcFlightStatus.setTypeAndVisibility(flightInfoVo);
		} else {
			vcFlightStatus.setVisibility(View.GONE);
		}
		// 機材・運航会社情報
		if (flightInfoVo.airlineCompany != null) {
			vcAirlineCompany.setValue(flightInfoVo.airlineCompany.logoIdRes, flightInfoVo.airlineCompany.name);
			vcAirlineCompany.setVisibility(View.VISIBLE);
		} else {
			vcAirlineCompany.setVisibility(View.GONE);
		}

		// イレギュラー情報ボタン
		expandableLayoutIrregularInfo.setExpanded(flightInfoVo.isIrregular);
		// The irregular-info area is expanded only while isIrregular is true and collapses again
		// on a later refresh when it is false.
		vcIrregularInfo.setValue(flightInfoVo);

		// お知らせ（灰色背景のエリア）
		expandableLayoutMessageBoxGrayMs.setExpanded(false);
		// 欠航・遅延時のお知らせ表示
		expandableLayoutMessage.setExpanded(false);
		// Both message areas are collapsed first so that text from an earlier refresh does not
		// linger. The reason message reopens only when the flight is canceled or delayed and the
		// reason text is non-empty.
		if ((flightInfoVo.isCanceledWithinBoardTime(now) || flightInfoVo.isDelay())
				&& !StringUtils.isEmpty(flightInfoVo.irregularReasonMsg)) {
			expandableLayoutMessage.setExpanded(true);
			vcExpandableMessage.setText(flightInfoVo.irregularReasonMsg);
		}


		// A canceled flight hides the step header and motion strip, and the gray box stays
		// collapsed because no branch below runs.
		if (flightInfoVo.isCanceledWithinBoardTime(now)) {
			vcHeaderInfo.setVisibility(View.GONE);
			vcTimelineMotion.setVisibility(View.GONE);
		} else {
			// The gray box shows at most one message, taken from the first matching case in this
			// order: upgrade-cancel waiting, waiting list, ready for seat, then non-purchase.
			if (flightInfoVo.isIntUpgradeCancelWaiting()) {
				setExpandableMessage(r.getString(R.string.home_waitUpgradeCancel), flightInfoVo.getIntUpgradeCancelWaitingText(r));
			} else if (flightInfoVo.isWaitingListWithinTimeLimit()) {
				setExpandableMessage(r.getString(R.string.home_waitingList_limit), flightInfoVo.getWaitingListWithinTimeLimitText(r));
			} else if (flightInfoVo.isReadyForSeatWithinTimeLimit()) {
				setExpandableMessage(r.getString(R.string.home_ready_for_seat), flightInfoVo.getReadyForSeatWithinTimeLimitText(r));
			} else if (flightInfoVo.isNonPurchaseWithinDeadline()) {
				setExpandableMessage(null, flightInfoVo.getNonPurchaseWithinDeadlineText(r));
			} else {
				flightInfoVo.isAfterArrivalTime(now);
			}

			vcHeaderInfo.setVisibility(View.VISIBLE);
			vcTimelineMotion.setVisibility(View.VISIBLE);
			// The day difference is measured against a fresh clock read, not against now.
			final int diffDay = flightInfoVo.getBoardLocalTimeDisplay().diffDay(System.currentTimeMillis());
			vcHeaderInfo.setValue_pre(diffDay, flightInfoVo.seatNumber);
			vcHeaderInfo.setValue_dep(
					JalHelper.createChangedStyleText(flightInfoVo.depTerminal, flightInfoVo.oldDepTerminal),
					JalHelper.createChangedStyleText(flightInfoVo.depGate, flightInfoVo.oldDepGate),
					flightInfoVo.seatNumber
			);
			vcHeaderInfo.setValue_fly(flightInfoVo.seatNumber);
			// The arrival terminal has no old value, so it never gets change styling.
			vcHeaderInfo.setValue_arr(
					JalHelper.createChangedStyleText(flightInfoVo.arrTerminal, null),
					flightInfoVo.isDom()
			);
		}
	}

	/**
	 * Expands the gray box and then fills it; title may be null, as in the non-purchase case.
	 */
	private void setExpandableMessage(final String title, final String message) {
		expandableLayoutMessageBoxGrayMs.setExpanded(true);
		vcMessageBoxGrayMs.setValueAutoVisibility(title, message);
	}
}
