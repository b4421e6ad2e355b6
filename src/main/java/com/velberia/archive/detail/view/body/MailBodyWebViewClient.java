/*
 * Controls the WebView that shows a mail body. When a page finishes, it asks the viewer to update
 * the font size. It sends every link the user follows to an outside app, and it fetches cloud
 * download URLs through ArchiveService2 instead of letting the WebView load them directly. If no
 * app can open a link, a message dialog is shown on the UI thread when the context is an Activity,
 * and HTTP errors are only logged.
 */
package com.velberia.archive.detail.view.body;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.archive.detail.DetailLogger;
import com.velberia.archive.internet.ArchiveService2;
import com.velberia.email.R;
import com.velberia.email.ui.dialog2.EditDialog;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

import retrofit2.Call;
import retrofit2.Response;

public class MailBodyWebViewClient extends WebViewClient {

    private MailBodyViewer bodyViewer;

    public MailBodyWebViewClient(MailBodyViewer viewer) {
        this.bodyViewer = viewer;
    }

    @Override
    public void onPageFinished(WebView web, String url) {
        if (bodyViewer != null) {
            bodyViewer.updateFontSize();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a view or a context the default behaviour applies, and the WebView may load the
        // URL itself.
        if (view == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        Context context = view.getContext();
        if (context == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Passing the package name as EXTRA_APPLICATION_ID lets a browser reuse one window for
        // links from this app.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            // setFlags replaces any earlier flags, and NEW_DOCUMENT opens the target as its own
            // task entry.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showNoAppDialog(context);
        }
        // Returning true tells the WebView not to load the URL itself, even when no app was found.
        return true;
    }

    private void showNoAppDialog(Context context) {
        // A dialog needs an Activity, so other contexts show nothing.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new EditDialog.SimpleDialogBuilder(activity, R.style.CustomDialog)
                        .hideTitle()
                        .setMessage(R.string.conversation_no_app_handle_url)
                        .hideOkButton()
                        .create()
                        .show();
            }
        });
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // WebView calls this off the UI thread, so the blocking execute is allowed here. Only a
        // 200 response with a body is served; any other code, a null body or an exception falls
        // back to normal loading.
        if (url != null && url.contains("files/download?fileId=")) {
            DetailLogger.log("shouldInterceptRequest : " + url);
            Call<ResponseBody> call = ArchiveService2.getInstance().streamDownload(url);
            try {
                Response<ResponseBody> response = call.execute();
                if (response != null && response.code() == 200) {
                    ResponseBody body = response.body();
                    if(body == null){
                        return super.shouldInterceptRequest(view, request);
                    }
                    MediaType mediaType = body.contentType();
                    // The MIME type comes from Content-Type, or is application/octet-stream when
                    // that is missing, and the response stream is passed to the WebView as is.
                    String mime = mediaType == null ? "application/octet-stream" : mediaType.toString();

                    return new WebResourceResponse(mime, "UTF-8", body.byteStream());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        DetailLogger.log("onReceivedHttpError : " + request.getUrl().toString() + "\n error: " + errorResponse.toString());
        super.onReceivedHttpError(view, request, errorResponse);
    }
}
