/*
 * Represents one received notification. A factory rejects it unless id and type are set. Most
 * fields are mutable after creation, including the read flag. A comparator orders notifications by
 * receive time, newest first, and NotificationListVo uses it for sorting.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Comparator;

import jp.co.norvolin.dom.utils.Util;

public class NotificationVo {

	/**
	 * 種別。
	 */
	@Nullable
	public final String type;

	/**
	 * タイトル。
	 */
	@Nullable
	public final String title;

	/**
	 * お知らせを開くURL。
	 */
	@Nullable
	public final String url;

	/**
	 * 受付日時。
	 */
	public final long receiveDateUtc;

	/**
	 * 既読フラグ。
	 */
	public boolean isRead;

	/**
	 * PNR番号。
	 */
	@Nullable
	public String pnrReference;

	/**
	 * 変更出発空港。
	 */
	@Nullable
	public String chgDepApoCd;

	/**
	 * 変更到着空港。
	 */
	@Nullable
	public String chgArrApoCd;

	/**
	 * 変更日付。
	 */
	@Nullable
	public String chgFltDate;

	/**
	 * 変更航空会社
	 */
	@Nullable
	public String chgCarrCd;

	/**
	 * 変更便名。
	 */
	@Nullable
	public String chgFltNbr;

	/**
	 * 変更国際線区分。
	 */
	@Nullable
	public String fltDomIntFlg;


	/**
	 * (変更後予約)国際線区分。
	 */
	@Nullable
	public String pnrDomIntFlg;

	/**
	 * 搭乗者名。
	 */
	@Nullable
	public String passengerName;

	/**
	 * お知らせID。
	 */
	@Nullable
	public String id;

	private NotificationVo(@Nullable String type, @Nullable String title, @Nullable String url,
						   long receiveDateUtc, boolean isRead,
						   @Nullable String pnrReference, @Nullable String chgDepApoCd, @Nullable String chgArrApoCd,
						   @Nullable String chgFltDate, @Nullable String chgCarrCd,
						   @Nullable String chgFltNbr, @Nullable String fltDomIntFlg,
						   @Nullable String pnrDomIntFlg, @Nullable String passengerName, @Nullable String id) {
		this.type = type;
		this.title = title;
		this.url = url;
		this.receiveDateUtc = receiveDateUtc;
		this.isRead = isRead;

		this.pnrReference = pnrReference;
		this.chgDepApoCd = chgDepApoCd;
		this.chgArrApoCd = chgArrApoCd;
		this.chgFltDate = chgFltDate;
		this.chgCarrCd = chgCarrCd;
		this.chgFltNbr = chgFltNbr;
		this.fltDomIntFlg = fltDomIntFlg;
		this.pnrDomIntFlg = pnrDomIntFlg;
		this.passengerName = passengerName;
		this.id = id;
	}

	@Nullable
	public static NotificationVo createOrNull(@Nullable String type, @Nullable String title, @Nullable String url,
											  long receiveDateUtc, boolean isRead,
											  @Nullable String pnrReference, @Nullable String chgDepApoCd, @Nullable String chgArrApoCd,
											  @Nullable String chgFltDate, @Nullable String chgCarrCd,
											  @Nullable String chgFltNbr, @Nullable String fltDomIntFlg,
											  @Nullable String pnrDomIntFlg, @Nullable String passengerName, @Nullable String id) {
		// Only id and type are required. Title, URL and the change-detail fields may be absent for
		// some notification types, so a null in them still produces an object.
		if (Util.isAnyNull(id, type)) { // ない場合、セットされない値もあるのでtitleとかurl排除
			return null;
		}
		return new NotificationVo (type, title, url, receiveDateUtc, isRead,
				pnrReference, chgDepApoCd, chgArrApoCd,	chgFltDate, chgCarrCd,
				chgFltNbr, fltDomIntFlg, pnrDomIntFlg, passengerName, id);
	}

	/**
	 * 受付日時の新しい順に並べるComparator。
	 */
	public static final Comparator<NotificationVo> JAL_NOTIFICATION_VO_COMPARATOR = new Comparator<NotificationVo>() {
		@Override
		public int compare(NotificationVo vo1, NotificationVo vo2) {
			// The arguments are reversed to get a descending order. With vo1 at 100 and vo2 at
			// 200, the result is positive, so vo2, the newer one, sorts first.
			return Long.compare(vo2.receiveDateUtc, vo1.receiveDateUtc);
		}
	};
}
