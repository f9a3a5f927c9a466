/*
 * Fills the POI view's header with the selected POI's category icon and name, and wires the
 * header's tap actions to the fragment. The init block hands a bottom-sheet header controller
 * three fault-tolerant listeners, in order. The first expands the POI view, the second hides the
 * POI bottom sheet by setting its state to hidden, and the third scrolls to the bottom. The header
 * is shown for every POI, and only its title text takes a theme.
 */
package com.dorvomex.sdk.llprivate

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import com.dorvomex.sdk.R

internal class POIHeaderViewController(parentView: View, poiContentItemViewGroup: ViewGroup, private val poiViewFragment: POIViewFragment) :
    POIContentItemViewController(parentView, poiContentItemViewGroup) {

    private val llPOIImageView = parentView.findViewById<ImageView>(R.id.llPOIImageView)
    private val llPOITitleTextView = parentView.findViewById<TextView>(R.id.llPOITitleTextView)

    init {
        // The controller instance is not stored anywhere; the listeners it receives are what link
        // header taps back to the fragment.
        BottomSheetHeaderViewController(parentView,
            LLFaultTolerantClickListener{
                poiViewFragment.expandPOIView()
            },
            LLFaultTolerantClickListener{
                poiViewFragment.poiBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            },
            LLFaultTolerantClickListener{
                poiViewFragment.scrollToBottom()
            }
        )
    }

    override fun populateWidgets(llState: LLState) {
        // This method requires a selected POI; if there is none, the non-null assertion throws.
        val selectedPOI = llState.selectedPOI!!

        val bitmapForPOICategory = poiViewFragment.llViewModel.bitmapForPOICategory(selectedPOI.category)

        // Categories with no bitmap from the view model fall back to the bundled no-icon drawable,
        // so the image view is always replaced and never keeps a previous POI's icon.
        if (bitmapForPOICategory != null) {
            llPOIImageView.setImageBitmap(bitmapForPOICategory)
        } else {
            llPOIImageView.setImageResource(R.drawable.ll_querywin_icon_none)
        }

        llPOITitleTextView.text = selectedPOI.name
    }

    override fun applyLLUITheme(llUITheme: LLUITheme) {
        applyLLUIThemeToTextView(llUITheme.h1Medium,llUITheme.globalPrimaryText, llPOITitleTextView)
    }

    override fun depopulateWidgets(llState: LLState) {
    }

    /**
     * Always true: the header shows for every venue and POI.
     */
    override fun shouldShow(venue: Venue, poi: POI): Boolean {
        return true
    }
}
