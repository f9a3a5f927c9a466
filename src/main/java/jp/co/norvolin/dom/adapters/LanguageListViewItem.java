/*
 * Holds one string for a list row, stored by the setter and read back by
 * LanguageListViewItemAdapter when it fills the row.
 */
package jp.co.norvolin.dom.adapters;

public class LanguageListViewItem {

    private String stringItem;

    public void setStringItem(String item) {

        this.stringItem = item;

    } // void setStringItem

    public String getStringItem() {

        return this.stringItem;

    } // String getStringItem

} // class LanguageListViewItem
