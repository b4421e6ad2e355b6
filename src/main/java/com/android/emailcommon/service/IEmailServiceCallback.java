/*
 * Defines the one-method Binder callback through which attachment load progress is reported back
 * to a client. A stub receives the calls and a proxy sends them. The client hands a stub to
 * IEmailService.registerCallback, and that service's stub wraps the received binder with
 * asInterface and can call loadAttachmentStatus on the result. The proxy sends two longs and two
 * ints in one transaction, and the stub reads them back in the same order.
 */
package com.android.emailcommon.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface through which an IEmailService reports the status of
 * remote requests.
 */
public interface IEmailServiceCallback extends IInterface {
    /**
     * Reports progress on an attachment load, carrying the message id, attachment id, status code
     * and progress in that order.
     */
    public void loadAttachmentStatus(long messageId, long attachmentId, int statusCode, int progress)
            throws RemoteException;

    public static abstract class EmailServiceCallbackStub extends Binder implements IEmailServiceCallback {

        public EmailServiceCallbackStub() {
            // Lets queryLocalInterface find this object, so a service in the same process calls it
            // directly instead of through a proxy.
            attachInterface(this, "com.android.emailcommon.service.IEmailServiceCallback");
        }

        public static IEmailServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local result means the callback lives in this process; any other binder
            // is wrapped in a new proxy.
            IInterface iin = obj.queryLocalInterface("com.android.emailcommon.service.IEmailServiceCallback");
            return ((iin != null) && (iin instanceof IEmailServiceCallback))
                    ? ((IEmailServiceCallback)iin) : new EmailServiceCallbackProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.android.emailcommon.service.IEmailServiceCallback");
                    return true;
                }
                // Reads the two ids, the status code and the progress in write order; no reply is
                // written because the proxy sends one-way.
                case TRANSACTION_status: {
                    data.enforceInterface("com.android.emailcommon.service.IEmailServiceCallback");
                    long msgKey = data.readLong();
                    long attKey = data.readLong();
                    int statusCode = data.readInt();
                    int progress = data.readInt();
                    loadAttachmentStatus(msgKey, attKey, statusCode, progress);
                    return true;
                }
            }
            // Codes other than the descriptor query and the status code go to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class EmailServiceCallbackProxy implements IEmailServiceCallback {
            private IBinder remote;

            EmailServiceCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void loadAttachmentStatus(long messageId, long attachmentId, int statusCode, int progress)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.emailcommon.service.IEmailServiceCallback");
                    data.writeLong(messageId);
                    data.writeLong(attachmentId);
                    data.writeInt(statusCode);
                    data.writeInt(progress);
                    // FLAG_ONEWAY: the service never waits on the callback, and exceptions thrown
                    // inside loadAttachmentStatus are not returned to it.
                    remote.transact(EmailServiceCallbackStub.TRANSACTION_status, data, null,
                            IBinder.FLAG_ONEWAY);
                }
                finally {
                    data.recycle();
                }
            }
        }

        /**
         * FIRST_CALL_TRANSACTION plus 0 makes the status code 1; the sending and receiving
         * processes must agree on it.
         */
        static final int TRANSACTION_status = FIRST_CALL_TRANSACTION + 0;
    }
}
