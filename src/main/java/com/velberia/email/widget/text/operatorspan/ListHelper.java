/*
 * Static helpers that build, query and take apart lists in an Editable. A list is one ListSpan
 * over a run of paragraphs, and each paragraph inside it carries its own ListItemSpan. applyList
 * turns the LeadingMarginSpan.Standard paragraphs in a range into items under a new ListSpan.
 * Before that it splits any list that overlaps either end of the range and removes the lists in
 * between. removeList reverses this by putting a Standard span back over each item. Split, merge
 * and recreate are built from these two, recalcList renumbers the items afterwards, and bullet
 * styling copies font size, color, bold, italic and underline from the character styles at each
 * item's start.
 */
package com.velberia.email.widget.text.operatorspan;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan.Standard;

import com.velberia.email.widget.text.IStyleable.StyleType;
import com.velberia.email.widget.text.Style;
import com.velberia.email.widget.text.helper.ParaHelper;
import com.velberia.email.widget.text.span.FontColorSpan;
import com.velberia.email.widget.text.span.FontSizeSpan;
import com.velberia.email.widget.text.span.ListItemSpan;
import com.velberia.email.widget.text.span.ListItemSpan.ListItemSpanBuilder;
import com.velberia.email.widget.text.span.ListSpan;
import com.velberia.email.widget.text.span.ListSpan.ListSpanBuilder;
import com.velberia.email.widget.text.span.ListType;
import com.velberia.email.widget.text.span.SpanBuilder;
import com.velberia.email.widget.text.span.SpanHelper;
import com.velberia.email.widget.text.span.SpanInterval;
import com.velberia.email.widget.text.span.SpanInterval.RelationType;
import com.velberia.email.widget.text.span.SpanIntervalHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no state; every method works only on the Editable passed in, so calls on different texts
 * do not affect each other.
 */
public class ListHelper {
    /** 
    * 判断传入索引是否在一个列表内
    * @param etxt 查找列表的文本框对象
    * @param index 查找索引
    * @return 找到为true,否则为false
    */ 
    public static boolean containList(Editable etxt, int index) {
        // True exactly when getList finds a ListSpan, so it follows the same lookup rules as
        // getList.
        return getList(etxt, index) != null;
    }
    
    /** 
    * 获得位于索引所处段落的列表
    * @param etxt 需要查找列表的文本编辑框对象
    * @param index 查找索引
    * @return 列表对象,如果没有则为null
    */ 
    public static ListSpan getList(Editable etxt, int index) {
        // The lookup is delegated to SpanHelper with ListSpan as the type. Most methods below
        // start from this call to find the list at an index, so changing its rules changes all of
        // them.
        return SpanHelper.getFirstSpanExludeAncepsAdjacencySorted(etxt, index, ListSpan.class);
    }
    
    /** 
    * 获得位于索引范围内的所有列表
    * @param etxt 需要查找列表的文本编辑框对象
    * @param start 替换开始索引,从0开始
    * @param end 替换结束索索引,从0开始,如果等于替换开始索引,则为光标替换
    * @return 列表对象数组,按列表所处开始位置顺序排序,如果没有则为空数组 
    */ 
    public static ListSpan[] getLists(Editable etxt, int start, int end) {
    	// Used by removeLists and applyList to find every list touching a range, in start order.
    	return SpanHelper.getSpansExludeAncepsAdjacencySorted(etxt, start, end, ListSpan.class);
    }

    /** 
    * 获得列表对象起始索引
    * @param etxt 列表所在文本编辑框对象
    * @param listSpan 列表对象
    * @return 列表对象起始索引
    */ 
    public static int getListIndex(Editable etxt, ListSpan listSpan) {
        // Spanned.getSpanStart gives -1 when listSpan is not attached to etxt.
        return etxt.getSpanStart(listSpan);
    }
   

