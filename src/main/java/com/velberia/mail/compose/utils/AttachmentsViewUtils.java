/*
 * Static helpers for composing mail with attachments: showing and hiding attachment rows, reading
 * ids from attachment uris, building random names, reading file sizes and turning stored
 * attachment rows into UI Attachment objects. generateLocalAttachment is the main path. It
 * resolves a mime type from the content resolver, then the attachment table, then falls back to an
 * empty string. It reads name and size in one metadata query and retries each column alone if that
 * query fails with SQLiteException. Last come the uri's last path segment and the file descriptor
 * size. Failures reach callers as AttachmentFailureException, which carries a string resource id
 * to show.
 */
package com.velberia.mail.compose.utils;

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
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Attachments Utils
 */
public class AttachmentsViewUtils {
    public interface AttachmentAddedOrDeletedListener {
        public void onAttachmentAdded();

        public void onAttachmentDeleted();
    }

    private static final String LOG_TAG = LogTag.getLogTag();
	 /**
	  * Seeded with the time at class load and shared by every call to generateRandomString.
	  */
	 private static Random sRandom = new Random(System.currentTimeMillis());
    /**
     * Show the first X attachments and hide the rest
     */
    public static void showTopXAttachments(LinearLayout attachmentsList, int topXVisibleAttachments) {
        // Each row's divider is shown and the last child's is then hidden. With 5 rows and
        // topXVisibleAttachments 3, rows 0 to 2 stay visible, rows 3 and 4 become GONE, and only
        // row 4's divider is hidden, so row 2 still shows one. An empty list leaves the list's own
        // visibility unchanged.
        int childViewCounts = attachmentsList.getChildCount();
        for (int i = 0; i < childViewCounts; i++) {
            attachmentsList.setVisibility(View.VISIBLE);
            attachmentsList.getChildAt(i).findViewById(R.id.attachment_bottom_divider).setVisibility(View.VISIBLE);
    		if (i < topXVisibleAttachments) {
    			attachmentsList.getChildAt(i).setVisibility(View.VISIBLE);
    		} else {
    			attachmentsList.getChildAt(i).setVisibility(View.GONE);
    		}
        }
		if (childViewCounts > 0) {
			attachmentsList.getChildAt(childViewCounts - 1).findViewById(R.id.attachment_bottom_divider).setVisibility(View.GONE);
		}
    }

    public static long getAttachmentId(Attachment lastAttachment) {
		final String uriString = lastAttachment.uri.toString();
        // Parses the text after the last separator as a long, so a uri ending in "/42" gives 42; a
        // non-numeric last segment throws NumberFormatException.
        return Long.parseLong(uriString.substring(uriString.lastIndexOf(File.separator) + 1));

    }
    /**
    * generate random string
    * @param length string length
    * @return  random string
    * */
   public static String generateRandomString(int length)
   {
       // Result is the fixed prefix, then length characters, then "_" and the current millis.
       // Masking with 0x1F gives 0 to 31, one index into the 32-character alphabet. A length of 0
       // or less adds no random characters.
       StringBuffer sb = new StringBuffer();
       sb.append("_wpsmail_");
       for (int i = 0; i < length; i++)
       {
           int number = sRandom.nextInt() & 0x1F;
           char ch = "0123456789abcdefghijklmnopqrstuv".charAt(number);
           sb.append(ch);
       }
       sb.append("_");
       sb.append(Long.toString(System.currentTimeMillis()));
       sb.append("");
       return sb.toString();
   }
	
