/*
 * Provides a rich-text mail editor as a FrameLayout that wraps one EditTextCustom and does all
 * formatting by adding, splitting and removing spans on that EditText's Editable. setStyle and
 * clearStyle act on the current selection: over a range they rewrite spans at once, while at a
 * collapsed caret they only record a pending style in one of two maps, which the next
 * onTextChanged applies to the typed text and then empties. The three TextWatcher callbacks share
 * state: beforeTextChanged records a leading-margin span and ranges of leftover image or colored
 * text, onTextChanged uses and clears the margin record, and afterTextChanged deletes the recorded
 * ranges. After edits, style changes, selection moves and span changes, the two registered style
 * commands are executed so bus subscribers can refresh. HTML goes in and out through
 * HtmlConverter, saved instance state holds HTML, selection and focus, and a clipboard listener
 * strips paragraph-flagged spans from clips copied elsewhere.
 */
package com.velberia.email.widget.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velberia.email.widget.text.command.CommandHost;
import com.velberia.email.widget.text.command.CommandManager;
import com.velberia.email.widget.text.command.FullMatchedStyleCommand;
import com.velberia.email.widget.text.command.IntersectedStyleCommand;
import com.velberia.email.widget.text.image.util.ImageUtils;
import com.velberia.email.widget.text.indent.IndentUtils;
import com.velberia.email.widget.text.internal.EditTextCustom;
import com.velberia.email.widget.text.paragraph.BaseParagraphSpan;
import com.velberia.email.widget.text.paragraph.ParagraphSpan;
import com.velberia.email.widget.text.paragraph.IndentParagraphSpan;
import com.velberia.email.widget.text.paragraph.ListParagraphSpan;
import com.velberia.email.widget.text.paragraph.ParagraphUtils;
import com.velberia.email.widget.text.span.FontColorSpan;
import com.velberia.email.widget.text.span.FontSizeSpan;
import com.velberia.email.widget.text.span.ListMarginSpan;
import com.velberia.email.widget.text.span.NumberedBulletSpan;
import com.velberia.email.widget.text.span.NumberingType;
import com.velberia.email.widget.text.span.SpanRange;
import com.velberia.email.widget.text.span.RangeUtils;
import com.velberia.email.widget.text.span.SpanUtils;
import com.velberia.email.widget.text.span.StyleSpanConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 自定义邮件编辑控件 <br>
 * 支持扩展功能:<br>
 * 1.自定义图片源DrawableProvider <br>
 * 2.可禁止控件的拷贝粘贴功能 <br>
 * 3.插入邮件地址列表
 */
