/*
 * Holds important notices grouped first by market code and then by app language, and looks them up
 * for one market and language pair. getAvailables walks both map levels and returns null when a
 * level is missing or the final array is empty. makeTitleList builds on it and turns that null
 * into an empty list of titles.
 */
package jp.co.norvolin.dom.viewobjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.utils.JalImportantInformationInfo;

public class JalImportantInformationInfoListVo {

    /**
     * The outer key is the market code and the inner key is the app language; getAvailables takes
     * language as its first argument but looks up the market first.
     */
    private final Map<String/* marketCode */,
                      Map<String/* appLanguage */,
                      JalImportantInformationInfo[]>> jalImportantInformationInfos;

    private JalImportantInformationInfoListVo(
            final Map<String, Map<String, JalImportantInformationInfo[]>> jalInformationInfos) {
        jalImportantInformationInfos = jalInformationInfos;
    }

    public static JalImportantInformationInfoListVo create(final Map<String,
            Map<String, JalImportantInformationInfo[]>> jalInformationInfos) {
        return new JalImportantInformationInfoListVo(jalInformationInfos);
    }

    /**
     * 表示可能な重要なお知らせ情報を取得する。{@code null}の場合は表示するものがない。
     * @return 表示可能な重要なお知らせ情報
     */
    public JalImportantInformationInfo[] getAvailables(final String appLanguage, final String marketCode) {
        if (jalImportantInformationInfos == null) {
            return null;
        }
        final Map<String, JalImportantInformationInfo[]> map = jalImportantInformationInfos.get(marketCode);
        if (map == null) {
            return null;
        }
        final JalImportantInformationInfo[] targetInfos = map.get(appLanguage);
        if (targetInfos == null) {
            return null;
        }
        // Copying into an ArrayList and back hands the caller a new array that holds the same info
        // objects, so changing that array leaves the stored one alone; unlike
        // JalInformationInfoListVo, no entry is filtered out here.
        final ArrayList<JalImportantInformationInfo> result = new ArrayList<>(Arrays.asList(targetInfos));
        return !result.isEmpty()
                ? result.toArray(new JalImportantInformationInfo[0])
                : null;
    }

    /**
     * お知らせのタイトルリストを取得する。
     * 表示する要素がない場合は空リストを返す(nullは返さない)
     * @return お知らせのタイトルリスト
     */
    public List<String> makeTitleList(final String appLanguage, final String marketCode) {
        final JalImportantInformationInfo[] infos = getAvailables(appLanguage, marketCode);
        if (infos == null) {
            // Collections.emptyList cannot be modified, while the non-empty result is an ArrayList
            // that can, so callers must not rely on adding to what comes back.
            return Collections.emptyList();
        }

        final ArrayList<String> result = new ArrayList<>();
        for (final JalImportantInformationInfo info : infos) {
            result.add(info.title);
        }

        return result;
    }

}
