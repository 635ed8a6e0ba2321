/*
 * Binder interface for querying an open ID from a service that declares the
 * com.heytap.openid.IOpenID descriptor. Stub.asInterface returns the in-process implementation
 * when the binder has one and otherwise wraps the binder in Proxy. Proxy's getOpenIdByParams
 * marshals three strings into a transaction and reads back a string reply.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IOpenID extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IOpenID {

        /**
         * Cast an IBinder object into an com.heytap.openid.IOpenID interface,
         * generating a proxy if needed.
         */
        public static IOpenID asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.heytap.openid.IOpenID");
            if (iin != null && iin instanceof IOpenID) {
                return (IOpenID) iin;
            }
            return new Proxy(obj);
        }

        /**
         * Proxy that forwards calls to the remote binder.
         */
        static class Proxy implements IOpenID {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public String getOpenIdByParams(String opKey, String opSignKey, String target) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String result;
                    try {
                        data.writeInterfaceToken("com.heytap.openid.IOpenID");
                        data.writeString(opKey);
                        data.writeString(opSignKey);
                        data.writeString(target);
                        // Transaction code 1 with flags 0 waits for the reply; readException must
                        // come before readString so that a remote exception is rethrown instead of
                        // being read as the result.
                        remote.transact(1, data, reply, 0);
                        reply.readException();
                        result = reply.readString();
                    } finally {
                        // Both parcels go back to the pool even when transact or reading throws.
                        reply.recycle();
                        data.recycle();
                    }
                    return result;
                } catch (Throwable thrown) {
                    throw rethrowUnchecked(thrown);
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // Rethrows any throwable, including checked ones, without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                // The cast to the type parameter is unchecked and erased, so any throwable,
                // including RemoteException, propagates unchanged; the RuntimeException return
                // type only lets callers write throw.
                throw (T) thrown;
            }
        }
    }
}
