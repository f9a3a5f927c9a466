/*
 * Mutable pairing of a category id with the media items listed under it; create passes both
 * straight to the constructor and keeps the list by reference.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.NonNull;

import java.util.List;

public class CategoryVo {
    public final String categoryId; //カテゴリID
    public List<MediaInfoVo> mediaInfoVo;

    private CategoryVo(String categoryId, List<MediaInfoVo> mediaInfoVo) {
        this.categoryId = categoryId;
        this.mediaInfoVo = mediaInfoVo;
    }

    public static @NonNull CategoryVo create(String categoryId, List<MediaInfoVo> mediaInfoVo) {
        return new CategoryVo(categoryId, mediaInfoVo);
    }

}
