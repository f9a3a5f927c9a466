/*
 * Reads a pairing passcode from an NFC tag on a background thread and starts passcode pairing with
 * it. doInBackground decodes the first record of the first tag's cached NDEF message as a text
 * record and yields null on any mismatch. onPostExecute then either starts NFC pairing through the
 * controller or reports NFC_DATA_ERROR. Either way it broadcasts the intent that stops NFC
 * listening.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Intent;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;

public final class NfcPasscodeReadTask extends AsyncTask {
	public final SeatController controller;
	
	@Override
	public final Object doInBackground(Object... arg0) {
		Ndef ndefTag;
		// The arguments must be a Tag array with at least one element. Only the message cached at
		// discovery is used, without reading the tag again, and only its first record is examined.
		if((ndefTag = Ndef.get(((Tag[]) arg0)[0])) != null && ndefTag.getCachedNdefMessage() != null) {
			NdefRecord record = ndefTag.getCachedNdefMessage().getRecords()[0];
			
			Log.v("SeatController", new StringBuilder("Record Tnf=").append(record.getTnf()).toString());
			if(record.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
				String s;
				// The record id, turned into a string with the platform charset, must equal the
				// expected pairing id; otherwise the task yields null.
				if(!"aero.inflightpanasonic.ca.pairing".equals(s = new String(record.getId()))) {
					Log.e("SeatController", new StringBuilder("Invalid NDEF ID: ").append(record.getId()).toString());
				}
				else {
					Log.v("SeatController", "readText");
					byte[] payload = record.getPayload();
					if(payload != null) {
                        if (payload.length <= 0) {
                            Log.d("SeatController", "payload empty");
                            return null;
                        }
                        // In the NDEF text record layout, bit 7 of the status byte selects UTF-16
                        // over UTF-8 and the low six bits give the language code length. Example:
                        // status byte 0x02 in a 7-byte payload means UTF-8 and a 2-byte language
                        // code, leaving a 4-byte passcode at offset 3.
                        byte statusByte = payload[0];
                        String encoding = (statusByte & 128) == 0 ? "UTF-8" : "UTF-16";
                        int languageCodeLength = statusByte & 63;
                        try {
                            // The text follows the status byte and the language code, hence the +1. A
                            // payload with no text after the language code returns null.
                            if (payload.length <= languageCodeLength + 1) {
                                Log.d("SeatController", "payload.length=" + payload.length +
                                        "; languageCodeLength=" + languageCodeLength);
                                return null;
                            } else {
                                return new String(payload, languageCodeLength + 1,
                                        payload.length - languageCodeLength - 1, encoding);
                            }
                        } catch (UnsupportedEncodingException e) {
                            return null;
                        }
					}
					else {
						Log.d("SeatController", "payload NULL");
					}
				}
			} else {
				Log.e("SeatController", "Invalid Tnf");
			}
		}
		
		return null;
	}
	
    public final void onPostExecute(Object result) {
        String nfsContent = (String) result;
        // A null result from the background step becomes NFC_DATA_ERROR, and pairing is not
        // started.
        IxreZoV1.Error error = null;
        
        if (nfsContent != null) {
            Log.v("SeatController", "Read content: " + nfsContent);
        } else {
            error = IxreZoV1.Error.NFC_DATA_ERROR;
            nfsContent = "";
        }
        
        SeatController controller = this.controller;
        if (error == null) {
            // The adapter's owner links pairing results back to the controller. The passcode is
            // sent with an empty second argument and the PAIR_THROUGH_NFC method value.
            NfcPairingListenerAdapter pairingListener = new NfcPairingListenerAdapter();
            pairingListener.owner = controller;
            controller.startPairingWithPasscode(nfsContent, "", controller.requestName, 
                    controller.Name, PairingMethod.PAIR_THROUGH_NFC.getValue(), 
                    pairingListener);
        } else if (controller.nfcPairingCompleteListener != null) {
            controller.nfcPairingCompleteListener.onNfcPairingError(error);
        }
        
        // Sent after every outcome, so NFC listening stops whether pairing started or the read
        // failed.
        controller.context.sendBroadcast(new Intent(
                "aero.panasonic.inflight.services.ixrezo.STOP_LISTEN_TO_NFC"));
    }
	
	public NfcPasscodeReadTask(SeatController controller2) {
		controller = controller2;
	}
}
