/*
 * Shows one archived message (subject, sender and recipients, attachments and body) and turns
 * toolbar actions into presenter calls. A MessageBodyPresenter is created in onCreate, and the
 * presenter's start and stop follow onStart and onStop. While started, the fragment binds to
 * CloudFileDownloadService and registers two Messenger clients under separate tags. One client's
 * handler updates attachment download state, and the other's reacts to body download events. Both
 * clients are unregistered before the service is unbound. Permission results, folder-pick results
 * and font-scale changes from the body container become presenter calls or small UI updates.
 */
package com.velberia.archive.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.velberia.archive.ArchivePresenter;
import com.velberia.archive.data.MessageProperties;
import com.velberia.archive.detail.view.FromToContainerView;
import com.velberia.archive.detail.view.SubjectContainerView;
import com.velberia.archive.detail.view.attachment.AttachmentContainerView;
import com.velberia.archive.detail.view.body.MailBodyCallback;
import com.velberia.archive.detail.view.body.MailBodyContainer;
import com.velberia.archive.detail.view.body.MailBodyRetryListener;
import com.velberia.archive.internet.CloudFileDownloadService;
import com.velberia.archive.internet.DownloadHandler;
import com.velberia.archive.internet.DownloadServiceModelInterface;
import com.velberia.archive.util.FileOperations;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

