/*
 * Compound row that inflates wps_ui_modify_view into itself with a title, a content text and a
 * next-page image. Text set through WPSModifyView attributes is captured in the constructor and
 * shown once onFinishInflate binds the child views. setTitle, setContent and setContentSpan also
 * work on views created in code, where onFinishInflate is not called, by finding the child views
 * on demand.
 */
package com.velberia.wpsaccount.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;

public class UIRevisableView extends RelativeLayout{

    private Context mContext;

    private TextView mTitleView;
    private TextView mContentView;
    private ImageView mNextImage;
    private String mTitle;
    private String mContent;

    public UIRevisableView(Context context) {
        this(context, null);
    }

    public UIRevisableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIRevisableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // When attrs is null the array reports no set indexes, so title and content remain null.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.WPSModifyView);
        int count = attributeArray.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int typedArrayIndex = attributeArray.getIndex(i);
            // Cases follow styleable order: index 0 fills the title and index 1 the content;
            // attributes absent from XML are skipped.
            switch (typedArrayIndex) {
                case 0:
                    // The attribute is read as a resource id, which must name a string resource.
                    int resId = attributeArray.getResourceId(0, 0);
                    CharSequence temp = context.getResources().getText(resId);
                    mTitle = temp.toString();
                    break;
                case 1:
                    int resId2 = attributeArray.getResourceId(1, 0);
                    CharSequence temp2 = context.getResources().getText(resId2);
                    mContent = temp2.toString();
                    break;
            }
        }
        // Must follow all reads; recycle hands the array back to the pool.
        attributeArray.recycle();
        init();
    }

    private void init() {
        // Params a parent supplies when adding this view take precedence over these.
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's children findable through this view's
        // findViewById.
        inflater.inflate(R.layout.wps_ui_modify_view, this, true);
    }

    /**
     * Runs only for XML inflation; it binds the children created in the constructor and shows the
     * attribute text.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView)findViewById(R.id.title_text);
        mContentView = (TextView)findViewById(R.id.content_text);
        // The image is looked up here but is not used elsewhere in this class.
        mNextImage = (ImageView)findViewById(R.id.next_modify_page);
        mTitleView.setText(mTitle);
        mContentView.setText(mContent);
    }

    public void setTitle(String title) {
        // Needed when the view was built in code and onFinishInflate never bound the child.
        if (mTitleView == null) {
            mTitleView = (TextView)findViewById(R.id.title_text);
        }
        this.mTitle = title;
        mTitleView.setText(mTitle);
    }

    public void setContent(String content) {
        if (mContentView == null) {
            mContentView = (TextView)findViewById(R.id.content_text);
        }
        this.mContent = content;
        mContentView.setText(mContent);
    }

    /**
     * Styling is shown on screen, while mContent keeps only the plain text.
     */
    public void setContentSpan(Spanned span) {
        if (mContentView == null) {
            mContentView = (TextView)findViewById(R.id.content_text);
        }
        mContentView.setText(span);
        mContent = span.toString();
    }
}
