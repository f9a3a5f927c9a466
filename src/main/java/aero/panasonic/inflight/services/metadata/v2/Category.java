/*
 * Builds one category node from server JSON and picks the title and descriptions for the given
 * language. It recursively builds nested sub_categories with this node as their parent. Images
 * come from the "images" object, whose keys have the form type_size. The poster_url and
 * synopsis_url maps are used only when that object yields no image of the matching type. The raw
 * object is kept so getFieldbyName can look up any field.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.image.v2.ImageInfo;
import aero.panasonic.inflight.services.utils.Log;


import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Category
{
  public static final String FIELD_MEDIA_URIS = "media_uris";
  public static final String FIELD_TITLE = "title";
  public static final String FIELD_SHORT_DESCRIPTION = "short_description";
  public static final String FIELD_DESCRIPTION = "description";
  public static final String FIELD_SUB_CATEGORIES = "sub_categories";
  public static final String FIELD_SYNOPSIS_IMAGE = "synopsis_url";
  public static final String FIELD_POSTER_IMAGE = "poster_url";
  public static final String FIELD_ID = "id";
  public static final String FIELD_ATTRIBUTES = "attributes";
  public final String id;
  public String title;
  public String shortDescription;
  public String description;
  public String parentId = "";
  public final ArrayList<String> subCategoryIds;
  public ArrayList<Category> subcategories;
  public final HashMap<String, String> attributes;
  public final ArrayList<String> mediaUris;
  /**
   * These lists are null only while the images loop runs; the constructor always leaves both
   * non-null.
   */
  public ArrayList<ImageInfo> synopsisImages;
  public ArrayList<ImageInfo> posterImages;
  public final Category parentCategory;
  public final HashMap<String, String> extraFields;
  public final JSONObject json;
  
  public Category(JSONObject json, String language, Category parentCategory)
  {
    this.json = json;
    JSONArray names = json.names();
    // Keys not consumed below end up in extraFields.
    ArrayList<String> remainingKeys = new ArrayList();
    for (int i = 0; i < names.length(); i++) {
      try
      {
        remainingKeys.add(names.getString(i));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    // optString yields "" for a missing id.
    this.id = json.optString("id");
    remainingKeys.remove("id");
    // optJSONObject returns null for a missing key or a non-object value, and in that case title
    // stays null.
    JSONObject titleJson = json.optJSONObject("title");
    if (titleJson != null)
    {
      Log.d("Category", "lang = " + language + "  tmpJson=" + titleJson);
      this.title = MetadataJsonParser.findValue(titleJson, language);
    }
    remainingKeys.remove("title");
    JSONObject shortDescriptionJson = json.optJSONObject("short_description");
    if (shortDescriptionJson != null) {
      this.shortDescription = MetadataJsonParser.findValue(shortDescriptionJson, language);
    }
    remainingKeys.remove("short_description");
    // Here the key is removed only when the value is an object, so a plain-string description is
    // kept in extraFields instead.
    JSONObject descriptionJson = json.optJSONObject("description");
    if (descriptionJson != null)
    {
      this.description = MetadataJsonParser.findValue(descriptionJson, language);
      remainingKeys.remove("description");
    }
    // optString gives "" when parent_id is absent, the same as the field's initial value.
    this.parentId = json.optString("parent_id");
    remainingKeys.remove("id");
    JSONArray subCategoryIdsJson = json.optJSONArray("subcategory_ids");
    ArrayList<String> subCategoryIdList = new ArrayList();
    if (subCategoryIdsJson != null) {
      for (int i = 0; i < subCategoryIdsJson.length(); i++) {
        subCategoryIdList.add(subCategoryIdsJson.optString(i));
      }
    }
    this.subCategoryIds = subCategoryIdList;
    remainingKeys.remove("subcategory_ids");
    JSONObject attributesJson = json.optJSONObject("attributes");
    this.attributes = MetadataJsonParser.parseStringMap(attributesJson, "Category");
    remainingKeys.remove("attributes");
    JSONArray mediaUrisJson = json.optJSONArray("media_uris");
    ArrayList<String> mediaUriList = new ArrayList();
    if (mediaUrisJson != null) {
      for (int i = 0; i < mediaUrisJson.length(); i++) {
        mediaUriList.add(mediaUrisJson.optString(i));
      }
    }
    this.mediaUris = mediaUriList;
    remainingKeys.remove("media_uris");
    JSONArray subCategoriesJson = json.optJSONArray("sub_categories");
    ArrayList<Category> subCategoryList = new ArrayList();
    if (subCategoriesJson != null) {
      for (int i = 0; i < subCategoriesJson.length(); i++) {
        try
        {
          JSONObject subCategoryJson = subCategoriesJson.getJSONObject(i);
          Log.d("Category", "subcategory: " + subCategoryJson.toString());
          // Each child receives this node before this constructor finishes, so during construction
          // a child must only store the reference, not read the parent's fields.
          subCategoryList.add(new Category(subCategoryJson, language, this));
        }
        catch (JSONException e)
        {
          // A malformed entry is logged and skipped, and the remaining children are still parsed.
          Log.d("Category", "wrong format in JSONArray " + e.getMessage());
        }
      }
    }
    this.subcategories = subCategoryList;
    remainingKeys.remove("sub_categories");
    JSONObject imagesJson = json.optJSONObject("images");
    if (imagesJson != null)
    {
      JSONArray imageKeys = imagesJson.names();
      if (imageKeys != null) {
        // Counting to the object's length matches the key array, since names() has one entry per
        // key.
        for (int i = 0; i < imagesJson.length(); i++)
        {
          String imageKey;
          try
          {
            imageKey = imageKeys.getString(i);
            if (imageKey == null) {
              continue;
            }
          }
          catch (JSONException e)
          {
            Log.d("Category", "wrong formate in JSON key " + e.getMessage());
            continue;
          }
          // Image keys have the form "<type>_<sizeSelector>".
          try
          {
            // For example, key "2_3" gives type 2 and size selector 3 and goes to posterImages,
            // and type 1 goes to synopsisImages. Any other type is parsed but dropped. A key with
            // no underscore or a non-numeric part throws and is skipped by the empty catch.
            String[] keyParts = imageKey.split("_");
            int type = Integer.parseInt(keyParts[0]);
            int sizeSelector = Integer.parseInt(keyParts[1]);
            JSONObject imageJson = imagesJson.getJSONObject(imageKey);
            ImageInfo imageInfo = new ImageInfo(imageJson);
            imageInfo.setType(type);
            imageInfo.setSizeSelector(sizeSelector);
            if (type == 2)
            {
              if (this.posterImages == null) {
                this.posterImages = new ArrayList();
              }
              this.posterImages.add(imageInfo);
            }
            else if (type == 1)
            {
              if (this.synopsisImages == null) {
                this.synopsisImages = new ArrayList();
              }
              this.synopsisImages.add(imageInfo);
            }
          }
          catch (Exception e) {}
        }
      }
    }
    // The fallback runs only when no type-2 image came from "images", and the list must exist
    // first because loadImages adds to it.
    if (this.posterImages == null)
    {
      this.posterImages = new ArrayList();
      loadImages(json, "poster_url", 2);
    }
    if (this.synopsisImages == null)
    {
      this.synopsisImages = new ArrayList();
      loadImages(json, "synopsis_url", 1);
    }
    remainingKeys.remove("poster_url");
    remainingKeys.remove("synopsis_url");
    this.parentCategory = parentCategory;
    this.extraFields = new HashMap();
    int index = 0;
    int size = remainingKeys.size();
    while (index < size)
    {
      String key = remainingKeys.get(index);
      try
      {
        // If getString throws for a key, the stack trace is printed and that key is left out.
        this.extraFields.put(key, json.getString(key));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      index++;
    }
  }
  
  /**
   * Turns a field that holds a map of URL strings into ImageInfo entries of the given type,
   * appending them to the matching list. Type 2 goes to posterImages, type 1 to synopsisImages,
   * and any other type adds nothing. The target list must be non-null before the call.
   */
  public final void loadImages(JSONObject json, String field, int type)
  {
    AbstractMap urlMap = MetadataJsonParser.parseStringMap(json.optJSONObject(field), "Category");
    for (String urlKey : (Set<String>)urlMap.keySet())
    {
      String url = (String)urlMap.get(urlKey);
      ImageInfo imageInfo = new ImageInfo(url, null, null, type);
      if (type == 2) {
        this.posterImages.add(imageInfo);
      } else if (type == 1) {
        this.synopsisImages.add(imageInfo);
      }
    }
  }
  
  /**
   * Creates the list on demand; after the constructor it is already non-null, so this just
   * appends.
   */
  public final void addSubCategory(Category category)
  {
    if (this.subcategories == null) {
      this.subcategories = new ArrayList();
    }
    this.subcategories.add(category);
  }
  
  public final Map<String, String> getAttributes()
  {
    return this.attributes;
  }
  
  public final String getDescription()
  {
    return this.description;
  }
  
  /**
   * Reads the raw JSON, so it also reaches keys that were parsed into other fields; optString
   * returns "" when the key is missing.
   */
  public final String getFieldbyName(String name)
  {
    return this.json.optString(name);
  }
  
  public final String getId()
  {
    return this.id;
  }
  
  public final List<String> getMediaUris()
  {
    return this.mediaUris;
  }
  
  public final Category getParentCategory()
  {
    return this.parentCategory;
  }
  
  public final String getParentId()
  {
    return this.parentId;
  }
  
  public final List<ImageInfo> getPosterImages()
  {
    return this.posterImages;
  }
  
  public final String getShortDescription()
  {
    return this.shortDescription;
  }
  
  public final List<String> getSubCategoryIds()
  {
    return this.subCategoryIds;
  }
  
  public final List<Category> getSubcategories()
  {
    return this.subcategories;
  }
  
  public final List<ImageInfo> getSynopsisImages()
  {
    return this.synopsisImages;
  }
  
  public final String getTitle()
  {
    return this.title;
  }
  
  /**
   * Returns false both for a null list and for an empty one.
   */
  public final boolean hasSubcategory()
  {
    return (this.subcategories != null) && (this.subcategories.size() > 0);
  }
}
