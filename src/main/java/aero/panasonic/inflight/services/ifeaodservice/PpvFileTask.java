/*
 * Saves or restores IfeAodService.ppvToken through the app-private file inflight_ppv.txt, chosen
 * by mode. Mode 0 writes the token's bytes and replaces earlier contents; any other mode reads the
 * file back into the token. The service field must be set before run. A missing file or an I/O
 * error is logged and leaves the token unchanged.
 */
package aero.panasonic.inflight.services.ifeaodservice;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes (mode 0) or restores (any other mode) the ppv token file.
 */
public final class PpvFileTask implements Runnable {
	public final int mode;
	public IfeAodService service;

	public PpvFileTask(int mode) {
		this.mode = mode;
	}

	@Override
	public void run() {
		switch (mode) {
			case 0: {
				Log.v("IfeAodService", "updatePpv() : ");
				try {
					OutputStream output;
					output = service.openFileOutput("inflight_ppv.txt", Context.MODE_PRIVATE);
					// getBytes uses the platform default charset.
					output.write(service.ppvToken.getBytes());
					output.close();
				} catch (FileNotFoundException e) {
					Log.i("IfeAodService", "FileNotFoundException: inflight_ppv.txt");
				} catch (IOException e) {
					Log.i("IfeAodService", "IOException while reading: inflight_ppv.txt");
				}
				break;
			}
			default: {
				Log.v("IfeAodService", "populate token");
				InputStream input = null;
				try {
					input = service.openFileInput("inflight_ppv.txt");

					StringBuilder token = new StringBuilder();
					int content;
					// Each byte becomes one char, so a token is restored unchanged only if it is
					// made of single-byte characters.
					while ((content = input.read()) != -1) {
						token.append((char) content);
					}
					input.close();
					// The token is replaced only after the whole file is read; an empty file gives
					// an empty token.
					service.ppvToken = token.toString();
					Log.v("IfeAodService", "populated ppv : ");
				} catch (FileNotFoundException e) {
					Log.i("IfeAodService", "FileNotFoundException: inflight_ppv.txt");
				} catch (IOException e) {
					Log.i("IfeAodService", "IOException while reading: ");
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							Log.i("IfeAodService", "IOException while closing: inflight_ppv.txt");
						}
					}
				}
				break;
			}
		}
	}
}
