/*
 * Shows LanguageListViewItem objects in an Android list as one text row each. The constructor
 * hands the list to ArrayAdapter and keeps a layout inflater that getView uses for new rows.
 */
package jp.co.norvolin.dom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.norvolin.dom.R;

public class LanguageListViewItemAdapter extends ArrayAdapter<LanguageListViewItem> {

    private LayoutInflater inflater;

    public LanguageListViewItemAdapter(Context context, int textViewResourceId, List<LanguageListViewItem> objects) {

        super(context, textViewResourceId, objects);

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    } // LanguageListViewItemAdapter


    public View getView(int position, View convertView, ViewGroup parent) {

        LanguageListViewItem item = getItem(position);

        // A null convertView means no recycled row is available, so the template is inflated;
        // otherwise the old row is reused and only its text is replaced.
        if(null == convertView) {

            convertView = inflater.inflate(R.layout.template_language_list_view_item, null);

        }

        TextView listItemText = (TextView)convertView.findViewById(R.id.list_item_text);
        listItemText.setText(item.getStringItem());

        return convertView;

    } // getView

} // class LanguageListViewItemAdapter
