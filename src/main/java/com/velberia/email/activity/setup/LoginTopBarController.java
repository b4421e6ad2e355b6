/*
 * Drives a bar shown above a host's login web view through numbered states. The host calls
 * onStateChanged, which shows or hides the bar, blocks or releases touches on the host's web view,
 * resets the highlight styling, and then sets the bar's text and button for the new state. Some
 * states inject JavaScript into the host's page through host.postJavascript, and one offers a
 * button that opens an SMS composer. Entries into states 0 and 1 are counted for getStepCount. The
 * send-message state slides in a background and registers an ActionTracker listener whose
 * callbacks restore normal styling and finish any tip.
 */
package com.velberia.email.activity.setup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.ex.photo.util.DrawableUtils;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.mail.utils.MailUtils;

public class LoginTopBarController {
    Button actionButton;

    TextView descriptionText;

    /**
     * topBar holds the text and button; moveableBackground is shown and animated only when state 4
     * is entered, and is hidden again by every onStateUpdate.
     */
    View topBar, moveableBackground;

    Context context;

    /**
     * The host owns the web view whose visibility and touch listener this class changes, and it
     * receives the injected scripts.
     */
    QqLoginController host;

    /**
     * Starts at -1 until the first onStateChanged and then records the last accepted state; calls
     * for states 4 and 6 can leave it unchanged when their guards fail.
     */
    private int currentState = -1;

    /**
     * Index 0 counts entries into state 0 and index 1 counts entries into state 1; the counts are
     * never reset, so repeated visits accumulate.
     */
    private int[] stepCounts = new int[]{0, 0};

    /**
     * Set to the tip returned by MailUtils.showTip when the slide-in ends; onStateUpdate finishes
     * it and clears it only when called with ActionTracker.KEY.
     */
    private com.velberia.mail.utils.ActionTracker pendingTask;

    /**
     * Looks up the bar and background in root, and the button and text inside the bar, so the
     * layout must contain these ids or later calls throw NullPointerException.
     */
    public LoginTopBarController(Context context, QqLoginController host, View root) {
        this.context = context;
        this.host = host;
        topBar = root.findViewById(R.id.qq_top_bar);
        moveableBackground = root.findViewById(R.id.moveable_background);
        actionButton = (Button) topBar.findViewById(R.id.qq_action_button);
        descriptionText = (TextView) topBar.findViewById(R.id.qq_top_description_text);
    }

    public int getState() {
        return currentState;
    }

    /**
     * Also hides the host's web view, and none of the state methods here make it visible again.
     */
    private void showLoadingText() {
        descriptionText.setText(R.string.qq_webview_loading);
        actionButton.setVisibility(View.GONE);
        if (host.webView != null) {
            host.webView.setVisibility(View.GONE);
        }
    }

    public void showTopBar() {
        topBar.setVisibility(View.VISIBLE);
    }

    private void hideTopBar() {
        topBar.setVisibility(View.GONE);
    }

    /**
     * Sets the height to 0 instead of changing visibility, so a later showTopBar alone does not
     * restore the bar's height.
     */
    public void collapseTopBar() {
        ViewGroup.LayoutParams params = topBar.getLayoutParams();
        params.height = 0;
        topBar.setLayoutParams(params);
    }

