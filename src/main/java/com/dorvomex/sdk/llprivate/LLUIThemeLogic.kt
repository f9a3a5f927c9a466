/*
 * Styles Android views with colors and fonts taken from an LLUITheme or passed in directly. Most
 * helpers tint a drawable with a SRC_ATOP PorterDuffColorFilter, set a plain background color, or
 * replace the background or image with a StateListDrawable that swaps a pressed and a normal
 * drawable. The rounded-view overloads fill in defaults and pass them down to
 * createRoundedViewWithBorder, which builds GradientDrawables, and then to the drawable-based
 * selector. The component-specific functions at the end only choose which theme fonts and colors
 * to hand to these shared helpers.
 */
package com.dorvomex.sdk.llprivate

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

fun applyLLUIThemeToImageView(colorInt: Int, imageView: ImageView) {
    // When the image view has a drawable, that drawable is tinted directly; otherwise the view's
    // own color filter is set, which ImageView applies in SRC_ATOP mode.
    if (imageView.drawable != null) {
        applyLLUIThemeToDrawable(colorInt, imageView.drawable)
    } else {
        imageView.setColorFilter(colorInt)
    }
}

fun applyLLUIThemeToDrawable(colorInt: Int, drawable: Drawable) {
    drawable.setColorFilter( PorterDuffColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP) )
}

fun applyLLUIThemeToImageViewBackground(colorInt: Int, imageView: ImageView) {
    // Requires the image view to already have a background, since it is passed on as a non-null
    // Drawable.
    applyLLUIThemeToDrawable(colorInt, imageView.background)
}

fun applyLLUIThemeToRoundedView(backgroundColorInt: Int, buttonView: View) {
    // The border color is null, so createRoundedViewWithBorder never calls setStroke and the
    // border width argument has no effect.
    applyLLUIThemeToRoundedViewWithBorder(backgroundColorInt, null, null, -11.123457f, buttonView)
}

fun applyLLUIThemeToRoundedView(backgroundColorInt: Int, backgroundPressedColorInt: Int, buttonView: View) {
    applyLLUIThemeToRoundedViewWithBorder(backgroundColorInt, backgroundPressedColorInt, null, -11.123457f, buttonView)
}

fun applyLLUIThemeToRoundedViewWithBorder(backgroundColorInt: Int, backgroundPressedColorInt: Int?, borderColorInt: Int?, borderWidth: Float, view: View) {
    // Adds a default corner radius of 100, given in dp and converted by dpToPx inside
    // createRoundedViewWithBorder.
    applyLLUIThemeToRoundedViewWithBorder(backgroundColorInt, backgroundPressedColorInt, borderColorInt, 100.0f, borderWidth, view)
}

fun applyLLUIThemeToRoundedViewWithBorder(backgroundColorInt: Int, backgroundPressedColorInt: Int?, borderColorInt: Int?, cornerRadius: Float, borderWidth: Float, view: View) {
    // A second, pressed drawable with the same corners and border is built only when a pressed
    // color is given; with null, the selector holds only the normal state.
    applyLLUIThemeSelectorToViewBackground(
        createRoundedViewWithBorder(view.context, backgroundColorInt, borderColorInt, cornerRadius, borderWidth),
        backgroundPressedColorInt?.let { createRoundedViewWithBorder(view.context, backgroundPressedColorInt, borderColorInt, cornerRadius, borderWidth) },
        view)
}

fun createRoundedViewWithBorder(
    context: Context,
    backgroundColorInt: Int,
    borderColorInt: Int?,
    cornerRadius: Float,
    borderWidth: Float
): Drawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // dpToPx converts the radius from dp, and its result is turned into a Float because
        // GradientDrawable.cornerRadius is a float, while setStroke below takes the integer width
        // directly.
        this.cornerRadius = dpToPx(context, cornerRadius).toFloat()
        setColor(backgroundColorInt)
        borderColorInt?.let {
            setStroke(dpToPx(context, borderWidth), borderColorInt)
        }
    }
}

fun applyLLUIThemeToViewBackgroundColorFilter(colorInt: Int, view: View) {
    // Tints the view's existing background instead of replacing it, so the view must already have
    // a background drawable and its shape is kept.
    view.background.setColorFilter( PorterDuffColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP) )
}

fun applyLLUIThemeToViewBackgroundColor(colorInt: Int, view: View) {
    view.setBackgroundColor(colorInt)
}

fun applyLLUIThemeToTextView(llUIFont: LLUIFont, colorInt: Int, textView: TextView) {
    textView.typeface = llUIFont.typeface
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,llUIFont.textSizeSP)
    textView.setTextColor(colorInt)

    // compoundDrawablesRelative always has four slots (start, top, end, bottom), and any slot
    // without an icon is null, so each one is checked before it is tinted with the text color.
    for(drawable in textView.compoundDrawablesRelative) {
        if(drawable != null) {
            applyLLUIThemeToDrawable(colorInt, drawable)
        }
    }
}

