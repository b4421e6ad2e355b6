/*
 * Defines the Binder interface through which email operations are requested from a service. It
 * comes with a stub that unpacks Parcels and calls the abstract methods, and a private proxy that
 * packs each call and transacts it. asInterface returns the local stub directly in the caller's
 * process and wraps any other binder in the proxy. Every method has a fixed transaction code, and
 * the proxy's write order must mirror the stub's read order exactly. Most void methods are sent
 * one-way. removeAccount, clearNotifications and deleteAccountData block, so a service-side
 * exception is thrown back to the caller. Nullable parcelables travel behind an int presence flag,
 * booleans as 1 or 0, and the callback as a strong binder.
 */
package com.android.emailcommon.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;

public interface IEmailService extends IInterface {
    public Bundle validateAccount(HostAuth acct) throws RemoteException;
    public void loadMessages(long accountId, boolean loadOlder, int appId) throws RemoteException;
    public void syncMailbox(long mailboxId) throws RemoteException;
    public void resetAccount(long accountId) throws RemoteException;
    public void registerCallback(IEmailServiceCallback callback, long accountId, boolean addToList)
            throws RemoteException;
    public void stopSync(long accountId) throws RemoteException;
    public boolean isSent(long messageId, String subject) throws RemoteException;
    public boolean hasFolder(long accountId, String folder) throws RemoteException;
    public boolean updateFolder(long accountId, String oldFolder, String newFolder)
            throws RemoteException;
    public void cancelSync(long accountId) throws RemoteException;
    public Bundle autoDiscover(String userName, String password) throws RemoteException;
    public void setMailboxType(long accountId, int type) throws RemoteException;
    public void removeAccount(String acctId) throws RemoteException;
    public int getUnreadCount() throws RemoteException;
    public int searchMessages(long accountId, SearchParams params, long destMailboxId)
            throws RemoteException;
    public void clearNotifications(long accountId) throws RemoteException;
    public int addAccount(Account acct) throws RemoteException;
    public void deleteAccountData(String acctId) throws RemoteException;
    public void setLogLevel(int level) throws RemoteException;

    public static abstract class EmailServiceStub extends Binder implements IEmailService {
        public EmailServiceStub() {
            // Attaching under the descriptor lets queryLocalInterface return this object
            // in-process. The string must match the token every proxy method writes and every case
            // enforces.
            attachInterface(this, "com.android.emailcommon.service.IEmailService");
        }

