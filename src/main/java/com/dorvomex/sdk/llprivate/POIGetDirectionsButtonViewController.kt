/*
 * Drives the get-directions button in the POI view. The item's group view is the button: taps go
 * through a fault-tolerant listener to the fragment's directions handler. The item is shown only
 * for navigable POIs, and theming paints the button, icon and label in primary-button colors.
 * Populate and depopulate leave the widgets untouched.
 */
package com.dorvomex.sdk.llprivate

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorvomex.sdk.R

internal class POIGetDirectionsButtonViewController(parentView: View, poiContentItemViewGroup: ViewGroup, poiViewFragment: POIViewFragment) : POIContentItemViewController(parentView, poiContentItemViewGroup) {

    /**
     * The whole content item group is the tappable button, so the click listener and the rounded
     * background both apply to it rather than to a child view.
     */
    private var llPOIGetDirectionsButton: View = poiContentItemViewGroup
    private var llPOIGetDirectionsButtonIcon: ImageView = parentView.findViewById<ImageView>(R.id.llPOIGetDirectionsButtonIcon)
    private var llPOIGetDirectionsButtonTextView: TextView = parentView.findViewById<TextView>(R.id.llPOIGetDirectionsButtonTextView)

    init {
        llPOIGetDirectionsButton.setOnClickListener(LLFaultTolerantClickListener{
            poiViewFragment.handleGetDirectionsButtonsTapped()
        })
    }

    override fun populateWidgets(llState: LLState) {
    }

    override fun depopulateWidgets(llState: LLState) {
    }

    /**
     * POIs that are not navigable get no directions button.
     */
    override fun shouldShow(venue: Venue, poi: POI): Boolean {
        return poi.isNavigable()
    }

    override fun applyLLUITheme(llUITheme: LLUITheme) {
        // Both the normal and hover colors go to the rounded background, and the icon is tinted
        // with the button text color so it matches the label.
        applyLLUIThemeToRoundedView(llUITheme.globalPrimaryButton, llUITheme.globalPrimaryButtonHover, llPOIGetDirectionsButton)
        applyLLUIThemeToImageView(llUITheme.globalPrimaryButtonText, llPOIGetDirectionsButtonIcon)
        applyLLUIThemeToTextView(llUITheme.h2Medium, llUITheme.globalPrimaryButtonText, llPOIGetDirectionsButtonTextView)
    }
}
