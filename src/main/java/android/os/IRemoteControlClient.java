/*
 * Defines a one-way Binder callback that carries two notifications across processes: device info
 * changed and authorization changed. The nested Stub is the receiving side. A service subclasses
 * it, and onTransact maps each incoming code to the matching abstract method. The nested Proxy is
 * the sending side. It writes the interface token and arguments into a Parcel and transacts with
 * FLAG_ONEWAY, so callers never wait for a reply. asInterface chooses between the two.
 */
package android.os;

/**
 * 远程控制客户端的回调接口
 * 
 */
public interface IRemoteControlClient extends IInterface
{
    static abstract class Stub extends Binder implements IRemoteControlClient
    {
        private static class Proxy implements IRemoteControlClient
        {
            /**
             * Binder handle of the remote Stub; every call is forwarded through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public void deviceInfoChanged() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null reply parcel with FLAG_ONEWAY makes the call fire-and-forget, so the
                    // sender returns without waiting for the receiver to run deviceInfoChanged.
                    mRemote.transact(Stub.TRANSACTION_deviceInfoChanged, _data, null, FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void authorizationChanged(boolean authorized, boolean isAuthor) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans travel as ints, 1 for true and 0 for false, in the order onTransact
                    // reads them back: authorized first, then isAuthor.
                    _data.writeInt(authorized ? 1 : 0);
                    _data.writeInt(isAuthor ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_authorizationChanged, _data, null, FLAG_ONEWAY);
                } finally
                {
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
        }

        private static final String DESCRIPTOR = "android.os.IRemoteControlClient";

        /**
         * Proxy and onTransact must use the same codes. Changing only one side sends calls to the
         * wrong method or through to super.
         */
        static final int TRANSACTION_authorizationChanged = 2;

        static final int TRANSACTION_deviceInfoChanged = 1;

        public static IRemoteControlClient asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            // In the same process queryLocalInterface returns the Stub itself, so calls skip
            // parceling; otherwise a Proxy wraps the raw binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IRemoteControlClient))
            {
                return (IRemoteControlClient) iin;
            }
            return new IRemoteControlClient.Stub.Proxy(obj);
        }

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers the standard descriptor query; this is the only case that writes into
                // reply.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_deviceInfoChanged:
                {
                    // Throws before the callback runs if the parcel's token does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.deviceInfoChanged();
                    return true;
                }
                case TRANSACTION_authorizationChanged:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean authorized;
                    authorized = 0 != data.readInt();
                    boolean isAuthor;
                    isAuthor = 0 != data.readInt();
                    this.authorizationChanged(authorized, isAuthor);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * 授权信息改变
     * 
     * @param authorized 是否已授权
     * @param isAuthor 第二个授权标志
     * @throws RemoteException 远程调用可抛出此异常
     */
    public void authorizationChanged(boolean authorized, boolean isAuthor) throws RemoteException;

    /**
     * 设备信息变化通知
     * 
     * @throws RemoteException 远程调用可抛出此异常
     */
    public void deviceInfoChanged() throws RemoteException;
}
