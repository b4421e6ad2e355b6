package com.velberia.mail.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velberia.email.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省略 TextView，在文本显示行数超过指定大小时，将多余的文本截取
 */
public class EllipsizeText extends TextView {

    public interface EllipsizeListener {
        /**
         * Run after the ellipsize appears/disappears
         * 
         * @param ellipsized 是否已省略
         */
        void onEllipsizeChanged(final boolean ellipsized);
    }

    // 行间距乘子
    private float spacingmult;

    // 行间距额外增加高度
    private float spacingadd = 1.0F;

    // 省略文本宽度、空格宽度
    private float ellipsizeWidth, spaceWidth;

    // 省略文本
    private final SpannableString spannableEllipsis;
    /**
     * Static, so all instances share it, and every constructor overwrites it. spannableEllipsis
     * stays per instance.
     */
    private static String Ellipsis;
    private CharSequence fullText; // 包括省略的所有文本
    // Listeners notified when the ellipsis appears or disappears.
    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();

    // 最大行数
    private int maxLines = 20;
    /**
     * -1 means "use maxLines"; resetText then uses the current maxLines on each overflow.
     */
    private int linesIfExceed = -1;
    private boolean isStale; // 是否需要重新计算显示文本
    /**
     * Set while resetText calls setText, so onTextChanged does not overwrite fullText with the
     * truncated text.
     */
    private boolean changed; // 标记是否改变了内容
    private boolean isEllipsized; // 标记当前是否显示了省略文本
    // 黑白主题，
    public boolean isColorWhite;
    public EllipsizeText(Context context) {
        this(context, null);
    }

    public EllipsizeText(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Ellipsis and space widths are measured once here with the current paint. A later text-size
     * change does not update them.
     */
    public EllipsizeText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        Ellipsis = "[" + context.getString(R.string.more_context) + "...]";
        spannableEllipsis = new SpannableString(Ellipsis);
        ellipsizeWidth = calWidth(Ellipsis);
        spaceWidth = calWidth(" ");
    }

    /**
     * 设置监听事件
     */

    public void addEllipsizeListener(final EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }

        ellipsizeListeners.add(listener);
    }

    /**
     * Removes an {@link EllipsizeListener}.
     *
     * @param listener listener to remove
     */

    public void removeEllipsizeListener(final EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }

    /**
     * @return true if an ellipsis is currently applied to the text
     */

    public boolean isEllipsized() {
        return isEllipsized;
    }

    @Override
    public void setMaxLines(final int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        // Marks the text stale so the next draw truncates again.
        isStale = true;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Set the lines of expanding text if ellipsized
     *
     * @param linesIfExceed if text ellipsized, it will show lines if exceed
     */
    public void setLinesIfExceed(final int linesIfExceed) {
        this.linesIfExceed = linesIfExceed;
    }


    public int getLinesIfExceed() {
        return linesIfExceed;
    }

    @Override
    public void setLineSpacing(final float mult, final float add) {
        this.spacingmult = mult;
        this.spacingadd = add;

        super.setLineSpacing(mult, add);
    }

    /**
     * Ellipsizing is done in {@link #resetText()}; the requested mode is ignored.
     */

    public void setEllipsize(final TextUtils.TruncateAt where) {
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
            final int after) {
        super.onTextChanged(text, start, before, after);

        if (!changed) {
            fullText = text;
            isStale = true;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Truncation runs at draw time because it needs getLayout(). The TextView's own ellipsize
        // is cleared so only this truncation applies.
        if (isStale) {
            super.setEllipsize(null);
            resetText();
        }

        super.onDraw(canvas);
    }

    /**
     * If necessary, truncate text, and notify listeners of an ellipsis change.
     */
    private void resetText() {
        CharSequence text;
        final Layout layout;
        boolean ellipsized;

        text = fullText;
        ellipsized = false;
        /* 最大行数 */
        if (maxLines != -1) {
            layout = getLayout();
            if (layout.getLineCount() > maxLines) {
                final int lines = linesIfExceed == -1 ? maxLines : linesIfExceed;
                final int fullTextLength = fullText.length();
                // Keeps lines before linesIfExceed whole, then takes line linesIfExceed minus its
                // last char, then adds the ellipsis. With linesIfExceed 3 and line starts 0, 20,
                // 45, 70: text1 is [0,45) and text2 is [45,69).
                final int startSub = layout.getLineStart(lines - 1);
                final int endSub = layout.getLineStart(lines) - 1;
                // Clamped because the layout describes the displayed text, which can differ from
                // fullText.
                final int start = startSub < fullTextLength ? startSub : fullTextLength;
                final int end = endSub < fullTextLength ? endSub : fullTextLength;
                CharSequence text1 = fullText.subSequence(0, start);

                // When start reaches the end, the slice steps back one char so it holds the last
                // character.
                CharSequence text2 = fullText.subSequence((start == fullTextLength) ? start - 1
                        : start, end);
                final int colorId = isColorWhite ? R.color.special_color_white :R.color.hint_color;
                spannableEllipsis.setSpan(new ForegroundColorSpan(getResources().getColor(colorId)), 0, Ellipsis.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = new SpannableStringBuilder(text1).append(fixLine(text2)).append(
                        spannableEllipsis);
                ellipsized = true;
            }
        }

        if (!text.equals(getText())) {
            changed = true;
            try {
                // Only truncated results are built as SpannableStringBuilder; untruncated text
                // is re-set here only when a truncation was shown before.
                if (text instanceof SpannableStringBuilder || isEllipsized) {
                    setText(text);
                }
            } finally {
                changed = false;
            }
        }

        isStale = false;

        // Listeners fire only when the ellipsized state actually changes.
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (final EllipsizeListener listener : ellipsizeListeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    /*
     * Fix the problem of the overlap the last character and ellipsis.
     */
    private CharSequence fixLine(CharSequence text) {

        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int lineNum = 1;
        if (!TextUtils.isEmpty(text)) {
            int lineText = text.length();
            float widths[] = new float[lineText];
            getPaint().getTextWidths(text.toString(), widths);

            widths[0] += ellipsizeWidth;
            if (lineText > 1) {
                for (int i = 1; i < widths.length; i++) {
                    widths[i] += widths[i - 1];
                    if (widths[i] > availableWidth) {

                        break;
                    }
                    lineNum = i + 1;
                }
            } else {
                // One char gives lineNum 1.
                lineNum = lineText;
            }
            if (lineNum < text.length()) {

                return text.subSequence(0, lineNum);

            } else {
                availableWidth -= widths[lineNum - 1];
            }
        } else {
            availableWidth -= ellipsizeWidth;
        }
        SpannableStringBuilder spaceStr = new SpannableStringBuilder(text);
        int spaceLineSize = (int) Math.floor(availableWidth / spaceWidth);
        for (int i = 0; i < spaceLineSize; i++) {
            spaceStr.append(" ");
        }
        text = spaceStr;
        return text;
    }

    /**
     * Create an instance of statis layout for mesure the line number
     *
     * @param text origin text
     * @return layout
     */
    private Layout createLayout(final CharSequence text) {

        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, spacingmult, spacingadd, false);
    }

    /*
     * Calculate the total width of all chars of the text.
     */
    private float calWidth(CharSequence text) {
        float textWidth = 0;
        if (!TextUtils.isEmpty(text)) {
            int lineText = text.length();
            float widths[] = new float[lineText];
            getPaint().getTextWidths(text.toString(), widths);
            for (int i = 0; i < widths.length; i++) {
                textWidth += widths[i];
            }
        }
        return textWidth;
    }

}
