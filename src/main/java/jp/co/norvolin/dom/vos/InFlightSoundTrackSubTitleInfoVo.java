/*
 * Describes one soundtrack or subtitle language by its ISO 639-1 code, ISO 639-3 code and display
 * name. Two static helpers reduce a list of these to a set of ISO 639-3 codes or to a delimited
 * string of names. Both return null for a null list and skip entries whose relevant field is null.
 */
package jp.co.norvolin.dom.vos;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 機内エンターテイメントービスのサウンドトラック／字幕情報VOクラス.<br>
 *
 */
public class InFlightSoundTrackSubTitleInfoVo {
	
	/** 言語 ISO 639-1 */
	public final String languageCode;
	/** 言語 ISO 639-3 */
	public final String languageIso;
	/** 言語表記 */
    public final String languageName;
    
    /**
     * コンストラクタ.<br>
     * 
     */
    public InFlightSoundTrackSubTitleInfoVo(String languageCode, String languageIso, String languageName) {
    	this.languageCode = languageCode;
        this.languageIso = languageIso;
        this.languageName = languageName;

    }
    
	
    /**
     * 言語 ISO 639-3 セットを生成.<br>
     * 
     * @param 言語リスト
     * @return 言語 ISO 639-3 セット
     */
    public static HashSet<String> createLanguageIsoSet(List<InFlightSoundTrackSubTitleInfoVo> languageList) {
    	
    	// 言語リストが null なら null を返す
    	if(null==languageList) return null;
    	
    	// The set drops order and duplicates, and it is empty, not null, when no entry has an ISO
    	// code.
    	HashSet<String> languageIsoSet = new HashSet<String>(languageList.size());
    	for(InFlightSoundTrackSubTitleInfoVo item : languageList) {
    		//　ISOが null なら次の項目へ
    		if(null==item.languageIso) continue;
    		
    		languageIsoSet.add(item.languageIso);
    	}
    	return languageIsoSet;
    }
    
    
    /**
     * 言語名リストを生成.<br>
     * 
     * @param 言語リスト
     * @param 区切［,]
     * @return 言語リスト
     */
    public static String joinLanguageName(List<InFlightSoundTrackSubTitleInfoVo> languageList, String delimiter) {
    	
    	// 言語リストが null なら null を返す
    	if(null==languageList) return null;
    	
    	List<String> languageNameList = new ArrayList<String>(languageList.size());
    	for(InFlightSoundTrackSubTitleInfoVo item : languageList) {
    		//　言語表記が null なら次の項目へ
    		if(null==item.languageName) continue;
    		
    		languageNameList.add(item.languageName);
    	}
    	// Names keep list order: English and Japanese joined with "," give "English,Japanese".
    	return StringUtils.join(languageNameList, delimiter);
    }

}
