/*
 * Binder-side stub for the platform IPackageStatsObserver interface, so a local object can receive
 * package size results over Binder. Subclasses implement onGetStatsCompleted; onTransact turns
 * transaction 1 into that call.
 */
package unnamed;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PackageStatsObserver extends IInterface {
  void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException;

  abstract class PackageStatsObserverStub extends Binder implements PackageStatsObserver {
    public PackageStatsObserverStub() {
      this.attachInterface(this, "android.content.pm.IPackageStatsObserver");
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
        case 1:
          data.enforceInterface("android.content.pm.IPackageStatsObserver");
          PackageStats stats;
          // The parcel holds a presence flag before the PackageStats; a zero flag means no stats,
          // so null is passed.
          if (0 != data.readInt()) {
            stats = PackageStats.CREATOR.createFromParcel(data);
          } else {
            stats = null;
          }

          // The success flag is sent as an int, and any nonzero value means true.
          boolean succeeded = 0 != data.readInt();
          this.onGetStatsCompleted(stats, succeeded);
          return true;
        // Answers this code by writing the interface descriptor into the reply.
        case 1598968902:
          reply.writeString("android.content.pm.IPackageStatsObserver");
          return true;

        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
