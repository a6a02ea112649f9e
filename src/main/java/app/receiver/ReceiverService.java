/*
 * Binder IPC interface with a single call, handle, which passes an optional Bundle across
 * processes and returns an int. Stub is the receiving side: onTransact unmarshals the Bundle and
 * calls the local handle. Proxy is the sending side: it marshals the Bundle, transacts, and falls
 * back to a registered default implementation when transact returns false. Both sides must agree
 * on the descriptor, the transaction code, and the int flag written before the Bundle.
 * NoOpReceiverService answers every call with 0.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceiverService extends IInterface
{
    int handle(Bundle bundle) throws RemoteException;
    
    public static abstract class Stub extends Binder implements ReceiverService
    {

        public Stub()
        {
            // Registers this object under the descriptor so that queryLocalInterface finds it
            // within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ReceiverService asInterface(IBinder ibinder)
        {
          if (ibinder == null)
            return null;
          // Same-process callers get the Stub itself and skip marshaling; remote binders are
          // wrapped in a Proxy.
          IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
          if ((iinterface != null) && ((iinterface instanceof ReceiverService)))
            return (ReceiverService)iinterface;
          return new ReceiverService.Stub.Proxy(ibinder);
        }

        public IBinder asBinder()
        {
          return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
          throws RemoteException
        {
          switch (code)
          {
          default:
            return super.onTransact(code, data, reply, flags);
          // Replies with the descriptor so a caller can check which interface the binder
          // implements.
          case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
          // No break or return here: a handle transaction falls out of the switch into the
          // unmarshaling code below.
          case TRANSACTION_handle:
          }
          // Throws SecurityException if the parcel's interface token does not match this
          // descriptor.
          data.enforceInterface(DESCRIPTOR);
          Bundle bundle;
          // A flag of 1 means a Bundle follows and 0 means null, mirroring the order in which
          // Proxy writes them.
          if (data.readInt() != 0)
            bundle = Bundle.CREATOR.createFromParcel(data);
          else
            bundle = null;
          int result = handle(bundle);
          // Writes the no-exception header before the result, matching Proxy's readException
          // followed by readInt.
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }

        private static class Proxy implements ReceiverService
        {
            private IBinder mRemote;
            /**
             * Shared fallback used when transact returns false; setDefaultImpl sets it at most
             * once.
             */
            public static ReceiverService sDefaultImpl;

            Proxy(IBinder ibinder)
            {
                this.mRemote = ibinder;
            }

           public IBinder asBinder()
           {
               return this.mRemote;
           }

           public String getInterfaceDescriptor()
           {
               return DESCRIPTOR;
           }

           public int handle(Bundle bundle)
                  throws RemoteException
                {
                  // Both parcels come from the pool and are recycled in finally, even if the call
                  // throws.
                  Parcel data = Parcel.obtain();
                  Parcel reply = Parcel.obtain();
                  try
                  {
                    // The token goes first so that the receiving Stub's enforceInterface accepts
                    // the parcel.
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null)
                    {
                      data.writeInt(1);
                      bundle.writeToParcel(data, 0);
                    }
                    else
                    {
                      data.writeInt(0);
                    }
                    // When transact returns false and a default is registered, the call is served
                    // locally with the same bundle instead of reading the reply.
                    if ((!this.mRemote.transact(TRANSACTION_handle, data, reply, 0)) && (Stub.getDefaultImpl() != null)) {
                      return Stub.getDefaultImpl().handle(bundle);
                    }
                    // Rethrows any exception the remote side wrote into the reply, before the int
                    // result is read.
                    reply.readException();
                    return reply.readInt();
                  }
                  finally
                  {
                    reply.recycle();
                    data.recycle();
                  }
                }
        }

        public static boolean setDefaultImpl(ReceiverService receiverService)
        {
          // The first non-null registration wins; later calls return false and leave the default
          // unchanged.
          if ((Proxy.sDefaultImpl == null) && (receiverService != null))
          {
            Proxy.sDefaultImpl = receiverService;
            return true;
          }
          return false;
        }

        public static ReceiverService getDefaultImpl()
        {
          return Proxy.sDefaultImpl;
        }

        private static final String DESCRIPTOR = "com.facebook.ppml.receiver.IReceiverService";
        static final int TRANSACTION_handle = 1;
    }

    /**
     * Local implementation that returns 0 for every call; asBinder returns null because no Binder
     * backs it.
     */
    class NoOpReceiverService implements ReceiverService {
        @Override
        public int handle(Bundle data) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
