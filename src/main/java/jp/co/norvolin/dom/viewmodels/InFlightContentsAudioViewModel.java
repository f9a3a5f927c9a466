/*
 * Turns the in-flight data held by the main view model into what the audio list screen shows, and
 * sends that screen's user actions back to the repository. ensureParentViewModels has to be called
 * before anything else. It creates liveData, which republishes an InFlight only when the Sources
 * observer sees a change, and it derives isServerReachedLiveData and recyclerContentsLiveData from
 * it. The create* helpers build pickup, recommend and per-category rows, each capped at ten items
 * through truncateViewObjectList. The event handlers read the current liveData value and run
 * refresh or favourite work on a thin-task thread pool. They report results through the message
 * and favourite-refresh LiveData fields.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.inflight.InFlightSearchConditionByEditor;
import jp.co.norvolin.dom.inflight.InFlightSearchConditionByMovieNewContents;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewobjects.InFlightContentsThumbnailInfoViewObject;
import jp.co.norvolin.dom.viewobjects.RecyclerInFlightContentsMediaListViewObject;
import jp.co.norvolin.dom.vos.CategoryIdConstants;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightCategoryInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

/**
 * The public LiveData fields stay null until ensureParentViewModels has run, so observers must be
 * attached after that call.
 */
public class InFlightContentsAudioViewModel extends BaseMainViewModel {

  ////// parents's data //////

  public static class ViewModelData {
    /**
     * The single snapshot every derived LiveData and event handler reads. It is never null when
     * built by the Sources observer, because requireNonNull guards it there.
     */
    public final InFlight inFlight;

    public ViewModelData(InFlight inFlight) {
      this.inFlight = inFlight;
    }
  }

  ////// ViewModel itself's data and events //////
  /**
   * 親から受け取ったインフライトデータのLiveData
   */
  public LiveData<ViewModelData> liveData;

  /**
   * Writable side of showMessageActionLiveData. It is handed to the favourite helpers so they can
   * post messages. It is reset to null once the Activity reports the message shown, so a consumed
   * message is not delivered again to a re-attached observer.
   */
  private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
  /**
   * イベント：Activityにエラーメッセージ表示を依頼する
   */
  public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

  /**
   * サーバーに接続できているか
   */
  public LiveData<Boolean> isServerReachedLiveData;

  /**
   * オーディオ一覧画面のデータバインド対象のLiveData
   */
  public LiveData<RecyclerInFlightContentsMediaListViewObject<InFlightAudioMediaInfoVo>> recyclerContentsLiveData;

  //////////////////////////////
  ////// parent view model data
  //////////////////////////////

