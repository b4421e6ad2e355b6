/*
 * Builds the About screen: the activity hosts one fragment container that starts with
 * AccountSettingsAboutFragment (version, update check, store rating, official site, terms and a
 * hidden commit-id dialog). That fragment routes its clicks to the activity's onClick, and the
 * site and terms entries swap in an AboutInfoFragment through toOfficialSitOrTermsService, added
 * to the back stack. Each push or pop reaches onBackStackChanged, which reads the new top
 * fragment, and its FRAGMENT_KEY argument, to set the action-bar title. The title view is created
 * in setActionBar, which onCreate runs before any fragment transaction, so every later title
 * update has a view to write to.
 */
package com.velberia.email.activity.setup;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.upgrade.UpgradeChecker;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.hotfix.utils.AppDeviceInfoBasic;
import com.velberia.mail.utils.Utils;
import com.velberia.mail.widget.ProgressWebView;

import java.util.Timer;
import java.util.TimerTask;

public class AccountSettingsAbout extends BaseActivity implements View.OnClickListener,
FragmentManager.OnBackStackChangedListener{

    /**
     * Read in AccountSettingsAboutFragment.onResume to show or hide the new-version marker each
     * time the about list comes back on screen.
     */
    public static boolean HAS_NEW_VERSION = false;

    /**
     * Page codes stored under FRAGMENT_KEY in an AboutInfoFragment's arguments; they pick both the
     * URL to load and the action-bar title.
     */
    private static final int OFFICIAL_SITE = 0;
    private static final int TERMS_SERVICE = 1;

    /**
     * Top fragment of the container as last seen by onBackStackChanged.
     */
    private Fragment mCurrentFragment;
    private static final String FRAGMENT_KEY = "fragment_key";

    /**
     * Assigned in setActionBar and rewritten by onBackStackChanged whenever the container's top
     * fragment changes.
     */
    private TextView titleTextView = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_settings_about_layout);
        // Runs before the listener is added and before any transaction, so titleTextView is set
        // when the first back-stack change arrives.
        setActionBar();
        Fragment f = new AccountSettingsAboutFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        getFragmentManager().addOnBackStackChangedListener(this);
        // No addToBackStack here, so the about list is the bottom entry and pressing back on it
        // leaves the activity instead of emptying the container.
        transaction.replace(R.id.fragment_container, f);
        transaction.commit();
    }

    @Override
    public void onBackStackChanged() {
        // Called after both pushes and pops, e.g. pressing back on the terms page pops to the
        // about list, and the title goes back to "about".
        Fragment f = getFragmentManager().findFragmentById(R.id.fragment_container);
        mCurrentFragment = f;
        if(mCurrentFragment instanceof AboutInfoFragment) {
            // Each AboutInfoFragment made in toOfficialSitOrTermsService carries this argument, so
            // the key picks between the two page titles; other values leave the title as it was.
            switch (f.getArguments().getInt(FRAGMENT_KEY)) {
            case OFFICIAL_SITE:
                titleTextView.setText(getString(R.string.official_website)) ;
                break ;
            case TERMS_SERVICE:
                titleTextView.setText(R.string.the_terms_of_service) ;
                break ;
            default:
                break;
            }
        } else if(mCurrentFragment instanceof AccountSettingsAboutFragment) {
            titleTextView.setText(R.string.about) ;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate so the fragment manager stops calling into
        // this finished activity.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * Fills a DisplayMetrics from the default display and returns its text form (size, density and
     * similar fields).
     */
    private String getUIData() {
        DisplayMetrics mer = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mer);
        return mer.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static class AccountSettingsAboutFragment extends Fragment {

        private View checkUpdate;
        private View comment;
        private View hasnewversion;
        private TextView mVersionText;

        /**
         * Taps on the log view seen inside the current two-second window; the timer task puts it
         * back to 0.
         */
        private int clickCount = 0 ;
        /**
         * One timer per fragment; each new tap sequence schedules a single reset task on it.
         */
        private Timer timer = new Timer();
        private BaseDialog mSettingsDialog4CommitId;
        private BaseDialog mSettingsDialog4UI;

        public AccountSettingsAboutFragment() { }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with no parent; the fragment manager attaches the returned view to the
            // container.
            View root = inflater.inflate(R.layout.account_settings_about_fragment, null);
            checkUpdate = root.findViewById(R.id.account_settings_about_check_update);
            comment = root.findViewById(R.id.account_settings_about_comment);
            hasnewversion = root.findViewById(R.id.hasnewversion);
            AppDeviceInfo mAppDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(getActivity().getApplicationContext());
            // The version line is only filled in when device info is available; otherwise the
            // layout's own text stays.
            if (mAppDeviceInfo != null) {
                mVersionText = (TextView) root.findViewById(R.id.account_settings_version_txt);
                String versionName = String.format(getString(R.string.version_name),
                        mAppDeviceInfo.getAppVersionName());
                mVersionText.setText(versionName);
            }
            // The cast means this fragment must be hosted by AccountSettingsAbout; these clicks
            // land in the activity's onClick switch.
            checkUpdate.setOnClickListener((AccountSettingsAbout) getActivity());
            comment.setOnClickListener((AccountSettingsAbout) getActivity());
            root.findViewById(R.id.account_settings_log).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Taps counted in the window: first tap sets 1 and starts the 2-second reset,
                    // the second and third raise it to 2 and 3, and a fourth tap before the reset
                    // opens the commit-id dialog.
                    if (clickCount == 0){
                        TimerTask mTimerTask = new TimerTask(){

                            @Override
                            public void run() {
                                clickCount = 0;
                            }
                        };
                        // After 2000 ms the count drops to 0 on the timer's thread, so taps spread
                        // wider than two seconds never reach the dialog.
                        timer.schedule(mTimerTask, 2000);
                        clickCount++;
                    }
                    else if (clickCount < 3){
                        clickCount++;
                    }
                    else{
                        // Starts the next sequence from scratch, so another four quick taps are
                        // needed to show the dialog again.
                        clickCount = 0;

                        // The dialog shows the build's commit id as its title, with only the
                        // positive button, which closes it; touching outside does not close it.
                        mSettingsDialog4CommitId = new BaseDialog(getActivity());
                        mSettingsDialog4CommitId.show();
                        mSettingsDialog4CommitId.setEditVisible(false);
                        mSettingsDialog4CommitId.setTitleText(AppDeviceInfoBasic.getTheAppDeviceInfoBasic(getActivity()).getAppCommitId());
                        mSettingsDialog4CommitId.getNegativeButton().setVisibility(android.view.View.GONE);
                        mSettingsDialog4CommitId.setCanceledOnTouchOutside(false);
                        mSettingsDialog4CommitId.setOnPositiveBtnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if (mSettingsDialog4CommitId != null && mSettingsDialog4CommitId.isShowing()) {
                                    mSettingsDialog4CommitId.dismiss();
                                }
                            }
                        });
                    }
                }

            });
            root.findViewById(R.id.offical_site).setOnClickListener((AccountSettingsAbout) getActivity());
            root.findViewById(R.id.terms_service).setOnClickListener((AccountSettingsAbout) getActivity());
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Re-checked on every resume, so a flag changed while a web page was on top shows when
            // the list returns.
            if (HAS_NEW_VERSION) {
                hasnewversion.setVisibility(View.VISIBLE);
            } else {
                hasnewversion.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.account_settings_about_check_update:
                // Runs an upgrade check tied to this activity; the false argument is passed
                // through unchanged.
                UpgradeChecker ksu = new UpgradeChecker(AccountSettingsAbout.this);
                ksu.check(false);
                break;
            case R.id.account_settings_about_comment:
                // Store link built from this app's own package name, opened by whatever app
                // handles the market scheme.
                Uri uri = Uri.parse("market://details?id="+getApplicationContext().getPackageName());
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                try{
                    startActivity(it);
                }catch (ActivityNotFoundException e){
                    // No app can open the market link; ignore.
                }
                break;
            case R.id.offical_site:
                // Both page entries go through the same helper; only the page code differs.
                toOfficialSitOrTermsService(OFFICIAL_SITE);
            break ;
            case R.id.terms_service:
                toOfficialSitOrTermsService(TERMS_SERVICE);
                break ;
            default:
                break ;
        }
    }

    private void setActionBar() {
        // Custom action-bar view holding the back arrow, title container and title text.
        ViewGroup mActionBarView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.actionbar_view_4_set_up_basics, null);
        ActionBar mActionBar = getActionBar();
        // The custom view is only attached when the window has an action bar, but the title and
        // back views below are still looked up in the inflated view.
        if (mActionBar != null && mActionBarView != null) {
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            mActionBar.setCustomView(mActionBarView, lp);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        titleTextView = (TextView)mActionBarView.findViewById(R.id.legacy_title) ;
        View backView = mActionBarView.findViewById(R.id.back) ;
        backView.setVisibility(View.VISIBLE) ;
        // Tapping the title area acts as the back key: pops a web page off the back stack, or
        // leaves the activity from the about list.
        mActionBarView.findViewById(R.id.title_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed() ;
            }
        }) ;
        titleTextView.setText(getResources().getString(R.string.about));
    }

    /**
     * Makes an AboutInfoFragment tagged with the page code and swaps it into the container on the
     * back stack, so back returns to the about list and onBackStackChanged sets the title; any
     * other code does nothing.
     */
    private void toOfficialSitOrTermsService(int type) {

        Bundle args = new Bundle();
        FragmentTransaction transaction;
        switch(type) {
        case OFFICIAL_SITE:
            AboutInfoFragment f = new AboutInfoFragment();
            args.putInt(FRAGMENT_KEY, OFFICIAL_SITE);
            f.setArguments(args);
            transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, f);
            // Adding to the back stack is what makes the system back key and the title tap return
            // to the about list.
            transaction.addToBackStack("");
            transaction.commit();
            break;
        case TERMS_SERVICE:
            AboutInfoFragment ff = new AboutInfoFragment();
            args.putInt(FRAGMENT_KEY, TERMS_SERVICE);
            ff.setArguments(args);
            transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, ff);
            transaction.addToBackStack("");
            transaction.commit();
            break;
        default:
            break;
        }
    }

    /**
     * Shows a web page in a progress web view, picking the URL from the FRAGMENT_KEY argument and
     * whether the app runs as its international edition.
     */
    public static class AboutInfoFragment extends Fragment {

        private boolean isInternational;
         private ProgressWebView mOfficalWebView;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            isInternational = Utility.isInternational(getActivity());
            mOfficalWebView = (ProgressWebView) LayoutInflater.from(getActivity()).inflate(R.layout.officical_web_site_layout, null);

            WebSettings setting = mOfficalWebView.getSettings();
            // JavaScript and zoom are turned on for the loaded site pages.
            setting.setJavaScriptEnabled(true);
            setting.setSupportZoom(true);
            mOfficalWebView.requestFocus();
            mOfficalWebView.setWebViewClient(new WebViewClient() {

                // Loads every followed link in this same view and returns true, so navigation
                // stays inside the fragment instead of opening a browser.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            // Downloads are not handled in the web view; the URL goes out as an ACTION_VIEW intent
            // for another app to open.
            mOfficalWebView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                        String contentDisposition, String mimetype,
                        long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);

                }
            });
            // Four URLs in all: page code times edition, e.g. TERMS_SERVICE with isInternational
            // true loads service_terms_internal.
            switch(getArguments().getInt(FRAGMENT_KEY)) {
            case OFFICIAL_SITE:
                if(isInternational) {
                    mOfficalWebView.loadUrl(getString(R.string.official_site_internal));
                } else {
                    mOfficalWebView.loadUrl(getString(R.string.official_site));
                }
                break;
            case TERMS_SERVICE:
                if(isInternational) {
                    mOfficalWebView.loadUrl(getString(R.string.service_terms_internal));
                } else {
                    mOfficalWebView.loadUrl(getString(R.string.service_terms));
                }
                break;
            default:
                break;
            }
            // The web view itself is the fragment's whole root view.
            return mOfficalWebView ;
        }
    }
}
