/*
 * Gson-mapped master file entity that pairs an identifier with a string-to-string map of override
 * display texts. trimOrException validates the identifier and returns a new instance whose map has
 * gone through Util.trimMap, while the identifier is kept as is.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Util;

public class MasterfileJsonLoginTextEntity extends MasterfileJsonEntity<MasterfileJsonLoginTextEntity>{
    @SerializedName("identifier")
    public final String identifier;
    @SerializedName("overrideDisplayTexts")
    public final Map<String, String> overrideDisplayTexts;

    //private constructor to use from GSON.
    private MasterfileJsonLoginTextEntity(){
        this(null, null);
    }
    /**
     * The no-arg constructor delegates here with nulls, so every instance, including the one Gson
     * creates, carries MasterFileEnum.LOGIN_TEXT.
     */
    private MasterfileJsonLoginTextEntity(String identifer, Map<String, String> overrideDisplayTexts) {
        super(MasterFileEnum.LOGIN_TEXT);
        this.identifier = identifer;
        this.overrideDisplayTexts = overrideDisplayTexts;
    }
    @Override
    public MasterfileJsonLoginTextEntity trimOrException() throws Exception {
        checkIdentifer(identifier);


        return new MasterfileJsonLoginTextEntity(
                identifier,
                Util.trimMap(overrideDisplayTexts));
    }
}
