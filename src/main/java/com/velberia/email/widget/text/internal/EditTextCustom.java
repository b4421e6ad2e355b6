/*
 * Rich-text EditText that adds ParagraphSpanFilter to input filtering, reports selection changes
 * to an optional listener, and changes how Delete, copy and paste treat list and paragraph spans.
 * Delete at a bare caret can remove a list span or unstyle an empty list item, and tells the span
 * listener. Samsung copies run with paragraph spans taken off the selection. When enabled, paste
 * inserts clipboard text itself, trimmed to any LengthFilter maximum.
 */
package com.velberia.email.widget.text.internal;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.ParagraphStyle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.Arrays;

import com.velberia.email.widget.text.ParagraphSpanFilter;
import com.velberia.email.widget.text.paragraph.ListParagraphSpan;
import com.velberia.email.widget.text.paragraph.ParagraphUtils;
import com.velberia.email.widget.text.span.ListMarginSpan;
import com.velberia.email.widget.text.span.NumberedBulletSpan;
import com.velberia.email.widget.text.span.RangeUtils;
import com.velberia.email.widget.text.span.SpanRange;

public class EditTextCustom extends EditText {


    public interface SelectionChangedListener {
        void onSelectionChanged(int start, int end);
    }
    private SelectionChangedListener mSelectionChangedListener;

    private SpanChangedListener mSpanChangedListener;

    /**
     *
     * 监听Span的变化，如果字符串中包含字符串Span，那么字符串的刷新通过Span的改变来进行更新。
     *
     */
    public interface SpanChangedListener {
        void onSpanChanged(Object span);
    }

    /**
     * 重写selectionChanged方法，当selection发生变化的时候需要做的事情
     */
    @Override
    protected void onSelectionChanged(int start, int end) {
        // The listener is called after the base class has processed the change, with the same
        // start and end.
        super.onSelectionChanged(start, end);
        if (mSelectionChangedListener != null) {
            mSelectionChangedListener.onSelectionChanged(start, end);
        }
    }

