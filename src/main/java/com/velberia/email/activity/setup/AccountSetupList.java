/*
 * Builds the screen where the user picks a mail provider to add an account. onCreate derives setup
 * data from the launching intent and may finish at once when a created account already exists.
 * Otherwise it reads provider entries from an XML resource through getServerList and adds one
 * clickable row per entry, styled by its position. Each row carries its domain as a tag, which
 * onClick forwards to AccountSetupBasics. Static helpers start this screen from other activities,
 * and a finished settings check closes it.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.service.ServiceIntents;
import com.velberia.email.R;
import com.velberia.mail.ui.SlideBackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class AccountSetupList extends AccountSetupActivity implements
        View.OnClickListener, AccountCheckFragment.CheckResultListener {

    /**
     * Intent extra keys read in onCreate to rebuild setup data when the action is not the
     * create-account action.
     */
    private static final String EXTRA_FLOW_MODE = "FLOW_MODE";
    private static final String EXTRA_FLOW_ACCOUNT_TYPE = "FLOW_ACCOUNT_TYPE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String action = intent.getAction();

        // The create-account action always gets setup type 4. Otherwise the flow mode extra is
        // used; -1 means it was absent, and then mSetupData is not assigned here.
        if (ServiceIntents.getActionString(this, "CREATE_ACCOUNT").equals(action)) {
            mSetupData = new SetupData(4);
        } else {
            final int flowMode = intent.getIntExtra(EXTRA_FLOW_MODE, -1);
            if (flowMode != -1) {
                mSetupData = new SetupData(flowMode,intent.getStringExtra(EXTRA_FLOW_ACCOUNT_TYPE));
            }
        }

        final int flowMode = mSetupData.getSetupType();
        if (flowMode == 6) {
            // The settings may have changed so check for the account
            final Account account = mSetupData.getAccount();
            if (account != null && account.mId >= 0) {
                // Account exists so force setting drop through
                finish();
                return;
            }
        }
        setContentView(R.layout.account_setup_list);
        LinearLayout root = (LinearLayout)findViewById(R.id.root);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The title row is added first, so the provider rows appear below it in the root
        // LinearLayout.
        ViewGroup titleView = (ViewGroup)inflater.inflate(R.layout.account_setting_list_title,null);
        root.addView(titleView);


        // Rows follow the XML order, so the logo and background a row gets depend on its position,
        // not its domain.
        List<MainServerBean> serverList = getServerList(getApplicationContext());
        int i = 0;
        for (MainServerBean bean : serverList) {
            RelativeLayout button = (RelativeLayout)inflater.inflate(R.layout.setup_list_v5_perference_item,null);
            ImageView img = (ImageView)button.findViewById(R.id.logo);
            TextView text = (TextView)button.findViewById(R.id.txt);
            button.setTag(bean.domain); // button放上对应的域名
            button.setOnClickListener(this);

            // 对于不同的button设置不同的背景以及icon。
            switch (i) {
            // Position 0 gets the first-item background and positions 1 to 5 the middle one.
            // Position 6 gets the last one, with its text shown and the logo hidden. For example,
            // a seventh entry closes the group, while an eighth or later keeps the inflated
            // defaults.
            case 0:
                button.setBackgroundResource(R.drawable.v5_preference_first_item_bg_selector);
                img.setImageResource(R.drawable.mail_exchange);
                img.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                break;
            case 1:
                button.setBackgroundResource(R.drawable.v5_preference_middle_item_bg_selector);
                img.setImageResource(R.drawable.mail_qq);
                img.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                break;
            case 2:
                button.setBackgroundResource(R.drawable.v5_preference_middle_item_bg_selector);
                img.setImageResource(R.drawable.mail_163);
                img.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                break;
            case 3:
                button.setBackgroundResource(R.drawable.v5_preference_middle_item_bg_selector);
                img.setImageResource(R.drawable.mail_126);
                img.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                break;
            case 4:
                button.setBackgroundResource(R.drawable.v5_preference_middle_item_bg_selector);
                img.setImageResource(R.drawable.mail_gmail);
                img.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                break;
            case 5:
                button.setBackgroundResource(R.drawable.v5_preference_middle_item_bg_selector);
                img.setImageResource(R.drawable.mail_outlook);
                img.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                break;
            case 6:
                button.setBackgroundResource(R.drawable.v5_preference_last_item_bg_selector);
                img.setImageResource(R.drawable.mail_outlook);
                img.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
            root.addView(button);
            // i counts the rows added, so it always equals the bean's index in serverList.
            i++;
        }

    }

    /**
     * Launch the account list activity for a result.
     *
     * @param fromActivity a logical parent for this activity
     */
    public static void actionNewAccount(Activity fromActivity) {
        // Started with request code 1, so the result comes back to the caller's onActivityResult.
        Intent i = new Intent(fromActivity, AccountSetupList.class);
        fromActivity.startActivityForResult(i, 1);
    }

    public static void actionNewAccountWithResult(Activity fromActivity) {
        // Uses ForwardingIntent with plain startActivity, so no request code is sent from here.
        final Intent i = new ForwardingIntent(fromActivity, AccountSetupList.class);
        fromActivity.startActivity(i);
    }

    /**
     * 获取服务商列表
     * 
     * @param context
     */

    public List<MainServerBean> getServerList(Context context) {

        // Walks the XML events. For each start tag named server_list, it reads index 0 of the
        // EmailServerList styleable as the name and index 1 as the domain. A parse or read error
        // ends the walk, and the entries gathered so far are returned. An empty list means
        // onCreate adds no provider rows.
        List<MainServerBean> ret = new ArrayList<MainServerBean>();

        XmlResourceParser parser = null;
        try {
            Resources r = context.getResources();
            parser = r.getXml(R.xml.email_server_list);

            int xmlEventType;
            while ((xmlEventType = parser.next()) != XmlResourceParser.END_DOCUMENT) {

                if (xmlEventType != XmlResourceParser.START_TAG) {
                    continue;
                }

                if ("server_list".equals(parser.getName())) {
                    TypedArray a = r.obtainAttributes(parser,
                            R.styleable.EmailServerList);
                    MainServerBean bean = new MainServerBean();
                    bean.name = a.getString(0);
                    bean.domain = a
                            .getString(1);
                    // Recycling must come after both reads, because the TypedArray must not be
                    // used once it is recycled.
                    a.recycle();

                    ret.add(bean);
                }

            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            // Closed in finally, so the parser is released after an error as well as after a
            // normal end.
            if (parser != null) {
                parser.close();
            }
        }

        return ret;
    }

    private class MainServerBean {
        public String name;
        public String domain;
    }

    @Override
    public void onClick(View v) {
        // String.valueOf turns a missing tag into the text "null" instead of throwing.
        String domain = String.valueOf(v.getTag());
        Intent is = new Intent(this, AccountSetupBasics.class);
        // The domain goes to AccountSetupBasics under the ksdomain key. This screen stays open
        // behind it.
        is.putExtra("ksdomain", domain);
        startActivity(is);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Auto-discovery results are not acted on in this screen.
     */
    @Override
    public void onAutoDiscoverComplete(int result, SetupData setupData) {
    }

    @Override
    public void onCheckSettingsComplete(int result, SetupData setupData) {
        // Finishes for every result code, and setupData is not read.
        finish();  //账户添加完成，当前Activity的使命已完成
    }

    public static void actionAccountCreateFinished(Activity fromActivity, Account account) {
        final Intent i = new Intent(fromActivity, AccountSetupList.class);
        // Setup type 6 with the account goes under the setupdata extra. CLEAR_TOP removes the
        // activities above an existing instance of this screen and brings it to the top.
        i.putExtra("com.android.email.setupdata", new SetupData(6, account));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The slide-back helper sees every event first, and its result is ignored, so normal
        // dispatch still runs.
        SlideBackHelper.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
