package aero.panasonic.inflight.services.ifedataservice.aidl.surveys;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The survey callback, which will be transmitted over the AIDL rather than directly.
 */
public interface ISurveysCallback extends IInterface {
    /**
     * Triggered when the surveys service is ready for requests
     */
    void onSurveysServiceReady() throws RemoteException;

    /**
     * Triggered when the response is formatted in a bundle, to be unwrapped by the survey interface
     * @param requestId ID to check requests against
     * @param response Response bundle
     */
    void onSurveyRequestSuccess(String requestId, Bundle response) throws RemoteException;

    /**
     * Triggered when the response is an error
     * @param requestId ID to check requests against
     * @param errorCode Error code
     */
    void onSurveyRequestError(String requestId, int errorCode) throws RemoteException;

        /**
         * Local-side IPC implementation stub class.
         */
        abstract class Stub extends Binder implements ISurveysCallback {
            /**
             * Unique identifier for this interface
             */
            private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.ISurveysCallback";

            /**
             * Construct the stub at attach it to the interface.
             */
            public Stub() {
                // Registers this object under DESCRIPTOR, so queryLocalInterface returns it in the
                // same process and asInterface can skip the proxy.
                this.attachInterface(this, DESCRIPTOR);
            }

            /**
             * Cast an IBinder object into an ISurveysCallback interface,
             * generating a proxy if needed.
             */
            public static ISurveysCallback asInterface(IBinder obj) {
                // A null binder yields null rather than a proxy.
                if ((obj == null)) {
                    return null;
                }
                // In the same process the binder is this stub itself and is called directly.
                // Across processes every call goes through a Proxy that marshals it.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (((iin != null) && (iin instanceof ISurveysCallback))) {
                    return ((ISurveysCallback) iin);
                }
                return new ISurveysCallback.Stub.Proxy(obj);
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }

            /** Transaction codes of the interface methods */
            static final int TRANSACTION_onSurveysServiceReady = (IBinder.FIRST_CALL_TRANSACTION);
            /**
             * Codes are offsets from FIRST_CALL_TRANSACTION and must be identical in caller and
             * callee, or calls land on the wrong method.
             */
            static final int TRANSACTION_onSurveyRequestSuccess = (IBinder.FIRST_CALL_TRANSACTION + 1);
            static final int TRANSACTION_onSurveyRequestError = (IBinder.FIRST_CALL_TRANSACTION + 2);

