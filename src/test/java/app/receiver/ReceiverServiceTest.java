/*
 * Exercises the Binder plumbing of ReceiverService using Counting, a local Stub that doubles the
 * bundle's n. asInterface returns a local stub itself, returns null for null, and wraps any other
 * binder in a proxy that carries the Bundle through a Parcel into onTransact. The no-op
 * implementation is checked on its own.
 */
package app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiverServiceTest {

    static class Counting extends ReceiverService.Stub {
        @Override
        public int handle(Bundle bundle) {
            // Returning -1 for a null bundle lets the proxy test see that null crosses the binder
            // as null.
            return bundle == null ? -1 : bundle.getInt("n") * 2;
        }
    }

    @Test
    public void localStubIsReturnedAsIs() throws RemoteException {
        Counting stub = new Counting();
        ReceiverService service = ReceiverService.Stub.asInterface(stub);
        // The same instance comes back, so no proxy is built for a local binder.
        assertSame(stub, service);
        Bundle b = new Bundle();
        b.putInt("n", 21);
        assertEquals(42, service.handle(b));
        assertNull(ReceiverService.Stub.asInterface(null));
    }

    @Test
    public void proxyCarriesTheBundleOverTheBinder() throws RemoteException {
        final Counting stub = new Counting();
        // A binder that is not local: it hides its interface, so asInterface builds the proxy.
        IBinder remote = new android.os.Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Hands the parcels straight to the stub, so the proxy's marshalling and the
                // stub's unmarshalling both run in process.
                return stub.onTransact(code, data, reply, flags);
            }
        };
        ReceiverService proxy = ReceiverService.Stub.asInterface(remote);
        assertNotSame(stub, proxy);
        // The proxy keeps the binder it was built from.
        assertSame(remote, proxy.asBinder());
        Bundle b = new Bundle();
        b.putInt("n", 5);
        assertEquals(10, proxy.handle(b));
        assertEquals(-1, proxy.handle(null));
    }

    @Test
    public void noOpServiceAnswersZero() throws RemoteException {
        ReceiverService noOp = new ReceiverService.NoOpReceiverService();
        assertEquals(0, noOp.handle(new Bundle()));
        // The no-op service has no binder to return.
        assertNull(noOp.asBinder());
    }
}
