/*
 * Shows the POI photo pager, which is present only when the POI has images. Theming must come
 * before populateWidgets. The theme is only stored here, and populate passes it to a new pager
 * adapter; without it, reading the lateinit field would throw. Populate turns each image entry
 * into a URL with getImageURL and hands the list to the adapter. The adapter calls back into
 * showPOIImagesHint when the first of several photos loads.
 */
package com.dorvomex.sdk.llprivate

import android.view.View
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

import com.dorvomex.sdk.R

internal class POIImagesViewController(parentView: View, poiContentItemViewGroup: ViewGroup) : POIContentItemViewController(parentView, poiContentItemViewGroup) {

    private val poiImagesHinter = POIImagesHinter(parentView.findViewById(R.id.llPOIImagesHint))
    private lateinit var llUITheme: LLUITheme

    override fun shouldShow(venue: Venue, poi: POI): Boolean {
        return poi.images.isNotEmpty()
    }

    override fun populateWidgets(llState: LLState) {
        val selectedPOI = llState.selectedPOI!!
        val llPOIImagesViewPager2 = parentView.findViewById<ViewPager2>(R.id.llPOIImagesViewPager2)
        // A fresh adapter is set on each populate, so pages from a previous POI are dropped rather
        // than updated.
        llPOIImagesViewPager2.adapter = POIImagesPagerAdapter(this, llUITheme)
        val adapter = llPOIImagesViewPager2.adapter as POIImagesPagerAdapter
        adapter.updateDataItems(deriveImageURLsForImages(selectedPOI.images))
    }

    private fun deriveImageURLsForImages(images: List<String>): List<String> {
        val imageURLs = mutableListOf<String>()
        for (image in images) {
            // Order is kept, so the pager's pages follow the order of the POI's image list.
            imageURLs.add(getImageURL(image))
        }
        return imageURLs
    }

    public fun showPOIImagesHint(): Unit {
        poiImagesHinter.show()
    }
    override fun applyLLUITheme(llUITheme: LLUITheme) {
        this.llUITheme = llUITheme
    }

    override fun depopulateWidgets(llState: LLState) {
    }
}