  /**
   * 親のSourcesの変化を受けて自画面のLiveDataを構築する
   */
  @Override
  public void ensureParentViewModels(Fragment parentFragment) {
    super.ensureParentViewModels(parentFragment);
    // Each call replaces liveData with a new mediator, so observers of a previous instance stop
    // receiving updates.
    MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
    this.liveData = liveData;
    liveData.addSource(
        getMainViewModel().getSourcesLiveData(),
        new Observer<Sources>() {
          // Lives inside the observer, so it keeps the last InFlight across Sources emissions. Its
          // compareAndSet result decides whether a new ViewModelData is published.
          final ComparableDataStore<InFlight> inFlightStore =
              ComparableDataStore.instanceEqual();

          @Override
          public void onChanged(Sources sources) {
            // Null Sources emissions are ignored and the previous ViewModelData stays in place.
            if (sources == null) {
              return;
            }
            // When compareAndSet returns false, nothing is set, so unrelated Sources changes do
            // not rebuild the audio list.
            if (!inFlightStore.compareAndSet(sources.inFlight)) {
              return;
            }
            final InFlight inFlight = inFlightStore.get();
            // A null InFlight accepted by the store fails here with a NullPointerException instead
            // of producing a ViewModelData with a null field.
            ViewModelData viewModelData = new ViewModelData(Objects.requireNonNull(inFlight));
            liveData.setValue(viewModelData);
          }
        });

    // Tracks serverAvailability.isAvailable of every published ViewModelData.
    this.isServerReachedLiveData =
        LiveDataUtil.map(
            liveData,
            new Function<ViewModelData, Boolean>() {
              @Override
              public Boolean apply(ViewModelData input) {
                return input.inFlight.serverAvailability.isAvailable;
              }
            });

    // Rebuilds the whole screen model on every ViewModelData. A null result means there is nothing
    // to bind: no media metadata, or an empty audioInfoMap.
    this.recyclerContentsLiveData =
        LiveDataUtil.map(
            liveData,
            new Function<
                ViewModelData,
                RecyclerInFlightContentsMediaListViewObject<InFlightAudioMediaInfoVo>>() {
              @Override
              public RecyclerInFlightContentsMediaListViewObject<InFlightAudioMediaInfoVo> apply(
                  ViewModelData viewModelData) {
                // Kept as a guard even though the mediator above only sets non-null values.
                if (viewModelData == null) {
                  return null;
                }

                InFlightMediaMetadataInfoVo mediaInfoVo = viewModelData.inFlight.mediaInfoVo;
                // An empty audio map returns null before any row or month range is computed. Zero
                // items is treated as a normal state, not an error.
                if (mediaInfoVo == null || mediaInfoVo.audioInfoMap.isEmpty()) {
                  // 0件はエラーじゃない.
                  return null;
                }

                // 汎用インフライトViewObjectを生成する
                final RecyclerInFlightContentsMediaListViewObject.Category<InFlightAudioMediaInfoVo>
                    pickup =
                        createMediaListViewObject(
                            mediaInfoVo.pickupAudioInfos,
                            viewModelData.inFlight.inputInfoVo.favoriteMediaUriSet,
                            RecyclerInFlightContentsMediaListViewObject.CategoryType.PICKUP,
                            10);

                // Built like pickup but with jacket images. Either row is null when its source
                // array is null or empty.
                final RecyclerInFlightContentsMediaListViewObject.Category<InFlightAudioMediaInfoVo>
                    recommend =
                        createMediaListViewObject(
                            mediaInfoVo.recommendAudioInfos,
                            viewModelData.inFlight.inputInfoVo.favoriteMediaUriSet,
                            RecyclerInFlightContentsMediaListViewObject.CategoryType.RECOMMEND,
                            10);

                // One Category per parent category, or per album sub-category. It is null only
                // when one of the three inputs is null.
                final List<RecyclerInFlightContentsMediaListViewObject.Category<InFlightAudioMediaInfoVo>>
                    eachCategory =
                        createEachCategoryInFlight(
                            mediaInfoVo.audioCategoryInfos,
                            mediaInfoVo.categoryInfoMap,
                            mediaInfoVo.audioInfoMap,
                            viewModelData.inFlight.inputInfoVo.favoriteMediaUriSet,
                            10);

                // Pickup goes in the first slot and recommend in the fourth, with eachCategory
                // last. The two middle slots are always null for audio.
                RecyclerInFlightContentsMediaListViewObject.Contents<InFlightAudioMediaInfoVo>
                    inFlightContents =
                        new RecyclerInFlightContentsMediaListViewObject.Contents<>(
                            pickup, null, null, recommend, eachCategory);

                // 月選択ダイアログの選択範囲
                Calendar now = CalendarUtil.getJstCalendar();
                // Both the calendar and the formatter use JST, so the month number matches the JST
                // date being tested below.
                SimpleDateFormat yyyyMmformat =
                    CalendarUtil.createDateFormat("yyyyMM", Locale.US, CalendarUtil.JST);
                // The formatted "yyyyMM" string is parsed as an int, so months compare as plain
                // numbers, with the year as the high part.
                int thisMonthYyyymm = Integer.parseInt(yyyyMmformat.format(now.getTime()));
                int endYyyymm;
                int startYyyymm;
                // On day 21 or later the selectable range is this month through next month. On
                // days 1 to 7 it is last month through this month. Otherwise it is only this
                // month. Calendar.add rolls the year, so in December the end becomes January of
                // the next year, which is still numerically greater.
                if (now.get(Calendar.DATE) >= 21) {
                  // 21日～月末の場合は範囲に翌月も入れる
                  now.add(Calendar.MONTH, 1);
                  endYyyymm = Integer.parseInt(yyyyMmformat.format(now.getTime()));
                  startYyyymm = thisMonthYyyymm;
                } else if (now.get(Calendar.DATE) <= 7) {
                  // 1日～7日の場合は範囲に先月も入れる
                  now.add(Calendar.MONTH, -1);
                  startYyyymm = Integer.parseInt(yyyyMmformat.format(now.getTime()));
                  endYyyymm = thisMonthYyyymm;
                } else {
                  startYyyymm = thisMonthYyyymm;
                  endYyyymm = thisMonthYyyymm;
                }
                // 表示月範囲（=選択月）
                int targetBrowsingYyyymm;
                // While the server is reachable, the current month is shown. Otherwise the month
                // the user last chose, stored in inputInfoVo, is used.
                if (viewModelData.inFlight.serverAvailability.isAvailable) {
                  targetBrowsingYyyymm = thisMonthYyyymm;
                } else {
                  // サーバー未接続時は選択中の月で表示する
                  targetBrowsingYyyymm = viewModelData.inFlight.inputInfoVo.targetBrowsingYyyymm;
                }

                // True when at least one row exists. The eachCategory list must also be non-empty,
                // because it can be an empty list rather than null.
                boolean hasContents =
                    (pickup != null
                        || recommend != null
                        || eachCategory != null && !eachCategory.isEmpty());

                // The constructor's eighth argument is always null here. The pairing flag and
                // availability flag are copied straight from the InFlight snapshot.
                return new RecyclerInFlightContentsMediaListViewObject<>(
                    thisMonthYyyymm,
                    startYyyymm,
                    endYyyymm,
                    targetBrowsingYyyymm,
                    viewModelData.inFlight.serverAvailability.isAvailable,
                    viewModelData.inFlight.pairingStatus.isPaired,
                    hasContents,
                    null,
                    inFlightContents);
              }
            });
  }

