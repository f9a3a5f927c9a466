/*
 * Mutable record for one category: its id, member media URIs, sub-category ids held in a single
 * string, title and category-type arrays, content type and last-modified time. Unlike the sibling
 * records, its constructor is public alongside create. Both store the array references as given,
 * without copying.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentCategory {

	public String id;
	public String[] mediaUris;
	public String subCategoryIds;
	public String[] title;
	public String[] categoryType;
	public String contentType;
	public long lastModified;

	public PersistentCategory(
			String id,
			String[] mediaUris,
			String subCategoryIds,
			String[] title,
			String[] categoryType,
			String contentType,
			long lastModified) {
		this.id = id;
		this.mediaUris = mediaUris;
		this.subCategoryIds = subCategoryIds;
		this.title = title;
		this.categoryType = categoryType;
		this.contentType = contentType;
		this.lastModified = lastModified;
	}

	public static PersistentCategory create(
			String id,
			String[] mediaUris,
			String subCategoryIds,
			String[] title,
			String[] categoryType,
			String contentType,
			long lastModified) {
		return new PersistentCategory(
				id,
				mediaUris,
				subCategoryIds,
				title,
				categoryType,
				contentType,
				lastModified);
	}
}
