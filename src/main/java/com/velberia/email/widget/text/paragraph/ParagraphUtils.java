/*
 * Static helpers that keep list structure in an Editable: a ListMarginSpan marks a whole list, and
 * each item inside it is a NumberedBulletSpan carrying its number and the style its bullet is
 * drawn with. insertList builds a list by converting runs of LeadingMarginSpan.Standard paragraph
 * spans into items. splitList cuts a list at an item boundary, the merge helpers and toggleListAt
 * join neighbouring lists, and removeListSpans turns items back into zero-margin paragraphs. After
 * structural changes, renumberList assigns numbers, and initListItem copies character styles from
 * an item's text onto its bullet.
 */
package com.velberia.email.widget.text.paragraph;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan;

import com.velberia.email.widget.text.RichTextFormat.FormatType;
import com.velberia.email.widget.text.StyleAttributes;
import com.velberia.email.widget.text.indent.IndentUtils;
import com.velberia.email.widget.text.span.FontColorSpan;
import com.velberia.email.widget.text.span.FontSizeSpan;
import com.velberia.email.widget.text.span.ListMarginSpan;
import com.velberia.email.widget.text.span.NumberedBulletSpan;
import com.velberia.email.widget.text.span.NumberingType;
import com.velberia.email.widget.text.span.RangeUtils;
import com.velberia.email.widget.text.span.SpanRange;
import com.velberia.email.widget.text.span.SpanUtils;
import com.velberia.email.widget.text.span.StyleSpanConverter;

import java.util.HashMap;
import java.util.Map;

public class ParagraphUtils {

    /**
     * Several helpers locate the list through this. A position outside any list makes
     * renumberList, removeListSpans, splitList and the merge helpers no-ops.
     */
    public static ListMarginSpan findListSpan(Editable editable, int position) {
        return SpanUtils.findSpanContaining(editable, position, ListMarginSpan.class);
    }

    public static ListMarginSpan[] findListSpans(Editable editable, int start, int end) {
        return SpanUtils.getTrimmedSpans(editable, start, end, ListMarginSpan.class);
    }

    public static int getListSpanStart(Editable editable, ListMarginSpan listSpan) {
        return editable.getSpanStart(listSpan);
    }

    public static NumberingType getListType(Editable editable, int position) {
        ListMarginSpan listSpan = findListSpan(editable, position);
        return listSpan != null ? listSpan.getNumbering() : NumberingType.NONE;
    }

    public static NumberedBulletSpan findListItemSpan(Editable editable, int position) {
        return SpanUtils.findSpanContaining(editable, position, NumberedBulletSpan.class);
    }

    /**
     * Items are collected only within the bounds of the list containing position, so items of
     * adjacent lists are not included. Returns an empty array when position is in no list.
     */
    public static NumberedBulletSpan[] findListItemSpans(Editable editable, int position) {
        ListMarginSpan listSpan = findListSpan(editable, position);
        NumberedBulletSpan[] spans;
        if (listSpan == null) {
            spans = new NumberedBulletSpan[0];
        } else {
            SpanRange range = RangeUtils.rangeOf(editable, listSpan);
            spans = SpanUtils.getTrimmedSpans(editable, range.start, range.end,
                    NumberedBulletSpan.class);
        }
        return spans;
    }

    /**
     * Numbers items in array order, so in a NUMBERED list the third item gets 3. Any other
     * numbering, or no list, sets -1 on each item.
     */
    public static void renumberList(Editable editable, int position) {
        ListMarginSpan listSpan = findListSpan(editable, position);
        boolean numbered = listSpan == null ? false : listSpan.getNumbering().equals(
                NumberingType.NUMBERED);
        NumberedBulletSpan[] listItems = findListItemSpans(editable, position);
        for (int i = 0; i < listItems.length; i++) {
            if (numbered) {
                listItems[i].setNumber(i + 1);
            } else {
                listItems[i].setNumber(-1);
            }
        }
    }

