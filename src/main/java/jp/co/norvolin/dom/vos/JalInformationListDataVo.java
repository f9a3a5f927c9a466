/*
 * Bundles an information list and an important-information list into one holder with final fields;
 * create only passes the two references through, without checks or copies, so either may be null.
 */
package jp.co.norvolin.dom.vos;

import jp.co.norvolin.dom.viewobjects.JalImportantInformationInfoListVo;
import jp.co.norvolin.dom.viewobjects.JalInformationInfoListVo;

public class JalInformationListDataVo {
    public final JalInformationInfoListVo jalInformationInfoListVo;
    public final JalImportantInformationInfoListVo jalImportantInformationInfoListVo;
    private JalInformationListDataVo(
            final JalInformationInfoListVo jalInformationInfoListVo,
            final JalImportantInformationInfoListVo jalImportantInformationInfoListVo
    ) {
        this.jalInformationInfoListVo = jalInformationInfoListVo;
        this.jalImportantInformationInfoListVo = jalImportantInformationInfoListVo;
    }
    /**
     * Adds no validation, unlike the createOrNull factories in this package.
     */
    public static JalInformationListDataVo create(final JalInformationInfoListVo jalInformationInfoListVo, final JalImportantInformationInfoListVo jalImportantInformationInfoListVo) {
        return new JalInformationListDataVo(jalInformationInfoListVo, jalImportantInformationInfoListVo);
    }
}
