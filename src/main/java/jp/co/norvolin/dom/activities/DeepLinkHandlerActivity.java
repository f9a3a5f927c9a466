/*
 * Receives notification launches. It passes the extras to MarketingCloudManager, stores the
 * transition fields as an InputDeepLink in MainRepository, then starts StartActivity marked as a
 * deep-link launch and closes. StartActivity reads that mark through hasStartAppForDeepLinking to
 * choose which link values it saves itself.
 */
package jp.co.norvolin.dom.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.norvolin.dom.inputs.InputDeepLink;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.salesforce.MarketingCloudManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Val;

public class DeepLinkHandlerActivity extends BaseActivity {
    private static final String EXTRA_START_APP_FOR_DEEP_LINKING = "EXTRA_START_APP_FOR_DEEP_LINKING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d();

        // The link is saved synchronously before StartActivity is even requested, so this save
        // runs ahead of the one StartActivity makes.
        savePendingDeepLink(getIntent().getExtras());
        startActivity(createStartupIntent(this));

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d();
    }

    /**
     * A null bundle saves nothing. A bundle without KEY_TRANSITION_TYPE is still passed to
     * MarketingCloudManager but stores no deep link.
     */
    private static void savePendingDeepLink(Bundle bundle) {
        Logger.d("bundle=" + bundle);
        if (bundle == null) {
            return;
        }

        MarketingCloudManager.saveOpeningResult(bundle);

        String transitionType = bundle.getString("KEY_TRANSITION_TYPE");
        if (transitionType == null) {
            Logger.d("transitionType = null");
            return;
        }
        // The remaining keys may be absent; each missing one reads as null and is wrapped as
        // Val.of(null).
        String flightInfoIdentifier = bundle.getString("KEY_FLIGHT_INFO_IDENTIFIER");
        String notificationType = bundle.getString("KEY_NOTIFICATION_TYPE");
        String url = bundle.getString("KEY_URL");
        String pnrReference = bundle.getString("KEY_PNR_REFERENCE");
        String passengerName = bundle.getString("KEY_PASSENGER_NAME");
        String chgDepApoCd = bundle.getString("KEY_CHG_DEP_APO_CD");
        String chgArrApoCd = bundle.getString("KEY_CHG_ARR_APO_CD");
        String chgFltDate = bundle.getString("KEY_CHG_FLT_DATE");
        String chgCarrCd = bundle.getString("KEY_CHG_CARR_CD");
        String chgFltNbr = bundle.getString("KEY_CHG_FLT_NBR");
        String fltDomIntFlg = bundle.getString("KEY_FLT_DOM_INT_FLG");
        String pnrDomIntFlg = bundle.getString("KEY_PNR_DOM_INT_FLG");
        String messageId = bundle.getString("KEY_MESSAGE_ID");

        Logger.d("----- NotificationInformation -----");
        Logger.d("transitionType = " + transitionType + " / id = "
                + flightInfoIdentifier + " / notificationType = "
                + notificationType + " / url = " + url);
        Logger.d("pnrReference = " + pnrReference + " / passengerName = "
                + passengerName + " / chgDepApoCd = " + chgDepApoCd
                + " / chgArrApoCd = " + chgArrApoCd + " / chgFltDate = "
                + chgFltDate);
        Logger.d("chgCarrCd = " + chgCarrCd + " / chgFltNbr = " + chgFltNbr
                + " / fltDomIntFlg = " + fltDomIntFlg + " / pnrDomIntFlg = " + pnrDomIntFlg);
        Logger.d("-----------------------------------");

        // The first argument is null here, while StartActivity passes Val.FALSE in the same
        // position.
        InputDeepLink input = InputDeepLink.createForSave(
                null,
                Val.of(transitionType),
                Val.of(flightInfoIdentifier),
                Val.of(notificationType),
                Val.of(url),
                Val.of(pnrReference),
                Val.of(passengerName),
                Val.of(chgDepApoCd),
                Val.of(chgArrApoCd),
                Val.of(chgFltDate),
                Val.of(chgCarrCd),
                Val.of(chgFltNbr),
                Val.of(fltDomIntFlg),
                Val.of(pnrDomIntFlg),
                Val.of(messageId)
        );
        MainRepository repository = MainRepository.getInstance();
        repository.saveInputs(input, true);
    }

    /**
     * The MAIN action and LAUNCHER category make this a launcher-style start of StartActivity, and
     * the boolean extra is what hasStartAppForDeepLinking later checks.
     */
    private static Intent createStartupIntent(Context context) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(EXTRA_START_APP_FOR_DEEP_LINKING, true);
        return intent;
    }

    /**
     * ディープリンキング経由で起動された場合に true を返します。
     *
     * @return ディープリンキングによる起動の場合に true
     */
    public static boolean hasStartAppForDeepLinking(Intent intent) {
        // Defaults to false, so any intent without the extra, including a normal launcher start,
        // counts as not deep-linked.
        return intent.getBooleanExtra(EXTRA_START_APP_FOR_DEEP_LINKING, false);
    }

}
