/*
 * Starts with every entry copied from another Extras, defaulting to CategoryFilter.Empty.
 */
package app.extras

class CopiedExtras(
    initialExtras: Extras = CategoryFilter.Empty
) : Extras() {
    init {
        map.putAll(initialExtras.map)
    }
}
