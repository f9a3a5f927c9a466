/*
 * Mutable holder for one in-flight audio or video item, combining text metadata with image,
 * soundtrack and subtitle lists from the in-flight SDK, plus listing flags and dates. Instances
 * come only from the static create factory, which passes every argument straight to the private
 * constructor. The fields stay public and non-final, so callers may change them afterwards.
 */
package jp.co.norvolin.dom.vos;

import aero.panasonic.inflight.services.common.v2.Soundtrack;
import aero.panasonic.inflight.services.common.v2.Subtitle;
import aero.panasonic.inflight.services.image.v2.ImageInfo;

import androidx.annotation.NonNull;

import java.util.List;

public class AudioVideoInfoInFlight {
    public String categoryId; //カテゴリID
    public String artist; // アーチスト
    public String copyRight; // 著作権情報
    public String description; // 詳細な説明
    public String duration; // 再生時間
    public String genre; // ジャンル
    // アルバムアートワーク画像に関する、画像URLのリスト
    public List<ImageInfo> imageUrl;
    public String mediaUri; // メディアURI
    // 使用可能な音声トラック情報のリスト
    public List<Soundtrack> soundTrack;
    // 使用可能な字幕トラック情報のリスト
    public List<Subtitle> subtitle;
    public String title; // タイトル
    public String director; // 監督
    public String cast; // 出演
    public boolean newFlag; // 新着フラグ
    public boolean pickup; // ピックアップフラグ
    public String periodBrowsingStart; // 掲載開始日
    public String periodBrowsingEnd; // 掲載終了日
    /**
     * A primitive, so unlike the date strings it can never be null; its unit is whatever the
     * caller of create supplies.
     */
    public long lastModified; // 動画更新日時

    /**
     * Assigns each argument as given: the three lists are stored by reference, so later changes to
     * a caller's list show through here, and null is accepted for every reference field.
     */
    private AudioVideoInfoInFlight(String categoryId, String artist, String copyRight,
        String description, String duration, String genre, List<ImageInfo> imageUrl, String mediaUri,
        List<Soundtrack> soundTrack, List<Subtitle> subtitle, String title, String director,
        String cast, boolean newFlag, boolean pickup, String periodBrowsingStart,
        String periodBrowsingEnd, long lastModified) {

        this.categoryId = categoryId;
        this.artist = artist;
        this.copyRight = copyRight;
        this.description = description;
        this.duration = duration;
        this.genre = genre;
        this.imageUrl = imageUrl;
        this.mediaUri = mediaUri;
        this.soundTrack = soundTrack;
        this.subtitle = subtitle;
        this.title = title;
        this.director = director;
        this.cast = cast;
        this.newFlag = newFlag;
        this.pickup = pickup;
        this.periodBrowsingStart = periodBrowsingStart;
        this.periodBrowsingEnd = periodBrowsingEnd;
        this.lastModified = lastModified;
    }


    /**
     * Argument order matches the constructor exactly; because most parameters are Strings,
     * swapping two of them still compiles, so check the order when adding a field.
     */
    public static @NonNull AudioVideoInfoInFlight create(String categoryId, String artist,
        String copyRight, String description, String duration, String genre, List<ImageInfo> imageUrl,
        String mediaUri, List<Soundtrack> soundTrack, List<Subtitle> subtitle, String title,
        String director, String cast, boolean newFlag, boolean pickup, String periodBrowsingStart,
        String periodBrowsingEnd, long lastModified) {
        return new AudioVideoInfoInFlight(categoryId, artist, copyRight, description
            , duration, genre, imageUrl, mediaUri, soundTrack, subtitle, title, director
            , cast, newFlag, pickup, periodBrowsingStart, periodBrowsingEnd, lastModified);
    }

}