    /**
     * Every call first resets the styling through onStateUpdate(ActionTracker.KEY), which also
     * finishes a tip left from state 4, and then applies the state's text and button.
     */
    public void onStateChanged(int state) {
        // && binds tighter than ||, so the bar is hidden for -1 and for 4 only in landscape; state
        // 4 in portrait and every other state show it.
        if (state == -1 || state == 4 && MailUtils.isLandscape(context.getResources())) {
            hideTopBar();
        } else {
            showTopBar();
        }
        // Only state 3 blocks touches; each call installs a new listener, so leaving state 3 lets
        // touches through again.
        if (state == 3) {
            setTouchBlocked(true);
        }
        else {
            setTouchBlocked(false);
        }
        onStateUpdate(ActionTracker.KEY);
        switch (state) {
            case 0:
                showLoginState();
                currentState = 0;
                // Counts on every entry, even a repeated one: two calls with 0 in a row make
                // getStepCount return 2.
                incrementLoginCount();
                break;
            case 1:
                showBaseCode();
                currentState = 1;
                incrementSendCount();
                break;
            case 2:
                showLoadingStep();
                currentState = 2;
                break;
            case 3:
                showOpenImapState();
                currentState = 3;
                break;
            case 4:
                // State 4 is accepted only straight after state 3; from any other state the call
                // still changes bar visibility and touch blocking but keeps the old text and
                // currentState.
                if (currentState == 3) {
                    showSendMessageState();
                    currentState = 4;
                }
                break;
            case 5:
                showEmptyState();
                currentState = 5;
                break;
            case 6:
                // A loading signal does not replace state 7, so the settings hint stays while
                // pages keep loading.
                if (currentState != 7) {
                    showLoadingText();
                    currentState = 6;
                }
                break;
            case 7:
                showEnterSettings();
                currentState = 7;
                break;
            // Unknown values are stored without touching the text or button, so getState reports
            // them and getStepCount returns 0 for them.
            default:
                currentState = state;
                break;
        }
    }

    private void showEnterSettings() {
        descriptionText.setText(R.string.qq_webview_enter_settings);
        actionButton.setVisibility(View.GONE);
    }

    private void incrementLoginCount() {
        ++stepCounts[0];
    }

    private void incrementSendCount() {
        ++stepCounts[1];
    }

    /**
     * Returns the entry count for state 0 or 1 only when that is the current state; any other
     * state gives 0.
     */
    public int getStepCount() {
        int count = 0;
        if (currentState == 0) {
            count = stepCounts[0];
        } else if (currentState == 1) {
            count = stepCounts[1];
        }
        return count;
    }

    private void showLoginState() {
        descriptionText.setText(R.string.qq_login_webview);
        actionButton.setVisibility(View.GONE);
    }

    private void showBaseCode() {
        descriptionText.setText(R.string.qq_login_basecode);
        actionButton.setVisibility(View.GONE);
        // Hides the element matching div.top_announce on the page, if there is one.
        host.postJavascript(host.getWebView(),
                "javascript:var adNode = document.querySelector('div.top_announce');\n" +
                        "if (adNode) {\n" +
                        "     adNode.style.display = 'none';\n" +
                        "}\n");
    }

    private void showLoadingStep() {
        showLoadingText();
    }

