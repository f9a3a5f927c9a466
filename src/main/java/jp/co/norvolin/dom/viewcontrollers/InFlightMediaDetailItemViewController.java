/*
 * Binds one in-flight media item (a movie, a video or an audio title) to a detail layout. setup
 * inflates the layout if it is given a ViewStub, the constructor looks up the child views and
 * wires the click handlers, and set(...) copies the item's fields into the views. The three info
 * fields are the shared state: set(...) fills them, and every click handler reads them at click
 * time to choose which Listener callback to fire. refreshViews runs after construction and at the
 * end of each set(...) to pick the visible play button and the favorite wording. moreShowRefresh
 * toggles the synopsis between four clamped lines and its measured full height.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.drawables.ResizeAnimation;
import jp.co.norvolin.dom.viewobjects.InFlightContentsMediaDetailViewObject;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;

public class InFlightMediaDetailItemViewController {

    /**
     * Last object passed to set(...); refreshViews reads its isAllFavorite flag, and it stays null
     * until set is called.
     */
    private InFlightContentsMediaDetailViewObject viewObject;
    private final View mView;
    private final ImageView mImages;
    /**
     * Line count of the synopsis at its first layout for the current item; it stays 0 until the layout listener in
     * set(...) has measured the text, and serves as the once-only guard for that measurement.
     */
    private int mLines;
    /**
     * Full, unclamped height of the synopsis from that first layout; moreShowRefresh grows the
     * view toward it.
     */
    private int maxHeight;
    /**
     * Height difference applied when expanding, kept so that collapsing shrinks by exactly the
     * same amount.
     */
    private int resizeHeight;
    /** Layout listener added by the latest set(...) call. */
    private ViewTreeObserver.OnGlobalLayoutListener mSynopsisLayoutListener;
    private final TextView mTextCopyRight;
    private final TextView mTextTitle;
    private final TextView mTextArtist;
    private final TextView mTextMin;
    private final TextView mTextSynopsis;
    /** 本編再生ボタン */
    private MediaDetailPlayMonitorViewController mPlayMonitor;
    /** 映像再生ボタン */
    private MediaDetailPlayMonitorViewController mPlayMonitorVideo;
    private final InFlightMediaDetailFavoriteIconViewController favoriteIcon;
    /** more showボタン */
    private final MediaDetailMoreShowViewController mTextMoreShow;
    /** new文字の画像 */
    private final ImageView mNewIcon;
    /** FavorListアイコン */
    private final ImageView mFavoriteListIcon;
    /** お気に入り追加テキスト */
    private final TextView mFavorite;
    /** お気に入りリストテキスト */
    private final TextView mFavoriteList;

    private final Listener mListener;
    /**
     * Copied from the view object in set(...); it is false until then, which keeps both play
     * buttons hidden in refreshViews.
     */
    private boolean mPaired;

    /** 映画情報VO */
    private InFlightMovieMediaInfoVo mMovieMediaInfoVo;
    /** オーディオ情報VO */
    private InFlightAudioMediaInfoVo mAudioMediaInfoVo;
    /** 映像情報VO */
    private InFlightVideoMediaInfoVo mVideoMediaInfoVo;

    /**
     * Callbacks to the hosting screen; each one receives the info objects as they stand at the
     * moment of the click.
     */
    public interface Listener {

        void onFavoriteClickInFlight(InFlightMovieMediaInfoVo movieMedia); //映画・TVお気に入り登録

        //Audioお気に入り登録
        void onFavoriteClickInFlight(InFlightVideoMediaInfoVo videoMedia, InFlightAudioMediaInfoVo audioMedia);

        void onFavoriteListClick(CallScreenType screenType); //お気に入りリスト起動ボタン

        void onMoreShowClick(); //もっとませ時

        void onPlayMonitor(InFlightMovieMediaInfoVo infoVo, InFlightAudioMediaInfoVo audioInfoVo, InFlightVideoMediaInfoVo videoInfoVo);   //再生ボタン

        void onPlayVideoMonitor(InFlightVideoMediaInfoVo infoVo); //映像再生ボタン

    }

    public enum CallScreenType {
        MOVIE,
        AUDIO,
        TV
    }

    /**
     * Inflates the shared detail layout in place of the stub and gives the inflated root the
     * stub's own ID, so later lookups by that ID still find the view.
     */
    private static View inflateViewStub(ViewStub view) {
        view.setLayoutResource(R.layout.include_inflight_contents_media_detail_item);
        view.setInflatedId(view.getId());
        return view.inflate();
    }


    /**
     * ViewStubの場合はインフレートしてからコントローラを生成します
     */
    public static InFlightMediaDetailItemViewController setup(View view, int mode,
                                                              Listener listener) {
        if (view instanceof ViewStub) {
            view = inflateViewStub((ViewStub) view);
        }

        return new InFlightMediaDetailItemViewController(view,mode, listener);
    }

    /**
     * ViewStubの場合はインフレートしてからコントローラを生成します
     */
    public static InFlightMediaDetailItemViewController setup(View view,
                                                              Listener listener) {
        if (view instanceof ViewStub) {
            view = inflateViewStub((ViewStub) view);
        }

        // Same as the overload above with mode 0, which leaves the favorite list icon at its
        // layout visibility.
        return new InFlightMediaDetailItemViewController(view,0, listener);
    }

    private InFlightMediaDetailItemViewController(View view, int mode,
                                                  Listener listener) {
        mView = view;
        mImages = (ImageView) mView.findViewById(R.id.content_pickup_image);
        mTextCopyRight = (TextView) mView.findViewById(R.id.detail_copyright);
        mTextTitle = (TextView) mView.findViewById(R.id.detail_title);
        mTextArtist = (TextView) mView.findViewById(R.id.detail_artist);
        mTextMin = (TextView) mView.findViewById(R.id.detail_min);
        mTextSynopsis = (TextView) mView.findViewById(R.id.detail_synopsis);
        // Artist text applies only to audio items, so it starts hidden and set(...) shows it for
        // audio.
        mTextArtist.setVisibility(View.GONE);

        // The handlers read mListener when clicked, not now; it is assigned near the end of the
        // constructor, before any click can be delivered.
        View.OnClickListener moreShowListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMoreShowClick();
            }
        };
        // This handler and the video one use the constructor's listener argument directly; the
        // other handlers go through mListener, which holds the same object.
        View.OnClickListener playMonitorListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                listener.onPlayMonitor(mMovieMediaInfoVo,mAudioMediaInfoVo,mVideoMediaInfoVo);
            }
        };
        mPlayMonitor = MediaDetailPlayMonitorViewController.setup(
                mView.findViewById(R.id.icon_play_monitor_button),
                MediaDetailPlayMonitorViewController.Type.DEFAULT,
                playMonitorListener);

        View.OnClickListener playVideoMonitorListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                listener.onPlayVideoMonitor(mVideoMediaInfoVo);
            }
        };
        mPlayMonitorVideo = MediaDetailPlayMonitorViewController.setup(
                mView.findViewById(R.id.icon_play_monitor_tv_button),
                MediaDetailPlayMonitorViewController.Type.DEFAULT,
                playVideoMonitorListener);

        mTextMoreShow = MediaDetailMoreShowViewController.setup(
                mView.findViewById(R.id.include_moreshow_item),
                MediaDetailMoreShowViewController.Type.MORE_SHOW,
                moreShowListener);
        // More show stays hidden until the layout listener in set(...) finds the synopsis
        // ellipsized.
        mTextMoreShow.setVisibility(View.GONE);

        View.OnClickListener favoriteListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Only the first non-null info object is reported, checked in the order movie,
                // audio, video; with none set, the click does nothing.
                if( mMovieMediaInfoVo != null ){
                    mListener.onFavoriteClickInFlight(mMovieMediaInfoVo);
                }else if( mAudioMediaInfoVo != null ){
                    mListener.onFavoriteClickInFlight(null,mAudioMediaInfoVo);
                }else if( mVideoMediaInfoVo != null ){
                    mListener.onFavoriteClickInFlight(mVideoMediaInfoVo,null);
                }
            }
        };
        favoriteIcon = InFlightMediaDetailFavoriteIconViewController.setup(
                    view.findViewById(R.id.icon_favorite_movie_detail),
                    InFlightMediaDetailFavoriteIconViewController.Type.FAVORITE,
                    favoriteListener);

        mNewIcon = (ImageView) mView.findViewById(R.id.icon_new);
        mNewIcon.setVisibility(View.GONE);

        mFavoriteListIcon = (ImageView) mView.findViewById(R.id.icon_favorite_list);
        // Any non-zero mode shows the favorite list icon; with mode 0 its visibility is left as
        // the layout defines it.
        if( mode != 0){
            mFavoriteListIcon.setVisibility(View.VISIBLE);
        }
        mFavoriteListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallScreenType type;
                // Falls back to TV whenever neither a movie nor an audio item is set, including
                // before set(...) has run.
                if(mMovieMediaInfoVo != null){
                    type = CallScreenType.MOVIE;
                }
                else if(mAudioMediaInfoVo != null){
                    type = CallScreenType.AUDIO;
                }
                else{
                    type = CallScreenType.TV;
                }
                mListener.onFavoriteListClick(type);
            }
        });

        mFavorite = (TextView) mView.findViewById(R.id.icon_favorite_text);
        mFavoriteList = (TextView) mView.findViewById(R.id.icon_favorite_list_text);

        mListener = listener;
        // Zero marks the synopsis as not yet measured.
        mLines = 0;
        // All info objects are still null and mPaired is false here, so this hides both play
        // buttons and shows the add-favorite state.
        refreshViews();
    }

    /**
     * Glideを使って画像をセットします
     *
     * @param image
     */
    private void setIconImage(ImageView image,
                              String imgUrl) {
        //映画
        if( mMovieMediaInfoVo != null ){
            // The placeholder shape follows the item kind, checked in the order movie, video,
            // audio, the same order set(...) uses.
            Glide.with(mView)
                    .load(imgUrl)
                    .placeholder(R.drawable.noimage_120x180)
                    .into(image);
        }

        //映像
        else if( mVideoMediaInfoVo != null ){
            Glide.with(mView)
                    .load(imgUrl)
                    .placeholder(R.drawable.noimage_320x180)
                    .into(image);
        }

        //オーディオ
        else if( mAudioMediaInfoVo != null ){
            Glide.with(mView)
                    .load(imgUrl)
                    .placeholder(R.drawable.noimage_240x240)
                    .into(image);
        }

        else {
            // With no item set, any image or pending load on the view is cleared.
            Glide.with(mView).clear(image);
        }
    }

    /**
     * Reads every field from the view object, treating a null object as no item, not paired and
     * not playing, then stores the info objects for the click handlers before filling the views.
     */
    public void set(final InFlightContentsMediaDetailViewObject mediaViewObject, Resources res) {

        this.viewObject = mediaViewObject;

        InFlightMovieMediaInfoVo movieMediaInfoVo =
                mediaViewObject != null ? mediaViewObject.movieMediaInfoVo : null;

        InFlightVideoMediaInfoVo videoMediaInfoVo = mediaViewObject != null ?
                mediaViewObject.videoMediaInfoVo : null;

        InFlightAudioMediaInfoVo audioMediaInfoVo =
                mediaViewObject != null ? mediaViewObject.audioMediaInfoVo : null;

        InFlightChildMediaInfoVo[] childMediaInfoVos =
                mediaViewObject != null ? mediaViewObject.childMediaInfoVos : null;

        String currentUri =
                mediaViewObject != null ? mediaViewObject.currentPlayingMediaUri : null;
        boolean isPlaying =
                mediaViewObject != null ? mediaViewObject.isPlaying : false;
        boolean isPaired
                = mediaViewObject != null ? mediaViewObject.isPaired : false;

        final String oldSynopsis = mTextSynopsis.getText().toString();
        this.mMovieMediaInfoVo = movieMediaInfoVo;
        this.mVideoMediaInfoVo = videoMediaInfoVo;
        this.mAudioMediaInfoVo = audioMediaInfoVo;
        this.mPaired = isPaired;

        // At most one branch fills the views: movie first, then video, then audio. If all three
        // are null, the texts and image keep what they showed before.
        if( movieMediaInfoVo != null ){
            setIconImage(mImages, mMovieMediaInfoVo.posterImageUrl);
            mTextCopyRight.setText(mMovieMediaInfoVo.copyRight);
            mTextTitle.setText(mMovieMediaInfoVo.title);
            mTextMin.setText(convertDisplayMinute(mMovieMediaInfoVo.duration));
            mTextSynopsis.setText(mMovieMediaInfoVo.description);
            mTextMin.setVisibility(View.VISIBLE);
            mTextArtist.setVisibility(View.GONE);
            mTextSynopsis.setVisibility(View.VISIBLE);
            // setTypeAndSelected picks the icon kind and its playing state; whether the button
            // shows at all is decided afterwards by refreshViews.
            mPlayMonitor.setTypeAndSelected(MediaDetailPlayMonitorViewController.Type.PLAY_MOVIE,isPlaying);
            mPlayMonitorVideo.setVisibility(View.GONE);
        }else if( videoMediaInfoVo != null ){
            setIconImage(mImages, mVideoMediaInfoVo.posterImageUrl);
            mTextCopyRight.setText(mVideoMediaInfoVo.copyRight);
            mTextTitle.setText(mVideoMediaInfoVo.title);
            mTextMin.setText(convertDisplayMinute(mVideoMediaInfoVo.duration));
            mTextSynopsis.setText(mVideoMediaInfoVo.description);
            mTextArtist.setVisibility(View.GONE);
            mTextSynopsis.setVisibility(View.VISIBLE);
            // Video items fill the minute text but keep it hidden.
            mTextMin.setVisibility(View.GONE);
            mPlayMonitorVideo.setTypeAndSelected(MediaDetailPlayMonitorViewController.Type.PLAY_VIDEO,isPlaying);
            mPlayMonitor.setVisibility(View.GONE);
        }else if( audioMediaInfoVo != null ){
            setIconImage(mImages, mAudioMediaInfoVo.jacketImageUrl);
            mTextCopyRight.setText(mAudioMediaInfoVo.copyRight);
            mTextTitle.setText(mAudioMediaInfoVo.title);
            mTextMin.setVisibility(View.GONE);
            mTextArtist.setVisibility(View.VISIBLE);
            mTextArtist.setText(mAudioMediaInfoVo.artist);
            // Audio items have no synopsis, so both the synopsis and the more show link are
            // hidden.
            mTextSynopsis.setVisibility(View.GONE);
            mTextMoreShow.setVisibility(View.GONE);
            mPlayMonitor.setTypeAndSelected(MediaDetailPlayMonitorViewController.Type.PLAY_AUDIO,isPlaying);
            mPlayMonitorVideo.setVisibility(View.GONE);
        }

        //newアイコン表示
        if( mMovieMediaInfoVo != null && mMovieMediaInfoVo.newFlag){
            mNewIcon.setVisibility(View.VISIBLE);
        }else if( mVideoMediaInfoVo != null && mVideoMediaInfoVo.newFlag){
            mNewIcon.setVisibility(View.VISIBLE);
        }else if( mAudioMediaInfoVo != null && mAudioMediaInfoVo.newFlag){
            mNewIcon.setVisibility(View.VISIBLE);
        }else{
            mNewIcon.setVisibility(View.GONE);
            mTextMin.setDuplicateParentStateEnabled(false);
        }

        // The texts are reset here; refreshViews below replaces the favorite text with the delete
        // wording when the view object's isAllFavorite flag is set.
        mFavorite.setText(R.string.content_detail_button_add_favorite);
        mFavoriteList.setText(R.string.content_detail_button_favorite_list);

        // Runs on each layout pass of the synopsis. The first pass that has a layout records the
        // full height and line count, then clamps to four lines with an ellipsis; later passes see
        // the clamped layout. Example: a seven-line synopsis sets maxHeight to the seven-line
        // height and mLines to 7; after clamping, line index 3 has an ellipsis count above 0, so
        // more show appears.
        if (mSynopsisLayoutListener != null) {
            mTextSynopsis.getViewTreeObserver().removeOnGlobalLayoutListener(mSynopsisLayoutListener);
        }
        // A new synopsis is measured again; a refresh of the same one keeps its state.
        if (!TextUtils.equals(oldSynopsis, mTextSynopsis.getText())) {
            mLines = 0;
            mTextSynopsis.setMaxLines(200);
            mTextSynopsis.setEllipsize(null);
            mTextMoreShow.setSelected(false);
            mTextMoreShow.setVisibility(View.GONE);
        }
        mSynopsisLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Layout layout = mTextSynopsis.getLayout();
                        // No layout exists before the text has been measured; the next pass tries
                        // again.
                        if (layout == null) {
                            return;
                        }
                        if (mLines == 0) {
                            maxHeight = layout.getHeight();
                            mLines = layout.getLineCount();
                            mTextSynopsis.setEllipsize(TextUtils.TruncateAt.END);
                            mTextSynopsis.setMaxLines(4);
                        }
                        // Index of the last displayed line; the check below skips a layout with no
                        // lines.
                        int mLayoutLines = layout.getLineCount() - 1;

                        if (mLayoutLines >= 0
                                && layout.getEllipsisCount(mLayoutLines) > 0) {
                            mTextMoreShow.setVisibility(View.VISIBLE);
                        }
                    }
                };
        mTextSynopsis.getViewTreeObserver().addOnGlobalLayoutListener(mSynopsisLayoutListener);
        // Applies the new pairing and favorite state now that the fields above have been stored.
        refreshViews();
    }

    /**
     * Toggles the synopsis between four clamped lines and its full height, relying on the
     * maxHeight set by the first layout pass in set(...). Example: maxHeight 700 px and a
     * collapsed height of 400 px give resizeHeight 300; expanding animates by +300 over 300 ms,
     * and collapsing by -300.
     */
    public void moreShowRefresh() {
        // Fewer than five max lines means the view is in its four-line clamped state.
        if (mTextSynopsis.getMaxLines() < 5) {
            resizeHeight = maxHeight - mTextSynopsis.getHeight();
            ResizeAnimation a = new ResizeAnimation(mTextSynopsis, resizeHeight,
                    mTextSynopsis.getHeight());
            a.setDuration(300);
            mTextSynopsis.startAnimation(a);
            // 200 lines acts as the unclamped limit; the ellipsis is removed so the whole text
            // shows.
            mTextSynopsis.setMaxLines(200);
            mTextSynopsis.setEllipsize(null);
            mTextMoreShow.setSelected(true);
        } else {
            // Reuses the delta stored by the last expand, so the view returns to its clamped
            // height.
            ResizeAnimation a = new ResizeAnimation(mTextSynopsis, -resizeHeight,
                    mTextSynopsis.getHeight());
            a.setDuration(300);
            mTextSynopsis.startAnimation(a);
            mTextSynopsis.setEllipsize(TextUtils.TruncateAt.END);
            mTextSynopsis.setMaxLines(4);
            mTextMoreShow.setSelected(false);
        }
    }

    /**
     * 再生ボタンの表示切替
     */
    private void refreshViews(){
        // Movie and audio share the main play button, while video and the no-item case use the
        // video button; either one shows only while paired.
        if( mMovieMediaInfoVo != null || mAudioMediaInfoVo != null ) {
            if( mPaired ){
                mPlayMonitor.setVisibility(View.VISIBLE);
            }else {
                mPlayMonitor.setVisibility(View.GONE);
            }
            mPlayMonitorVideo.setVisibility(View.GONE);
        }else{
            if( mPaired ){
                mPlayMonitorVideo.setVisibility(View.VISIBLE);
            }else {
                mPlayMonitorVideo.setVisibility(View.GONE);
            }
            mPlayMonitor.setVisibility(View.GONE);
        }

        //お気に入りボタンの表示切替
        if(viewObject != null && viewObject.isAllFavorite){
            //お気に入り削除
            mFavorite.setText(R.string.content_detail_button_del_favorite);
            favoriteIcon.setSelected(true);
        }else{
            //お気に入り追加
            mFavorite.setText(R.string.content_detail_button_add_favorite);
            favoriteIcon.setSelected(false);
        }
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    /**
     * Integer division drops the remainder: 5430 gives "90min" and 59 gives "0min".
     */
    private String convertDisplayMinute(long sec) {
        String duration =  ((sec / 60)) + "min";
        return duration;
    }

}
