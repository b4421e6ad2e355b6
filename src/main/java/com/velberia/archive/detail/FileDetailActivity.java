/*
 * Hosts the archived-message detail screen. It attaches a single FileDetailFragment, builds a
 * custom toolbar with move, forward, delete and back controls, and passes clicks and permission
 * results to that fragment. The static helpers start the screen, either directly from
 * MessageProperties or after fetching them by message id on a background thread while a progress
 * dialog is shown. The fragment reports whether forwarding is available through onForwardButton,
 * which re-skins that control.
 */
package com.velberia.archive.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.velberia.archive.binding.RxViews;
import com.velberia.archive.data.MessageProperties;
import com.velberia.archive.data.Result;
import com.velberia.archive.detail.view.IconWithNameView;
import com.velberia.archive.internet.ArchiveService2;
import com.velberia.archive.util.UiNotifier;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.email.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class FileDetailActivity extends BaseActivity
    implements View.OnClickListener,
    FileDetailFragment.OnForwardListener,
    FileDetailFragment.HostCallback {

    private IconWithNameView mMoveView, mForwardView, mDeleteView;
    private FileDetailFragment mDetailFragment;
    /**
     * Points at the detail fragment once it exists and receives every runtime permission result
     * delivered to this activity.
     */
    private DetailContract.PermissionCallback mOnPermissionInteraction;
    private View mActionBar,mBackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cfv2_activity_file_detail);
        Intent intent = getIntent();
        if (intent != null) {
            // On recreation the framework restores the fragment under the "EmailDetail" tag, so
            // looking it up first keeps a second copy from being added.
            if (savedInstanceState != null) {
                mDetailFragment = (FileDetailFragment) getFragmentManager().findFragmentByTag("EmailDetail");
            }
            if (mDetailFragment == null) {
                // The bundle built by gotoDetailActivity becomes the fragment's arguments.
                // commitAllowingStateLoss lets the add go through even if the activity state was
                // already saved.
                mDetailFragment = FileDetailFragment.newInstance(intent.getBundleExtra("extra_args"));
                getFragmentManager().beginTransaction().add(R.id.content, mDetailFragment, "EmailDetail").commitAllowingStateLoss();
            }
            initActionBar();
            if (mDetailFragment != null) {
                mOnPermissionInteraction = mDetailFragment;
            }
        } else {
            // Without an intent there are no message properties to show, so the screen reports
            // missing data and closes.
            ToastUtils.showToast(this, R.string.archive_mail_data_miss);
            finish();
        }
    }

    private void initActionBar() {
        Toolbar toolBar = getToolBar();
        if (toolBar != null) {
            // Inflated without a parent, then added to the toolbar so that it fills the toolbar's
            // full width and height.
            mActionBar = LayoutInflater.from(this).inflate(R.layout.cfv2_layout_action_bar_file_detail, null);
            mMoveView = (IconWithNameView) mActionBar.findViewById(R.id.icon_move);
            mForwardView = (IconWithNameView) mActionBar.findViewById(R.id.icon_forward);
            mDeleteView = (IconWithNameView) mActionBar.findViewById(R.id.icon_delete);
            mBackView = mActionBar.findViewById(R.id.iv_back);
            // Every control routes its clicks to onClick, where back is handled here and the
            // others are passed to the fragment.
            RxViews.clicks(mMoveView, this);
            RxViews.clicks(mForwardView, this);
            RxViews.clicks(mDeleteView, this);
            RxViews.clicks(mBackView,this);
            // Skinning must run after the views are looked up, because it reads their enabled
            // state.
            skinSettings();
            toolBar.addView(mActionBar, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        }
    }

    private void skinSettings() {
        skinEnabledView(mMoveView);
        skinEnabledView(mForwardView);
        skinEnabledView(mDeleteView);
        dynamicAddView((View) getToolBar().getParent(), "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mBackView, "imageColor", R.color.i2, true);
    }

    private void skinEnabledView(IconWithNameView iconNameView) {
        // Enabled controls get colors i2 and t2, disabled ones i6 and t6. The color is fixed when
        // the view is registered, so a change in enabled state needs this method to run again, as
        // onForwardButton does.
        boolean intEnabled = iconNameView.isEnabled();
        this.dynamicAddView(iconNameView.getIconView(), "imageColor", intEnabled ? R.color.i2 : R.color.i6, true);
        this.dynamicAddView(iconNameView.getTextView(), "textColor", intEnabled ? R.color.t2 : R.color.t6, true);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_back:
                    MailStatistics.logEvent("WPSMAIL_archive_2d");
                    onBackPressed();
                    break;
                // Move, forward and delete go to the fragment, which logs the event and then calls
                // its presenter or shows the delete confirmation.
                default:
                    if (mDetailFragment != null)
                        mDetailFragment.onActionClick(v);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void gotoDetailActivity(Context context, MessageProperties msgProperties) {
        Intent intent = new Intent(context, FileDetailActivity.class);
        // The properties travel nested: a Bundle under "extra_args" holds them under
        // "extra_message_properties". onCreate hands that inner Bundle to the fragment unchanged.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_message_properties", msgProperties);
        intent.putExtra("extra_args", bundle);
        context.startActivity(intent);
    }

    /**
     * Fetches message properties for messageId. On success it opens the detail screen with fileId
     * and fileVersion attached. On any failure it runs failureCallBack, or shows a toast when the
     * callback is null.
     */
    public static void getMessageProperties(String messageId, final Context context, final Runnable failureCallBack, final String fileId, final long fileVersion) {
        final ProgressDialog progressDialog = UiNotifier.createProgressDialog((context));
        ArchiveService2.getInstance().getMessageProperties(messageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) {
                    progressDialog.show();
                }
            })
            .observeOn(Schedulers.io())
            .map(new Function<Result<MessageProperties>, MessageProperties>() {
                @Override
                public MessageProperties apply(Result<MessageProperties> messagePropertiesResult) {
                    if(messagePropertiesResult == null||
                        messagePropertiesResult.getCode() != Result.SUCCESS.intValue()||messagePropertiesResult.getData() ==null) {
                        return new MessageProperties();
                    }
                    return messagePropertiesResult.getData();
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<MessageProperties>() {
                @Override
                public void accept(MessageProperties messageProperties) {
                    progressDialog.dismiss();
                    // Any result with a null id goes down the same failure path as a thrown error.
                    if (messageProperties.getId() != null) {
                        DetailLogger.log("Id from MessageProperties : " + messageProperties.getId());
                        messageProperties.setFileId(fileId);
                        messageProperties.setFileVersion(fileVersion);
                        FileDetailActivity.gotoDetailActivity(context, messageProperties);
                    } else {
                        if (failureCallBack != null) {
                            failureCallBack.run();
                        } else {
                            ToastUtils.showToast(context, R.string.cfv2_open_archive_failed);
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    progressDialog.dismiss();
                    DetailLogger.log("Here:" + throwable.toString());
                    if (failureCallBack != null) {
                        failureCallBack.run();
                    } else {
                        ToastUtils.showToast(context, R.string.cfv2_open_archive_failed);
                    }
                }
            });
    }

    public void dismiss() {
        finish();
    }

    @Override
    public void onForwardButton(boolean enabled) {
        // Called by the fragment through setForwardEnabled. Clickable follows enabled so that a
        // disabled control ignores taps, and then the colors are registered again.
        mForwardView.setEnabled(enabled);
        mForwardView.setClickable(enabled);
        skinEnabledView(mForwardView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Null only if no fragment was available in onCreate, in which case permission results are
        // dropped.
        if (mOnPermissionInteraction != null)
            mOnPermissionInteraction.onPermissionResult(requestCode, permissions, grantResults);
    }
}
