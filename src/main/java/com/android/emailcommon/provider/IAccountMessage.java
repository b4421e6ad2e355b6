/*
 * Declares a four-call Binder interface for reading account information and supplies both ends of
 * the call. A client hands an IBinder to Stub.asInterface, which returns the local implementation
 * when one is attached and otherwise wraps the binder in Proxy2. Each Proxy2 method writes the
 * DESCRIPTOR token and its arguments into a Parcel and sends a numbered transaction.
 * Stub.onTransact on the serving side checks the token, calls the concrete method and writes the
 * reply. Both ends must share DESCRIPTOR, transaction numbers and field order, or calls fail or
 * read misaligned data.
 */
package com.android.emailcommon.provider;

public interface IAccountMessage extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.android.emailcommon.provider.IAccountMessage
    {
        /**
         * Written first by Proxy2, checked by enforceInterface and returned for
         * INTERFACE_TRANSACTION, so both ends must hold the identical string.
         */
        private static final java.lang.String DESCRIPTOR = "com.android.emailcommon.provider.AccountMessage";

        /**
         * Cast an IBinder object into an com.android.emailcommon.provider.IAccountMessage interface,
         * generating a proxy if needed.
         */
        public static com.android.emailcommon.provider.IAccountMessage asInterface(android.os.IBinder obj)
        {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if ((obj==null)) {
                return null;
            }
            // Returns the object attached to this binder under DESCRIPTOR, if any; calls on it
            // then run directly without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.android.emailcommon.provider.IAccountMessage))) {
                return ((com.android.emailcommon.provider.IAccountMessage)iin);
            }
            // Otherwise every call is marshalled through the binder.
            return new com.android.emailcommon.provider.IAccountMessage.Stub.Proxy2(obj);
        }

        /**
         * Runs on the serving side for each incoming call. Codes other than INTERFACE_TRANSACTION
         * and the four listed fall through to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_queryBundle:
                {
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String[] _arg0;
                    _arg0 = data.createStringArray();
                    android.os.Bundle _result = this.queryBundle(_arg0);
                    // The no-exception header must come before the result, because the proxy calls
                    // readException before reading anything else.
                    reply.writeNoException();
                    // A leading int marks presence: 1 followed by the Bundle, or 0 for null. The
                    // proxy reads this int to decide whether to build a Bundle.
                    if ((_result!=null))
                    {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getAccountName:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getAccountName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isActive:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isActive();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the proxy treats any
                    // non-zero value as true.
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
                case TRANSACTION_isValid:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isValid();
                    reply.writeNoException();
                    reply.writeInt(((_result)?(1):(0)));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and must match between onTransact and Proxy2;
         * renumbering one side would route a call to the wrong method.
         */
        static final int TRANSACTION_queryBundle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getAccountName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isActive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isValid = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /** Proxy2 implementation of IAccountMessage. */
        private static class Proxy2 implements com.android.emailcommon.provider.IAccountMessage
        {
            /**
             * Binder of the serving side; asBinder hands it back so the proxy can be passed on or
             * compared.
             */
            private android.os.IBinder remote;
            Proxy2(android.os.IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return remote;
            }

            @Override
            public android.os.Bundle queryBundle(java.lang.String[] selectionArgs) throws android.os.RemoteException
            {
                // Parcels are obtained from a pool and recycled in finally, so they are released
                // even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(selectionArgs);
                    // Flags 0 make this a blocking call that waits for the reply.
                    remote.transact(Stub.TRANSACTION_queryBundle, _data, _reply, 0);
                    // Rethrows an exception that the serving side wrote in place of the
                    // no-exception header.
                    _reply.readException();
                    if ((0!=_reply.readInt()))
                    {
                        _result = android.os.Bundle.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getAccountName() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAccountName, _data, _reply, 0);
                    _reply.readException();
                    // May be null, since writeString and readString carry null.
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isActive() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isActive, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isValid() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isValid, _data, _reply, 0);
                    _reply.readException();
                    _result = (0!=_reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Every method declares RemoteException because a proxied call can fail in transit; an object
     * returned locally by asInterface is called directly.
     */
    public android.os.Bundle queryBundle(java.lang.String[] selectionArgs) throws android.os.RemoteException;

    public java.lang.String getAccountName() throws android.os.RemoteException;

    public boolean isActive() throws android.os.RemoteException;

    public boolean isValid() throws android.os.RemoteException;
}
