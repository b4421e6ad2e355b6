/*
 * Shows paged results of an archive file search and opens the chosen item. search() stores the
 * filter and keywords and loads page "1". loadFiles calls ArchiveService2.listFiles on an io
 * thread, then on the main thread replaces or appends the items, stores the next pageToken and
 * toggles the empty view; reaching or tapping the list footer requests the next page while
 * pageToken is non-empty. Opening a file that is not stored locally hands it to
 * CloudFileDownloadService, which is bound in onStart and unbound in onStop. Download events
 * return through replyMessenger to DownloadCallback, which shows a progress dialog and opens the
 * file when the download finishes.
 */
package com.velberia.archive.files;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.archive.data.FileList;
import com.velberia.archive.data.FileMeta;
import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.FileTypeEnum;
import com.velberia.archive.data.Result;
import com.velberia.archive.detail.FileDetailActivity;
import com.velberia.archive.internet.ArchiveService2;
import com.velberia.archive.internet.CloudFileDownloadService;
import com.velberia.archive.internet.DownloadHandler;
import com.velberia.archive.internet.DownloadServiceModelInterface;
import com.velberia.archive.util.AttachmentOpener;
import com.velberia.archive.util.FileOperations;
import com.velberia.cloudfile.AbstractCloudFragment;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.browse.ConversationListFooterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudSearchFragment extends AbstractCloudFragment {
	private LinearLayout emptyView;
	private FileListAdapter adapter;
    private ListView resultList;
    /**
     * Backing list given to the adapter; the first page replaces it and each later page is
     * appended.
     */
    private List<FileObject> items;
    private ConversationListFooterView footerView;
    /**
     * filter and keywords are set by search() and reused for every later page of the same query.
     */
    private String filter;
    private String keywords;
    /**
     * Token of the next page to request; starts at "1" and is replaced by each response, and an
     * empty value stops further loading.
     */
    private String pageToken = "1";
    private ProgressDialog progressDialog;
    /**
     * Created in onViewCreated and registered with the download service so its events reach
     * DownloadCallback.
     */
    private Messenger replyMessenger;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position , long id) {
			// The footer row sits at position getCount(), so this check ignores taps on it.
			if (adapter.getCount() > position) {
				FileObject fileObject = adapter.getFileItem(position);
				openFile(fileObject);
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_layout, container, false);
		initView(view);
		return view;
	}

    private View.OnClickListener loadMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                switch (v.getId()) {
                case R.id.load_more:
                case R.id.load_more_text:
                case R.id.loading:
                    // An empty token means the last page has already been loaded, so the tap does
                    // nothing.
                    if(!TextUtils.isEmpty(pageToken)){
                    	if (footerView != null) {
                    		footerView.showLoading();
                    	}
                        loadFiles(pageToken, true);
                    }
                    break;
                }
            }
        }
    };

	Messenger serviceMessenger = null;
	/**
	 * Set only once the connection is made, so onStop unbinds only after a successful bind.
	 */
	boolean bound;
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			serviceMessenger = new Messenger(service);
			bound = true;
			// Registers replyMessenger under the same owner string that openFile sets on files it
			// downloads.
			CloudFileDownloadService.bindClient2This(serviceMessenger,
					replyMessenger,"attachmentCloudSearchFragment");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			CloudFileDownloadService.unBoundClient2This(serviceMessenger,
					replyMessenger,"attachmentCloudSearchFragment");
			serviceMessenger = null;
			bound = false;
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created before onStart binds the service, so onServiceConnected already has a messenger
		// to register.
		replyMessenger = new Messenger(new DownloadCallback());
	}

	@Override
	public void onStart() {
		Intent intent = new Intent(getActivity(),
				CloudFileDownloadService.class);
		getActivity().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	public void onStop() {
		// The client is unregistered on every stop, before the service is unbound.
		CloudFileDownloadService.unBoundClient2This(serviceMessenger,
				replyMessenger,"attachmentCloudSearchFragment");
		if (bound) {
			getActivity().unbindService(serviceConnection);
			bound = false;
		}
		super.onStop();
	}

	private void initView(View view) {
		items = new ArrayList<FileObject>();
		emptyView = (LinearLayout) view.findViewById(R.id.no_mail);
		TextView tv = (TextView) view.findViewById(R.id.empty_message_list_msg);
		tv.setText(R.string.zip_viewer_no_file);
		resultList = (ListView) view.findViewById(R.id.search_mail_result_list);
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View footerViewTemp = layoutInflater.inflate(R.layout.conversation_list_footer_view, null);
		footerView = (ConversationListFooterView) footerViewTemp;
		bindLoadMoreListeners(footerViewTemp);
		// Added as a footer, it occupies the last list position after all adapter rows.
		resultList.addFooterView(footerViewTemp);
		adapter = new FileListAdapter(getActivity());
		resultList.setAdapter(adapter);
		adapter.setSelectMode(0);
		resultList.setOnItemClickListener(itemClickListener);
		resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ActivityUtils.hideSoftInput(getActivity());
					// The last visible position equals getCount() - 1 only when the footer is on
					// screen; with 50 results the count is 51 and the footer sits at position 50.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if(!TextUtils.isEmpty(pageToken)){
							footerView.showLoading();
							loadFiles(pageToken, true);
						} else {
						    // No further pages exist, so the footer's loading, error and load-more
						    // views are all hidden.
						    if (footerView != null)
    						    footerView.hidderAllView();
						}
					}
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
			
		});

	}

	private void bindLoadMoreListeners(View view) {
		View loading = view.findViewById(R.id.loading);
		View error = view.findViewById(R.id.network_error);
		View loadMoreView = view.findViewById(R.id.load_more);
		TextView loadMoreText = (TextView) view.findViewById(R.id.load_more_text);
		TextView cantLoadMore = (TextView) view.findViewById(R.id.cant_load_more);
		cantLoadMore.setText(getActivity().getResources().getString(R.string.cant_load_more_cfv2));
		// Every footer state shares one listener, but only the loading, load-more and
		// load-more-text ids trigger a load there.
		loading.setOnClickListener(loadMoreListener);
		error.setOnClickListener(loadMoreListener);
		loadMoreView.setOnClickListener(loadMoreListener);
		loadMoreText.setOnClickListener(loadMoreListener);
		cantLoadMore.setOnClickListener(loadMoreListener);
	}

	/**
	 * Opens a mail's detail, or opens a file, downloading it first if needed.
	 * Folders are ignored.
	 *
	 * @param fileObject
	 */
	private void openFile(FileObject fileObject) {
		if (fileObject != null) {
			String type = fileObject.getType();
			// Types are compared ignoring case; folders fall through with no action.
			if (!FileTypeEnum.FOLDER.value().equalsIgnoreCase(type)) {
				if (FileTypeEnum.MAIL.value().equalsIgnoreCase(type)) {
					openMailDetail(fileObject);
				} else {
					String id = fileObject.getFileId();
					/**
					 * if file is exist then open it else then
					 * download it
					 */
					if (CloudFileDownloadService.isFileExist(
							id, fileObject.getFileName())) {
						String filePath = CloudFileDownloadService.getLocalAbsolutePath(id,fileObject.getFileName());
						AttachmentOpener.openAttachment(getActivity(),
								fileObject.getMimeType(), filePath);
					} else {
						// The owner tag matches the one given to bindClient2This.
						fileObject
								.setOwner("attachmentCloudSearchFragment");
						CloudFileDownloadService.download(getActivity(),
								fileObject);
					}
				}
			}
		}
	}

	public void showEmptyView() {
		if (emptyView != null)
		emptyView.setVisibility(View.VISIBLE);
	}

	private void openMailDetail(FileObject fileObject) {
		if (fileObject != null) {
			// Stops before launching the detail when the host activity is already gone.
			if (ActivityUtils.isActivityDead(getActivity())) {
	            LogUtils.w("CloudSearchFragment", "activity is dead!");
	            return;
	        }
			FileMeta fileMeta = fileObject.getFileMeta();
			if (fileMeta != null) {
				// Mail detail needs the meta id together with the object's id and version; without
				// meta, only an invalid-mail toast appears.
				FileDetailActivity.getMessageProperties(fileMeta.getId(), getActivity(), null, fileObject.getId(),fileObject.getVersion());
			} else {
				ToastUtils.showToast(getActivity(), R.string.invalid_mail ,Toast.LENGTH_LONG);
			}

		}
	}

	/**
	 * One dialog is created lazily and reused; an already showing dialog is dismissed before
	 * show() is called again.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = FileOperations
					.createProgressDialog(getActivity());
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

    /**
     * Handles the download events the service sends back to replyMessenger.
     */
    private class DownloadCallback extends DownloadHandler {

		@Override
		public void onStarted(DownloadServiceModelInterface downloadTask) {
			showProgressDialog();
		}

		@Override
		public void onFinished(DownloadServiceModelInterface downloadTask) {
			dismissProgressDialog();
			if (downloadTask != null) {
				// The task is cast to FileObject, and the file is opened from the local path built
				// from its file id and name.
				FileObject fileObject = (FileObject) downloadTask;
				String localPath = CloudFileDownloadService.getLocalAbsolutePath(fileObject.getFileId(), fileObject.getFileName());
				AttachmentOpener.openAttachment(getActivity(), fileObject.getMimeType(), localPath);
			}
		}

		@Override
		public void onPaused(DownloadServiceModelInterface downloadTask) {
			// The dialog is closed and a download-failed toast is shown.
			dismissProgressDialog();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			ToastUtils.showToast(getActivity(), R.string.att_download_failed_content);
		}

        @Override
        public void onFailed(DownloadServiceModelInterface downloadTask) {

            // A failure leads to a storage permission request, but only while the fragment is
            // attached to a BaseActivity.
            if (isAdded()) {
                FragmentActivity activity = getActivity();

                if (null != activity && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).setPermissionCallback(new PermissionCallback() {

                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions,
                                                       int[] grantResults) {
                            if (!PermissionUtil.allGranted(grantResults)) {
                                ToastUtils
                                        .showToast(
                                                EmailApplication.getInstance().getBaseContext(),
                                                R.string.open_write_or_read_external_storage_permission);
                            }
                        }
                    });
                    PermissionUtil.requestStoragePermissionIfNeeded(activity);
                }
            }

        }
	}


	/**
	 * needAppendData selects between appending to items and replacing them.
	 */
	private void loadFiles(final String pageToken , final boolean needAppendData) {
		// Blank keywords send no request and leave the current list as it is.
		if (!PathUtils.isBlank(keywords)) {
			Map<String, Object> paramap = com.google.api.client.util.Maps.newHashMap();
			paramap.put("filter", filter);
			paramap.put("keywords", keywords);
			// Each request asks for at most 50 results.
			paramap.put("maxResults", 50);
			paramap.put("pageToken", pageToken);
	        try {
	        	ArchiveService2.getInstance().listFiles(paramap)
	        			.map(new io.reactivex.functions.Function<Result<FileList>, FileList>() {
	        				@Override
		        			public FileList apply(Result<FileList> result) {
	        					// Returning null from map makes RxJava 2 signal an error, so
	        					// unsuccessful or empty responses end in the error consumer below.
	        					if (result != null && result.getCode() == Result.SUCCESS && result.getData() != null) {
	        						return result.getData();
	        					}
	        					return null;
	        				}
	        			}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
	        			.subscribe(new io.reactivex.functions.Consumer<FileList>() {
	        				@Override
	        				public void accept(FileList fileList) {
	        					// The returned token becomes the next page to request, and an
	        					// empty one stops paging.
	        					CloudSearchFragment.this.pageToken = fileList.getPageToken();
	        						if (needAppendData) {
	        							items.addAll(fileList.getItems());
	        						} else {
	        							items = fileList.getItems();
	        						}
	        						if (adapter != null) {
		        						adapter.setKeyword(keywords);
										// A true result from updateFiles shows the empty view, and
										// false hides it.
										if (adapter.updateFiles(items)) {
											emptyView.setVisibility(View.VISIBLE);
										} else {
											emptyView.setVisibility(View.GONE);
										}
	        						}

	        				}
	        			}, new io.reactivex.functions.Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) {
								// Any request failure clears the results and shows the empty view.
								if (adapter != null) {
									adapter.clearFiles();
								}
								emptyView.setVisibility(View.VISIBLE);
								LogUtils.e("CloudSearchFragment", throwable.toString());
							}
	        			});
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
	}

	/**
	 * A new query always restarts at page "1" and replaces the previous results.
	 */
	public void search(String filter , String keyword) {
		this.filter = filter;
		this.keywords = keyword;
		loadFiles("1", false);
	}

}
