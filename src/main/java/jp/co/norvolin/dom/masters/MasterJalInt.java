/*
 * Holds six public final references to ClassInt data: two string-keyed ClassInt maps, a two-level
 * map, two ClassInt arrays and a map from string to ClassInt arrays.
 */
package jp.co.norvolin.dom.masters;

import java.util.Map;

import jp.co.norvolin.dom.utils.ClassInt;

public class MasterJalInt {

    // JP 国際系クラス
    public final Map<String, ClassInt> jpIntClass_default_classCode_class_map;
    /**
     * Has the same type as the field above and is the adjacent constructor parameter, so swapped
     * arguments compile unnoticed; the two ClassInt arrays below are paired the same way.
     */
    public final Map<String, ClassInt> jpIntClass_awardTicket_classCode_class_map;
    //   ・クラスコードのマップ
    public final Map<String, Map<String, ClassInt>> jpIntClass_classCategoryCode_classCodeClassMap_map;
    //   ・選択項目
    public final ClassInt[] jpIntClass_selection_default_classes;
    public final ClassInt[] jpIntClass_selection_awardTicket_classes;
    public final Map<String, ClassInt[]> jpIntClass_selection_classCategoryCode_classes_map;


    private MasterJalInt(
            final Map<String, ClassInt> jpIntClass_default_classCode_class_map,
            final Map<String, ClassInt> jpIntClass_awardTicket_classCode_class_map,
            final Map<String, Map<String, ClassInt>> jpIntClass_classCategoryCode_classCodeClassMap_map,
            final ClassInt[] jpIntClass_selection_default_classes,
            final ClassInt[] jpIntClass_selection_awardTicket_classes,
            final Map<String, ClassInt[]> jpIntClass_selection_classCategoryCode_classes_map
    ) {
        this.jpIntClass_default_classCode_class_map = jpIntClass_default_classCode_class_map;
        this.jpIntClass_awardTicket_classCode_class_map = jpIntClass_awardTicket_classCode_class_map;
        this.jpIntClass_classCategoryCode_classCodeClassMap_map = jpIntClass_classCategoryCode_classCodeClassMap_map;
        this.jpIntClass_selection_default_classes = jpIntClass_selection_default_classes;
        this.jpIntClass_selection_awardTicket_classes = jpIntClass_selection_awardTicket_classes;
        this.jpIntClass_selection_classCategoryCode_classes_map = jpIntClass_selection_classCategoryCode_classes_map;
    }

}
