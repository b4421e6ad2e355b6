/*
 * Holds an IMAP literal entirely in memory. The constructor reads the stream's declared length
 * into a byte array, checks for download cancellation before each read, and reports progress to an
 * optional listener. Callers then get the bytes back as a stream or as a string whose charset is
 * picked by scanning the data for a GB2312 or GB18030 charset attribute.
 */
package com.velberia.email.mail.store.imap;

import com.velberia.email.FixedLengthInputStream;
import com.velberia.email.mail.attachment.AttachmentCancelException;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ImapMemoryLiteral extends ImapString
  {
    public static final String GB2312UpString = "charset=\"GB2312\"";
    public static final String GB10830UpString = "charset=\"GB18030\"";
    public static final String GB2312LowerString = "charset=\"gb2312\"";
    public static final String GB10830LowerString = "charset=\"gb18030\"";
    
    private byte[] mData;

    ImapMemoryLiteral(FixedLengthInputStream in, long attId, Folder2.MessageRetrievalListener listener)
            throws IOException, AttachmentCancelException
    {
 
        // TODO: We must limit the size we're willing to accept here, or people could send
        // us e-mails that are too large to fit in memory and we could really hurt ourselves.
        int mSize = in.getLength();
        mData = new byte[mSize];
        int pos = 0;

        // Short reads are added up in pos until the array is full or the stream ends.
        while (pos < mData.length)
        {
           // Checked before every read, so a cancel takes effect between chunks and the partial
           // data is dropped.
           if(AttachmentDownloadService.isCancelingDownload(attId))
           {
               throw new AttachmentCancelException(1);
           }
            int read = in.read(mData, pos, mData.length - pos);

            if (read < 0)
            {
                break;
            }
            pos += read;
            if (null != listener) {
                  if (mSize == 0) {
                      listener.onProgress(1, (int)Math.ceil(100 * (1 - 1 / new Double(pos))));
                  } else {
                      // Reports the cumulative byte count, not a percentage.
                      listener.onProgress(1, pos);
                  }
            }
        }
        // A short stream is only logged, and the unread tail of mData stays zero-filled.
        if (pos != mData.length)
        {
            LogUtils.w(Logging.LOG_TAG, "");
        }
    }

    @Override
    public void destroy()
    {
        // After this call, getString, getAsStream and toString throw NullPointerException.
        mData = null;
        super.destroy();
    }

    @Override
    public String getString()
    {
        // Decodes with the platform default charset only to search for the ASCII attribute text.
        // Data without that attribute is decoded as ASCII.
        return isEncodeByGB2312OrGB18030(new String(mData)) ? Utility.fromGB18030(mData) : Utility.fromAscii(mData);
    }

    @Override
    public InputStream getAsStream()
    {
        // The stream reads this object's own array directly.
        return new ByteArrayInputStream(mData);
    }

    @Override
    public String toString()
    {
        return String.format(Locale.getDefault(), "{%d byte literal(memory)}", mData.length);
    }
    
    /**
     * Only the exact all-upper or all-lower quoted spellings match. For example, charset=GB2312
     * without quotes returns false.
     */
    public static boolean isEncodeByGB2312OrGB18030(String value) {
        // Has attribute charset="GB2312" or charset="GB18030", upper or lower case
        if (value.contains(GB2312UpString) || value.contains(GB10830UpString) 
                || value.contains(GB2312LowerString) || value.contains(GB10830LowerString)) {
            return true;
        }
        return false;
    }
  }