fun applyLLUIThemeToPOIInformationSectionTitle(llUITheme: LLUITheme, textView: TextView) {
    applyLLUIThemeToTextView(llUITheme.h5Medium, llUITheme.globalPrimaryText, textView)
    // The background keeps its shape and is first tinted with the primary color; its alpha is then
    // lowered on that same drawable, so the title shows a faint wash of the primary color.
    applyLLUIThemeToViewBackgroundColorFilter(llUITheme.globalPrimary, textView)
    // Drawable alpha is an int on the 0–255 scale, so the fractional 0.05 is converted before it
    // is assigned.
    textView.background.alpha = floatAlphaToIntAlpha(0.05f)
}

fun applyLLUIThemeToPOIInformationTextView(llUITheme: LLUITheme, llDivider: View, textView: TextView) {
    applyLLUIThemeToPOIInformationDivider(llUITheme, llDivider)
    applyLLUIThemeToTextView(llUITheme.h2Regular, llUITheme.globalPrimaryText, textView)
}

fun applyLLUIThemeToPOIInformationDivider(llUITheme: LLUITheme, llDivider: View) {
    applyLLUIThemeToViewBackgroundColor(llUITheme.globalPrimaryText, llDivider)
}

fun applyLLUIThemeToLevelStatus(llUITheme: LLUITheme, llLevelStatus: View, llLevelStatusTextView: TextView) {
    // Uses the single-color rounded overload, so the level status gets no pressed state and no
    // border.
    applyLLUIThemeToRoundedView(llUITheme.mapNavBackground, llLevelStatus)
    applyLLUIThemeToTextView(llUITheme.h5Medium, llUITheme.mapNavText, llLevelStatusTextView)
}

fun applyLLUIThemeToSearchResultSectionHeader(llUITheme: LLUITheme,
                                              llSearchResultSectionHeaderTopDivider: View,
                                              llSearchResultSectionHeaderBackground: View,
                                              llSearchResultSectionHeaderTextView: TextView,
                                              llSearchResultSectionHeaderBottomDivider: View) {
    applyLLUIThemeToViewBackgroundColor(llUITheme.globalPrimaryText, llSearchResultSectionHeaderTopDivider)
    applyLLUIThemeToViewBackgroundColor(llUITheme.globalPrimary, llSearchResultSectionHeaderBackground)
    applyLLUIThemeToTextView(llUITheme.h5Medium, llUITheme.globalPrimaryText, llSearchResultSectionHeaderTextView)
    applyLLUIThemeToViewBackgroundColor(llUITheme.globalPrimaryText, llSearchResultSectionHeaderBottomDivider)
}

fun applyLLUIThemeToNavigationGetDirectionsButton(llUITheme: LLUITheme,
                                                  buttonView: Button,
                                                  enabled: Boolean) {
    // The enabled flag chooses the primary or secondary theme pair for both the text color and the
    // background color, so the two always switch together.
    applyLLUIThemeToTextView(
        llUITheme.h2Medium,
        if(enabled) {
            llUITheme.globalPrimaryButtonText
        } else {
            llUITheme.globalSecondaryButtonText
        },
        buttonView)
    // setBackgroundColor replaces any existing background on the button with a plain color.
    applyLLUIThemeToViewBackgroundColor(
        if(enabled) {
            llUITheme.globalPrimaryButton
        } else {
            llUITheme.globalSecondaryButton
        },
        buttonView)
}

fun applyLLUIThemeToClosedTextView(llUITheme: LLUITheme, closedTextView: TextView) {
    // The background color is passed as a lambda and is only read after the text has been styled;
    // both status variants use the same text color and differ only in background.
    applyLLUIThemeToStatusTextView(llUITheme, closedTextView) {
        llUITheme.statusClosedDepartedArrivedOccupiedBackground
    }
}

fun applyLLUIThemeToOpenTextView(llUITheme: LLUITheme, openTextView: TextView) {
    applyLLUIThemeToStatusTextView(llUITheme, openTextView) {
        llUITheme.statusOnTimeAndOpenBackground
    }
}
fun applyLLUIThemeToStatusTextView(llUITheme: LLUITheme, textView: TextView, getLLUIThemeColor: () -> Int) {
    applyLLUIThemeToTextView(
        llUITheme.h4Medium,
        llUITheme.statusClosedDepartedArrivedOccupiedText,
        textView)
    applyLLUIThemeToViewBackgroundColorFilter(
        getLLUIThemeColor(),
        textView)
}

fun applyLLUIThemeToEstimatedTimeTextView(llUITheme: LLUITheme, estimatedTimeTextView: TextView) {
    applyLLUIThemeToTextView(
        llUITheme.h3Regular,
        llUITheme.statusOnTimeAndOpenText,
        estimatedTimeTextView)
    applyLLUIThemeToViewBackgroundColorFilter(
        llUITheme.statusWaitTimeBackground,
        estimatedTimeTextView)
}

