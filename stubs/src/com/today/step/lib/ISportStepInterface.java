// Stand-in for the TodayStepCounter library's ISportStepInterface (an AIDL interface): today's step
// count and the stored days as JSON, with the Stub that the step service implements and that
// clients turn a binder into.
package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A binder interface with two calls: today's step count and a JSON string of the stored days.
 * Stub.asInterface returns the in-process object when the binder holds one, and a Proxy otherwise.
 * The Proxy writes the descriptor token, transacts with the call's code and reads the reply.
 * Stub.onTransact checks that token, fills the reply and passes any other code to Binder.
 */
public interface ISportStepInterface extends IInterface {
    /** Steps counted today. */
    int getCurrentTimeSportStep() throws RemoteException;

    /** JSON array of TodayStepData, oldest day first. */
    String getTodaySportStepArray() throws RemoteException;

    abstract class Stub extends Binder implements ISportStepInterface {
        private static final String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";
        private static final int CODE_STEP = FIRST_CALL_TRANSACTION;
        private static final int CODE_ARRAY = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service itself, or a proxy for one in another process. */
        public static ISportStepInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISportStepInterface) {
                return (ISportStepInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == CODE_STEP || code == CODE_ARRAY) {
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                if (code == CODE_STEP) {
                    reply.writeInt(getCurrentTimeSportStep());
                } else {
                    reply.writeString(getTodaySportStepArray());
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISportStepInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int getCurrentTimeSportStep() throws RemoteException {
                Parcel reply = call(CODE_STEP);
                int steps = reply.readInt();
                reply.recycle();
                return steps;
            }

            @Override
            public String getTodaySportStepArray() throws RemoteException {
                Parcel reply = call(CODE_ARRAY);
                String json = reply.readString();
                reply.recycle();
                return json;
            }
        }
    }
}
