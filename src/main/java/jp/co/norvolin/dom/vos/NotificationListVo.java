/*
 * Wraps the notification array, sorted newest first at creation, and answers whether any
 * notification is unread.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.NonNull;

import java.util.Arrays;

import jp.co.norvolin.dom.utils.Logger;

public class NotificationListVo {

	/**
	 * 通知を格納。順序は受付日時の新しい順。
	 */
	@NonNull
	private final NotificationVo[] notificationVos;

	private NotificationListVo(@NonNull NotificationVo[] notificationVos) {
		this.notificationVos = notificationVos;
	}

	public static NotificationListVo create(@NonNull NotificationVo[] notificationVos) {
		// ソートしておく
		Arrays.sort(notificationVos, NotificationVo.JAL_NOTIFICATION_VO_COMPARATOR);
		return new NotificationListVo(notificationVos);
	}

	@NonNull
	public NotificationVo[] getAvailable() {
		// Returns the held array itself, so isRead changes made through it are seen by
		// isUnReadExists.
		return notificationVos;
	}

	public boolean isUnReadExists() {
		// Stops at the first unread entry. An empty array reports no unread notifications.
		for (NotificationVo vo : notificationVos) {
			if (!vo.isRead) {
				Logger.d("未読対象が存在。");
				return true;
			}
		}
		Logger.d("未読対象が存在しない。");
		return false;
	}
}