    /** 
    * 获得与索引所在行列表相邻的上一列表
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    * @return 列表对象,如果没有则为null
    */ 
    public static ListSpan getPrevAdjacencyList(Editable etxt, int index) {
        // Null when the index is outside any list. Otherwise the neighbour lookup starts from the
        // list found, not from the index itself.
        ListSpan span = getList(etxt, index);
        if (span == null)
            return null;
        return SpanHelper.getPrevAdjacencySpan(etxt, span, ListSpan.class);
    }
    
    /** 
    * 获得与索引所在行列表相邻的下一列表
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    * @return 列表对象,如果没有则为null
    */ 
    public static ListSpan getNextAdjacencyList(Editable etxt, int index) {
        // Mirrors getPrevAdjacencyList but asks SpanHelper for the following list.
        ListSpan span = getList(etxt, index);
        if (span == null)
            return null;
        return SpanHelper.getNextAdjacencySpan(etxt, span, ListSpan.class);
    }
    
    /** 
    * 获得索引所在列表的类型
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    * @return 索引所在列表类型,如果索引所在行没有列表,则列表类型为未指定(NONE)
    */ 
    public static ListType getListType(Editable etxt, int index) {
        ListSpan span = getList(etxt, index);
        // Gives NONE rather than null, so callers can compare list types with equals without a
        // null check.
        return span != null ? span.getListType() : ListType.NONE;
    }
    
    /** 
    * 获得索引所在行所在列表中的第一个列表项
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    * @return 列表项对象,如果索引所在行没有列表则为null
    */ 
    public static ListItemSpan getFisrtListItem(Editable etxt, int index) {
        ListSpan sp = getList(etxt, index);
        if (sp == null)
            return null;
        // The first item is looked up at the list's own start position, so an item has to begin
        // there for a result.
        int spindex = etxt.getSpanStart(sp);
        return SpanHelper.getFirstSpanExludeAncepsAdjacencySorted(etxt, spindex, ListItemSpan.class);
    }
    
    /** 
    * 获得索引所在行所在列表项的数量
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    * @return 列表项数量,-1表示索引所在行不属于列表
    */ 
    public static int getListItemCount(Editable etxt, int index) {
        ListSpan sp = getList(etxt, index);
        if (sp == null)
            return -1;
        // Items are counted within the list's start and end. -1 means there is no list at all, so
        // 0 only comes from a list that has no items.
        int start = etxt.getSpanStart(sp);
        int end = etxt.getSpanEnd(sp);
        return SpanHelper.getSpansExludeAncepsAdjacencySorted(etxt, start, end, ListItemSpan.class).length;
    }
    
    /** 
    * 获得索引在所处列表项对象
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    * @return 列表项对象
    */ 
    public static ListItemSpan getListItem(Editable etxt, int index) {
        // Unlike the list lookups, this looks for a ListItemSpan directly and does not first
        // require a ListSpan at the index.
        return SpanHelper.getFirstSpanExludeAncepsAdjacencySorted(etxt, index, ListItemSpan.class);
    }
    
    /** 
    * 获取索引所在列表中指定位置的列表项
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    * @param number 列表索引,从0开始,而不是1,0代表第一个列表项
    * @return 列表项对象,如果索引所在行没有列表则为null
    */ 
    public static ListItemSpan getListItem(Editable etxt, int index, int number) {
        // Negative positions give null at once, before any span lookup.
        if (number < 0)
            return null;
        // Walks from the first item through getNextAdjacencySpan, counting positions. For number 2
        // it returns the third item, or null if the walk ends earlier.
        ListItemSpan sp = getFisrtListItem(etxt, index);
        int pos = 0;
        
        while (sp != null) {
            if (pos == number)
                return sp;
            sp = SpanHelper.getNextAdjacencySpan(etxt, sp, ListItemSpan.class);
            pos ++;
        }
        return null;
    }
    
