/*
 * Applies ad-crowd marks, passed in a Bundle as a serialized AdCrowdsData, to the mail of every
 * account the app knows. The address-keyed map is handled first and acts only on entries with
 * status 0. For mark type 108 it adds a move-to-inbox operation, and for other known mark types it
 * adds one combined mark toggle built with the flag argument true. The flat list is handled second
 * and acts only on status 1, with toggles built with false or a move built by
 * buildMoveToMailboxOperation. Both paths collect ContentProviderOperations and apply them to the
 * email provider in batches.
 */
package com.velberia.email.process;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.mail.AdCrowdsData;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.emailcommon.mail.MailAddress2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdCrowdProcess {
    /**
     * A missing or empty map or list is skipped, so a Bundle with neither does nothing. When both
     * are present, the map is processed before the list.
     */
    public void applyAdCrowds(Bundle bundle) {
        AdCrowdsData adCrowdsData = (AdCrowdsData) bundle.getSerializable("ad_crowds");
        if (adCrowdsData != null) {
            if (adCrowdsData.crowdsByAddress != null && adCrowdsData.crowdsByAddress.size() > 0) {
                applyCrowdsByAddress(adCrowdsData.crowdsByAddress);
            }

            if (adCrowdsData.crowdList != null && adCrowdsData.crowdList.size() > 0) {
                applyCrowdList(adCrowdsData.crowdList);
            }
        }
    }


    /**
     * Operations accumulate across all addresses and accounts and are only flushed once they reach
     * 100, so one batch can mix several addresses. Nothing happens when there are no accounts.
     */
    private void applyCrowdsByAddress(Map<String, List<MailAddress2>> crowds) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentResolver contentResolver = EmailApplication.getInstance().getContentResolver();
        List<Account> accounts =
                AccountUtils.getAccountList(EmailApplication.getInstance().getApplicationContext());
        if (accounts == null || accounts.size() == 0) {
            return;
        }
        Set<String> emails = crowds.keySet();
        for (String email : emails) {
            if(TextUtils.isEmpty(email)) {
                continue;
            }
            // The lookup uses the lower-cased key. A key that is not already lower case finds no
            // list, and is skipped, unless its lower-case form is also a key in the map.
            List<MailAddress2> list = crowds.get(email.toLowerCase());
            if (list == null || list.size() == 0) {
                continue;
            }
            for (Account account : accounts) {
                // The whole list is scanned again for each account and need starts at zero, so
                // each account gets its own combined toggle.
                int size = list.size();
                // Mask bits are OR-ed per account and removed in one batch. Type 108 gets a single
                // move back to the inbox instead.
                int need = 0;
                for (int i = 0; i < size; i++) {
                    MailAddress2 crowd = list.get(i);
                    if (crowd == null) {
                        continue;
                    }
                    // Status 1 entries are left to applyCrowdList, which in turn skips status 0.
                    if (crowd.getStatus() == 1) {
                        continue;
                    }
                    int type = crowd.getMarkType();
                    int mask = MailUtils2.markToFlag(type);
                    // Type 108 is tested before the known-mark check, so it never adds to need
                    // here; each such entry adds its own move operation.
                    if (type == 108 && crowd.getStatus() == 0) {
                        ops.add(MailUtils2.buildMoveToInboxOperation(EmailApplication.getInstance(), account, email.toLowerCase()));

                    } else if (MailUtils2.isKnownMarkValue(type) && crowd.getStatus() == 0) {
                        // Example: masks 2 and 8 give need 10, so one toggle call covers both
                        // marks for this account.
                        need |= mask;
                    }
                }
                if (need != 0) {
                    ops.addAll(MailUtils2.buildMarkToggleOperations(account, email.toLowerCase(), need, true));
                }

                // The size check runs after each account, so a batch can pass 100 by one account's
                // operations. The list is cleared even when applyBatch throws, so a failed batch
                // is dropped and only its stack trace is printed.
                if (ops.size() >= 100) {
                    try {
                        contentResolver.applyBatch(EmailContent.AUTHORITY, ops);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                    ops.clear();
                }
            }
        }

        // Flushes whatever stayed under the 100 threshold after the last account.
        if (ops.size() > 0) {
            try {
                contentResolver.applyBatch(EmailContent.AUTHORITY, ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of the map path for a flat list where each crowd carries its own address. Status 0
     * entries are skipped up front, and any status other than 1 matches neither branch below, so
     * only status 1 produces operations.
     */
    private void applyCrowdList(ArrayList<MailAddress2> crowds) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContentResolver contentResolver = EmailApplication.getInstance().getContentResolver();
        List<Account> accounts =
                AccountUtils.getAccountList(EmailApplication.getInstance().getApplicationContext());
        if (accounts == null || accounts.size() == 0) {
            return;
        }
        for (int i = 0; i < crowds.size(); i++) {
            MailAddress2 crowd = crowds.get(i);
            if (crowd == null || crowd.getStatus() == 0) {
                continue;
            }
            String email = crowd.address;
            if (TextUtils.isEmpty(email)) {
                continue;
            }
            // Lower-cased once so that every account's operations use the same form of the
            // address.
            email = email.toLowerCase();
            for (Account account : accounts) {
                // Unlike the map path, the known-mark test comes before the 108 test. Each toggle
                // is built with false for a single mark's flag rather than an OR-ed set.
                if (MailUtils2.isKnownMarkValue(crowd.getMarkType()) && crowd.getStatus() == 1) {
                    ops.addAll(MailUtils2.buildMarkToggleOperations(account, email,
                            MailUtils2.markToFlag(crowd.getMarkType()),
                            false));
                } else if (crowd.getMarkType() == 108 && crowd.getStatus() == 1) {
                    ops.add(MailUtils2.buildMoveToMailboxOperation(EmailApplication.getInstance(), account, email));
                }

                // Same threshold as the map path; the list is also cleared here when applyBatch
                // fails.
                if (ops.size() >= 100) {
                    try {
                        contentResolver.applyBatch(EmailContent.AUTHORITY, ops);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }
                    ops.clear();
                }
            }
        }

        if (ops.size() > 0) {
            try {
                contentResolver.applyBatch(EmailContent.AUTHORITY, ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

}
