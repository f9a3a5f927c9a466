package aero.panasonic.inflight.services.data.map;

import aero.panasonic.inflight.services.data.iicore.datasource.IICoreConfigDataSource;
import aero.panasonic.inflight.services.data.listener.MapEventListener;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.map.ImageStream;

import android.content.Context;

import imagestream.BroadcastImageListener;

public class BroadcastMapEventObserver {

    public final Context context;
    public MapEventListener listener;
    public boolean imageStreamJoined = false;


    public BroadcastMapEventObserver(Context ctx) {
        BroadcastImageListener imageListener = new BroadcastImageListener();
        imageListener.observer = this;
        this.context = ctx;

        /*
         * Register an image listener with the ImageStream singleton
         */
        ImageStream.getInstance().setImageListener(imageListener);
    }

    public void joinImageStreamByChannel(int id) {
        LogHelper.logConcatInt(id, "joinImageStreamByChannel() ",
                "BroadcastMapEventObserver");

        if (!imageStreamJoined) {
            /*
             * Call to ImageStream singleton method to join broadcast map stream
             */
            ImageStream.joinImageStreamByChannel(IICoreConfigDataSource.getInstance(context)
                    .getBroadcastMapChannel());

            imageStreamJoined = true;
        }

        if (null != listener) {
            listener.onActivateMapDone(id);
        }
    }


    /**
     * This method sets the Listener for map events
     *
     * @param listener Listener object to receive callback
     */
    public void setBroadcastMapListener(MapEventListener listener) {
        this.listener = listener;
    }
}