    /** 
    * 获得索引所在列表中所有列表项
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    * @return 列表项对象列表
    */
    public static ListItemSpan[] getListItems(Editable etxt, int index) {
        ListSpan span = getList(etxt, index);
        if (span == null)
            return new ListItemSpan[0];
        
        // Items are collected over the list's whole interval, not just at index. recalcList
        // numbers them in the order returned here.
        SpanInterval iv = SpanIntervalHelper.getInterval(etxt, span);
        return SpanHelper.getSpansExludeAncepsAdjacencySorted(etxt, iv.start, iv.end, ListItemSpan.class);
    }
    
    /** 
    * 更新索引所在列表对象的列表项序号列表
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    */ 
    public static void recalcList(Editable etxt, int index) {
        ListSpan span = getList(etxt, index);
        // Only NUMBERED lists get numbers; any other type sets every item to -1. For three items
        // in a numbered list the numbers become 1, 2 and 3.
        boolean needNumber = span == null ? false : span.getListType().equals(ListType.NUMBERED);
        ListItemSpan[] sps = getListItems(etxt, index);
        
        for (int i = 0; i < sps.length; i++) {
            if (needNumber)
                sps[i].setNumber(i + 1);
            else
                sps[i].setNumber(-1);
        }
    }
    
    /** 
    * 按换行符重新划分索引所在列表的段落,并重新生成列表项
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    */ 
    public static void recreateListItemsByNChar(Editable etxt, int index) {
        // If index is not inside a list, the first list found in [0, 1) is used instead. index is
        // advanced by one before removeList looks the list up again, and secondSpan records that
        // this fallback was taken.
        ListSpan listSpan = getList(etxt, index);
        boolean secondSpan = false;
        if (listSpan == null) {
            ListSpan[] listSpanArray = getLists(etxt, 0, 1);
            if (listSpanArray != null) {
                for (int i = 0; i < listSpanArray.length; i++) {
                	if(listSpanArray[i]!=null){
	                    listSpan = listSpanArray[i];
	                    index++;
	                    secondSpan = true;
	                    break;
                	}
                }
            }
        }
        if (listSpan != null) {
            // The bounds are read before removeList detaches the span. After that the ListSpan
            // object is kept only for its type.
            int listSpanStart = etxt.getSpanStart(listSpan);
            int listSpanEnd = etxt.getSpanEnd(listSpan);
            removeList(etxt, index);
            // Between removal and reapply, the old list range is divided into paragraphs again by
            // newline, so the new items follow the current line breaks.
            ParaHelper.applyParaByNChar(etxt, listSpanStart, listSpanEnd);
            // In the fallback case an UNNUMBERED list is reapplied with end equal to start.
            // applyList then treats it as a cursor position and covers only the paragraph at
            // start.
            if (secondSpan && listSpan.getListType() == ListType.UNNUMBERED)
                listSpanEnd = listSpanStart;
            applyList(etxt, listSpanStart, listSpanEnd, listSpan.getListType());
        }
    }

    /**
     * Only the type on the existing span changes. Item numbers are not touched here, so recalcList
     * has to run afterwards for numbering to match the new type.
     */
    public static void changeListType(Editable etxt, int index, ListType listType) {
        ListSpan listSpan = getList(etxt, index);
        if (listSpan != null) {
            listSpan.setListType(listType);
        }
    }
    
    /** 
    * 移除索引所在列表对象
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    */ 
    public static void removeList(Editable etxt, int index) {
        ListSpan lsp = getList(etxt, index);
        if (lsp == null)
            return;
        // Items are gathered while the ListSpan is still attached, because getListItems finds them
        // through it.
        ListItemSpan[] lits = getListItems(etxt, index);
        
        for (ListItemSpan lsp_ : lits) {
            int start = etxt.getSpanStart(lsp_);
            int end = etxt.getSpanEnd(lsp_);
            // Each item's range gets a fresh zero-margin Standard span before the item is removed,
            // so the text stays divided into the same paragraphs once the list is gone.
            etxt.setSpan(new Standard(0), start, end, Spanned.SPAN_PARAGRAPH);
            etxt.removeSpan(lsp_);
        }
        etxt.removeSpan(lsp);
    }
    
