/*
 * Supplies award-ticket class choices for the international class picker from the class array
 * filed under "JAL_AWARD" in the masters map. When a departure class code has been set,
 * createValue splits that array on class code "9FE" and returns one side. With no code set, it
 * returns the whole array.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ClassInt;

import org.apache.commons.lang3.StringUtils;

public class ModalSelectionClassJpIntAwardTicketViewModel extends ModalSelectionCommonViewModel<ClassInt> {

    @Override
    protected SourcesObserver<ClassInt[]> createSelectionListItemsObserver() {
        return new SourcesObserver<ClassInt[]>() {
            @NonNull
            @Override
            public ClassInt[] createValue(@NonNull Sources sources) {
                ClassInt[] classInts1 = sources.masters.jpIntClass_awardTicket_selection_classCategoryCode_classes_map.get("JAL_AWARD");
                // 出発クラスが9FEかどうかでクラスを絞り込む
                if (depClassCode != null) {
                    // Example: classes [9FE, A, B] with departure 9FE give [9FE], and with
                    // departure A give [A, B]. A 9FE departure and any other departure never share
                    // choices.
                    ArrayList<ClassInt> filterClassList1 = new ArrayList<>();
                    ArrayList<ClassInt> filterClassList2 = new ArrayList<>();
                    boolean is9FE = StringUtils.equals("9FE", depClassCode);
                    for (ClassInt ci : classInts1) {
                        if (StringUtils.equals("9FE", ci.classCode)) {
                            filterClassList1.add(ci);
                        } else {
                            filterClassList2.add(ci);
                        }
                    }
                    // A zero-length typed array makes toArray return a new ClassInt[] sized
                    // exactly to the chosen list.
                    classInts1 = new ClassInt[0];
                    classInts1 = is9FE ? filterClassList1.toArray(classInts1) : filterClassList2.toArray(classInts1);
                }
                return classInts1;
            }
        };
    }


    /**
     * Null means no filtering. The value is read each time createValue runs, so only the code held
     * at that moment counts.
     */
    private String depClassCode;

    public void setDepClassCode(String dep) {
        depClassCode = dep;
    }

}
