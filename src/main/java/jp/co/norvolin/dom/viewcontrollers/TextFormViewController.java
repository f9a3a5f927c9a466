/*
 * Binds one labelled text-entry block to a field definition and passes its edits back to a caller.
 * setup inflates the shared form layout when handed a ViewStub. The constructor then finds the
 * label, second label and EditText inside it and applies the Type's id, input type, hint, length
 * limit and autofill hint. Typing reaches the Listener through a TextWatcher and an editor-action
 * callback, both attached only when a listener was given. setText detaches them while it writes,
 * and the setNextFocus methods chain forms together by the other controller's EditText id.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class TextFormViewController {

  /**
   * Root of the form; when setup was given a ViewStub, this is the inflated layout, not the stub.
   */
  private final View mView;
  private EditText mEditText;
  private final Listener mListener;
  private final TextWatcher mTextWatcher;

  /**
   * Each constant fixes one field: the id given to the EditText, the label, an optional second
   * label, the hint, the input type, the autofill hint and the length limit. A resource of 0 means
   * that part is hidden or left unset, and a maxLength of 0 installs no length filter.
   */
  public enum Type {
    MEMBERSHIP_NUMBER(R.id.textform_membership_number,
        R.string.item_membershipNumber_title,
        0,
        R.string.item_membershipNumber_hint,
        InputType.TYPE_CLASS_NUMBER,
        View.AUTOFILL_HINT_USERNAME,
        9),
    /**
     * Text with the password variation, so the entry is masked; it has no hint.
     */
    MEMBERSHIP_PIN(R.id.textform_membership_pin,
        R.string.item_membershipPin_title,
        0,
        0,
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
        View.AUTOFILL_HINT_PASSWORD,
        256),
    REGISTRATION_FAMILY_NAME(R.id.textform_registration_family_name,
        R.string.reservation_getInfometion_surname,
        0,
        R.string.reservation_getInfometion_surname_hint,
        InputType.TYPE_CLASS_TEXT,
        null,
        0),
    REGISTRATION_FIRST_NAME(R.id.textform_registration_first_name,
        R.string.reservation_getInfometion_name,
        0,
        R.string.reservation_getInfometion_name_hint,
        InputType.TYPE_CLASS_TEXT,
        null,
        0),
    REGISTRATION_AIRLINE_COMPANY(R.id.textform_registration_airline_company,
        R.string.reservation_getInfometion_airlineCompany,
        0,
        R.string.reservation_getInfometion_airlineCompany_hint,
        InputType.TYPE_CLASS_TEXT,
        null,
        2),
    REGISTRATION_FLIGHT_NUMBER(R.id.textform_registration_flight_number,
        R.string.reservation_getInfometion_flightNumber,
        0,
        R.string.reservation_getInfometion_flightNumber_hint,
        InputType.TYPE_CLASS_NUMBER,
        null,
        4),
    REGISTRATION_RESERVATION_NUMBER(R.id.textform_registration_reservation_number,
        R.string.reservation_getInfometion_reservationNumber,
        0,
        R.string.reservation_getInfometion_reservationNumber_hint,
        InputType.TYPE_CLASS_TEXT,
        null,
        6),
    REGISTRATION_FLIGHT_TICKET_NUMBER(R.id.textform_registration_flight_ticket_number,
        R.string.reservation_getInfomation_flightTicketNumber,
        R.string.reservation_getInfomation_flightTicketNumber_description,
        R.string.reservation_getInfomation_flightTicketNumber_hint,
        InputType.TYPE_CLASS_NUMBER,
        null,
        13),
    /**
     * The INT variants reuse the EditText ids of the plain family-name and first-name fields and
     * differ only in their label and hint strings.
     */
    REGISTRATION_INT_FAMILY_NAME(R.id.textform_registration_family_name,
        R.string.reservation_int_getInfometion_surname,
        0,
        R.string.reservation_int_getInfometion_surname_hint,
        InputType.TYPE_CLASS_TEXT,
        null,
        0),
    REGISTRATION_INT_FIRST_NAME(R.id.textform_registration_first_name,
        R.string.reservation_int_getInfometion_name,
        0,
        R.string.reservation_int_getInfometion_name_hint,
        InputType.TYPE_CLASS_TEXT,
        null,
        0),

    GET_BARCODE_FAMILY_NAME(R.id.textform_registration_get_barcode_family_name,
        R.string.getBarcode_surname,
        0,
        0,
        InputType.TYPE_CLASS_TEXT,
        null,
        0),
    GET_BARCODE_FIRST_NAME(R.id.textform_registration_get_barcode_first_name,
        R.string.getBarcode_name,
        0,
        0,
        InputType.TYPE_CLASS_TEXT,
        null,
        0),
    GET_BARCODE_TICKET_NUMBER(R.id.textform_registration_get_barcode_ticket_number,
        R.string.getBarcode_flightTicketNumber,
        0,
        R.string.getBarcode_flightTicketNumber_hint,
        InputType.TYPE_CLASS_NUMBER,
        null,
        13),
    ;

    /**
     * Becomes the EditText's own id in the constructor, and setNextFocus* links point at that id.
     */
    final int editTextId;
    final int labelResId;
    final int label2ResId;
    final int hintResId;
    final int inputType;
    final String autofillHints;
    final int maxLength;

    Type(int editTextId,
         int labelResId,
         int label2ResId,
         int hintResId,
         int inputType,
         String autofillHints,
         int maxLength) {
      this.editTextId = editTextId;
      this.labelResId = labelResId;
      this.label2ResId = label2ResId;
      this.hintResId = hintResId;
      this.inputType = inputType;
      this.autofillHints = autofillHints;
      this.maxLength = maxLength;
    }
  }

  /**
   * Callbacks passed on from the EditText. The boolean from onEditorActionListener is returned as
   * the editor-action result, so true marks the action as consumed.
   */
  public interface Listener {
    void afterTextChanged(Editable s);
    boolean onEditorActionListener(TextView v, int actionId, KeyEvent event);
  }

  /**
   * Takes either an inflated form or a ViewStub. A stub gets the form layout and its own id as the
   * inflated id, so the inflated root is still found under the stub's id. A stub inflates only
   * once, so setup cannot run twice on the same stub.
   */
  public static TextFormViewController setup(View view,
                                             Type type,
                                             Listener listener) {
    if (view instanceof ViewStub) {
      ViewStub viewStub = (ViewStub) view;
      viewStub.setLayoutResource(R.layout.include_textfoam);
      viewStub.setInflatedId(viewStub.getId());
      view = viewStub.inflate();
    }
    return new TextFormViewController(view, type, listener);
  }

  private TextFormViewController(View view,
                                 Type type,
                                 Listener listener) {
    mView = view;
    TextView labelView = view.findViewById(R.id.label);
    TextView label2View = view.findViewById(R.id.label2);
    mEditText = view.findViewById(R.id.editText);

    // A label resource of 0 hides the label with GONE, so it takes no space.
    if (type.labelResId != 0) {
      labelView.setText(type.labelResId);
    } else {
      labelView.setVisibility(View.GONE);
    }

    if (type.label2ResId != 0) {
      label2View.setText(type.label2ResId);
    } else {
      label2View.setVisibility(View.GONE);
    }

    // Replacing the layout's id with the Type's gives each form built from the same layout a
    // distinct id for focus links.
    mEditText.setId(type.editTextId);
    mEditText.setInputType(type.inputType);
    // Setting a password input type can make TextView switch to a monospace face; this restores
    // the default face so masked and plain fields look alike.
    if (mEditText.getTypeface() == Typeface.MONOSPACE) {
      mEditText.setTypeface(Typeface.DEFAULT);
    }

    if (type.hintResId != 0) {
      mEditText.setHint(type.hintResId);
    }

    // setFilters replaces the layout's filters. For example, MEMBERSHIP_NUMBER gets a
    // nine-character cap, while a maxLength of 0 keeps whatever the layout set.
    if (type.maxLength > 0) {
      mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(type.maxLength)});
    }

    // Autofill hints exist only from API 26 (O), so older devices skip them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      mEditText.setAutofillHints(type.autofillHints);
    }

    // The watcher reads mListener when text changes, not when it is built, so it sees the field
    // assigned below. Only afterTextChanged is forwarded.
    mTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        mListener.afterTextChanged(s);
      }
    };

    // setListener checks mListener, so it must run after this assignment.
    mListener = listener;
    setListener();
  }

  public EditText getEditText() {
    return mEditText;
  }

  /**
   * Null while the EditText is not attached to a window.
   */
  public IBinder getWindowToken() {
    return mEditText.getWindowToken();
  }

  public String getText() {
    return mEditText.getText().toString();
  }

  /**
   * The listeners come off for the write and go back on afterwards, so Listener.afterTextChanged
   * does not fire for text set here.
   */
  public void setText(String text) {
    removeListener();
    mEditText.setText(text);
    setListener();
  }

  public View getView() {
    return mView;
  }

  /**
   * A null target passes View.NO_ID, which clears the link. The same holds for the other setNextFocus*
   * methods.
   */
  public void setNextFocusLeft(TextFormViewController next) {
    if (next == null) {
      setNextFocusLeftId(View.NO_ID);
      return;
    }
    setNextFocusLeftId(next.mEditText.getId());
  }

  public void setNextFocusRight(TextFormViewController next) {
    if (next == null) {
      setNextFocusRightId(View.NO_ID);
      return;
    }
    setNextFocusRightId(next.mEditText.getId());
  }

  public void setNextFocusUp(TextFormViewController next) {
    if (next == null) {
      setNextFocusUpId(View.NO_ID);
      return;
    }
    setNextFocusUpId(next.mEditText.getId());
  }

  public void setNextFocusDown(TextFormViewController next) {
    if (next == null) {
      setNextFocusDownId(View.NO_ID);
      return;
    }
    setNextFocusDownId(next.mEditText.getId());
  }

  public void setNextFocusForward(TextFormViewController next) {
    if (next == null) {
      setNextFocusForwardId(View.NO_ID);
      return;
    }
    setNextFocusForwardId(next.mEditText.getId());
  }

  private void setNextFocusLeftId(int id) {
    mEditText.setNextFocusLeftId(id);
  }

  private void setNextFocusRightId(int id) {
    mEditText.setNextFocusRightId(id);
  }

  private void setNextFocusUpId(int id) {
    mEditText.setNextFocusUpId(id);
  }

  private void setNextFocusDownId(int id) {
    mEditText.setNextFocusDownId(id);
  }

  /**
   * Also picks the IME action: View.NO_ID (no next field) gives Done, anything else gives Next. This
   * overwrites any earlier setImeOptions value, and the reverse is true too.
   */
  private void setNextFocusForwardId(int id) {
    mEditText.setNextFocusForwardId(id);
    mEditText.setImeOptions(id == View.NO_ID ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
  }

  public void setImeOptions(int imeOptions) {
    mEditText.setImeOptions(imeOptions);
  }

  /**
   * Does nothing without a Listener. Each call installs a fresh editor-action wrapper and adds the
   * one shared watcher. Calls must alternate with removeListener, because adding the same watcher
   * again registers it twice.
   */
  private void setListener() {
    if (mListener != null) {
      mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          return mListener.onEditorActionListener(v, actionId, event);
        }
      });
      mEditText.addTextChangedListener(mTextWatcher);
    }
  }

  /**
   * Clears both hooks whatever mListener holds; removing a watcher that was never added has no
   * effect.
   */
  private void removeListener() {
    mEditText.setOnEditorActionListener(null);
    mEditText.removeTextChangedListener(mTextWatcher);
  }
}