public class MailEditor extends FrameLayout implements ClipboardManager.OnPrimaryClipChangedListener,
        TextWatcher, TextView.OnEditorActionListener, RichTextFormat,
        EditTextCustom.SelectionChangedListener, EditTextCustom.SpanChangedListener {

    /**
     * Callback run as the last step of setStyle and clearStyle, after the spans are rewritten and
     * both style commands have been executed.
     */
    public interface TextStyleChangedListener {
        void afterTextStyleChanged();
    }

    private static final String EMAILSPANE = "";

    /**
     * Matches an image tag with a non-empty quoted src, lazily up to the first quote;
     * beforeTextChanged uses it to check that the text in front of a deleted '>' is a whole image
     * tag.
     */
    private static final String IMGSPANE = "<img src=\"[\\s\\S]+?\" />";

    private static final String WPS_REPLACE_SIGN = "##WPS_MAILEDITOR##";

    /**
     * 复制图片时返回的html中前后用于标识的特殊字符
     */
    private static final String LEFT_ARROW = ""; // 粘贴图片时会自动加上
    private static final String RIGHT_ARROW = ""; // 同上

    // 记录换行处标准段落样式的起止位置
    private int[] mStandardSpanPos = new int[2];

    // wps的html中，html中间存在非正常的字符标记，以下两个对应前面与后面的字符
    private static final String LEFT_ARROW_SIGN = "";
    private static final String RIGHT_ARROW_SIGN = "";

    // 图片缩放系数
    public static int IMAG_SCALE_SIZE = 1;

    /**
     * Start marker that dispPasteImage looks for one character after each hit; the image source is
     * the text between it and the end marker.
     */
    private static final String Paste_Image_Start = "<img src=\"";
    private static final String Paste_Image_End = "";
    /**
     * Threshold for onTextChanged: only insertions longer than this (at least 20 characters) are
     * scanned for pasted image markup.
     */
    private static final int Paste_Image_Min_Length = Paste_Image_Start
            .length()
            + 10 + Paste_Image_End.length();

    /**
     * Writes a static value shared by every editor; each MailEditor constructor resets it to 1, so
     * a value set before constructing another editor is lost.
     */
    public static void setImageScaleSize(int scale) {
        IMAG_SCALE_SIZE = scale;
    }

    // 换行时暂存的标准段落样式
    private LeadingMarginSpan.Standard mStandardSpan;

    // 图片来源
    private DrawableProvider mImageSource;

    /**
     * Range of an image tag's remaining text, found in beforeTextChanged and deleted in
     * afterTextChanged; -1 means nothing is pending.
     */
    private int mImg_src_start = -1;
    private int mImg_src_end = -1;
    /**
     * Ranges left over from colored spans when part of them is deleted; like the image range, they
     * are in coordinates of the text after the deletion and are reset to -1 once removed.
     */
    private int mRemove_First_String_start = -1;
    private int mRemove_First_String_end = -1;
    private int mRemove_Last_String_start = -1;
    private int mRemove_Last_String_end = -1;

    /**
     * Each flag stays set until afterTextChanged finds its range non-empty and inside the current
     * text, so a range that doesn't fit yet is retried on a later change.
     */
    private boolean isNeedRemoveImgSrc = false;
    private boolean isNeedRemoveFirstString = false;
    private boolean isNeedRemoveLastString = false;

    // 默认的内嵌EditText
    private EditTextCustom mEditText;
    /**
     * Fetched once in the constructor; setText and setHtml clear and append in place instead of
     * calling the EditText's setText, so this stays the buffer that the EditText shows.
     */
    private Editable mEditable;

    // pending changes for Spans.
    private Map<FormatType, StyleAttributes> mShouldAppliedStyles = new LinkedHashMap<RichTextFormat.FormatType, StyleAttributes>();
    /**
     * Styles to strip from the next inserted text. setStyle and clearStyle keep each type in at
     * most one of the two maps by putting it in one and removing it from the other.
     */
    private Map<FormatType, StyleAttributes> mShouldRemovedStyles = new LinkedHashMap<RichTextFormat.FormatType, StyleAttributes>();

    // 负责管理事件总线的成员，实现Events.
    private CommandHost mNotifierRegistry = new CommandManager(this);

    // 当手动加入html列表项后，防止修改事件被再次触发
    private boolean mInnerInvoking = false;

    /**
     * Null means no callback is made.
     */
    private TextStyleChangedListener mTextStyleChangedListener;

    public MailEditor(final Context context, AttributeSet attr) {
        super(context, attr);
        // Static reset, so constructing any editor also changes the scale seen by existing ones.
        IMAG_SCALE_SIZE = 1;
        // The same AttributeSet is passed on, so XML attributes of this view also configure the
        // inner EditText.
        mEditText = new EditTextCustom(context, attr);
        // The placeholder span set next covers 0..0 with inclusive flags, so the first typed text
        // falls inside a paragraph span.
        mEditable = mEditText.getEditableText();
        // insert a placeholder span, to avoid exceptions.
        mEditable.setSpan(new IndentParagraphSpan(mEditable), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The editor listens to its own EditText for selection, span, text and editor-action
        // events; each handler below executes the style commands or updates spans.
        mEditText.setSelectionChangedListener(this);
        mEditText.setOnSpanChangedListener(this);
        mEditText.addTextChangedListener(this);
        mEditText.setOnEditorActionListener(this);

        // The only child; onLayout stretches it over the whole view.
        addView(mEditText);

        // Commands must be registered before the first execute call, which can come from any
        // selection or span change.
        registerNotifier();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Density, default text size and default text color are passed to the span classes through
        // static calls; getDefaultFontSize and getDefaultFontColor read the latter two back from
        // those classes.
        FontSizeSpan.setFontScaleFactor(dm.density);

        FontSizeSpan.setFontSizeScale(mEditText.getTextSize());

        FontColorSpan.setTextColor(mEditText.getCurrentTextColor());

        // set shared paint.
        NumberedBulletSpan.setSharedPaint(mEditText.getPaint());

        // set image limit size.
        ImageUtils.updateSizeLimits(context);

        // initial the clipboard manager.
        mClipboard = (ClipboardManager) getContext().getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The listener is registered on the application context's clipboard manager, so it
        // outlives the view until onDestory removes it.
        mClipboard.addPrimaryClipChangedListener(this);
    }

    /**
     * Protected so a subclass can register further commands; setStyle, clearStyle and the
     * selection and span callbacks execute these two by class.
     */
    protected void registerNotifier() {
        mNotifierRegistry.register(new FullMatchedStyleCommand());
        mNotifierRegistry.register(new IntersectedStyleCommand());
    }

    /**
     * Debug helper that lists all spans of the buffer in readable form.
     */
    public SpannableStringBuilder getStructureDescription() {
        return SpanUtils.dumpAllSpans(mEditable);
    }

    /**
     * Builds a label from three flags only; the length check tests whether something follows "("
     * to decide on a comma. For example {UNDERLINE, ITALIC} gives "(UNDERLNE, ITALIC)" and an
     * empty set gives "()".
     */
    public StringBuilder stylsToString(Set<FormatType> styles) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        if (styles.contains(FormatType.FONT_BOLD))
            sb.append("BOLD");

        if (styles.contains(FormatType.FONT_UNDERLINE)) {
            if (sb.length() > 1)
                sb.append(", ");
            sb.append("UNDERLNE");
        }

        if (styles.contains(FormatType.FONT_ITALIC)) {
            if (sb.length() > 1)
                sb.append(", ");
            sb.append("ITALIC");
        }
        sb.append(")");
        return sb;
    }

    public void setOnTextStyleChangedListener(TextStyleChangedListener listener) {
        mTextStyleChangedListener = listener;
    }

    public void test() {
        setHtml("");
    }

    /**
     * Direct access to the inner EditText; edits made through it still pass through this editor's
     * watchers and listeners.
     */
    public EditText innerGetEditText() {
        return mEditText;
    }

    /**
     * getSpans by class may return spans of other format types that share the same span class, so
     * each one is checked with isSpanOf before it is kept.
     */
    private Object[] getSpansByType(int start, int end, FormatType type) {
        Class<?> clazz = StyleSpanConverter.spanClassOf(type);
        ArrayList<Object> spansList = new ArrayList<Object>();
        Object[] spans = mEditable.getSpans(start, end, clazz);
        for (Object span : spans) {
            if (StyleSpanConverter.isSpanOf(span, type)) {
                spansList.add(span);
            }
        }
        return spansList.toArray();
    }

    /**
     * Removes only zero-length spans of the given kind that touch the position; spans with any
     * length stay.
     */
    private void removeEmptySpan(int start, Class<?> kind) {
        Object[] spans = mEditable.getSpans(start, start, kind);
        for (Object spane : spans) {
            if (mEditable.getSpanStart(spane) == mEditable.getSpanEnd(spane)) {
                mEditable.removeSpan(spane);
            }
        }
    }

    /**
     * Wraps a span's current start and end; both are -1 for a span not attached to the buffer.
     */
    private SpanRange getSpanInterval(Object span) {
        return new SpanRange(mEditable.getSpanStart(span), mEditable.getSpanEnd(span));
    }

    /**
     * Only spans whose converted style key equals the type are cut, so other format types sharing
     * the span class stay untouched.
     */
    private void clearStyleBetween(FormatType type, int start, int end) {
        Class<?> clazz = StyleSpanConverter.spanClassOf(type);
        Object[] oldSpans = mEditable.getSpans(start, end, clazz);
        for (Object oldSpan : oldSpans) {
            if (type.equals(StyleSpanConverter.styleFromSpan(oldSpan).getKey())) {
                clearStyleBetween(oldSpan, start, end);
            }
        }
    }

    /**
     * Removes the old span and attaches a fresh span of the same style to each piece
     * RangeUtils.subtract returns; the pieces are exclusive at the start and inclusive at the end,
     * so text typed at a piece's end extends it.
     */
    private void clearStyleBetween(Object oldSpan, int start, int end) {
        SpanRange removeInterval = new SpanRange(start, end);
        SpanRange restRanges[] = RangeUtils.subtract(getSpanInterval(oldSpan), removeInterval);
        StyleAttributes oldStyle = StyleSpanConverter.styleFromSpan(oldSpan);
        mEditable.removeSpan(oldSpan);
        for (SpanRange piece : restRanges) {
            mEditable.setSpan(StyleSpanConverter.createSpan(oldStyle),
                    piece.start, piece.end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * With no text, the placeholder spans at 0 are swapped for one list span; otherwise the list
     * is inserted through ParagraphUtils and its indent margin is switched on.
     */
    private void installListPhOpSpan(int start, int end, NumberingType numbering) {
        if (mEditable.length() == 0) {
            // there's not any char now, using a empty-spacer represents it.
            SpanUtils.removeSpansInRange(mEditable, 0, 0, IndentParagraphSpan.class);
            SpanUtils.removeSpansInRange(mEditable, 0, 0, ListParagraphSpan.class);
            ListParagraphSpan firstSpan = new ListParagraphSpan(mEditable, numbering);
            mEditable.setSpan(firstSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            if (end == mEditable.length()) {
                // it's not permit that a list placeholder speaned in last
                // empty-line.
                mInnerInvoking = true;
                // mInnerInvoking makes onTextChanged return early for this append and reset the
                // flag, so the extra newline doesn't start a new paragraph span.
                mEditable.append('\n');
                // update the selection range at first.
                mEditText.setSelection(start, end);
                // end + 1 stretches the list over the newline just appended, so the list doesn't
                // end in the last empty line.
                ParagraphUtils.insertList(mEditable, start, end + 1, numbering);
            } else {
                ParagraphUtils.insertList(mEditable, start, end, numbering);
            }
            // update UI indent margin.
            ParagraphUtils.toggleListAt(mEditable, start, true);
        }
    }

    /**
     * Adds the watcher to the inner EditText beside this editor's own watcher.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        mEditText.removeTextChangedListener(watcher);
    }
    
    /**
     * 注册监听对象
     * 
     * @param sub 监听对象
     */
    public void registerNotifierListener(Object sub) {
        // Subscribers join the bus of the command host, the same host whose commands are executed
        // after style, selection and span changes.
        mNotifierRegistry.getBus().register(sub);
    }

    /**
     * 插入图片。
     * 
     * @param drawable 图片的入口，请注意赋值指定宽、高
     * @param src 图片src的名称
     */
    public void insertImage(Drawable drawable, String src) {
        if (src.length() == 0)
            src = "";

        // The selection may be anchored backwards, so the ends are swapped to give start <= end.
        int sStart = mEditText.getSelectionStart();
        int sEnd = mEditText.getSelectionEnd();

        if (sStart > sEnd) {
            int temp = sStart;
            sStart = sEnd;
            sEnd = temp;
        }
        // The selected text is replaced by the src text; the ImageSpan then covers exactly those
        // characters, so they are drawn as the image.
        mEditable.replace(sStart, sEnd, src);
        ImageSpan is = new ImageSpan(drawable);
        // Exclusive on both ends, so text typed right before or after the image doesn't join the
        // span.
        mEditable.setSpan(is, sStart, sStart + src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Appends at the end of the text, not at the caret, and keeps the input filters, unlike
     * setHtml.
     */
    public void appendQuote(String html) {
        mEditText.getEditableText().append(
                HtmlConverter.fromHtml(html, imageGetter, null));
    }

    /**
     * The BitmapDrawable is built with the app's resources so the bitmap's density is taken into
     * account.
     */
    public void insertImage(Bitmap bitmap, String name) {
        Resources res = getContext().getResources();
        Drawable drawable = new BitmapDrawable(res, bitmap);
        insertImage(drawable, name);
    }

    public DrawableProvider getImageSource() {
        return mImageSource;
    }

    public void setImageSource(DrawableProvider imageSource) {
        mImageSource = imageSource;
    }

    /**
     * setImageSource must have been called first; the provider is used without a null check.
     */
    public void insertImage(String src, String name) {
        DrawableProvider imageProvider = mImageSource;
        Drawable drawable = imageProvider.getDrawable(src);
        insertImage(drawable, name);
    }

    /**
     * Spans are removed first, then the filters are taken off so clear and append are not limited
     * or changed by them. clear and append still run this editor's text watcher, so onTextChanged
     * puts back the placeholder span once the text is empty and re-applies list and indent margins
     * to the new content.
     */
    public void setHtml(String html) {
        removeSpans();
        // input filter will be cleared by android api(setText).
        InputFilter[] filters = mEditable.getFilters();
        mEditable.setFilters(new InputFilter[0]);
        mEditable.clear();
        Spanned html2 = HtmlConverter.fromHtml(html, imageGetter, null);
        mEditable.append(html2);
        // restore the origin filter(s).
        mEditable.setFilters(filters);
    }

    /**
     * Same steps as setHtml, but the char sequence is appended as given, with any spans it
     * carries.
     */
    public void setText(CharSequence text) {
        removeSpans();
        // input filter will be cleared by android api(setText).
        InputFilter[] filters = mEditable.getFilters();
        mEditable.setFilters(new InputFilter[0]);
        mEditable.clear();
        mEditable.append(text);
        // restore the origin filter(s).
        mEditable.setFilters(filters);
    }

    /**
     * Removes four span kinds over the whole text: StyleSpan, UnderlineSpan, every
     * LeadingMarginSpan and every BaseParagraphSpan; other span kinds are not touched here.
     */
    private void removeSpans() {
        StyleSpan[] sSpanes = mEditable.getSpans(0, mEditable.length(), StyleSpan.class);
        for (StyleSpan sSpan : sSpanes) {
            mEditable.removeSpan(sSpan);
        }

        UnderlineSpan[] uSpanes = mEditable.getSpans(0, mEditable.length(), UnderlineSpan.class);
        for (UnderlineSpan uSpan : uSpanes) {
            mEditable.removeSpan(uSpan);
        }

        LeadingMarginSpan[] leadingMarginSpanes = mEditable.getSpans(0, mEditable.length(),
                LeadingMarginSpan.class);
        for (LeadingMarginSpan lSpan : leadingMarginSpanes) {
            mEditable.removeSpan(lSpan);
        }

        BaseParagraphSpan[] baseParagraphSpanes = mEditable.getSpans(0, mEditable.length(),
                BaseParagraphSpan.class);
        for (BaseParagraphSpan baseParagraphSpan : baseParagraphSpanes) {
            mEditable.removeSpan(baseParagraphSpan);
        }
    }

    public void setHint(int resid) {
        mEditText.setHint(resid);
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public int getSelectionStart() {
        return mEditText.getSelectionStart();
    }

    public int getSelectionEnd() {
        return mEditText.getSelectionEnd();
    }

    /**
     * If either end lies past the text length, the call does nothing instead of throwing.
     */
    public void setSelection(int start, int stop) {
        Editable txt = mEditText.getText();
        if (txt != null && start <= txt.length() && stop <= txt.length()) {
            mEditText.setSelection(start, stop);
        }
    }

    /**
     * Negative positions are clamped to 0.
     */
    public void setSelection(int position) {
        if (position >= 0) {
            mEditText.setSelection(position);
        } else {
            mEditText.setSelection(0);
        }
    }

    /**
     * 出现组词联想时，当前选中的词会用新的的span来修饰 移除组词联想效果
     */
    public void removeComposingSpans() {
        // Strips the IME composing spans from the buffer, which ends the highlighted composing
        // word.
        BaseInputConnection.removeComposingSpans(mEditable);
    }

    /**
     * Runs Linkify over the live buffer; the result is true when at least one link was added.
     */
    public boolean addLinks(int mask) {
        return Linkify.addLinks(mEditable, mask);
    }

    /**
     * Returns the text size the constructor read from the inner EditText and handed to
     * FontSizeSpan.
     */
    public float getDefaultFontSize() {
        return FontSizeSpan.getFontSizeScale();
    }

    public int getDefaultFontColor() {
        return FontColorSpan.getTextColor();
    }

    /**
     * The arrow markers are removed from the converter's raw output; the whole string is then
     * HTML4-unescaped, so entities such as &lt; become their characters, and only after that are
     * the sign markers removed.
     */
    public String getHtml() {
        return StringEscapeUtils
                .unescapeHtml4(
                HtmlConverter.toHtml(mEditText.getText())
                        .replace(LEFT_ARROW, "")
                        .replace(RIGHT_ARROW, ""))
                .replace(LEFT_ARROW_SIGN, "")
                .replace(RIGHT_ARROW_SIGN, "");
    }

    public String getText() {
        return mEditable.toString();
    }
    
    public int getLength() {
        return mEditable.length();
    }

    /**
     * 只对内嵌的EditText进行布局，使其充满整个控件
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The inner EditText gets the whole area of this view; measuring is left to FrameLayout.
        mEditText.layout(0, 0, right - left, bottom - top);
    }

    /**
     * Undo and redo are not implemented: both checks return false and undo and redo do nothing.
     */
    public boolean canUndo() {
        // no supported.
        return false;
    }

    public void undo() {
    }

    public boolean canRedo() {
        // no supported.
        return false;
    }

    public void redo() {

    }

    public void setStyle(StyleAttributes input) {
        int sStart = mEditText.getSelectionStart();
        int sEnd = mEditText.getSelectionEnd();

        // The selection may be anchored backwards, so the ends are swapped to give start <= end.
        if (sStart > sEnd) {
            int temp = sStart;
            sStart = sEnd;
            sEnd = temp;
        }

        FormatType type = input.getKey();
        // Both list formats go straight to installListPhOpSpan, whether or not the selection is
        // collapsed, and skip the span splitting below.
        if (type.equals(FormatType.P_BULLET)) {
            installListPhOpSpan(sStart, sEnd, NumberingType.UNNUMBERED);
        } else if (type.equals(FormatType.P_NUMBERING)) {
            installListPhOpSpan(sStart, sEnd, NumberingType.NUMBERED);
        } else if (sEnd == sStart) {
            // collapsed range, only record the style
            // update or put the style into the map.
            mShouldAppliedStyles.put(type, input);
            // Also drops any pending removal of the same type, so setStyle after clearStyle at the
            // same caret wins; both maps are used by the next onTextChanged.
            mShouldRemovedStyles.remove(type);
        } else {
            // A range from position 0 gets an inclusive start so text typed at the very start also
            // takes the style; elsewhere the start is exclusive. The end is always inclusive, so
            // typing right after the range extends it.
            int spanFlags = sStart == 0 ? Spannable.SPAN_INCLUSIVE_INCLUSIVE : Spannable.SPAN_EXCLUSIVE_INCLUSIVE;

            // move the start back when it directly follows a '\n'.
            if (sStart > 0 && mEditable.charAt(sStart - 1) == '\n') {
                // The flags were chosen before this step, so a selection 1..5 with '\n' at 0
                // becomes 0..5 but keeps the exclusive start.
                sStart -= 1;
            }

            // Every span of the style's class in the range counts as a conflict, including spans
            // of other format types that share the class.
            Object[] conflictSpans = mEditable.getSpans(sStart, sEnd, StyleSpanConverter.spanClassOf(type));

            // splits conflict spans.
            if (conflictSpans.length == 0) {
                // No overlap: one new span covers the selection.
                mEditable.setSpan(StyleSpanConverter.createSpan(input), sStart, sEnd, spanFlags);
            } else {
                SpanRange newRange = new SpanRange(sStart, sEnd);
                // target starts as the selection and is narrowed by each old span whose style
                // matches the input.
                SpanRange target = new SpanRange(newRange.start, newRange.end);
                for (Object oldSpan : conflictSpans) {
                    StyleAttributes oldStyle = StyleSpanConverter.styleFromSpan(oldSpan);
                    // An old span with the same style is removed and target is reset to the first
                    // range RangeUtils.intersect returns for the old span and target.
                    if (StyleSpanConverter.matchesSpan(input, oldSpan)) {
                        target = RangeUtils.intersect(getSpanInterval(oldSpan), target)[0];
                        mEditable.removeSpan(oldSpan);
                    } else if (type.equals(oldStyle.getKey())) {
                        // remove(split) the style when oldStyle can be extended.
                        SpanRange oldRange = getSpanInterval(oldSpan);

                        // limit the oldSpan range to the target range.
                        if (oldRange.start < sStart) {
                            oldRange.start = sStart;
                        }
                        if (oldRange.end > sEnd) {
                            oldRange.end = sEnd;
                        }

                        // Same type but a different value: the part of the old span inside the
                        // selection is cut out. For example, an old color span 2..12 and a
                        // selection 5..9 are clamped to 5..9, only pieces outside 5..9 stay, and
                        // the new color then fills 5..9.
                        clearStyleBetween(oldSpan, oldRange.start, oldRange.end);
                    }
                }
                // A span of the same class but another format type was left alone above, so it may
                // still overlap this new span.
                mEditable.setSpan(StyleSpanConverter.createSpan(input), target.start, target.end, spanFlags);
            }
        }
        // apply or update the paragraph attributes between the given range.
        ParagraphUtils.applyStyleMap(mEditable, sStart, sEnd, getShouldAppliedStyles());

        // notify the style commands.
        mNotifierRegistry.execute(FullMatchedStyleCommand.class);
        // Both commands run after the spans change, so their subscribers see the new state; the
        // text-style listener is called after them.
        mNotifierRegistry.execute(IntersectedStyleCommand.class);

        if (mTextStyleChangedListener != null) {
            mTextStyleChangedListener.afterTextStyleChanged();
        }
    }

    public void clearStyle(FormatType type) {
        int sStart = mEditText.getSelectionStart();
        int sEnd = mEditText.getSelectionEnd();

        if (sStart > sEnd) {
            int temp = sStart;
            sStart = sEnd;
            sEnd = temp;
        }
        if (type.equals(FormatType.P_BULLET)) {
            // clear the list paragraph type
            ParagraphUtils.insertList(mEditable, sStart, sStart, NumberingType.NONE);
            // Both list formats are cleared the same way, keyed only on the selection start; the
            // selection end is not passed.
            ParagraphUtils.removeListSpans(mEditable, sStart);
        } else if (type.equals(FormatType.P_NUMBERING)) {
            // clear the list paragraph type
            ParagraphUtils.insertList(mEditable, sStart, sStart, NumberingType.NONE);
            ParagraphUtils.removeListSpans(mEditable, sStart);
        } else if (sEnd == sStart) {
            // remove current pending change range
            mShouldAppliedStyles.remove(type);
            // At a collapsed caret a key-only style is recorded for removal and any pending apply
            // of that type is dropped; the next insertion then has that type cut out of it.
            mShouldRemovedStyles.put(type, new StyleAttributes.Builder().setKey(type).build());
        } else {
            // Over a range, the type is cut out of every matching span, leaving the pieces outside
            // the selection.
            clearStyleBetween(type, sStart, sEnd);
        }

        // apply or update the paragraph attributes between the given range.
        ParagraphUtils.applyStyles(mEditable, sStart, sEnd);

        // Events.
        mNotifierRegistry.execute(FullMatchedStyleCommand.class);
        // As in setStyle, the commands run first and the text-style listener after them.
        mNotifierRegistry.execute(IntersectedStyleCommand.class);

        if (mTextStyleChangedListener != null) {
            mTextStyleChangedListener.afterTextStyleChanged();
        }
    }

    /**
     * Passing Object.class lets ParagraphUtils look at every span kind in the normalized
     * selection.
     */
    public Map<FormatType, StyleAttributes> getSelectionFullMatchedStyles() {
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();

        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }

        Map<FormatType, StyleAttributes> matchedStyles = ParagraphUtils.findStylesInRange(mEditable,
                start, end, Object.class);
        return matchedStyles;
    }

    /**
     * Spans come from SpanUtils.getTrimmedSpans and are filtered by scope; a later span of the
     * same format type overwrites an earlier one, so the map holds one entry per type.
     */
    public Map<FormatType, StyleAttributes> getSelectionIntersectedStyles(FormatScope scope) {
        Map<FormatType, StyleAttributes> intersectedStyles = new HashMap<FormatType, StyleAttributes>();
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();

        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }

        // find all styles spans, and then filter the spans having the same scope.
        Object[] spans = SpanUtils.getTrimmedSpans(mEditable, start, end, Object.class);
        for (Object span : spans) {
            StyleAttributes convertedStyle = StyleSpanConverter.styleFromSpan(span);
            if (convertedStyle.getKey().getScope().equals(scope)) {
                intersectedStyles.put(convertedStyle.getKey(), convertedStyle);
            }
        }
        return intersectedStyles;
    }

    /**
     * Read-only views backed by the live maps, so they show later changes, including the clearing
     * done by each onTextChanged.
     */
    public Map<FormatType, StyleAttributes> getShouldAppliedStyles() {
        return Collections.unmodifiableMap(mShouldAppliedStyles);
    }

    public Map<FormatType, StyleAttributes> getShouldRemovedStyles() {
        return Collections.unmodifiableMap(mShouldRemovedStyles);
    }

    // 删除beforeTextChanged中标记的残留字符
    @Override
    public void afterTextChanged(Editable s) {
        // Each range is removed only if it still fits the text. The last-string range is removed
        // before the first-string one because it starts at or after the first range's end, so
        // deleting it doesn't shift the first range.
        if (isNeedRemoveImgSrc == true) {
            if (mImg_src_start >= 0 && mImg_src_end > mImg_src_start
                    && mImg_src_end <= s.length()) {
                isNeedRemoveImgSrc = false;
                // Deleted with this watcher detached, so the cleanup doesn't run this editor's
                // callbacks again.
                removeEditTextString(mImg_src_start, mImg_src_end);
                mImg_src_end = -1;
                mImg_src_start = -1;
            }
        }

        if (isNeedRemoveLastString == true) {
            if (mRemove_Last_String_start >= 0 && mRemove_Last_String_end > mRemove_Last_String_start
                    && mRemove_Last_String_end <= s.length()) {
                isNeedRemoveLastString = false;
                removeEditTextString(mRemove_Last_String_start, mRemove_Last_String_end);
                mRemove_Last_String_end = -1;
                mRemove_Last_String_start = -1;
            }
        }

        if (isNeedRemoveFirstString == true) {
            if (mRemove_First_String_start >= 0 && mRemove_First_String_end > mRemove_First_String_start
                    && mRemove_First_String_end <= s.length()) {
                isNeedRemoveFirstString = false;
                removeEditTextString(mRemove_First_String_start, mRemove_First_String_end);
                mRemove_First_String_end = -1;
                mRemove_First_String_start = -1;
            }
        }
    }

    /**
     * Other watchers added through addTextChangedListener still see the deletion; this editor's
     * own onTextChanged cleanup does not run for it.
     */
    private void removeEditTextString(int start, int end) {
        mEditText.removeTextChangedListener(this);
        mEditable.delete(start, end);
        mEditText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records a standard leading-margin span that ends at a newline right before the change,
        // for resetStandardSpans in onTextChanged.
        checkStandardSpans(start, mEditable);

        // 删除图片源码的最后一个字符时，标记整段图片源码待删除
        if (after == 0) {
            // Only pure deletions are handled. Removing a single '>' that closes an image tag
            // marks the rest of the tag's text for deletion.
            if (count == 1 && mEditable.subSequence(start, start + 1).toString().equals(">")) {
                int nIndex = s.toString().lastIndexOf("", start);

                if (nIndex >= 0) {
                    String strTmp = s.toString().substring(nIndex + 1, start + 1);
                    int nIndex2 = s.toString().indexOf(">", nIndex);

                    // The text before the deleted character must match the image-tag pattern, and
                    // the first '>' found after nIndex must be the one being deleted.
                    if (nIndex2 == start && strTmp.matches(IMGSPANE)) {
                        ImageSpan[] pics = mEditable.getSpans(nIndex, start + 1, ImageSpan.class);

                        // Exactly one ImageSpan must cover the tag; it is removed now and its text
                        // is deleted later in afterTextChanged.
                        if (pics != null && pics.length == 1) {
                            isNeedRemoveImgSrc = true;
                            mEditText.removeTextChangedListener(this);
                            mImg_src_start = mEditable.getSpanStart(pics[0]);
                            // The '>' itself is removed by the pending edit, so afterwards the
                            // rest of the tag sits in spanStart..start; for an image span 10..40
                            // losing '>' at 39, 10..39 is deleted next.
                            mImg_src_end = start;
                            mEditable.removeSpan(pics[0]);
                            mEditText.addTextChangedListener(this);
                        }
                    }
                }
            } else {
                // For other deletions, colored spans touched by the deleted range are checked,
                // such as the address spans added by insertEmailAddressList.
                ForegroundColorSpan[] colorSpans = mEditable.getSpans(start, start + count,
                        ForegroundColorSpan.class);

                if (colorSpans != null && colorSpans.length > 0) {
                    int nSpanStart = mEditable.getSpanStart(colorSpans[0]);
                    int nSpanEnd = mEditable.getSpanEnd(colorSpans[0]);
                    String strTextSpans = s
                            .subSequence(nSpanStart, nSpanEnd).toString();

                    if (colorSpans.length == 1) {
                        if (strTextSpans
                                .matches("")) {
                            // The deletion starts inside the first colored span: the leftover part
                            // before it is marked. If the span also continues past the deletion,
                            // the mark goes up to its shifted end; for a span 5..20 and a deletion
                            // of 10..13 (count 3), 5..17 is removed afterwards.
                            if (nSpanStart < start) {
                                isNeedRemoveFirstString = true;
                                mRemove_First_String_start = nSpanStart;

                                if (nSpanEnd < start + count) {
                                    mRemove_First_String_end = start;
                                } else {
                                    mRemove_First_String_end = nSpanEnd - count;
                                }
                            } else {
                                // The deletion starts at or before the span but the span goes on
                                // past it, so the shifted tail is marked; for a span 5..20 and a
                                // deletion of 3..8 (count 5), the range 3..15 is removed
                                // afterwards.
                                if (nSpanEnd > start + count) {
                                    isNeedRemoveFirstString = true;
                                    mRemove_First_String_start = start;
                                    mRemove_First_String_end = nSpanEnd - count;
                                }
                            }
                        }
                    } else {
                        if (strTextSpans
                                .matches("")) {
                            // With several colored spans, the first span's part before the
                            // deletion goes into the first range and the last span's part after it
                            // goes into the last range.
                            if (nSpanStart < start) {
                                isNeedRemoveFirstString = true;
                                mRemove_First_String_start = nSpanStart;
                                mRemove_First_String_end = start;
                            }
                        }

                        nSpanStart = mEditable
                                .getSpanStart(colorSpans[colorSpans.length - 1]);
                        nSpanEnd = mEditable.getSpanEnd(colorSpans[colorSpans.length - 1]);
                        strTextSpans = s
                                .subSequence(nSpanStart, nSpanEnd).toString();

                        if (nSpanEnd > start + count) {
                            if (strTextSpans
                                    .matches("")) {
                                isNeedRemoveLastString = true;
                                mRemove_Last_String_start = start;
                                // The end is shifted back by count because afterTextChanged works
                                // on the text after the deletion.
                                mRemove_Last_String_end = nSpanEnd - count;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any RuntimeException is printed and swallowed, so the later steps are skipped for this
        // change but typing goes on.
        try {
            // Set around this editor's own appends; the flag is cleared here so only the change
            // that follows it is skipped.
            if (mInnerInvoking) {
                mInnerInvoking = false;
                return;
            }

            // paste image issue with wps.
            if (count > Paste_Image_Min_Length) {
                // Long insertions are scanned for image markup, but only when they carry no
                // ImageSpan yet, so converted HTML that already has images is left as is.
                String entry = mEditable.subSequence(start, start + count).toString();
                int pos = entry.indexOf("");

                if (pos > -1) {
                    String lowercase = entry.toLowerCase();
                    ImageSpan[] spans = mEditable.getSpans(start, start + count, ImageSpan.class);

                    if (spans == null || spans.length == 0) {
                        // dispPasteImage returns the end of the markup it turned into an image,
                        // and the next search starts there.
                        while (pos > -1) {
                            pos = dispPasteImage(mEditable, start, lowercase, pos, imageGetter);
                            pos = lowercase.indexOf("", pos);
                        }
                    }
                }
            }

            // Runs on every change and always clears the span captured in beforeTextChanged.
            resetStandardSpans(mEditable);
            // merge the changes spans to a list-paragraph.
            if (before == 0 && s.length() != 0 && s.charAt(start) == '\n') {
                // A newline was inserted: the line after it gets a new paragraph span, a list span
                // of the same numbering if the newline lies in a list margin, otherwise an indent
                // span.
                ParagraphSpan pSpan = null;
                ListMarginSpan[] currentList = mEditable.getSpans(start, start + 1, ListMarginSpan.class);
                if (currentList.length == 0) {
                    pSpan = new IndentParagraphSpan(mEditable);
                } else {
                    NumberingType numbering = currentList[0].getNumbering();
                    pSpan = new ListParagraphSpan(mEditable, numbering);
                }

                // it means that this will be the last paragraph of editor. NOT permit
                // to insert a list-span in the last-line if the user input '\n' continually.
                if (s.length() == start + 1) {
                    // The newline is the last character of the text, which is where a list
                    // placeholder may not sit in the last empty line.
                    NumberedBulletSpan[] bullets = mEditable.getSpans(start, start,
                            NumberedBulletSpan.class);
                    if (bullets.length != 0) {
                        // Inside a bullet, a second newline is appended without starting the
                        // handler again, the bullet is stretched over the typed newline, and the
                        // new paragraph covers the appended one. For "ab" with a bullet over 0..2,
                        // typing '\n' at 2 gives "ab\n\n" with the bullet 0..3, the new span 3..4
                        // and the caret at 3.
                        mInnerInvoking = true;
                        mEditable.append('\n');
                        int begin = mEditable.getSpanStart(bullets[0]);
                        mEditable.setSpan(bullets[0], begin, start + 1,
                                Spanned.SPAN_PARAGRAPH);
                        mEditable.setSpan(pSpan, start + 1, start + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else {
                        // No bullet: a zero-length inclusive span at the end waits for the next
                        // typed text.
                        mEditable.setSpan(pSpan, start + 1, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // The caret goes right after the typed newline, in front of any appended one.
                    mEditText.setSelection(start + 1);
                } else {
                    mEditable.setSpan(pSpan, start + 1, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

            // Pending styles set at a collapsed caret are applied to the inserted text
            // start..start+count.
            Iterator<Map.Entry<FormatType, StyleAttributes>> it = mShouldAppliedStyles
                    .entrySet().iterator();
            int endInputIndex = start + count;

            // 要注意输入位置如果是在已经有的范围性样式中间,应从那个范围样式截断
            // flags和位置,在其他位置上都无样式可继承,继承默认样式,中间需要扩大那个范围的end

            int flags = start == 0 ? Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    : Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
            // One pass per pending format type; existSpan is the span of that class the insertion
            // runs into.
            while (it.hasNext()) {
                Map.Entry<FormatType, StyleAttributes> entry = it.next();
                Class<?> clazz = StyleSpanConverter.spanClassOf(entry.getKey());

                // 已经有的范围性样式
                Object existSpan = SpanUtils.findSpanAt(mEditable, endInputIndex, clazz);

                // Fallback when no span is found at the insertion end: a span touching that
                // position is used only if it ends exactly there.
                if (existSpan == null) {
                    Object spans[] = mEditable.getSpans(endInputIndex, endInputIndex, clazz);
                    if (spans.length != 0) {
                        existSpan = spans[0];
                    } else
                        existSpan = null;

                    if (existSpan != null
                            && endInputIndex != mEditable.getSpanEnd(existSpan))
                        existSpan = null;
                }

                // For a null span both values are -1 (Spanned returns -1 for an object that isn't
                // attached), so start > existEnd holds and the first branch creates a new span.
                int existStart = mEditable.getSpanStart(existSpan);
                int existEnd = mEditable.getSpanEnd(existSpan);

                // 输入位置不在已有样式范围内：新建样式span
                if (start <= existStart || start > existEnd) {
                    // The insertion is not strictly inside an existing span, so the inserted text
                    // gets its own span with the chosen flags.
                    Object newSpan = StyleSpanConverter.createSpan(entry.getValue());
                    mEditable.setSpan(newSpan, start, start + count, flags);
                    // merge with the existing span when it starts at the input end
                    int newStart = SpanUtils.spanStart(mEditable, newSpan);
                    if (endInputIndex == existStart) {
                        SpanUtils.mergeSpans(mEditable, newStart, clazz, true);
                    }
                } else if (start > existStart && start <= existEnd) {
                    // 输入位置在已有样式范围内：样式不同时单独应用新样式
                    if (!entry.getValue().equals(
                            StyleSpanConverter.styleFromSpan(existSpan))) {
                        // update an independent/new style for follows content.

                        Object defaultSpan = StyleSpanConverter.createSpan(entry.getValue());
                        // Inside an existing span with a different value, the new style is applied
                        // to the inserted characters only; with an equal value nothing is done,
                        // since the existing span already covers the text.
                        SpanUtils.applySpan(mEditable, defaultSpan, start, start + count);
                    }
                }
            }

            // Pending styles are used up by the first text change of any kind, deletions included.
            mShouldAppliedStyles.clear();

            // Pending removals apply only to insertions; the type is cut out of the inserted range
            // and the rest of each span is put back, so typing after a bold run with bold cleared
            // leaves the new text plain.
            if (before == 0) {
                SpanRange range = new SpanRange(start, start + count);
                Iterator<StyleAttributes> it2 = mShouldRemovedStyles.values().iterator();
                while (it2.hasNext()) {
                    StyleAttributes style = it2.next();
                    Object[] conflictSpans = getSpansByType(start, start + count, style.getKey());
                    for (Object conflictSpan : conflictSpans) {
                        SpanRange intervals[] = RangeUtils.subtract(getSpanInterval(conflictSpan),
                                range);
                        mEditable.removeSpan(conflictSpan);
                        StyleAttributes oldStyle = StyleSpanConverter.styleFromSpan(conflictSpan);
                        // add the rest styles intervals pieces.
                        for (SpanRange piece : intervals) {
                            mEditable.setSpan(StyleSpanConverter.createSpan(oldStyle),
                                    piece.start, piece.end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
            // Cleared on every change, so a pending removal is dropped even when the change was a
            // deletion.
            mShouldRemovedStyles.clear();

            if (before > 0) {
                // After a deletion, empty character spans at the deletion point are removed, along
                // with empty paragraph spans there and at both ends of each remaining paragraph
                // span.
                removeEmptySpan(start, CharacterStyle.class);

                Object[] paragraphSpans = mEditable.getSpans(start, start, ParagraphStyle.class);
                for (Object pSpan : paragraphSpans) {
                    if (mEditable.getSpanStart(pSpan) == mEditable.getSpanEnd(pSpan))
                        mEditable.removeSpan(pSpan);
                    else {
                        removeEmptySpan(mEditable.getSpanStart(pSpan), ParagraphStyle.class);
                        removeEmptySpan(mEditable.getSpanEnd(pSpan), ParagraphStyle.class);
                    }
                }
            }
            // merge remain list span with next span.
            if (before > 0 && ParagraphUtils.findListSpan(mEditable, start) != null) {
                // A list span left at the deletion point is merged with the next list, so joining
                // two list lines keeps one list.
                ParagraphUtils.mergeWithNextList(mEditable, start, true);
            }

            // apply indent margin again, just for sub-string operation.
            IndentParagraphSpan[] indentSpans = mEditable.getSpans(start, endInputIndex,
                    IndentParagraphSpan.class);
            // Indent and list spans that overlap the changed range are re-applied and refreshed,
            // so cut or inserted parts show the right margins and numbering.
            for (IndentParagraphSpan indentSpan : indentSpans) {
                indentSpan.applyIndent();
            }

            ListParagraphSpan[] listSpans = mEditable.getSpans(start, endInputIndex,
                    ListParagraphSpan.class);
            for (ListParagraphSpan listSpan : listSpans) {
                listSpan.refresh();
            }
            // keep a placeholder span when the text becomes empty.
            if (before > 0 && mEditable.length() == 0) {
                // Puts back the placeholder paragraph span the constructor sets, once a deletion
                // empties the text.
                mEditable.setSpan(new IndentParagraphSpan(mEditable), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // handle cut & copy & paste
            if (before == 0) {
                // fix paste operations.
                int end = start + count;
                // For an insertion, list spans in the new text are walked in the order returned:
                // each gap before a list gets a plain leading margin and each list is switched on.
                // For lists at 5..12 and 20..25 in an insertion 0..30, margins go on 0..5, 12..20
                // and the tail 25..30.
                ListMarginSpan[] ListSpans = ParagraphUtils.findListSpans(mEditable, start, end);
                if (ListSpans != null) {
                    int readedPosition = start;
                    for (int i = 0; i < ListSpans.length; i++) {
                        int spanStart = mEditable.getSpanStart(ListSpans[i]);
                        int spanEnd = mEditable.getSpanEnd(ListSpans[i]);
                        if (spanStart > readedPosition) {
                            IndentUtils.applyLeadingMargin(mEditable, readedPosition, spanStart);
                            ParagraphUtils.toggleList(mEditable, spanStart);
                        } else {
                            ParagraphUtils.toggleList(mEditable, readedPosition);
                        }
                        readedPosition = spanEnd;
                    }

                    if (readedPosition < end) {
                        IndentUtils.applyLeadingMargin(mEditable, readedPosition, end);
                    }
                }
            }

            // Paragraph styles are re-applied from the change start through the next character.
            ParagraphUtils.applyStyles(mEditable, start, start + 1);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // Any caret or selection move re-runs both style commands so subscribers can update the
        // toolbar state.
        mNotifierRegistry.execute(FullMatchedStyleCommand.class);
        mNotifierRegistry.execute(IntersectedStyleCommand.class);

        // A one-character selection at the start of a longer image span is widened to the whole
        // span, so the image's text is selected as one unit; 10..11 on an image span 10..40
        // becomes 10..40.
        if (selEnd == (selStart + 1)) {
            ImageSpan[] spans = mEditable.getSpans(selStart, selEnd, ImageSpan.class);
            if (spans != null && spans.length > 0) {
                if (mEditable.getSpanStart(spans[0]) == selStart) {
                    int nSpanEnd = mEditable.getSpanEnd(spans[0]);
                    if (nSpanEnd > selEnd) {
                        mEditText.setSelection(selStart, nSpanEnd);
                    }
                }
            }
        }
    }

    @Override
    public void onSpanChanged(Object span) {
        // Span changes in the inner EditText also re-run both commands.
        mNotifierRegistry.execute(FullMatchedStyleCommand.class);
        mNotifierRegistry.execute(IntersectedStyleCommand.class);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves every editor action to the default handling.
        return false;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Focus belongs to the inner EditText, so the listener is put there instead of on this
        // container.
        mEditText.setOnFocusChangeListener(listener);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // State is kept under this view's id; without an id nothing is restored. Because super
        // isn't called, the inner EditText restores no state of its own.
        if (getId() != View.NO_ID) {
            Parcelable parcelable = container.get(getId());
            
            if (parcelable != null && parcelable instanceof MailEditorParcelable) {
                MailEditorParcelable mParcelable = (MailEditorParcelable) parcelable;
                if (mParcelable.isFocused()) {
                    requestFocus();
                }

                // The saved HTML replaces the whole content through setHtml, which also resets
                // spans.
                setHtml(mParcelable.getHtml2());

                // -1 means no selection was stored; setSelection ignores ends past the restored
                // text's length.
                if (mParcelable.getSelectionStart2() != -1) {
                    int start = mParcelable.getSelectionStart2();
                    int end = mParcelable.getSelectionEnd2();

                    if (start > end) {
                        int temp = start;
                        start = end;
                        end = temp;
                    }

                    setSelection(start, end);
                }
            }
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (getId() != View.NO_ID) {
            // Values are written in the order the MailEditorParcelable constructor reads them;
            // setDataPosition(0) rewinds so that read starts at the first value.
            Parcel parcel = Parcel.obtain();
            parcel.writeString(getHtml());
            parcel.writeInt(getSelectionStart());
            parcel.writeInt(getSelectionEnd());
            parcel.writeInt(mEditText.isFocused() ? 1 : 0);
            parcel.setDataPosition(0);

            MailEditorParcelable mailEditorParcelable = new MailEditorParcelable(
                    parcel);
            container.put(getId(), mailEditorParcelable);
        }
    }

    /**
     * Holds the editor state as HTML, selection ends and a focus flag; the constructor,
     * writeToParcel and the save code must use the same order: string, start, end, focus.
     */
    public static class MailEditorParcelable implements Parcelable {
        public MailEditorParcelable(Parcel parcel) {
            html = parcel.readString();
            selectionStart = parcel.readInt();
            selectionEnd = parcel.readInt();
            focused = parcel.readInt();

            // recycle the parcel object.
            parcel.recycle();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int arg1) {
            parcel.writeString(html);
            parcel.writeInt(selectionStart);
            parcel.writeInt(selectionEnd);
            parcel.writeInt(focused);
        }

        /**
         * Creator used to rebuild the state object from a parcel; it goes through the same reading
         * constructor.
         */
        public static final Parcelable.Creator<MailEditorParcelable> CREATOR = new Parcelable.Creator<MailEditorParcelable>() {
            @Override
            public MailEditorParcelable createFromParcel(Parcel parcel) {
                return new MailEditorParcelable(parcel);
            }

            @Override
            public MailEditorParcelable[] newArray(int size) {
                return new MailEditorParcelable[size];
            }
        };

        private String html;
        private int selectionStart = -1;
        private int selectionEnd = -1;
        private int focused;

        public String getHtml2() {
            return html;
        }

        public int getSelectionStart2() {
            return selectionStart;
        }

        public int getSelectionEnd2() {
            return selectionEnd;
        }

        public boolean isFocused() {
            // Any nonzero value counts as focused; save writes 1 or 0.
            return focused != 0;
        }
    }

    // 通过ImageUtils加载html中的图片
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        // Loads an image for the HTML converters through ImageUtils; any exception is printed and
        // null is returned instead.
        @Override
        public Drawable getDrawable(String source) {

            Drawable ret = null;
            try {
                ret = ImageUtils.loadDrawable(MailEditor.this.getContext(), source);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }
    };

    /**
     * Set in the constructor and cleared in onDestory.
     */
    private ClipboardManager mClipboard;

    @Override
    public void onPrimaryClipChanged() {
        // Clips labelled "mailData" are skipped, which also stops the loop when this method sets
        // such a clip itself and is called again.
        ClipData clip = mClipboard.getPrimaryClip();

        boolean hasDateAttr = false;
        // clips written by the editor carry the "mailData" label and are skipped.
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence label = null;
            if (clip.getDescription() != null)
                label = clip.getDescription().getLabel();
            if (!"mailData".equals(label)) {
                // The first item is turned into styled text; only Spanned results are processed.
                CharSequence text = clip.getItemAt(0).coerceToStyledText(getContext());
                if (text != null && text instanceof Spanned) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    Object[] spans = builder.getSpans(0, builder.length(), Object.class);
                    if (spans != null) {
                        for (int i = 0; i < spans.length; i++) {
                            // Flags are compared with ==, so only spans whose flags are exactly
                            // SPAN_PARAGRAPH are removed; spans with extra flag bits stay.
                            if (builder.getSpanFlags(spans[i]) == Spanned.SPAN_PARAGRAPH) {
                                builder.removeSpan(spans[i]);
                                hasDateAttr = true;
                            }
                        }
                    }
                    if (hasDateAttr) {
                        // The clip is replaced only when at least one span was removed.
                        mClipboard.setPrimaryClip(ClipData.newPlainText("mailData", builder));
                    }
                }
            }
        }
    }

    /**
     * Must be called when the editor is discarded, since the clipboard manager holds this listener
     * otherwise.
     */
    public void onDestory() {
        if (mClipboard != null) {
            mClipboard.removePrimaryClipChangedListener(this);
            mClipboard = null;
        }
    }

    /**
     * Called with the start of the coming change. It records only when the position follows a
     * newline and is at the end or not followed by another newline; of the standard margin spans
     * there, the first whose text ends with a newline is saved with its start and end.
     */
    private void checkStandardSpans(int endInputIndex, Spannable mEditable) {
        if (!mInnerInvoking && endInputIndex > 0) {
            // 是不是换行符的后面一个字符
            if (mEditable.charAt(endInputIndex - 1) == '\n') {
                // 是不是最后一行，最后一行的换行符有特殊处理
                if (mEditable.length() <= endInputIndex
                        || mEditable.charAt(endInputIndex) != '\n') {
                    // Cleared first so a span from an earlier change is never reused.
                    mStandardSpan = null;
                    LeadingMarginSpan.Standard[] ss = mEditable.getSpans(endInputIndex, endInputIndex,
                            LeadingMarginSpan.Standard.class);
                    // 是不是标准跨段落样式
                    if (ss != null && ss.length > 0) {
                        for (int i = 0; i < ss.length; i++) {
                            mStandardSpanPos[1] = mEditable.getSpanEnd(ss[i]);
                            // 是不是换行符的后面一个字符
                            if (mStandardSpanPos[1] <= mEditable.length()
                                    && mEditable.charAt(mStandardSpanPos[1] - 1) == '\n') {
                                mStandardSpanPos[0] = mEditable.getSpanStart(ss[i]);
                                mStandardSpan = ss[i];
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * If the recorded span has grown past its recorded end, it is pulled back to its recorded
     * bounds, and an empty standard span at the old end is stretched to cover recorded end..old
     * end.
     */
    private void resetStandardSpans(Spannable mEditable) {
        // 避免样式延伸到后面的空白行
        if (mStandardSpan != null) {
            int end = mEditable.getSpanEnd(mStandardSpan);
            if (end > mStandardSpanPos[1]) {
                try {
                    // 拆分两个段落
                    mEditable.setSpan(mStandardSpan, mStandardSpanPos[0], mStandardSpanPos[1],
                            Spanned.SPAN_PARAGRAPH);
                    // 需要的样式是到最后一个换行符为止
                    // 如果最后一行空白行有标准文本样式，需要调整
                    LeadingMarginSpan.Standard[] hs = mEditable.getSpans(end, end, LeadingMarginSpan.Standard.class);
                    if (hs != null && hs.length > 0) {
                        if (mEditable.getSpanStart(hs[0]) == mEditable
                                .getSpanEnd(hs[0])) {
                            mEditable.setSpan(hs[0], mStandardSpanPos[1],
                                    end,
                                    Spanned.SPAN_PARAGRAPH);
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        // Always cleared, so a recorded span affects only the change right after it.
        mStandardSpan = null;
    }

    /**
     * Does nothing for a null or empty list. Each address gets its own exclusive color span and
     * the addresses are joined with no separator, then inserted at the selection start without
     * replacing a selection.
     */
    public void insertEmailAddressList(List<String> textList, int color) {
        if (textList == null || textList.size() == 0) {
            return;
        }

        Editable ed = mEditText.getEditableText();
        int start = mEditText.getSelectionStart();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (String text : textList) {
            SpannableString ss = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            ss.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(ss);
        }
        ed.insert(start, sb);
    }

    public void insertPicture(Uri imgFileUri) {
        insertPicture(imgFileUri, false);
    }

    /**
     * A null URI is ignored. The markup is built around the URI string and, unless it is a paste,
     * extended with a suffix.
     */
    public void insertPicture(Uri imgFileUri, boolean isPasteImg) {
        if (imgFileUri != null) {
            Editable ed = mEditText.getEditableText();
            int start = mEditText.getSelectionStart();
            String pictureHtml = "" + imgFileUri.toString()
                    + "\"/>";
            if (!isPasteImg) {
                pictureHtml += "";
            }

            // 位于行首时去掉开头的前缀
            if (start == 0 || ed.charAt(start - 1) == '\n') {
                pictureHtml = pictureHtml.substring(5);
            }
            // Converting with imageGetter loads the picture from the URI; the result is inserted
            // at the selection start without replacing a selection.
            Spanned span = HtmlConverter.fromHtml(pictureHtml, imageGetter, null);

            ed.insert(start, span);
        }
    }

    // 录音
    public void insertRecord(Uri uri, Uri linkUri) {
        // Builds a link from the two URIs with the platform Html.fromHtml and inserts it at the
        // selection start.
        int start = mEditText.getSelectionStart();

        Editable ed = mEditText.getEditableText();
        // 在光标处添加超链接文件地址
        ed.insert(start, Html.fromHtml("<br/><a href=\"" + linkUri.toString() + "" +
                        uri.toString() + "",
                imageGetter, null));
    }

    /**
     * pos is an offset inside the inserted text and offsetOfEditText moves it into the buffer. The
     * start marker must begin at pos + 1; with a complete marker pair, source is the text between
     * them and endPos lies past the end marker, otherwise source stays null and endPos is pos + 1.
     */
    private int dispPasteImage(Editable ed, int offsetOfEditText,
                               String lowercase, int pos, Html.ImageGetter imageGetter) {
        String source = null;
        int endPos = pos + 1;

        int imgStart = lowercase.indexOf(Paste_Image_Start, pos);
        int imgEnd = -1;

        if (imgStart == pos + 1) {
            imgEnd = lowercase.indexOf(Paste_Image_End, imgStart + 1);
        }

        // if exist the complete start and end flags.
        if (imgEnd - imgStart > Paste_Image_Start.length()) {
            endPos = imgEnd + Paste_Image_End.length();
            source = lowercase.substring(imgStart + Paste_Image_Start.length(), imgEnd);
        }

        Drawable imgDrawable = null;
        if (source != null) {
            imgDrawable = imageGetter.getDrawable(source);
        }

        // A missing source or a failed load falls back to the system default app icon, sized to
        // its intrinsic bounds so it is drawn.
        if (imgDrawable == null) {
            imgDrawable = Resources.getSystem()
                    .getDrawable(
                            android.R.drawable.sym_def_app_icon);
            imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(),
                    imgDrawable.getIntrinsicHeight());
        }
        // The ImageSpan covers the markup text, so it is drawn as the picture; the returned endPos
        // lets the caller go on searching after it.
        ed.setSpan(new ImageSpan(imgDrawable, source), offsetOfEditText + pos,
                offsetOfEditText + endPos,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return endPos;
    }

    // 是否禁止复制、剪切功能
    public void setIsOverridePasteClick(boolean isOverridePasteClick) {
        // Passes the flag to the inner EditText, which decides whether its paste action is
        // overridden.
        if (mEditText != null) {
            mEditText.setmIsOverridePasteClick(isOverridePasteClick);
        }
    }
}
