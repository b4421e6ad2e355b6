package com.velberia.mail.browse;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.internet.MimeMessage;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.ui.ResultLoader;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Shows a message read from an .eml file: its subject in the viewer's title, the header (sender,
 * recipients, date), the names of its attachments and its body. Reading a file may first need the
 * storage permission; the viewer hands the answer here.
 */
public class EmlViewFragment extends Fragment implements PermissionCallback,
        LoaderManager.LoaderCallbacks<ConversationMessage> {
    private static final String ARG_EML_FILE_URI = "eml_file_uri";
    private static final String ARG_ACCOUNT_URI = "account_uri";
    private static final int MESSAGE_LOADER = 0;

    private Uri emlFileUri;
    private MessageHeaderView headerView;
    private TextView attachmentsView;
    private WebView webView;

    public static EmlViewFragment newInstance(Uri emlFileUri, Uri accountUri) {
        final EmlViewFragment fragment = new EmlViewFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_EML_FILE_URI, emlFileUri);
        args.putParcelable(ARG_ACCOUNT_URI, accountUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emlFileUri = getArguments().getParcelable(ARG_EML_FILE_URI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        headerView = new MessageHeaderView(context);
        headerView.initialize(null, new HashMap<String, Address>());
        headerView.setVisibility(View.GONE);
        attachmentsView = new TextView(context);
        attachmentsView.setVisibility(View.GONE);
        webView = new WebView(context);
        content.addView(headerView);
        content.addView(attachmentsView);
        content.addView(webView);
        final ScrollView root = new ScrollView(context);
        root.addView(content);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A file of shared storage is read only with the permission; content uris need none.
        if (!"file".equals(emlFileUri.getScheme())
                || PermissionUtil.requestStoragePermissionIfNeeded(getActivity())) {
            getLoaderManager().initLoader(MESSAGE_LOADER, null, this);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResult) {
        // Without the permission the file may still be readable (the app's own files); if not,
        // the load fails and the viewer closes.
        if (!PermissionUtil.allGranted(grantResult)) {
            ToastUtils.showToast(getActivity(), R.string.open_write_or_read_external_storage_permission);
        }
        getLoaderManager().initLoader(MESSAGE_LOADER, null, this);
    }

    @Override
    public Loader<ConversationMessage> onCreateLoader(int id, Bundle args) {
        return new ResultLoader<ConversationMessage>(getActivity()) {
            @Override
            public ConversationMessage loadInBackground() {
                InputStream in = null;
                try {
                    in = getContext().getContentResolver().openInputStream(emlFileUri);
                    return new ConversationMessage(getContext(), new MimeMessage(in), emlFileUri);
                } catch (Exception e) {
                    LogUtils.e("Could not read the eml file %s: %s", emlFileUri, e);
                    return null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            // closing only
                        }
                    }
                }
            }

            @Override
            protected void onReleaseResult(ConversationMessage data) {
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<ConversationMessage> loader, ConversationMessage message) {
        // A file that is no readable message closes the viewer (the loader logged why).
        if (message == null) {
            getActivity().finish();
            return;
        }
        final TextView title = (TextView) getActivity().findViewById(R.id.legacy_title);
        if (title != null) {
            title.setText(message.subject);
        }
        headerView.bind(message, false, getActivity(), null, null);

        final StringBuilder names = new StringBuilder();
        for (Attachment attachment : message.getAttachments()) {
            if (names.length() > 0) {
                names.append('\n');
            }
            names.append(attachment.getName());
        }
        attachmentsView.setText(names);
        attachmentsView.setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);

        final String html = !TextUtils.isEmpty(message.bodyHtml) ? message.bodyHtml
                : Html.escapeHtml(message.bodyText == null ? "" : message.bodyText).replace("\n", "<br>");
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onLoaderReset(Loader<ConversationMessage> loader) {
    }
}
