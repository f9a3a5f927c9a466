/*
 * Feeds a ViewPager2 with a POI's photo URLs, one page per URL. Each photo loads through Glide
 * with rounded corners. An overlay of spinner, loading text, error icon and an "x of y" label
 * reports the page's state. Each holder is themed once when created. Bind resets the page to its
 * loading state, then either starts a Glide load or, for an empty URL, shows the error at once.
 * The inner Glide listener ends the loading state on success or failure. On the first page of a
 * multi-image list, a successful load asks the owning images controller to show the swipe hint.
 */
package com.dorvomex.sdk.llprivate

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import com.dorvomex.sdk.R

internal class POIImagesPagerAdapter(private val poiImagesViewController: POIImagesViewController, private val llUITheme: LLUITheme) :
    LLFaultTolerantRecyclerViewAdapter<POIImagesPagerAdapter.POIImageViewHolder, String>() {

    /**
     * The layout is inflated with attachToRoot false because the RecyclerView attaches the item
     * itself. Theming happens here, so it runs once per holder rather than on every bind.
     */
    override fun llFaultTolerantOnCreateViewHolder(parent: ViewGroup, viewType: Int): POIImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ll_poi_view_image_item_layout, parent, false) as ViewGroup
        val poiImageViewHolder = POIImageViewHolder(view)
        poiImageViewHolder.applyLLUITheme(llUITheme)
        return poiImageViewHolder
    }

    override fun llFaultTolerantOnBindViewHolder(holder: POIImageViewHolder, position: Int) {
        val imageURL = dataItems[position]
        // The adapter's item count is passed along so the holder can decide on the hint and on the
        // position label.
        holder.bind(imageURL, position, itemCount)
    }

    inner class POIImageViewHolder constructor(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val poiPhotoImageView = itemView.findViewById<ImageView>(R.id.llPOIPhotoImageView)
        private val imageLoadingSpinner = itemView.findViewById<ProgressBar>(R.id.llPOIImageLoadingSpinner)
        private val imageErrorView = itemView.findViewById<ImageView>(R.id.llPOIImageErrorView)
        private val imageLoadingText = itemView.findViewById<TextView>(R.id.llPOIImageLoadingText)
        private val poiImagesLabel = itemView.findViewById<TextView>(R.id.llPOIImagesLabel)
        private val poiImagesLabelFader = Fader(poiImagesLabel)
        fun bind(imageURL: String, position: Int, totalNumberOfImages: Int) {
            // The hint is wanted only on the first page, and only when there is another page to
            // swipe to. Position 0 of 3 gives true; position 0 of 1 gives false.
            val showHint: Boolean = position==0 && totalNumberOfImages > 1
            val glideListener = GlideListener(showHint)
            // Every overlay view is reset first, because a holder reused from another position may
            // still show that page's image, error icon or hidden spinner.
            poiPhotoImageView.visibility = View.INVISIBLE
            imageLoadingText.visibility = View.VISIBLE
            imageLoadingText.setText(R.string.ll_poi_photo_loading)
            imageLoadingSpinner.visibility = View.VISIBLE
            imageErrorView.visibility = View.GONE
            if (imageURL.isNotEmpty()) {
                // 12dp corner radius converted to pixels
                val screenDensity:Float = itemView.getResources().getDisplayMetrics().density
                // For example, density 2.75 gives 12 × 2.75 = 33 px, and density 1.5 gives 18 px.
                val radiusPixels = Math.round(12 * screenDensity)
                // The URL passes through repairInvalidURL before Glide sees it. The listener's
                // callbacks, not Glide's own drawables, decide which overlay views are visible.
                Glide.with(itemView.context)
                    .load(repairInvalidURL(imageURL))
                    .apply(RequestOptions.placeholderOf(R.drawable.ll_poi_view_photo_na))
                    .apply(RequestOptions.errorOf(R.drawable.ll_poi_view_photo_na))
                    .transform(RoundedCorners(radiusPixels))
                    .listener(glideListener)
                    .into(poiPhotoImageView)
            } else {
                // An empty URL skips Glide entirely and goes straight to the error state.
                errorLoadingPhoto()
            }
            populatePoiImageLabel(position, itemCount)
        }
        private fun populatePoiImageLabel(position: Int, totalNumberOfImages: Int) {
            if (totalNumberOfImages > 1) {
                // Position is zero-based, so the second of four images is formatted with 2 and 4.
                val xOfYString: String = itemView.resources.getString(R.string.ll_poi_photo_x_of_y, position+1, totalNumberOfImages)
                poiImagesLabel.text = xOfYString
                poiImagesLabelFader.show()
            }
            else {
                // With a single image, the counter label is faded out.
                poiImagesLabelFader.hide()
            }
        }

        private fun errorLoadingPhoto() {
            imageErrorView.visibility = View.VISIBLE
            val context: Context = itemView.context
            // The message tells a missing network apart from a photo that failed or is absent. In
            // both cases the loading text stays visible from bind, now showing the reason, while
            // the spinner is removed.
            if (!isNetworkAvailable(context)) {
                imageLoadingText.setText(R.string.ll_no_internet)
            } else {
                imageLoadingText.setText(R.string.ll_no_photos)
            }
            imageLoadingSpinner.visibility = View.GONE
        }
        fun applyLLUITheme(llUITheme: LLUITheme) {
            applyLLUIThemeToViewBackgroundColor(llUITheme.globalBackground, imageLoadingSpinner)
            applyLLUIThemeToImageView(llUITheme.globalBackground, imageErrorView)
            applyLLUIThemeToTextView(llUITheme.h6Medium, llUITheme.globalPrimaryText, imageLoadingText)
            applyLLUIThemeToTextView(llUITheme.h6Medium, llUITheme.mapNavText, poiImagesLabel)
            applyLLUIThemeToRoundedView(llUITheme.mapNavBackground, poiImagesLabel)
        }

        private inner class GlideListener(private val showHint: Boolean) : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                errorLoadingPhoto()
                // Returning false lets Glide go on and put the error drawable into the target.
                return false
            }
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Only a loaded image makes the photo visible; on failure it stays invisible, as
                // bind left it.
                poiPhotoImageView.visibility = View.VISIBLE
                if (showHint) {
                    poiImagesViewController.showPOIImagesHint()
                }
                imageLoadingText.visibility = View.GONE
                imageLoadingSpinner.visibility = View.GONE
                imageErrorView.visibility = View.GONE
                // Returning false lets Glide set the drawable on the image view itself.
                return false
            }
        }
    }
}
