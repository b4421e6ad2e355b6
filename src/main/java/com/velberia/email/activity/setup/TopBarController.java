/*
 * Drives the hint bar shown above a QQWebView page as a small state machine: setTopBarState picks
 * the hint text and the action button, and may inject scripts into the page through
 * qqView.triggerJavaScript. settedState persists between calls and decides whether the bar shows,
 * whether SEND_MMS is accepted and what getCount returns. The OPEN_IMAP button script reads a page
 * variable that the state's own check script sets, so the check runs before any tap. SEND_MMS
 * plays an animation and then shows a guide tip on the button; dismissPopDialog, called on each
 * state change or from an ActionTracker action, undoes that styling.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.ex.photo.util.DrawableUtils;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.mail.utils.MailUtils;

public class TopBarController {
	public final static int LOGIN = 0;
	public final static int BASE_CODE = 1;
	public final static int VERIFY = 2;
	public final static int OPEN_IMAP = 3;
	public final static int SEND_MMS = 4;
	public final static int VERIFY_MMS = 5;
	/**
	 * NONE makes showTopBar hide the bar; it is also the starting value of settedState.
	 */
	public final static int NONE = -1;
	private final View animBackgroundView;
	View hintBar;
	Button actionButton;
	TextView hintView;
	Context context;
	QQWebView qqView;
	private int settedState = -1;
	/**
	 * Index 0 counts LOGIN entries and index 1 counts BASE_CODE entries; getCount reads them.
	 */
	private int[] pageCounter = {0,0};

	/**
	 * Set when the guide tip appears after the animation and cleared when dismissPopDialog
	 * finishes it.
	 */
	private ActionTracker mGuideDialog;

	public TopBarController(Context context, QQWebView qqView, View root) {
		this.context = context;
		this.qqView = qqView;

		hintBar = root.findViewById(R.id.qq_top_bar);
        animBackgroundView = root.findViewById(R.id.moveable_background);
        actionButton = (Button) hintBar.findViewById(R.id.qq_action_button);
		hintView = (TextView) hintBar.findViewById(R.id.qq_top_description_text);
	}

	public int getState() {
		return settedState;
	}

	/**
	 * Leaves the bar itself visible: it switches to the loading text, hides the button and hides
	 * the page.
	 */
	public void hideTopBar() {
		hintView.setText(R.string.qq_webview_loading);
		actionButton.setVisibility(View.GONE);
		qqView.mWebView.setVisibility(View.GONE);
	}

	public void showTopBar() {
		// Reads the stored state, and setTopBarState calls this before updating it, so the bar
		// follows the previous state. Example: from NONE, setTopBarState(LOGIN) hides the bar,
		// then stores LOGIN.
		if(settedState == NONE) {
			hintBar.setVisibility(View.GONE);
		} else {
			hintBar.setVisibility(View.VISIBLE);
		}
		qqView.mWebView.setVisibility(View.VISIBLE);
	}

	public void hideTopBarFromHeight() {
		// Collapses the bar by zeroing its layout height; showTopBar changes only visibility and
		// does not restore the height.
		hintBar.getLayoutParams().height = 0;
	}

	public void setTopBarState(int state) {
		showTopBar();
		// Any state change first closes the guide tip and resets the styling added for SEND_MMS.
		dismissPopDialog(ActionTracker.KEY);
		switch (state) {
			case LOGIN: {
				setLoginContent();
				settedState = LOGIN;
				loginAppear();
				break;
			}
			case BASE_CODE: {
				setBaseCodeContent();
				settedState = BASE_CODE;
                baseAppear();
				break;
			}
			case VERIFY: {
				setVerifyBaseCode();
				settedState = VERIFY;
				break;
			}
			case OPEN_IMAP: {
				setOpenImap();
				settedState = OPEN_IMAP;
				break;
			}
			case SEND_MMS: {
				// SEND_MMS is taken only directly after OPEN_IMAP; from any other state the call
				// leaves state and content unchanged.
				if (settedState == OPEN_IMAP) {
					setMessageOpen();
					settedState = SEND_MMS;
				}
				break;
			}
			case VERIFY_MMS: {
				setAuthCode();
				settedState = VERIFY_MMS;
				break;
			}
			default: {
				// Unknown codes, including NONE, are stored without touching the bar's content.
				settedState = state;
			}
		}
	}

	private void loginAppear() {
		pageCounter[0] ++;
    }

	private void baseAppear() {
		pageCounter[1] ++;
    }

	/**
	 * Returns the entry count of the current state only for LOGIN or BASE_CODE. Example: LOGIN
	 * entered twice and still current gives 2; any other state gives 0.
	 */
	public int getCount() {
		int count = 0;
		if(settedState == 0) {
			count = pageCounter[0];
		} else if(settedState == 1) {
			count = pageCounter[1];
		}
		return count;
	}

	private void setLoginContent() {
		hintView.setText(R.string.qq_login_webview);
		actionButton.setVisibility(View.GONE);
	}

	private void setBaseCodeContent() {
		hintView.setText(R.string.qq_login_basecode);
		actionButton.setVisibility(View.GONE);
		// Hides the page's div.top_announce element when the page has one.
		String hideAD = "javascript:var adNode = document.querySelector('div.top_announce');\n"
						+ "if (adNode) {\n"
						+ "     adNode.style.display = 'none';\n"
						+ "}\n";
		qqView.triggerJavaScript(hideAD);
	}

	private void setVerifyBaseCode() {
		hideTopBar();
	}

	private void setOpenImap() {
		hintView.setText(R.string.qq_login_open_imap);
		actionButton.setText(R.string.qq_bar_open_imap);
		actionButton.setBackgroundResource(R.drawable.login_next_bac);
		actionButton.setVisibility(View.VISIBLE);
		// The check script looks at div_imap_smtp in the mainFrame document and reports to
		// window.local_obj.noticeApp; it sets the page variable isDialog to false only for the
		// openSecurityTips link. Without that element it shows the infobar tip text as a toast. If
		// the settings link exists but mainFrame exposes neither function, the page navigates to
		// it.
		String check = "javascript:var imapNode = document.getElementById('mainFrame').contentDocument.getElementById('div_imap_smtp');\n"
						+ "var isDialog = true;\n"
						+ "if (imapNode && (imapNode.lastElementChild.nodeName.toLowerCase() == 'a') ){\n"
						+ "    var imapLast = imapNode.lastElementChild;\n"
						+ "    if (imapLast.outerHTML.indexOf('openSecurityTips') > 0){\n"
						+ "       window.local_obj.noticeApp('true');\n"
						+ "       isDialog = false;\n"
						+ "    } else if (imapLast.outerHTML.indexOf('openSecurityDialog') > 0){\n"
						+ "       window.local_obj.noticeApp('true');\n"
						+ "    } else {\n"
						+ "       window.local_obj.noticeApp('false');\n"
						+ "    }\n"
						+ "} else {\n"
						+ "    var tips = document.getElementById('mainFrame').contentDocument.querySelector('p.infobar.infobar_tip');\n"
						+ "    if(tips){"
						+ "        window.local_obj.showToastFromJS(tips.textContent, 'notclick');\n"
						+ "    }"
						+ "}\n"
						+ "var settingButton = document.getElementById('frame_html_setting');"
						+ "if (settingButton){\n"
						+ "  var dialogFunc = window.document.getElementById('mainFrame').contentWindow.openSecurityDialog;"
						+ "  var tipFunc = window.document.getElementById('mainFrame').contentWindow.openSecurityTips;"
						+ "  if (!(dialogFunc || tipFunc)){"
						+ "    window.location.href = settingButton.href;"
						+ "  } \n"
						+ "}"
						;
		qqView.triggerJavaScript(check);
		// Replaces any earlier listener. The script depends on isDialog from the check script
		// above: when true it opens the dialog and wraps its close button to call
		// showOpenISButton; when false it opens the tip flow and hooks its confirm button. Each
		// tap also logs a statistics event.
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String switchScript = "javascript:var settingButton = document.getElementById('frame_html_setting');"
						+ "if (settingButton){\n"
						+ "  var dialogFunc = window.document.getElementById('mainFrame').contentWindow.openSecurityDialog;"
						+ "  var tipFunc = window.document.getElementById('mainFrame').contentWindow.openSecurityTips;"
						+ "  if (!(dialogFunc || tipFunc)){"
						+ "    window.location.href = settingButton.href;"
						+ "  } else {"
						+ "    if (isDialog) {\n"
						+ "        dialogFunc('imap_smtp', 'openimap', 1 ,'IMAP/SMTP');\n"
						+ "        window.local_obj.showSendMsgButton();"
						+ "        var closeButton = document.getElementById('security-dialog_QMDialog__closebtn_');"
						+ "        if (closeButton){\n"
						+ "             var originCloseFunc = closeButton.onclick;\n"
						+ "             closeButton.onclick = function(event){\n"
						+ "                 originCloseFunc(event);\n"
						+ "                 window.local_obj.showOpenISButton();\n"
						+ "             }\n"
						+ "         }\n"
						+ "    } else {\n"
						+ "        tipFunc('genauthcode' , '' , '3' , '');\n"
						+ "        window.document.getElementById('security-dialogOpen_QMDialog_confirm').onclick = function(){"
						+ "            window.local_obj.wrongAuth();\n"
						+ "        }"
						+ "    }\n"
						+ "  }\n"
						+ "}";
				qqView.triggerJavaScript(switchScript);
				KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_0B");
			}
		});
	}

	public void setMessageOpen() {
		hintView.setText(R.string.qq_login_send_message);
		actionButton.setText(R.string.qq_bar_send_message);
		actionButton.setBackgroundResource(R.drawable.login_next_bac);
		actionButton.setVisibility(View.VISIBLE);
		// Each tap opens an SMS composer with a fixed recipient and body; the user still sends the
		// message.
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendMesage("1069070069","配置邮件客户端");
				KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_0C");
			}
		});
		initAndStartAnimate();

	}

	private void sendMesage(String phoneNumber, String message) {
		Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", message);
		context.startActivity(intent);
	}

	public void setAuthCode() {

	}

	/**
	 * Slides in the background view; only when the animation ends does it recolor the bar and
	 * anchor the guide tip to the button, which requires context to be an Activity.
	 */
	private void initAndStartAnimate() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_top_enter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hintView.setTextColor(context.getResources().getColor(R.color.special_color_white));
                actionButton.setTextColor(context.getResources().getColor(R.color.special_highlight));
                actionButton.setBackground(DrawableUtils.tint(context,
                        context.getResources().getDrawable(R.drawable.login_next_bac), R.color.special_color_white));
				mGuideDialog = MailUtils.showTip((android.app.Activity) context, actionButton, ActionTracker.KEY);
            }
        });
        animBackgroundView.setVisibility(View.VISIBLE);
        animBackgroundView.startAnimation(animation);
		// Registers a listener so tracked actions reset the styling; dismissPopDialog closes the
		// tip only when the flag equals ActionTracker.KEY.
		ActionTracker.setListener(new ActionTracker.Listener() {
			@Override
			public void onAction(String flag) {
				dismissPopDialog(flag);
			}
		});

    }
	/**
	 * Colors, button background and the animated background are reset for any flag; the guide tip
	 * is finished only for ActionTracker.KEY, and only while one is showing.
	 */
	private void dismissPopDialog(String flag) {
		hintView.setTextColor(context.getResources().getColor(R.color.sender_color));
		actionButton.setTextColor(context.getResources().getColor(R.color.special_color_white));
		actionButton.setBackgroundResource(R.drawable.login_next_bac);
		animBackgroundView.setVisibility(View.GONE);

		if (mGuideDialog != null && ActionTracker.KEY.equals(flag)) {
			mGuideDialog.finish();
			mGuideDialog = null;
		}
	}
}