	public static int getSizeFromFile(final Uri contentUri, final ContentResolver contentResolver) {
        // Starts at -1 so a missing file ends up clamped to 0. getStatSize also returns -1 when
        // the size is unknown, and the int cast wraps sizes above Integer.MAX_VALUE.
        int size = -1;
        ParcelFileDescriptor file = null;
        try {
            file = contentResolver.openFileDescriptor(contentUri, "r");
            size = (int) file.getStatSize();
        } catch (final FileNotFoundException e) {
            LogUtils.w(LOG_TAG, e, "Error opening file to obtain size.");
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (final IOException e) {
                    LogUtils.w(LOG_TAG, "Error closing file opened to obtain size.");
                }
            }
        }
        // return 0 instead if unknown attachment size
        return Math.max(size, 0);
    }
	
	public static ArrayList<Attachment> getAttachmentsFromDatabase(final Context context, long id) {
        // Builds one UI attachment per stored row of the message, with its uri made from the row
        // id. Size is truncated to int, and the result is an empty list rather than null when
        // there are none.
        final EmailContent.Attachment[] atts = EmailContent.Attachment.restoreAllByMessageId(
                context, id);
        ArrayList<Attachment> uiAtts = new ArrayList<Attachment>();
        if (atts != null && atts.length > 0) {
        	for (EmailContent.Attachment att : atts) {
        		final Attachment uiAtt = new Attachment();
        		uiAtt.setName(att.fileName);
        		uiAtt.setContentType(att.mimeType);
        		uiAtt.size = (int) att.size;
        		uiAtt.uri = EmailProvider.uiUri("uiattachment", att.mId);
        		uiAtt.flags = att.flags;
        		uiAtts.add(uiAtt);
        	}
        }
        return uiAtts;
    }
	
    public static Attachment generateLocalAttachment(Context context, Uri contentUri)
            throws AttachmentFailureException {
        // Rejects a null uri or empty path before any resolver call.
        if (contentUri == null || TextUtils.isEmpty(contentUri.getPath())) {
            throw new AttachmentFailureException("Failed to create local attachment");
        }
        final ContentResolver contentResolver = context.getContentResolver();
        String mimeType = contentResolver.getType(contentUri);
        // Fall back to the mime type stored in the attachment table
        if (mimeType == null) {
        	mimeType = retrieveMimeTypeFromAttTable(contentResolver, contentUri);
        }
        if (mimeType == null) {
            mimeType = "";
        }
        final Attachment localAttachment = new Attachment();
        // Name null and size 0 mark fields not yet filled, which the checks after the metadata
        // block rely on.
        localAttachment.uri = null;
        localAttachment.setName(null);
        localAttachment.size = 0;
        localAttachment.contentUri = contentUri;
        localAttachment.thumbnailUri = contentUri;
        localAttachment.state = Attachment.STATE_SAVED;

        // Try to apply all possible attributes.
        {
            Cursor metadataCursor = null;
            try {
                try {
                    // One query for both columns; only the first row is read.
                    metadataCursor = contentResolver.query(contentUri, new String[] {
                            OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
                    }, null, null, null);
                    if (metadataCursor != null && metadataCursor.moveToNext()) {
                        localAttachment.setName(metadataCursor.getString(0));
                        localAttachment.size = metadataCursor.getInt(1);
                    }
                } finally {
                    if (metadataCursor != null) {
                        metadataCursor.close();
                    }
                }
            } catch (SQLiteException e) {
                // The combined query failed, so each column is queried alone and a missing one
                // does not lose the other.
                try {
                    metadataCursor = getOptionalColumn(contentResolver, contentUri,
                            OpenableColumns.DISPLAY_NAME);
                    if (metadataCursor != null && metadataCursor.moveToNext()) {
                        localAttachment.setName(metadataCursor.getString(0));
                    }
                } finally {
                    if (metadataCursor != null) {
                        metadataCursor.close();
                    }
                }
                try {
                    metadataCursor = getOptionalColumn(contentResolver, contentUri,
                            OpenableColumns.SIZE);
                    if (metadataCursor != null && metadataCursor.moveToNext()) {
                        localAttachment.size = metadataCursor.getInt(0);
                    } else {
                        // No size column, so the size is read from the file descriptor instead.
                        localAttachment.size = getSizeFromFile(contentUri, contentResolver);
                    }
                } finally {
                    if (metadataCursor != null) {
                        metadataCursor.close();
                    }
                }
            } catch (SecurityException e) {
                // Only the combined query is covered here; the fallback queries run inside the
                // SQLiteException clause, outside this catch.
                throw new AttachmentFailureException("Security Exception from attachment uri", e);
            }
        }

        // If the content resolver didn't work, try to use the file scheme
        if (localAttachment.getName() == null) {
            localAttachment.setName(contentUri.getLastPathSegment());
        }
        if (localAttachment.size == 0) {
            localAttachment.size = getSizeFromFile(contentUri, contentResolver);
        }
        localAttachment.setContentType(mimeType);
        return localAttachment;
    }
    
    private static Cursor getOptionalColumn(final ContentResolver contentResolver, final Uri uri, final String columnName) {
        // Returns null instead of throwing when the column does not exist; callers close any
        // non-null cursor.
        Cursor result = null;
        try {
            result = contentResolver.query(uri,
                    new String[] {
                        columnName
                    }, null, null, null);
        } catch (SQLiteException e) {
            // No such column. Return nil
        }
        return result;
    }
    
    /**
     * Looks up the mime type stored in the attachment table for the given content uri.
     * @param contentResolver
     * @param contentUri
     * @return mimeType
     */
    private static String retrieveMimeTypeFromAttTable(final ContentResolver contentResolver, final Uri contentUri) {
		String mimeType = null;
		// Matches on the exact string form of the uri and reads the first row; no row, or an error
		// while reading, gives null.
		Cursor c = contentResolver.query(EmailContent.Attachment.ATTACHMENT_URI, new String[] {"mimeType"},
				"contentUri=?", new String[]{contentUri.toString()}, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					mimeType = c.getString(c.getColumnIndex("mimeType"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
		return mimeType;
    }

    public static class AttachmentFailureException extends Exception {
        private static final long serialVersionUID = 1L;

        /**
         * String resource id for the user-facing message; the two constructors without it default
         * to the generic attachment problem text.
         */
        final private int errorRes;

        public AttachmentFailureException(String error, int res) {
            super(error);
            errorRes = res;
        }

        public AttachmentFailureException(String detailMessage) {
            super(detailMessage);
            errorRes = R.string.generic_attachment_problem;
        }

        public AttachmentFailureException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
            errorRes = R.string.generic_attachment_problem;
        }

        public int getErrorRes() {
            return errorRes;
        }
    }

}