        public static IEmailService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local interface means the service lives in this process, so calls skip
            // parceling entirely; otherwise each asInterface call creates a new proxy around the
            // binder.
            IInterface iin = obj.queryLocalInterface("com.android.emailcommon.service.IEmailService");
            if (iin != null && iin instanceof IEmailService) {
                return (IEmailService)iin;
            }
            return new EmailServiceProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws android.os.RemoteException {
            // Every case starts with enforceInterface, which rejects a call whose token differs
            // from this descriptor before any argument is read.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.android.emailcommon.service.IEmailService");
                    return true;
                }
                // The HostAuth sits behind a presence int: 0 means the proxy was given null, so
                // acct stays null and validateAccount receives null.
                case TRANSACTION_validate: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    HostAuth acct = null;
                    if ((0 != data.readInt())) {
                        acct = HostAuth.CREATOR.createFromParcel(data);
                    }
                    Bundle _result = validateAccount(acct);
                    reply.writeNoException();
                    // The reply holds the no-exception header, then 0 for a null Bundle, or 1
                    // followed by the Bundle's contents, which the proxy decodes in that order.
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }
                // One-way, so no reply is written. The arguments are a long, a boolean sent as an
                // int (any nonzero is true) and an int.
                case TRANSACTION_loadMessages: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    long _arg0;
                    _arg0 = data.readLong();
                    boolean _arg1 = (0 != data.readInt());
                    int _arg2;
                    _arg2 = data.readInt();
                    this.loadMessages(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_syncMailbox: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    long _arg0;
                    _arg0 = data.readLong();
                    this.syncMailbox(_arg0);
                    return true;
                }
                case TRANSACTION_resetAccount: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    long _arg0;
                    _arg0 = data.readLong();
                    this.resetAccount(_arg0);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    IEmailServiceCallback _arg0;
                    // The callback arrives as a binder, and the callback stub's asInterface turns
                    // it into a proxy for a binder from another process. It yields the object
                    // itself in-process, and null when the proxy sent null.
                    _arg0 = IEmailServiceCallback.EmailServiceCallbackStub.asInterface(data.readStrongBinder());
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    // The proxy writes 1 for true, and the value reaches registerCallback as its
                    // third argument.
                    _arg2 = (0 != data.readInt());
                    this.registerCallback(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_stopSync: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    long _arg0;
                    _arg0 = data.readLong();
                    this.stopSync(_arg0);
                    return true;
                }
                // Boolean results go back as 1 or 0 after the no-exception header; the proxy
                // treats any nonzero int as true.
                case TRANSACTION_isSent: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    long arg0 = data.readLong();
                    String arg1 = data.readString();
                    boolean _result = this.isSent(arg0, arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_hasFolder: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    long arg0 = data.readLong();
                    String arg1 = data.readString();
                    boolean _result = this.hasFolder(arg0, arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Reads the account id and then the two folder strings in the order the proxy
                // wrote them; swapping the strings would swap old and new.
                case TRANSACTION_updateFolder: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    long _arg0;
                    _arg0 = data.readLong();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _result = this.updateFolder(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Code setLogging dispatches to setLogLevel; it is one-way and the int is passed
                // through unchanged.
                case TRANSACTION_setLogging: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    int _arg0;
                    _arg0 = data.readInt();
                    this.setLogLevel(_arg0);
                    return true;
                }
                // Code cancel dispatches to cancelSync, also one-way.
                case TRANSACTION_cancel: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    long _arg0;
                    _arg0 = data.readLong();
                    this.cancelSync(_arg0);
                    return true;
                }
                // Two strings in, and a nullable Bundle out under the same 0/1 flag scheme as
                // validate.
                case TRANSACTION_autoDiscover: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    Bundle _result = this.autoDiscover(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result == null)) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }
                case TRANSACTION_setMailboxType: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    long _arg0;
                    _arg0 = data.readLong();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.setMailboxType(_arg0, _arg1);
                    return true;
                }
                // Code delete dispatches to removeAccount(String). Although void, this call
                // blocks, and the no-exception header is its whole reply, so service failures
                // reach the caller.
                case TRANSACTION_delete: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    String _arg0;
                    _arg0 = data.readString();
                    this.removeAccount(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUnreadCount: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    int _result = this.getUnreadCount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The presence flag for SearchParams sits between the two longs. The exact
                // sequence long, int, optional params, long must match searchMessages in the
                // proxy.
                case TRANSACTION_searchMessages: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    long _arg0;
                    _arg0 = data.readLong();
                    SearchParams _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = SearchParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    long _arg2;
                    _arg2 = data.readLong();
                    int _result = this.searchMessages(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_clearNotifications: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    long _arg0;
                    _arg0 = data.readLong();
                    this.clearNotifications(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // A null Account is sent as presence int 0 and reaches addAccount as null; the int
                // result follows the no-exception header.
                case TRANSACTION_addAccount: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    Account _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Account.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _result = this.addAccount(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Blocking like delete: the reply carries only the exception header.
                case TRANSACTION_deleteAccountData: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailService");
                    String _arg0;
                    _arg0 = data.readString();
                    this.deleteAccountData(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unlisted codes, such as a caller built with a different numbering, go to Binder's
            // default handling instead of any method here.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client half: each method obtains pooled Parcels, writes the interface token and then the
         * arguments, transacts, and recycles the Parcels in finally.
         */
        private static class EmailServiceProxy implements IEmailService {
            private IBinder remote;

            EmailServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the remote binder so the proxy can be handed onward and still address the
             * service.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            public Bundle validateAccount(HostAuth acct)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result;
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    // Writes 1 and then the HostAuth's fields, or just 0 for null, matching the
                    // stub's presence check.
                    if ((acct != null)) {
                        data.writeInt(1);
                        acct.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 blocks until the stub has written the reply; readException then
                    // rethrows any service-side exception before the Bundle flag is read.
                    remote.transact(EmailServiceStub.TRANSACTION_validate, data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // result is set before finally recycles the Parcels; if transact or readException
                // throws, the exception propagates and nothing is returned.
                return result;
            }

            /**
             * Sends a long, the boolean as 1 or 0, and an int; the stub passes them to
             * loadMessages in the same positions.
             */
            public void loadMessages(long mailboxId, boolean loadMore, int callbackList)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeLong(mailboxId);
                    data.writeInt(((loadMore) ? (1) : (0)));
                    data.writeInt(callbackList);
                    remote.transact(EmailServiceStub.TRANSACTION_loadMessages, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void syncMailbox(long mailboxId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeLong(mailboxId);
                    remote.transact(EmailServiceStub.TRANSACTION_syncMailbox, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void resetAccount(long accountId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeLong(accountId);
                    remote.transact(EmailServiceStub.TRANSACTION_resetAccount, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void registerCallback(IEmailServiceCallback cb,
                    long accountId, boolean removeFromList) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    // A local stub's asBinder is itself and a proxy's is its remote binder, so the
                    // service always receives a binder it can call back into; null is sent as a
                    // null binder.
                    data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    data.writeLong(accountId);
                    // true is sent as 1, and the stub hands it to registerCallback as the third
                    // argument.
                    data.writeInt((removeFromList ? 1 : 0));
                    remote.transact(EmailServiceStub.TRANSACTION_registerCallback, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void stopSync(long accountId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeLong(accountId);
                    remote.transact(EmailServiceStub.TRANSACTION_stopSync, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public boolean isSent(long id, String uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // false is only the initial value: a failed transact throws after finally runs, so
                // a failure never comes back as false.
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeLong(id);
                    data.writeString(uid);
                    remote.transact(EmailServiceStub.TRANSACTION_isSent, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public boolean hasFolder(long accountId, String folder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeLong(accountId);
                    data.writeString(folder);
                    remote.transact(EmailServiceStub.TRANSACTION_hasFolder, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Writes the two strings in parameter order after the id; the stub reads them back in
             * the same order.
             */
            public boolean updateFolder(long accountId, String oldFolder, String newFolder)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeLong(accountId);
                    data.writeString(oldFolder);
                    data.writeString(newFolder);
                    remote.transact(EmailServiceStub.TRANSACTION_updateFolder, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void setLogLevel(int flags)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeInt(flags);
                    // One-way with a null reply, so the caller never learns whether the level was
                    // applied.
                    remote.transact(EmailServiceStub.TRANSACTION_setLogging, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void cancelSync(long accountId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeLong(accountId);
                    remote.transact(EmailServiceStub.TRANSACTION_cancel, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public Bundle autoDiscover(String userName, String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result;
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    // Both strings go into the data parcel in order; the result Bundle is decoded
                    // as in validateAccount.
                    data.writeString(userName);
                    data.writeString(password);
                    remote.transact(EmailServiceStub.TRANSACTION_autoDiscover, data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setMailboxType(long mailboxId, int type)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeLong(mailboxId);
                    data.writeInt(type);
                    remote.transact(EmailServiceStub.TRANSACTION_setMailboxType, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void removeAccount(String acctId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeString(acctId);
                    // Blocking despite the void return, so readException can rethrow a failure
                    // from the service's removeAccount.
                    remote.transact(EmailServiceStub.TRANSACTION_delete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getUnreadCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    // No arguments follow the token; the int result is read after the exception
                    // header.
                    remote.transact(EmailServiceStub.TRANSACTION_getUnreadCount, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int searchMessages(long accountId, SearchParams params, long destId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeLong(accountId);
                    // The params presence flag goes between the two longs, mirroring the stub's
                    // read order.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeLong(destId);
                    remote.transact(EmailServiceStub.TRANSACTION_searchMessages, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Blocks with a reply parcel so exceptions from clearNotifications reach this caller.
             */
            @Override
            public void clearNotifications(long accountId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeLong(accountId);
                    remote.transact(EmailServiceStub.TRANSACTION_clearNotifications, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int addAccount(Account acct) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    // A null Account is sent as 0 alone; otherwise 1 is followed by the Account's
                    // fields.
                    if (acct != null) {
                        data.writeInt(1);
                        acct.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(EmailServiceStub.TRANSACTION_addAccount, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Blocking, like removeAccount, so failures surface here as exceptions.
             */
            public void deleteAccountData(String accountId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailService");
                    data.writeString(accountId);
                    remote.transact(EmailServiceStub.TRANSACTION_deleteAccountData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes run from FIRST_CALL_TRANSACTION (1), so validate is 1 and deleteAccountData is 19.
         * They are private, so only this stub and its proxy use them; a peer in another process
         * must use the same numbering.
         */
        private static final int TRANSACTION_validate = IBinder.FIRST_CALL_TRANSACTION + 0;
        private static final int TRANSACTION_loadMessages = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_syncMailbox = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_resetAccount = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_stopSync = IBinder.FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_isSent = IBinder.FIRST_CALL_TRANSACTION + 6;
        private static final int TRANSACTION_hasFolder = IBinder.FIRST_CALL_TRANSACTION + 7;
        private static final int TRANSACTION_updateFolder = IBinder.FIRST_CALL_TRANSACTION + 8;
        private static final int TRANSACTION_setLogging = IBinder.FIRST_CALL_TRANSACTION + 9;
        private static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 10;
        private static final int TRANSACTION_autoDiscover = IBinder.FIRST_CALL_TRANSACTION + 11;
        private static final int TRANSACTION_setMailboxType = IBinder.FIRST_CALL_TRANSACTION + 12;
        private static final int TRANSACTION_delete = IBinder.FIRST_CALL_TRANSACTION + 13;
        private static final int TRANSACTION_getUnreadCount = IBinder.FIRST_CALL_TRANSACTION + 14;
        private static final int TRANSACTION_searchMessages = IBinder.FIRST_CALL_TRANSACTION + 15;
        private static final int TRANSACTION_clearNotifications = IBinder.FIRST_CALL_TRANSACTION + 16;
        private static final int TRANSACTION_addAccount = IBinder.FIRST_CALL_TRANSACTION + 17;
        private static final int TRANSACTION_deleteAccountData = IBinder.FIRST_CALL_TRANSACTION + 18;

    }
}
