/*
 * Layout view for the search result bar. Every constructor creates the view's own controller, so
 * getController never returns null. The count TextView is looked up once inflation finishes, so
 * setSearchResultTxt only works after onFinishInflate. It also needs the inflated children to
 * include search_result_count_view.
 */
package com.velberia.mail.maillist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.maillist.controller.ConversationListSearchController;

public class ConversationListSearchStatusView extends LinearLayout {

    private ConversationListSearchController mConversationListSearchController;
    private TextView mSearchResultCountTextView;

    public ConversationListSearchStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ConversationListSearchStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConversationListSearchStatusView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        // The controller keeps a reference back to this view, which it uses to change visibility
        // and text.
        mConversationListSearchController  = new  ConversationListSearchController(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated; until then the text field is null.
        mSearchResultCountTextView = (TextView) findViewById(R.id.search_result_count_view);
    }

    public ConversationListSearchController getController(){
        return mConversationListSearchController;
    }

    /**
     * The controller calls this with text that is already formatted.
     */
    public void setSearchResultTxt(CharSequence charSequence){
        mSearchResultCountTextView.setText(charSequence);
    }
}
