package com.dorvomex.sdk.llprivate

import android.webkit.URLUtil
import com.dorvomex.sdk.llpublic.LLConfiguration

/**
 * Only names that are not valid URLs get this prefix, e.g. "a.jpg" becomes IMG_URL followed by
 * "a.jpg".
 */
private const val IMG_URL = "https://img.mapvendor.example/poi/"

/** An absolute URL (with a scheme) is valid; a bare image name is not. */
private fun String.isURLValid() = URLUtil.isValidUrl(this)

/**
Get URL for image to the image service.

```kotlin
val imageSrc = getImageURL("jpAq54M0WAbJ8T3P.jpg")
```

Or if the entity has its own absolute URL for an image then it is returned as is.
 */
fun getImageURL(imageName: String) = if (!imageName.isURLValid()) {
    // not a URL so create a URL out of it
    "$IMG_URL$imageName"
} else {
    // already a URL so the entity must point to its image
    imageName // so return it as is
}

/**
 * With accountID "acct", getImageURLForWidthAndHeight("a.jpg", 90, 160) gives RESIZE_IMG_URL +
 * "acct/90x160/poi/a.jpg". The center-crop variant gives "acct/90x160cc/poi/a.jpg" instead.
 */
private const val RESIZE_IMG_URL = "https://img.mapvendor.example/resize/"

/**
 * Get URL for image to the image service resized to the size specified as width and height in pixels.
 *
For example:

```
https://img.mapvendor.example/resize/acct/90x160/poi/Ac7jj35Qa9SPvM1q.jpg
^                                                                   protocol (http https)
        ^                                                           image handling service
                              ^                                     resize request
                                     ^                              customer account id
                                          ^                         image width
                                            ^                       x separator
                                             ^                      image height
                                                ^                   centercrop flag (optional)
                                                     ^              image
```

Or if the entity has its own absolute URL for an image then it is returned as is.
 */
fun getImageURLForWidthAndHeight(imageName: String, width: Int, height: Int) = if (!imageName.isURLValid()) {
    "$RESIZE_IMG_URL${LLConfiguration.singleton.accountID}/${width}x${height}/poi/$imageName"
} else {
    // An absolute URL comes back unchanged, so width and height are not applied.
    imageName
}

/**
 * Get the URL for an image to the image service resized and cropped via centercrop to the width and height.
 *
 * Refer to centercrop in [getImageURLForWidthAndHeight]
 */
fun getImageURLForWidthAndHeightWithCenterCrop(imageName: String, width: Int, height: Int) = if (!imageName.isURLValid()) {
    "$RESIZE_IMG_URL${LLConfiguration.singleton.accountID}/${width}x${height}cc/poi/$imageName"
} else {
    // Absolute URLs are returned without resizing or cropping.
    imageName
}