  ////// atom event handlers //////

  /**
   * 引っ張って更新
   */
  public void onRefresh(boolean isSelectedLangJp) {
    // 現在表示している月を取得
    ViewModelData viewModelData = liveData.getValue();
    // Returns without effect before the first ViewModelData exists.
    if (viewModelData == null) {
      return;
    }
    // A pull-to-refresh reloads whichever month the user is currently browsing, not necessarily
    // the current month.
    int yyyyMm = viewModelData.inFlight.inputInfoVo.targetBrowsingYyyymm;

    onRefresh(isSelectedLangJp, yyyyMm);
  }

  /**
   * 引っ張って更新
   */
  private void onRefresh(boolean isSelectedLangJp, int yyyyMm) {

    // The snapshot is read on the calling thread, and the Runnable uses this captured value, not a
    // later one.
    ViewModelData viewModelData = liveData.getValue();
    if (viewModelData == null) {
      return;
    }

    // The repository call runs on a pool thread, not the caller's thread. Results reach the screen
    // only through the Sources LiveData that feeds liveData.
    ThreadPools.forThinTask()
        .submit(
            new Runnable() {
              @Override
              public void run() {

                // Passes the negation of isAvailable as the second argument, and always false as
                // the fourth.
                MainRepository.getInstance()
                    .executeInFlightRefresh(
                        MediaInfoVo.MediaTypeEnum.AUDIO,
                        !viewModelData.inFlight.serverAvailability.isAvailable,
                        isSelectedLangJp,
                        false,
                        yyyyMm);
              }
            });
  }

  /**
   * ActivityでのメッセージDialog/Snackbar表示を終えた
   */
  public void onShowMessageActionDone() {
    // Clears the pending message so the same MessageParam is not delivered again.
    mShowMessageActionLiveData.setValue(null);
  }

  ////// atom event handlers for "オーディオ一覧画面" //////

  /**
   * 月選択ダイアログで選択した
   */
  public void onMonthDecide(int yyyyMm, boolean isSelectedLangJp) {
    // The chosen month is saved first, then the list is re-fetched for that same yyyyMm. A later
    // pull-to-refresh can then read it back from inputInfoVo.
    Logger.d("[IFE] オーディオ一覧画面　月選択=" + yyyyMm + "月");
    // 永続に保存
    MainRepository.getInstance().saveInFlightYYYYMM(yyyyMm);
    // 一覧更新（単に再取得する）
    onRefresh(isSelectedLangJp, yyyyMm);
  }