fun applyLLUIThemeToBottomSheetTopRim(
    llUITheme: LLUITheme,
    llBottomSheetHeaderTopRimBackgroundDropShadow: View,
    llBottomSheetHeaderTopRimBackground: View,
    llBottomSheetHeaderSelectorCloseControl: ImageView
) {
    // All three controls are tinted in place, so each background and the close control's image
    // keep their existing shapes.
    applyLLUIThemeToViewBackgroundColorFilter(llUITheme.globalOverlay, llBottomSheetHeaderTopRimBackgroundDropShadow)
    applyLLUIThemeToViewBackgroundColorFilter(llUITheme.globalBackground, llBottomSheetHeaderTopRimBackground)
    applyLLUIThemeToImageView(llUITheme.globalSecondary, llBottomSheetHeaderSelectorCloseControl)
}

fun applyLLUIThemeSelectorToRecyclerViewRowViewBackground(llUITheme: LLUITheme, view: View) {
    val normalDrawable = ColorDrawable(Color.TRANSPARENT).apply {
        // The transparent color makes this state invisible whatever alpha it is given.
        alpha = floatAlphaToIntAlpha(1.0f)
    }
    val pressedDrawable = ColorDrawable(llUITheme.globalPrimary).apply {
        alpha = floatAlphaToIntAlpha(0.05f)
    }
    val stateListDrawable =
        StateListDrawable().apply {
            val transitionDurationMS = 400
            // exitFadeDuration makes the outgoing drawable fade out over 400 ms when the pressed
            // state ends, instead of switching at once.
            exitFadeDuration = transitionDurationMS
            alpha = floatAlphaToIntAlpha(0.5f)
            // StateListDrawable uses the first added state set that matches the view's current
            // state, so the pressed entry is added before the normal one and is checked first.
            addState(STATE_LIST_DRAWABLE_PRESSED, pressedDrawable)
            addState(STATE_LIST_DRAWABLE_NORMAL, normalDrawable)
        }
    view.background = stateListDrawable
}

fun applyLLUIThemeSelectorToExpandableListViewRowViewBackground(normalColor: Int,
                                                                normalAlpha: Float,
                                                                pressedColor: Int,
                                                                pressedAlpha: Float,
                                                                view: View) {
    // Passes every argument through unchanged to applyLLUIThemeSelectorToViewBackground.
    applyLLUIThemeSelectorToViewBackground(normalColor,
                                           normalAlpha,
                                           pressedColor,
                                           pressedAlpha,
                                           view)
}

fun applyLLUIThemeSelectorToViewBackground(normalColor: Int,
                                           normalAlpha: Float,
                                           pressedColor: Int,
                                           pressedAlpha: Float,
                                           view: View) {
    val stateListDrawable =
        StateListDrawable().apply {
            val transitionDurationMS = 400
            exitFadeDuration = transitionDurationMS
            // The alpha is set on the container as well as on each child ColorDrawable below.
            alpha = floatAlphaToIntAlpha(normalAlpha)
            addState(STATE_LIST_DRAWABLE_PRESSED, ColorDrawable(pressedColor).apply {
                alpha = floatAlphaToIntAlpha(pressedAlpha)
            })
            addState(STATE_LIST_DRAWABLE_NORMAL, ColorDrawable(normalColor).apply {
                alpha = floatAlphaToIntAlpha(normalAlpha)
            })
        }
    view.background = stateListDrawable
}

fun applyLLUIThemeSelectorToViewBackground(normalDrawable: Drawable, pressedDrawable: Drawable?, view: View) {
    val stateListDrawable =
        StateListDrawable().apply {
            val transitionDurationMS = 400
            exitFadeDuration = transitionDurationMS
            // If there is no pressed drawable, the selector has only the normal entry, so pressing
            // the view does not change its look.
            if(pressedDrawable != null) {
                addState(STATE_LIST_DRAWABLE_PRESSED, pressedDrawable)
            }
            addState(STATE_LIST_DRAWABLE_NORMAL, normalDrawable)
        }
    view.background = stateListDrawable
}

fun applyLLUIThemeSelectorToImageView(normalColor: Int,
                                      pressedColor: Int,
                                      imageView: ImageView) {
    val stateListDrawable =
        StateListDrawable().apply {
            val transitionDurationMS = 400
            exitFadeDuration = transitionDurationMS
            // The image view must already have a drawable with a constant state, or the !! throws.
            // Each state gets a new copy made from that constant state, and mutate() gives the
            // copy its own state, so the pressed and normal tints do not bleed into each other or
            // into the original image.
            addState(STATE_LIST_DRAWABLE_PRESSED, imageView.drawable.constantState!!.newDrawable().mutate().apply {
                colorFilter = PorterDuffColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP)
            })
            addState(STATE_LIST_DRAWABLE_NORMAL, imageView.drawable.constantState!!.newDrawable().mutate().apply {
                colorFilter = PorterDuffColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP)
            })
        }
    // The selector replaces the image drawable, so calling this function again copies the
    // selector's own constant state rather than the original image.
    imageView.setImageDrawable(stateListDrawable)
}