    public static void removeLists(Editable editable ,int start,int end){
    	ListSpan[] lists;
    	// An empty range at the very end of the text uses Editable.getSpans directly rather than
    	// SpanHelper's lookup.
    	if (start == end&&start==editable.length()) {
            lists = editable.getSpans(start, start, ListSpan.class);
        }
		else{
			lists=SpanHelper.getSpansExludeAncepsAdjacencySorted(editable, start, end, ListSpan.class);
		}
    	// Each list is removed through its own start index, because removeList finds a list by
    	// position.
    	for(ListSpan sp:lists){
    		int listStart=editable.getSpanStart(sp);
    		removeList(editable, listStart);
    	}
    }
    /** 
    * 应用列表到指定范围内文本
    * @param etxt 文本编辑框对象
    * @param start 替换开始索引,从0开始
    * @param end 替换结束索索引,从0开始,如果等于替换开始索引,则为光标替换
    * @param listType 列表类型
    * @return 如果文本为空或范围内没有段落,则为null,否则为最终生成的列表段落对象
    */ 
    public static ListSpan applyList(Editable etxt, int start, int end, ListType listType) {
        int len = etxt.length();
        // Empty text, or a start at the very end of the text, produces no list and leaves the text
        // unchanged.
        if (len == 0 || start == len)
            return null;
        ListSpan firstList = getList(etxt, start);
        
        // Lists that overlap the range are split first, so only the parts inside the range are
        // removed. At start, the item holding start moves into the new rear list. At the last
        // character (end-1 for a real range, end for a cursor), the item holding it stays in the
        // front list.
        if (firstList != null)
            split(etxt, start, true);
        ListSpan lastList = getList(etxt, end > start ? end - 1 : end);
        if (lastList != null)
            split(etxt, end > start ? end - 1 : end, false);
        // Every list still touching the range is removed, which turns its items back into Standard
        // paragraphs for the loop below to convert.
        removeLists(etxt, start, end);
        
        ListSpan sp= new ListSpanBuilder().setEvery(0).setListType(listType).create();
        // The new list runs from the start of the paragraph holding start to the end of the
        // paragraph holding the last character. If either paragraph has no Standard span, the
        // method returns null and the lists removed above stay as plain paragraphs.
        Standard firstStandard = SpanHelper.getPara(etxt, start, Standard.class);
        if (firstStandard == null)
            return null;
        int paraStart = etxt.getSpanStart(firstStandard);
        Standard lastStandard = SpanHelper.getPara(etxt, start != end ? end - 1: end, Standard.class);
        if (lastStandard == null)
            return null;
        int paraEnd = etxt.getSpanEnd(lastStandard);
        etxt.setSpan(sp, paraStart, paraEnd, Spanned.SPAN_PARAGRAPH);
        Standard[] spans = SpanHelper.getSpansExludeAncepsAdjacencySorted(etxt, paraStart, paraEnd, Standard.class);
        int prevPStart = -1;
        
        // Each Standard paragraph becomes one ListItemSpan numbered by its position, and then the
        // Standard span is removed. For paragraphs starting at 0, 5 and 9 the items are numbered
        // 1, 2 and 3.
        for (int i = 0; i < spans.length; i++) {
            Standard spsp = spans[i];
            int pStart = etxt.getSpanStart(spsp);
            int pEnd = etxt.getSpanEnd(spsp);

            // A Standard span starting where the previous one started gets no item of its own, but
            // it is still removed below.
            if(prevPStart!=pStart){
	            ListItemSpan li = new ListItemSpanBuilder().setNumber((i + 1)).setParent(sp).create();
	            etxt.setSpan(li, pStart, pEnd, Spanned.SPAN_PARAGRAPH);
	            // The bullet takes its styles from the characters at the item's start.
	            applyListItemBulletStyleByPos(etxt, li);
	            prevPStart = pStart;
            }
            etxt.removeSpan(spsp);
        }
        return sp;
    }
    