    /**
     * Rebuilds the list at position. It removes its items, restores leading-margin paragraphs over
     * the old list bounds through IndentUtils, and then calls insertList again with the same
     * numbering. If position is in no list, the first list found over [0,1) is used instead and
     * position is advanced by one.
     */
    public static void toggleList(Editable editable, int position) {
        boolean beginningOfText = false;
        ListMarginSpan listSpan = findListSpan(editable, position);
        if (listSpan == null) {
            // falls back to a list found at the beginning of the text
            ListMarginSpan[] listSpans = findListSpans(editable, 0, 1);
            if (listSpans != null) {
                for (int i = 0; i < listSpans.length; i++) {
                    if (listSpans[i] != null) {
                        listSpan = listSpans[i];
                        beginningOfText = true;
                        position++;
                        break;
                    }
                }
            }
        }
        if (listSpan != null) {
            // The bounds are read before removeListSpans detaches listSpan; after that,
            // getSpanStart and getSpanEnd would report -1.
            int start = editable.getSpanStart(listSpan);
            int end = editable.getSpanEnd(listSpan);
            removeListSpans(editable, position);
            IndentUtils.applyLeadingMargin(editable, start, end);
            // In the fallback case an UNNUMBERED list is reinserted with end equal to start, so
            // insertList covers only the paragraph at start.
            if (beginningOfText && listSpan.getNumbering() == NumberingType.UNNUMBERED) {
                end = start;
            }
            insertList(editable, start, end, listSpan.getNumbering());
        }
    }

