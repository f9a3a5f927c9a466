/*
 * Collects device signals in one of two modes chosen at construction. With mode 0, fetch attaches
 * a root-detection payload to the caller's payload and fills it check by check. It records
 * installed packages, existing su paths, matching getprop lines and read-only mounts found
 * writable, all driven by lists in ConfigManager's configuration. With mode 1, the constructor
 * builds an activity lifecycle handler on the application context, and fetch gives that handler
 * the event sink. Each root sub-check is skipped when its key is in the configured ignore list,
 * and a result key is written only when something was found.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obridex.accountprotection.collection.dynamic.ActivityLifecycleCallbacksHandler;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class DynamicCollectionHolder extends HashedKeyProvider {

    /**
     * Holds the application context in mode 1 and the constructor's context otherwise; package
     * lookups and logging use it.
     */
    public final Context context;
    /**
     * In mode 1 this holds the lifecycle handler created once in the constructor. In mode 0 it
     * starts null, and each fetch that passes the rootDetection check replaces it with a fresh
     * JsonPayload.
     */
    public Object collectorData;
    /**
     * The configuration may be null, which the root checks and isIgnored treat as nothing
     * configured.
     */
    public final ConfigManager holder;

    public DynamicCollectionHolder(Context context, int i) {
    // The mode is assigned first because the branch below reads it; any value other than 1 takes
    // the else branch and leaves collectorData null.
    this.mode = i;
    if(mode==1){
        // Mode 1 passes the application context, not the given one, to both the ConfigManager
        // lookup and the lifecycle handler.
        Context context2 = context.getApplicationContext();
        this.context=context2;
        holder = ConfigManager.Companion.getInstance(context2);
        collectorData = new ActivityLifecycleCallbacksHandler(context2, holder);
    } else {
        this.context = context;
        holder = ConfigManager.Companion.getInstance(context);
    }
        }

    @Override
    public String toString() {
        // Mode 0 reports the simple class name; other modes use the inherited toString.
        if(mode==0){
            return DynamicCollectionHolder.class.getSimpleName();
        }
        return super.toString();
    }

    @Override
    public String getKey() {
      // Mode 0 is keyed root_detection; any other mode is keyed interaction.
      if(mode==0){  return "root_detection";
      }
        return "interaction";
    }

    @Override
    public void fetch(JsonPayload openPayload, EventSink eventSink) {
        // Mode 0 runs every root check within this call and never uses the event sink; other modes
        // only hand the sink to the lifecycle handler.
        if(mode==0){
        if (!isIgnored("rootDetection")) {
            // A new nested payload is made per call and attached under rootDetection before the
            // sub-checks fill it. When rootDetection itself is ignored, nothing is attached.
            collectorData = new JsonPayload();
            openPayload.putIfNotNull((JsonPayload) collectorData, "rootDetection");

            if (!isIgnored("rootApps")) {
                // Runs only when the configuration, its root settings and a non-empty root apps
                // list all exist; otherwise the rootApps key is absent.
                if (holder.configuration != null && holder.configuration.getRootDetectionSettings() != null && holder.configuration.getRootDetectionSettings().getRootAppsList() != null && !holder.configuration.getRootDetectionSettings().getRootAppsList().isEmpty()) {
                    List<String> rootAppsList = holder.configuration.getRootDetectionSettings().getRootAppsList();

                    // Check which root apps are installed on the device
                    PackageManager pm = context.getPackageManager();
                    List<String> installedRootApps = new ArrayList<>();

                    if (pm != null) {
                        for(String appPackageName : rootAppsList) {
                            try {
                                // getPackageInfo throws NameNotFoundException for a package that
                                // is not installed, so reaching the add means the package is
                                // present. Found names keep the configured order.
                                pm.getPackageInfo(appPackageName, 0);
                                installedRootApps.add(appPackageName);
                            } catch (PackageManager.NameNotFoundException ignored) {
                            }
                        }
                    }

                    // Empty results are not written, so an absent key means either nothing was
                    // found or the check was skipped.
                    if (!installedRootApps.isEmpty()) {
                        ((JsonPayload) collectorData).putList("rootApps", installedRootApps);
                    }
                }
            }

            // Uses the same installed-package lookup as rootApps, applied to the dangerous apps
            // list.
            if (!isIgnored("dangerousApps")) {
                if (holder.configuration != null && holder.configuration.getRootDetectionSettings() != null && holder.configuration.getRootDetectionSettings().getDangerousAppsList() != null && !holder.configuration.getRootDetectionSettings().getDangerousAppsList().isEmpty()) {
                    List<String> dangerousAppsList = holder.configuration.getRootDetectionSettings().getDangerousAppsList();

                    // Check which dangerous apps are installed on the device
                    PackageManager pm = context.getPackageManager();
                    List<String> installedDangerousApps = new ArrayList<>();

                    if (pm != null) {
                        for(String appPackageName : dangerousAppsList) {
                            try {
                                pm.getPackageInfo(appPackageName, 0);
                                installedDangerousApps.add(appPackageName);
                            } catch (PackageManager.NameNotFoundException ignored) {
                            }
                        }
                    }

                    if (!installedDangerousApps.isEmpty()) {
                        ((JsonPayload) collectorData).putList("dangerousApps", installedDangerousApps);
                    }
                }
            }

            if (!isIgnored("rootCloakingApps")) {
                if (holder.configuration != null && holder.configuration.getRootDetectionSettings() != null && holder.configuration.getRootDetectionSettings().getRootCloakAppsList() != null && !holder.configuration.getRootDetectionSettings().getRootCloakAppsList().isEmpty()) {
                    List<String> rootCloakAppsList = holder.configuration.getRootDetectionSettings().getRootCloakAppsList();

                    // Check which root cloaking apps are installed on the device
                    PackageManager pm = context.getPackageManager();
                    List<String> installedRootCloakApps = new ArrayList<>();

                    if (pm != null) {
                        for(String appPackageName : rootCloakAppsList) {
                            try {
                                pm.getPackageInfo(appPackageName, 0);
                                installedRootCloakApps.add(appPackageName);
                            } catch (PackageManager.NameNotFoundException ignored) {
                            }
                        }
                    }

                    if (!installedRootCloakApps.isEmpty()) {
                        ((JsonPayload) collectorData).putList("rootCloakingApps", installedRootCloakApps);
                    }
                }
            }

            if (!isIgnored("rootFiles")) {
                if (holder.configuration != null && holder.configuration.getRootDetectionSettings() != null && holder.configuration.getRootDetectionSettings().getSuPathsList() != null && !holder.configuration.getRootDetectionSettings().getSuPathsList().isEmpty()) {
                    List<String> rootFiles = new ArrayList<>();

                    for (String path : holder.configuration.getRootDetectionSettings().getSuPathsList()) {
                        try {
                            File file = new File(path);

                            // A path counts when anything exists there. Any exception while
                            // checking, such as a SecurityException, skips only that path.
                            if (file.exists()) {
                                rootFiles.add(path);
                            }
                        } catch (Exception e) {
                            // Paths that cannot be checked are skipped
                        }
                    }

                    if (!rootFiles.isEmpty()) {
                        ((JsonPayload) collectorData).putList("rootFiles", rootFiles);
                    }
                }
            }

            if (!isIgnored("dangerousProperties")) {
                if (holder.configuration != null && holder.configuration.getRootDetectionSettings() != null && holder.configuration.getRootDetectionSettings().getDangerousPropertiesList() != null && !holder.configuration.getRootDetectionSettings().getDangerousPropertiesList().isEmpty()) {
                    // Reads every getprop output line, then keeps a line that contains both a
                    // configured property name and that property's configured value.
                    java.lang.Process p = null;
                    List<String> input = new ArrayList<>();

                    try {
                        p = Runtime.getRuntime().exec("getprop");
                    } catch (IOException e) {
                        // A null list marks a failed start or read, so the filtering below is
                        // skipped and partial output is discarded.
                        input = null;
                    }

                    if (p != null) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                        try {
                            String line;
                            while ((line = in.readLine()) != null) {
                                input.add(line);
                            }
                        } catch (IOException e) {
                            // Could not get dangerous properties
                            input = null;
                        } finally {
                            try { in.close(); } catch (IOException e) { }
                        }
                        p.destroy();
                    }

                    if (input != null && !input.isEmpty()) {
                        List<String> dangerousProperties = new ArrayList<>();

                        for (String line : input) {
                            for (String dangerousProperty : holder.configuration.getRootDetectionSettings().getDangerousPropertiesList().keySet()) {
                                if (line.contains(dangerousProperty)) {
                                    // For example, with the pair ro.debuggable to 1, the line
                                    // [ro.debuggable]: [1] contains both strings and is kept. Each
                                    // pair is tested on its own, so a line matching two pairs is
                                    // added twice.
                                    if (line.contains(holder.configuration.getRootDetectionSettings().getDangerousPropertiesList().get(dangerousProperty))) {
                                        dangerousProperties.add(line);
                                    }
                                }
                            }
                        }

                        if (!dangerousProperties.isEmpty()) {
                            ((JsonPayload) collectorData).putList("dangerousProperties", dangerousProperties);
                        }
                    }
                }
            }

            if (!isIgnored("writablePaths")) {
                if (holder.configuration != null && holder.configuration.getRootDetectionSettings() != null && holder.configuration.getRootDetectionSettings().getReadOnlyPathsList() != null && !holder.configuration.getRootDetectionSettings().getReadOnlyPathsList().isEmpty()) {
                    // Reads the mount command's output and reports each configured read-only path
                    // mounted with an rw option.
                    java.lang.Process p = null;
                    List<String> input = new ArrayList<>();

                    try {
                        p = Runtime.getRuntime().exec("mount");
                    } catch (IOException e) {
                        input = null;
                    }

                    if (p != null) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                        try {
                            String line;
                            while ((line = in.readLine()) != null) {
                                input.add(line);
                            }
                        } catch (IOException e) {
                            // Could not get writable paths
                            input = null;
                        } finally {
                            try { in.close(); } catch (IOException e) { }
                        }
                        p.destroy();
                    }

                    if (input != null && !input.isEmpty()) {
                        List<String> writablePaths = new ArrayList<>();

                        for (String line : input) {
                            // Fields are split on single spaces. For example, /dev/block/dm-0
                            // /system ext4 rw,seclabel 0 0 gives the mount point /system at index
                            // 1 and the options rw,seclabel at index 3.
                            String[] info = line.split(" ");

                            // Lines with fewer than four fields cannot hold both a mount point and
                            // options, so they are logged and skipped.
                            if (info.length >= 4) {
                                for (String path : holder.configuration.getRootDetectionSettings().getReadOnlyPathsList()) {
                                    // The mount point must equal a configured path, ignoring case;
                                    // a subdirectory or prefix does not match.
                                    if (info[1].equalsIgnoreCase(path)) {
                                        String[] attributes = info[3].split(",");

                                        for (String attribute : attributes) {
                                            if (attribute.equalsIgnoreCase("rw")) {
                                                writablePaths.add(path);
                                                // Stops at the first rw option, so one line adds its
                                                // path at most once; the same path on several mount
                                                // lines is added once per line.
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE,
                                        "Could not parse " + line, null);
                            }
                        }

                        if (!writablePaths.isEmpty()) {
                            ((JsonPayload) collectorData).putList("writablePaths", writablePaths);
                        }
                    }
                }
            }
        }} else
        {
            // Collection is disabled only when the ignore list holds all six interaction types.
            // For example, a list of just touch and click still starts the collector, and so does
            // a null list.
            if (holder.getIgnoredInteractionTypes() == null || (!holder.getIgnoredInteractionTypes().contains("page_load") || !holder.getIgnoredInteractionTypes().contains("fragment_load") || !holder.getIgnoredInteractionTypes().contains("touch") || !holder.getIgnoredInteractionTypes().contains("input") || !holder.getIgnoredInteractionTypes().contains("click") || !holder.getIgnoredInteractionTypes().contains("screenshot"))) {
                TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Interaction collector -> start collecting");
                ((ActivityLifecycleCallbacksHandler) collectorData).setCollectorCallback(eventSink);
            } else {
                TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Interaction collector -> collection disabled");
            }
            return;
        }

    }

    /**
     * Check if key is ignored and should not be collected
     */
    public boolean isIgnored(String key) {
        // Returns true only when the configuration and its ignore list both exist and contain the
        // key, so a missing configuration ignores nothing.
        if (holder.configuration != null && holder.configuration.getSdkDeviceDataCollectionIgnoreList() != null &&
                holder.configuration.getSdkDeviceDataCollectionIgnoreList().contains(key)) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * 0 selects root detection and 1 interaction collection; it is fixed at construction, and
     * toString, getKey and fetch all branch on it.
     */
    public final int mode;
}
