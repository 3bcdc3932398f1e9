/*
 * Exposes a binder service that answers two string queries, a context name and a context id,
 * across processes. A concrete subclass of Stub supplies the two getters. Stub.onTransact decodes
 * each incoming call by its transaction code, checks the interface token against DESCRIPTOR, runs
 * the matching getter and replies with a no-exception marker followed by the string.
 */
package com.fenrerex.video.binder.context;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IContextService extends IInterface {
    abstract class Stub extends Binder implements IContextService {
        public Stub() {
            // Attaching the descriptor lets queryLocalInterface hand this object straight to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getContextName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _res = this.getContextName();
                    reply.writeNoException();
                    reply.writeString(_res);
                    return true;
                }
                case TRANSACTION_getContextId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _res = this.getContextId();
                    reply.writeNoException();
                    reply.writeString(_res);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    public static final String DESCRIPTOR = "com.fenrerex.video.binder.aidl.IContextService";
    /**
     * Codes start at FIRST_CALL_TRANSACTION so they stay clear of system codes such as
     * INTERFACE_TRANSACTION, and their order fixes which call each code selects.
     */
    static final int TRANSACTION_getContextName = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getContextId = (IBinder.FIRST_CALL_TRANSACTION + 1);

    public String getContextName();

    public String getContextId();
}
