/*
 * Keeps one process-wide on/off switch for clipboard translation and links it to the message web
 * views currently attached to a window. Views report when they attach and detach. While the switch
 * is on and at least one view is tracked, the engine is registered with the clipboard listener
 * singleton. Each copied text it receives is then shown in a popup anchored to every view that is
 * still live. The switch is loaded from preferences when the engine is built and written back on
 * each change, and the shared popup is destroyed once the last view detaches.
 */
package com.velberia.translate;

import android.app.Activity;
import android.content.Context;

import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.browse.MessageWebView;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.translate.clipListener.ClipbroadChangedListener;
import com.velberia.translate.clipListener.OnObtainClipTextListener;
import com.velberia.translate.view.KsoPopWindow;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ClassName: TranslateEngine
 * Description: 引擎的入口类
 *
 */
public class TranslateEngine implements OnObtainClipTextListener {
    /**
     * Created lazily by getInstance on its first call; later calls reuse it and ignore their
     * context argument.
     */
    private static TranslateEngine sInstance;

    private Context mContext;
    private boolean mIsSwitchOn;
    /**
     * Views currently attached to a window; the add in onAttachedToWindow and the remove in
     * onDetachedFromWindow both synchronize on this list.
     */
    private ArrayList<MessageWebView> mMessageWebViews;

    private TranslateEngine(Context context) {
        // Keeps the application context, so the singleton holds no reference to the activity of
        // the first caller.
        mContext = context.getApplicationContext();
        mMessageWebViews = new ArrayList<>();
        UnifiedEmailPreferences mpf = UnifiedEmailPreferences.getInstance(context);
        mIsSwitchOn = mpf.isAutoTranslate();
    }

    public static TranslateEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TranslateEngine(context);
        }
        return sInstance;
    }

    public boolean isSwitvhOn() {
        return mIsSwitchOn;
    }

    /**
     * Does nothing when the value is unchanged, so the preference write and the event fire only on
     * a real toggle. The clipboard listener is touched only when a view is tracked; with none
     * attached, onAttachedToWindow registers it later.
     */
    public void setSwitch(boolean on) {
        if (on != mIsSwitchOn) {
            UnifiedEmailPreferences mpf = UnifiedEmailPreferences.getInstance(mContext);
            mpf.setAutoTranslate(on);
            mIsSwitchOn = on;

            if (on) {
                if (mMessageWebViews.size() > 0) {
                    registeClipListener();
                }
                KingsoftAgent.onEventHappened("WPSMAIL_GS18");
            } else {
                if (mMessageWebViews.size() > 0) {
                    unRegisteClipListener();
                }
                KingsoftAgent.onEventHappened("WPSMAIL_GS17");
            }
        }
    }

    /**
     * A view that attaches twice is stored once. Registering again is harmless because
     * registeListener removes before it adds.
     */
    public void onAttachedToWindow(MessageWebView mwv) {
        synchronized (mMessageWebViews) {
            if (!mMessageWebViews.contains(mwv)) {
                mMessageWebViews.add(mwv);
            }
        }

        if (mIsSwitchOn) {
            registeClipListener();
        }
    }

    /**
     * When the last view leaves, clipboard callbacks stop and the shared popup is released; a
     * later attach registers again if the switch is on.
     */
    public void onDetachedFromWindow(MessageWebView mwv) {
        synchronized (mMessageWebViews) {
            mMessageWebViews.remove(mwv);
        }

        if (mMessageWebViews.size() == 0) {
            unRegisteClipListener();
            KsoPopWindow.destroyInstance();
        }
    }

    private void registeClipListener() {
        ClipbroadChangedListener.getInstance(mContext).registeListener(this);
    }

    private void unRegisteClipListener() {
        ClipbroadChangedListener.getInstance(mContext).unRegisteListener();
    }

    @Override
    public void onObtainClipText(String text) {
        // Returns early on a callback that arrives after the switch was turned off or after every
        // view detached.
        if (!mIsSwitchOn || mMessageWebViews.size() <= 0) {
            return;
        }

        Iterator<MessageWebView> listIterator = mMessageWebViews.iterator();
        while (listIterator.hasNext()) {
            MessageWebView mwv = listIterator.next();
            Context context = mwv.getContext();
            // A view whose context is null, belongs to a dead activity or has no window is pruned
            // through the iterator's remove instead of being shown, which keeps the loop valid
            // while the list shrinks.
            if (context != null && !ActivityHelper.isActivityDead((Activity) context) && ((Activity) context).getWindow() != null) {
                KsoPopWindow.getInstance(context).show(mwv, text);
            } else {
                listIterator.remove();
            }
        }
    }
}