    /**
     * Each item is replaced by a zero-margin paragraph span over the same range before the list
     * span is removed. The items are looked up first because findListItemSpans needs the list span
     * in place.
     */
    public static void removeListSpans(Editable editable, int position) {
        ListMarginSpan listSpan = findListSpan(editable, position);
        if (listSpan != null) {
            NumberedBulletSpan[] listItems = findListItemSpans(editable, position);
            for (NumberedBulletSpan span : listItems) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                editable.setSpan(new LeadingMarginSpan.Standard(0), start, end,
                        Editable.SPAN_PARAGRAPH);
                editable.removeSpan(span);
            }
            editable.removeSpan(listSpan);
        }
    }

    public static void removeListSpansInRange(Editable editable, int start, int end) {
        ListMarginSpan[] listSpans = null;
        // An empty range at the very end of the text queries getSpans at that single point; every
        // other range goes through SpanUtils.getTrimmedSpans. Each list found is then removed
        // through its start position.
        if (start == end && start == editable.length()) {
            listSpans = editable.getSpans(start, start, ListMarginSpan.class);
        } else {
            listSpans = SpanUtils.getTrimmedSpans(editable, start, end, ListMarginSpan.class);
        }
        for (int index = 0, size = listSpans.length; index < size; ++index) {
            removeListSpans(editable, editable.getSpanStart(listSpans[index]));
        }
    }

    /**
     * Builds one list over the Standard paragraphs spanning [start,end). Lists touching either end
     * are first split so that only their part inside the range is removed. The new ListMarginSpan
     * then runs from the start of the paragraph at start to the end of the paragraph at the last
     * position. Returns null, adding no list, when the text is empty, start is at the text end, or
     * either end has no Standard span.
     */
    public static ListMarginSpan insertList(Editable editable, int start, int end,
            NumberingType numbering) {
        ListMarginSpan listSpan = null;
        if (editable.length() != 0 && start != editable.length()) {
            ListMarginSpan currentSpan = findListSpan(editable, start);
            if (currentSpan != null) {
                splitList(editable, start, true);
            }
            // end is exclusive, so a non-empty range is checked at its last character: start 0 and
            // end 10 check position 9. An empty range is checked at end itself.
            currentSpan = findListSpan(editable, end > start ? end - 1 : end);
            if (currentSpan != null) {
                splitList(editable, end > start ? end - 1 : end, false);
            }
            removeListSpansInRange(editable, start, end);
            listSpan = new ListMarginSpan.Builder().setIndent(0).setNumbering(numbering).build();
            LeadingMarginSpan.Standard leadingMarginSpan = SpanUtils.findLeadingMarginAt(editable,
                    start, LeadingMarginSpan.Standard.class);
            if (leadingMarginSpan == null) {
                listSpan = null;
            } else {
                int listStart = editable.getSpanStart(leadingMarginSpan);
                leadingMarginSpan = SpanUtils.findLeadingMarginAt(editable,
                        start != end ? end - 1 : end, LeadingMarginSpan.Standard.class);
                if (leadingMarginSpan == null) {
                    listSpan = null;
                } else {
                    int listEnd = editable.getSpanEnd(leadingMarginSpan);
                    editable.setSpan(listSpan, listStart, listEnd, Editable.SPAN_PARAGRAPH);
                    LeadingMarginSpan.Standard[] spans = SpanUtils.getTrimmedSpans(editable,
                            listStart, listEnd, LeadingMarginSpan.Standard.class);
                    // levelStart skips a span that starts where the previous one started, so two
                    // Standard spans at the same offset give one item; every span is still
                    // removed. An item's number is its array index plus one.
                    int levelStart = -1;
                    for (int index = 0, size = spans.length; index < size; ++index) {
                        LeadingMarginSpan.Standard span = spans[index];
                        listStart = editable.getSpanStart(span);
                        listEnd = editable.getSpanEnd(span);
                        if (levelStart != listStart) {
                            levelStart = listStart;
                            NumberedBulletSpan listItem = new NumberedBulletSpan.Builder().setNumber(
                                    index + 1).setNumbering(listSpan).build();
                            editable.setSpan(listItem, listStart, listEnd,
                                    Editable.SPAN_PARAGRAPH);
                            initListItem(editable, listItem);
                        }
                        editable.removeSpan(span);
                    }
                }
            }
        }
        return listSpan;
    }

    /**
     * Divides the list at position at the boundary of the item there: at the item's start when
     * before is true, otherwise at its end. For a list [0,30) with items of 10 characters,
     * position 15 with before true gives [0,10) and a new list [10,30) of the same numbering.
     * Returns null and changes nothing when before is true at the first item or false at the last
     * item.
     */
    public static ListMarginSpan splitList(Editable editable, int position, boolean before) {
        ListMarginSpan list = null;
        ListMarginSpan listSpan = findListSpan(editable, position);
        if (listSpan != null) {
            SpanRange listRange = RangeUtils.rangeOf(editable, listSpan);
            NumberedBulletSpan currSpan = SpanUtils.findLeadingMarginAt(editable, position,
                    NumberedBulletSpan.class);
            int start = editable.getSpanStart(currSpan);
            if (!before || start != listRange.start) {
                int end = editable.getSpanEnd(currSpan);
                if (before || end != listRange.end) {
                    editable.removeSpan(listSpan);
                    int dividerPos;
                    if (before) {
                        dividerPos = start;
                    } else {
                        dividerPos = end;
                    }
                    editable.setSpan(listSpan, listRange.start, dividerPos,
                            Editable.SPAN_PARAGRAPH);
                    if (before) {
                        dividerPos = start;
                    } else {
                        dividerPos = end;
                    }
                    list = new ListMarginSpan.Builder()
                            .setNumbering(listSpan.getNumbering()).build();
                    editable.setSpan(list, dividerPos, listRange.end, Editable.SPAN_PARAGRAPH);
                    renumberList(editable, dividerPos); // only renumber second half
                }
            }
        }
        return list;
    }

    /**
     * Joins the list at position with the list found before it by re-running insertList from the
     * earlier list's start to this list's end. The combined list takes this list's numbering. With
     * sameTypeOnly, lists of differing numbering stay apart and null is returned.
     */
    public static ListMarginSpan mergeWithPreviousList(Editable editable, int position,
            boolean sameTypeOnly) {
        ListMarginSpan prevList = null;
        ListMarginSpan listSpan = findListSpan(editable, position);
        if (listSpan != null) {
            ListMarginSpan precedingSpan = SpanUtils.findPrecedingSpan(editable, listSpan,
                    ListMarginSpan.class);
            if (precedingSpan != null) {
                NumberingType lastNumbering = getListType(editable, position);
                int listStart = getListSpanStart(editable, precedingSpan);
                NumberingType prevNumbering = getListType(editable, listStart);
                if (sameTypeOnly && !lastNumbering.equals(prevNumbering)) {
                    return prevList;
                }
                prevList = insertList(editable, listStart, editable.getSpanEnd(listSpan),
                        lastNumbering);
            }
        }
        return prevList;
    }

    /**
     * Mirror of mergeWithPreviousList. insertList runs from this list's start to the following
     * list's end, and the whole range gets this list's numbering.
     */
    public static ListMarginSpan mergeWithNextList(Editable editable, int position,
            boolean sameTypeOnly) {
        ListMarginSpan nextList = null;
        ListMarginSpan listSpan = findListSpan(editable, position);
        if (listSpan != null) {
            ListMarginSpan followingSpan = SpanUtils.findFollowingSpan(editable, listSpan,
                    ListMarginSpan.class);
            if (followingSpan != null) {
                NumberingType lastNumbering = getListType(editable, position);
                int listStart = getListSpanStart(editable, followingSpan);
                NumberingType nextNumbering = getListType(editable, listStart);
                if (sameTypeOnly && !lastNumbering.equals(nextNumbering)) {
                    return nextList;
                }
                nextList = insertList(editable, editable.getSpanStart(listSpan),
                        editable.getSpanEnd(followingSpan), lastNumbering);
            }
        }
        return nextList;
    }

    /**
     * The previous merge runs first, so the next merge finds the already combined list at
     * position. The previous merge's result is returned when it produced one, and the next merge's
     * result otherwise.
     */
    public static ListMarginSpan toggleListAt(Editable editable, int position, boolean sameTypeOnly) {
        ListMarginSpan toggledList = null;
        ListMarginSpan listSpan = findListSpan(editable, position);
        if (listSpan != null) {
            ListMarginSpan prevList = mergeWithPreviousList(editable, position, sameTypeOnly);
            toggledList = mergeWithNextList(editable, position, sameTypeOnly);
            if (prevList != null) {
                toggledList = prevList;
            }
        }
        return toggledList;
    }

    public static void applyStyles(Editable editor, int start, int end) {
        applyStyleMap(editor, start, end, (Map<FormatType, StyleAttributes>) null);
    }

    /**
     * With null attributes, or unless the range is a caret inside the text sitting on a newline
     * with exactly one item there, each item starting at or after start is re-initialised from its
     * text. Otherwise the given attributes are copied onto that single bullet. The length check
     * keeps charAt in bounds.
     */
    public static void applyStyleMap(Editable editor, int start, int end,
            Map<FormatType, StyleAttributes> attributes) {
        NumberedBulletSpan[] bulletSpans = editor.getSpans(start, end, NumberedBulletSpan.class);
        if (bulletSpans != null) {
            if (attributes == null || editor.length() <= start || start != end
                    || editor.charAt(start) != '\n' || bulletSpans.length != 1) {
                for (int i = 0; i < bulletSpans.length; i++) {
                    if (editor.getSpanStart(bulletSpans[i]) >= start) {
                        initListItem(editor, bulletSpans[i]);
                    }
                }
            } else if (attributes.size() > 0) {
                // Size and color values are cast to Integer. Italic, bold and underline can only
                // be switched on here, never off.
                for (FormatType type : attributes.keySet()) {
                    switch (type) {
                    case FONT_SIZE:
                        bulletSpans[0].setTextSize(((Integer) attributes.get(type).getValue()).intValue());
                        break;
                    case FONT_COLOR:
                        bulletSpans[0].setColor(((Integer) attributes.get(type).getValue()).intValue());
                        break;
                    case FONT_ITALIC:
                        bulletSpans[0].setItalic(true);
                        break;
                    case FONT_BOLD:
                        bulletSpans[0].setBold(true);
                        break;
                    case FONT_UNDERLINE:
                        bulletSpans[0].setUnderline(true);
                        break;
                    default:
                        // Do nothing
                        break;
                    }
                }
            }
        }
    }

    /**
     * Resets the bullet to the default size scale and text color with no italic, bold or
     * underline, then applies the styles found at the item's start. If none are found there and
     * the next character exists and is not a newline, the styles covering [start, start+1) are
     * used instead.
     */
    public static void initListItem(Editable editor, NumberedBulletSpan listSpan) {
        listSpan.setTextSize(FontSizeSpan.getFontSizeScale());
        listSpan.setColor(FontColorSpan.getTextColor());
        listSpan.setItalic(false);
        listSpan.setBold(false);
        listSpan.setUnderline(false);
        int position = editor.getSpanStart(listSpan);
        // use the styles at the item's start primarily
        Map<FormatType, StyleAttributes> styles
            = findStylesInRange(editor, position, position, CharacterStyle.class);
        // use the styles of the next character secondarily
        if ((styles == null || styles.size() == 0) && editor.length() > position + 1) {
            char next = editor.charAt(position + 1);
            if (next != '\n') {
                styles = findStylesInRange(editor, position, position + 1, CharacterStyle.class);
            }
        }
        for (StyleAttributes attrs : styles.values()) {
            switch (attrs.getKey()) {
            case FONT_SIZE:
                listSpan.setTextSize(((Integer) attrs.getValue()).intValue());
                break;
            case FONT_COLOR:
                listSpan.setColor(((Integer) attrs.getValue()).intValue());
                break;
            case FONT_ITALIC:
                listSpan.setItalic(true);
                break;
            case FONT_BOLD:
                listSpan.setBold(true);
                break;
            case FONT_UNDERLINE:
                listSpan.setUnderline(true);
                break;
            default:
                // Do nothing
                break;
            }
        }
    }

    /**
     * Collects one StyleAttributes per known FormatType from spans of the given class that fully
     * cover [start,end). When several such spans share a FormatType, the one iterated last wins.
     */
    public static Map<FormatType, StyleAttributes> findStylesInRange(Editable editor, int start, int end, Class type) {
        Map<FormatType, StyleAttributes> attributes = new HashMap<FormatType, StyleAttributes>();
        for (Object span : editor.getSpans(start, end, type)) {
            // Spans that only partly overlap the range are skipped; only spans reaching from at or
            // before start to at or after end pass this check.
            if (editor.getSpanStart(span) <= start && editor.getSpanEnd(span) >= end) {
                StyleAttributes styleAttributes = StyleSpanConverter.styleFromSpan(span);
                if (!styleAttributes.getKey().equals(FormatType.UNKNOWN)) {
                    SpanRange.RangeRelation range = RangeUtils.relationOf(new SpanRange(editor.getSpanStart(span),
                            editor.getSpanEnd(span)), new SpanRange(start, end));
                    // CONTAINING and EQUAL always count. A left adjacency counts only with an
                    // inclusive start flag and a right adjacency only with an inclusive end flag;
                    // SPAN_POINT_MARK_MASK strips the other flag bits before comparing.
                    if (range.equals(SpanRange.RangeRelation.CONTAINING)
                            || range.equals(SpanRange.RangeRelation.EQUAL)) {
                        attributes.put(styleAttributes.getKey(), styleAttributes);
                    } else if (range.equals(SpanRange.RangeRelation.LEFT_ADJACENCY)) {
                        int flag = editor.getSpanFlags(span) & Spannable.SPAN_POINT_MARK_MASK;
                        if (flag == Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                || flag == Spannable.SPAN_INCLUSIVE_INCLUSIVE) {
                            attributes.put(styleAttributes.getKey(), styleAttributes);
                        }
                    } else if (range.equals(SpanRange.RangeRelation.RIGHT_ADJACENCY)) {
                        int flag = editor.getSpanFlags(span) & Spannable.SPAN_POINT_MARK_MASK;
                        if (flag == Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                || flag == Spannable.SPAN_INCLUSIVE_INCLUSIVE) {
                            attributes.put(styleAttributes.getKey(), styleAttributes);
                        }
                    }
                }
            }
        }
        return attributes;
    }
}