public class FileDetailFragment
        extends PermissionFragment
        implements DetailContract.PermissionCallback,
        DetailContract.DetailView,
        MailBodyCallback,
        MailBodyRetryListener {


    private FromToContainerView fromToView;

    private SubjectContainerView subjectView;

    private AttachmentContainerView attachmentContainer;

    private MailBodyContainer bodyContainer;
    /**
     * 用于显示字体大小的标记
     */
    private ImageView fontLogo;

    /**
     * Assigned only through bindPresenter. The message handlers built in onViewCreated keep
     * whatever value this field holds at that moment.
     */
    private DetailContract.DetailPresenter presenter;

    private HostCallback hostPresenter;
    /**
     * The host activity when it implements OnForwardListener. setForwardEnabled skips the call
     * while this is null.
     */
    private OnForwardListener forwardListener;
    /**
     * Created on first use and reused for every later delete request.
     */
    private EditDialog deleteDialog;


    /**
     * 绑定时把它们的实例发送给{@link CloudFileDownloadService}
     */
    private Messenger attachmentMessenger;
    /**
     * Client messenger for body downloads, registered under getInlineTag.
     */
    private Messenger bodyMessenger;

    /**
     * DetailFragment开启、停止的时候，分别与{@link CloudFileDownloadService}
     * 绑定、解绑。
     */
    Messenger serviceMessenger = null;
    /**
     * True between onServiceConnected and either onServiceDisconnected or the unbind in onStop.
     * unbindClient does nothing while it is false.
     */
    boolean isBound;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // serviceMessenger must be set before the clients register, because bindClient sends
            // through it.
            serviceMessenger = new Messenger(service);
            isBound = true;
            //Attachment
            bindAttachmentClient();
            //Body
            bindBodyClient();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clients are unregistered before isBound is cleared, because unbindClient checks
            // isBound.
            unbindAttachmentClient();
            unbindBodyClient();
            serviceMessenger = null;
            isBound = false;
        }
    };


    @Override
    public void setPresenter(DetailContract.DetailPresenter presenter) {
        bindPresenter(presenter);
    }

    public static FileDetailFragment newInstance(Bundle args) {
        FileDetailFragment fragment = new FileDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No reference is kept from this construction. The presenter field is filled only when
        // setPresenter is called.
        new MessageBodyPresenter(this, getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cfv2_fragment_file_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fromToView = (FromToContainerView) view.findViewById(R.id.from_to_container);
        subjectView = (SubjectContainerView) view.findViewById(R.id.subject_container);
        attachmentContainer = (AttachmentContainerView) view.findViewById(R.id.attachments_container);
        bodyContainer = (MailBodyContainer) view.findViewById(R.id.body_container);
        fontLogo = (ImageView) view.findViewById(R.id.font_logo);

        // The handlers capture presenter here, so it must already be set. onCreate runs before the
        // view is created.
        attachmentMessenger = new Messenger(new AttachmentMessageHandler(attachmentContainer, presenter));
        bodyMessenger = new Messenger(new BodyMessageHandler(presenter));
        bodyContainer.init(this, this, this);
    }

    private void unbindAttachmentClient() {
        unbindClient(attachmentMessenger, getAttachmentTag());
    }

    private void unbindBodyClient() {
        unbindClient(bodyMessenger, getInlineTag());
    }

    /**
     * Skipped when not bound, so a stop that happens before the connection arrives sends nothing
     * to the service.
     */
    private void unbindClient(Messenger messenger, String tag){
        if(isBound)
            CloudFileDownloadService.unBoundClient2This(serviceMessenger, messenger, tag);
    }

    private void bindAttachmentClient() {
        bindClient(attachmentMessenger, getAttachmentTag());
    }

    private void bindBodyClient() {
        bindClient(bodyMessenger, getInlineTag());
    }

    /**
     * No isBound check is needed here: it is reached only from onServiceConnected, after
     * serviceMessenger has been set.
     */
    private void bindClient(Messenger messenger, String tag) {
        CloudFileDownloadService.bindClient2This(serviceMessenger, messenger, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding completes asynchronously. The client messengers are registered later in
        // onServiceConnected, while presenter.start runs at once.
        getActivity().bindService(new Intent(getActivity(), CloudFileDownloadService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        bodyContainer.resetState();
        presenter.stop();
        // Clients are unregistered while isBound is still true. The flag is then cleared by hand,
        // because onServiceDisconnected is not called for an explicit unbindService.
        unbindAttachmentClient();
        unbindBodyClient();
        if (isBound) {
            getActivity().unbindService(serviceConnection);
            isBound = false;
        }
    }

    /**
     * Called by the host activity for move, forward and delete, and ignored without a view or
     * presenter. Delete asks for confirmation first, while forward and move go straight to the
     * presenter.
     */
    public void onActionClick(View view) {
        if (view != null&&presenter!= null) {
            switch (view.getId()) {
                case R.id.icon_forward:
                    MailStatistics.logEvent("WPSMAIL_archive_26");
                    presenter.onForwardClicked();
                    break;
                //移动到别的归档directory
                case R.id.icon_move:
                    MailStatistics.logEvent("WPSMAIL_archive_27");
                    presenter.onMoveClicked();
                    break;
                //删除邮件
                case R.id.icon_delete:
                    MailStatistics.logEvent("WPSMAIL_archive_28");
                    showDeleteConfirm();
                    break;
            }
        }
    }

    public void bindPresenter(DetailContract.DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessageProperties(MessageProperties message) {
        // Ignored once the fragment is detached or its activity is gone, and ignored for a null
        // message.
        if (isActivityDead()||message==null) {
            return;
        }
        subjectView.bindData(message, "EmailDetail");
        fromToView.bindData(message, "EmailDetail");
        attachmentContainer.bindData(message, getAttachmentTag());
    }

    /**
     * @param body 正文的内容
     */
    @Override
    public void showBody(String mimeType, String body) {
        bodyContainer.setBodyMimeType(mimeType);
        bodyContainer.bindData(body, "EmailDetail");
    }

    /**
     * Differs from getInlineTag so that the attachment and body clients register as separate
     * entries.
     */
    public String getAttachmentTag() {
        return "attachmentEmailDetail";
    }

    @Override
    public String getInlineTag() {
        return "inlineEmailDetail";
    }

    @Override
    public void showLoading() {
        if (isActivityDead()||!isResumed()) {
            return;
        }
        // 延迟显示加载提示
        Observable.just("")
            .delay(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .doOnComplete(new Action() {
                @Override
                public void run() {
                    bodyContainer.showLoadingHint();
                }
            })
            .subscribe();
    }

    @Override
    public void hideLoading() {
        // Only while resumed; otherwise the hint is left as it is.
        if (isResumed()) {
            bodyContainer.hideLoadingHint();
        }
    }

    @Override
    public void onRetryRequested() {
        // A retry reruns presenter.start, the same entry point used in onStart.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * 弹出删除邮件的确认对话框
     */
    public void showDeleteConfirm() {
        // The listeners reference deleteDialog, so they dismiss the same instance that was shown.
        if (deleteDialog == null) {
            deleteDialog = FileOperations.createConfirmDialog(
                    getActivity(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //确认删除
                            presenter.onDeleteConfirmed();
                            deleteDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消
                            deleteDialog.dismiss();
                        }
                    }
            );
        }
        deleteDialog.show();
    }

    public boolean isActivityDead() {
        // True when the fragment is not added or ActivityUtils reports the activity dead. Guards
        // UI calls that may arrive after the screen has closed.
        return !isAdded() || ActivityUtils.isDead(getActivity());
    }

    @Override
    public void setForwardEnabled(boolean enabled) {
        if (isActivityDead()||forwardListener == null) {
            return;
        }
        forwardListener.onForwardButton(enabled);
    }

    @Override
    public void startForResult(Intent intent, int code) {
        startActivityForResult(intent, code);
    }

    @Override
    public void showOperationResult(int result) {
        if (isActivityDead()) {
            DetailLogger.log("the activity is dead!");
            return;
        }
        // Codes 1 and 2 report move success and failure, 3 and 4 delete success and failure, 5
        // missing data and 6 a data error. Codes 3 and 6 also close the activity, and any other
        // code shows nothing.
        switch (result) {
            case 1:
                ToastUtils.showToast(getActivity(), R.string.archive_mail_detail_move_success, Toast.LENGTH_SHORT);
                break;
            case 2:
                ToastUtils.showToast(getActivity(), R.string.archive_mail_detail_move_fail, Toast.LENGTH_SHORT);
                break;
            case 3:
                ToastUtils.showToast(getActivity(), R.string.archive_mail_delete_success, Toast.LENGTH_SHORT);
                getActivity().finish();
                break;
            case 4:
                ToastUtils.showToast(getActivity(), R.string.archive_mail_delete_fail, Toast.LENGTH_SHORT);
                break;
            case 5:
                ToastUtils.showToast(getActivity(), R.string.archive_mail_data_miss, Toast.LENGTH_SHORT);
                break;
            case 6:
                ToastUtils.showToast(getActivity(), R.string.wps_data_mistake_refresh_again, Toast.LENGTH_SHORT);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled picks are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // Request code 1 returns the picked folder. Both extras must be present, so -1 is only
            // getLongExtra's unused fallback. Other request codes go to the superclass.
            case 1:
                if (data.hasExtra("extra_folder_id") && data.hasExtra("extra_folder_version")) {
                    String folderId = data.getStringExtra("extra_folder_id");
                    long folderVersion = data.getLongExtra("extra_folder_version", -1);
                    presenter.onFolderSelected(folderId, folderVersion);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both listeners are optional, and the host is cast only to the interfaces it actually
        // implements.
        if (activity instanceof HostCallback) {
            hostPresenter = (HostCallback) activity;
        }
        if (activity instanceof FileDetailFragment.OnForwardListener) {
            forwardListener = (OnForwardListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostPresenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the body container together with its view.
        bodyContainer.release();
    }

    @Override
    public void onScaleChanged(int s) {
        // Scale 112 selects the big font icon, 110 the small one, and every other value the medium
        // one.
        switch (s) {
            case 112:
                fontLogo.setImageResource(R.drawable.big_font);
                break;
            case 110:
                fontLogo.setImageResource(R.drawable.small_font);
                break;
            default:
                fontLogo.setImageResource(R.drawable.mid_font);
                break;
        }
    }

    @Override
    public void onContentReady() {
        // The font indicator shows once the content is ready and hides whenever the width changes.
        fontLogo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWidthChanged(int width) {
        fontLogo.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes framework results through the same handler the host activity calls, so both paths
        // behave the same.
        onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is only logged. Code 2 shows a hint when any permission was refused. Code 3 calls
        // onStoragePermissionGranted only when all permissions are granted. Code 4 retries
        // forwarding when all are granted and otherwise shows the same hint.
        if (requestCode == 1) {
            DetailLogger.log("在缓存Body的时候去请求权限");
        } else if (requestCode == 2) {
            if (!PermissionUtil.allGranted(grantResults)) {
                ToastUtils.showToast(getActivity(), R.string.open_write_or_read_external_storage_permission);
            }
        } else if (requestCode == 3) {
            if (PermissionUtil.allGranted(grantResults) && presenter != null) {
                presenter.onStoragePermissionGranted();
            }
        } else if (requestCode == 4) {
            if (PermissionUtil.allGranted(grantResults)) {
                if (presenter != null)
                    presenter.onForwardClicked();
            } else {
                ToastUtils.showToast(getActivity(), R.string.open_write_or_read_external_storage_permission);
            }
        }
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    /**
     * 处理附件的下载状态所返回的 message。
     */
    private static class AttachmentMessageHandler
            extends DownloadHandler {
        /**
         * Static, so it holds only the view and presenter handed in, not the fragment. Each
         * callback does nothing without the view.
         */
        private final AttachmentContainerView attachmentView;
        private final DetailContract.DetailPresenter presenter;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        AttachmentMessageHandler(AttachmentContainerView attachmentView, DetailContract.DetailPresenter presenter) {
            this.attachmentView = attachmentView;
            this.presenter = presenter;
        }

        private boolean isAttachmentViewMissing() {
            return attachmentView == null;
        }

        @Override
        public void onStarted(DownloadServiceModelInterface dsmi) {
            //updateAttachmentStart
            if (!isAttachmentViewMissing())
                attachmentView.updateAttachmentStart(dsmi);
        }

        @Override
        public void onFinished(DownloadServiceModelInterface dsmi) {
            //updateAttachmentCompleted
            if (!isAttachmentViewMissing())
                attachmentView.updateAttachmentCompleted(dsmi);
        }

        @Override
        public void onPaused(DownloadServiceModelInterface dsmi) {
            //updateAttachmentFailed
            if (!isAttachmentViewMissing())
                attachmentView.updateAttachmentFailed(dsmi);
        }

        @Override
        public void onError(String err) {

        }

        @Override
        public void onCanceled(DownloadServiceModelInterface dsmi) {
            //updateAttachmentIdle([cancel])
            if (!isAttachmentViewMissing())
                attachmentView.updateAttachmentIdle(dsmi);
        }

        @Override
        public void onProgress(DownloadServiceModelInterface dsmi, Message msg) {
            //updateProgressOfAttachmentDownload
            if (!isAttachmentViewMissing())
                attachmentView.updateProgressOfAttachmentDownload(dsmi, msg.arg1);
        }

        @Override
        public void onFailed(DownloadServiceModelInterface dsmi) {
            //updateAttachmentFailed
            if (isAttachmentViewMissing() || presenter == null) {
                return;
            }
            if (dsmi != null)
                attachmentView.updateAttachmentFailed(dsmi);
            presenter.onOperationRequested(2, true);
        }
    }

    /**
     * Body download events are only logged, with two exceptions: errors trigger
     * presenter.onRefresh, and failures without a model request operation 3 with the flag false.
     */
    private static class BodyMessageHandler extends DownloadHandler {

        private final DetailContract.DetailPresenter presenter;

        BodyMessageHandler(DetailContract.DetailPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onStarted(DownloadServiceModelInterface dsmi) {
            DetailLogger.log(dsmi.getFileName() + " : 下载开始");
        }

        @Override
        public void onFinished(DownloadServiceModelInterface dsmi) {
            DetailLogger.log(dsmi.getFileName() + " : 下载完成");
        }

        @Override
        public void onPaused(DownloadServiceModelInterface dsmi) {
            DetailLogger.log(dsmi.getFileName() + " : 下载失败");
        }

        @Override
        public void onError(String err) {
            if (presenter != null) {
                presenter.onRefresh();
            }
        }

        @Override
        public void onFailed(DownloadServiceModelInterface dsmi) {
            if (presenter != null) {
                if (dsmi == null)
                    presenter.onOperationRequested(3, false);
            }
        }
    }

    /**
     * Has no methods, so only whether the host implements it matters, as checked in onAttach.
     */
    interface HostCallback {
    }

    /**
     * Implemented by the host activity to enable or disable its forward control.
     */
    interface OnForwardListener {
        void onForwardButton(boolean forwardEnabled);
    }
}
