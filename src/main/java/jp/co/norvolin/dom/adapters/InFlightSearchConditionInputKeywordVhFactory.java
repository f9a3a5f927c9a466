/*
 * Creates and binds the keyword input row of the search condition list. Each edit is reported to
 * the listener; binding only writes the default keyword into the field.
 */
package jp.co.norvolin.dom.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.MainThread;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.InFlightSearchConditionInputKeywordViewObject;

public class InFlightSearchConditionInputKeywordVhFactory
        implements RecyclerXVhFactory<
        InFlightSearchConditionInputKeywordVhFactory.Vh,
        InFlightSearchConditionInputKeywordViewObject<Void>
        > {

    public interface Listener {
        @MainThread
        void onKeywordChange(String keyword);
    }

    /**
     * Receives only user edits. Text written during binding is filtered out by the Vh.binding
     * flag.
     */
    private final Listener listener;

    private InFlightSearchConditionInputKeywordVhFactory(Listener listener) {
        this.listener = listener;
    }

    public static InFlightSearchConditionInputKeywordVhFactory create(Listener listener) {
        return new InFlightSearchConditionInputKeywordVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final Vh vh = new Vh(inflater.inflate(R.layout.template_inflight_search_condition_input_keyword, parent, false));
        // The watcher is added once per view holder when it is created, not on each bind, so a
        // recycled holder never collects extra watchers.
        vh.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text written by bindViewHolder is not a user edit.
                if (!vh.binding) {
                    listener.onKeywordChange(s.toString());
                }
            }
        });
        return vh;
    }

    @Override
    public void bindViewHolder(Vh vh, InFlightSearchConditionInputKeywordViewObject<Void> viewObject) {
        // A null view object leaves whatever text the field already shows.
        if (viewObject == null) {
            return;
        }
        // Rewriting the same text would move the cursor while the user types.
        if (Objects.equals(vh.editText.getText().toString(), viewObject.defaultValue == null ? "" : viewObject.defaultValue)) {
            return;
        }
        // afterTextChanged fires synchronously inside setText, so the flag must be raised before
        // the call and lowered after it for the watcher to skip the listener.
        vh.binding = true;
        vh.editText.setText(viewObject.defaultValue);
        vh.binding = false;
    }

    public static class Vh extends RecyclerView.ViewHolder {
        final EditText editText;
        /**
         * True only while bindViewHolder is writing the text. The watcher added in
         * createViewHolder reads it.
         */
        boolean binding;

        public Vh(View itemView) {
            super(itemView);
            editText = itemView.findViewById(R.id.editText_keyword);
        }
    }
}
