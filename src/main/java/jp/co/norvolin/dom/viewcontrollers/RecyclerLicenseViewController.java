/*
 * Builds the open-source license list shown in a RecyclerView. The constructor wires a
 * RecyclerXAdapter, layout manager and item animator to the given view, then hands row building to
 * a DataSetCreator, which is a UiWorker. Its listener passes the finished data set to the adapter.
 * The creator reads each library's title and license texts from raw resources and caches each
 * resource's lines by id. It builds the data set once and returns that same result for later
 * requests. Every row is a category heading, a title or a content line, each tied to its own
 * view-holder factory.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.LicenseCategoryVhFactory;
import jp.co.norvolin.dom.adapters.LicenseContentsVhFactory;
import jp.co.norvolin.dom.adapters.LicenseTitleVhFactory;
import jp.co.norvolin.dom.adapters.RecyclerXAdapter;
import jp.co.norvolin.dom.adapters.RecyclerXDataSet;
import jp.co.norvolin.dom.utils.UiWorker;
import jp.co.norvolin.dom.views.AdvLinearLayoutManager;

import org.apache.commons.io.IOUtils;

public class RecyclerLicenseViewController {

    private final RecyclerXAdapter adapter;
    private final DataSetCreator dataSetCreator;
    private final UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult> dataSetCreatorListener;


    /**
     * Private, so instances come only from setup. The adapter, layout manager and animator are
     * attached before refreshViews requests the first build, so the built data lands in an adapter
     * the view already uses.
     */
    private RecyclerLicenseViewController(@NonNull RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        adapter = new RecyclerXAdapter();
        RecyclerView.LayoutManager layoutManager = new AdvLinearLayoutManager(context);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        LicenseTitleVhFactory licenseTitleVhFactory = LicenseTitleVhFactory.create();
        LicenseContentsVhFactory licenseContentsVhFactory = LicenseContentsVhFactory.create();
        LicenseCategoryVhFactory licenseCategoryVhFactory = LicenseCategoryVhFactory.create();
        dataSetCreator = new DataSetCreator(recyclerView.getResources(), licenseTitleVhFactory, licenseContentsVhFactory, licenseCategoryVhFactory);
        // The input argument carries nothing, since refreshViews always passes null; only the
        // result's data set is used.
        dataSetCreatorListener = new UiWorker.Listener<DataSetCreatorInput, DataSetCreatorResult>() {
            @Override
            public void onWorkComplete(DataSetCreatorInput input, DataSetCreatorResult result) {
                adapter.set(result.dataSet);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(itemAnimator);
        refreshViews();
    }


    @NonNull
    public static RecyclerLicenseViewController setup(@NonNull RecyclerView recyclerView) {
        return new RecyclerLicenseViewController(recyclerView);
    }


    /**
     * Requests a build with a null input. DataSetCreator ignores the input and returns its cached
     * result after the first build, so repeat calls give the adapter the same data set.
     */
    private void refreshViews() {
        dataSetCreator.work(null, dataSetCreatorListener);
    }

    private static class DataSetCreator extends UiWorker<DataSetCreatorInput, DataSetCreatorResult> {

        private final Resources res;
        /**
         * Keyed by raw resource id, so a license file listed by many entries, such as
         * license_apache_2_0, is read only once. It is only touched from getResult inside the
         * synchronized block.
         */
        private Map<Integer, List<String>> licenseMap = new HashMap<>();
        private List<String> apacheLicense2_0;
        private List<String> bsdLicense;
        /**
         * Cached built result; null until the first getResult finishes.
         */
        private DataSetCreatorResult result;

        private final LicenseTitleVhFactory titleVhFactory;
        private final LicenseContentsVhFactory contentsFactory;
        private final LicenseCategoryVhFactory categoryVhFactory;

        private DataSetCreator(Resources res, LicenseTitleVhFactory titleVhFactory, LicenseContentsVhFactory contentsFactory, LicenseCategoryVhFactory categoryVhFactory) {
            this.res = res;
            this.titleVhFactory = titleVhFactory;
            this.contentsFactory = contentsFactory;
            this.categoryVhFactory = categoryVhFactory;
        }


        /**
         * Builds on the first call under a lock on this, rechecking result inside so that only one
         * caller builds; later calls return the cached object. Row order is a category label, a
         * title text, an empty category row and the section heading, then each LicenseData entry
         * in array order.
         */
        private DataSetCreatorResult getResult() {
            if (result == null) {
                synchronized (this) {
                    if (result == null) {
                        RecyclerXDataSet.Builder builder = new RecyclerXDataSet.Builder();
                        builder.add(categoryVhFactory, null, res.getString(R.string.more_5_3_label1));
                        builder.add(titleVhFactory, null, res.getString(R.string.more_5_3_text1));
                        builder.add(categoryVhFactory, null, "");
                        // Runs exactly once, adding a single section heading row.
                        for (int i = 0; i < 1; i++) {
                            builder.add(categoryVhFactory, null, res.getString(R.string.more_5_3_title));
                        }

                        // The first resource of each entry is the library title, the rest are license texts
                        for (int[] licensesResId : LicenseData.LICENSES_RES_IDS) {
                            // Index 0 yields one title row from its first line, so an empty title
                            // file would make get(0) throw. Every line of each later index becomes
                            // its own content row. For example, the glide entry gives one title
                            // row, then the Apache 2.0 lines, then the glide BSD lines.
                            for (int i = 0; i < licensesResId.length; i++) {
                                if (i == 0) {
                                    List<String> rawLine = getLicenseData(res, licensesResId[i]);
                                    builder.add(titleVhFactory, null, rawLine.get(0));
                                } else {
                                    List<String> rawLine = getLicenseData(res, licensesResId[i]);
                                    for (String data : rawLine) {
                                        builder.add(contentsFactory, null, data);
                                    }
                                }
                            }
                        }
                        result = new DataSetCreatorResult(builder.build());
                    }
                }
            }
            return result;
        }


        /**
         * Returns the cached lines on a hit, otherwise reads and caches them. An empty list from a
         * failed read is cached too, so that resource is not read again.
         */
        private List<String> getLicenseData(Resources resources, int resId) {
            List<String> data = licenseMap.get(resId);
            if (data == null) {
                data = readLicenseData(resources, resId);
                licenseMap.put(resId, data);
            }
            return data;
        }


        /**
         * IOUtils.readLines without a charset decodes with the platform default. An IOException is
         * swallowed; if it happens while reading, the initial empty list is returned.
         */
        private List<String> readLicenseData(Resources resources, int resId) {
            List<String> readLines = new ArrayList<>();
            try (InputStream in = resources.openRawResource(resId)) {
                readLines = IOUtils.readLines(in);
            } catch (IOException e) {
            }
            return readLines;
        }


        /**
         * The UiWorker hook; the input is unused, so the result depends only on the resources.
         */
        @Override
        protected DataSetCreatorResult performWorking(DataSetCreatorInput input) {
            return getResult();
        }
    }

    /**
     * Carries no data; callers pass null for it.
     */
    private static class DataSetCreatorInput {

    }

    /**
     * Holds the built data set that the listener gives to the adapter.
     */
    private static class DataSetCreatorResult {
        final RecyclerXDataSet dataSet;


        private DataSetCreatorResult(RecyclerXDataSet dataSet) {
            this.dataSet = dataSet;
        }
    }

    private static class LicenseData {

        /**
         * Each inner array lists a title resource first, then one or more license text resources
         * in display order. The outer order is the order in which libraries appear in the list.
         */
        private final static int[][] LICENSES_RES_IDS = {
                {R.raw.license_android_appcompat_library_v7, R.raw.license_apache_2_0},
                {R.raw.license_android_lifecycle_extensions, R.raw.license_apache_2_0},
                {R.raw.license_android_workmanager_runtime, R.raw.license_apache_2_0},
                {R.raw.license_apache_commons_io, R.raw.license_apache_2_0},
                {R.raw.license_apache_commons_lang, R.raw.license_apache_2_0},
                {R.raw.license_firebase_core, R.raw.license_android_software_development_kit_license},
                {R.raw.license_firebase_messaging, R.raw.license_android_software_development_kit_license},
                {R.raw.license_flexbox_layout, R.raw.license_apache_2_0},
                {R.raw.license_glide, R.raw.license_apache_2_0, R.raw.license_glide_bsd},
                {R.raw.license_gson, R.raw.license_apache_2_0},
                {R.raw.license_guava, R.raw.license_apache_2_0},
                {R.raw.license_marketingcloudsdk_android, R.raw.license_marketingcloudsdk_android_license},
                {R.raw.license_material_components_for_android, R.raw.license_apache_2_0},
                {R.raw.license_okhttp, R.raw.license_apache_2_0},
                {R.raw.license_play_services_location, R.raw.license_android_software_development_kit_license},
                {R.raw.license_play_services_maps, R.raw.license_android_software_development_kit_license},
                {R.raw.license_play_services_tagmanager, R.raw.license_android_software_development_kit_license},
                {R.raw.license_zxing_core, R.raw.license_apache_2_0},
        };

    }

}