  /**
   * お気に入りに複数追加
   */
  public void onFavoriteAddButtonClick(List<MediaFavoriteVo> items) {
    // Converts the list to an array for the shared helper. An empty list yields an empty array.
    onAddFavoriteItemButton(items.toArray(new MediaFavoriteVo[0]), mShowMessageActionLiveData);
  }

  /**
   * お気に入りを削除する.
   */
  public void onParentFavoriteRemoveButtonClick(MediaFavoriteVo media) {
    onRemoveParentFavoriteItemButton(media, mShowMessageActionLiveData);
  }

  /**
   * Looks up the media's categoryId to find its sub-category, then that entry's parentId to find
   * the parent, and returns the parent's title. It returns null when data is not loaded or either
   * lookup misses.
   */
  public String getCategoryTitle(InFlightAudioMediaInfoVo mediaInfoVo) {
    ViewModelData viewModelData = this.liveData.getValue();
    if (viewModelData == null
        || viewModelData.inFlight.mediaInfoVo == null
        || viewModelData.inFlight.mediaInfoVo.categoryInfoMap == null) {
      return null;
    }
    final InFlightCategoryInfoVo subCategoryInfo =
        viewModelData.inFlight.mediaInfoVo.categoryInfoMap.get(mediaInfoVo.categoryId);
    final InFlightCategoryInfoVo parentCategory =
        subCategoryInfo == null
            ? null
            : viewModelData.inFlight.mediaInfoVo.categoryInfoMap.get(
                subCategoryInfo.parentId);
    return parentCategory == null ? null : parentCategory.title;
  }

  ////// details //////

  private RecyclerInFlightContentsMediaListViewObject.Category<InFlightAudioMediaInfoVo>
  createMediaListViewObject(
      InFlightAudioMediaInfoVo[] source,
      Set<String> favoriteUris,
      RecyclerInFlightContentsMediaListViewObject.CategoryType type,
      int maxCount) {
    // A null array gives no row. An empty array also ends up null through the items.isEmpty check.
    if (source == null) {
      return null;
    }
    ArrayList<InFlightContentsThumbnailInfoViewObject<InFlightAudioMediaInfoVo>> items =
        new ArrayList<>();
    boolean existHiddenItems = false;
    for (InFlightAudioMediaInfoVo mediaInfo : source) {
      // 最大件数を超えたら生成を中止する.
      if (maxCount > 0 && items.size() > maxCount) {
        Logger.d("[IFE] 表示の最大件数を超えているためViewObjectの生成スキップ.");
        break;
      }
      // 画像のURLチェックはしない。
      boolean isFavorite = (favoriteUris != null && favoriteUris.contains(mediaInfo.mediaUri));
      // Pickup rows use the larger placeholder and pickupImageUrl. All other types use the small
      // placeholder and jacketImageUrl. The progress argument is always 0 here.
      items.add(
          InFlightContentsThumbnailInfoViewObject.create(
              mediaInfo.mediaUri,
              (type == RecyclerInFlightContentsMediaListViewObject.CategoryType.PICKUP)
                  ? R.drawable.noimage_240x240
                  : R.drawable.noimage_80x80,
              (type == RecyclerInFlightContentsMediaListViewObject.CategoryType.PICKUP)
                  ? mediaInfo.pickupImageUrl
                  : mediaInfo.jacketImageUrl,
              isFavorite,
              mediaInfo.title,
              mediaInfo.artist,
              false, // オーディオ一覧画面ではnewバッジは不要
              0,
              mediaInfo));
    }
    if (items.isEmpty()) {
      return null;
    }

    // True only when the extra item was collected. With exactly 10 sources and maxCount 10 this
    // stays false, so no "more" indicator is shown.
    if (maxCount > 0 && items.size() > maxCount) {
      existHiddenItems = true;
    }

    // Trims the extra item. The 11 collected items become 10, with existHiddenItems set to true.
    List<InFlightContentsThumbnailInfoViewObject<InFlightAudioMediaInfoVo>> resultList =
        truncateViewObjectList(items, existHiddenItems, maxCount);

    // The row id comes from the CategoryType itself, so the pickup and recommend rows have fixed
    // ids.
    final String categoryId = type.identifier;
    return new RecyclerInFlightContentsMediaListViewObject.Category<>(
        categoryId, type, null, resultList, existHiddenItems);
  }

