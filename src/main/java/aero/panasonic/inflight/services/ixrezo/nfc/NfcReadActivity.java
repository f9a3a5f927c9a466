/*
 * Runs one NFC read on a transparent screen and reports the outcome through the NfcData singleton
 * as a tag or an IxreZoV1 error, then finishes itself. onCreate builds the pending intent,
 * registers the stop receiver with the context and with LocalBroadcastManager, wires the cancel
 * button and posts the timeout task. onResume and onPause turn foreground dispatch on and off, so
 * tags reach onNewIntent only while this screen is in front. onBackPressed records a cancel and
 * onNewIntent records the tag or an error. onDestroy undoes the registrations and removes the
 * pending timeout task.
 */
package aero.panasonic.inflight.services.ixrezo.nfc;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ixrezo.NfcData;
import aero.panasonic.inflight.services.ixrezo.R;
import aero.panasonic.inflight.services.ixrezo.IxreZoV1;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import listeners.NfcReadCancelListener;

public class NfcReadActivity extends Activity {
    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;
    public Handler handler = null;
    /**
     * One receiver, built with this activity, serves both registrations made in onCreate, so it
     * has to be removed from both in onDestroy.
     */
    public final NfcStopReceiver stopReceiver = new NfcStopReceiver(this);
    public NfcTimeoutTask timeoutRunnable = null;
    public int timeoutSeconds = 60;
    /**
     * The same action name is in the context filter and the local filter, so a stop request
     * reaches stopReceiver by either broadcast route.
     */
    public static final String ACTION_STOP_LISTEN_TO_NFC = "aero.panasonic.inflight.services.ixrezo.STOP_LISTEN_TO_NFC";

    @Override
    @ExcludeFromJacocoGeneratedReport
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.nfc_reader);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Null when the device has no NFC hardware; every later use checks for that.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP, so a dispatched tag reaches onNewIntent of this instance instead of starting a
        // new one.
        this.pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // One filter carries both the NDEF discovery action and the stop action, so the
        // context-registered receiver is called for either of them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.nfc.action.NDEF_DISCOVERED");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        intentFilter.addAction(ACTION_STOP_LISTEN_TO_NFC);
        // From API 33 a runtime receiver must state its export mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.stopReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.stopReceiver, intentFilter);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(this.stopReceiver, new IntentFilter(ACTION_STOP_LISTEN_TO_NFC));
        // If the cancel id field is absent at run time, the NoSuchFieldError is swallowed and
        // onCreate goes on without a cancel listener.
        try {
            View cancelButton = findViewById(R.id.cancel);
            if (cancelButton != null) {
                NfcReadCancelListener cancelListener = new NfcReadCancelListener();
                cancelListener.owner = this;
                cancelButton.setOnClickListener(cancelListener);
            }
        } catch (NoSuchFieldError unused) {
        }
        if (this.handler == null) {
            // Created in onCreate on the main thread, so the posted timeout task runs on the main
            // looper.
            this.handler = new Handler();
        }
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            // Posted after 1000 ms, then again each second until the time is up; kept in
            // timeoutRunnable so onDestroy can remove it.
            NfcTimeoutTask runnable = new NfcTimeoutTask(this);
            this.timeoutRunnable = runnable;
            currentHandler.postDelayed(this.timeoutRunnable, 1000);
        }
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onBackPressed() {
        super.onBackPressed();
        // A back press is recorded as NFC_CANCELED with no tag, so the read still ends with an
        // outcome.
        NfcData.getInstance().setData((Tag) null, IxreZoV1.Error.NFC_CANCELED);
        finish();
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches that no view takes are reported as handled, whatever their kind.
        return true;
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onResume() {
        super.onResume();
        if (this.nfcAdapter != null) {
            // Null filters and tech lists act as a wildcard, so any tag found while this activity
            // is in front is delivered to it through pendingIntent and onNewIntent.
            this.nfcAdapter.enableForegroundDispatch(this, this.pendingIntent, null, null);
        }
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onPause() {
        super.onPause();
        NfcAdapter adapter = this.nfcAdapter;
        if (adapter != null) {
            // Dispatch has to be off before the activity leaves the foreground; the next onResume
            // turns it on again.
            adapter.disableForegroundDispatch(this);
        }
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.stopReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.stopReceiver);
        Handler currentHandler = this.handler;
        // Callbacks are removed and both fields cleared only when a timeout task is present, so no
        // timeout tick runs after destruction.
        if (currentHandler != null) {
            NfcTimeoutTask runnable = this.timeoutRunnable;
            if (runnable != null) {
                currentHandler.removeCallbacks(runnable);
                this.timeoutRunnable = null;
                this.handler = null;
            }
        }
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing or switched-off adapter is recorded as NFC_CANCELED with no tag.
        if (this.nfcAdapter == null || !this.nfcAdapter.isEnabled()) {
            Log.e("NfcReadActivity", "This device doesn't support NFC.");
            NfcData.getInstance().setData((Tag) null, IxreZoV1.Error.NFC_CANCELED);
        } else {
            String action = intent.getAction();
            "handleIntent action=".concat(String.valueOf(action));
            // Only an NDEF discovery counts as a read, and its tag extra is passed on as it is
            // with a null error; any other action is recorded as NFC_DATA_ERROR.
            if (action != null && action.equals("android.nfc.action.NDEF_DISCOVERED")) {
                " mime type: ".concat(String.valueOf(intent.getType()));
                Tag tag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
                NfcData.getInstance().setData(tag, null);
            } else {
                Log.e("NfcReadActivity", "Wrong nfc tag");
                NfcData.getInstance().setData((Tag) null, IxreZoV1.Error.NFC_DATA_ERROR);
            }
        }
        // Every branch ends here, so a single delivered intent ends the read.
        finish();
    }
}
