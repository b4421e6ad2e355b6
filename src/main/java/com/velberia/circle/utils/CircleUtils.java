/*
 * Static helpers for the circle feature: they turn comment, praise and topic text into clickable
 * spans, format dates and vote deadlines, crop and re-encode images, and queue sync events on the
 * CircleDataSync singleton. Discovery data (plates, banners, top lists and the entrance) is parsed
 * from JSON strings held in UnifiedEmailPreferences. It is cached in static fields that load on
 * the first read while empty and are emptied by the clean methods. Database work goes through the
 * circle content provider: old messages are deleted in ContentProviderOperation batches, and
 * contact photos come from CircleContact rows whose local file is decoded on demand. Every field
 * is static, so all callers in the process share the same caches.
 */
package com.velberia.circle.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.CircleEngine;
import com.velberia.circle.CirclePreference;
import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.db.CircleContent.CircleContact;
import com.velberia.circle.db.CircleContent.CircleMessage;
import com.velberia.circle.db.CircleContent.Operation;
import com.velberia.circle.db.CircleContent.Vote;
import com.velberia.circle.db.CircleContent.VoteOption;
import com.velberia.circle.model.Banner;
import com.velberia.circle.model.DiscoveryEntrance;
import com.velberia.circle.model.Plate;
import com.velberia.circle.view.TextViewURLSpan;
import com.velberia.common.theme.ThemeUtils;
import com.velberia.email.R;
import com.velberia.email.widget.text.image.util.ImageUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.photo.PhotoSyncHandler;
import com.velberia.praise.PraiseUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleUtils {

    /**
     * Millisecond units used by getVoteRetainedTime to pick the largest whole unit left before a
     * deadline.
     */
    public static final long MINUTE = 60000;
    public static final long HOUR = MINUTE * 60;
    public static final long DAY = HOUR * 24;
    /**
     * A month is fixed at 30 days, so the month count is a plain division rather than a calendar
     * month.
     */
    public static final long MONTH = DAY * 30;
    /**
     * A year is 12 fixed months, 360 days, not a calendar year.
     */
    public static final long YEAR = DAY * 30 * 12;

    public static final long EXPIRED_PERIOD = DAY * 20;

    /**
     * Marker placed between the author address and the reply-target address inside one comment
     * entry; getCommentsSpanFromString finds it and later swaps it for the localized reply word.
     */
    public static final String COMMENT_REPLY_SPLIT = "%RE%";
    /**
     * Separator between comment entries in the string passed to getCommentsSpanFromString; the
     * same separator is appended back between entries in the built text.
     */
    public static final String COMMENTS_SPLIT = "@#%&KSO&%#@";

    public static final String COMMA = ",";

    /**
     * Selectors for createCircleEventId; each picks a different string resource that embeds the
     * account's local part.
     */
    public static final int EVENT_ID_TYPE_FROM_HOME_TO_LISTPAGE = 0;
    public static final int EVENT_ID_TYPE_FROM_CONTEXT_TO_LISTPAGE = 1;
    public static final int EVENT_ID_TYPE_CLICK_MORE_CONTEXT = 2;

    public static char topicFlag = '#';
    public static char remindFlag = '@';

    public static final String COLON = ":";

    public static final int VOTE_NUMBER = 6;

    /**
     * Built once by getThumbnailDisplayOption and reused for every later call.
     */
    private static DisplayImageOptions displayImageOptionsForThumbnail;

    public static String TAG = "Circle";

    public static final int DATASYNC_CIRCLE_PAGE = 0;

    public static final int DATASYNC_CONVERSATION_PAGE = 1;

    public static final int DATASYNC_CIRCLELIST_PAGE = 2;

    private static final String VOTE_NOTIFICATION_EMAIL = "vote-notify@service.example";

    // The prefix value for VotingEvent subject of single letter.
    private static final String VOTE_NOTIFICATION_SUBJECT_PREFIX_SINGLE = "@";

    // The prefix value for VotingEvent subject of multi letter.
    private static final String VOTE_NOTIFICATION_SUBJECT_PREFIX_MULTI = "#";

    /**
     * Keyed by account name; clearCircleFunctionOnCache synchronizes on this map before removing
     * an entry.
     */
    private static Map<String, Boolean> circleFunctionOnCache = new HashMap<String, Boolean>();

    public static final int MAX_PRAISE_COUNT = 3;
    public static final int MAX_COMMENT_COUNT = 3;

    public static final String ADDRESS_SPLIT = ",";
    public static final int WPS_MAIL_VIP_INDEX = 1;
    public static final int WPS_MAIL_TOP_LINE_INDEX = 2;
    public static final int WPS_MAIL_NANREN_INDEX = 3;
    public static final int WPS_MAIL_JINGDU_INDEX = 4;
    public static final int WPS_MAIL_JUNSHI_INDEX = 5;
    public static final int WPS_MAIL_DUANZI_INDEX = 6;
    public static final int WPS_MAIL_BAGUA_INDEX = 7;

    /**
     * Discovery caches, filled lazily from preference JSON by the getter of the same name and
     * emptied by the clean methods; an empty map or list, or a null entrance, means "load on next
     * read".
     */
    private static HashMap<String, Plate> mPlateMap = new HashMap<String, Plate>();
    private static List<Plate> mPlateListInOrder = new ArrayList<Plate>();
    private static HashMap<Integer, Banner> mBannerMap = new HashMap<Integer, Banner>();
    private static HashMap<Integer, ArrayList<Long>> mDiscoveryTopList = new HashMap<Integer, ArrayList<Long>>();
    private static DiscoveryEntrance mEntrance;

    /**
     * Paths recorded by addCircleSectionCache and queried by sectionPhotoDownloaded; it lives only
     * in memory, so it starts empty in every new process.
     */
    private static HashSet<String> mCircleSectionCache = null;

    /**
     * Returns null for null or empty input, otherwise the full text with a clickable span on each
     * topic or mention match.
     */
    public static SpannableStringBuilder buildSpan(String msgInput, Context context) {

        SpannableStringBuilder style = null;
        if (TextUtils.isEmpty(msgInput))
            return style;

        style = new SpannableStringBuilder(msgInput);
        // The first branch matches from a run of '#' through the last run of '#' in the text,
        // since the any-character class is greedy, so "#a# x #b#" gives one span over all of it.
        // The second matches '@', the non-space run after it and the trailing whitespace, so a
        // mention at the very end of the text with no following space gets no span.
        Pattern topicPatten = Pattern.compile("#+[\\s|\\S]*#+|@+[\\S]*\\s+");
        Matcher m = topicPatten.matcher(msgInput);

        // One theme color, read once, is given to every span this method creates.
        int color = ThemeUtils.getColorFromAttr(context, R.attr.ContentColor);
        while (m.find()) {

            int matchStart = m.start();
            int matchEnd = m.end();
            TextViewURLSpan reSpan = new TextViewURLSpan(context, color);
            style.setSpan(reSpan, matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * Produces either the localized "today" label, large bold and black, or a day/month pair whose
     * day part is large and bold and whose "/month" part is small, all in the hint color.
     */
    public static CharSequence getDateDescription(Context ctx, long dateInMillisecond) {
        AbsoluteSizeSpan capSizeSpan = new AbsoluteSizeSpan(Utility.dip2Px(ctx, 20));
        StyleSpan boldFaceSpan = new StyleSpan(Typeface.BOLD);
        SpannableString desc;
        if (DateUtils.isToday(dateInMillisecond)) {
            desc = new SpannableString(ctx.getString(R.string.attachment_date_group_today));
            desc.setSpan(capSizeSpan, 0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setSpan(boldFaceSpan, 0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setSpan(new ForegroundColorSpan(Color.BLACK), 0, desc.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            Time time = new Time();
            time.set(dateInMillisecond);
            // Day comes first and Time.month is zero-based, so 5 March gives "05/03".
            String descStr = String.format("%02d/%02d", time.monthDay, time.month + 1);
            desc = new SpannableString(descStr);
            // The separator index splits the sizing: characters before it get 26dp and bold, the
            // separator and month get 13dp.
            int sep_idx = descStr.indexOf('/');
            desc.setSpan(new ForegroundColorSpan(ThemeUtils.getColorFromAttr(ctx, R.attr.HintColor)), 0,
                    descStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setSpan(new AbsoluteSizeSpan(Utility.dip2Px(ctx, 26)), 0, sep_idx,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setSpan(boldFaceSpan, 0, sep_idx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            desc.setSpan(new AbsoluteSizeSpan(Utility.dip2Px(ctx, 13)), sep_idx, desc.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return desc;
    }

    /**
     * Month, day, hour and minute without zero padding, built with the default locale on each
     * call.
     */
    public static String getFormatDateString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("M月d日 H时m分");
        return format.format(date);
    }

    /* Using bitwise operation to set value one bit flag */
    public static int setFlag(int source, int flag) {
        // Example: setFlag(0b0010, 0b0100) gives 0b0110; setting a bit that is already set leaves
        // the value unchanged.
        return source | flag;
    }

    /* Using bitwise operation to cancel one bit flag */
    public static int cancelFlag(int source, int flag) {
        // Clears only the bits set in flag; cancelFlag(0b0110, 0b0100) gives 0b0010.
        return source & ~flag;
    }

    /* Using bitwise operation to get value one bit flag */
    public static boolean getFlag(int source, int flag) {
        // True when any bit of flag is present in source; getFlag(0b0110, 0b0100) is true and
        // getFlag(0b0010, 0b0100) is false.
        return (source & flag) > 0;
    }

    // Delete those older message to keep database size not so large
    private static void removeOlderMessage(ContentResolver r, Cursor c) {

        // Reads the cursor as column 0 the local row id, column 1 the server id, column 2 the
        // message type. Every row's server id is collected, but only vote messages add their local
        // id, because only those have vote and vote-option rows to remove. The counter is tested
        // before it is incremented, so the first batch is sent after 52 rows; whatever remains is
        // sent by the call after the loop.
        int index = 0;
        StringBuilder sb_ids = new StringBuilder();
        StringBuilder sb_serverId = new StringBuilder();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        while (c.moveToNext()) {
            long id = c.getLong(0);
            long serverId = c.getLong(1);
            long msgType = c.getLong(2);

            sb_serverId.append(serverId);

            if (msgType == CircleContent.MESSAGE_TYPE_VOTE) {
                sb_ids.append(id);
            }

            if (index++ > 50) {
                batchRemoveMessage(r, sb_ids.toString(), sb_serverId.toString(), ops);

                sb_ids = new StringBuilder();
                sb_serverId = new StringBuilder();
                ops.clear();
            }

            // Commas are appended only when the cursor is not on its last row, so the final id in
            // each list has no trailing comma.
            if (!c.isLast()) {
                if (msgType == CircleContent.MESSAGE_TYPE_VOTE) {
                    sb_ids.append(CircleUtils.COMMA);
                }
                sb_serverId.append(CircleUtils.COMMA);
            }

        }
        batchRemoveMessage(r, sb_ids.toString(), sb_serverId.toString(), ops);
    }

    /**
     * @param r
     * @param ids can be message type == 2 and its corresponding vote ids
     * @param serverId
     * @param ops
     */
    private static void batchRemoveMessage(ContentResolver r, String ids, String serverId,
            ArrayList<ContentProviderOperation> ops) {
        // Builds one provider batch: vote and vote-option rows by message id (only when ids is
        // non-empty), then operations whose parent is one of the server ids, then the messages
        // themselves. The id lists are placed straight into the IN clauses, so they must hold
        // comma-separated numbers. The whole list is applied against CircleContent.AUTHORITY in
        // one applyBatch call; remote and operation failures are printed and swallowed, so the
        // caller is never told about them.
        ContentProviderOperation.Builder b_message = ContentProviderOperation
                .newDelete(CircleMessage.CONTENT_URI);

        ContentProviderOperation.Builder b_operation = ContentProviderOperation
                .newDelete(Operation.CONTENT_URI);

        ContentProviderOperation.Builder b_vote = ContentProviderOperation
                .newDelete(Vote.CONTENT_URI);

        ContentProviderOperation.Builder b_vote_opt = ContentProviderOperation
                .newDelete(VoteOption.CONTENT_URI);

        if (ids.length() > 0) {
            b_vote.withSelection("msgId in (" + ids.toString() + ")", null);

            b_vote_opt.withSelection("msgId in (" + ids.toString() + ")", null);
            ops.add(b_vote.build());
            ops.add(b_vote_opt.build());
        }

        b_operation.withSelection("parentID in (" + serverId.toString() + ")", null);
        b_message.withSelection("serverId in (" + serverId.toString() + ")", null);

        ops.add(b_operation.build());
        ops.add(b_message.build());
        try {
            r.applyBatch(CircleContent.AUTHORITY, ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context the related context
     * @param vid the server vote id
     * @param user email address
     * @param type operation type
     * @return if the operation has already done
     */
    public static boolean isOperationExist(Context context, long vid, String user, int type) {
        // True when at least one stored operation of this type by this user exists for the vote; a
        // null or empty result from Operation.restoreActionWithUser gives false.
        boolean bOperated = false;

        ArrayList<Operation> operations = Operation.restoreActionWithUser(context, vid, user, type);

        if (operations != null && operations.size() > 0) {
            bOperated = true;
        }

        return bOperated;
    }

    /**
     * Builds the localized end-date prefix followed by the time left in the largest whole unit,
     * with only the part after the prefix in bold. Example: 45 days left is below one 360-day
     * year, and 45 days divided by 30 days is 1, so the text is the prefix plus "1" and the month
     * word. Anything under an hour falls through to minutes, so 40 seconds left shows 0 minutes; a
     * deadline already passed shows the expired word.
     */
    public static CharSequence getVoteRetainedTime(Context ctx, long end) {

        long now = System.currentTimeMillis();
        long retainedTime = end - now;

        SpannableString desc = null;
        StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);

        Resources r = ctx.getResources();
        String start = r.getString(R.string.circle_vote_end_date);
        int timeStart = start.length();

        if (retainedTime < 0) {
            desc = new SpannableString(start + r.getString(R.string.circle_expire));
            desc.setSpan(boldStyleSpan, timeStart, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (retainedTime / YEAR > 0) {
            long expire = retainedTime / YEAR;
            desc = new SpannableString(start + expire + r.getString(R.string.circle_year));
            desc.setSpan(boldStyleSpan, timeStart, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (retainedTime / MONTH > 0) {
            long expire = retainedTime / MONTH;
            desc = new SpannableString(start + expire + r.getString(R.string.circle_month));
            desc.setSpan(boldStyleSpan, timeStart, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (retainedTime / DAY > 0) {
            long expire = retainedTime / DAY;
            desc = new SpannableString(start + expire + r.getString(R.string.circle_day));
            desc.setSpan(boldStyleSpan, timeStart, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (retainedTime / HOUR > 0) {
            long expire = retainedTime / HOUR;
            desc = new SpannableString(start + expire + r.getString(R.string.circle_hour));
            desc.setSpan(boldStyleSpan, timeStart, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            long expire = retainedTime / MINUTE;
            desc = new SpannableString(start + expire + r.getString(R.string.circle_minute));
            desc.setSpan(boldStyleSpan, timeStart, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return desc;
    }

    /**
     * Each entry has the form "address[%RE%replyAddress]:x:y:content", as in the comment below.
     * The method drops the two middle fields, replaces the addresses with display names, colors
     * the names, turns the marker into the reply word and puts a space after the first colon.
     * Spans are set before those later replacements, and SpannableStringBuilder moves span bounds
     * as text is replaced, so each name span stays on its name. Returns null for null or empty
     * input.
     */
    public static SpannableStringBuilder getCommentsSpanFromString(String commentsList,
            Context context) {
        SpannableStringBuilder style = null;

        if (TextUtils.isEmpty(commentsList))
            return style;

        style = new SpannableStringBuilder();
        String[] commentsArray = commentsList.split(COMMENTS_SPLIT);

        Resources resources = context.getResources();

        int color = ThemeUtils.getColorFromAttr(context, R.attr.ContentColor);

        int commentsColor = ThemeUtils.getColorFromAttr(context, R.attr.ContentColor);

        // [[User's address, visible name, date]:[Reply to User's
        // address:visible name]:"Comments Content"]
        // Hyper linke for every name
        String re = resources.getString(R.string.reply);
        int end = 0;
        for (int loop = 0; loop < commentsArray.length; loop++) {
            String comments = commentsArray[loop];
            int opens = comments.indexOf(COLON);
            int closs = comments.indexOf(COLON, comments.indexOf(COLON, opens + 1) + 1);

            comments = comments.substring(0, opens) + comments.substring(closs);
            opens = comments.indexOf(COLON);

            style.append(comments);

            int start = end;
            int pos = 0, addressEnd = 0;

            String address;
            String reAddress = null;

            // The marker must come after at least one character; a marker at index 0 is treated as
            // having no reply target.
            pos = comments.indexOf(COMMENT_REPLY_SPLIT);
            if (pos > 0) {
                // Re
                address = comments.substring(0, pos);
                reAddress = comments.substring(pos + COMMENT_REPLY_SPLIT.length(), opens);
            } else {
                address = comments.substring(0, opens);
            }

            String name = CircleEngine.getInstance().getNameForComment(
                    CircleCommonUtils.getCurrentUser(), address, context);
            String reName = CircleEngine.getInstance().getNameForComment(
                    CircleCommonUtils.getCurrentUser(), reAddress, context);

            // Positions are searched from start, the offset where this entry begins in the
            // builder, so earlier entries, which may contain colons or markers in their content,
            // are not matched.
            addressEnd = style.toString().indexOf(COLON, start);
            pos = style.toString().indexOf(COMMENT_REPLY_SPLIT, start);
            // The author name is written first; the colon and marker positions are then searched
            // again because the name length usually differs from the address length.
            if (pos > 0) {
                style = style.replace(start, pos, name);

                addressEnd = style.toString().indexOf(COLON, start);
                pos = style.toString().indexOf(COMMENT_REPLY_SPLIT, start);
                style = style.replace(pos + COMMENT_REPLY_SPLIT.length(), addressEnd, reName);

            } else {
                style = style.replace(start, addressEnd, name);
            }

            // Positions are recomputed after the name replacement so the spans below cover the
            // display names rather than the old address offsets.
            pos = style.toString().indexOf(COMMENT_REPLY_SPLIT, start);
            addressEnd = style.toString().indexOf(COLON, start);

            TextViewURLSpan commentSpan = new TextViewURLSpan(context, commentsColor);
            // The whole entry gets the comment color with an inclusive end, so text appended later
            // by the reply and colon replacements stays inside it.
            style.setSpan(commentSpan, start, style.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            TextViewURLSpan reSpan = new TextViewURLSpan(context, color);
            // The first entry's name spans are inclusive at the start too; later entries use an
            // exclusive start so a span does not grow into the separator appended just before
            // them.
            if (loop == 0) {
                if (pos > 0) {
                    TextViewURLSpan reSpan2 = new TextViewURLSpan(context, color);
                    style.setSpan(reSpan, start, pos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    style.setSpan(reSpan2, pos + COMMENT_REPLY_SPLIT.length(), addressEnd,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                } else {
                    style.setSpan(reSpan, start, addressEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else {
                if (pos > 0) {
                    TextViewURLSpan reSpan2 = new TextViewURLSpan(context, color);
                    style.setSpan(reSpan, start, pos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    style.setSpan(reSpan, start, pos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(reSpan2, pos + COMMENT_REPLY_SPLIT.length(), addressEnd,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    style.setSpan(reSpan, start, addressEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            // The marker is located again because the span work does not change the text, but the
            // search must use the current builder, not the trimmed entry string.
            if (pos > 0) {
                pos = style.toString().indexOf(COMMENT_REPLY_SPLIT, start);
                style = style.replace(pos, pos + COMMENT_REPLY_SPLIT.length(), re);

            }

            // Only the first colon after start is widened to ": ", which separates the name part
            // from the content.
            int opensReal = style.toString().indexOf(COLON, start);
            style.replace(opensReal, opensReal + 1, COLON + " ");
            // No separator after the last entry, so the text never ends with one.
            if (loop < commentsArray.length - 1) {
                style.append(COMMENTS_SPLIT);
            }
            end = style.length();
        }

        return style;
    }

    /**
     * Splits the comma-separated addresses, maps each to a contact name through CircleEngine for
     * the current user and joins the names with ", ", giving each name its own clickable span.
     * Returns null for null or empty input. end tracks the builder length so each span starts
     * where that name was appended.
     */
    public static SpannableStringBuilder getPraisedSpanFromString(String praisedList,
            Context context, String email) {
        SpannableStringBuilder style = null;
        int end = 0;

        if (TextUtils.isEmpty(praisedList))
            return style;

        style = new SpannableStringBuilder();
        String[] addressArray = praisedList.split(COMMA);

        int color = ThemeUtils.getColorFromAttr(context, R.attr.ContentColor);

        for (int loop = 0; loop < addressArray.length; loop++) {
            String address = addressArray[loop];

            String visibleName;
            visibleName = CircleEngine.getInstance().getContactName(
                    CircleCommonUtils.getCurrentUser(), address, context);

            int start = end;
            end += visibleName.length();

            style.append(visibleName);

            TextViewURLSpan praiseSpan = new TextViewURLSpan(context, color);
            if (loop == 0) {
                style.setSpan(praiseSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                style.setSpan(praiseSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            if (loop < addressArray.length - 1) {
                style.append(", ");
            }
            end = style.length();
        }

        return style;
    }

    /**
     * Same as getPraisedSpanFromString but shows at most MAX_PRAISE_COUNT names.
     */
    public static SpannableStringBuilder getThreeAndMorePraisedSpanFromString(String praisedList,
            Context context, String email) {
        SpannableStringBuilder style = null;
        int end = 0;

        if (TextUtils.isEmpty(praisedList))
            return style;

        style = new SpannableStringBuilder();
        String[] addressArray = praisedList.split(COMMA);

        int color = ThemeUtils.getColorFromAttr(context, R.attr.ContentColor);

        // With five addresses max is 3, so three names are shown and the last one is not followed
        // by ", ".
        int max = Math.min(CircleUtils.MAX_PRAISE_COUNT, addressArray.length);
        for (int loop = 0; loop < max; loop++) {
            String address = addressArray[loop];

            String visibleName;
            visibleName = CircleEngine.getInstance().getContactName(
                    CircleCommonUtils.getCurrentUser(), address, context);

            int start = end;
            end += visibleName.length();

            style.append(visibleName);

            TextViewURLSpan praiseSpan = new TextViewURLSpan(context, color);
            if (loop == 0) {
                style.setSpan(praiseSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                style.setSpan(praiseSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            if (loop < max - 1) {
                style.append(", ");
            }

            end = style.length();
        }

        // When names were dropped, the localized "more" text is appended, formatted with the total
        // count; five addresses give three names plus that text built with 5.
        if (CircleUtils.MAX_PRAISE_COUNT < addressArray.length) {
            style.append(context.getResources().getString(R.string.more_circle_praise,
                    addressArray.length));
        }

        return style;
    }

    /**
     * Queues a query for the circle unread count.
     * @param email
     */
    public static void startUnreadCountQuery(Context context, String email) {
        // The application context is passed so the sync singleton does not hold an activity. The
        // event goes on the timely queue with only the event type and email set.
        CircleDataSync instance = CircleDataSync.getInstance(context.getApplicationContext());
        CircleEvent event = new CircleEvent(CircleEvent.TYPE_NOTICE_UNREAD_NUMBER, email,
                null, null, null, 0);
        instance.put2TimelyEventQueue(event);
    }

    /**
     * Same as startUnreadCountQuery but asks for the unread detail instead of the count.
     */
    public static void startUnreadDetailQuery(Context context, String email) {
        CircleDataSync instance = CircleDataSync.getInstance(context.getApplicationContext());
        CircleEvent event = new CircleEvent(CircleEvent.TYPE_NOTICE_UNREAD_DETAIL, email, null,
                null, null, 0);
        instance.put2TimelyEventQueue(event);
    }

    /**
     * Returns a new pixels-by-pixels ARGB bitmap: a square taken from the centre of the source is
     * drawn through a round-rect mask. Example: a 200x100 source with pixels 80 gives offsets 60
     * and 10, so the source rectangle is (60,10)-(140,90), an 80x80 square drawn without scaling.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        int offset_x = (bitmap.getWidth() - pixels) / 2;
        int offset_y = (bitmap.getHeight() - pixels) / 2;

        final Rect dest_rect = new Rect(0, 0, pixels, pixels);
        final Rect src_rect;

        // we just need to crop the square from original bitmap. if the original
        // bitmap
        // is smaller than the output bitmap, don't use it to crop the
        // destination bitmap
        if (offset_x < 0 || offset_y < 0) {
            // If the source is smaller than the output on either side, the whole source is
            // stretched into the square instead of being cropped.
            src_rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            src_rect = new Rect(offset_x, offset_y, bitmap.getWidth() - offset_x,
                    bitmap.getHeight() - offset_y);
        }

        final RectF rectF = new RectF(dest_rect);
        // The corner radius equals the side length, as large as the whole square.
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // The output starts fully transparent so only the round-rect drawn next gives opaque
        // pixels.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the mask is opaque, so the mask's gray color
        // itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src_rect, dest_rect, paint);

        return output;
    }

    /**
     * @param account
     */
    public static void clearCircleFunctionOnCache(String account) {
        if (account != null) {
            // Removal is synchronized on the map itself, so code touching the cache elsewhere must
            // hold the same lock.
            synchronized (circleFunctionOnCache) {
                circleFunctionOnCache.remove(account);
            }
        }
    }

    /**
     * The answer comes only from PraiseUtils.isAccountPraiseSwitchOn for the account.
     */
    public static boolean isCircleFunctionOn(final Context context,
            final com.velberia.mail.providers.Account account) {
        return PraiseUtils.isAccountPraiseSwitchOn(account);
    }

    /**
     * Clear account's unread circle messages count.
     * @param context
     * @param account
     */
    public static void clearCircleUnreadCount(Context context, String account) {
        // Writes zero as the unread detail count for the account through CirclePreference.
        CirclePreference.getPreferences(context).setAccountUnReadDetailCount(account,
                1, 0);
    }

    /**
     * Null context or empty email only logs and returns.
     */
    public static void insertPhotoKey(Context context, String email) {
        if (context == null || TextUtils.isEmpty(email)) {
            LogUtils.d(TAG, "Invalid context or email address!");
            return;
        }

        long id = -1;

        ContentValues values = new ContentValues(1);
        values.put("user", email.toLowerCase());
        Uri uri = context.getContentResolver().insert(CircleContent.CircleContact.CONTENT_URI,
                values);
        // The new row id is taken from the last path segment of the returned uri; a null uri means
        // the insert did not happen and is treated as id -1.
        id = uri == null ? -1 : Long.valueOf(uri.getLastPathSegment());

        // The photo download is started only when a row was inserted for this lower-cased address.
        if (id != -1) {
            // Download the photo
            PhotoSyncHandler.downloadConmand(context, email);
        }
    }

    /**
     * Returns the decoded photo for the address, or null when the context or email is missing, no
     * contact row or local url exists, the file is missing, decoding fails, or an IO or argument
     * error occurs.
     */
    public static Bitmap getPhoto(Context context, String email) {
        if (context == null || TextUtils.isEmpty(email)) {
            LogUtils.w(TAG, "Invalid context or key!");
            return null;
        }

        Bitmap photo = null;
        // Addresses are lower-cased here and in insertPhotoKey, so lookups do not depend on the
        // caller's letter case.
        CircleContact dbc = CircleContact.restoreContactWithUser(context, email.toLowerCase());
        if (dbc != null && dbc.localUrl != null) {
            try {
                File file = new File(Uri.parse(dbc.localUrl).getPath());
                if (file.exists()) {
                    InputStream ins = context.getContentResolver().openInputStream(
                            Uri.parse(dbc.localUrl));
                    try {
                        photo = BitmapFactory.decodeStream(ins);
                    } finally {
                        if (ins != null) {
                            ins.close();
                        }
                    }
                    // A file that exists but cannot be decoded is deleted, and null is returned.
                    if (photo != null) {
                        return photo;
                    } else {
                        file.delete();
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException illgal) {
                illgal.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Notifies observers of the uri through the content resolver, with no specific observer
     * excluded.
     */
    public static void notifyDataChange(Context context, Uri uri) {
        LogUtils.d(TAG, "notify uri is:" + uri);
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * DisplayImageOption for circle thumbnail
     * @return
     */
    public static DisplayImageOptions getThumbnailDisplayOption() {
        // The options are built on the first call and the same instance is returned afterwards.
        if (displayImageOptionsForThumbnail != null) {
            return displayImageOptionsForThumbnail;
        }

        // RGB_565 uses two bytes per pixel instead of four for thumbnails; memory and disk caching
        // are both on, and the view is reset before each load so a recycled view does not show an
        // old picture.
        displayImageOptionsForThumbnail = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.circle_message_photo_unload)
                .showImageForEmptyUri(R.drawable.circle_message_photo_load_failed)
                .showImageOnFail(R.drawable.circle_message_photo_load_failed).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .decodingOptions(CircleCommonUtils.getCircleBitmMapDecodeOption()).build();

        return displayImageOptionsForThumbnail;
    }

    /**
     * Only value is bold; the span starts at the prefix length and runs to the end.
     */
    public static CharSequence getBoldSpanFromString(String prefix, String value) {
        StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
        SpannableString desc = new SpannableString(prefix + value);
        int start = prefix.length();
        desc.setSpan(boldStyleSpan, start, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desc;
    }

    /**
     * A null context logs a stack trace and returns; otherwise both the contact table and the vote
     * message uri are notified so views showing avatars reload.
     */
    public static void notifyPhotoChange(Context context) {
        if (context == null) {
            LogUtils.w(TAG, new Throwable(), "Invalid context!");
            return;
        }

        // Two notifications are sent because photos appear in contact views and in vote message
        // views.
        notifyDataChange(context, CircleContent.CircleContact.CONTENT_URI);
        notifyDataChange(context, CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI);
    }

    /**
     * Whether the address is in the domain of the current account (the part from its '@').
     */
    public static boolean isWorkDomainEmail(String email) {
        // Returns false when either address is null or the current account has no '@'.
        String account = CircleCommonUtils.getCurrentUser();
        if (email == null || account == null || account.indexOf('@') < 0) {
            return false;
        }
        String domain = account.substring(account.indexOf('@')).toLowerCase();
        return email.toLowerCase().endsWith(domain);
    }

    /**
     * Returns true only when the uri resolves to a path of an existing file whose size exceeds
     * maxSize bytes; an unresolved path, a missing file or any read error gives false.
     */
    public static boolean isImageOverSize(Context context, Uri data, long maxSize) {

        boolean over = false;

        String path = ImageUtils.getRealPathFromUri(context, data);

        if (path != null) {

            File file = new File(path);
            long size = 0;

            if (file.exists()) {
                FileInputStream fis = null;

                try {
                    fis = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    if (fis != null) {
                        // On a freshly opened file stream available() reports the bytes left to
                        // read, which is the file length here.
                        size = fis.available();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            // The comparison is strict, so a file exactly maxSize bytes long is not over size.
            if (size > maxSize) {
                over = true;
            }
        }

        return over;
    }

    /**
     * Returns the original file when no downsampling is needed, a new JPEG in the external cache
     * when it is, or null on a null argument or an IO failure.
     */
    public static File subSampleImage(Context context, File file) {
        File to = null;

        if (context != null && file != null) {

            ParcelFileDescriptor pfd = null;
            try {
                Uri originalFileUri = Uri.fromFile(file);
                pfd = context.getContentResolver().openFileDescriptor(
                        originalFileUri, "r");

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image dimensions, without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                options.inSampleSize = calculateInSampleSize(options);

                // A sample size of 1 means the image is already small enough, so the original file
                // is returned as-is.
                if (options.inSampleSize != 1) {

                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(),
                            null, options);

                    // The cache file name comes from the hash of the source path, so the same
                    // source always maps to the same name and a previous copy is deleted and
                    // rewritten.
                    to = new File(context.getExternalCacheDir(), file.getAbsolutePath().hashCode()
                            + ".jpeg");
                    if (to.exists()) {
                        to.delete();
                    }
                    to.createNewFile();
                    // The copy is marked for deletion when the process exits, so it is a temporary
                    // upload copy.
                    to.deleteOnExit();

                    FileOutputStream fos = new FileOutputStream(to);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);

                        bos.flush();
                    } finally {
                        bos.close();
                        fos.close();
                    }
                } else {
                    to = file;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                to = null;
            } catch (IOException e) {
                e.printStackTrace();
                to = null;
            } finally {
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return to;
    }

    /**
     * Returns a power of two. The limit is 1044x532 = 555,408 pixels. The loop tests the halved
     * dimensions divided by the current size. Example: 4000x3000 gives halves 2000x1500; size 1
     * gives 3,000,000 and size 2 gives 750,000, both above the limit, and size 4 gives 187,500, so
     * the result is 4. Null options or an image at or below the limit gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options) {

        if (options == null) {
            return 1;
        }

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        final int maxHeight = 20 + 1024;
        final int maxWidth = 20 + 512;

        if (height * width > maxHeight * maxWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Doubling stops at the first size whose halved area is within the limit.
            while ((halfHeight / inSampleSize) * (halfWidth / inSampleSize) > maxHeight * maxWidth) {
                inSampleSize *= 2;
            }

        }

        return inSampleSize;
    }

    /**
     * Passes -1 as the vote option, for updates that do not choose an option.
     */
    public static int updateCount(Context context, CircleMessage circleMessage, int retainCount,
            int praiseCount, int voiceOptionCount) {
        return updateCount(context, circleMessage, retainCount, praiseCount, voiceOptionCount, -1);
    }

    /**
     * Logs the message's current counts, then hands the work to
     * CircleMessage.updatePraiseAndCommentCount on the row uri built from the local id, returning
     * its result.
     */
    public static int updateCount(Context context, CircleMessage circleMessage, int retainCount,
            int praiseCount, int voiceOptionCount, int voiceOption) {

        LogUtils.d(TAG, "CircleUtils.updateCount commentsCount: " + circleMessage.mCommentsCount
                + ", praiseCount: " + circleMessage.mPraiseCount);

        Uri msgUri = ContentUris.withAppendedId(CircleMessage.CONTENT_URI, circleMessage.mId);

        return CircleMessage.updatePraiseAndCommentCount(context, msgUri, circleMessage,
                retainCount, praiseCount, voiceOptionCount, voiceOption);
    }

    public static String getKsCloudImageParameter(Context context) {
        // A non-empty value cached in CircleCommonUtils takes precedence over building the string
        // from dimensions.
        if (!TextUtils.isEmpty(CircleCommonUtils.ksCloudImageParameter)) {
            return CircleCommonUtils.ksCloudImageParameter;
        }

        String parameter = "@base@tag=imgScale&h=height&w=width&m=0&c=1";

        Resources resource = context.getResources();

        int width = (int) resource.getDimension(R.dimen.circle_message_picture_width);
        int height = (int) resource.getDimension(R.dimen.circle_message_picture_height);

        // The template words are replaced by pixel sizes from resources; a width of 300 and height
        // of 200 give "...&h=200&w=300&m=0&c=1". The built string is returned without being
        // stored.
        parameter = parameter.replace("width", String.valueOf(width)).replace("height",
                String.valueOf(height));

        return parameter;
    }

    /**
     * Converts a non-JPEG image into a JPEG file in the external cache dir.
     * @param context
     * @param origImage
     * @return
     */
    public static File convertToJpegIfNecessary(Context context, File origImage) {
        // Null context or file gives null.
        if (context == null || origImage == null) {
            return null;
        }

        // The extension test is case-sensitive, so ".JPG" or ".png" files are re-encoded.
        if (origImage.getName().endsWith(".jpg") || origImage.getName().endsWith(".jpeg")) {
            return origImage;
        }

        File to = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        ParcelFileDescriptor pfd = null;

        try {
            Uri originalFileUri = Uri.fromFile(origImage);
            pfd = context.getContentResolver().openFileDescriptor(
                    originalFileUri, "r");

            // The whole image is decoded at full size with no sample size, unlike subSampleImage.
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());

            // Same cache naming and exit-time deletion as subSampleImage, so both methods write
            // the same file name for the same source path. Any IO failure sets the result to null;
            // the finally block closes the buffered stream, the file stream and the descriptor
            // separately so one close failing does not skip the others.
            to = new File(context.getExternalCacheDir(), origImage.getAbsolutePath().hashCode()
                    + ".jpeg");
            if (to.exists()) {
                to.delete();
            }
            to.createNewFile();
            to.deleteOnExit();

            fos = new FileOutputStream(to);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);

            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            to = null;
        } catch (IOException e) {
            e.printStackTrace();
            to = null;
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != pfd) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return to;
    }

    /**
     * Execute circle sync or notify fragment to sync (by callback).
     * @param context
     * @param eventType
     * @param addr
     * @param cb
     */
    public static void startSync(Context context, int eventType, String addr, CircleSyncCallback cb) {
        // Returns quietly when no UI account matches the address or its circle switch is off.
        Account account = AccountUtils.getUIAccountFromEmail(addr, context);
        if (null == account) {
            return;
        }

        if (!isCircleFunctionOn(context, account)) {
            return;
        }

        CircleDataSync instance = CircleDataSync.getInstance(context.getApplicationContext());
        // The callback rides on the event and the event goes to the untimely queue, unlike the
        // timely queries above.
        CircleEvent event = new CircleEvent(eventType, addr, null, null, cb, -1);
        instance.put2UntimelyEventQueue(event);
        LogUtils.d(TAG, "Circle utils startSync");
    }

    /**
     * Turns a stored message into a retry upload event; normal and common messages both become a
     * compose upload, and any other type gives null.
     */
    public static CircleEvent createEvent(CircleMessage cm) {
        int type = cm.mType;
        int eventType = -1;
        switch (type) {
            case CircleContent.MESSAGE_TYPE_NORMAL:
                eventType = CircleEvent.TYPE_UPLOAD_DYNAMIC_COMPOSE;
                break;
            case CircleContent.MESSAGE_TYPE_COMMON:
                eventType = CircleEvent.TYPE_UPLOAD_DYNAMIC_COMPOSE;
                break;
            default:
                return null;
        }

        CircleEvent event = new CircleEvent(eventType, "", cm, "", null, 0);

        if (event != null) {
            // The repeat flag and the local id mark the event as a resend of an existing row.
            event.mFlag = CircleEvent.FLAG_REPEAT;
            event.localId = cm.mId;
        }

        return event;
    }

    /**
     * Turns a pending operation into a retry upload: a praise, a comment or a vote reply. Any
     * other operation type, or a parent message that cannot be restored by operation.parentId,
     * gives null.
     */
    public static CircleEvent createEvent(Context userContext, Operation operation) {
        int operteType = operation.type;
        int type = -1;
        ArrayList<Object> parameter = new ArrayList<Object>();
        switch (operteType) {
            case CircleContent.TYPE_OPERATION_PRAISE:
                type = CircleEvent.TYPE_UPLOAD_PRAISE;
                break;
            case CircleContent.TYPE_OPERATION_COMMENT:
                type = CircleEvent.TYPE_UPLOAD_COMMENT;
                parameter.add(operation.content);
                break;
            case CircleContent.TYPE_OPERATION_VOTE:
                type = CircleEvent.TYPE_UPLOAD_VOTE_REPLY;
                parameter.add(operation.content);
                break;
            default:
                return null;
        }

        CircleEvent event = null;
        CircleMessage message = CircleMessage.restoreMessageVoteWithId(userContext,
                operation.parentId);
        if (message != null) {
            parameter.add(message);
            // A praise carries the message alone; a comment or vote carries the list of the
            // operation content followed by the message.
            Object obj = (operteType == CircleContent.TYPE_OPERATION_PRAISE ? message : parameter);
            event = new CircleEvent(type, operation.user, obj, null, null, 0);

            if (event != null) {
                event.mFlag = CircleEvent.FLAG_REPEAT;
                // The event id is the message's server id, while localId and timestamp come from
                // the operation, so the event can be matched back to the pending operation row.
                event.id = message.mServerID;
                event.localId = operation.mId;
                event.timestamp = operation.time;
            }
        }
        return event;
    }

    /**
     * Empties the plate map, banner map, top lists and entrance so each reloads from preferences
     * on its next read.
     */
    public static void cleanDiscoveryCache() {
        cleanPlateMap();
        cleanBannerMap();
        cleanTopList();
        cleanDistoveryEntrance();
    }

    public static void cleanPlateMap() {
        mPlateMap.clear();
    }

    public static void cleanBannerMap() {
        mBannerMap.clear();
    }

    public static void cleanTopList() {
        mDiscoveryTopList.clear();
    }

    public static void cleanDistoveryEntrance() {
        mEntrance = null;
    }

    /**
     * Resolves the plate type for the address and returns the cached top list for that type, or a
     * new empty list. The returned list is the one stored in the cache, so changing it changes the
     * cache.
     */
    public static ArrayList<Long> getCurrentTypeTops(Context context, String mFromAddress) {
        int type = getPlateTypeFromAddress(context, mFromAddress);
        ArrayList<Long> currentTypeTops = new ArrayList<Long>();
        if (getDiscoveryTops(context).containsKey(type)) {
            currentTypeTops = getDiscoveryTops(context).get(type);
        }
        return currentTypeTops;
    }

    public static int getPlateTypeFromAddress(Context context, String address) {
        int type = -1;
        // A null address is treated as type 1, and an address not in the plate map as -1, which
        // has no top list unless the JSON uses -1.
        if (address == null) {
            type = 1;
        } else if (getPlateMap(context).containsKey(address)) {
            type = getPlateMap(context).get(address).getType();
        }
        return type;
    }

    public static HashMap<Integer, ArrayList<Long>> getDiscoveryTops(Context context) {
        // An empty map triggers a reparse, so when the stored JSON has no entries the string is
        // parsed again on every call; the same holds for the banner and plate getters.
        if (mDiscoveryTopList.size() == 0) {
            UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(context);
            mDiscoveryTopList = getDiscoveryTops(prefs.getDiscoveryTop());
        }
        return mDiscoveryTopList;
    }

    /**
     * Loads banners keyed by their "seq" value from the preference JSON on first use.
     */
    public static HashMap<Integer, Banner> getBannerMap(Context context) {
        if (mBannerMap.size() == 0) {
            UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(context);
            mBannerMap = getBannerMap(prefs.getDiscoveryBanner());
        }
        return mBannerMap;
    }

    /**
     * Loads plates keyed by their "email" value from the preference JSON on first use.
     */
    public static HashMap<String, Plate> getPlateMap(Context context) {
        if (mPlateMap.size() == 0) {
            UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(context);
            mPlateMap = getPlateMap(prefs.getDiscoveryPlate());
        }
        return mPlateMap;
    }

    /**
     * Loads the plates as a list sorted by the Plate class's own ordering.
     */
    public static List<Plate> getPlateListInOrder(Context context) {
        if (mPlateListInOrder.size() == 0) {
            UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(context);
            mPlateListInOrder = getPlateListInOrder(prefs.getDiscoveryPlate());
        }
        return mPlateListInOrder;
    }

    /**
     * Loads the entrance with the latest update time on first use; null from the parser means it
     * is parsed again next time.
     */
    public static DiscoveryEntrance getEntrance(Context context) {
        if (mEntrance == null) {
            UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(context);
            mEntrance = getEntrance(prefs.getDiscoveryEntrance());
        }
        return mEntrance;
    }

    /**
     * Returns null for empty input, otherwise a map from plate type to 0 for every plate whose
     * "onOff" is 0. A JSON error stops parsing and returns the entries found so far.
     */
    public static HashMap<Integer, Integer> getDiscoveryDisablePlateMap(String discoveryPlate) {
        HashMap<Integer, Integer> discoveryDisablePlateMap = null;
        if (TextUtils.isEmpty(discoveryPlate)) {
            return discoveryDisablePlateMap;
        }

        discoveryDisablePlateMap = new HashMap<Integer, Integer>();
        try {
            JSONObject AllPlates = new JSONObject(discoveryPlate);
            JSONArray contents = AllPlates.getJSONArray("content");
            for (int i = 0; i < contents.length(); i++) {
                JSONObject plate = contents.getJSONObject(i);
                if (plate.getInt("onOff") == 0) {
                    discoveryDisablePlateMap.put(plate.getInt("type"), plate.getInt("onOff"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return discoveryDisablePlateMap;
    }

    /**
     * Expects {"content":[{"type":..,"aid":..},..]} and groups the aid values by type in input
     * order. A JSON error keeps what was parsed before it.
     */
    private static HashMap<Integer, ArrayList<Long>> getDiscoveryTops(String discoveryTop) {
        HashMap<Integer, ArrayList<Long>> discoveryTopMap = new HashMap<Integer, ArrayList<Long>>();
        if (!TextUtils.isEmpty(discoveryTop)) {
            try {
                JSONObject AllTops = new JSONObject(discoveryTop);
                JSONArray contents = AllTops.getJSONArray("content");
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject top = contents.getJSONObject(i);
                    int type = top.getInt("type");
                    if (discoveryTopMap.containsKey(type)) {
                        discoveryTopMap.get(type).add(Long.valueOf(top.getLong("aid")));
                    } else {
                        ArrayList<Long> currentTop = new ArrayList<Long>();
                        currentTop.add(Long.valueOf(top.getLong("aid")));
                        discoveryTopMap.put(type, currentTop);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return discoveryTopMap;
    }

    /**
     * A later plate with the same "email" replaces an earlier one. A JSON error keeps the plates
     * already read.
     */
    private static HashMap<String, Plate> getPlateMap(String discoveryPlate) {
        HashMap<String, Plate> discoveryPlateMap = new HashMap<String, Plate>();
        if (!TextUtils.isEmpty(discoveryPlate)) {
            try {
                JSONObject AllPlates = new JSONObject(discoveryPlate);
                JSONArray contents = AllPlates.getJSONArray("content");
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject plate = contents.getJSONObject(i);
                    discoveryPlateMap.put(plate.getString("email"), new Plate(plate));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return discoveryPlateMap;
    }

    /**
     * Plates are sorted after parsing even when a JSON error stopped the loop early.
     */
    private static List<Plate> getPlateListInOrder(String discoveryPlate) {
        List<Plate> discoveryPlateList = new ArrayList<Plate>();

        if (!TextUtils.isEmpty(discoveryPlate)) {
            try {
                JSONObject AllPlates = new JSONObject(discoveryPlate);
                JSONArray contents = AllPlates.getJSONArray("content");
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject plate = contents.getJSONObject(i);
                    discoveryPlateList.add(new Plate(plate));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Collections.sort(discoveryPlateList);
        return discoveryPlateList;
    }

    /**
     * A later banner with the same "seq" replaces an earlier one.
     */
    private static HashMap<Integer, Banner> getBannerMap(String discoveryBanner) {
        HashMap<Integer, Banner> discoveryBannerMap = new HashMap<Integer, Banner>();
        if (!TextUtils.isEmpty(discoveryBanner)) {
            try {
                JSONObject AllBanner = new JSONObject(discoveryBanner);
                JSONArray contents = AllBanner.getJSONArray("content");
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject banner = contents.getJSONObject(i);
                    discoveryBannerMap.put(banner.getInt("seq"), new Banner(banner));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return discoveryBannerMap;
    }

    /**
     * Keeps the entry with the greatest update time; on a tie the earlier entry stays because the
     * comparison is strict.
     */
    private static DiscoveryEntrance getEntrance(String entranceJson) {
        DiscoveryEntrance lastEntrance = null;
        if (!TextUtils.isEmpty(entranceJson)) {
            try {
                JSONObject AllEntrance = new JSONObject(entranceJson);
                JSONArray contents = AllEntrance.getJSONArray("content");
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject entranceObject = contents.getJSONObject(i);
                    DiscoveryEntrance currentEntrance = new DiscoveryEntrance(entranceObject);
                    if (lastEntrance == null
                            || currentEntrance.getUpdateTime() > lastEntrance.getUpdateTime()) {
                        lastEntrance = currentEntrance;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lastEntrance;
    }

    /**
     * Update the share count of a circle message
     * @param context
     * @param linearProtocalId
     * @param shareCount
     */
    public static void updateMessageShareCount(Context context, long linearProtocalId,
            int shareCount) {
        // Sets shareCount on every message row whose serverId matches, passing the id as a
        // selection argument.
        ContentValues values = new ContentValues();
        values.put("shareCount", shareCount);
        context.getContentResolver().update(CircleMessage.CONTENT_URI, values,
                "serverId = ? ", new String[] {
                    linearProtocalId + ""
                });
    }

    /**
     * @param context
     * @param account : the specific account
     * @param eventType
     * @param cb : CircleSyncCallback
     */
    public static void syncCircleData(Context context, String account, int eventType,
            CircleSyncCallback cb) {
        // Queues the discovery loads for the page type, then always a load of the latest messages
        // carrying the callback; DATASYNC_CIRCLELIST_PAGE or any other value queues only that last
        // event.
        CircleDataSync instance = CircleDataSync.getInstance(context.getApplicationContext());

        // The circle page queues plates, tops and banners; the conversation page also queues the
        // entrance. The latest-messages event is queued last in every case.
        if (eventType == DATASYNC_CIRCLE_PAGE) {
            CircleEvent disocoveryTopEvent = new CircleEvent(CircleEvent.TYPE_DISCOVERY_LOAD_TOP_INFO,
                    account, null, null, null, 0);
            CircleEvent disocoveryPlateMapEvent = new CircleEvent(
                    CircleEvent.TYPE_DISCOVERY_LOAD_PLATES_INFO, account, null, null, null, 0);

            CircleEvent discoveryBannerEvent = new CircleEvent(
                    CircleEvent.TYPE_DISCOVERY_LOAD_BANNER_INFO, account, null, null, null, 0);

            instance.put2TimelyEventQueue(disocoveryPlateMapEvent);
            instance.put2TimelyEventQueue(disocoveryTopEvent);
            instance.put2TimelyEventQueue(discoveryBannerEvent);
        } else if (eventType == DATASYNC_CONVERSATION_PAGE) {
            CircleEvent discoveryBannerEvent = new CircleEvent(
                    CircleEvent.TYPE_DISCOVERY_LOAD_BANNER_INFO, account, null, null, null, 0);
            CircleEvent discoveryEntrnanceEvent = new CircleEvent(
                    CircleEvent.TYPE_DISCOVERY_ENTRANCE_INFO, account, null, null, null, 0);
            CircleEvent disocoveryTopEvent = new CircleEvent(CircleEvent.TYPE_DISCOVERY_LOAD_TOP_INFO,
                    account, null, null, null, 0);
            CircleEvent disocoveryPlateMapEvent = new CircleEvent(
                    CircleEvent.TYPE_DISCOVERY_LOAD_PLATES_INFO, account, null, null, null, 0);
            instance.put2TimelyEventQueue(disocoveryPlateMapEvent);
            instance.put2TimelyEventQueue(disocoveryTopEvent);
            instance.put2TimelyEventQueue(discoveryBannerEvent);
            instance.put2TimelyEventQueue(discoveryEntrnanceEvent);
        }

        // Only this event carries the callback, so the callback is tied to the message load, not
        // to the discovery loads.
        CircleEvent load_latest = new CircleEvent(
                CircleEvent.TYPE_LOAD_DYNAMIC_LATEST,
                account, null, null, cb, 0);

        instance.put2TimelyEventQueue(load_latest);
    }

    /**
     * Returns null for an empty account and an empty string for an unknown type.
     */
    public static String createCircleEventId(Context context, String account, int eventIdType) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }

        String accountName = "";
        String resultId = "";

        // The local part is taken only when '@' is past index 0; "@x.com" or an address without
        // '@' leave the name empty.
        int position = account.indexOf("@");
        if (position > 0) {
            accountName = account.substring(0, position);
        }

        switch (eventIdType) {
            case EVENT_ID_TYPE_FROM_HOME_TO_LISTPAGE:
                resultId = context.getResources().getString(R.string.circle_from_home, accountName);
                break;
            case EVENT_ID_TYPE_FROM_CONTEXT_TO_LISTPAGE:
                resultId = context.getResources()
                        .getString(R.string.circle_from_context, accountName);
                break;
            case EVENT_ID_TYPE_CLICK_MORE_CONTEXT:
                resultId = context.getResources().getString(R.string.circle_click_more, accountName);
                break;
            default:
                break;
        }

        return resultId;
    }

    /**
     * Scans every installed package and compares names exactly.
     */
    public static boolean isAppInstalled(String packageName, Context activity) {
        PackageManager packageManager = activity.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the internal cache directory when external storage gives none.
     */
    public static File getCachedDirExternalFirst(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }

        return dir;
    }

    /**
     * The set is created on first use; adding a path twice keeps one entry.
     */
    public static void addCircleSectionCache(String path) {
        if (mCircleSectionCache == null) {
            mCircleSectionCache = new HashSet<String>();
        }
        mCircleSectionCache.add(path);
    }

    /**
     * A set that does not exist yet is created here, and the answer is false.
     */
    public static boolean sectionPhotoDownloaded(String path) {
        if (mCircleSectionCache == null) {
            mCircleSectionCache = new HashSet<String>();
            return false;
        }

        return mCircleSectionCache.contains(path);
    }
}
