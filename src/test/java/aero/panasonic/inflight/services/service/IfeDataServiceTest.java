/*
 * Checks IfeDataService as a client reaches it through ServiceUtil.bindToIfeDataService. The first
 * test registers the service's own binder for its component intent and gets the metadata service
 * through IDataApi.requestService. The others bind through RealServices and drive the service's
 * static controllers and responseHandler directly: a DND callback registered twice under one id,
 * an airport answered from the cache despite a case difference, and a metadata callback
 * unregistered twice. Responses reach callbacks only after the responseHandler's looper is idled.
 */
package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifedataservice.aidl.AirportInfoRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAirportInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDndStateCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.RealServices;

/** The in-flight data service hands its clients, bound as the SDK binds them, the metadata service. */
@RunWith(RobolectricTestRunner.class)
public class IfeDataServiceTest {

    @Test
    public void aBoundClientGetsTheMetadataServiceThroughTheDataApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit component intent. The shadow maps it to the binder the created service
        // returns from onBind, so bindService connects to this instance.
        Intent intent = new Intent().setComponent(new ComponentName(app, IfeDataService.class));
        IfeDataService service = Robolectric.buildService(IfeDataService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.onBind(intent));

        final IDataApi[] api = new IDataApi[1];
        new ServiceUtil(app).bindToIfeDataService("IfeDataServiceTest", new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                api[0] = IDataApi.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        // Delivers onServiceConnected, which fills api[0].
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(api[0]);

        // The service is named by its METADATA_V1_SERVICE enum name and the caller by its package
        // name.
        IBinder metadata = api[0].requestService(app.getPackageName(), InFlightServices.METADATA_V1_SERVICE.name());
        // The binder is an IMetadataService object itself, as client and service run in one
        // process.
        assertTrue(metadata instanceof IMetadataService);
    }

    /** A client that registers its DND state callback again under the same id still gets the answers. */
    @Test
    public void aCallbackRegisteredAgainStillGetsItsResponses() throws Exception {
        bindDataApi();
        final List<String> answers = new ArrayList<>();
        IDndStateCallback callback = new IDndStateCallback.Stub() {
            @Override
            public void onDndStateSuccess(String requestId, Bundle data) {
                answers.add(requestId + " " + data.getString("data_response"));
            }

            @Override
            public void onDndStateError(String requestId, Bundle error) {
            }
        };
        // As registerDndState sets it (whose request queue this tree cannot build), twice.
        IfeDataService.dndStateController.setCallback(callback, 4101);
        // Registered a second time with the same callback and id 4101.
        IfeDataService.dndStateController.setCallback(callback, 4101);

        Bundle response = new Bundle();
        response.putString("data_response", "{\"dnd\":true}");
        // Targets responseHandler with arg1 4101, the id the callback was registered under, and
        // with the request id as obj. The Bundle carries the response body.
        Message message = Message.obtain(IfeDataService.responseHandler, 302, 4101, 0, "dnd-state-1");
        message.setData(response);
        message.sendToTarget();
        shadowOf(IfeDataService.responseHandler.getLooper()).idle();

        // Exactly one answer, so the repeated registration neither dropped the callback nor made
        // it answer twice.
        assertEquals(1, answers.size());
        assertEquals("dnd-state-1 {\"dnd\":true}", answers.get(0));
    }

    /** An airport asked for by its ICAO in capitals, as the worker cached it in lower case, is answered from the cache. */
    @Test
    public void aCachedAirportAskedForInCapitalsIsAnsweredFromTheCache() throws Exception {
        IDataApi api = bindDataApi();
        final List<String> answers = new ArrayList<>();
        // As registerAirportInfo sets it (whose request queue this tree cannot build).
        IfeDataService.getAirportInfoController().setCallback(new IAirportInfoCallback.Stub() {
            @Override
            public void onAirportInfoSuccess(Bundle data) {
                answers.add(data.getString(IfeDataService.KEY_DATA_RESPONSE));
            }

            @Override
            public void onAirportInfoError(String requestId, int errorCode, String errorMessage) {
            }
        }, 4102);
        // Created before the static cache map is filled by hand.
        AirportCache.getInstance();
        // As the cache worker stores an airport-info response: under the lower-case ICAO.
        JSONObject klax = new JSONObject().put("response_code", 200).put("icao", "KLAX").put("iata", "LAX");
        // Written under the map's monitor.
        synchronized (AirportCache.cache) {
            AirportCache.cache.put("klax", klax);
        }

        // Asks for KLAX in capitals although the entry is stored as klax; the request carries the
        // same client id 4102.
        api.requestAirportInfoByIcao(new AirportInfoRequestParcelable(RequestType.REQUEST_AIRPORT_INFO_BY_ICAOS, "KLAX"), 4102);
        shadowOf(IfeDataService.responseHandler.getLooper()).idle();

        // One answer: a JSON array with one airport whose iata is LAX, the cached entry.
        assertEquals(1, answers.size());
        JSONArray airports = new JSONArray(answers.get(0));
        assertEquals(1, airports.length());
        assertEquals("LAX", airports.getJSONObject(0).getString("iata"));
    }

    /** A client that unregisters its metadata callback twice, as a second quit does, is not failed by the service. */
    @Test
    public void aMetadataCallbackUnregisteredTwiceIsNoError() throws Exception {
        IDataApi api = bindDataApi();
        IMetadataService metadata = IMetadataService.Stub.asInterface(api.requestService(
                RuntimeEnvironment.getApplication().getPackageName(), InFlightServices.METADATA_V1_SERVICE.name()));
        metadata.registerMetadataCallback(new IMetadataCallback.Stub() {
            @Override
            public void onMetadataSuccess(String requestId, Bundle response) {
            }

            @Override
            public void onMetadataError(String requestId, int errorId, String errorMessage) {
            }
        }, 4103, false);

        // Unregistering twice under 4103 passes if neither call throws.
        metadata.unregisterMetadataCallback(4103);
        metadata.unregisterMetadataCallback(4103);
    }

    /**
     * Binds through RealServices and returns the IDataApi, failing the test if no binder came
     * back.
     */
    private static IDataApi bindDataApi() {
        Application app = RuntimeEnvironment.getApplication();
        IDataApi api = IDataApi.Stub.asInterface(RealServices.bind(
                connection -> new ServiceUtil(app).bindToIfeDataService("IfeDataServiceTest", connection)));
        assertNotNull(api);
        return api;
    }
}
