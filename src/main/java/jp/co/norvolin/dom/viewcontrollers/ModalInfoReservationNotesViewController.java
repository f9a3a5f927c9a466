/*
 * Fills the reservation notes modal's main text and list item text from three flags and an
 * international switch. Setup inflates a ViewStub if needed. The constructor then either sets the
 * domestic pair of main and list texts, sets the international text and hides the list item,
 * changes only the main text, or leaves both as the layout defines them.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class ModalInfoReservationNotesViewController {

    public static ModalInfoReservationNotesViewController setup(View rootView, String breadCrumbText, boolean isInternational, Boolean firstFlag, Boolean secondFlag, Boolean thirdFlag) {
        if (rootView instanceof ViewStub) {
            ViewStub stubView = (ViewStub) rootView;

            stubView.setLayoutResource(R.layout.include_modal_info_reservation_notes);
            stubView.setInflatedId(stubView.getId());
            rootView = stubView.inflate();

            return new ModalInfoReservationNotesViewController(rootView, breadCrumbText, isInternational, firstFlag, secondFlag, thirdFlag);
        }

        return new ModalInfoReservationNotesViewController(rootView, breadCrumbText, isInternational, firstFlag, secondFlag, thirdFlag);
    }

    private ModalInfoReservationNotesViewController(View rootView, String breadCrumbText, boolean isInternational, Boolean firstFlag, Boolean secondFlag, Boolean thirdFlag) {
        TextView textView = (TextView) rootView.findViewById(R.id.text);
        TextView textLiView = (TextView) rootView.findViewById(R.id.text_li);

        // The flags are unboxed in these tests, so every flag that a path reaches must be
        // non-null; secondFlag is tested first and takes priority.
        if(secondFlag){
            // With secondFlag true and thirdFlag false, only the main text changes, and the list
            // item keeps its layout content.
            if(!thirdFlag){
                textView.setText(R.string.reservation_notes_text3);
            }else{
                if(isInternational){
                    textView.setText(R.string.reservation_notes_text3_inter);
                    textLiView.setVisibility(View.GONE);
                }else{
                    textView.setText(R.string.reservation_notes_text3);
                    textLiView.setText(R.string.reservation_notes_text4);
                }
            }
        }else if(!thirdFlag){
            // With secondFlag and thirdFlag both false, a true firstFlag leaves both texts as the
            // layout defines them.
            if(!firstFlag){
                if(isInternational){
                    textView.setText(R.string.reservation_notes_text3_inter);
                    textLiView.setVisibility(View.GONE);
                }else{
                    textView.setText(R.string.reservation_notes_text3);
                    textLiView.setText(R.string.reservation_notes_text4);
                }
            }
        }else{
            // secondFlag false with thirdFlag true gives the same result as secondFlag and
            // thirdFlag both true.
            if(isInternational){
                textView.setText(R.string.reservation_notes_text3_inter);
                textLiView.setVisibility(View.GONE);
            }else{
                textView.setText(R.string.reservation_notes_text3);
                textLiView.setText(R.string.reservation_notes_text4);
            }
        }
    }

}