    /** 
    * 拆分索引所在列表对象
    * @param etxt 文本编辑框对象
    * @param index 查找索引
    * @param includeInSplitted 指示索引所在列表项是否包括在拆分后新的列表对象,false为原来列表对象
    * @return 拆分后的新列表对象,如果索引所在行没有列表则为null
    */ 
    public static ListSpan split(Editable etxt, int index, boolean includeInSplitted) {
        // Returns null and leaves the list unchanged in three cases: there is no list at index;
        // the item is already first and would move (includeInSplitted true); or the item is
        // already last and would stay (false). In the last two cases one side of the split would
        // be empty.
        ListSpan sp = getList(etxt, index);
        if (sp == null)
            return null;

        SpanInterval origin = SpanIntervalHelper.getInterval(etxt, sp);
        ListItemSpan li = SpanHelper.getPara(etxt, index, ListItemSpan.class);
        int liStart = etxt.getSpanStart(li);
        
        if (includeInSplitted == true && liStart == origin.start)
            return null;
        int liEnd = etxt.getSpanEnd(li);
        if (includeInSplitted == false && liEnd == origin.end)
            return null;
        // The original span is set again over the shortened front part, and a new ListSpan of the
        // same type covers the rest. For a list [0,30) whose item at index is [10,20), true gives
        // [0,10) and [10,30), and false gives [0,20) and [20,30).
        etxt.removeSpan(sp);
        
        etxt.setSpan(sp, origin.start, includeInSplitted ? liStart : liEnd, Spanned.SPAN_PARAGRAPH);
        int off = includeInSplitted ? liStart : liEnd;
        ListSpan splitteAfterdListSp = new ListSpanBuilder().setListType(sp.getListType()).create();
        
        etxt.setSpan(splitteAfterdListSp, off, origin.end, Spanned.SPAN_PARAGRAPH);
        
        // Only one recalcList call is made, for the list found at liEnd.
        recalcList(etxt, liEnd);
        return splitteAfterdListSp;
    }

    public static boolean isAjacency(Editable etxt, int index, int otherIndex) {
        // True only when SpanIntervalHelper reports LEFT_ADJACENCY for the first list's interval
        // against the second's.
        ListSpan originSpan = getList(etxt, index);
        ListSpan otherSpan = getList(etxt, otherIndex);
        SpanInterval origin = SpanIntervalHelper.getInterval(etxt, originSpan);
        SpanInterval other = SpanIntervalHelper.getInterval(etxt, otherSpan);
        RelationType rel = SpanIntervalHelper.getRelation(origin, other);
        return rel.equals(RelationType.LEFT_ADJACENCY);
    }

    public static ListSpan mergePrev(Editable etxt, int index, boolean needSameType) {
        ListSpan originSpan = getList(etxt, index);
        if (originSpan == null)
            return null;
        // The merge reapplies a single list from the previous list's start to this list's end,
        // using this list's type. applyList then removes both lists and rebuilds the items over
        // the joined range.
        ListSpan prevSpan = SpanHelper.getPrevAdjacencySpan(etxt, originSpan, ListSpan.class);
        if (prevSpan == null)
            return null;
        ListType originType = getListType(etxt, index);
        int prevIndex = getListIndex(etxt, prevSpan);
        ListType prevType = getListType(etxt, prevIndex);
        // With needSameType set, differing types stop the merge and give null without changing the
        // text.
        if (needSameType && !originType.equals(prevType))
            return null;
        return applyList(etxt, prevIndex, etxt.getSpanEnd(originSpan), originType);
    }

