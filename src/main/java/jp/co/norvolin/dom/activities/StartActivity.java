/*
 * Launch entry that exits when it is not the task root. Otherwise it forces a Marketing Cloud
 * sync, runs the repository's start initialization, and saves an InputDeepLink whose link fields
 * depend on whether DeepLinkHandlerActivity started it. It then opens MainActivity and closes.
 */
package jp.co.norvolin.dom.activities;

import android.content.Intent;
import android.os.Bundle;

import jp.co.norvolin.dom.inputs.InputDeepLink;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.salesforce.MarketingCloudManager;
import jp.co.norvolin.dom.utils.Val;

public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch into a task that already has activities ends here, and none of the steps below
        // run.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        MarketingCloudManager.setForceSync();

        MainRepository repository = MainRepository.getInstance();

        repository.executeInitialize(MainRepository.InitializeType.ON_START_ACTIVITY_CREATE);

        // A plain launch saves Val.empty() in every link field, while a deep-link launch passes
        // null there instead; both pass Val.FALSE first.
        if (!DeepLinkHandlerActivity.hasStartAppForDeepLinking(getIntent())) {
            InputDeepLink input = InputDeepLink.createForSave(
                    Val.FALSE, Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(),
                    Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(), Val.empty(),
                    Val.empty(), Val.empty(), Val.empty()
            );
            repository.saveInputs(input, true);
        } else {
            InputDeepLink input = InputDeepLink.createForSave(
                    Val.FALSE, null, null, null, null, null,
                    null, null, null, null, null, null,
                    null, null, null
            );
            repository.saveInputs(input, true);
        }

        // Finishing right after the start keeps this activity out of the back stack behind
        // MainActivity.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
