/*
 * Holds an array of notices and filters it by time: getAvailables keeps each entry whose
 * isAvailable is true at the given moment, and returns null when none remain. containsUnread and
 * makeIdentifierList both call getAvailables first, so they see only currently available notices.
 * containsUnread checks those against the read IDs, and makeIdentifierList collects their
 * identifiers using the system clock.
 */
package jp.co.norvolin.dom.viewobjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.norvolin.dom.utils.JalInformationInfo;

public class JalInformationInfoListVo {

    private final JalInformationInfo[] jalInformationInfos;

    private JalInformationInfoListVo(final JalInformationInfo[] jalInformationInfos) {
        this.jalInformationInfos = jalInformationInfos;
    }

    public static JalInformationInfoListVo create(final JalInformationInfo[] jalInformationInfos) {
        return new JalInformationInfoListVo(jalInformationInfos);
    }

    /**
     * 表示可能なお知らせ情報を取得する。{@code null}の場合は表示するものがない。
     * @param currentTimeMillis 現在時刻
     * @return 表示可能なお知らせ情報
     */
    public JalInformationInfo[] getAvailables(final long currentTimeMillis) {
        // A null source array, an empty one, and one with no available entries all give null, so
        // callers need to test only for null.
        if (jalInformationInfos == null || jalInformationInfos.length == 0) {
            return null;
        }

        final ArrayList<JalInformationInfo> result = new ArrayList<>();
        for (final JalInformationInfo info : jalInformationInfos) {
            if (info.isAvailable(currentTimeMillis)) {
                result.add(info);
            }
        }

        return !result.isEmpty()
                ? result.toArray(new JalInformationInfo[0])
                : null;
    }

    /**
     * すべてのお知らせが既読か否かを取得する。
     * @param currentTimeMillis 現在時刻
     * @param readIds 既読リスト
     * @return {@code true}: 未読のお知らせがある。
     *         {@code false}:未読のお知らせはない。
     */
    public boolean containsUnread(final long currentTimeMillis, final String[] readIds) {
        final JalInformationInfo[] infos = getAvailables(currentTimeMillis);
        if (infos == null) {
            return false;
        }
        for (final JalInformationInfo info : infos) {
            // Stops at the first unread entry; with three available notices where only the second
            // is unread, the third is never checked.
            if (info.isUnread(readIds)) {
                return true;
            }
        }
        return false;
    }

    /**
     * お知らせの識別子リストを取得する。
     * 表示する要素がない場合は空リストを返す(nullは返さない)
     * @return お知らせの識別子リスト
     */
    public List<String> makeIdentifierList() {
        // Reads the system clock itself instead of taking a time, so its list can differ from
        // getAvailables called with some other time.
        final JalInformationInfo[] infos = getAvailables(System.currentTimeMillis());
        if (infos == null) {
            return Collections.emptyList();
        }

        final ArrayList<String> result = new ArrayList<>();
        for (final JalInformationInfo info : infos) {
            result.add(info.identifier);
        }

        return result;
    }

}
