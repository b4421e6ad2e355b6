/*
 * Keeps one shared bottom-anchored popup that looks up selected text and shows the result. show
 * trims the text, puts up a loading state through onBeginTrans and starts an asynchronous word
 * search. The search callback posts the reply to the main thread, where onTransBack fills the
 * title, the result rows, the message text and the source line according to the parsed status and
 * translate type. Each later getInstance call builds a new window and views, and the dismiss
 * listener is attached only to the window that is current when setOnDismissListener runs.
 */
package com.velberia.translate.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.iciba.sdk2.interfaces.IKSCibaQueryResult;
import com.velberia.mail.utils.LogUtils;
import com.velberia.translate.data.KSCibaEngineWrapper;
import com.velberia.translate.data.KsoPowerParserSymbol;
import com.velberia.translate.data.KsoPowerWordTranslation;

import java.util.List;

public class KsoPopWindow implements PopupWindow.OnDismissListener {
	public static final String TAG = "KsoPopWindow";

	protected PopupWindow mWindow;
	private TextView mTransTitle;
	private LinearLayout mTransResult;
	private ImageView mTransFailure;
	private TextView mTransPromotion;
	private TextView mTransFrom;
	private Context mContext;
	/**
	 * Last trimmed text sent to the search; it lets a repeated request skip the lookup, lets late
	 * replies be matched to the current request, and is reset to null by init so the next show
	 * always searches.
	 */
	private String mLastText;

	private OnDismissListener mDismissListener;
	/**
	 * Shared instance handed out by getInstance and cleared by destroyInstance.
	 */
	private static KsoPopWindow sKsoPopWindow;
	private Handler mMainHandler;

	public interface OnDismissListener {
		public void onDismiss();
	}

	/**
	 * The first call constructs the popup; later calls keep the object but rebuild its window and
	 * views from the new context, dismissing the old window if it is showing.
	 */
	public static KsoPopWindow getInstance(Context activityContext) {
		if (sKsoPopWindow == null) {
			sKsoPopWindow = new KsoPopWindow(activityContext);
		} else {
			sKsoPopWindow.init(activityContext);
		}
		return sKsoPopWindow;
	}

	/**
	 * After this, the next getInstance call constructs a fresh object.
	 */
	public static void destroyInstance() {
		if (sKsoPopWindow != null) {
			sKsoPopWindow.dismiss();
			sKsoPopWindow = null;
		}
	}

	private KsoPopWindow(Context activityContext) {
		// Resources, the launch intent and the search engine all use the application context
		// rather than the passed-in one.
		mContext = activityContext.getApplicationContext();
		// Bound to the main looper so that search replies are applied to the views on the UI
		// thread.
		mMainHandler = new Handler(Looper.getMainLooper());
		init(activityContext);
	}