    public EditTextCustom(Context context) {
        super(context);
        setFilters(new InputFilter[]{new ParagraphSpanFilter()});
    }

    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the filters the base constructor built from attrs, such as a LengthFilter from
        // maxLength, and appends ParagraphSpanFilter; the other two constructors replace all
        // filters with only that one.
        InputFilter[] filters = getFilters();
        InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
        newFilters[filters.length] = new ParagraphSpanFilter();
        setFilters(newFilters);
    }

    public EditTextCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new ParagraphSpanFilter()});
    }

    public void setSelectionChangedListener(SelectionChangedListener listener) {
        mSelectionChangedListener = listener;
    }

    public void setOnSpanChangedListener(SpanChangedListener listener) {
        mSpanChangedListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is read from the event rather than the keyCode parameter, and that value is
        // also what is passed on to super.
        int realKeyCode = event.getKeyCode();
        int start = getSelectionStart();
        switch (realKeyCode) {
            case KeyEvent.KEYCODE_DEL:
                // With a range selected, Delete works as usual; list handling only applies to a
                // bare caret.
                if (start != getSelectionEnd()) {
                    return super.onKeyDown(realKeyCode, event);
                }
                Editable text = getEditableText();
                // A zero-width query at the caret returns spans touching it; only the first
                // ListParagraphSpan is removed, and returning true keeps the character from being
                // deleted.
                ListParagraphSpan[] listParagraphSpans = text.getSpans(start, start, ListParagraphSpan.class);
                if (listParagraphSpans.length != 0) {
                    text.removeSpan(listParagraphSpans[0]);
                    if (mSpanChangedListener != null) {
                        mSpanChangedListener.onSpanChanged(listParagraphSpans[0]);
                    }
                    return true;
                }
                // Special handling needs both a list span and a list item span at the caret;
                // without either, Delete deletes normally.
                ListMarginSpan listSpan = ParagraphUtils.findListSpan(text, start);
                if (listSpan == null) {
                    return super.onKeyDown(realKeyCode, event);
                }
                NumberedBulletSpan ns = ParagraphUtils.findListItemSpan(text, start);
                if (ns == null) {
                    return super.onKeyDown(realKeyCode, event);
                }

                // 列表项为空时删除键移除该项的列表样式
                SpanRange spanRange = RangeUtils.rangeOf(text, ns);
                // Only an item of length 0 or 1 counts as empty: a range 10..11 goes on to
                // unstyling, while 10..15 falls back to a normal delete.
                if (spanRange.end - spanRange.start > 1) {
                    return super.onKeyDown(realKeyCode, event);
                }

                // The list is split at the item's start with both true and false before
                // removeListSpans runs there; the listener gets the list span found before
                // removal.
                ParagraphUtils.splitList(text, spanRange.start, true);
                ParagraphUtils.splitList(text, spanRange.start, false);
                ParagraphUtils.removeListSpans(text, spanRange.start);
                if (mSpanChangedListener != null) {
                    mSpanChangedListener.onSpanChanged(listSpan);
                }

                return true;
            default:
                return super.onKeyDown(realKeyCode, event);
        }
    }

    /**
     * 重写文本上下文菜单的复制和粘贴功能。
     * 三星机型复制时先移除段落样式，复制完成后再恢复。
     *
     * @param id 用户选中的Item的id
     * @return 是否已处理该菜单项
     */
    @TargetApi(21)
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed;
        switch (id) {
            case android.R.id.paste:
                // Paste returns true even when handlePaste finds an empty clipboard and inserts
                // nothing.
                if (mIsOverridePasteClick) {
                    handlePaste();
                    consumed = true;
                } else {
                    consumed = super.onTextContextMenuItem(id);
                }
                break;
            case android.R.id.copy:
                if ("samsung".equals(Build.BRAND)) {
                    int start = getSelectionStart();
                    int end = getSelectionEnd();

                    // A backward selection is swapped so the span query and the saved range run
                    // from low to high.
                    if (start > end) {
                        int temp = start;
                        start = end;
                        end = temp;
                    }
                    Editable editable = getText();
                    ParagraphStyle[] spans = editable.getSpans(start, end, ParagraphStyle.class);
                    if (spans == null || spans.length <= 0) {
                        consumed = super.onTextContextMenuItem(id);
                        break;
                    }
                    // Bounds are saved before removeSpan because a detached span reports -1 for
                    // its start and end.
                    int[] spanStart = new int[spans.length];
                    int[] spanEnds = new int[spans.length];
                    for (int i = 0; i < spans.length; i++) {
                        spanStart[i] = editable.getSpanStart(spans[i]);
                        spanEnds[i] = editable.getSpanEnd(spans[i]);
                        editable.removeSpan(spans[i]);
                    }
                    consumed = super.onTextContextMenuItem(id);

                    for (int i = 0; i < spans.length; i++) {
                        // Spans are put back with INCLUSIVE_INCLUSIVE and PARAGRAPH flags,
                        // whatever flags they had before removal.
                        editable.setSpan(spans[i], spanStart[i], spanEnds[i],
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE | Spanned.SPAN_PARAGRAPH);
                    }
                    break;
                }
            // On other brands the copy case falls through to here and uses the base handler.
            default:
                consumed = super.onTextContextMenuItem(id);
                break;
        }

        return consumed;
    }

    @TargetApi(21)
    private void handlePaste() {
        ClipData clip = null;
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() <= 0) {
            return;
        }

        ClipDescription description = clip.getDescription();
        if (description == null ||
                (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) &&
                        !description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
            super.onTextContextMenuItem(android.R.id.paste);
            return;
        }

        for (int index = 0; index < clip.getItemCount(); index++) {
            ClipData.Item item = clip.getItemAt(index);
            CharSequence sequence = item.getText();
            if (sequence == null) {
                continue;
            }

            try {
                int selectionStart = getSelectionStart();
                int selectionEnd = getSelectionEnd();
                int startSelection;
                int endSelection;
                if (selectionStart > selectionEnd) {
                    startSelection = selectionEnd;
                    endSelection = selectionStart;
                } else {
                    startSelection = selectionStart;
                    endSelection = selectionEnd;
                }

                Editable editable = getText();
                InputFilter[] mFilters = editable.getFilters();
                int filtersLength = mFilters.length;
                // max keeps 0 when there is no LengthFilter, which the code below treats as no
                // limit; only the first LengthFilter found counts.
                int max = 0;
                for (int j = 0; j < filtersLength; j++) {
                    InputFilter mFilter = mFilters[j];
                    if (mFilter instanceof InputFilter.LengthFilter) {
                        max = ((InputFilter.LengthFilter) mFilter).getMax();
                        break;
                    }
                }
                // With a caret, the text is inserted line by line at the caret, which advances
                // after each insertion.
                if (startSelection < 0 || endSelection < 0 || startSelection == endSelection) {
                    String[] strings = sequence.toString().split("\n");
                    for (int i = 0; i < strings.length; i++) {
                        String content = strings[i];
                        if (max != 0) {
                            int length = content.length();
                            // Each line is cut to stay within max: with max 100, caret at 95 and a
                            // 10-char line, offset is 5 and only 5 chars go in.
                            if (endSelection + length > max) {
                                int offset = endSelection + length - max;
                                content = content.substring(0, (length) - offset);
                            }
                        }

                        editable.insert(endSelection, content);
                        endSelection += content.length();

                        // A newline follows every line but the last, or the last too when it
                        // contains an img tag, and only while two chars still fit: at 98 with max
                        // 100 it is added, at 99 not.
                        if ((i != strings.length - 1 || content.contains("<img src=\"")) && (max == 0 || (endSelection + 2 <= max))) {
                            String sign = "\n";
                            editable.insert(endSelection, sign);
                            endSelection += sign.length();
                        }

                    }
                    if (max != 0 && endSelection > max) {
                        endSelection = max;
                    }
                    setSelection(endSelection);
                    continue;
                }

                // With a range selected, the text is cut to fit after startSelection: start 90, 20
                // chars and max 100 keep 10 chars and put the caret at 100.
                int length = sequence.toString().length();
                int realPosition = startSelection + length;
                if (max != 0 && realPosition > max) {
                    int offset = realPosition - max;
                    sequence = sequence.toString().substring(0, (length) - offset);
                    realPosition = max;
                }
                // The selected range is deleted and the clip text inserted as a plain String, so
                // any spans it carried are dropped.
                editable.replace(startSelection, endSelection, "");
                editable.insert(startSelection, sequence.toString());
                setSelection(realPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * False by default, so the base paste runs until setmIsOverridePasteClick(true) is called.
     */
    private boolean mIsOverridePasteClick = false;

    public void setmIsOverridePasteClick(boolean isOverridePasteClick) {
        this.mIsOverridePasteClick = isOverridePasteClick;
    }

}