    public static ListSpan mergeNext(Editable etxt, int index, boolean needSameType) {
        ListSpan originSpan = getList(etxt, index);
        if (originSpan == null)
            return null;
        ListSpan nextSpan = SpanHelper.getNextAdjacencySpan(etxt, originSpan, ListSpan.class);
        if (nextSpan == null)
            return null;
        ListType originType = getListType(etxt, index);
        int nextIndex = getListIndex(etxt, nextSpan);
        ListType nextType = getListType(etxt, nextIndex);
        if (needSameType && !originType.equals(nextType))
            return null;
        // The merged list spans from this list's start to the next list's end and takes this
        // list's type, not the next list's.
        return applyList(etxt, etxt.getSpanStart(originSpan), etxt.getSpanEnd(nextSpan), originType);
    }

    public static ListSpan mergeAnceps(Editable etxt, int index, boolean forceSameType) {
        ListSpan orginSpan = getList(etxt, index);
        if (orginSpan == null)
            return null;
        // The previous merge runs first. index still lies inside the merged list, so the next
        // merge extends it. The next-merge result wins when both succeed, since it replaces the
        // previous one.
        ListSpan mergePreListSp = mergePrev(etxt, index, forceSameType);
        ListSpan mergedNextListSp = mergeNext(etxt, index, forceSameType);
        return mergedNextListSp != null ? mergedNextListSp : mergePreListSp;
    }
    
    public static void applyListItemBulletStyleByEnv(Editable editable, int start, int end) {
        // With no pending styles passed, the overload below always takes the per-item path.
        applyListItemBulletStyleByEnv(editable, start, end, null);
    }
    
