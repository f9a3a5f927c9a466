/*
 * Builds the rows of the international reservation screen and feeds them to a RecyclerView. The
 * constructor creates one view-holder factory per row kind. Each factory forwards its button and
 * card events to the single Listener the caller supplies, and all the factories go to one
 * DataSetCreator. When set() receives a changed member, flight list, language flag or market flag,
 * refreshViews() packs them into a DataSetCreatorInput and asks the creator to build rows. The
 * result reaches the adapter through mDataSetCreatorListener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.ReservationIntArrivedListButtonVhFactory;
import jp.co.norvolin.dom.adapters.ReservationIntBookingVhFactory;
import jp.co.norvolin.dom.adapters.ReservationIntGuestInfoVhFactory;
import jp.co.norvolin.dom.adapters.ReservationIntGuestListHasBookingVhFactory;
import jp.co.norvolin.dom.adapters.ReservationIntGuestListNoBookingVhFactory;
import jp.co.norvolin.dom.adapters.ReservationIntGuestOtherVhFactory;
import jp.co.norvolin.dom.adapters.ReservationIntMemberInfoVhFactory;
import jp.co.norvolin.dom.adapters.ReservationIntMemberListHasBookingVhFactory;
import jp.co.norvolin.dom.adapters.ReservationIntMemberListNoBookingVhFactory;
import jp.co.norvolin.dom.adapters.ReservationIntMemberOtherVhFactory;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.RecyclerReservationViewObject;
import jp.co.norvolin.dom.views.AdvLinearLayoutManager;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

public class RecyclerReservationIntViewController
{
	/**
	 * Last values passed to the row builder, which set() compares against to skip needless
	 * rebuilds. Before the first set() call they hold Java defaults, so the constructor's first
	 * build sees no member, no flights and both flags false. That takes the guest branch and
	 * includes the guest 'other' row.
	 */
	private boolean mIsEn;
	private boolean mIsOverseasMarket;
	private final RecyclerXAdapter mAdapter;
	private Member mMember;
	private FlightInfoListVo mFlightInfoListVo;
	/**
	 * Created once in the constructor and reused for every refresh; it owns all the row factories.
	 */
	private final DataSetCreator mDataSetCreator;
	/**
	 * Receives each finished result and replaces the adapter's contents; this is the only place
	 * the adapter's data set is assigned.
	 */
	private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> mDataSetCreatorListener;

	private RecyclerReservationIntViewController(RecyclerView recyclerView, final Listener listener, boolean isOtherEnabled)
	{
		final Context context = recyclerView.getContext();
		mAdapter = new RecyclerXAdapter();

		AdvLinearLayoutManager layoutManager = new AdvLinearLayoutManager(context);
		DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();

		/** INTゲストお客様のレンダラーファクトリー */
		ReservationIntGuestInfoVhFactory reservationIntGuestInfoVhFactory = ReservationIntGuestInfoVhFactory.create(new ReservationIntGuestInfoVhFactory.Listener()
		{
			@Override
			public void onIntGuestInfoButtonClick()
			{
				listener.onIntGuestInfoButtonClick();
			}
		});
		ReservationIntMemberInfoVhFactory reservationIntMemberInfoVhFactory = ReservationIntMemberInfoVhFactory.create(new ReservationIntMemberInfoVhFactory.Listener()
		{
			@Override
			public void onIntMemberInfoButtonClick()
			{
				listener.onIntMemberInfoButtonClick();
			}
		});
		// Guest and member bookings use the same factory class but separate instances. Their sub
		// menu and irregular-info buttons therefore report to guest- or member-specific Listener
		// methods, while card clicks from either go to onIntCradClick.
		ReservationIntBookingVhFactory reservationIntGuestBookingVhFactory = ReservationIntBookingVhFactory.create(new ReservationIntBookingVhFactory.Listener()
		{
			@Override
			public void onSubMenuButtonClick(FlightInfoVo flightInfoVo)
			{
				listener.onIntGuestSubMenuButtonClick(flightInfoVo);
			}

			@Override
			public void onCardClick(FlightInfoVo flightInfoVo)
			{
				listener.onIntCradClick(flightInfoVo);
			}

			@Override
			public void onIrregularInfoButtonClick(FlightInfoVo flightInfoVo)
			{
				listener.onIntGuestIrregularInfoButtonClick(flightInfoVo);
			}
		});
		ReservationIntBookingVhFactory reservationIntMemberBookingVhFactory = ReservationIntBookingVhFactory.create(new ReservationIntBookingVhFactory.Listener()
		{
			@Override
			public void onSubMenuButtonClick(FlightInfoVo flightInfoVo)
			{
				listener.onIntMemberSubMenuButtonClick(flightInfoVo);
			}

			@Override
			public void onCardClick(FlightInfoVo flightInfoVo)
			{
				listener.onIntCradClick(flightInfoVo);
			}

			@Override
			public void onIrregularInfoButtonClick(FlightInfoVo flightInfoVo)
			{
				listener.onIntMemberIrregularInfoButtonClick(flightInfoVo);
			}
		});
		// The registration button in both guest list footers, with or without bookings, goes to
		// the same onIntRegistrationButtonClick callback.
		ReservationIntGuestListNoBookingVhFactory reservationIntGuestListNoBookingVhFactory = ReservationIntGuestListNoBookingVhFactory.create(new ReservationIntGuestListNoBookingVhFactory.Listener()
		{
			@Override
			public void onIntGuestNoBookingRegistrationButtonClick()
			{
				listener.onIntRegistrationButtonClick();
			}

			@Override
			public void onIntGuestNoBookingLoginButtonClick()
			{
				listener.onIntGuestNoBookingLoginButtonClick();
			}
		});
		ReservationIntMemberListNoBookingVhFactory reservationIntMemberListNoBookingVhFactory = ReservationIntMemberListNoBookingVhFactory.create(new ReservationIntMemberListNoBookingVhFactory.Listener()
		{
			@Override
			public void onIntMemberNoBookingCheckReservationButtonClick()
			{
				listener.onIntMemberNoBookingCheckReservationButtonClick();
			}
		});
		ReservationIntGuestListHasBookingVhFactory reservationIntGuestListHasBookingVhFactory = ReservationIntGuestListHasBookingVhFactory.create(new ReservationIntGuestListHasBookingVhFactory.Listener()
		{
			@Override
			public void onIntGuestHasBookingRegistrationButtonClick()
			{
				listener.onIntRegistrationButtonClick();
			}

			@Override
			public void onIntGuestHasBookingConfirmWithoutLogInButtonClick()
			{
				listener.onIntGuestHasBookingConfirmWithoutLogInButtonClick();
			}
		});
		ReservationIntMemberListHasBookingVhFactory reservationIntMemberListHasBookingVhFactory = ReservationIntMemberListHasBookingVhFactory.create(new ReservationIntMemberListHasBookingVhFactory.Listener()
		{
			@Override
			public void onIntMemberHasBookingCheckRemainingReservationsButtonClick()
			{
				listener.onIntMemberHasBookingCheckRemainingReservationsButtonClick();
			}

		});
		ReservationIntGuestOtherVhFactory reservationIntGuestOtherVhFactory = ReservationIntGuestOtherVhFactory.create(new ReservationIntGuestOtherVhFactory.Listener()
		{
			@Override
			public void onIntOtherDynamicPackageLinkClick()
			{
				listener.onIntOtherDynamicPackageLinkClick();
			}

			@Override
			public void onIntOtherPackageTourLinkClick()
			{
				listener.onIntOtherPackageTourLinkClick();
			}
		});
		// The isOtherEnabled flag from setup() reaches only the member 'other' row factory; the
		// guest 'other' factory is created without it.
		ReservationIntMemberOtherVhFactory reservationIntMemberOtherVhFactory = ReservationIntMemberOtherVhFactory.create(
				isOtherEnabled,
				new ReservationIntMemberOtherVhFactory.Listener()
				{
					@Override
					public void onIntOtherDynamicPackageLinkClick()
					{
						listener.onIntOtherDynamicPackageLinkClick();
					}

					@Override
					public void onIntOtherPackageTourLinkClick()
					{
						listener.onIntOtherPackageTourLinkClick();
					}
				});
		ReservationIntArrivedListButtonVhFactory reservationIntArrivedListButtonVhFactory = ReservationIntArrivedListButtonVhFactory.create(new ReservationIntArrivedListButtonVhFactory.Listener()
		{
			@Override
			public void onIntOtherArrivedListButtonClick()
			{
				listener.onIntOtherArrivedListButtonClick();
			}
		});
		mDataSetCreator = new DataSetCreator(
			reservationIntGuestInfoVhFactory,
			reservationIntMemberInfoVhFactory,
			reservationIntGuestBookingVhFactory,
			reservationIntMemberBookingVhFactory,
			reservationIntGuestListNoBookingVhFactory,
			reservationIntMemberListNoBookingVhFactory,
			reservationIntGuestListHasBookingVhFactory,
			reservationIntMemberListHasBookingVhFactory,
			reservationIntGuestOtherVhFactory,
			reservationIntMemberOtherVhFactory,
			reservationIntArrivedListButtonVhFactory
		);

		// Logs the result and installs its data set; the input argument is supplied but not read
		// here.
		mDataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
			@Override
			public void onWorkComplete(DataSetCreatorInput input,DataSetCreatorResult result)
			{
				Logger.d("dataSetCreatorResult : " + result);
				mAdapter.set(result.dataSet);
			}
		};

		recyclerView.setAdapter(mAdapter);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(defaultItemAnimator);

		// Runs with the default field values, so the list shows guest rows until set() supplies
		// real data.
		this.refreshViews();
	}

	/**
	 * The controller attaches itself to recyclerView at once and keeps no reference to the view
	 * afterwards.
	 */
	public static RecyclerReservationIntViewController setup(RecyclerView recyclerView, boolean isOtherEnabled, Listener listener)
	{
		return new RecyclerReservationIntViewController(recyclerView, listener, isOtherEnabled);
	}

	/**
	 * A null view object is read as no member, no flight list and an overseas market. Example:
	 * right after setup the overseas field is false, so set(null, false) differs in that flag and
	 * triggers a rebuild that drops the guest 'other' row.
	 */
	public void set(RecyclerReservationViewObject recyclerReservationViewObject,  boolean isEn)
	{
		Member member = recyclerReservationViewObject == null ? null : recyclerReservationViewObject.member;
		FlightInfoListVo flightInfoListVo = recyclerReservationViewObject == null ? null : recyclerReservationViewObject.flightInfoListVo;
		boolean isOverseas = recyclerReservationViewObject == null ? true : recyclerReservationViewObject.isOverseasMarket;

		// Member and flight list are compared by reference, so passing the same objects after
		// changing their contents does not rebuild the rows.
		if (this.mMember == member
				&& this.mFlightInfoListVo == flightInfoListVo
				&& this.mIsEn == isEn
				&& this.mIsOverseasMarket == isOverseas
		)
		{
			return;
		}
		this.mMember = member;
		this.mFlightInfoListVo = flightInfoListVo;
		this.mIsEn = isEn;
		this.mIsOverseasMarket = isOverseas;
		this.refreshViews();
	}

	/**
	 * Snapshots the current fields into a new input each time, so the builder works from a fixed
	 * set of values.
	 */
	private void refreshViews()
	{
		this.mDataSetCreator.work(
				new DataSetCreatorInput(mMember, mFlightInfoListVo,  mIsEn,mIsOverseasMarket),
				mDataSetCreatorListener
		);
	}

	/**
	 * Maps an input to a RecyclerXDataSet, reading only that input and its own factories, never
	 * the outer controller's fields.
	 */
	private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult>
	{
		private final ReservationIntGuestInfoVhFactory guestInfoVhFactory;
		private final ReservationIntMemberInfoVhFactory memberInfoVhFactory;
		private final ReservationIntBookingVhFactory guestBookingVhFactory;
		private final ReservationIntBookingVhFactory memberBookingVhFactory;
		private final ReservationIntGuestListNoBookingVhFactory guestListNoBookingVhFactory;
		private final ReservationIntMemberListNoBookingVhFactory memberListNoBookingVhFactory;
		private final ReservationIntGuestListHasBookingVhFactory guestListHasBookingVhFactory;
		private final ReservationIntMemberListHasBookingVhFactory memberListHasBookingVhFactory;
		private final ReservationIntGuestOtherVhFactory guestOtherVhFactory;
		private final ReservationIntMemberOtherVhFactory memberOtherVhFactory;
		private final ReservationIntArrivedListButtonVhFactory arrivedListButtonVhFactory;

		public DataSetCreator(
			ReservationIntGuestInfoVhFactory guestInfoVhFactory,
			ReservationIntMemberInfoVhFactory memberInfoVhFactory,
			ReservationIntBookingVhFactory guestBookingVhFactory,
			ReservationIntBookingVhFactory memberBookingVhFactory,
			ReservationIntGuestListNoBookingVhFactory guestListNoBookingVhFactory,
			ReservationIntMemberListNoBookingVhFactory memberListNoBookingVhFactory,
			ReservationIntGuestListHasBookingVhFactory guestListHasBookingVhFactory,
			ReservationIntMemberListHasBookingVhFactory memberListHasBookingVhFactory,
			ReservationIntGuestOtherVhFactory guestOtherVhFactory,
			ReservationIntMemberOtherVhFactory memberOtherVhFactory,
			ReservationIntArrivedListButtonVhFactory arrivedListButtonVhFactory
		)
		{
			this.guestInfoVhFactory = guestInfoVhFactory;
			this.memberInfoVhFactory = memberInfoVhFactory;
			this.guestBookingVhFactory = guestBookingVhFactory;
			this.memberBookingVhFactory = memberBookingVhFactory;
			this.guestListNoBookingVhFactory = guestListNoBookingVhFactory;
			this.memberListNoBookingVhFactory = memberListNoBookingVhFactory;
			this.guestListHasBookingVhFactory = guestListHasBookingVhFactory;
			this.memberListHasBookingVhFactory = memberListHasBookingVhFactory;
			this.guestOtherVhFactory = guestOtherVhFactory;
			this.memberOtherVhFactory = memberOtherVhFactory;
			this.arrivedListButtonVhFactory = arrivedListButtonVhFactory;
		}

		/**
		 * Rows are added in a fixed order. First comes the info header 'a', then up to six current
		 * bookings, then a footer 'c' chosen by whether any bookings exist. The past-flights
		 * button 'e' follows if past flights exist, and the 'other' row 'd' comes last only when
		 * isEn and isOverseasMarket are both false.
		 */
		@Override
		protected DataSetCreatorResult performWorking(DataSetCreatorInput input)
		{
			// Current bookings are chosen against this one timestamp taken when the rows are
			// built.
			long nowTimpstamp = System.currentTimeMillis();

			Member member = input.member;
			FlightInfoListVo flightInfoListVo = input.flightInfoListVo;
			boolean isEn = input.isEn;
			boolean isOverseasMarket = input.isOverseasMarket;

			// A null flight list yields null arrays, which the length checks below treat the same
			// as empty arrays.
			FlightInfoVo[] onGoingFlightInfoVos = flightInfoListVo == null ? null : flightInfoListVo.findAvailableIntFlightInfos(nowTimpstamp);
			FlightInfoVo[] pastFlightInfoVos = flightInfoListVo == null ? null : flightInfoListVo.getPastFlights();

			RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();

			if (member != null) {
				// login
				builder.add(memberInfoVhFactory, "a", null);

				// Example: eight current flights give six booking rows, each added with its
				// flight's identifier, then the has-booking footer. Zero or null flights give the
				// no-booking footer and no booking rows.
				if (onGoingFlightInfoVos != null && onGoingFlightInfoVos.length > 0) {
					// at most 6 bookings are listed
					int count = 0;
					for (FlightInfoVo flightInfoVo : onGoingFlightInfoVos) {
						if (count < 6) {
							builder.add(memberBookingVhFactory, flightInfoVo.identifier, flightInfoVo);
							count++;
						} else
						{
							break;
						}
					}
					builder.add(memberListHasBookingVhFactory, "c", null);

				} else {
					builder.add(memberListNoBookingVhFactory, "c", null);
				}
				// Show past flights button
				if (pastFlightInfoVos != null && pastFlightInfoVos.length > 0) {
					// Past flights come from getPastFlights without the timestamp; the button
					// appears only when at least one exists.
					builder.add(arrivedListButtonVhFactory, "e", null);
				}
				// Because set() turns a null view object into overseas true, this row is hidden in
				// that case.
				if (!isEn && !isOverseasMarket) {
					builder.add(memberOtherVhFactory, "d", null);
				}
			} else {
				// no login
				builder.add(guestInfoVhFactory, "a", null);

				// Same six-row cap and footer choice as the member branch, but with guest
				// factories whose callbacks go to the guest Listener methods.
				if (onGoingFlightInfoVos != null && onGoingFlightInfoVos.length > 0) {
					int count = 0;
					for (FlightInfoVo flightInfoVo : onGoingFlightInfoVos) {
						if (count < 6) {
							builder.add(guestBookingVhFactory, flightInfoVo.identifier, flightInfoVo);
							count++;
						} else
						{
							break;
						}
					}
					builder.add(guestListHasBookingVhFactory, "c", null);
				} else {
					builder.add(guestListNoBookingVhFactory, "c", null);
				}

				// Show past flights button
				if (pastFlightInfoVos != null && pastFlightInfoVos.length > 0) {
					builder.add(arrivedListButtonVhFactory, "e", null);
				}

				if (!isEn && !isOverseasMarket) {
					builder.add(guestOtherVhFactory, "d", null);
				}
			}
			return new DataSetCreatorResult(builder.build());
		}
	}

	private static class DataSetCreatorResult
	{
		final RecyclerXDataSet dataSet;

		public DataSetCreatorResult(RecyclerXDataSet dataSet)
		{
			this.dataSet = dataSet;
		}
	}

	/**
	 * Immutable bundle of the four values a build depends on, created fresh by each refreshViews()
	 * call.
	 */
	private static class DataSetCreatorInput
	{
		final Member member;
		final FlightInfoListVo flightInfoListVo;
		final boolean isEn;
		final boolean isOverseasMarket;
		public DataSetCreatorInput(Member member, FlightInfoListVo flightInfoListVo, boolean isEn, boolean isOverseasMarket)
		{
			this.member = member;
			this.flightInfoListVo = flightInfoListVo;
			this.isEn = isEn;
			this.isOverseasMarket = isOverseasMarket;
		}
	}
	/**
	 * Every row factory's events are forwarded here. Guest and member rows share some methods,
	 * such as onIntCradClick and onIntOtherDynamicPackageLinkClick.
	 */
	public interface Listener
	{
		void onIntGuestInfoButtonClick();
		void onIntMemberInfoButtonClick();
		void onIntGuestSubMenuButtonClick(FlightInfoVo flightInfoVo);
		void onIntMemberSubMenuButtonClick(FlightInfoVo flightInfoVo);
		void onIntCradClick(FlightInfoVo flightInfoVo);
		void onIntGuestIrregularInfoButtonClick(FlightInfoVo flightInfoVo);
		void onIntRegistrationButtonClick();
		void onIntMemberIrregularInfoButtonClick(FlightInfoVo flightInfoVo);
		void onIntMemberNoBookingCheckReservationButtonClick();
		void onIntMemberHasBookingCheckRemainingReservationsButtonClick();
		void onIntGuestNoBookingLoginButtonClick();
		void onIntGuestHasBookingConfirmWithoutLogInButtonClick();
		void onIntOtherDynamicPackageLinkClick();
		void onIntOtherPackageTourLinkClick();
		void onIntOtherArrivedListButtonClick();
	}
}
