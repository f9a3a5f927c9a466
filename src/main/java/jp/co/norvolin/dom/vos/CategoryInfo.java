/*
 * Holds one in-flight category's id, parent, child ids, media URIs, title and type code. It is
 * created either from the SDK Category by createFromCategory or by JSON deserialization. Both
 * paths go through trimOrException, which returns a new normalized copy and requires a non-null
 * id.
 */
package jp.co.norvolin.dom.vos;

import aero.panasonic.inflight.services.metadata.v2.Category;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.StringUtils;

public class CategoryInfo extends JsonEntity<CategoryInfo> {

    @SerializedName("id") public final String categoryId;
    @SerializedName("media_uris") public final String[] mediaUris;
    @SerializedName("parent_id") public final String parentId;
    @SerializedName("subcategory_ids") public final String[] subcategoryIds;
    @SerializedName("title") public final Map<String, String> title;
    @SerializedName("category_type") public final String categoryType;

    /**
     * No-argument constructor that Gson can use before filling fields; categoryId starts non-null,
     * so JSON without an id still passes requireNonNull.
     */
    @SuppressWarnings("ConstantConditions")
    private CategoryInfo() {
        this.categoryId = "";
        this.mediaUris = null;
        this.parentId = null;
        this.subcategoryIds = null;
        this.title = null;
        this.categoryType = null;
    }
    public CategoryInfo(String categoryId, String[] mediaUris, String parentId, String[] subcategoryIds, Map<String, String> title, String categoryType) {
        this.categoryId = categoryId;
        this.mediaUris = mediaUris;
        this.parentId = parentId;
        this.subcategoryIds = subcategoryIds;
        this.title = title;
        this.categoryType = categoryType;
    }

    @NonNull
    @Override
    public CategoryInfo trimOrException() throws Exception {
        // Optional values pass through the trim helpers; a null categoryId makes requireNonNull
        // throw NullPointerException, which ends creation.
        return new CategoryInfo(
                Objects.requireNonNull(categoryId),
                Util.trimToNull(mediaUris),
                StringUtils.trimToNull(parentId),
                Util.trimToNull(subcategoryIds),
                Util.trimMap(title),
                StringUtils.trimToNull(categoryType));
    }

    @NonNull
    public static CategoryInfo createFromCategory(@NonNull Category category) throws Exception {
        final String primaryLanguage = "eng";
        Map<String, String> title = new HashMap<>();

        if (category.getTitle()!=null) {
            title.put(primaryLanguage, category.getTitle());
        }

        String id = category.getId();
        String parentId = category.getParentId();
        // The type is computed from the untrimmed id and parent id and stored as its code string,
        // so getCategoryType sees the ids exactly as the SDK gave them.
        InFlightCategoryInfoVo.CategoryType type = CategoryIdConstants.getCategoryType(id, parentId);

        // Null SDK lists stay null rather than becoming empty arrays; non-null lists are converted
        // by Util.listToArrayOrNull.
        String[] mediaUris = (category.getMediaUris()==null) ? null : Util.listToArrayOrNull(category.getMediaUris(), new String[0]);
        String[] subcategoryIds = (category.getSubCategoryIds()!=null) ? Util.listToArrayOrNull(category.getSubCategoryIds(), new String[0]) : null;

        return new CategoryInfo(id, mediaUris, parentId, subcategoryIds, title, type.code).trimOrException();
    }
}
