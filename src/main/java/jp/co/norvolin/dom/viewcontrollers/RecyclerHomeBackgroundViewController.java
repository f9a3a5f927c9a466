/*
 * Shows a one-row RecyclerView holding either a guest row or a member row. The guest row appears
 * when there is no member info or its jmbStatus is null; otherwise the member row is built from
 * the member info and the market code. Each setter stores its value and starts a rebuild only on
 * change: member info by reference, market code by equals. A finished build is applied only if
 * both values still match the input it was built from. showAppButton and the Listener are fixed at
 * setup and handed to both factories.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.norvolin.dom.adapters.HomeBackgroundGuestUserInfoVhFactory;
import jp.co.norvolin.dom.adapters.HomeBackgroundMemberUserInfoVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.HomeBackgroundMemberUserInfoViewObject;
import jp.co.norvolin.dom.vos.MemberInfoVo;

public class RecyclerHomeBackgroundViewController {
	/**
	 * Kept only so getRecyclerView can return it.
	 */
	private final RecyclerView recyclerView;

	private final DataSetCreator dataSetCreator;
	private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;

	private final RecyclerXAdapter adapter;

	private MemberInfoVo memberInfo;
	private String marketCode;

	private RecyclerHomeBackgroundViewController(final RecyclerView recyclerView, final boolean showAppButton, final Listener listener) {
		final Context context = recyclerView.getContext();

		this.recyclerView = recyclerView;

		adapter = new RecyclerXAdapter();
		final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		final RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();

		final HomeBackgroundGuestUserInfoVhFactory guestUserInfoVhFactory = HomeBackgroundGuestUserInfoVhFactory.create(showAppButton, new HomeBackgroundGuestUserInfoVhFactory.Listener() {
			@Override
			public void onJmbAppButtonClick() {
				listener.onJmbAppButtonClick();
			}
		});

		final HomeBackgroundMemberUserInfoVhFactory memberUserInfoVhFactory = HomeBackgroundMemberUserInfoVhFactory.create(showAppButton, new HomeBackgroundMemberUserInfoVhFactory.Listener() {
			@Override
			public void onJmbMemberClick() {
				listener.onJmbMemberClick();
			}

			@Override
			public void onJmbAppButtonClick() {
				listener.onJmbAppButtonClick();
			}
		});

		dataSetCreator = new DataSetCreator(
				guestUserInfoVhFactory,
				memberUserInfoVhFactory
		);

		dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
			// Member info is checked by reference and market code by value, the same tests the
			// setters use, so a build made for either older value is dropped.
			@Override
			public void onWorkComplete(final DataSetCreatorInput input, final DataSetCreatorResult result) {
				// 結果の返ってきたものが最新のものと、異なるものの場合は何もしない
				if (memberInfo != input.memberInfo || !Objects.equals(marketCode, input.marketCode)) return;

				adapter.set(result.dataSet);
			}
		};

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(itemAnimator);

		// Both fields are still null here, so the first build shows the guest row with a null
		// market code.
		refreshViews();
	}

	public static RecyclerHomeBackgroundViewController setup(final RecyclerView recyclerView, final boolean showAppButton, final Listener listener) {
		return new RecyclerHomeBackgroundViewController(recyclerView, showAppButton, listener);
	}

	public void set(final MemberInfoVo memberInfo) {
		// A different object with identical data still triggers a rebuild.
		if (this.memberInfo == memberInfo) return;
		this.memberInfo = memberInfo;

		refreshViews();
	}

	public void setMarketCode(final String marketCode) {
		// Equal strings, or null after null, skip the rebuild.
		if (Objects.equals(this.marketCode, marketCode)) return;
		this.marketCode = marketCode;

		refreshViews();
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	private void refreshViews() {
		dataSetCreator.work(new DataSetCreatorInput(memberInfo, marketCode), dataSetCreatorListener);
	}

	private static class DataSetCreatorInput {
		final MemberInfoVo memberInfo;
		final String marketCode;

		private DataSetCreatorInput(final MemberInfoVo memberInfo, final String marketCode) {
			this.memberInfo = memberInfo;
			this.marketCode = marketCode;
		}
	}

	private static class DataSetCreatorResult {
		final RecyclerXDataSet dataSet;

		private DataSetCreatorResult(final RecyclerXDataSet dataSet) {
			this.dataSet = dataSet;
		}
	}

	private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {
		private final HomeBackgroundGuestUserInfoVhFactory guestUserInfoVhFactory;
		private final HomeBackgroundMemberUserInfoVhFactory memberUserInfoVhFactory;

		private DataSetCreator(
				final HomeBackgroundGuestUserInfoVhFactory guestUserInfoVhFactory,
				final HomeBackgroundMemberUserInfoVhFactory memberUserInfoVhFactory
		) {
			this.guestUserInfoVhFactory = guestUserInfoVhFactory;
			this.memberUserInfoVhFactory = memberUserInfoVhFactory;
		}

		@Override
		protected DataSetCreatorResult performWorking(final DataSetCreatorInput input) {
			final MemberInfoVo memberInfo = input.memberInfo;
			final String marketCode = input.marketCode;

			final RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();

			// Member info that is present but has a null jmbStatus still gets the guest row, and
			// that row receives only the market code as its data.
			if (memberInfo == null || memberInfo.jmbStatus == null) {
				// Each branch keys its row by its factory's class name, so switching between guest
				// and member changes the row's key.
				builder.add(guestUserInfoVhFactory, guestUserInfoVhFactory.getClass().getName(), marketCode);
			} else {
				// The member row's data combines the member info and the market code into one view
				// object.
				builder.add(memberUserInfoVhFactory, memberUserInfoVhFactory.getClass().getName(), HomeBackgroundMemberUserInfoViewObject.create(memberInfo, marketCode));
			}

			return new DataSetCreatorResult(
					builder.build()
			);
		}
	}

	public interface Listener {
		void onJmbMemberClick();

		void onJmbAppButtonClick();
	}
}
