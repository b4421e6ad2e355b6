/*
 * Shows the result of a clear run: the freed size and cleared item count, a contact count from the
 * contact provider, the hours since first launch, a percentage tiered on those hours, and a share
 * button. newInstance stores the size, the count and a clearZero flag in the arguments, and
 * onCreate copies them into fields. onCreateView picks a layout and binds the text views, then
 * onActivityCreated fills them and starts the contact query. The query result arrives in the
 * AsyncQueryHandler callback, and onDestroy removes that handler's pending messages.
 */
package com.velberia.clear;

import android.app.Activity;
import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.utils.MailUtils;
import com.velberia.sharesdk.ShareDialog;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ClearResultFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ClearResultFragment extends Fragment {

    private long clearSize;
    private int clearCount;

    /**
     * When both size and count are zero, true shows the formatted zero size instead of the empty
     * message.
     */
    private boolean clearZero;

    private TextView clearResultText;
    private TextView contactCountText;
    private TextView userCountText;
    private TextView userPercentText;
    private TextView userTimeText;

    /**
     * Created in onActivityCreated. onDestroy uses it to drop pending query callbacks.
     */
    private AsyncQueryHandler queryHandler;

    public ClearResultFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ClearResultFragment.
     */
    public static ClearResultFragment newInstance(long clearSize, int clearCount,
            boolean clearZero) {
        ClearResultFragment fragment = new ClearResultFragment();
        Bundle args = new Bundle();
        args.putLong("clear_size", clearSize);
        args.putInt("clear_count", clearCount);
        args.putBoolean("clear_zero", clearZero);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            clearSize = args.getLong("clear_size");
            clearCount = args.getInt("clear_count");
            clearZero = args.getBoolean("clear_zero", false);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View resultView;
        // isInMultiWindowMode exists only from API 24, so older devices always get the standard
        // layout. In multi-window mode a separate layout is used.
        if (Build.VERSION.SDK_INT >= 24) {

            Activity activity = getActivity();
            if (activity != null && activity.isInMultiWindowMode()) {
                resultView = inflater.inflate(R.layout.fragment_clear_result_android_n, container,
                        false);
            } else {
                resultView = inflater.inflate(R.layout.fragment_clear_result, container, false);
            }
        } else {
            resultView = inflater.inflate(R.layout.fragment_clear_result, container, false);
        }
        clearResultText = (TextView) resultView.findViewById(R.id.clear_result);
        contactCountText = (TextView) resultView.findViewById(R.id.clear_contact_count);

        userCountText = (TextView) resultView.findViewById(R.id.user_count);
        userPercentText = (TextView) resultView.findViewById(R.id.user_percent);
        userTimeText = (TextView) resultView.findViewById(R.id.user_time);

        resultView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MailStatistics.onEvent("WPSMAIL_CLEAR_CENTER_03");
                // The share title is formatted with the same tiered percentage shown in
                // userPercentText, recomputed at click time.
                ShareDialog.share(getActivity(), "http://app.qq.com/#id=detail&appid=YOUR_APP_ID",
                        getActivity().getResources().getString(R.string.clear_share_content),
                        getActivity().getResources().getString(R.string.clear_share_title,
                                getUserPercent()), null, 0, null, null);
            }
        });
        return resultView;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // There are three cases. Both values zero without clearZero shows the empty message and
        // removes the contact line. Both zero with clearZero shows the zero size. Otherwise the
        // size and count are shown, and each is hidden with INVISIBLE when its own value is zero,
        // so the layout keeps its space.
        if (clearSize == 0 && clearCount == 0) {
            if (!clearZero) {
                clearResultText.setText(getActivity().getString(R.string.clear_empty));
                contactCountText.setVisibility(View.GONE);
            } else {
                String size = getActivity().getString(R.string.clear_result_str,
                        ViewUtils.formatSize(getActivity(), clearSize));
                clearResultText.setText(size);
            }
        } else {
            if (clearSize == 0) {
                clearResultText.setVisibility(View.INVISIBLE);
            }
            String size = getActivity().getString(R.string.clear_result_str,
                    ViewUtils.formatSize(getActivity(), clearSize));
            clearResultText.setText(size);

            if (clearCount == 0) {
                contactCountText.setVisibility(View.INVISIBLE);
            }
            // The count both picks the plural form and fills in the number; for example, 3 gives
            // the plural text for 3.
            contactCountText.setText(getActivity().getResources().getQuantityString(
                    R.plurals.clear_count_size, clearCount, clearCount));
        }
        // Selection arguments, matched in order to blacklist, stranger and dirty. A row is counted
        // only when all three columns differ from their arguments.
        final String[] args = new String[] {
                String.valueOf(1),
                String.valueOf(1),
                String.valueOf(3)

        };

        queryHandler = new AsyncQueryHandler(EmailApplication.getInstance().getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor c) {

                Activity activity = getActivity();
                // The query may finish after the screen is gone. The cursor is closed before
                // returning so it is not leaked, and this return comes before the try, so the
                // finally block does not close it a second time.
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    if (c != null) {
                        c.close();
                    }
                    return;
                }
                try {

                    // The number of rows is shown as the contact count. A null or empty cursor
                    // shows the zero form instead.
                    if (c != null && c.moveToFirst()) {
                        int count = c.getCount();
                        userCountText
                                .setText(activity.getResources().getQuantityString(
                                R.plurals.mail_contact, count, count));
                    } else {
                        userCountText.setText(activity.getResources().getQuantityString(
                                R.plurals.mail_contact, 0, 0));
                    }
                } catch (Exception e) {

                } finally {
                    // Closes the cursor on every path through the try, including when setting the
                    // text throws.
                    if (c != null) {
                        c.close();
                    }
                }
            }
        };
        queryHandler.startQuery(0, 0, ContactDataProvider.contactUri,
                new String[] {
                    "_id"
                }, "blacklist <> ? and stranger <> ? and dirty <> ?",
                args, null);

        // getElapsedHours is called twice: once to pick the plural form and once for the number
        // shown.
        userTimeText.setText(getActivity().getResources().getQuantityString(
                R.plurals.used_time, getElapsedHours(), getElapsedHours()));
        userPercentText.setText(getActivity().getResources().getString(
                R.string.clear_user_percent,getUserPercent()));

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages(null) removes every pending message on this handler, so a
        // query result not yet delivered is dropped.
        queryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private int getElapsedHours() {
        // Milliseconds since first launch, divided by 3,600 and then by 1,000, truncated to whole
        // hours; for example, 90,000,000 ms gives 25.
        int hours = (int) ((System.currentTimeMillis() - MailUtils.getFirstLaunchTime()) / 3600 / 1000);
        return hours;
    }

    /**
     * Maps elapsed hours to a fixed percentage using the first upper bound they do not exceed,
     * taking a month as 30 days. For example, 100 hours is above 24 but within 168, giving 50, and
     * anything above 8,640 hours gives 99.
     */
    private int getUserPercent() {
        int elapsedHours = getElapsedHours();
        int percent = 1;
        if (elapsedHours <= 24) {// 一天
            percent = 1;
        } else if (elapsedHours <= 24 * 7) {// 一周
            percent = 50;
        } else if (elapsedHours <= 24 * 30) {// 一个月
            percent = 80;
        } else if (elapsedHours <= 3 * 24 * 30) {// 三个月
            percent = 90;
        } else if (elapsedHours <= 6 * 24 * 30) {// 半年
            percent = 95;
        } else if (elapsedHours <= 12 * 24 * 30) {// 一年
            percent = 98;
        } else {// 一年以上
            percent = 99;
        }
        return percent;
    }
}
