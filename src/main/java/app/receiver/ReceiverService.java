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
            attachInterface(this, "com.facebook.ppml.receiver.IReceiverService");
        }

        public static ReceiverService asInterface(IBinder ibinder)
        {
          if (ibinder == null)
            return null;
          IInterface iinterface = ibinder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
          if ((iinterface != null) && ((iinterface instanceof ReceiverService)))
            return (ReceiverService)iinterface;
          return new ReceiverService.Stub.Proxy2(ibinder);
        }

        public IBinder asBinder()
        {
          return this;
        }

        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
          throws RemoteException
        {
          switch (paramInt1)
          {
          default:
            return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
          case 1598968902:
            paramParcel2.writeString("com.facebook.ppml.receiver.IReceiverService");
            return true;
          case 1:
          }
          paramParcel1.enforceInterface("com.facebook.ppml.receiver.IReceiverService");
          Bundle localBundle;
          if (paramParcel1.readInt() != 0)
            localBundle = (Bundle)Bundle.CREATOR.createFromParcel(paramParcel1);
          else
            localBundle = null;
          int i = handle(localBundle);
          paramParcel2.writeNoException();
          paramParcel2.writeInt(i);
          return true;
        }

        private static class Proxy2 implements ReceiverService
        {
            private IBinder mRemote;
            public static ReceiverService sDefaultImpl;

            Proxy2(IBinder ibinder)
            {
                this.mRemote = ibinder;
            }

           public IBinder asBinder()
           {
               return this.mRemote;
           }

           public String getInterfaceDescriptor()
           {
               return "com.facebook.ppml.receiver.IReceiverService";
           }

           public int handle(Bundle paramBundle)
                  throws RemoteException
                {
                  Parcel localParcel1 = Parcel.obtain();
                  Parcel localParcel2 = Parcel.obtain();
                  try
                  {
                    localParcel1.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    if (paramBundle != null)
                    {
                      localParcel1.writeInt(1);
                      paramBundle.writeToParcel(localParcel1, 0);
                    }
                    else
                    {
                      localParcel1.writeInt(0);
                    }
                    if ((!this.mRemote.transact(1, localParcel1, localParcel2, 0)) && (Stub.getDefaultImpl() != null)) {
                      return Stub.getDefaultImpl().handle(paramBundle);
                    }
                    localParcel2.readException();
                    int i = localParcel2.readInt();
                    return i;
                  }
                  finally
                  {
                    localParcel2.recycle();
                    localParcel1.recycle();
                  }
                }
        }

        public static boolean setDefaultImpl(ReceiverService receiverService)
        {
          if ((Proxy2.sDefaultImpl == null) && (receiverService != null))
          {
            Proxy2.sDefaultImpl = receiverService;
            return true;
          }
          return false;
        }

        public static ReceiverService getDefaultImpl()
        {
          return Proxy2.sDefaultImpl;
        }

        private static final String DESCRIPTOR = "com.facebook.ppml.receiver.IReceiverService";
        static final int TRANSACTION_handle = 1;
    }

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
