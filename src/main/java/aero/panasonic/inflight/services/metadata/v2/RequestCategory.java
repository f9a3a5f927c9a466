/*
 * Requests the category tree and turns the JSON array reply into root categories with their
 * subcategories nested. onMetadataSuccess parses the array with the filter language, builds the
 * tree through parseCategories and attachSubcategories, and posts a CategoryListTask to the
 * caller's handler; malformed JSON becomes ERROR_BAD_RESPONSE. The seat class goes into the
 * filter's seatClass2 field instead of through the base setter.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestCategory extends Request<CategoryRequestFilter, Metadata.OnCategoryListReceivedListener> {

    public RequestCategory(MetadataClient owner, Metadata.OnCategoryListReceivedListener clientListener) {
        super(owner, RequestType.REQUEST_CATEGORY, new CategoryRequestFilter(), clientListener);
    }

    @Override
    public final void executeAsync() {
        super.executeAsync();
    }

    @Override
    public final void cancel() {
        super.cancel();
    }

    @Override
    public final void setSeatClass(String seatClass) {
        getFilter().seatClass2 = seatClass;
    }

    /**
     * Starts with an empty set, so each call fills one tree on its own; parseCategories instead
     * shares one set across all roots.
     */
    public static void attachSubcategories(Category parentCategory, HashMap<String, Category> categoryMap) {
        attachSubcategories(parentCategory, categoryMap, new HashSet<String>());
    }

    /**
     * filledIds holds categories whose children were already attached; each is still added to
     * every parent that lists it, but descended into only once. If B lists C and C lists B,
     * filling B fills C, which adds B without descending again, so the recursion ends.
     */
    private static void attachSubcategories(Category parentCategory, HashMap<String, Category> categoryMap,
            HashSet<String> filledIds) {
        List<String> subCategoryIds = parentCategory.getSubCategoryIds();
        if (subCategoryIds != null && !subCategoryIds.isEmpty()) {
            for (String subCategoryId : subCategoryIds) {
                Category subCategory = categoryMap.get(subCategoryId);
                // Ids missing from the map, including ids of root categories, are skipped.
                if (subCategory != null) {
                    if (filledIds.add(subCategoryId)) {
                        attachSubcategories(subCategory, categoryMap, filledIds);
                    }
                    parentCategory.addSubCategory(subCategory);
                }
            }
        }
    }

    @Override
    public final void onMetadataSuccess(Bundle responseData) {
        super.onMetadataSuccess(responseData);
        try {
            JSONArray categoryArray = new JSONArray(getResponseString(responseData));
            Log.d("RequestCategory", "onMetadataSuccess: Length received " + categoryArray.length());
            String lang3 = getFilter().getLanguage();
            Log.d("RequestCategory", "lang=" + lang3);
            ArrayList categories = parseCategories(categoryArray, lang3);
            CategoryListTask categoryListTask = new CategoryListTask();
            categoryListTask.request = this;
            categoryListTask.categories = categories;
            post(categoryListTask);
        } catch (JSONException e) {
            onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
        }
    }

    // Root categories are returned; all others are attached beneath their parents.
    public static ArrayList parseCategories(JSONArray categoryArray, String lang3) throws JSONException {
        HashMap<String, Category> subCategoryMap = new HashMap();
        ArrayList categoryRepository = new ArrayList();
        int i = 0;
        // A root has parent id "-1" or an attributes object containing "category_root_type"; the
        // rest go into the map by id. An "attributes" value that is not a JSON object drops the
        // category entirely. For example, parent "5" with attributes holding category_root_type
        // still becomes a root.
        while (i < categoryArray.length()) {
            JSONObject categoryJson = categoryArray.getJSONObject(i);
            Category category = new Category(categoryJson, lang3, null);
            boolean attributeAvailable = categoryJson.has("attributes");
            if (!attributeAvailable) {
                if (category.getParentId().equals("-1")) {
                    categoryRepository.add(category);
                } else {
                    // A later category with the same id replaces the earlier one in the map.
                    subCategoryMap.put(category.getId(), category);
                }
            } else {
                Object attributes = categoryJson.get("attributes");
                if (attributes instanceof JSONObject) {
                    JSONObject attrs = (JSONObject) attributes;
                    if (category.getParentId().equals("-1") || attrs.has("category_root_type")) {
                        categoryRepository.add(category);
                    } else {
                        subCategoryMap.put(category.getId(), category);
                    }
                }
            }
            i++;
        }
        // Shared across roots, so a category reachable from two roots gets its children attached
        // once, during the first root's walk, yet still appears under both.
        HashSet<String> filledIds = new HashSet<String>();
        for (Object rootCategory : categoryRepository) {
            attachSubcategories((Category) rootCategory, subCategoryMap, filledIds);
        }
        return categoryRepository;
    }
}
