// Stand-in for the TodayStepCounter library's ISportStepInterface (an AIDL interface) under the
// obfuscated name u189a: today's step count and the stored days as JSON, with the Stub that the
// step service implements and that clients turn a binder into (u1511 is the Stub's obfuscated name).
package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface u189a extends IInterface {
    /** getCurrentTimeSportStep: steps counted today. */
    int ਖ਼() throws RemoteException;

    /** getTodaySportStepArray: JSON array of TodayStepData, oldest day first. */
    String ॺ() throws RemoteException;

    abstract class Stub extends Binder implements u189a {
        private static final String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";
        private static final int CODE_STEP = FIRST_CALL_TRANSACTION;
        private static final int CODE_ARRAY = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service itself, or a proxy for one in another process. */
        public static u189a asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof u189a) {
                return (u189a) local;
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
                    reply.writeInt(ਖ਼());
                } else {
                    reply.writeString(ॺ());
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements u189a {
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
            public int ਖ਼() throws RemoteException {
                Parcel reply = call(CODE_STEP);
                int steps = reply.readInt();
                reply.recycle();
                return steps;
            }

            @Override
            public String ॺ() throws RemoteException {
                Parcel reply = call(CODE_ARRAY);
                String json = reply.readString();
                reply.recycle();
                return json;
            }
        }
    }

    /** The Stub under its obfuscated name. */
    abstract class u1511 extends Stub {
        /** asInterface */
        public static u189a ጜ(IBinder binder) {
            return asInterface(binder);
        }
    }
}