	private void init(Context activityContext) {
		mLastText = null;
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
		mWindow = new PopupWindow(activityContext.getApplicationContext());
		WindowManager windowManager = (WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		// Uses the shorter screen side, so a 1080x1920 display gives 1080 in either orientation.
		mWindow.setWidth(width < height ? width : height);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = (LayoutInflater) activityContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MaxHeightLinearLayout parent = (MaxHeightLinearLayout) inflater.inflate(
				R.layout.translate_popwindows_layout, null);
		parent.setMaxHeight(activityContext.getResources().getDimensionPixelSize(
				R.dimen.translation_popup_window_max_height));
		mTransTitle = (TextView) parent.findViewById(R.id.dict_title);
		mTransResult = (LinearLayout) parent.findViewById(R.id.trans_result);
		mTransFailure = (ImageView) parent.findViewById(R.id.trans_failure);
		mTransPromotion = (TextView) parent.findViewById(R.id.trans_promotion);
		mTransFrom = (TextView) parent.findViewById(R.id.trans_from);
		parent.findViewById(R.id.trans_support).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIKSCiba();
			}
		});
		mWindow.setContentView(parent);
		mWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.actionbar_background_color));
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mWindow.setOutsideTouchable(true);
	}

	/**
	 * getLaunchIntentForPackage returns null when the package is not installed; in that case
	 * nothing starts, but the event is still recorded.
	 */
	private void startIKSCiba() {
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.velberia");
		if (intent != null) {
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LogUtils.d(TAG, e.getMessage());
			}
		}
		KingsoftAgent.onEventHappened("WPSMAIL_CON_22");
	}

	/**
	 * Resets the views to the loading state and clears the source line left from an earlier
	 * result.
	 */
	private void onBeginTrans(String text) {
		mTransTitle.setText(text);
		mTransResult.setVisibility(View.GONE);
		mTransFailure.setVisibility(View.GONE);
		mTransPromotion.setVisibility(View.VISIBLE);
		mTransPromotion.setText(mContext.getResources().getString(R.string.translation_loading));
		mTransFrom.setVisibility(View.GONE);
		mTransFrom.setText("");
	}

	/**
	 * Empty replies show the failure icon and text. Otherwise a status of 0 shows the reply's info
	 * text, type 1 adds one row per symbol (false for the first, true for the rest), type 2 shows
	 * the translated text plus an optional source message, and any other type shows the no-result
	 * text. A parsing exception falls back to the failure display.
	 */
	private void onTransBack(String text) {
		if (TextUtils.isEmpty(text)) {
			mTransFailure.setVisibility(View.VISIBLE);
			mTransPromotion.setVisibility(View.VISIBLE);
			mTransPromotion
					.setText(mContext.getResources().getString(R.string.translation_query_failure));
		} else {
			try {
				KsoPowerWordTranslation kso = new KsoPowerWordTranslation(text);
				// Clears rows from an earlier reply before any branch runs, so rows never pile up
				// across lookups.
				mTransResult.removeAllViews();
				if (kso.getStatus() == 0) {
					mTransResult.setVisibility(View.GONE);
					mTransPromotion.setVisibility(View.VISIBLE);
					mTransPromotion.setText(kso.getResult_info());
				} else if (kso.getTranslate_type() == 1) {
					mTransResult.setVisibility(View.VISIBLE);
					mTransPromotion.setVisibility(View.GONE);
					List<KsoPowerParserSymbol> ksList = kso.getListSymbol();
					if (ksList != null && ksList.size() > 0) {
						for (int i = 0; i < ksList.size(); i++) {
							KsoPowerParserSymbol ks = ksList.get(i);
							if (i == 0) {
								ks.addToLinearLayout(mContext, mTransResult, false);
							} else {
								ks.addToLinearLayout(mContext, mTransResult, true);
							}
						}
					}
				} else if (kso.getTranslate_type() == 2) {
					mTransResult.setVisibility(View.GONE);
					mTransPromotion.setVisibility(View.VISIBLE);
					mTransPromotion.setText(kso.getTranslate_result());
					if (!TextUtils.isEmpty(kso.getTranslate_msg())) {
						mTransFrom.setVisibility(View.VISIBLE);
						mTransFrom.setText(kso.getTranslate_msg());
					}
				} else {
					mTransResult.setVisibility(View.GONE);
					mTransPromotion.setVisibility(View.VISIBLE);
					mTransPromotion
							.setText(mContext.getResources().getString(R.string.translation_no_result));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mTransResult.setVisibility(View.GONE);
				mTransFailure.setVisibility(View.VISIBLE);
				mTransPromotion.setVisibility(View.VISIBLE);
				mTransPromotion
						.setText(mContext.getResources().getString(R.string.translation_query_failure));
			}
		}
	}

	public void show(View parent, String selectionText) {
		// Null or whitespace-only selections close the popup instead of searching.
		if ((selectionText == null) || (selectionText.trim().length() == 0)) {
			mWindow.dismiss();
		} else {
			String s = selectionText.trim();

			// The same text as the last request only reshows a hidden window and starts no new
			// search.
			if (s.equals(mLastText)) {
				if (!mWindow.isShowing()) {
					mWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					KingsoftAgent.onEventHappened("WPSMAIL_CON_21");
				}
			} else {
				mLastText = s;
				onBeginTrans(s);
				// The result comes back through the callback below; the popup is shown now with
				// the loading text.
				final String requested = s;
				KSCibaEngineWrapper.getInstance(mContext).startWordSearch(s, 0, new IKSCibaQueryResult() {
					@Override
					public void searchResult(final String result) {
						// A null reply is ignored, which leaves the loading text on screen.
						if (result != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									// A late result for an earlier word is dropped.
									if (requested.equals(mLastText) && mWindow != null && mWindow.isShowing()) {
										onTransBack(result);
									}
								}
							});
						}
					}
				});
				// The window appears at once with the loading text and is filled in when the reply
				// arrives.
				if (mWindow != null) {
					mWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					KingsoftAgent.onEventHappened("WPSMAIL_CON_21");
				}
			}
		}
	}

	public void setOnDismissListener(OnDismissListener listener) {
		// This object becomes the window's listener and forwards each dismissal to the caller's
		// listener.
		mWindow.setOnDismissListener(this);
		mDismissListener = listener;
	}

	@Override
	public void onDismiss() {
		if (mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	public void dismiss() {

		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
	}
}
