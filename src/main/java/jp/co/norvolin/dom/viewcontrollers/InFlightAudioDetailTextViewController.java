/*
 * Shows the genre and recording-time rows of an in-flight audio detail section, each row built
 * from a ViewStub by InFlightContentsMediaDetailTextItemViewController. The section starts hidden
 * and becomes visible only when set receives a media info object; passing null hides it again. The
 * duration is turned into display text here before it is handed to the time row.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;

public class InFlightAudioDetailTextViewController {
    private final View mView;
    private InFlightContentsMediaDetailTextItemViewController mItem0, mItem1;
    private InFlightAudioMediaInfoVo mAudioMediaInfoVo;

    private InFlightAudioDetailTextViewController(View view) {
        this.mView = view;
        // Hidden until set supplies data, so an empty section never shows.
        this.mView.setVisibility(View.GONE);

        this.mItem0 = InFlightContentsMediaDetailTextItemViewController.setup(
                (ViewStub) this.mView.findViewById(R.id.detail_section_1),
                R.string.content_detail_info_title_genre);
        this.mItem1 = InFlightContentsMediaDetailTextItemViewController.setup(
                (ViewStub) this.mView.findViewById(R.id.detail_section_2),
                R.string.content_detail_info_title_recording_time);
    }

    public void set(InFlightAudioMediaInfoVo audioMediaInfoVo) {
        this.mAudioMediaInfoVo = audioMediaInfoVo;
        if (this.mAudioMediaInfoVo != null) {
            this.refreshViews(this.mAudioMediaInfoVo.genre,
                    this.getDisplayDuration(this.mAudioMediaInfoVo.duration));
        } else {
            this.mView.setVisibility(View.GONE);
        }
    }

    public static InFlightAudioDetailTextViewController setup(View view) {
        return new InFlightAudioDetailTextViewController(view);
    }

    private void refreshViews(String genre, String time) {
        this.mItem0.setTextValue(genre);
        this.mItem1.setTextValue(time);
        this.mView.setVisibility(View.VISIBLE);
    }

    private String getDisplayDuration(long duration) {
        String displayDuration = null;
        // A duration of 0 or less gives null rather than formatted text: 0 yields null, while a
        // positive duration is formatted by TextFormatter.format_Time_hmmss. The null is still
        // passed on to setTextValue.
        if (duration > 0) {
            Resources resources = this.mView.getResources();
            displayDuration = TextFormatter.format_Time_hmmss(resources,
                    duration);
        }
        return displayDuration;
    }

    public void setVisibility(int visibility) {
        this.mView.setVisibility(visibility);
    }
}
