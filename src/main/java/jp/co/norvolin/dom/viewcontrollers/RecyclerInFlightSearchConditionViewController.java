/*
 * Builds the in-flight content search condition screen as a RecyclerView list, and turns row taps
 * into edits of a shared InFlightSearchConditionEditor. Any change to the editor or to the
 * InFlight media data calls refreshViews, which stamps a new request code and hands a snapshot
 * input to DataSetCreator. DataSetCreator builds the row list off the main thread: a keyword
 * section, movie/video/audio category accordions with their sub-items, voice/caption language
 * accordions, and a search button. Only the result whose request code matches the latest request
 * reaches the adapter. The search button turns the editor into an InFlightSearchCondition and
 * passes it to the caller's Listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.InFlightSearchConditionAccordionVhFactory;
import jp.co.norvolin.dom.adapters.InFlightSearchConditionInputKeywordVhFactory;
import jp.co.norvolin.dom.adapters.InFlightSearchConditionItemAccordionVhFactory;
import jp.co.norvolin.dom.adapters.InFlightSearchConditionPrimaryButtonVhFactory;
import jp.co.norvolin.dom.adapters.InFlightSearchConditionSectionVhFactory;
import jp.co.norvolin.dom.adapters.InFlightSearchConditionSubItemVhFactory;
import jp.co.norvolin.dom.adapters.InFlightSearchConditionSubSectionVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.inflight.InFlightSearchConditionByEditor;
import jp.co.norvolin.dom.inflight.InFlightSearchConditionEditor;
import jp.co.norvolin.dom.inflight.InFlightSearchConditionItemInfo;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionAccordionViewObject;
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionInputKeywordViewObject;
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionItemAccordionViewObject;
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionSectionViewObject;
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionSubItemViewObject;
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionSubSectionViewObject;
import jp.co.norvolin.dom.vos.CategoryIdConstants;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;

import org.apache.commons.lang3.StringUtils;

/**
 * All mutable state (editor, inFlight, requestCode) is touched only from main-thread methods; the
 * row listeners created in the constructor read these fields when a row is tapped, not when the
 * row is created.
 */
public class RecyclerInFlightSearchConditionViewController {

    /**
     * Sub-item row ids are one of these prefixes plus a category id, subcategory id or language
     * code, e.g. "movie_item_" + "X". The sub-item click handler uses the voice and caption
     * prefixes to decide which language set to update.
     */
    public static final String SUBITEM_ID_PREFIX_MOVIE = "movie_item_";
    public static final String SUBITEM_ID_PREFIX_VIDEO = "video_item_";
    public static final String SUBITEM_ID_PREFIX_AUDIO = "audio_item_";
    public static final String SUBITEM_ID_PREFIX_VOICE = "voice_";
    public static final String SUBITEM_ID_PREFIX_CAPTION = "caption_";
    /**
     * These ids serve as the adapter row id, the bindTag id and the key in expandedCategoryIdSet
     * for the three root category accordions; the select-all handler branches on them.
     */
    public static final String ACCORDION_ITEM_ID_MOVIE = "item_accordion_movie";
    public static final String ACCORDION_ITEM_ID_VIDEO = "item_accordion_video";
    public static final String ACCORDION_ITEM_ID_AUDIO = "item_accordion_audio";
    /**
     * "other" appears as a selectable row in both language lists, but the static initializer
     * leaves it out of VOICE_LANGUAGE_CODE_SET and SUBTITLE_LANGUAGE_CODE_SET.
     */
    public static final String LANG_CODE_OTHER = "other";

    /**
     * Created once in the constructor and attached to the RecyclerView; its data is replaced
     * wholesale by adapter.set with each accepted DataSetCreator result.
     */
    @NonNull
    private final RecyclerXAdapter adapter;
    @NonNull
    private final DataSetCreator dataSetCreator;
    /**
     * Shared by every refreshViews call, so a stale result is filtered by comparing request codes
     * rather than by listener identity.
     */
    @NonNull
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;
    /**
     * Incremented before each background build; only a result carrying the current value is
     * applied. If it wraps past Integer.MAX_VALUE the equality check still works, because only
     * sameness matters.
     */
    private int requestCode;
    /**
     * Holds the user's in-progress selections and expanded accordions. While null, every click
     * handler returns early and refreshViews starts no build, so the list keeps whatever it last
     * showed.
     */
    @Nullable
    private InFlightSearchConditionEditor searchConditionEditor;
    /**
     * Supplies the category lists through mediaInfoVo; may be null, in which case the category
     * accordions are built with no sub-items.
     */
    @Nullable
    private InFlight inFlight;

    /**
     * The only way to create a controller. It attaches the adapter, layout manager and animator to
     * the given RecyclerView at once.
     */
    @MainThread
    public static RecyclerInFlightSearchConditionViewController setup(@NonNull RecyclerView recyclerView,
                                                                      @NonNull Listener listener)
    {
        return new RecyclerInFlightSearchConditionViewController(recyclerView, listener);
    }

