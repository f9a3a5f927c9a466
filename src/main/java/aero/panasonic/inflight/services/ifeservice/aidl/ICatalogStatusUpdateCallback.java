/*
 * Defines a one-way Binder callback that delivers, across processes, either a catalog status
 * string for a request id or a connection reset. Proxy marshals each call into a Parcel and sends
 * it through the remote IBinder. On the receiving side, Stub unpacks the Parcel in onTransact and
 * calls the matching method of its subclass. asInterface picks between the two, and a process-wide
 * default implementation can stand in when a transaction is not handled.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICatalogStatusUpdateCallback extends IInterface {
    void onCatalogStatusUpdate(int requestId, String status) throws RemoteException;

    void onConnectionReset() throws RemoteException;

    /** Default implementation for ICatalogStatusUpdateCallback. */
    class Default implements ICatalogStatusUpdateCallback {
        @Override
        public void onCatalogStatusUpdate(int requestId, String status) throws RemoteException {
        }

        @Override
        public void onConnectionReset() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements ICatalogStatusUpdateCallback {
        /**
         * Must be identical on both sides: Proxy writes it as the interface token, and onTransact
         * checks it before reading arguments.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.ICatalogStatusUpdateCallback";
        /**
         * Transaction codes shared by Proxy and onTransact. Renumbering one side alone would route
         * calls to the wrong method.
         */
        static final int TRANSACTION_onCatalogStatusUpdate = 1;
        static final int TRANSACTION_onConnectionReset = 2;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface on it returns
            // it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICatalogStatusUpdateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // In the same process the local object is returned and called directly; otherwise
                // the binder is wrapped in a Proxy that marshals calls.
                return (iin != null && iin instanceof ICatalogStatusUpdateCallback) ? (ICatalogStatusUpdateCallback) iin : new ICatalogStatusUpdateCallback.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onCatalogStatusUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy writes them, int then string. Nothing
                    // is written to reply, since the calls are one-way.
                    this.onCatalogStatusUpdate(data.readInt(), data.readString());
                    return true;
                case TRANSACTION_onConnectionReset:
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnectionReset();
                    return true;
                // Answers this code by writing the descriptor into the reply.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Can be set only once: a second call after a successful one throws, and a null argument
         * changes nothing and returns false.
         */
        public static boolean setDefaultImpl(ICatalogStatusUpdateCallback impl) {
            if (ICatalogStatusUpdateCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                ICatalogStatusUpdateCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ICatalogStatusUpdateCallback getDefaultImpl() {
            return ICatalogStatusUpdateCallback.Stub.Proxy.sDefaultImpl;
        }

        public static class Proxy implements ICatalogStatusUpdateCallback {
            public static ICatalogStatusUpdateCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onCatalogStatusUpdate(int requestId, String status) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestId);
                    _data.writeString(status);
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // receiver. If transact returns false, the default implementation, when set,
                    // is called locally instead.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onCatalogStatusUpdate, _data, null, FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCatalogStatusUpdate(requestId, status);
                    }
                } finally {
                    // Returns the Parcel to its pool even when transact throws.
                    _data.recycle();
                }

            }

            public void onConnectionReset() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onConnectionReset, _data, null, FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onConnectionReset();
                    }
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
