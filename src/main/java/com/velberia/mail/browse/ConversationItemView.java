package com.velberia.mail.browse;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.SwipeableItem;
import com.velberia.mail.utils.DateTimeFormatHelper;

/**
 * One row of the conversation list: sender, date, subject and snippet of a conversation, in bold
 * while unread, with a star when starred and a check box in selection mode. A tap on the star
 * sets a reminder and a tap on the check box selects the row, through the
 * {@link ConversationItemCallbacks}.
 */
public class ConversationItemView extends LinearLayout implements SwipeableItem {

    /** What the row asks of the list it is in. */
    public interface ConversationItemCallbacks {
        boolean isCurrentInFilterFromListMode();

        void onMarkConversationRead(Conversation conversation, boolean read);

        void onMarkConversationAlarm(Conversation conversation, boolean alarm);
    }

    /** The list's scroll state; rows skip their heavier work while the list flings. */
    private static int sScrollState;

    public final ConversationItemViewModel mHeader = new ConversationItemViewModel();

    private final CheckBox checkBox;
    private final TextView senderView;
    private final TextView dateView;
    private final TextView subjectView;
    private final TextView snippetView;
    private final ImageView starView;
    private ConversationSelectionSet selectionSet;
    private ConversationItemCallbacks callbacks;
    private boolean drawCheckBox = true;

    public ConversationItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        final int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(pad, pad / 2, pad, pad / 2);
        setBackgroundColor(Color.WHITE);

        checkBox = new CheckBox(context);
        checkBox.setFocusable(false);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectedState();
            }
        });
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        final LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        final LinearLayout top = new LinearLayout(context);
        senderView = new TextView(context);
        senderView.setSingleLine(true);
        senderView.setEllipsize(TextUtils.TruncateAt.END);
        top.addView(senderView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dateView = new TextView(context);
        dateView.setGravity(Gravity.END);
        top.addView(dateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        texts.addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        subjectView = new TextView(context);
        subjectView.setSingleLine(true);
        subjectView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(subjectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        snippetView = new TextView(context);
        snippetView.setSingleLine(true);
        snippetView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(snippetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        starView = new ImageView(context);
        starView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Conversation conversation = mHeader.conversation;
                if (conversation != null && callbacks != null) {
                    callbacks.onMarkConversationAlarm(conversation, conversation.processTime != 0);
                }
            }
        });
        addView(starView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // A tap on the row reaches the list as a click on this row, which opens its conversation.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewParent parent = getParent();
                while (parent != null && !(parent instanceof AbsListView)) {
                    parent = parent.getParent();
                }
                if (parent != null) {
                    final AbsListView list = (AbsListView) parent;
                    final int position = list.getPositionForView(ConversationItemView.this);
                    list.performItemClick(ConversationItemView.this, position, list.getItemIdAtPosition(position));
                }
            }
        });
    }

    public static void setScrollStateChanged(int scrollState) {
        sScrollState = scrollState;
    }

    public static boolean isScrolling() {
        return sScrollState != 0;
    }

    /** Shows the conversation; the selection decides the check box. */
    public void bind(Conversation conversation, ConversationSelectionSet set,
            ConversationItemCallbacks callbacks) {
        mHeader.bind(conversation);
        this.selectionSet = set;
        this.callbacks = callbacks;
        senderView.setText(!TextUtils.isEmpty(conversation.sender) ? conversation.sender
                : conversation.fromList);
        dateView.setText(conversation.date > 0
                ? DateTimeFormatHelper.formatRelativeDate(getContext(), conversation.date) : "");
        subjectView.setText(conversation.subject);
        snippetView.setText(conversation.getSnippet());
        starView.setImageResource(conversation.starred || conversation.processTime > 0
                ? R.drawable.v6_bottom_btn_star : R.drawable.v6_bottom_btn_unstar);
        resetSubjectStyle();
        updateSelection();
    }

    public Conversation getConversation() {
        return mHeader.conversation;
    }

    /** Bold sender and subject while unread. */
    public void resetSubjectStyle() {
        final int style = mHeader.read ? Typeface.NORMAL : Typeface.BOLD;
        senderView.setTypeface(null, style);
        subjectView.setTypeface(null, style);
    }

    public void setDrawCheckBox(boolean draw) {
        drawCheckBox = draw;
        updateSelection();
    }

    public void setSender(String sender) {
        senderView.setText(sender);
    }

    private void updateSelection() {
        final boolean selecting = selectionSet != null && selectionSet.isInSelectionMode();
        checkBox.setVisibility(drawCheckBox && selecting ? VISIBLE : GONE);
        final boolean selected = selectionSet != null && mHeader.conversation != null
                && selectionSet.containsKey(mHeader.conversation.id);
        checkBox.setChecked(selected);
        setActivated(selected);
    }

    /** Selects the row, or unselects it when it is selected. */
    public void toggleSelectedState() {
        if (selectionSet == null || mHeader.conversation == null) {
            return;
        }
        selectionSet.toggle(mHeader.conversation);
        updateSelection();
    }

    @Override
    public void dismiss(boolean resetSwipeView, boolean permanent) {
        if (resetSwipeView) {
            setTranslationX(0);
            setAlpha(1);
        }
    }

    @Override
    public boolean canChildBeDismissed() {
        return mHeader.conversation != null && (selectionSet == null || !selectionSet.isInSelectionMode());
    }

    @Override
    public SwipeableView getSwipeableView() {
        return SwipeableView.wrap(this);
    }

    @Override
    public float getMinAllowScrollDistance() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }
}