    @MainThread
    private RecyclerInFlightSearchConditionViewController(@NonNull RecyclerView recyclerView,
                                                          @NonNull final Listener listener)
    {
        // Wires the row factories to listeners that change the editor and then rebuild. The final
        // refreshViews does nothing here because searchConditionEditor is still null, so the list
        // stays empty until setSearchConditionEditor is called.
        Context context = recyclerView.getContext();
        adapter = new RecyclerXAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        InFlightSearchConditionAccordionVhFactory<InFlightSearchConditionItemInfo> accordionVhFactory
                = InFlightSearchConditionAccordionVhFactory.create(new InFlightSearchConditionAccordionVhFactory.Listener<InFlightSearchConditionItemInfo>() {
            @MainThread
            @Override
            public void onAccordionClick(InFlightSearchConditionItemInfo bindTag, boolean checked)
            {
                // Taps that arrive before an editor is set, or after it is cleared, are ignored.
                if (searchConditionEditor == null) {
                    return;
                }

                String accordionId = bindTag.id;

                if (checked) {
                    // Expanded state lives in the editor, not in the view holder, so the rebuilt
                    // list shows or hides the voice or caption sub-items according to the set.
                    searchConditionEditor.expandedCategoryIdSet.add(accordionId);
                }
                else {
                    searchConditionEditor.expandedCategoryIdSet.remove(accordionId);
                }

                refreshViews();
            }
        });
        InFlightSearchConditionInputKeywordVhFactory inputKeywordVhFactory = InFlightSearchConditionInputKeywordVhFactory.create(new InFlightSearchConditionInputKeywordVhFactory.Listener() {
            @MainThread
            @Override
            public void onKeywordChange(String keyword)
            {
                if (searchConditionEditor == null)
                    return;

                // Only the editor is updated and no rebuild is started. The typed text is read
                // back into the input row the next time some other change triggers refreshViews.
                searchConditionEditor.keyword = keyword;
            }
        });
        InFlightSearchConditionItemAccordionVhFactory<InFlightSearchConditionItemInfo> itemAccordionVhFactory = InFlightSearchConditionItemAccordionVhFactory.create(new InFlightSearchConditionItemAccordionVhFactory.Listener<InFlightSearchConditionItemInfo>() {
            @MainThread
            @Override
            public void onAccordionClick(InFlightSearchConditionItemInfo bindTag, boolean checked)
            {
                if (searchConditionEditor == null) {
                    return;
                }
                String accordionId = bindTag.id;

                // Same expand/collapse handling as the language accordions, for the movie, video
                // and audio root rows, sharing the same expandedCategoryIdSet.
                addOrRemove(searchConditionEditor.expandedCategoryIdSet, accordionId, checked);

                refreshViews();
            }

            @MainThread
            @Override
            public void onSelectButtonClick(InFlightSearchConditionItemInfo bindTag, boolean checked)
            {
                if (searchConditionEditor == null) {
                    return;
                }

                // Without media data there is nothing to expand the select-all into. The rebuild
                // still runs so the accordion row is redrawn from the unchanged editor state.
                if (inFlight == null || inFlight.mediaInfoVo == null) {
                    // メディア情報が未取得の間は選択状態を変更せず再描画のみ行う
                    refreshViews();
                    return;
                }

                // Two parallel sets are gathered: raw category ids for the search condition, and
                // prefixed row ids for the checked state of sub-item rows. Both are then added or
                // removed together.
                Set<String> selectCategoryIdSet = new HashSet<>();
                Set<String> selectItemIdSet = new HashSet<>();

                // For movie and video, every top-level category not in the exclusion set is
                // selected. For example, categories A and B with B excluded gives {A} and
                // {"movie_item_A"}.
                if (Objects.equals(bindTag.id, ACCORDION_ITEM_ID_MOVIE)) {
                    InFlightCategoryInfoVo[] movieCategoryInfos = inFlight.mediaInfoVo.movieCategoryInfos;
                    if (movieCategoryInfos != null) {
                        for (InFlightCategoryInfoVo categoryInfoVo : movieCategoryInfos) {
                            // This is the same exclusion used when building the rows, so
                            // select-all touches exactly the sub-items the list shows for these
                            // categories.
                            if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(categoryInfoVo.categoryId)) {
                                continue;
                            }

                            selectCategoryIdSet.add(categoryInfoVo.categoryId);
                            selectItemIdSet.add(SUBITEM_ID_PREFIX_MOVIE + categoryInfoVo.categoryId);
                        }
                    }
                }
                else if (Objects.equals(bindTag.id, ACCORDION_ITEM_ID_VIDEO)) {
                    InFlightCategoryInfoVo[] videoCategoryInfos = inFlight.mediaInfoVo.videoCategoryInfos;
                    if (videoCategoryInfos != null) {
                        for (InFlightCategoryInfoVo categoryInfoVo : videoCategoryInfos) {
                            if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(categoryInfoVo.categoryId)) {
                                continue;
                            }

                            selectCategoryIdSet.add(categoryInfoVo.categoryId);
                            selectItemIdSet.add(SUBITEM_ID_PREFIX_VIDEO + categoryInfoVo.categoryId);
                        }
                    }
                }
                else if (Objects.equals(bindTag.id, ACCORDION_ITEM_ID_AUDIO)) {
                    InFlightCategoryInfoVo[] audioCategoryInfos = inFlight.mediaInfoVo.audioCategoryInfos;
                    if (audioCategoryInfos != null) {
                        // Audio is selected by subcategory: a parent with no subcategoryIds
                        // contributes nothing, an excluded parent skips all its children, and each
                        // child is also checked against the exclusion set on its own.
                        for (InFlightCategoryInfoVo categoryInfoVo : audioCategoryInfos) {
                            // 音声はサブカテゴリ単位で選択する
                            if (categoryInfoVo.subcategoryIds == null) continue;

                            if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(categoryInfoVo.categoryId)) {
                                continue;
                            }

                            for (String subId : categoryInfoVo.subcategoryIds) {
                                if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(subId)) {
                                    continue;
                                }

                                selectCategoryIdSet.add(subId);
                                selectItemIdSet.add(SUBITEM_ID_PREFIX_AUDIO + subId);
                            }

                        }
                    }
                }
                else {
                    // An unrecognized id leaves both sets empty, so the addOrRemove calls below
                    // change nothing and only a redraw happens.
                    Logger.d("[IFE] ルートカテゴリ選択で不明なitemId. itemId=" + bindTag.id);
                }

