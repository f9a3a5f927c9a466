package aero.panasonic.inflight.services.ifedataservice.aidl.adlogger;

parcelable AdLoggerRequestParcelable;
