/*
 * Shows a mileage member's mile balance, point value and boarding count, and routes every tap in
 * that panel to one Listener. The constructor inflates nothing itself, builds each click listener
 * once, hands them to child controllers for the info rows, secondary buttons, award ticket and
 * point items, and caches the value views. set stores new member data and refreshViews formats the
 * numbers, turns on the arrow rows and picks which secondary button the member's status shows.
 * setLangMarket can later hide the first secondary button.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.JmbStatusEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.vos.MemberInfoVo;

/**
 * JAL Mileage bank layout parts
 * 
 */
public class JmbMemberDetailsLayoutViewController {

	private final View mView;
	/**
	 * Compared by reference in set, so passing the same object again skips the refresh.
	 */
	private MemberInfoVo memberInfo;
	private final TextView holdingMileValue;
	private final TextView flyOn_point; 
	private final TextView flyOnPointValue; 
	private final TextView numberOfBoarding; 
	private final TextView numberOfBoardingValue; 
	private final TextView useMile; 

	/**
	 * Package-private and filled in the constructor; listeners are attached to them only in
	 * refreshViews.
	 */
	final View holdingMileButton;
	final View flyOnButton;
	final View numberOfBoardingeButton;
	final ImageView holdingMileIconRight;
	final ImageView flyOnPointIconRight;
	final ImageView numberOfBoardingIconRight;

	/**
	 * Each listener below is created once here and reused by the child controllers and by every
	 * refresh.
	 */
	private final View.OnClickListener onHoldingMileInfoButtonClickListener;
	private final View.OnClickListener onFlyOnProgramInfoButtonClickListener;
	private final View.OnClickListener onHoldingMileIconRightButtonClickListener;
	private final View.OnClickListener onFlyOnPointIconRightButtonClickListener;
	private final View.OnClickListener onLoungeButtonClickListener;
	private final View.OnClickListener onCheckStatusBenefitsButtonClickListener;
	private final View.OnClickListener onJmbFlyonProgramButtonClickListener;
	private final JalAwardTicketViewController.Listener onJalAwardTicketButtonClickListener;
	private final EJalPointViewController.Listener onEJalPointButtonClickListener;

	private SecondaryButtonViewController secondaryButtonViewController1;
	private SecondaryButtonViewController secondaryButtonViewController2;
	private SecondaryButtonViewController secondaryButtonViewController3;