            /** {@inheritDoc} */
            @Override
            public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                          int flags) throws RemoteException {
                switch (code) {
                    // Answers the framework's descriptor query for this binder.
                    case INTERFACE_TRANSACTION: {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }

                    case TRANSACTION_onSurveysServiceReady: {
                        // Rejects a parcel whose interface token, written by writeInterfaceToken
                        // on the proxy side, is not DESCRIPTOR.
                        data.enforceInterface(DESCRIPTOR);
                        this.onSurveysServiceReady();
                        reply.writeNoException();
                        return true;
                    }

                    case TRANSACTION_onSurveyRequestSuccess: {
                        data.enforceInterface(DESCRIPTOR);
                        String requestId = data.readString();
                        // The caller sends the bundle behind a non-zero marker; a zero marker
                        // means the bundle is null.
                        Bundle response;
                        if ((0 != data.readInt())) {
                            response = Bundle.CREATOR.createFromParcel(data);
                        } else {
                            response = null;
                        }
                        this.onSurveyRequestSuccess(requestId, response);
                        reply.writeNoException();
                        return true;
                    }

                    case TRANSACTION_onSurveyRequestError: {
                        data.enforceInterface(DESCRIPTOR);
                        String requestId = data.readString();
                        int errorCode = data.readInt();
                        this.onSurveyRequestError(requestId, errorCode);
                        reply.writeNoException();
                        return true;
                    }
                }
                // Other codes go to Binder, which returns false for any it does not recognise.
                return super.onTransact(code, data, reply, flags);
            }

            /**
             * Concrete implementation of the ISurveysCallback interface,
             * forwarding calls to the remote binder.
             */
            public static class Proxy implements ISurveysCallback {
                /**
                 * The remote reference for remote procedure calls
                 */
                private android.os.IBinder mRemote;

                /**
                 * Construct the proxy by assigning remote
                 * @param remote the remote IBinder
                 */
                public Proxy(android.os.IBinder remote) {
                    mRemote = remote;
                }

                /** {@inheritDoc} */
                @Override
                public android.os.IBinder asBinder() {
                    return mRemote;
                }

                /** {@inheritDoc} */
                public String getInterfaceDescriptor() {
                    return DESCRIPTOR;
                }

                /**
                 * {@inheritDoc} */
                @Override
                public void onSurveysServiceReady() throws RemoteException {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    android.os.Parcel reply = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Flag 0 makes this a blocking two-way call. A false result means the
                        // remote did not handle the code; only then is the default implementation
                        // used, and only if one is set.
                        boolean status = mRemote.transact(Stub.TRANSACTION_onSurveysServiceReady, data, reply, 0);
                        if ((!status && (Stub.getDefaultImpl() != null))) {
                            Stub.getDefaultImpl().onSurveysServiceReady();
                            return;
                        }
                        // Rethrows any exception the remote side reported in the reply.
                        reply.readException();
                    } finally {
                        // Recycled in finally, so the pooled parcels are returned even when
                        // transact or readException throws.
                        reply.recycle();
                        data.recycle();
                    }
                }

                /** {@inheritDoc} */
                @Override
                public void onSurveyRequestSuccess(String requestId, Bundle response) throws RemoteException {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    android.os.Parcel reply = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(requestId);
                        if ((response != null)) {
                            data.writeInt(1);
                            response.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        boolean status = mRemote.transact(Stub.TRANSACTION_onSurveyRequestSuccess, data, reply, 0);
                        if ((!status && (Stub.getDefaultImpl() != null))) {
                            Stub.getDefaultImpl().onSurveyRequestSuccess(requestId, response);
                            return;
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                /** {@inheritDoc} */
                @Override
                public void onSurveyRequestError(String requestId, int errorCode) throws RemoteException {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    android.os.Parcel reply = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(requestId);
                        data.writeInt(errorCode);
                        boolean status = mRemote.transact(Stub.TRANSACTION_onSurveyRequestError, data, reply, 0);
                        if ((!status && (Stub.getDefaultImpl() != null))) {
                            Stub.getDefaultImpl().onSurveyRequestError(requestId, errorCode);
                            return;
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                /**
                 * The fallback implementation used when the transaction fails
                 */
                public static ISurveysCallback sDefaultImpl;
            }

            /**
             * Get the default implementation of this stub
             * @return ISurveysCallback default implementation
             */
            public static ISurveysCallback getDefaultImpl() {
                return ISurveysCallback.Stub.Proxy.sDefaultImpl;
            }

            /**
             * Sets the default implementation of the interface; it can only be set once.
             * @param impl the default implementation
             * @return true if successfully set
             */
            public static boolean setDefaultImpl(ISurveysCallback impl) {
                // A second call throws. Passing null returns false and leaves the field unset.
                if ((ISurveysCallback.Stub.Proxy.sDefaultImpl != null)) {
                    throw new IllegalStateException("setDefaultImpl() called twice");
                } else if ((impl != null)) {
                    ISurveysCallback.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
                return false;
            }


        }

        /**
         * No-op implementation whose asBinder returns null.
         */
        class Default implements ISurveysCallback {

            @Override
            public void onSurveysServiceReady() throws RemoteException {
            }

            @Override
            public void onSurveyRequestSuccess(String requestId, Bundle response) throws RemoteException {
            }

            @Override
            public void onSurveyRequestError(String requestId, int errorCode) throws RemoteException {
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        }

    }
