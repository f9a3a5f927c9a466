/*
 * Shows the member card in a RecyclerView as a list of at most one row, built from the current
 * MemberInfoVo. set() stores the member and calls refreshViews, which passes a new
 * DataSetCreatorInput and the shared dataSetCreatorListener to the DataSetCreator worker. The
 * worker's performWorking builds a RecyclerXDataSet, and the listener hands it to the adapter only
 * if that input's member is still the current one. The constructor attaches the adapter, layout
 * manager and animator before the first refresh. That first refresh runs with a null member and so
 * yields an empty data set. Copy clicks on the row are forwarded to the caller's Listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.adapters.BackgroundJmbMemberVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.JmbMemberUserInfoViewObject;
import jp.co.norvolin.dom.vos.MemberInfoVo;

/**
 * JMBカード会員情報表示用のViewController
 */
public class RecyclerJmbMemberBackgroundViewController {

    // RecyclerView
    private final RecyclerView recyclerView;

    private final DataSetCreator dataSetCreator;
    private final RecyclerXAdapter adapter;
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;

    private MemberInfoVo memberInfo;

    private RecyclerJmbMemberBackgroundViewController(RecyclerView recyclerView, Listener listener) {
        final Context context = recyclerView.getContext();

        this.recyclerView = recyclerView;
        this.adapter = new RecyclerXAdapter();

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        final RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // The factory's copy callback only relays to the Listener passed to setup, so the row's
        // copy button has no behaviour of its own here.
        final BackgroundJmbMemberVhFactory factory = BackgroundJmbMemberVhFactory.create(new BackgroundJmbMemberVhFactory.Listener() {
            @Override
            public void onMemberNumberCopyClick(String memberNumber) {
                listener.onMemberNumberCopyClick(memberNumber);
            }
        });
        // The same factory instance is used for every rebuild, and performWorking passes it to the
        // builder with each row it adds.
        this.dataSetCreator = new DataSetCreator(factory);
        this.dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(DataSetCreatorInput input, DataSetCreatorResult result) {
                // This is a reference comparison. A result built for a member that set() has since
                // replaced is dropped, so a result for an older member cannot overwrite the list
                // for a newer one.
                if(memberInfo != input.memberInfo){
                    return;
                }
                adapter.set(result.dataSet);
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(itemAnimator);

        //
        // Viewの初期値を設定
        //
        refreshViews();
    }

    public static RecyclerJmbMemberBackgroundViewController setup(RecyclerView recyclerView, Listener listener) {
        return new RecyclerJmbMemberBackgroundViewController(recyclerView, listener);
    }

    public void set(MemberInfoVo memberInfo) {
        // Identity is checked, not equals. Passing the same instance again skips the rebuild,
        // while an equal but distinct object still triggers one.
        if(this.memberInfo == memberInfo) {
            return;
        }
        this.memberInfo = memberInfo;
        refreshViews();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void refreshViews() {
        // Each call wraps the member in a new input so the listener can later compare that exact
        // reference with the field.
        dataSetCreator.work(new DataSetCreatorInput(memberInfo), dataSetCreatorListener);
    }

    private static class DataSetCreatorInput {
        final MemberInfoVo memberInfo;

        private DataSetCreatorInput(MemberInfoVo memberInfo) {
            this.memberInfo = memberInfo;
        }
    }

    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;

        private DataSetCreatorResult(RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {
        private final BackgroundJmbMemberVhFactory jmbMemberVhFactory;

        private DataSetCreator(BackgroundJmbMemberVhFactory jmbMemberVhFactory) {
            this.jmbMemberVhFactory = jmbMemberVhFactory;
        }

        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
            final MemberInfoVo memberInfo = input.memberInfo;

            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();
            // A row is added only when the member and its jmbStatus are both non-null. Otherwise
            // the built data set is empty, as it is before set() is first called.
            if(memberInfo != null && memberInfo.jmbStatus != null){
                // The second argument is always the factory's class name, so every rebuild passes
                // the same string for this single row.
                builder.add(jmbMemberVhFactory, jmbMemberVhFactory.getClass().getName(), JmbMemberUserInfoViewObject.create(memberInfo));
            }

            return new DataSetCreatorResult(builder.build());
        }
    }

    public interface Listener {
        void onMemberNumberCopyClick(String memberNumber);
    }
}