	/**
	 * Expects an already inflated layout; setup performs the ViewStub inflation before calling
	 * this.
	 */
	private JmbMemberDetailsLayoutViewController(View view, final Listener listener) {
		mView = view;

		// set item(TextInfoViewController)'s listener
		onHoldingMileInfoButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onHoldingMileInfoButtonClick();
			}
		};

		onFlyOnProgramInfoButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFlyOnProgramInfoButtonClick();
			}
		};

		onHoldingMileIconRightButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onHoldingMileIconRightButtonClick();
			}
		};
		
		onFlyOnPointIconRightButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFlyOnPointIconRightButtonClick();
			}
		};

		onLoungeButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLoungeButtonClick();
			}
		};

		onCheckStatusBenefitsButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCheckStatusBenefitsButtonClick();
			}
		};

		onJmbFlyonProgramButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onJmbFlyonProgramButtonClick();
			}
		};

		onJalAwardTicketButtonClickListener = new JalAwardTicketViewController.Listener() {
			@Override
			public void onJalAwardTicketClick() {
				listener.onJalAwardTicketButtonClick();
			}
		};

		onEJalPointButtonClickListener = new EJalPointViewController.Listener() {
			@Override
			public void onEJalPointClick() {
				listener.onEJalPointButtonClick();
			}
		};

		// set item(TextInfoViewController)'s text and listener
		TextInfoViewController.setup(view.findViewById(R.id.holding_mile), R.string.mileage_keep_mile, onHoldingMileInfoButtonClickListener);
		TextInfoViewController.setup(view.findViewById(R.id.flyOn_program), R.string.mileage_jmb_flyon_program, onFlyOnProgramInfoButtonClickListener);

		// set item(SecondaryButtonViewController)'s text and listener
		secondaryButtonViewController1 = SecondaryButtonViewController.setup(view.findViewById(R.id.jmb_member_other_button1), R.string.mileage_lounge, 0, onLoungeButtonClickListener);
		secondaryButtonViewController2 = SecondaryButtonViewController.setup(view.findViewById(R.id.jmb_member_other_button2), R.string.mileage_status_check, 0, onCheckStatusBenefitsButtonClickListener);
		secondaryButtonViewController3 = SecondaryButtonViewController.setup(view.findViewById(R.id.jmb_member_other_button3), R.string.mileage_jmb_flyon_program, 0, onJmbFlyonProgramButtonClickListener);

		// set JalAwardTicket item's listener
		JalAwardTicketViewController.setup(view.findViewById(R.id.jal_award_ticket), onJalAwardTicketButtonClickListener);

		// set EJalPoint item's listener
		EJalPointViewController.setup(view.findViewById(R.id.e_jal_point), onEJalPointButtonClickListener);

		// set values's TextView
		holdingMileValue        = ((TextView) view.findViewById(R.id.holding_mile_value));
		flyOn_point             = ((TextView) view.findViewById(R.id.flyOn_point));
		flyOnPointValue         = ((TextView) view.findViewById(R.id.flyOn_point_value));
		numberOfBoarding        = ((TextView) view.findViewById(R.id.number_of_boarding));
		numberOfBoardingValue   = ((TextView) view.findViewById(R.id.number_of_boarding_value));
		useMile                 = ((TextView) view.findViewById(R.id.use_mile));

		// set buttons' views
		holdingMileButton               = view.findViewById(R.id.holding_mile_button);
		flyOnButton                     = view.findViewById(R.id.flyOn_button);
		numberOfBoardingeButton         = view.findViewById(R.id.number_of_boarding_button);

		// set right icon's view
		holdingMileIconRight            = (ImageView) view.findViewById(R.id.holding_mile_icon_right);
		flyOnPointIconRight             = (ImageView) view.findViewById(R.id.flyOn_point_icon_right);
		numberOfBoardingIconRight       = (ImageView) view.findViewById(R.id.number_of_boarding_icon_right);		

		// INVISIBLE rather than GONE keeps the boarding row aligned with the rows that show
		// arrows.
		numberOfBoardingIconRight.setVisibility(View.INVISIBLE);


		// set texts
		flyOn_point.setText(R.string.mileage_flyon_point);
		numberOfBoarding.setText(R.string.mileage_boarding_count);
		useMile.setText(R.string.mileage_use_mile);

	}

	/**
	 * A ViewStub is replaced by the member info layout and keeps the stub's id, so lookups by that
	 * id find the inflated view.
	 */
	public static JmbMemberDetailsLayoutViewController setup(View view, final Listener listener) {
		if (view instanceof ViewStub) {
			ViewStub viewStub = (ViewStub) view;
			viewStub.setLayoutResource(R.layout.include_jmb_member_info);
		    viewStub.setInflatedId(viewStub.getId());
		    view = viewStub.inflate();
		}
		return new JmbMemberDetailsLayoutViewController(view, listener);
	}

	public void set(MemberInfoVo memberInfo) {
		// Mutating the same object and calling set again does not redraw; a new instance must be
		// passed. set(null) before any data also returns here.
		if (this.memberInfo == memberInfo) {
			return;
		}
		this.memberInfo = memberInfo;
		refreshViews();
	}

	private void refreshViews() {
		// A null member leaves every value, arrow and button exactly as it was.
		if (memberInfo == null) {
			return;
		}
		
		// view local variables
		String format_holdingMile  = TextFormatter.format_Number1000separator(memberInfo.mile);
		String format_filtPoint    = TextFormatter.format_Number1000separator(memberInfo.flyonPoint);
		String format_boardingCount = TextFormatter.format_Number1000separator(memberInfo.flyonCount);
		
		// setText(values)
		holdingMileValue.setText(format_holdingMile);
		flyOnPointValue.setText(format_filtPoint);
		numberOfBoardingValue.setText(format_boardingCount);
		
		// show or hide icons, set click listeners
		holdingMileIconRight.setImageResource(R.drawable.common_16px_btn_arrow_right);
		holdingMileIconRight.setVisibility(View.VISIBLE);
		// The arrow rows get their click listeners only here, so they have none until the first
		// non-null member arrives.
		holdingMileButton.setOnClickListener(onHoldingMileIconRightButtonClickListener);
		holdingMileButton.setClickable(true);
		holdingMileButton.setEnabled(true);


		flyOnPointIconRight.setImageResource(R.drawable.common_16px_btn_arrow_right);
		flyOnPointIconRight.setVisibility(View.VISIBLE);
		flyOnButton.setOnClickListener(onFlyOnPointIconRightButtonClickListener);
		flyOnButton.setClickable(true);
		flyOnButton.setEnabled(true);

		numberOfBoardingIconRight.setImageResource(R.drawable.common_16px_btn_arrow_right);
		// The boarding count row shows no arrow and gets no listener, unlike the other two rows.
		numberOfBoardingIconRight.setVisibility(View.INVISIBLE);

		// set for some status buttons
		JmbStatusEnum jse= memberInfo.jmbStatus;
		// Basic and card members see button 3 and not button 2; the listed elite tiers see button
		// 2 and not button 3. Any other status leaves both buttons as they were.
		switch (jse) {
			case J01_JAL_MILEAGE_BANK:
			case J10_JALCARD:				// JALカード会員
				secondaryButtonViewController2.setVisibility(View.GONE);
				secondaryButtonViewController3.setVisibility(View.VISIBLE);
				break;
			case J02_FLY_ON_CRYSTAL:		// JMBクリスタル
			case J03_JAL_GLOBAL_CLUB_CRYSTAL:	// JGCクリスタル
			case J04_FLY_ON_SAPPHIRE:		// JMBサファイア
			case J05_JAL_GLOBAL_CLUB_SAPPHIRE:	// JGCサファイア
			case J06_FLY_ON_DIAMOND:		// JMBダイヤモンド
			case J07_JAL_GLOBAL_CLUB_DIAMOND:	// JGCダイヤモンド
			case J08_JAL_GLOBAL_CLUB:		// JGC会員
			case J09_JGC_PREMIER:			// JGCプレミア会員
				secondaryButtonViewController2.setVisibility(View.VISIBLE);
				secondaryButtonViewController3.setVisibility(View.GONE);
				break;
		}
	}


	/**
	 * Only hides the lounge button when the flag is false; passing true never shows it again.
	 */
	public void setLangMarket(boolean isLangMarket) {		
		
		if (isLangMarket != true) {
			secondaryButtonViewController1.setVisibility(View.GONE);			
		}

	}

	/**
	 * ボタンをクリックした際のイベント
	 */
	public static interface Listener {
		/**
		 * One callback per tappable part of the panel, each called from the matching listener
		 * built in the constructor.
		 */
		void onHoldingMileInfoButtonClick();
		void onFlyOnProgramInfoButtonClick();
		void onHoldingMileIconRightButtonClick();
		void onFlyOnPointIconRightButtonClick();
		void onLoungeButtonClick();
		void onCheckStatusBenefitsButtonClick();
		void onJmbFlyonProgramButtonClick();
		void onJalAwardTicketButtonClick();
		void onEJalPointButtonClick();
	}
}
