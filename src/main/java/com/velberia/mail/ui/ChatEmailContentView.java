/*
 * Shows one email body inside a chat item, either as a clipped EllipsizeText in read mode or as a
 * WebView rendering HTML otherwise, with exactly one of the two visible. build must run before
 * setText or the listener setters. The first build looks up both children in the inflated layout,
 * installs a ChatContentWebViewClient with the current account and records the left padding. Every
 * build then stores the chosen child in mChild. setText and setOnClickListener dispatch on
 * mChild's type, and in WebView mode a touch listener turns short taps into a click on this
 * container.
 */
package com.velberia.mail.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.velberia.email.R;
import com.velberia.mail.browse.MessageWebViewController;
import com.velberia.mail.chat.view.EllipsizeText;
import com.velberia.mail.providers.Account;

public class ChatEmailContentView extends LinearLayout {

    /**
     * Mode codes passed to update; any other value changes nothing.
     */
    private static final int WEBVIEW = 1;
    private static final int TEXTVIEW = 2;

    /**
     * The child currently shown. It is null until the first build, which is how build detects that
     * initView has not run yet.
     */
    private View mChild;
    private EllipsizeText mEllipsizeText;
    private WebView mWebview;
    private Context mContext;

    protected ChatContentWebViewClient mWebViewClient;

    private boolean mRead;
    /**
     * Distance in pixels beyond which a touch on the WebView counts as a drag rather than a tap.
     */
    private int mTouchSlop;
    private Account mAccount;
    /**
     * Horizontal padding captured on the first build and restored in text mode after WebView mode
     * has set it to zero.
     */
    private int mContentPaddingLR;

    public ChatEmailContentView(Context context) {
        this(context, null);
    }

    public ChatEmailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ViewConfiguration vg = ViewConfiguration.get(context);
        mTouchSlop = vg.getScaledTouchSlop();
    }

    /**
     * Both children must already be in the layout. The client captures mAccount now, so setAccount
     * has to be called before the first build or the client keeps the old account.
     */
    private void initView() {
        mEllipsizeText = (EllipsizeText) findViewById(R.id.content_ellipsize_text);
        mWebview = (WebView) findViewById(R.id.content_webview);
        mWebViewClient = new ChatContentWebViewClient(mContext, mAccount);
        mWebview.setWebViewClient(mWebViewClient);
    }

    public void build(boolean read) {
        setRead(read);
        if (mChild == null) {
            initView();
            // Read before any setPadding call below, so this holds the layout's own left padding.
            mContentPaddingLR = getPaddingLeft();
        }
        if (read) {
            mEllipsizeText.setLineSpacing(2.0f, 1.2f);
            mEllipsizeText.setMaxLines(5);
            setPadding(mContentPaddingLR, getPaddingTop(), mContentPaddingLR, getPaddingBottom());
            update(TEXTVIEW);
        } else {
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
            update(WEBVIEW);
        }
    }

    private void update(int type) {
        if (type == TEXTVIEW) {
            mChild = mEllipsizeText;
            mWebview.setVisibility(View.GONE);
            mEllipsizeText.setVisibility(View.VISIBLE);
        } else if (type == WEBVIEW) {
            mChild = mWebview;
            mEllipsizeText.setVisibility(View.GONE);
            mWebview.setVisibility(View.VISIBLE);
        }
    }

    public void setRead(boolean read) {
        mRead = read;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    public View getEmailContentView() {
        return mChild;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setText(CharSequence text) {
        // If build never ran, mChild is null, neither branch matches and the text is dropped.
        if (mChild instanceof EllipsizeText) {
            EllipsizeText tv = (EllipsizeText) mChild;
            tv.setMaxLines(5);
            tv.setText(text);
        } else if (mChild instanceof WebView) {
            WebView webview = (WebView)mChild;
            // Clears the previous message and the cache first, so a reused view does not show old
            // content.
            webview.clearView();
            webview.clearCache(true);
            webview.getSettings().setBlockNetworkImage(false);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            Resources resource = mContext.getResources();
            float screenWidth = resource.getDisplayMetrics().widthPixels;
            float density = resource.getDisplayMetrics().density;
            //width_diff = left_padding + right_padding + right_padding<list_item_padding_right>
            int diff = (int) (resource.getDimensionPixelSize(R.dimen.chat_view_chat_content_style_padding) * 2 + 0.5) +
                    (int) (resource.getDimensionPixelSize(R.dimen.chat_view_item_padding_right) * 2 + 0.5);
            // For example, a 1080 px wide screen with padding dimensions of 8 px and 4 px gives
            // diff = (int)16.5 + (int)8.5 = 24 and a content width of 1056.
            MessageWebViewController mController;
            // Before layout the width is still 0, so the width is estimated from the screen minus
            // the paddings.
            if (getWidth() == 0) {
                mController = new MessageWebViewController(1.0f, (int)screenWidth - diff, (int)screenWidth - diff);
            } else {
                mController = new MessageWebViewController(1.0f, getWidth(), getWidth());
            }
            // The HTML is loaded with a null base URL, so relative links have no origin to resolve
            // against.
            webview.loadDataWithBaseURL(null, mController.getHtmlContent(text.toString(), mContext), "text/html", "utf-8", null);
        }
    }

    /**
     * The listener reaches only the child shown when this is called. A child picked by a later
     * build gets it only if this is called again.
     */
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        if (mChild != null) {
            mChild.setOnLongClickListener(l);
        }
    }

    /**
     * The WebView does not receive l directly. Its touch listener calls performClick on this
     * container, which fires the l set through super.
     */
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        if (mChild instanceof EllipsizeText) {
            mChild.setOnClickListener(l);
        } else if (mChild instanceof WebView) {
            WebView webview = (WebView) mChild;
            webview.setOnTouchListener(new WebviewClickListener());
        }
    }

    /**
     * Detects taps on the WebView by comparing the down and up positions against mTouchSlop.
     */
    private class WebviewClickListener implements OnTouchListener {

        private float lastX, lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float currentX = event.getX();
                    float currentY = event.getY();
                    float distanceX = currentX - lastX;
                    float distanceY = currentY - lastY;
                    // With a slop of 16, a down at (100,100) and an up at (110,105) stay within it
                    // on both axes, so the gesture counts as a click. An up at (130,100) is a drag
                    // and resets the stored point.
                    if (Math.abs(distanceX) > mTouchSlop || Math.abs(distanceY) > mTouchSlop) {
                        lastX = -1;
                        lastY = -1;
                    } else {
                        performClick();
                    }
                    break;
                }
            }
            // Returning false lets the WebView still handle the event itself, for scrolling and
            // links.
            return false;
        }

    }
    public WebView getWebview(){
        return mWebview;
    }

}
