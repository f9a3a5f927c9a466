/*
 * Carries component activation status strings, an unsubscribe-complete notice and a
 * connection-reset notice from one process to another as one-way Binder calls. A caller gets an
 * object from asInterface: the Stub subclass itself when it lives in the same process, or a Proxy
 * that packs each call into a Parcel and sends it through the remote IBinder. On the receiving
 * side, onTransact checks the interface token, reads the arguments and invokes the subclass's
 * method. A static default implementation, set at most once, is called when the remote transact
 * reports the code was not handled.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IComponentActivationCallback extends IInterface {
    void onComponentActivationEvent(String status) throws RemoteException;

    void unSubscribeDone() throws RemoteException;

    void onConnectionReset() throws RemoteException;

    /** Default implementation for IComponentActivationCallback. */
    class Default implements IComponentActivationCallback {
        public void onComponentActivationEvent(String status) throws RemoteException {
        }

        public void unSubscribeDone() throws RemoteException {
        }

        public void onConnectionReset() throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IComponentActivationCallback {
        /**
         * Token written first into every outgoing Parcel and verified by enforceInterface before
         * any argument is read.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IComponentActivationCallback";
        /**
         * Codes 1 to 3 identify the three methods, and Proxy and onTransact must use the same
         * values.
         */
        static final int TRANSACTION_onComponentActivationEvent = 1;
        static final int TRANSACTION_unSubscribeDone = 2;
        static final int TRANSACTION_onConnectionReset = 3;

        public Stub() {
            // Makes queryLocalInterface with this descriptor return this object, which asInterface
            // relies on to skip the Proxy in-process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IComponentActivationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A local object that does not implement this interface is still wrapped in a
                // Proxy.
                return (iin != null && iin instanceof IComponentActivationCallback) ? (IComponentActivationCallback) iin : new IComponentActivationCallback.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for every code it handles; unknown codes go to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onComponentActivationEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // The single string argument is read exactly as Proxy wrote it, and no reply
                    // is produced.
                    this.onComponentActivationEvent(data.readString());
                    return true;
                case TRANSACTION_unSubscribeDone:
                    data.enforceInterface(DESCRIPTOR);
                    this.unSubscribeDone();
                    return true;
                case TRANSACTION_onConnectionReset:
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnectionReset();
                    return true;
                // Replies to this code with the descriptor string, without checking the interface
                // token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stores the fallback in the Proxy's static field, shared by all proxies of this
         * interface, and throws if one is already stored.
         */
        public static boolean setDefaultImpl(IComponentActivationCallback impl) {
            if (IComponentActivationCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IComponentActivationCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IComponentActivationCallback getDefaultImpl() {
            return IComponentActivationCallback.Stub.Proxy.sDefaultImpl;
        }

        public static class Proxy implements IComponentActivationCallback {
            public static IComponentActivationCallback sDefaultImpl;
            /**
             * The remote binder that every call is sent through; asBinder returns it.
             */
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

            public void onComponentActivationEvent(String status) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(status);
                    // One-way transact: the caller does not block and no reply Parcel is used. A
                    // false result falls back to the default implementation if one was set.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onComponentActivationEvent, _data, null, FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onComponentActivationEvent(status);
                    }
                } finally {
                    // Recycled in finally so the pooled Parcel is released whether or not transact
                    // throws.
                    _data.recycle();
                }

            }

            public void unSubscribeDone() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the interface token, since this method has no arguments.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_unSubscribeDone, _data, null, FLAG_ONEWAY);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unSubscribeDone();
                    }
                } finally {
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