    // block touch here
    public void setTouchBlocked(final boolean blocked) {
        // A listener returning blocked consumes every touch when true, so the web view ignores
        // touches; when false the events go on to the web view's own handling.
        if (host != null && host.webView != null) {
            host.webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return blocked;
                }
            });
        }
    }

    public void clearTouchListener() {
        if (host != null && host.webView != null) {
            host.webView.setOnTouchListener(null);
        }
    }

    /**
     * Shows the open-IMAP hint with normal colors and makes the button visible.
     */
    private void showOpenImapState() {
        descriptionText.setText(R.string.qq_login_open_imap);
        actionButton.setText(R.string.qq_bar_open_imap);
        descriptionText.setTextColor(context.getResources().getColor(R.color.sender_color));
        actionButton.setTextColor(context.getResources().getColor(R.color.special_color_white));
        resetButtonBackground();
        actionButton.setVisibility(View.VISIBLE);
        // In the page, the click script follows the setting link when mainFrame exposes neither
        // the dialog nor the tips function; otherwise it calls one of them according to the page's
        // isDialog value and reports back through window.local_obj (showSendMsgButton,
        // showOpenISButton, wrongAuth).
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.postJavascript(host.getWebView(),
                        "javascript:var settingButton = document.getElementById('frame_html_setting');" +
                                "if (settingButton){\n" +
                                "  var dialogFunc = window.document.getElementById('mainFrame').contentWindow.openSecurityDialog;" +
                                "  var tipFunc = window.document.getElementById('mainFrame').contentWindow.openSecurityTips;" +
                                "  if (!(dialogFunc || tipFunc)){" +
                                "    window.location.href = settingButton.href;" +
                                "  } else {" +
                                "    if (isDialog) {\n" +
                                "        dialogFunc('imap_smtp', 'openimap', 1 ,'IMAP/SMTP');\n" +
                                "        window.local_obj.showSendMsgButton();" +
                                "        var closeButton = document.getElementById('security-dialog_QMDialog__closebtn_');" +
                                "        if (closeButton){\n" +
                                "             var originCloseFunc = closeButton.onclick;\n" +
                                "             closeButton.onclick = function(event){\n" +
                                "                 originCloseFunc(event);\n" +
                                "                 window.local_obj.showOpenISButton();\n" +
                                "             }\n" +
                                "         }\n" +
                                "    } else {\n" +
                                "        tipFunc('genauthcode' , '' , '3' , '');\n" +
                                "        window.document.getElementById('security-dialogOpen_QMDialog_confirm').onclick = function(){" +
                                "            window.local_obj.wrongAuth();\n" +
                                "        }" +
                                "    }\n" +
                                "  }\n" +
                                "}\n");
                // Releases the touch block set when state 3 was entered, so the user can work with
                // the dialog the script opened.
                clearTouchListener();
                com.velberia.email.statistics.MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_0B");
            }
        });
    }

    /**
     * Entered only from state 3; the button opens an SMS composer, then the background slides in
     * to highlight the bar.
     */
    private void showSendMessageState() {
        descriptionText.setText(R.string.qq_login_send_message);
        actionButton.setText(R.string.qq_bar_send_message);
        resetButtonBackground();
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms("1069070069", "配置邮件客户端");
                com.velberia.email.statistics.MailStatistics.logEvent("WPSMAIL_QQ_AUTHCODE_0C");
            }
        });
        animateTopBarIn();
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a composer prefilled with sms_body, so the user still
     * sends the message; if no app handles it the exception is printed and nothing else happens.
     */
    private void sendSms(String address, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + address));
        intent.putExtra("sms_body", body);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    private void showEmptyState() {

    }

    /**
     * When the slide-in ends, the bar switches to white text, a tinted button and a tip anchored
     * on the button; the listener registered below routes every tracked action to onStateUpdate.
     */
    private void animateTopBarIn() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_top_enter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                descriptionText.setTextColor(context.getResources().getColor(R.color.special_color_white));
                actionButton.setTextColor(context.getResources().getColor(R.color.special_highlight));
                actionButton.setBackground(DrawableUtils.tint(context,
                        context.getResources().getDrawable(R.drawable.login_btn_normal), R.color.special_color_white));
                // The cast requires context to be an Activity, or it throws ClassCastException
                // when the animation ends.
                pendingTask = MailUtils.showTip((android.app.Activity) context, actionButton, ActionTracker.KEY);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        moveableBackground.setVisibility(View.VISIBLE);
        moveableBackground.startAnimation(animation);
        com.velberia.mail.utils.ActionTracker.setListener(new ActionTracker.Listener() {
            @Override
            public void onAction(String key) {
                onStateUpdate(key);
            }
        });
    }

    /**
     * Restores the normal text colors and button background and hides the sliding background for
     * any key; only ActionTracker.KEY also finishes the pending tip.
     */
    private void onStateUpdate(String anim) {
        descriptionText.setTextColor(context.getResources().getColor(R.color.sender_color));
        actionButton.setTextColor(context.getResources().getColor(R.color.special_color_white));
        resetButtonBackground();
        moveableBackground.setVisibility(View.GONE);
        if (pendingTask != null && ActionTracker.KEY.equals(anim)) {
            pendingTask.finish();
            pendingTask = null;
        }
    }

    /**
     * Gives the button a fresh login_btn_normal background, undoing the white tint applied when
     * the slide-in ends.
     */
    private void resetButtonBackground() {
        actionButton.setBackground(DrawableUtils.mutate(context.getResources()
                .getDrawable(R.drawable.login_btn_normal)));
    }
}
