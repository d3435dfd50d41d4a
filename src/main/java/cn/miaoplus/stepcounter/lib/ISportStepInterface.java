package cn.miaoplus.stepcounter.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The step service's interface to its clients (in the app's process). */
public interface ISportStepInterface extends IInterface {

    /** The daily step records as a JSON array of {sportDate (ms), stepNum, distance (km), date_str}. */
    String getStepRecords() throws RemoteException;

    /** Drops the record of the day that sportDate (ms) falls in. */
    void removeDayRecord(long sportDate) throws RemoteException;

    abstract class Stub extends Binder implements ISportStepInterface {
        private static final String DESCRIPTOR = "cn.miaoplus.stepcounter.lib.ISportStepInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISportStepInterface asInterface(IBinder binder) {
            return binder == null ? null : (ISportStepInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
