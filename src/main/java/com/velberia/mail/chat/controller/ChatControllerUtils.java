/*
 * Static helpers for the chat screen: loading an account from a URI, checking whether a mailbox
 * lies under an inbox, measuring text width, and reading or setting a chat's read state. Read
 * state is written through a provider call with account, mailbox and chat keys in a Bundle, and
 * read back from message flags or from a cached conversation's flags. The space width is cached
 * statically from the first Paint passed in.
 */
package com.velberia.mail.chat.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.mail.chat.cache.ChatConversation;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.UIProvider;

public class ChatControllerUtils {

	/**
	 * Cached pixel width of one space; 0 means not yet measured, and once set it is reused for
	 * every later Paint.
	 */
	private static int spaceWidth = 0;

    public static String NAME_CHAT_MARK_READ = "chat_mark_read";
    public static String CHAT_SET_PROPERTY_METHOD = "chat_set_property";

	public static String KEY_ACCOUNT = "account_key";
	public static String KEY_MAILBOX = "mailbox_key";
	public static String KEY_CHAT = "chat_key";

	/**
	 * Returns null when the query gives no cursor or no rows; the cursor is closed either way.
	 */
	public static Account getUIAccountFromUri(Uri uri, Context context) {
		Cursor accountCursor = context.getContentResolver().query(uri,
				UIProvider.ACCOUNTS_PROJECTION, null, null, null);

		Account uiAccount = null;
		try {
			if (accountCursor != null && accountCursor.moveToFirst()) {
				uiAccount = new Account(accountCursor);
			}
		} finally {
			if (accountCursor != null) {
				accountCursor.close();
			}
		}
		return uiAccount;
	}

	/**
	 * Walks up parent keys recursively until a mailbox of inbox type is found; returns false for a
	 * missing mailbox or one with no parent.
	 */
	public static boolean isBelongToInbox(Context context, long folderid) {
		boolean ret = false;

		Mailbox m = Mailbox.restoreMailboxWithId(context, folderid);
		if (m != null) {
			if (m.mType == Mailbox.TYPE_INBOX) {
				ret = true;
			} else if (m.mParentKey != Mailbox.NO_MAILBOX) {
				ret = isBelongToInbox(context, m.mParentKey);
			}
		}

		return ret;
	}

	public static int getStringWidth(String toShow, Paint paint) {
		int w = 0;
		if(toShow != null && toShow.length() > 0){
			Rect bounds = new Rect();
			paint.getTextBounds(toShow, 0, toShow.length(), bounds);
			w = bounds.width();
			// Text bounds leave out leading and trailing blank space, so one space width is added
			// per end; for example, " ab " gets two space widths added.
			if (toShow.startsWith(" ")) {
				w += getSpaceWidth(paint);
			}
			if (toShow.endsWith(" ")) {
				w += getSpaceWidth(paint);
			}
		}
		return w;
	}

	public static int getSpaceWidth(Paint paint) {
		if (spaceWidth == 0) {
			// Measures the gap a space adds between two digits; if the result is 0, the
			// measurement runs again on the next call.
			spaceWidth = getStringWidth("1 1", paint) - getStringWidth("11", paint);
		}
		return spaceWidth;
	}

	public static boolean setMarkRead(Context ctx, long accountID, long folderID, int chatKey, boolean read) {
	    
	    ContentResolver r = ctx.getContentResolver();

        Bundle extras = new Bundle();		
        extras.putBoolean(NAME_CHAT_MARK_READ, read);
        extras.putLong(ChatControllerUtils.KEY_ACCOUNT, accountID);
        extras.putLong(ChatControllerUtils.KEY_MAILBOX, folderID);
        extras.putInt(ChatControllerUtils.KEY_CHAT, chatKey);
        
        Bundle res = r.call(EmailContent.CONTENT_URI, CHAT_SET_PROPERTY_METHOD, null, extras);
        boolean result = false;
        if(res != null) {
            // A reply without a result key counts as success, while a null reply counts as
            // failure.
            result = res.getBoolean("result", true);
        }

        return result;
	}
	
	public static boolean getMarkRead(Context ctx, long accountID, long folderID, int chatKey) {
		    
        Cursor c = null;
	    boolean isRead = false;

        try {
            String selection = "accountKey=? and mailboxKey=? and chatkey=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(accountID), String.valueOf(folderID), String.valueOf(chatKey)
            };
            String[] proj = new String[] {
                    "_id", "flags"
            };

            c = ctx.getContentResolver().query(EmailContent.Message.CONTENT_URI, proj, selection,
                    selectionArgs, null);

            // Only the first matching row is checked; no row or a query error leaves the result
            // false.
            if ((c != null) && c.moveToFirst()) {
                int flags = c.getInt(1);
                // 0x4000000 is the read flag bit
                if((flags & 0x4000000) == 0x4000000){
                    isRead = true;
                }else{
                    isRead = false;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }  
        
        return isRead;
	}

	public static boolean getMarkRead(ChatConversation chatConversation) {
		return chatConversation == null ? false : (chatConversation.convFlags
				& 0x4000000L) == 0x4000000L;
	}

}
