/*
 * Static helpers for composing mail attachments: they show or hide attachment rows in a layout,
 * generate ids from random characters and a timestamp, turn a message's stored attachment rows
 * into UI Attachment objects, and build an Attachment from a local content URI.
 * createLocalAttachment is the main path. It asks the ContentResolver for the type, display name
 * and size, and queries each column on its own when the combined query throws SQLiteException. It
 * then falls back to the last path segment for the name, the opened file descriptor for the size
 * and a name-based guess for the type. The shared Random is the only static state, and only
 * generateUniqueId uses it.
 */
package com.velberia.mail.compose.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.providers.Attachment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class AttachmentHelper {
    /**
     * Seeded once from the clock when the class loads; every generateUniqueId call draws from this
     * same generator.
     */
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Shows the first visibleAttachments children and hides the rest, shows every child's bottom
     * divider, then hides the divider of the last child overall rather than the last visible one.
     * With 5 children and 3 visible, children 0 to 2 show, 3 and 4 are gone, and only child 4
     * loses its divider, so child 2 keeps its own. A count of 0 or less hides all children, and an
     * empty layout is left untouched.
     */
    public static void setVisibleAttachmentCount(LinearLayout list, int visibleAttachments) {
        int n = list.getChildCount();
        for (int i = 0; i < n; i++) {
            list.setVisibility(View.VISIBLE);
            list.getChildAt(i).findViewById(R.id.attachment_bottom_divider).setVisibility(View.VISIBLE);
            if (i < visibleAttachments) {
                list.getChildAt(i).setVisibility(View.VISIBLE);
            } else{
                list.getChildAt(i).setVisibility(View.GONE);
            }
        }
        if (n > 0) {
            list.getChildAt(n - 1).findViewById(R.id.attachment_bottom_divider).setVisibility(View.GONE);
        }
    }

    /**
     * The result is a fixed prefix, then length random characters, then an underscore and the
     * current time in milliseconds; a length of 0 or less gives just the prefix, underscore and
     * time.
     */
    public static String generateUniqueId(int length) {
        StringBuffer s = new StringBuffer();
        final String chars = "0123456789abcdefghijklmnopqrstuv";
        s.append("_wpsmail_");
        for (int i = 0; i < length; i++) {
            // The alphabet has exactly 32 characters, so masking with 31 keeps the index in 0 to
            // 31 even when nextInt is negative; for example -1 & 31 is 31, which picks 'v'.
            s.append(chars.charAt(random.nextInt() & 31));

        }
        s.append("_");
        s.append(Long.toString(System.currentTimeMillis()));
        s.append("");
        return s.toString();
    }

    /**
     * Pairs the technical message with a string resource id for user-facing text; both
     * constructors set the same generic problem text, so callers can show getMessageResId without
     * inspecting the cause.
     */
    public static class AttachmentException extends Exception {
        private final int messageResId;

        public AttachmentException(final String message) {
            super(message);
            messageResId = R.string.generic_attachment_problem;
        }

        public AttachmentException(final String message, final Throwable cause) {
            super(message, cause);
            messageResId = R.string.generic_attachment_problem;
        }

        public int getMessageResId() {
            return messageResId;
        }
    }

    public interface AttachmentListener {
        public void onAttachmentAdded();

        public void onAttachmentDeleted();
    }

    /**
     * Best-effort attempt to get the actual file size of an attachment, given
     * the content URI. Will return a non-negative value, i.e. - can return 0
     * if something goes wrong.
     *
     * @param fileUri URI of the attachment
     * @param resolver ContentResolver to access the attachment
     * @return non-negative size of the attachment, in bytes
     */
    public static int getFileSize(final Uri fileUri, final ContentResolver resolver) {
        // Starting at -1 means a failed open ends as 0 through the final max.
        int size = -1;
        ParcelFileDescriptor pfd = null;
        try {
            pfd = resolver.openFileDescriptor(fileUri, "r");
            // getStatSize reports -1 when the size is unknown, which the max also clamps to 0; the
            // long result is narrowed to int.
            size = (int) pfd.getStatSize();
        } catch (final FileNotFoundException fnfe) {
            LogUtils.w(fnfe, "Error opening file to obtain size.");
        } finally {
            if (null != pfd) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    LogUtils.w("Error closing file opened to obtain size.");
                }
            }
        }
        return Math.max(size, 0);
    }
    
    /**
     * 加载附件信息
     */
    public static ArrayList<Attachment> loadAttachments(final Context context,
    		long messageId) {
    	// A null or empty result gives an empty list, never null; each row's uri points at the
    	// provider's "uiattachment" path for that row id.
    	final EmailContent.Attachment[] attachments = EmailContent.Attachment.restoreAllByMessageId(context, messageId);
    	final ArrayList<Attachment> attas = new ArrayList<Attachment>();
    	if (attachments != null && attachments.length > 0) {
    		for (final EmailContent.Attachment attachment : attachments) {
    			final Attachment att = new Attachment();
    			att.setName(attachment.fileName);
    			att.setContentType(attachment.mimeType);
    			att.size = (int)attachment.size;
    			att.uri = EmailProvider.uiUri("uiattachment", attachment.mId);
    			att.flags = attachment.flags;
    			attas.add(att);
    		}
    	}
    	return attas;
    }

    /**
     * Creates a local attachment.
     *
     * @param context
     * @param uri The content:// URI of the local file
     * @return the attachment
     * @throws AttachmentException if the URI is empty or cannot be read
     */
    public static Attachment createLocalAttachment(final Context context, final Uri uri) throws AttachmentException {
        // A null URI, or one with an empty path, is rejected before any resolver call.
        if (uri == null || TextUtils.isEmpty(uri.getPath())) {
            throw new AttachmentException("Failed to create local attachment");
        }
        final ContentResolver contentResolver = context.getContentResolver();
        // The resolver's type wins; only when it has none is the stored attachment table searched
        // for a row with this content URI.
        String contentType = contentResolver.getType(uri);
        
        if (contentType == null) {
        	contentType = getMimeType(contentResolver, uri);
        }

        final Attachment attachment = new Attachment();
        // Name and size start empty so later steps can tell whether metadata supplied them; the
        // same URI serves as both content and thumbnail.
        attachment.uri = null;
        attachment.setName(null);
        attachment.size = 0;
        attachment.contentUri = uri;
        attachment.thumbnailUri = uri;
        attachment.origin = 3;
        // Request the file name and size
        Cursor metadataCursor = null;
        try {
            // Only the first row is read, and the inner finally closes this cursor before any
            // fallback reuses the variable.
            metadataCursor = contentResolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE}, null, null, null);
            if (metadataCursor != null) {
                try {
                    if (metadataCursor.moveToNext()) {
                    	attachment.setName(metadataCursor.getString(0));
                    	attachment.size = metadataCursor.getInt(1);
                    }
                } finally {
                    metadataCursor.close();
                }
            }
        } catch (SQLiteException e) {
            // Fall back to querying the name and the size one at a time
            try {
            	// Each column is retried on its own through queryColumn, which returns null
            	// instead of throwing when the provider rejects the projection.
            	metadataCursor = queryColumn(contentResolver, uri, OpenableColumns.DISPLAY_NAME);
            	if (metadataCursor != null) {
            		 if (metadataCursor.moveToNext()) {
                     	attachment.setName(metadataCursor.getString(0));
                     }
            	}
            } finally {
            	if (metadataCursor != null) {
            		metadataCursor.close();
            	}
            }
            
            try {
            	metadataCursor = queryColumn(contentResolver, uri, OpenableColumns.SIZE);
            	if (metadataCursor != null && metadataCursor.moveToNext()) {
                   	 attachment.size = metadataCursor.getInt(0);
                } else {
                     attachment.size = getFileSize(uri, contentResolver);
                }
            } finally {
            	if (metadataCursor != null) {
            		metadataCursor.close();
            	}
            }
        } catch (final SecurityException se) {
            // Lack of permission to read the URI becomes an AttachmentException that keeps the
            // cause.
            throw new AttachmentException("Security Exception from attachment uri", se);
        }

        // Fall back to the last path segment as the file name.
        if (attachment.getName() == null) {
        	// For example, a URI ending in /docs/report.pdf gets the name report.pdf.
        	attachment.setName(uri.getLastPathSegment());
        }
        
        // No size found yet, so read the actual file size.
        if (attachment.size == 0) {
        	// A size of 0 from the provider counts as unknown, so the file is opened to measure
        	// it; if that fails too, the size stays 0.
        	attachment.size = getFileSize(uri, contentResolver);
        }

        // With no type given (a file:// address), the file takes the type of its name.
        attachment.setContentType(TextUtils.isEmpty(contentType)
                ? AttachmentUtilities.inferMimeType(attachment.getName(), null) : contentType);
        return attachment;
    }
    
    private static Cursor queryColumn(ContentResolver contentResolver, Uri uri, String column) {
    	Cursor metadataCursor = null;
    	try {
    		 metadataCursor = contentResolver.query(uri, new String[] {column}, null, null, null);
    	} catch (SQLiteException e) {
    	}
		return metadataCursor;
    }
    
    private static String getMimeType(ContentResolver cr, Uri uri) {
    	String mimeType = null;
    	// Reuses the mimeType of a stored attachment whose contentUri equals this URI; the result
    	// is null when no row matches, the cursor is null or reading fails.
    	Cursor cursor = cr.query(EmailContent.Attachment.CONTENT_URI, new String[] {"mimeType"}, "contentUri=?", new String[] { uri.toString() }, null);
    	if (cursor != null) {
    		try {
    			if (cursor.moveToFirst()) {
    				mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			cursor.close();
    		}
    	}
    	return mimeType;
    }
    
    
}
