package com.velberia.exchange;

import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.mail.Store;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailsync.AbstractSyncService;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The Exchange service as the account check runs it (AbstractSyncService.validateAccount). The
 * mailboxes themselves sync in EmailSyncAdapterService, so an instance has no sync of its own to
 * run.
 */
public class EasSyncService extends AbstractSyncService {

    /** The protocol versions this app's requests are written for, oldest first. */
    private static final List<String> VERSIONS = Arrays.asList("2.5", "12.0", "12.1");

    public EasSyncService() {
        super("EasSyncService");
    }

    /**
     * Logs in to the server and asks it for its protocol versions (OPTIONS). The bundle holds the
     * result code: -1 with the highest version both sides speak, 5 for a refused login, 14 for a
     * refused access, 9 when no version fits, 33 when the server cannot be reached, else 0.
     */
    @Override
    public Bundle performValidation(HostAuth hostAuth, Context context) {
        Bundle bundle = new Bundle();
        int code;
        try {
            EasResponse resp = EasResponse.options(hostAuth);
            try {
                int status = resp.getStatus();
                code = status == 401 ? MessagingException.AUTHENTICATION_FAILED
                        : status == 403 ? MessagingException.ACCESS_DENIED
                        : status == 200 ? MessagingException.NO_ERROR : MessagingException.UNSPECIFIED_EXCEPTION;
                if (code == MessagingException.UNSPECIFIED_EXCEPTION) {
                    bundle.putString(Store.VALIDATE_ERROR_MESSAGE, "HTTP " + status);
                } else if (code == MessagingException.NO_ERROR) {
                    String version = null;
                    String offered = resp.getHeader("MS-ASProtocolVersions");
                    for (String v : offered == null ? new String[0] : offered.split(",")) {
                        if (VERSIONS.indexOf(v.trim()) > VERSIONS.indexOf(version)) {
                            version = v.trim();
                        }
                    }
                    if (version == null) {
                        code = MessagingException.PROTOCOL_VERSION_UNSUPPORTED;
                    }
                    bundle.putString(Store.VALIDATE_PROTOCOL_VERSION, version);
                }
            } finally {
                resp.close();
            }
        } catch (IOException e) {
            logException("validation failed", e);
            code = MessagingException.IOERROR;
            bundle.putString(Store.VALIDATE_ERROR_MESSAGE, e.getMessage());
        }
        bundle.putInt(Store.VALIDATE_RESULT_CODE, code);
        return bundle;
    }

    @Override
    public void run() {
    }

    @Override
    public void runSync() {
    }

    @Override
    public boolean isSyncNeeded() {
        return false;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
        stopped = true;
    }
}