    public static void applyListItemBulletStyleByEnv(Editable editable, int start, int end, Map<StyleType, Style> shouldAppliedStyles) {
        ListItemSpan[] listItemSpans = editable.getSpans(start, end, ListItemSpan.class);
        if (listItemSpans != null) {
            // Direct path: styles are given, the range is a cursor on a newline, and exactly one
            // item is found. The given styles are then set straight onto that item's bullet and
            // only switch properties on; for a pending bold the bullet becomes bold. In every
            // other case, each item starting at or after start is restyled from the text.
            if (shouldAppliedStyles != null && editable.length() > start && start == end && editable.charAt(start) == '\n' && listItemSpans.length == 1) {
                if (shouldAppliedStyles.size() > 0) {
                    Iterator<StyleType> styleTypeIt = shouldAppliedStyles.keySet().iterator();
                    while (styleTypeIt.hasNext()) {
                        StyleType styleType = styleTypeIt.next();
                        switch (styleType) {
                        case FONT_SIZE:
                            listItemSpans[0].setFontSize((Integer) shouldAppliedStyles.get(styleType).getMainArgument());
                            break;
                        case FONT_COLOR:
                            listItemSpans[0].setFontColor((Integer) shouldAppliedStyles.get(styleType).getMainArgument());
                            break;
                        case FONT_BOLD:
                            listItemSpans[0].setFontBold(true);
                            break;
                        case FONT_ITALIC:
                            listItemSpans[0].setFontItalic(true);
                            break;
                        case FONT_UNDERLINE:
                            listItemSpans[0].setFontUnderline(true);
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < listItemSpans.length; i++) {
                    int listItemSpanStart = editable.getSpanStart(listItemSpans[i]);
                    // Items that begin before start are left alone, so an edit in the middle of an
                    // item does not restyle its bullet.
                    if (listItemSpanStart >= start) {
                        applyListItemBulletStyleByPos(editable, listItemSpans[i]);
                    }
                }
            }
        }
    }
    
    public static void applyListItemBulletStyleByPos(Editable editable, ListItemSpan liSpan) {
        // First resets the bullet to the current default size and color with no bold, italic or
        // underline. Any style no longer present at the item's start is therefore cleared.
        liSpan.setFontSize(FontSizeSpan.getFontSizeScale());
        liSpan.setFontColor(FontColorSpan.getTextColor());
        liSpan.setFontItalic(false);
        liSpan.setFontBold(false);
        liSpan.setFontUnderline(false);
        int startIndex = editable.getSpanStart(liSpan);
        // Styles reaching the item's first position are used. If there are none and the first
        // character is not a newline, the first character's styles are used. For an item at 10
        // that means [10, 11).
        Map<StyleType, Style> liBulletStyles = getTextStylesByRange(editable, startIndex, startIndex, CharacterStyle.class);
        if ((liBulletStyles == null || liBulletStyles.size() == 0) && (editable.length() > startIndex && editable.charAt(startIndex) != '\n')) {
            liBulletStyles = getTextStylesByRange(editable, startIndex, startIndex + 1, CharacterStyle.class);
        }
        // Each entry overrides only its own property, so a type missing from the map keeps the
        // reset value set above.
        Iterator<Style> liStyleIt = liBulletStyles.values().iterator();
        while (liStyleIt.hasNext()) {
            Style liStyle = liStyleIt.next();
            switch (liStyle.getType()) {
            case FONT_SIZE:
                liSpan.setFontSize((Integer) liStyle.getMainArgument());
                break;
            case FONT_COLOR:
                liSpan.setFontColor((Integer) liStyle.getMainArgument());
                break;
            case FONT_BOLD:
                liSpan.setFontBold(true);
                break;
            case FONT_ITALIC:
                liSpan.setFontItalic(true);
                break;
            case FONT_UNDERLINE:
                liSpan.setFontUnderline(true);
                break;
            }
        }
    }

    /** 
    * 获得覆盖指定范围的文本样式,相邻样式仅在其标志向该范围扩展时计入
    */ 
    public static Map<StyleType, Style> getTextStylesByRange(Editable txt, int start, int end, Class styleClass) {
        Map<StyleType, Style> styles = new HashMap<StyleType, Style>();
        Object[] allSpans = txt.getSpans(start, end, styleClass);
        for (Object span : allSpans) {
            // Only spans covering all of [start,end] count, and at most one style is kept per
            // StyleType. Later spans in getSpans order replace earlier ones, and UNKNOWN styles
            // are skipped.
            if (txt.getSpanStart(span) <= start && txt.getSpanEnd(span) >= end) {
                Style style = SpanBuilder.getStyle(span);
                if (style.getType().equals(StyleType.UNKNOWN))
                    continue;
                SpanInterval spanInterval = new SpanInterval(txt.getSpanStart(span), txt.getSpanEnd(span));
                RelationType spanRelation = SpanIntervalHelper.getRelation(spanInterval, new SpanInterval(start, end));
                if (spanRelation.equals(RelationType.CONTAINING) || spanRelation.equals(RelationType.EQUAL)) {
                    styles.put(style.getType(), style);
                } else if (spanRelation.equals(RelationType.LEFT_ADJACENCY)) {
                    int flags = txt.getSpanFlags(span);
                    flags = flags & Spanned.SPAN_POINT_MARK_MASK;
                    switch (flags) {
                    case Spanned.SPAN_INCLUSIVE_EXCLUSIVE:
                    case Spanned.SPAN_INCLUSIVE_INCLUSIVE:
                        styles.put(style.getType(), style);
                    }
                } else if (spanRelation.equals(RelationType.RIGHT_ADJACENCY)) {
                    int flags = txt.getSpanFlags(span);
                    flags = flags & Spanned.SPAN_POINT_MARK_MASK;
                    switch (flags) {
                    case Spanned.SPAN_INCLUSIVE_INCLUSIVE:
                    case Spanned.SPAN_EXCLUSIVE_INCLUSIVE:
                        styles.put(style.getType(), style);
                    }
                }
            }
        }
        return styles;
    }
}
