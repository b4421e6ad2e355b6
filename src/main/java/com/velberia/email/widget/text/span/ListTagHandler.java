/*
 * Turns list tags from Html's parser into spans: each ul, ol or dd gets a ListSpan over its whole
 * block, and each closed li gets a ListItemSpan with a bullet or its position in an ordered list.
 * Three stacks must stay in step: mParents holds each open list's tag and content start, mSiblings
 * the start of each open li, and mOuterLists the enclosing list's span and counter, so a nested
 * list resumes its parent's numbering.
 */
package com.velberia.email.widget.text.span;

import android.text.Editable;
import android.text.Html.TagHandler;
import android.util.Pair;

import com.velberia.email.widget.text.span.ListItemSpan.ListItemSpanBuilder;
import com.velberia.email.widget.text.span.ListSpan.ListSpanBuilder;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * 用于将Html中的li等标签解析为缩进的自定义标签
 * 
 * 
 */
public class ListTagHandler implements TagHandler {

    /**
     * 从后往前记录:<br>
     * 1. 在child中指定之前父元素的类型<br>
     * 2. 在父元素中指定开始标签在结果{@link Editable}中的位置
     */
    private Stack<Pair<String, Integer>> mParents = new Stack<Pair<String, Integer>>();

    /**
     * 从后往前记录:<br>
     * 1. 在child中指定之前兄弟元素类型<br>
     * 2. 在兄弟元素中指定开始标签在结果{@link Editable} 中的位置
     */
    private Stack<Pair<String, Integer>> mSiblings = new Stack<Pair<String, Integer>>();

    private ListSpan mCurrentListSpan;

    /**
     * Counts the items closed so far in the current ol; it resets to 0 when a list opens, so the
     * first item is numbered 1.
     */
    private int mIndex = 0;

    private Stack<Pair<ListSpan, Integer>> mOuterLists = new Stack<Pair<ListSpan, Integer>>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        int len = output.length();

        if (tag.equals("ul") || tag.equals("ol") || tag.equals("dd")) {

            if (opening) {
                mOuterLists.push(Pair.create(mCurrentListSpan, mIndex));
                mIndex = 0;
                mCurrentListSpan = new ListSpanBuilder().setEvery(0).create();

                if (tag.equals("ol")) {
                    mCurrentListSpan.setListType(ListType.NUMBERED);
                }

                output.append("\n");

                mParents.push(Pair.create(tag, output.length()));
            } else {
                Pair<String, Integer> parent = mParents.pop();

                // The block runs from just after the newline added on opening to the output's
                // length when the tag closed.
                output.setSpan(mCurrentListSpan, parent.second, len, 51);

                Pair<ListSpan, Integer> outer = mOuterLists.pop();
                mCurrentListSpan = outer.first;
                mIndex = outer.second;
            }
        } else if (tag.equals("li")) {
            if (opening) {

                mSiblings.add(Pair.create("li", len));
            } else {
                handleListTag(output);
                if (!mSiblings.isEmpty()) {
                    mSiblings.pop();
                }
            }
        }

    }

    private void handleListTag(Editable output) {

        // An li that closes with no open list leaves mParents empty, and peek throws. Under dd no
        // item span is made, because only ul and ol are handled.
        Pair<String, Integer> parent = mParents.peek();

        if (parent.first.equals("ul")) {

            output.append("\n");
            int start = mSiblings.peek().second;

            ListItemSpan listItemSpan = new ListItemSpanBuilder().setParent(mCurrentListSpan)
                    .setNumber(-1).create();

            output.setSpan(listItemSpan, start, output.length(), 51);

        } else if (parent.first.equals("ol")) {
            // The counter is incremented before use, so the third li of an ol gets 3.
            mIndex++;
            output.append("\n");
            int start = mSiblings.peek().second;

            ListItemSpan listItemSpan = new ListItemSpanBuilder().setParent(mCurrentListSpan)
                    .setNumber(mIndex).create();

            output.setSpan(listItemSpan, start, output.length(), 51);
        }
    }
}