                // The collection overload is used, so unchecking removes exactly the ids gathered
                // above and leaves other selections, such as languages, untouched.
                addOrRemove(searchConditionEditor.selectedCategoryIdSet, selectCategoryIdSet, checked);
                addOrRemove(searchConditionEditor.selectedItemIdSet, selectItemIdSet, checked);

                refreshViews();
            }
        });
        InFlightSearchConditionPrimaryButtonVhFactory primaryButtonVhFactory = InFlightSearchConditionPrimaryButtonVhFactory.create(new InFlightSearchConditionPrimaryButtonVhFactory.Listener() {
            @MainThread
            @Override
            public void onPrimaryButtonClick()
            {
                if (searchConditionEditor == null) {
                    return;
                }

                // Builds the search condition from the editor as it is at the moment of the tap,
                // including a keyword typed since the last rebuild.
                listener.onSearchButtonClick(InFlightSearchConditionByEditor.from(searchConditionEditor));
            }
        });
        InFlightSearchConditionSectionVhFactory sectionVhFactory = InFlightSearchConditionSectionVhFactory.create();
        InFlightSearchConditionSubItemVhFactory<InFlightSearchConditionItemInfo> subItemVhFactory = InFlightSearchConditionSubItemVhFactory.create(new InFlightSearchConditionSubItemVhFactory.Listener<InFlightSearchConditionItemInfo>() {
            @MainThread
            @Override
            public void onSubItemClick(InFlightSearchConditionItemInfo bindTag, boolean checked)
            {
                if (searchConditionEditor == null) {
                    return;
                }

                // The row's own checked state is always recorded by id; the lines below also
                // record the value behind it.
                addOrRemove(searchConditionEditor.selectedItemIdSet, bindTag.id, checked);

                // Language rows carry languageData, and the id prefix decides the target set. For
                // example, id "voice_eng" adds "eng" to selectedVoiceLangCodeSet, and
                // "caption_eng" adds it to selectedCaptionLangCodeSet.
                if (bindTag.languageData != null) {
                    if (StringUtils.startsWith(bindTag.id, SUBITEM_ID_PREFIX_VOICE)) {
                        addOrRemove(searchConditionEditor.selectedVoiceLangCodeSet, bindTag.languageData.langCode, checked);
                    }
                    else if (StringUtils.startsWith(bindTag.id, SUBITEM_ID_PREFIX_CAPTION)) {
                        addOrRemove(searchConditionEditor.selectedCaptionLangCodeSet, bindTag.languageData.langCode, checked);
                    }
                    else {
                        Logger.d("[IFE] サブ項目(言語)の選択変更. itemIdのプレフィックスが不明. itemId=" + bindTag.id);
                    }
                }
                else if (bindTag.categoryInfo != null) {
                    addOrRemove(searchConditionEditor.selectedCategoryIdSet, bindTag.categoryInfo.categoryId, checked);
                }
                else {
                    Logger.d("[IFE] サブ項目の選択変更. 関連付けられた値が存在しない. itemId=" + bindTag.id);
                }

                refreshViews();
            }
        });
        InFlightSearchConditionSubSectionVhFactory subSectionVhFactory = InFlightSearchConditionSubSectionVhFactory.create();

        dataSetCreator = new DataSetCreator(
                context,
                accordionVhFactory,
                inputKeywordVhFactory,
                itemAccordionVhFactory,
                primaryButtonVhFactory,
                sectionVhFactory,
                subItemVhFactory,
                subSectionVhFactory
        );
        // Runs on the main thread once a background build finishes.
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            @MainThread
            @Override
            public void onWorkComplete(DataSetCreatorInput input, DataSetCreatorResult result)
            {
                // Drops results from superseded builds. If builds 3 and 4 are both started and 3
                // finishes last, requestCode is 4, so 3 is ignored and the list never moves
                // backward.
                if (requestCode != input.requestCode) {
                    return;
                }

                // Replaces the whole row list; the DefaultItemAnimator set below animates the
                // changes between lists.
                adapter.set(result.dataSet);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(itemAnimator);

        // Adapter, layout manager and animator are set before any data exists, so the first
        // accepted result can be shown directly.
        refreshViews();
    }

    @MainThread
    public void setSearchConditionEditor(@Nullable InFlightSearchConditionEditor searchConditionEditor)
    {
        // The controller keeps and mutates the same editor object it is given, so the caller sees
        // every selection change without a copy being returned.
        this.searchConditionEditor = searchConditionEditor;
        refreshViews();
    }

    @MainThread
    @Nullable
    public InFlightSearchConditionEditor getSearchCondition() {
        return searchConditionEditor;
    }

    @MainThread
    public void set(@Nullable InFlight inFlight)
    {
        // Reference comparison: passing the same InFlight instance again does not rebuild, even if
        // its contents have changed since.
        if (this.inFlight == inFlight) {
            return;
        }

        this.inFlight = inFlight;
        refreshViews();
    }

    @MainThread
    private void refreshViews()
    {
        // With no editor there is nothing to render, and the request code is left unchanged.
        if (searchConditionEditor == null) {
            return;
        }

        // Incremented before the work is queued, so the input and dataSetCreatorListener compare
        // against the same number.
        requestCode++;
        dataSetCreator.work(
                new DataSetCreatorInput(requestCode, searchConditionEditor, inFlight),
                dataSetCreatorListener
        );
    }

    @MainThread
    private static <T> void addOrRemove(@NonNull HashSet<T> set, T value, boolean checked) {
        if (checked) {
            set.add(value);
        }
        else {
            set.remove(value);
        }
    }

    @MainThread
    private static <T> void addOrRemove(@NonNull HashSet<T> set, @Nullable Collection<T> values, boolean checked)
    {
        // Null or empty input is a no-op. This is what makes the select-all handler harmless for
        // an unknown accordion id.
        if (values == null || values.isEmpty()) {
            return;
        }

        if (checked) {
            set.addAll(values);
        }
        else {
            set.removeAll(values);
        }
    }

    /**
     * Immutable snapshot of what one build needs. It stores the editor reference, not a copy, and
     * inFlight may be null.
     */
    private static class DataSetCreatorInput {

        private final int requestCode;
        @NonNull
        private final InFlightSearchConditionEditor searchConditionEditor;
        @Nullable
        private final InFlight inFlight;

        @MainThread
        private DataSetCreatorInput(int requestCode,
                                    @NonNull InFlightSearchConditionEditor searchConditionEditor,
                                    @Nullable InFlight inFlight)
        {
            this.requestCode = requestCode;
            this.searchConditionEditor = searchConditionEditor;
            this.inFlight = inFlight;
        }
    }

    /**
     * Wraps the built data set so the listener can hand it to the adapter.
     */
    private static class DataSetCreatorResult {

        @NonNull
        private final RecyclerXDataSet dataSet;

        @MainThread
        private DataSetCreatorResult(@NonNull RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    /**
     * Builds the complete row list for one input. It holds the context for string resources and
     * the factories whose listeners point back into the controller.
     */
    private static class DataSetCreator
            extends UiWorker<DataSetCreatorInput, DataSetCreatorResult>
    {
        private final Context context;
        private final InFlightSearchConditionAccordionVhFactory<InFlightSearchConditionItemInfo> accordionVhFactory;
        private final InFlightSearchConditionInputKeywordVhFactory inputKeywordVhFactory;
        private final InFlightSearchConditionItemAccordionVhFactory<InFlightSearchConditionItemInfo> itemAccordionVhFactory;
        private final InFlightSearchConditionPrimaryButtonVhFactory primaryButtonVhFactory;
        private final InFlightSearchConditionSectionVhFactory sectionVhFactory;
        private final InFlightSearchConditionSubItemVhFactory<InFlightSearchConditionItemInfo> subItemVhFactory;
        private final InFlightSearchConditionSubSectionVhFactory subSectionVhFactory;

        @MainThread
        private DataSetCreator(Context context,
                               @NonNull InFlightSearchConditionAccordionVhFactory<InFlightSearchConditionItemInfo> accordionVhFactory,
                               @NonNull InFlightSearchConditionInputKeywordVhFactory inputKeywordVhFactory,
                               @NonNull InFlightSearchConditionItemAccordionVhFactory<InFlightSearchConditionItemInfo> itemAccordionVhFactory,
                               @NonNull InFlightSearchConditionPrimaryButtonVhFactory primaryButtonVhFactory,
                               @NonNull InFlightSearchConditionSectionVhFactory sectionVhFactory,
                               @NonNull InFlightSearchConditionSubItemVhFactory<InFlightSearchConditionItemInfo> subItemVhFactory,
                               @NonNull InFlightSearchConditionSubSectionVhFactory subSectionVhFactory)
        {
            this.context = context;
            this.accordionVhFactory = accordionVhFactory;
            this.inputKeywordVhFactory = inputKeywordVhFactory;
            this.itemAccordionVhFactory = itemAccordionVhFactory;
            this.primaryButtonVhFactory = primaryButtonVhFactory;
            this.sectionVhFactory = sectionVhFactory;
            this.subItemVhFactory = subItemVhFactory;
            this.subSectionVhFactory = subSectionVhFactory;
        }

        @WorkerThread
        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput workerInput)
        {
            Resources resources = context.getResources();
            InFlightSearchConditionEditor searchConditionEditor = workerInput.searchConditionEditor;

            InFlight inFlight = workerInput.inFlight;
            // A null inFlight or null mediaInfoVo gives null category arrays below, so each root
            // accordion is built with no sub-items.
            InFlightMediaMetadataInfoVo mediaInfoVo = inFlight != null ? inFlight.mediaInfoVo : null;

            RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();

            {
                // 検索キーワード
                CharSequence sectionTitle = resources.getText(R.string.content_search_section_title_keyword);
                InFlightSearchConditionSectionViewObject sectionViewObject = InFlightSearchConditionSectionViewObject.create(sectionTitle);
                builder.add(sectionVhFactory, "section_keyword", sectionViewObject);
            }
            {
                String keyword = StringUtils.defaultString(searchConditionEditor.keyword);
                InFlightSearchConditionInputKeywordViewObject viewObject = InFlightSearchConditionInputKeywordViewObject.create(keyword);
                builder.add(inputKeywordVhFactory, "input_keyword", viewObject);
            }

            {
                // カテゴリ
                CharSequence sectionTitle = resources.getText(R.string.content_search_section_title_category);
                InFlightSearchConditionSectionViewObject sectionViewObject = InFlightSearchConditionSectionViewObject.create(sectionTitle);
                builder.add(sectionVhFactory, "section_category", sectionViewObject);
            }

            {
                // 映画（ルートカテゴリ映画）
                InFlightCategoryInfoVo[] categoryInfos = mediaInfoVo != null ? mediaInfoVo.movieCategoryInfos : null;
                // Collects the ids of every row that would appear under this accordion, expanded
                // or not, so the accordion's state can be computed while it is collapsed.
                Set<String> itemIdSet = new HashSet<>();

                if (categoryInfos != null) {
                    for (InFlightCategoryInfoVo categoryInfoVo : categoryInfos) {
                        if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(categoryInfoVo.categoryId)) {
                            Logger.d("[IFE] 検索条件画面　表示除外対象categoryIdのため表示しない. categoryId=" + categoryInfoVo.categoryId + ", title=" + categoryInfoVo.title);
                            continue;
                        }

                        itemIdSet.add(SUBITEM_ID_PREFIX_MOVIE + categoryInfoVo.categoryId);
                    }
                }

                // all is the visible sub-item count; after retainAll, selected is how many of them
                // are in selectedItemIdSet.
                int all = itemIdSet.size();
                itemIdSet.retainAll(searchConditionEditor.selectedItemIdSet);
                int selected = itemIdSet.size();

                {
                    InFlightSearchConditionItemInfo bindTag = InFlightSearchConditionItemInfo.create(ACCORDION_ITEM_ID_MOVIE);
                    CharSequence title = resources.getText(R.string.content_search_category_movie);
                    // With 3 visible movie rows of which 3 are selected, selectedAll and selectAny
                    // are true. With 1 of 3, only selectAny is true. With no rows, all > 0 keeps
                    // selectedAll false.
                    boolean selectedAll = all > 0 && all == selected;
                    boolean selectAny = selected > 0;
                    boolean checked = selectedAll || searchConditionEditor.selectedCategoryIdSet.contains(ACCORDION_ITEM_ID_MOVIE);
                    boolean expanded = searchConditionEditor.expandedCategoryIdSet.contains(ACCORDION_ITEM_ID_MOVIE);
                    InFlightSearchConditionItemAccordionViewObject viewObject = InFlightSearchConditionItemAccordionViewObject.create(bindTag, title, checked, selectedAll, selectAny, expanded);
                    builder.add(itemAccordionVhFactory, ACCORDION_ITEM_ID_MOVIE, viewObject);

                    // Sub-items appear only while expanded and only when there is media data;
                    // excluded categories are skipped here as in the count.
                    if (expanded && categoryInfos != null) {
                        for (InFlightCategoryInfoVo categoryInfoVo : categoryInfos) {
                            if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(categoryInfoVo.categoryId)) {
                                Logger.d("[IFE] 検索条件画面　表示除外対象categoryIdのため表示しない. categoryId=" + categoryInfoVo.categoryId + ", title=" + categoryInfoVo.title);
                                continue;
                            }

                            String itemId = SUBITEM_ID_PREFIX_MOVIE + categoryInfoVo.categoryId;
                            InFlightSearchConditionItemInfo bindTag2 = InFlightSearchConditionItemInfo.create(itemId, categoryInfoVo);
                            String title2 = categoryInfoVo.title;
                            boolean checked2 = searchConditionEditor.selectedItemIdSet.contains(itemId);
                            InFlightSearchConditionSubItemViewObject viewObject2 = InFlightSearchConditionSubItemViewObject.create(bindTag2, title2, checked2);
                            builder.add(subItemVhFactory, itemId, viewObject2);
                        }
                    }
                }
            }

            {
                // 動画（ルートカテゴリ動画）
                InFlightCategoryInfoVo[] categoryInfos = mediaInfoVo != null ? mediaInfoVo.videoCategoryInfos : null;
                Set<String> itemIdSet = new HashSet<>();

                if (categoryInfos != null) {
                    for (InFlightCategoryInfoVo categoryInfoVo : categoryInfos) {
                        if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(categoryInfoVo.categoryId)) {
                            Logger.d("[IFE] 検索条件画面　表示除外対象categoryIdのため表示しない. categoryId=" + categoryInfoVo.categoryId + ", title=" + categoryInfoVo.title);
                            continue;
                        }

                        itemIdSet.add(SUBITEM_ID_PREFIX_VIDEO + categoryInfoVo.categoryId);
                    }
                }

                int all = itemIdSet.size();
                itemIdSet.retainAll(searchConditionEditor.selectedItemIdSet);
                int selected = itemIdSet.size();

                {
                    InFlightSearchConditionItemInfo bindTag = InFlightSearchConditionItemInfo.create(ACCORDION_ITEM_ID_VIDEO);
                    CharSequence title = resources.getText(R.string.content_search_category_video);
                    // Same derivation as the movie block, for the video category list and
                    // "video_item_" ids.
                    boolean selectedAll = all > 0 && all == selected;
                    boolean selectAny = selected > 0;
                    boolean checked = selectedAll || searchConditionEditor.selectedCategoryIdSet.contains(ACCORDION_ITEM_ID_VIDEO);
                    boolean expanded = searchConditionEditor.expandedCategoryIdSet.contains(ACCORDION_ITEM_ID_VIDEO);
                    InFlightSearchConditionItemAccordionViewObject viewObject = InFlightSearchConditionItemAccordionViewObject.create(bindTag, title, checked, selectedAll, selectAny, expanded);
                    builder.add(itemAccordionVhFactory, ACCORDION_ITEM_ID_VIDEO, viewObject);

                    if (expanded && categoryInfos != null) {
                        for (InFlightCategoryInfoVo categoryInfoVo : categoryInfos) {
                            if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(categoryInfoVo.categoryId)) {
                                Logger.d("[IFE] 検索条件画面　表示除外対象categoryIdのため表示しない. categoryId=" + categoryInfoVo.categoryId + ", title=" + categoryInfoVo.title);
                                continue;
                            }

                            String itemId = SUBITEM_ID_PREFIX_VIDEO + categoryInfoVo.categoryId;
                            InFlightSearchConditionItemInfo bindTag2 = InFlightSearchConditionItemInfo.create(itemId, categoryInfoVo);
                            String title2 = categoryInfoVo.title;
                            boolean checked2 = searchConditionEditor.selectedItemIdSet.contains(itemId);
                            InFlightSearchConditionSubItemViewObject viewObject2 = InFlightSearchConditionSubItemViewObject.create(bindTag2, title2, checked2);
                            builder.add(subItemVhFactory, itemId, viewObject2);
                        }
                    }
                }
            }

            {
                // 音声（ルートカテゴリ音声）
                InFlightCategoryInfoVo[] categoryInfos = mediaInfoVo != null ? mediaInfoVo.audioCategoryInfos : null;
                Set<String> itemIdSet = new HashSet<>();

                if (categoryInfos != null) {
                    for (InFlightCategoryInfoVo categoryInfoVo : categoryInfos) {
                        // Audio counts subcategories, not parents: a parent without subcategoryIds
                        // adds nothing, and excluded parents or children are left out.
                        if (categoryInfoVo.subcategoryIds == null) continue;

                        if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(categoryInfoVo.categoryId)) {
                            Logger.d("[IFE] 検索条件画面　表示除外対象categoryIdのため表示しない. categoryId=" + categoryInfoVo.categoryId + ", title=" + categoryInfoVo.title);
                            continue;
                        }

                        for (String subId : categoryInfoVo.subcategoryIds) {
                            if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(subId)) {
                                Logger.d("[IFE] 検索条件画面　表示除外対象categoryIdのため表示しない. subcategoryId=" + subId);
                                continue;
                            }

                            itemIdSet.add(SUBITEM_ID_PREFIX_AUDIO + subId);
                        }
                    }
                }

                int all = itemIdSet.size();
                itemIdSet.retainAll(searchConditionEditor.selectedItemIdSet);
                int selected = itemIdSet.size();

                {
                    InFlightSearchConditionItemInfo bindTag = InFlightSearchConditionItemInfo.create(ACCORDION_ITEM_ID_AUDIO);
                    CharSequence title = resources.getText(R.string.content_search_category_audio);
                    boolean selectedAll = all > 0 && all == selected;
                    boolean selectAny = selected > 0;
                    boolean checked = selectedAll || searchConditionEditor.selectedCategoryIdSet.contains(ACCORDION_ITEM_ID_AUDIO);
                    boolean expanded = searchConditionEditor.expandedCategoryIdSet.contains(ACCORDION_ITEM_ID_AUDIO);
                    InFlightSearchConditionItemAccordionViewObject viewObject = InFlightSearchConditionItemAccordionViewObject.create(bindTag, title, checked, selectedAll, selectAny, expanded);
                    builder.add(itemAccordionVhFactory, ACCORDION_ITEM_ID_AUDIO, viewObject);

                    // Each audio parent gets a sub-section header row with id "audio_section_" +
                    // categoryId, and its subcategories are listed beneath it.
                    if (expanded && categoryInfos != null) {
                        for (InFlightCategoryInfoVo categoryInfoVo : categoryInfos) {
                            if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(categoryInfoVo.categoryId)) {
                                Logger.d("[IFE] 検索条件画面　表示除外対象categoryIdのため表示しない. categoryId=" + categoryInfoVo.categoryId + ", title=" + categoryInfoVo.title);
                                continue;
                            }

                            String sectionId = "audio_section_" + categoryInfoVo.categoryId;
                            String title2 = categoryInfoVo.title;
                            InFlightSearchConditionSubSectionViewObject viewObject2 = InFlightSearchConditionSubSectionViewObject.create(title2);
                            builder.add(subSectionVhFactory, sectionId, viewObject2);

                            // This check comes after the header is added, so a parent without
                            // subcategoryIds still has its header row.
                            if (categoryInfoVo.subcategoryIds == null) continue;

                            for (String subId : categoryInfoVo.subcategoryIds) {
                                // mediaInfoVo is non-null here because categoryInfos came from it.
                                // A missing categoryInfoMap or missing entry skips the
                                // subcategory, since its title and bind data come from that entry.
                                InFlightCategoryInfoVo subcategoryInfoVo = mediaInfoVo.categoryInfoMap != null ? mediaInfoVo.categoryInfoMap.get(subId) : null;

                                // カテゴリ情報が見つからないサブカテゴリは表示しない
                                if (subcategoryInfoVo == null) continue;
                                if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SEARCH_CONDITION_AND_RESULT.contains(subId)) {
                                    Logger.d("[IFE] 検索条件画面　表示除外対象categoryIdのため表示しない. subcategoryId=" + subId + ", title=" + subcategoryInfoVo.title);
                                    continue;
                                }

                                String itemId = SUBITEM_ID_PREFIX_AUDIO + subId;
                                InFlightSearchConditionItemInfo bindTag2 = InFlightSearchConditionItemInfo.create(itemId, subcategoryInfoVo);
                                String title3 = subcategoryInfoVo.title;
                                boolean checked2 = searchConditionEditor.selectedItemIdSet.contains(itemId);
                                InFlightSearchConditionSubItemViewObject viewObject3 = InFlightSearchConditionSubItemViewObject.create(bindTag2, title3, checked2);
                                builder.add(subItemVhFactory, itemId, viewObject3);
                            }
                        }
                    }
                }
            }

            {
                // 言語
                CharSequence sectionTitle = resources.getText(R.string.content_search_section_title_lang);
                InFlightSearchConditionSectionViewObject sectionViewObject = InFlightSearchConditionSectionViewObject.create(sectionTitle);
                builder.add(sectionVhFactory, "section_lang", sectionViewObject);
            }

            {
                // The language accordions have no select-all button or counts; only their expanded
                // state is read from the editor.
                String accordionId = "accordion_voice";
                InFlightSearchConditionItemInfo bindTag = InFlightSearchConditionItemInfo.create(accordionId);
                CharSequence title = resources.getText(R.string.content_search_category_voice);
                boolean expanded = searchConditionEditor.expandedCategoryIdSet.contains(accordionId);
                InFlightSearchConditionAccordionViewObject viewObject = InFlightSearchConditionAccordionViewObject.create(bindTag, title, expanded);
                builder.add(accordionVhFactory, accordionId, viewObject);

                if (expanded) {
                    // Voice rows come from a fixed table rather than the media data; each id is
                    // "voice_" + langCode, and the title comes from the string resource in the
                    // table.
                    for (LanguageData languageData : VOICE_LANGUAGE_DATA) {
                        String itemId = SUBITEM_ID_PREFIX_VOICE + languageData.langCode;
                        InFlightSearchConditionItemInfo bindTag2 = InFlightSearchConditionItemInfo.create(itemId, languageData);
                        String title2 = resources.getString(languageData.titleResId);
                        boolean checked2 = searchConditionEditor.selectedItemIdSet.contains(itemId);
                        InFlightSearchConditionSubItemViewObject viewObject2 = InFlightSearchConditionSubItemViewObject.create(bindTag2, title2, checked2);
                        builder.add(subItemVhFactory, itemId, viewObject2);
                    }
                }
            }

            {
                String accordionId = "accordion_caption";
                InFlightSearchConditionItemInfo bindTag = InFlightSearchConditionItemInfo.create(accordionId);
                CharSequence title = resources.getText(R.string.content_search_category_subtitle);
                boolean expanded = searchConditionEditor.expandedCategoryIdSet.contains(accordionId);
                InFlightSearchConditionAccordionViewObject viewObject = InFlightSearchConditionAccordionViewObject.create(bindTag, title, expanded);
                builder.add(accordionVhFactory, accordionId, viewObject);

                if (expanded) {
                    for (LanguageData languageData : SUBTITLE_LANGUAGE_DATA) {
                        String itemId = SUBITEM_ID_PREFIX_CAPTION + languageData.langCode;
                        InFlightSearchConditionItemInfo bindTag2 = InFlightSearchConditionItemInfo.create(itemId, languageData);
                        String title2 = resources.getString(languageData.titleResId);
                        boolean checked2 = searchConditionEditor.selectedItemIdSet.contains(itemId);
                        InFlightSearchConditionSubItemViewObject viewObject2 = InFlightSearchConditionSubItemViewObject.create(bindTag2, title2, checked2);
                        builder.add(subItemVhFactory, itemId, viewObject2);
                    }
                }
            }

            {
                // The search button row needs no view object; its tap goes to
                // onPrimaryButtonClick.
                builder.add(primaryButtonVhFactory, "primaryButton", null);
            }

            return new DataSetCreatorResult(builder.build());
        }
    }

    /**
     * Implemented by the screen that hosts the list; it receives the condition built from the
     * editor when the search button is tapped.
     */
    public interface Listener {
        @MainThread
        void onSearchButtonClick(@NonNull InFlightSearchCondition searchCondition);
    }

    /**
     * Pairs a language code with the string resource used as its row title; it is also bound to
     * sub-item rows so the click handler can read langCode.
     */
    public static class LanguageData
    {
        public final String langCode;
        public final int titleResId;

        public LanguageData(String langCode, int titleResId)
        {
            this.langCode = langCode;
            this.titleResId = titleResId;
        }
    }

    /**
     * Order here is the display order of voice rows. The codes are stored in
     * selectedVoiceLangCodeSet as they stand.
     */
    private static final LanguageData[] VOICE_LANGUAGE_DATA = {
            new LanguageData("jpn", R.string.content_setting_item_text_japanese),
            new LanguageData("eng", R.string.content_setting_item_text_english),
            new LanguageData("zho", R.string.content_setting_item_text_zhcn),
            new LanguageData("yue", R.string.content_setting_item_text_zhtw),
            new LanguageData("kor", R.string.content_setting_item_text_korean),
            new LanguageData("fra", R.string.content_setting_item_text_france),
            new LanguageData("deu", R.string.content_setting_item_text_germany),
            new LanguageData("rus", R.string.content_setting_item_text_russia),
            new LanguageData("csp", R.string.content_setting_item_text_spain),
            new LanguageData("por", R.string.content_setting_item_text_portugal),
            new LanguageData("ita", R.string.content_setting_item_text_italy),
            new LanguageData("tha", R.string.content_setting_item_text_thailand),
            new LanguageData("jad", R.string.content_setting_item_text_voice_guide_ja),
            new LanguageData("ead", R.string.content_setting_item_text_voice_guide_en),
            new LanguageData(LANG_CODE_OTHER, R.string.content_setting_item_text_other),
    };

    /**
     * Caption row table; order is the display order, and the codes go into
     * selectedCaptionLangCodeSet.
     */
    private static final LanguageData[] SUBTITLE_LANGUAGE_DATA = {
            new LanguageData("jpn", R.string.content_setting_item_text_japanese),
            new LanguageData("eng", R.string.content_setting_item_text_english),
            new LanguageData("zho", R.string.content_setting_item_text_cn),
            new LanguageData("sub_ja", R.string.content_setting_item_text_subtitle_guide_ja),
            new LanguageData("sub_en", R.string.content_setting_item_text_subtitle_guide_en),
            new LanguageData(LANG_CODE_OTHER, R.string.content_setting_item_text_other),
    };

    /**
     * Filled once by the static initializer from VOICE_LANGUAGE_DATA, without LANG_CODE_OTHER.
     */
    @NonNull
    public static final Set<String> VOICE_LANGUAGE_CODE_SET;

    @NonNull
    public static final Set<String> SUBTITLE_LANGUAGE_CODE_SET;

    /**
     * The tables are declared above this block, so they are already built when it runs. Each set
     * gets every listed code except "other": 14 voice codes and 5 subtitle codes.
     */
    static
    {
        HashSet<String> tmpSet = new HashSet<>();

        for (LanguageData languageData : VOICE_LANGUAGE_DATA) {
            if (Objects.equals(languageData.langCode, LANG_CODE_OTHER)) {
                continue;
            }

            tmpSet.add(languageData.langCode);
        }
        VOICE_LANGUAGE_CODE_SET = tmpSet;

        tmpSet = new HashSet<>();

        for (LanguageData languageData : SUBTITLE_LANGUAGE_DATA) {
            if (Objects.equals(languageData.langCode, LANG_CODE_OTHER)) {
                continue;
            }

            tmpSet.add(languageData.langCode);
        }
        SUBTITLE_LANGUAGE_CODE_SET = tmpSet;
    }

}
