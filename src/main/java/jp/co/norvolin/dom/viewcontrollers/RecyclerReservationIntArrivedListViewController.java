/*
 * Shows up to six past flights as cards in a RecyclerView, or a single no-booking row when there
 * are none. The constructor wires the card factories' taps to the Listener, attaches the adapter
 * and AdvLinearLayoutManager, and builds the first row set at once from empty fields. Later calls
 * to set store the member and flight list, and rebuild when either has changed by reference. Each
 * build goes through the DataSetCreator worker, whose listener passes every result to the adapter
 * without comparing it with the current fields.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.ReservationIntArrivedListNoBookingVhFactory;
import jp.co.norvolin.dom.adapters.ReservationIntBookingArrivedListVhFactory;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.RecyclerReservationViewObject;
import jp.co.norvolin.dom.views.AdvLinearLayoutManager;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

/**
 * 搭乗済みフライト（最大6件）のリストのViewController
 */
public class RecyclerReservationIntArrivedListViewController {

    private final RecyclerXAdapter adapter;
    private final DataSetCreator dataSetCreator;
    private Member member;
    private FlightInfoListVo flightInfoListVo;

    /**
     * Any completed result replaces the adapter's rows, so whichever result is delivered last is
     * the one shown.
     */
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
        @Override
        public void onWorkComplete(DataSetCreatorInput input, DataSetCreatorResult dataSetCreatorResult) {
            Logger.d("dataSetCreatorResult : " + dataSetCreatorResult);
            adapter.set(dataSetCreatorResult.dataSet);

        }
    };

    public interface Listener {
        void onIntCardClick(FlightInfoVo flightInfoVo);
    }

    /**
     * The refreshViews call at the end runs with member and flightInfoListVo still null, so the
     * list starts with the no-booking row.
     */
    private RecyclerReservationIntArrivedListViewController(RecyclerView view, final Listener listener) {
        Context context = view.getContext();
        adapter = new RecyclerXAdapter();
        AdvLinearLayoutManager linearLayoutManager = new AdvLinearLayoutManager(context);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        // Factories.
        ReservationIntBookingArrivedListVhFactory guestBookingVhFactory = ReservationIntBookingArrivedListVhFactory.create(new ReservationIntBookingArrivedListVhFactory.Listener() {
            @Override
            public void onCardClick(FlightInfoVo flightInfoVo) {
                listener.onIntCardClick(flightInfoVo);
            }
        });
        ReservationIntBookingArrivedListVhFactory memberBookingVhFactory = ReservationIntBookingArrivedListVhFactory.create(new ReservationIntBookingArrivedListVhFactory.Listener() {
            @Override
            public void onCardClick(FlightInfoVo flightInfoVo) {
                listener.onIntCardClick(flightInfoVo);
            }
        });
        // The no-booking factory takes no listener, so its row forwards nothing to the Listener.
        ReservationIntArrivedListNoBookingVhFactory noBookingVhFactory = ReservationIntArrivedListNoBookingVhFactory.create();
        dataSetCreator = new DataSetCreator(noBookingVhFactory, guestBookingVhFactory, memberBookingVhFactory);
        view.setAdapter(adapter);
        view.setLayoutManager(linearLayoutManager);
        view.setItemAnimator(itemAnimator);
        refreshViews();
    }

    public static RecyclerReservationIntArrivedListViewController setup(RecyclerView view, RecyclerReservationIntArrivedListViewController.Listener listener) {
        return new RecyclerReservationIntArrivedListViewController(view, listener);
    }

    /**
     * Comparison is by reference: a null viewObject clears both fields, and passing the same two
     * objects again skips the rebuild.
     */
    public void set(RecyclerReservationViewObject viewObject) {
        Member member = (viewObject == null) ? null : viewObject.member;
        FlightInfoListVo flightInfoListVo = (viewObject == null) ? null : viewObject.flightInfoListVo;
        if (this.member == member && this.flightInfoListVo == flightInfoListVo) {
            // 処理済
            return;
        }
        this.member = member;
        this.flightInfoListVo = flightInfoListVo;
        refreshViews();
    }

    private void refreshViews() {
        dataSetCreator.work(new DataSetCreatorInput(member, flightInfoListVo), dataSetCreatorListener);
    }

    // -------------------------------------------------------------------------------------------
    // Utils.
    // -------------------------------------------------------------------------------------------

    private static class DataSetCreatorInput {
        final Member member;
        final FlightInfoListVo flightInfoListVo;

        private DataSetCreatorInput(Member member,
                                    FlightInfoListVo flightInfoListVo){
            this.member = member;
            this.flightInfoListVo = flightInfoListVo;
        }
    }

    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;

        private DataSetCreatorResult(RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {
        private final ReservationIntArrivedListNoBookingVhFactory noBookingVhFactory;
        private final ReservationIntBookingArrivedListVhFactory guestBookingVhFactory;
        private final ReservationIntBookingArrivedListVhFactory memberBookingVhFactory;

        private DataSetCreator(ReservationIntArrivedListNoBookingVhFactory noBookingVhFactory, ReservationIntBookingArrivedListVhFactory guestBookingVhFactory, ReservationIntBookingArrivedListVhFactory memberBookingVhFactory) {
            this.noBookingVhFactory = noBookingVhFactory;
            this.guestBookingVhFactory = guestBookingVhFactory;
            this.memberBookingVhFactory = memberBookingVhFactory;
        }

        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
            RecyclerXDataSet.Builder builder;
            Member member = input.member;
            FlightInfoListVo flightInfoListVo = input.flightInfoListVo;

            // A null list and an empty array both fall through to the single no-booking row keyed
            // "b".
            FlightInfoVo[] pastFlights = (flightInfoListVo == null) ? null : flightInfoListVo.getPastFlights();
            builder = new RecyclerXDataSet.Builder();

            // Both branches build the same rows and differ only in which factory instance renders
            // the cards.
            if(member != null) {
                if (pastFlights != null && pastFlights.length > 0) {
                    int count = 0;
                    for (FlightInfoVo flightInfoVo : pastFlights) {
                        // The limit is checked before each add, so only counts 0 to 5 are added:
                        // nine past flights give six cards, four give four.
                        if(count >= 6){
                            break;
                        }
                        // Each card is keyed by its flight's identifier and carries the
                        // FlightInfoVo itself as the row data.
                        builder.add(memberBookingVhFactory, flightInfoVo.identifier, flightInfoVo);
                        count ++;
                    }
                }else{
                    builder.add(noBookingVhFactory, "b", null);
                }
            } else{
                // 海外フライトがある少なくとも1つある場合

                // ログイン前
                if (pastFlights != null && pastFlights.length > 0) {
                    int count = 0;
                    for (FlightInfoVo flightInfoVo : pastFlights) {
                        if(count >= 6){
                            break;
                        }
                        builder.add(guestBookingVhFactory, flightInfoVo.identifier, flightInfoVo);
                        count ++;
                    }
                } else {
                    // 海外フライトがない場合
                    builder.add(noBookingVhFactory, "b", null);
                }
            }
            return new DataSetCreatorResult(builder.build());
        }
    }


}
