/*
 * Wraps one JalInformationInfoListVo in a public final field that only the private constructor
 * sets.
 */
package jp.co.norvolin.dom.masters;

import jp.co.norvolin.dom.viewobjects.JalInformationInfoListVo;

public class MasterJalNotice {

    // JP 国内系その他
    public final JalInformationInfoListVo jpJalInformationInfoVoProvider;

    private MasterJalNotice(final JalInformationInfoListVo jpJalInformationInfoVoProvider) {
        this.jpJalInformationInfoVoProvider = jpJalInformationInfoVoProvider;
    }

}
