/*
 * Shows the sender and recipients of a message header in two swappable forms. The collapsed form
 * has the sender name and a width-limited line of To names with a total count; the expanded form
 * has the sender address and wrapping lists for To, Cc and Bcc. The constructor inflates the
 * layout and wires both toggle buttons to onClick through RxViews. bindData stores the message
 * properties and calls populateData, which fills both forms at once, so toggling never needs the
 * data again.
 */
package com.velberia.archive.detail.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.archive.binding.RxViews;
import com.velberia.archive.data.MailAddress;
import com.velberia.archive.data.MessageProperties;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.ui.CustomAutoReturnLayout;

import java.util.List;

public class FromToContainerView extends FrameLayout implements View.OnClickListener{
    /**
     * Separator placed between names in both the summary line and the expanded lists; in the
     * summary its measured width is counted once for every name.
     */
    public static final String COMMA = " | ";
    //mLL表示mLinearLayout缩写
    private LinearLayout mLLCollapsed;
    private TextView  mTvFromNameC;
    private TextView  mTvToNamesC;
    private View mBtnShowDetails;

    private LinearLayout mLLExpanded;
    private TextView mTvFromE;
    //ARL表示mAutoReturnLayout缩写
    private CustomAutoReturnLayout mARLTo;
    private CustomAutoReturnLayout mARLCc;
    private CustomAutoReturnLayout mARLBcc;
    private View mBtnHideDetails;

    /**
     * Text size in pixels applied to every name view built for the expanded lists.
     */
    private float mNameTextSize;
    private MessageProperties mMessageProperties;

    /**
     * Untyped entry point; a value that is not MessageProperties throws ClassCastException at the
     * cast.
     */
    public void bindData(Object data, String address) {
        bindData((MessageProperties) data, address);
    }

    public FromToContainerView(Context context) {
        this(context, null);
    }