  /**
   * Same capping scheme as createMediaListViewObject, but built from history records under the
   * fixed id "history". Progress is elapsedTime divided by duration, and it is 0 when duration is
   * not positive, which avoids dividing by zero.
   */
  private RecyclerInFlightContentsMediaListViewObject.Category<InFlightAudioMediaInfoVo>
  createHistoryListViewObject(
      MediaHistoryVo[] source, Set<String> favoriteUris, int maxCount) {
    if (source == null) {
      return null;
    }
    ArrayList<InFlightContentsThumbnailInfoViewObject<InFlightAudioMediaInfoVo>> items =
        new ArrayList<>();
    boolean existHiddenItems = false;
    for (MediaHistoryVo history : source) {
      // 最大件数を超えたら生成を中止する.
      if (maxCount > 0 && items.size() > maxCount) {
        Logger.d("[IFE] 表示の最大件数を超えているためViewObjectの生成スキップ.");
        break;
      }
      // 画像のURLチェックはしない。
      boolean isFavorite = (favoriteUris != null && favoriteUris.contains(history.mediaUri));
      items.add(
          InFlightContentsThumbnailInfoViewObject.create(
              history.mediaUri,
              R.drawable.noimage_80x80,
              history.imageUrl,
              isFavorite,
              history.title,
              history.subtext,
              false, // オーディオ一覧画面ではnewバッジは不要
              (history.duration > 0) ? (history.elapsedTime / history.duration) : 0,
              InFlightAudioMediaInfoVo.create(history)));
    }
    if (items.isEmpty()) {
      return null;
    }

    if (maxCount > 0 && items.size() > maxCount) {
      existHiddenItems = true;
    }

    List<InFlightContentsThumbnailInfoViewObject<InFlightAudioMediaInfoVo>> resultList =
        truncateViewObjectList(items, existHiddenItems, maxCount);
    return new RecyclerInFlightContentsMediaListViewObject.Category<>(
        "history",
        RecyclerInFlightContentsMediaListViewObject.CategoryType.HISTORY,
        null,
        resultList,
        existHiddenItems);
  }

