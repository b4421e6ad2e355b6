/*
 * Shows a message's subject and received date from a layout inflated in the constructor. bindData
 * stores the properties and fills both views at once. populateData reads the stored properties
 * directly, so calling it before any bind throws NullPointerException.
 */
package com.velberia.archive.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velberia.archive.data.MessageProperties;
import com.velberia.email.R;
import com.velberia.mail.browse.MessageHeaderSubjectTextView;
import com.velberia.mail.DateFormatHelper;

public class SubjectContainerView extends FrameLayout {

    private MessageHeaderSubjectTextView mSubjectView;
    private TextView mTvDate;
    private MessageProperties mMessageProperties;

    /**
     * Untyped entry point; anything other than MessageProperties fails at the cast.
     */
    public void bindData(Object data, String address) {
        bindData((MessageProperties) data, address);
    }

    public SubjectContainerView(Context context) {
        this(context, null);
    }

    public SubjectContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cfv2_layout_subject_container, this, true);
        mSubjectView = (MessageHeaderSubjectTextView)findViewById(R.id.subject);
        mTvDate = (TextView)findViewById(R.id.date);
    }

    public void bindData(MessageProperties messageProperties, String address) {
        this.mMessageProperties = messageProperties;
        populateData();
    }

    public void populateData() {
        //填充Subject和日期
        mSubjectView.setText(mMessageProperties.getSubject());
        // The received value is formatted by DateFormatHelper.formatDate before display.
        mTvDate.setText(DateFormatHelper.formatDate(mMessageProperties.getMailReceived()));
    }
}
