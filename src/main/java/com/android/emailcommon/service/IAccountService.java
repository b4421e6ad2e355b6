/*
 * Defines a Binder contract for account operations and implements both ends of it. A server-side
 * stub decodes incoming Parcels and calls the abstract methods. A client proxy encodes each call
 * into a Parcel and transacts it against the remote binder. asInterface joins the two: it returns
 * the service object itself when it lives in the caller's process, and a proxy otherwise. Each
 * method is bound to a fixed transaction code, and the proxy must write arguments in exactly the
 * order the stub reads them. updateAccount and removeAccount are sent one-way with no reply; the
 * other calls block and then read an exception header followed by any result.
 */
package com.android.emailcommon.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountService extends IInterface {
    public void updateAccount(long accountId, String protocol) throws RemoteException;
    public void removeAccount(long accountId) throws RemoteException;
    public void putSetting(String property, String value) throws RemoteException;
    public int getAccountCount(long accountId) throws RemoteException;
    public String getServiceName() throws RemoteException;
    public Bundle getBundle(String command) throws RemoteException;

    public static abstract class AccountServiceStub extends Binder implements IAccountService {

        public AccountServiceStub() {
            // Registers this object under the descriptor so queryLocalInterface can find it
            // in-process. The same string is the token every proxy method writes and every stub
            // case enforces, so all copies must be identical.
            attachInterface(this, "com.android.emailcommon.service.IAccountService");
        }

        /**
         * A null binder gives null; a local stub is returned as is, so its calls are plain Java
         * calls with no parceling. Any other binder gets a new proxy on each call.
         */
        public static com.android.emailcommon.service.IAccountService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.android.emailcommon.service.IAccountService");
            return ((iin != null) && (iin instanceof com.android.emailcommon.service.IAccountService))
                ? ((com.android.emailcommon.service.IAccountService)iin)
                : new AccountServiceProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            // Each case first checks the interface token written by the proxy, then reads
            // arguments in the proxy's write order; codes not listed fall through to Binder's
            // default handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.android.emailcommon.service.IAccountService");
                    return true;

                // This case and the next are one-way: the proxy sends no reply parcel and does not
                // wait, so nothing is written to reply.
                case TRANSACTION_updateAccount:
                    data.enforceInterface("com.android.emailcommon.service.IAccountService");
                    updateAccount(data.readLong(), data.readString());
                    return true;

                case TRANSACTION_removeAccount:
                    data.enforceInterface("com.android.emailcommon.service.IAccountService");
                    removeAccount(data.readLong());
                    return true;

                case TRANSACTION_putSetting:
                    data.enforceInterface("com.android.emailcommon.service.IAccountService");
                    putSetting(data.readString(), data.readString());
                    // The no-exception header must come before any result, because the proxy's
                    // readException consumes it first.
                    reply.writeNoException();
                    return true;

                case TRANSACTION_getAccountCount:
                    data.enforceInterface("com.android.emailcommon.service.IAccountService");
                    int count = getAccountCount(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
    
                case TRANSACTION_getBundle:
                    data.enforceInterface("com.android.emailcommon.service.IAccountService");
                    Bundle b = getBundle(data.readString());
                    reply.writeNoException();
                    // A leading int marks null (0) or present (1); for example a null Bundle
                    // travels as the single int 0, which the proxy's getBundle turns back into
                    // null.
                    if (b == null) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        b.writeToParcel(reply, 1);
                    }
                    return true;
    
                case TRANSACTION_getServiceName:
                    data.enforceInterface("com.android.emailcommon.service.IAccountService");
                    String name = getServiceName();
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client half: keeps the remote binder and turns each interface call into one transact
         * using pooled Parcels.
         */
        private static class AccountServiceProxy implements IAccountService {
            private IBinder remote;

            AccountServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the remote binder rather than this, so handing the proxy onward still points
             * at the service.
             */
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void updateAccount(long acctId, String hostAuthKeyRecv) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IAccountService");
                    data.writeLong(acctId);
                    data.writeString(hostAuthKeyRecv);
                    // FLAG_ONEWAY with a null reply lets transact return without waiting for the
                    // service, so exceptions thrown by the service's updateAccount never reach
                    // this caller.
                    remote.transact(AccountServiceStub.TRANSACTION_updateAccount, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws RemoteException.
                    data.recycle();
                }
            }

            @Override
            public void removeAccount(long accountId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IAccountService");
                    data.writeLong(accountId);
                    remote.transact(AccountServiceStub.TRANSACTION_removeAccount, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void putSetting(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IAccountService");
                    data.writeString(key);
                    data.writeString(value);
                    // Flags 0 makes this a blocking call that waits until the stub has filled
                    // reply.
                    remote.transact(AccountServiceStub.TRANSACTION_putSetting, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply, or consumes the
                    // stub's no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAccountCount(long acctId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IAccountService");
                    data.writeLong(acctId);
                    remote.transact(AccountServiceStub.TRANSACTION_getAccountCount, data, reply, 0);
                    reply.readException();
                    // The result is read inside try because reply is recycled in finally and must
                    // not be read afterwards.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getBundle(String hostAuthKeyRecv) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IAccountService");
                    data.writeString(hostAuthKeyRecv);
                    remote.transact(AccountServiceStub.TRANSACTION_getBundle, data, reply, 0);
                    reply.readException();
                    return reply.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getServiceName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IAccountService");
                    remote.transact(AccountServiceStub.TRANSACTION_getServiceName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION (1), so getAccountCount is 4 and
         * getServiceName is 6. The values matter, not the declaration order, and both processes
         * must agree on them.
         */
        static final int TRANSACTION_getAccountCount = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getServiceName = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_updateAccount = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_removeAccount = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_putSetting = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getBundle = FIRST_CALL_TRANSACTION + 4;
    }
}
