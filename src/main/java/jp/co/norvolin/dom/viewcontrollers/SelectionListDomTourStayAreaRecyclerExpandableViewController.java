/*
 * Shows the stay areas of one prefecture in a single RecyclerView: a header named after the
 * prefecture, then one selectable row per stay area. Changing the master data or the prefecture
 * code calls refreshViews, which sends a snapshot to DataSetCreator. The result returns through
 * dataSetCreatorListener, which drops it if the master data has changed since the request. It then
 * replaces the adapter's data and can scroll to a target item. Accordion taps add or remove their
 * tag in selectedAccordionTagSet and rebuild with the tapped item as the scroll target. A row tap
 * passes the prefecture code and stay area from the row's voset to the Listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.adapters.SelectionListItemAccordionVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSectionVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSelectableMsvVhFactory;
import jp.co.norvolin.dom.adapters.SelectionListItemSelectableMvVhFactory;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.utils.DomDpPref;
import jp.co.norvolin.dom.utils.DomDpStayArea;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.SelectionItemSectionViewObject;
import jp.co.norvolin.dom.viewobjects.SelectionItemSelectableMvViewObject;
import jp.co.norvolin.dom.vosets.DomDpPrefStayAreaVoset;

public class SelectionListDomTourStayAreaRecyclerExpandableViewController {

    private final RecyclerXAdapter adapter;
    /**
     * Tags of the accordions that are expanded at the moment; the set is kept across rebuilds and
     * copied into every build request.
     */
    private final HashSet<String> selectedAccordionTagSet;
    private final DataSetCreator dataSetCreator;
    private final UiWorker.Listener<DataSetCreateParam, RecyclerXDataSet> dataSetCreatorListener;

    private Masters masters;
    private String selectPrefCode;
    private boolean isInitialized;

    private SelectionListDomTourStayAreaRecyclerExpandableViewController(RecyclerView recyclerView, String prefCode, Listener listener) {
        Context context = recyclerView.getContext();
        selectedAccordionTagSet = new HashSet<>();
        adapter = new RecyclerXAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        // The prefecture code is set before the first build, but master data is still null then,
        // so that build returns null.
        selectPrefCode = prefCode;

        // Regular and child rows share these two listeners, so a tap anywhere reports the same
        // pair: prefecture code and stay area.
        SelectionListItemSelectableMvVhFactory.Listener<DomDpPrefStayAreaVoset> selectableListener = new SelectionListItemSelectableMvVhFactory.Listener<DomDpPrefStayAreaVoset>() {
            @Override
            public void onSelectableItemClick(DomDpPrefStayAreaVoset item) {
                listener.onItemClick(item.prefCode, item.domDpStayArea);
            }
        };
        SelectionListItemSelectableMsvVhFactory.Listener<DomDpPrefStayAreaVoset> selectableMsvListener = new SelectionListItemSelectableMsvVhFactory.Listener<DomDpPrefStayAreaVoset>() {
            @Override
            public void onSelectableItemClick(DomDpPrefStayAreaVoset item) {
                listener.onItemClick(item.prefCode, item.domDpStayArea);
            }
        };

        SelectionListItemSectionVhFactory sectionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.NORMAL);
        SelectionListItemSectionVhFactory sectionAccordionVhFactory = SelectionListItemSectionVhFactory.create(SelectionListItemSectionVhFactory.Type.ACCORDION_CHILD);
        SelectionListItemSelectableMvVhFactory<DomDpPrefStayAreaVoset> selectableMvVhFactory =
                SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.NORMAL, selectableListener);
        SelectionListItemSelectableMsvVhFactory<DomDpPrefStayAreaVoset> selectableMsvVhFactory =
                SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.NORMAL, selectableMsvListener);
        SelectionListItemSelectableMvVhFactory<DomDpPrefStayAreaVoset> selectableAccordionMvChildVhFactory =
                SelectionListItemSelectableMvVhFactory.create(SelectionListItemSelectableMvVhFactory.Type.ACCORDION_CHILD, selectableListener);
        SelectionListItemSelectableMsvVhFactory<DomDpPrefStayAreaVoset> selectableAccordionMsvChildVhFactory =
                SelectionListItemSelectableMsvVhFactory.create(SelectionListItemSelectableMsvVhFactory.Type.ACCORDION_CHILD, selectableMsvListener);
        // Records the new expanded state of the tapped accordion under its tag, then rebuilds.
        SelectionListItemAccordionVhFactory accordionVhFactory = SelectionListItemAccordionVhFactory.create(new SelectionListItemAccordionVhFactory.Listener() {
            @Override
            public void onAccordionItemClick(String tag, boolean isExpanded, long itemId) {
                if (isExpanded)
                    selectedAccordionTagSet.add(tag);
                else
                    selectedAccordionTagSet.remove(tag);
                // Only an expansion asks for a scroll, to the tapped item's id; a collapse passes
                // -1, the same value plain refreshes use.
                refreshViews(isExpanded ? itemId : -1);
            }
        });

        dataSetCreator = new DataSetCreator(sectionVhFactory, sectionAccordionVhFactory,
                selectableMvVhFactory, selectableMsvVhFactory,
                accordionVhFactory, selectableAccordionMvChildVhFactory, selectableAccordionMsvChildVhFactory);

        dataSetCreatorListener = new UiWorker.Listener<DataSetCreateParam, RecyclerXDataSet>() {
            @Override
            public void onWorkComplete(DataSetCreateParam param, RecyclerXDataSet workResult) {
                // Only the master data, compared by reference, decides whether a result is stale;
                // a changed prefecture code does not.
                if (SelectionListDomTourStayAreaRecyclerExpandableViewController.this.masters != param.masters)
                    return;

                SelectionListDomTourStayAreaRecyclerExpandableViewController.this.adapter.set(workResult);
                // notifyDataSetChanged runs after the adapter's set call.
                adapter.notifyDataSetChanged();

                long scrollTargetItemId = param.scrollTargetItemId;
                // findViewHolderForItemId finds only a view holder that is currently bound to that
                // id. When none is found, the list keeps its scroll position.
                RecyclerView.ViewHolder targetViewHolder = recyclerView.findViewHolderForItemId(scrollTargetItemId);
                if (targetViewHolder != null) {
                    Logger.d("layoutPosition=" + targetViewHolder.getLayoutPosition());
                    // An offset of 0 puts the target item at the top.
                    linearLayoutManager.scrollToPositionWithOffset(targetViewHolder.getLayoutPosition(), 0);
                }
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(itemAnimator);

        refreshViews();
    }

    public static SelectionListDomTourStayAreaRecyclerExpandableViewController setup(RecyclerView recyclerView,
                                                                                     String selectPrefCode,
                                                                                     Listener listener) {
        return new SelectionListDomTourStayAreaRecyclerExpandableViewController(recyclerView, selectPrefCode, listener);
    }

    /**
     * Master data is compared by reference, so a new instance with the same contents still
     * triggers a rebuild.
     */
    public void setMasters(Masters masters) {
        if (this.masters == masters)
            return;
        this.masters = masters;
        refreshViews();
    }

    public void setPrefCode(String prefCode) {
        if (Objects.equals(this.selectPrefCode, prefCode))
            return;
        this.selectPrefCode = prefCode;
        refreshViews();
    }

    private void refreshViews() {
        refreshViews(-1);
    }

    private void refreshViews(long scrollTargetItemId) {
        // toArray copies the expanded tags into a new array, so later accordion taps do not change
        // a request that is already queued.
        dataSetCreator.work(new DataSetCreateParam(masters, selectPrefCode,
                                                   selectedAccordionTagSet.toArray(new String[]{}),
                                                   scrollTargetItemId), dataSetCreatorListener);
    }

    /**
     * A static class, so all factories come in through the constructor and performWorking depends
     * only on its parameter.
     */
    private static class DataSetCreator extends UiWorker<DataSetCreateParam, RecyclerXDataSet> {
        private final SelectionListItemSectionVhFactory sectionVhFactory;
        private final SelectionListItemSectionVhFactory sectionAccordionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<DomDpPrefStayAreaVoset> selectableMvVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<DomDpPrefStayAreaVoset> selectableMsvVhFactory;
        private final SelectionListItemAccordionVhFactory accordionVhFactory;
        private final SelectionListItemSelectableMvVhFactory<DomDpPrefStayAreaVoset> selectableAccordionMvChildVhFactory;
        private final SelectionListItemSelectableMsvVhFactory<DomDpPrefStayAreaVoset> selectableAccordionMsvChildVhFactory;

        DataSetCreator(SelectionListItemSectionVhFactory sectionVhFactory,
                       SelectionListItemSectionVhFactory sectionAccordionVhFactory,
                       SelectionListItemSelectableMvVhFactory<DomDpPrefStayAreaVoset> selectableMvVhFactory,
                       SelectionListItemSelectableMsvVhFactory<DomDpPrefStayAreaVoset> selectableMsvVhFactory,
                       SelectionListItemAccordionVhFactory accordionVhFactory,
                       SelectionListItemSelectableMvVhFactory<DomDpPrefStayAreaVoset> selectableAccordionMvChildVhFactory,
                       SelectionListItemSelectableMsvVhFactory<DomDpPrefStayAreaVoset> selectableAccordionMsvChildVhFactory) {
            this.sectionVhFactory = sectionVhFactory;
            this.sectionAccordionVhFactory = sectionAccordionVhFactory;
            this.selectableMvVhFactory = selectableMvVhFactory;
            this.selectableMsvVhFactory = selectableMsvVhFactory;
            this.accordionVhFactory = accordionVhFactory;
            this.selectableAccordionMvChildVhFactory = selectableAccordionMvChildVhFactory;
            this.selectableAccordionMsvChildVhFactory = selectableAccordionMsvChildVhFactory;
        }

        @Override
        protected RecyclerXDataSet performWorking(DataSetCreateParam param) {
            Masters masters = param.masters;
            String selectPrefCode = param.selectPrefCode;
            // Without master data there is nothing to list.
            if (masters == null)
                return null;

            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();

            Map<String, DomDpPref> domDpPrefMap = masters.jpDomTourPrefMap;
            DomDpStayArea[] domDpStayAreas = masters.jpDomTourStayArea_selection_prefCode_stayAreas_map.get(selectPrefCode);

            // A prefecture code with no stay-area entry, a null code included, gives an empty data
            // set rather than null.
            if (domDpStayAreas == null)
                return builder.build();

            DomDpPref pref = domDpPrefMap.get(selectPrefCode);
            // If the stay areas exist but the prefecture is missing from the prefecture map, the
            // build returns null.
            if (pref == null)
                return null;

            // The prefecture code becomes the header's id and tag, and the prefecture name becomes
            // its title.
            String sectionTag = pref.code;
            String sectionTitle = pref.name;

            builder.add(sectionVhFactory, sectionTag, SelectionItemSectionViewObject.create(sectionTag, sectionTitle));

            for (DomDpStayArea domDpStayArea : domDpStayAreas) {
                String id = domDpStayArea.code;
                // The row carries a voset of prefecture code and stay area, which the tap
                // listeners unpack; the third view-object argument is null.
                DomDpPrefStayAreaVoset voSet = DomDpPrefStayAreaVoset.create(selectPrefCode, domDpStayArea);
                String name = domDpStayArea.name;
                builder.add(selectableMvVhFactory, id, SelectionItemSelectableMvViewObject.create(voSet, name, null));
            }

            return builder.build();
        }
    }

    /**
     * An immutable snapshot for one build, including a copy of the expanded accordion tags and the
     * item to scroll to.
     */
    private static class DataSetCreateParam {
        final Masters masters;
        final String selectPrefCode;
        final String[] selectedAccordionTags;
        final long scrollTargetItemId;

        private DataSetCreateParam(Masters masters, String selectPrefCode, String[] selectedAccordionTags, long scrollTargetItemId) {
            this.masters = masters;
            this.selectPrefCode = selectPrefCode;
            this.selectedAccordionTags = selectedAccordionTags;
            this.scrollTargetItemId = scrollTargetItemId;
        }
    }

    /**
     * Receives the prefecture code together with the stay area that was tapped.
     */
    public interface Listener {
        void onItemClick(String prefCode, DomDpStayArea domDpStayArea);
    }

}
