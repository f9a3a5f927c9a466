/*
 * Describes one catalog category: its child media URIs, parent and subcategory IDs, localized
 * names and a raw type code kept as a string. The nested CategoryType turns that code into an enum
 * through find, which never returns null, so the audio item factory can switch on the result
 * directly.
 */
package jp.co.norvolin.dom.vos;

import java.util.Map;
import java.util.Objects;

/**
 * 機内エンターテイメントービスのカテゴリ情報VOクラス.<br>
 *
 */
public class InFlightCategoryInfoVo {

	/** カテゴリID */
	public final String categoryId;
	/** 子メディア URI */
	public final String[] mediaUris;
	/** 親カテゴリ ID */
	public final String parentId;
	/** 子カテゴリID */
    public final String[] subcategoryIds;
	/** 名称 */
    public final String title;
	/** カテゴリ名多言語 */
    public final Map<String, String> titleMap;
	/** カテゴリタイプ */
    public final String categoryType;
    
    /**
     * コンストラクタ.<br>
     * 
     */
    public InFlightCategoryInfoVo(String categoryId, String[] mediaUris, String parentId, 
    		String[] subcategoryIds, String title, Map<String, String> titleMap, String categoryType) {
    	// The arrays and the map are stored as passed, not copied, so changes the creator makes to
    	// them afterwards are visible here.
    	this.categoryId = categoryId;
        this.mediaUris = mediaUris;
        this.parentId = parentId;
        this.subcategoryIds = subcategoryIds;
        this.title = title;
        this.titleMap = titleMap;
        this.categoryType = categoryType;
    }


    /**
     * カテゴリタイプ.<br>
     *
     */
    public static enum CategoryType{
    	
    	
    	/** JALオリジナル */
    	JAL_ORIGINALS("1"),
    	/** アルバム */
    	ALBUMS("2"),
    	/** オーディオブック */
    	AUDIOBOOKS("3"),
    	/** 不明 */
    	OTHER("")
    	;
    	
    	
    	/** カテゴリタイプコード */
    	public final String code;
    	
    	
        /**
         * コンストラクタ.<br>
         * 
         * @param code カテゴリタイプコード
         */
    	private CategoryType(String code){
    		this.code = code;
    	}
    	
    	
        /**
         * カテゴリタイプを検索して返す.<br>
         * カテゴリタイプが見つからない場合は OTHER を返す.<br>
         * 
         * @param categoryId カテゴリタイプコード
         * @return カテゴリタイプ
         */
    	public static CategoryType find(String categoryId){
    		
    		// A null code maps straight to OTHER without scanning.
    		if(null==categoryId) return OTHER;
    		
    		// Scans the constants in declaration order with an exact, case-sensitive match, so "2"
    		// gives ALBUMS while " 2" or "02" fall through to OTHER at the end.
    		for(CategoryType mediaType : values()){
    			if(Objects.equals(categoryId,mediaType.code)){
    				return mediaType;
    			}
    		}
    		return OTHER;
    	}
    }

}
