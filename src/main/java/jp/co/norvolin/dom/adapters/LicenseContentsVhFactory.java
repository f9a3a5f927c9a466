/*
 * Builds and fills the list row that holds the body text of a license. createViewHolder inflates
 * the contents template once per holder, Vh keeps its text view, and each bind only sets the
 * string. Because view types are assigned per class, every instance made by create shares one view
 * type.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;

public class LicenseContentsVhFactory implements RecyclerXVhFactory<LicenseContentsVhFactory.Vh, String> {

    public static LicenseContentsVhFactory create() {

        return new LicenseContentsVhFactory();

    } // create

    private LicenseContentsVhFactory() {
    } // LicenseContentsVhFactory

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.template_license_contents, parent, false);
        Vh vh = new Vh(view);
        return vh;

    } // createViewHolder

    @Override
    public void bindViewHolder(Vh vh, String info) {
        vh.licenseContents.setText(info);
    }

    public static class Vh extends RecyclerView.ViewHolder {

        final TextView licenseContents;

        public Vh(View itemView) {
            super(itemView);

            // The lookup runs once per holder, so a recycled row is rebound without searching the
            // view tree again.
            this.licenseContents = itemView.findViewById(R.id.license_contents);
        }
    }

} // LicenseContentsVhFactory