    public FromToContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FromToContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cfv2_layout_from_to, this, true);
        mNameTextSize = context.getResources().getDimension(R.dimen.conversation_detail_ctrl_text_size);
        mLLCollapsed = (LinearLayout)findViewById(R.id.ll_collapsed_from_to);
        mTvFromNameC = (TextView) mLLCollapsed.findViewById(R.id.tv_from_name);
        mTvToNamesC = (TextView)mLLCollapsed.findViewById(R.id.tv_to_names);
        mBtnShowDetails = mLLCollapsed.findViewById(R.id.detail_show_btn);
        RxViews.clicks(mBtnShowDetails, this);

        mLLExpanded = (LinearLayout)findViewById(R.id.ll_expanded_from_to);
        mTvFromE = (TextView)mLLExpanded.findViewById(R.id.tv_from);
        mARLTo = (CustomAutoReturnLayout)mLLExpanded.findViewById(R.id.arl_to);
        mARLCc = (CustomAutoReturnLayout)mLLExpanded.findViewById(R.id.arl_cc);
        mARLBcc = (CustomAutoReturnLayout)mLLExpanded.findViewById(R.id.arl_bcc);
        mBtnHideDetails = mLLExpanded.findViewById(R.id.details_hide_btn);
        RxViews.clicks(mBtnHideDetails, this);
    }

    public void bindData(MessageProperties messageProperties, String address) {
        this.mMessageProperties = messageProperties;
        populateData();
    }

    public void populateData() {
        //1.填充发件人数据
        MailAddress fromAddress = mMessageProperties.getFromAddress();
        // A missing sender leaves whatever text both sender views already held.
        if (fromAddress != null) {
            mTvFromNameC.setText(fromAddress.getDisplayName());
            mTvFromE.setText(fromAddress.getMailAddress());
        }
        //2.填充收件人、抄送、密送数据
        List<MailAddress> toList = mMessageProperties.getToList();
        List<MailAddress> ccList = mMessageProperties.getCcList();
        List<MailAddress> bccList = mMessageProperties.getBccList();
        int toCount = (toList == null) ? 0 : toList.size();
        int ccCount = (ccList == null) ? 0 : ccList.size();
        int bccCount = (bccList == null) ? 0 : bccList.size();
        // The summary shows only To names, but its count is the total of To, Cc and Bcc; a null
        // list counts as zero.
        setToSummaryText(toList, toCount + ccCount + bccCount);
        setARLArea(toList, mARLTo);
        setARLArea(ccList, mARLCc);
        setARLArea(bccList, mARLBcc);
    }

    /**
     * Builds the collapsed To line by fitting names into the space left on screen; when toList is
     * null nothing is set and the previous text stays.
     */
    private void setToSummaryText(List<MailAddress> toList, int toCount) {
        if (toList != null) {
            StringBuilder sb = new StringBuilder();
            String toNamesLabel = getContext().getString(R.string.conversation_msg_header_sent_to);
            sb.append(toNamesLabel);
            //计算多余的其他收件人数目
            String leftCount = getContext().getString(R.string.conversation_msg_header_count, String.valueOf(toCount));
            Resources res = getContext().getResources();
            int screenWidth = res.getDisplayMetrics().widthPixels;
            Paint paint = mTvToNamesC.getPaint();
            boolean toCountMoreThanOne = toCount > 1;
            float countLabelWidth = paint.measureText(leftCount);
            // Available width is the screen width minus the side margin, avatar size and sender
            // right margin, not this view's own width.
            double targetWidth = screenWidth
                    - res.getDimension(R.dimen.conversation_header_margin_side)
                    - res.getDimension(R.dimen.conversation_contact_info_pic_size)
                    - res.getDimension(R.dimen.conversation_header_sender_right_margin);
            float commaSymbolWidth = paint.measureText(COMMA);
            //判断是否需要省略显示以及能显示几个字符
            float currentWidth = paint.measureText(toNamesLabel) + (toCountMoreThanOne ? countLabelWidth : 0);
            // If the label and count alone already fill the space, no names are added at all.
            if (targetWidth > currentWidth) {
                int count = toList.size();
                int shownCount = 0;
                for (int i = 0; i < count; i++) {
                    String toName = toList.get(i).getDisplayName();
                    float nameLength = paint.measureText(toName);
                    // the first name is always shown, later ones only while they fit
                    if (targetWidth <= commaSymbolWidth + nameLength + currentWidth && shownCount != 0) {
                        break;
                    }
                    if (i != 0) {
                        sb.append(COMMA);
                    }
                    sb.append(toName);
                    currentWidth += commaSymbolWidth + nameLength;
                    shownCount++;
                }
            }
            if (toCountMoreThanOne) {
                sb.append(leftCount);
            }
            mTvToNamesC.setText(sb);
        }
    }

    /**
     * Rebuilds one expanded list from scratch; with entries it shows the list's parent, otherwise
     * it hides the parent so an empty Cc or Bcc row takes no space.
     */
    private void setARLArea(List<MailAddress> nameList, CustomAutoReturnLayout arl) {
        if (nameList != null && nameList.size() > 0) {
            int count = nameList.size();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            arl.removeAllViews();
            ViewParent shownParent = arl.getParent();
            if (shownParent instanceof View) {
                ((View) shownParent).setVisibility(View.VISIBLE);
            }
            // One TextView per address lets the layout wrap between names; every name except the
            // last carries a trailing separator.
            for (int i = 0; i < count; i++) {
                builder.clear();
                builder.append(nameList.get(i).getDisplayName());
                TextView nameView = new TextView(getContext());
                if (i != count - 1) {
                    builder.append(COMMA);
                    // Separate spans color the separator and the name, both in the content color.
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.content_color)),
                            builder.length() - COMMA.length(), builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.content_color)),
                            0, builder.length() - COMMA.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameView.setText(builder);
                } else {
                    nameView.setText(builder);
                    nameView.setTextColor(getResources().getColor(R.color.content_color));
                }
                // COMPLEX_UNIT_PX because mNameTextSize is already a pixel value from
                // getDimension.
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNameTextSize);
                arl.addView(nameView);
            }
        } else {
            ViewParent parent = arl.getParent();
            if (parent != null && parent instanceof View) {
                ((View)parent).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A null view returns without any change.
        int id = 0;
        if(v != null){
            id = v.getId();
        }else{
            return;
        }
        switch (id){
            case R.id.detail_show_btn:
                // Only expanding logs a statistics event; each button hides its own layout and
                // shows the other.
                MailStatistics.logEvent("WPSMAIL_archive_29");
                mLLCollapsed.setVisibility(View.GONE);
                mLLExpanded.setVisibility(View.VISIBLE);
                break;
            case R.id.details_hide_btn:
                mLLCollapsed.setVisibility(View.VISIBLE);
                mLLExpanded.setVisibility(View.GONE);
                break;
        }
    }


}