  /**
   * Walks parent categories, then their sub-category ids, then each sub-category's media URIs, and
   * builds the thumbnail rows. Entries that are missing, null or excluded are skipped at every
   * level and only logged. A parent whose categoryType is ALBUMS yields one row per sub-category.
   * Any other parent merges all its sub-categories into one row under its own id.
   */
  private List<RecyclerInFlightContentsMediaListViewObject.Category<InFlightAudioMediaInfoVo>>
  createEachCategoryInFlight(
      InFlightCategoryInfoVo[] source,
      Map<String, InFlightCategoryInfoVo> categoryInfoMap,
      Map<String, InFlightAudioMediaInfoVo> mediaInfoMap,
      Set<String> favoriteUris,
      int maxCount) {
    // Any null input returns null, not an empty list. Callers treat both as having no category
    // rows.
    if (source == null || categoryInfoMap == null || mediaInfoMap == null) {
      return null;
    }
    //--------------------------------------
    // 親カテゴリーでループ
    //--------------------------------------
    List<RecyclerInFlightContentsMediaListViewObject.Category<InFlightAudioMediaInfoVo>> resultList =
        new ArrayList<>();
    // The order of the source array sets the order of the rows in the result.
    for (InFlightCategoryInfoVo parentCategory : source) {

      // サブカテゴリIDがないものは表示対象から除外
      if (parentCategory.subcategoryIds == null) {
        Logger.d(
            "[IFE] subcategoryIds=nullのため表示しない. categoryId="
                + parentCategory.categoryId
                + ", title="
                + parentCategory.title);
        continue;
      }

      // オーディオ一覧画面では表示対象外としているカテゴリーIDは処理スキップ
      if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SHOW_CONTENTS_LIST.contains(
          parentCategory.categoryId)) {
        Logger.d(
            "[IFE] オーディオ一覧画面　表示除外対象categoryIdのため表示しない. categoryId="
                + parentCategory.categoryId
                + ", title="
                + parentCategory.title);
        continue;
      }

      //--------------------------------------
      // 子カテゴリーでループ
      //--------------------------------------
      ArrayList<InFlightContentsThumbnailInfoViewObject<InFlightAudioMediaInfoVo>>
          subCategoryViewObjects = new ArrayList<>();
      // A sub-category id listed under more than one parent is processed again for each of them,
      // so its media can appear in several rows.
      for (final String subCategoryId : parentCategory.subcategoryIds) {

        // Ids with no entry in categoryInfoMap are skipped and do not stop the other
        // sub-categories.
        InFlightCategoryInfoVo subCategoryInfo = categoryInfoMap.get(subCategoryId);

        if (subCategoryInfo == null) {
          Logger.d(
              "[IFE] categoryId="
                  + subCategoryId
                  + " に該当するカテゴリ情報がないため表示しない. 親categoryId="
                  + parentCategory.categoryId
                  + ", 親title="
                  + parentCategory.title);
          continue;
        }

        // mediaUrisがないものはスキップ
        if (subCategoryInfo.mediaUris == null) {
          // A sub-category without a media list is skipped, not treated as empty.
          Logger.d(
              "[IFE] mediaUris=nullなため表示しない. categoryId="
                  + subCategoryId
                  + " 親categoryId="
                  + parentCategory.categoryId
                  + ", 親title="
                  + parentCategory.title);
          continue;
        }

        // オーディオ一覧画面では表示対象外としているカテゴリーIDは処理スキップ
        if (CategoryIdConstants.EXCLUDE_CATEGORY_ID_SET_SHOW_CONTENTS_LIST.contains(
            subCategoryId)) {
          Logger.d(
              "[IFE] オーディオ一覧画面　表示除外対象categoryIdのため表示しない. subcategoryId="
                  + subCategoryId
                  + ", title="
                  + subCategoryInfo.title);
          continue;
        }
        //--------------------------------------
        // 一覧対象のメディアでループ
        //--------------------------------------
        ArrayList<InFlightContentsThumbnailInfoViewObject<InFlightAudioMediaInfoVo>>
            mediaViewObjects = new ArrayList<>();
        for (final String mediaUri : subCategoryInfo.mediaUris) {
          // The cap is checked before the map lookup, so URIs missing from mediaInfoMap do not
          // count toward the maxCount + 1 collected.
          if (maxCount > 0 && mediaViewObjects.size() > maxCount) {
            Logger.d("[IFE] 表示の最大件数を超えているためViewObjectの生成スキップ.");
            break;
          }
          final InFlightAudioMediaInfoVo mediaInfo = mediaInfoMap.get(mediaUri);
          if (mediaInfo == null) {
            Logger.d(
                "[IFE] mediaUri="
                    + mediaUri
                    + " に該当する親オーディオ情報がないため表示しない. 親categoryId="
                    + subCategoryInfo.categoryId
                    + ", 親title="
                    + subCategoryInfo.title);
            continue;
          }
          boolean isFavorite = (favoriteUris != null && favoriteUris.contains(mediaUri));
          mediaViewObjects.add(
              InFlightContentsThumbnailInfoViewObject.create(
                  mediaUri,
                  R.drawable.noimage_80x80,
                  mediaInfo.jacketImageUrl,
                  isFavorite,
                  mediaInfo.title,
                  mediaInfo.artist,
                  false, // オーディオ一覧画面ではnewバッジは不要
                  0,
                  mediaInfo));
        }
        // Sub-categories whose media all failed lookup add nothing. An album row or a merged item
        // is never empty.
        if (mediaViewObjects.isEmpty()) {
          Logger.d(
              "[IFE] サムネイル0件のため表示しないサブカテゴリ. categoryId="
                  + subCategoryInfo.categoryId
                  + ", title="
                  + subCategoryInfo.title);
          continue;
        }

        // 親カテゴリーが"ALBUMS=アルバム"なら独立した１つのカテゴリーとする。
        if (Objects.equals(parentCategory.categoryType, InFlightCategoryInfoVo.CategoryType.ALBUMS.code)) {

          // For an album, the cap is applied per sub-category. Each album row gets its own
          // hidden-items flag and up to maxCount items.
          boolean existHiddenItems = maxCount > 0 && mediaViewObjects.size() > maxCount;
          List<InFlightContentsThumbnailInfoViewObject<InFlightAudioMediaInfoVo>> subResultList =
              truncateViewObjectList(mediaViewObjects, existHiddenItems, maxCount);

          //--------------------------------------
          // サブカテゴリごとの処理の最後
          //--------------------------------------
          resultList.add(
              new RecyclerInFlightContentsMediaListViewObject.Category<>(
                  subCategoryId,
                  RecyclerInFlightContentsMediaListViewObject.CategoryType.CATEGORIES,
                  subCategoryInfo,
                  subResultList,
                  existHiddenItems));

        } else {

          // 子カテゴリーごとにカテゴリー定義を作らずに、親カテゴリーの1つの定義にして返す.
          subCategoryViewObjects.addAll(mediaViewObjects);
        }
      }

      //--------------------------------------
      // subCategoryIdのループの最後
      //--------------------------------------
      if (!subCategoryViewObjects.isEmpty()) {

        // In merged rows, each sub-category contributed up to maxCount + 1 items, so the total can
        // be much larger. For example, three sub-categories of 11 items give 33 items, trimmed
        // here to 10 with the flag set.
        boolean existHiddenItems =
            maxCount > 0 && subCategoryViewObjects.size() > maxCount;
        List<InFlightContentsThumbnailInfoViewObject<InFlightAudioMediaInfoVo>> subResultList =
            truncateViewObjectList(subCategoryViewObjects, existHiddenItems, maxCount);

        //--------------------------------------
        // 親categoryIdの1つの定義にして返す
        //--------------------------------------
        resultList.add(
            new RecyclerInFlightContentsMediaListViewObject.Category<>(
                parentCategory.categoryId,
                RecyclerInFlightContentsMediaListViewObject.CategoryType.CATEGORIES,
                parentCategory,
                subResultList,
                existHiddenItems));

      } else {
        // A parent that produced only album rows, or nothing at all, also comes here. The album
        // rows it produced are still in resultList.
        Logger.d(
            "[IFE] サムネイル0件のため表示しない親カテゴリ. categoryId="
                + parentCategory.categoryId
                + ", title="
                + parentCategory.title);
      }
    }
    // Can be an empty list when every category was skipped. recyclerContentsLiveData then counts
    // it as no content.
    return resultList;
  }

  /**
   * 子リストの数を制限する.
   *
   * @param existHiddenItems 制限を超えてたらtrue
   * @param maxCount 最大件数
   */
  private List<InFlightContentsThumbnailInfoViewObject<InFlightAudioMediaInfoVo>>
  truncateViewObjectList(
      ArrayList<InFlightContentsThumbnailInfoViewObject<InFlightAudioMediaInfoVo>> result,
      boolean existHiddenItems,
      int maxCount) {
    // Returns the same ArrayList when nothing is hidden. Otherwise it returns a subList view of
    // its first maxCount items, which is backed by that list. A true flag with maxCount larger
    // than the list size would throw IndexOutOfBoundsException, but the callers set the flag only
    // when size is greater than maxCount.
    if (!existHiddenItems) {
      return result;
    } else {
      List<InFlightContentsThumbnailInfoViewObject<InFlightAudioMediaInfoVo>>
          subResultList = result.subList(0, maxCount);
      return subResultList;
    }
  }

  /**
   * お気に入り追加後の更新完了イベントを処理済みにする.
   */
  public void onFavoriteAddInFlightButtonClickDone() {
    // Resets the favourite-refresh event to null after the Fragment has handled it, so it is not
    // delivered twice.
    mEndChildRefreshForFavoriteLiveData.setValue(null);
  }

  /**
   * キャンセル処理を行う.
   */
  public void onFavoriteAddCancel() {
    // Removes every temporary favourite entry in the repository, not just those added from this
    // screen.
    Logger.d();
    // 全仮データ削除
    MainRepository.getInstance().cleanupInFlightTempFavorites();
  }

  /**
   * お気に入り追加に伴う更新が完了したことを通知するライブデータ.
   */
  private final MutableLiveData<InFlightAudioMediaInfoVo>
      mEndChildRefreshForFavoriteLiveData = new MutableLiveData<>();

  /**
   * お気に入り追加に伴う更新完了イベントのライブデータ
   */
  public MutableLiveData<InFlightAudioMediaInfoVo> getEndChildRefreshForFavoriteLiveData() {
    // Exposed as MutableLiveData, so callers could also write to it. It carries the audio item
    // whose child refresh has finished.
    return mEndChildRefreshForFavoriteLiveData;
  }

  /**
   * インフライトのお気に入り追加ボタンを押した処理を行う。
   *
   * @param audioMediaInfoVo 追加対象のオーディオ
   * @param isSelectedLangJp 日本語選択中か
   */
  public void onFavoriteAddInFlightButtonClick(
    InFlightAudioMediaInfoVo audioMediaInfoVo, boolean isSelectedLangJp) {

    // Needs the current snapshot for the availability flag and the browsing month. Nothing happens
    // before data arrives.
    ViewModelData parentViewModelData = liveData.getValue();
    if (parentViewModelData == null) {
      return;
    }
    // When beginAsyncUiBlockingAction returns true, the click is dropped and no work is submitted.
    if (beginAsyncUiBlockingAction()) {
      return;
    }
    ThreadPools.forThinTask()
      .submit(
        new Runnable() {
          @Override
          public void run() {
            try {
              // The temporary favourite is stored before the child refresh, so it is already
              // present when that refresh runs.
              InFlightPersistence.getInstance()
                .putTempFavorite(audioMediaInfoVo.mediaUri, true);

              // インフライト通信：更新処理
              MainRepository.getInstance()
                .executeInFlightChildRefresh(
                  audioMediaInfoVo.mediaUri,
                  MediaInfoVo.MediaTypeEnum.AUDIO,
                  !parentViewModelData.inFlight.serverAvailability.isAvailable,
                  isSelectedLangJp,
                  parentViewModelData.inFlight.inputInfoVo.targetBrowsingYyyymm);

              // 親の更新処理
              mEndChildRefreshForFavoriteLiveData.postValue(audioMediaInfoVo);

            } catch (Exception ex) {
              // Exceptions are logged and swallowed. The caller gets no message and no completion
              // event.
              Logger.w(ex);
            } finally {
              // Always ends the UI block, even after a failure, pairing every successful begin
              // with one end.
              endAsyncUiBlockingAction();
            }
          }
        });
  }

  /**
   * カテゴリーのメディアを一覧表示するための検索条件を作成する。
   * @param category 一覧表示する対象のカテゴリー
   * @return 検索条件
   */
  public InFlightSearchCondition makeSearchCondition(RecyclerInFlightContentsMediaListViewObject.Category<InFlightAudioMediaInfoVo> category) {
    // RECOMMEND and HISTORY map to fixed conditions from
    // InFlightSearchConditionByMovieNewContents. Every other type, including PICKUP and
    // CATEGORIES, goes through the category-info path.
    switch (category.type) {
      case RECOMMEND:
        return InFlightSearchConditionByMovieNewContents.createForRecommend(false, true, false);
      case HISTORY:
        // 途中再生で一覧表示とする。
        return InFlightSearchConditionByMovieNewContents.createForMiddlePlaying(false, true, false);
      default:
      {
        // Pickup rows are built with null categoryInfo, so they return null here. Only category
        // rows carry an InFlightCategoryInfoVo for building an editor-based condition.
        if(category.categoryInfo == null) return null;
        return InFlightSearchConditionByEditor.fromCategoryInfo(category.categoryInfo, InFlightSearchConditionByEditor.MediaType.AUDIO);
      }
    }
  }
}
