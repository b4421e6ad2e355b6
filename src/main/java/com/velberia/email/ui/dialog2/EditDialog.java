/*
 * Base dialog over one layout holding a title row, message and sub-message, an input field with
 * clear and password-toggle buttons, a custom container and an OK/Cancel panel. The constructor
 * inflates the layout and finds all views at once, so setters work before show; they mostly write
 * text and switch the matching view between visible and gone. EditDialogBuilder starts with the
 * input area shown and SimpleDialogBuilder with it hidden; both forward to the dialog and hand
 * back the same instance from create. show sets the window width to the shorter screen side minus
 * margin.
 */
package com.velberia.email.ui.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.ui.dialog.callback.EditTextProvider;
import org.apache.commons.lang3.StringUtils;

/**
 * 对话框基类
 */
public class EditDialog extends Dialog implements EditTextProvider {

    /** 对话框可接受的各种配置接口 */
    public static class DialogConfig {
        /**
         * Return values of -1 and null mean "leave unchanged" to applyConfig; subclasses override
         * only what they set.
         */
        protected int getHintRes() {
            return -1;
        }

        protected int getInputType() {
            return -1;
        }

        protected InputFilter[] getInputFilters() {
            return null;
        }
    }

    public static class EditDialogBuilder {

        /**
         * One dialog per builder; every create call returns that same instance.
         */
        EditDialog dialog;

        public EditDialogBuilder(Context context) {
            dialog = new EditDialog(context);
            dialog.setEditLayoutVisible(true);
        }

        public EditDialogBuilder(Context context, int resId) {
            dialog = new EditDialog(context, resId);
            dialog.setEditLayoutVisible(true);
        }

        public EditDialogBuilder setTitle(String title) {
            dialog.setTitleText(title);
            return this;
        }

        public EditDialogBuilder setTitle(int titleRes) {
            dialog.setTitleText(titleRes);
            return this;
        }

        public EditDialogBuilder setMessage(String message) {
            // The text goes into the input field, not the message view.
            dialog.setInputText(message);
            return this;
        }

        /**
         * A hint id of 0 or less and a negative input type are skipped, and non-null filters
         * replace any already on the field.
         */
        public EditDialogBuilder applyConfig(DialogConfig config) {
            if (config != null) {
                int hintRes = config.getHintRes();
                if (hintRes > 0) {
                    dialog.setInputHint(hintRes);
                }
                int inputType = config.getInputType();
                if (inputType >= 0) {
                    dialog.setInputType(inputType);
                }
                InputFilter[] filters = config.getInputFilters();
                if (filters != null) {
                    dialog.getInputField().setFilters(filters);
                }
            }else {
                // A null config is rejected rather than ignored.
                throw new NullPointerException("interface should not be null!");
            }
            return this;
        }

        public EditDialogBuilder setOkText(int okRes) {
            dialog.setOkText(okRes);
            return this;
        }

        public EditDialogBuilder hideBodyDividers() {
            dialog.hideBodyDividers();
            return this;
        }

        public EditDialogBuilder setCancelText(int cancelRes) {
            dialog.setCancelText(cancelRes);
            return this;
        }

        public EditDialog create() {
            return dialog;
        }
    }

    /** 一种基础的对话框构造类 */
    public static class SimpleDialogBuilder {

        /**
         * Built with the input area hidden, so only title, message, custom view and buttons show.
         */
        EditDialog dialog;

        public SimpleDialogBuilder(Context context) {
            dialog = new EditDialog(context);
            dialog.setEditLayoutVisible(false);
        }

        public SimpleDialogBuilder(Context context, int resId) {
            dialog = new EditDialog(context, resId);
            dialog.setEditLayoutVisible(false);
        }

        public SimpleDialogBuilder setTitle(String title) {
            dialog.setTitleText(title);
            return this;
        }

        public SimpleDialogBuilder setTitle(int titleRes) {
            dialog.setTitleText(titleRes);
            return this;
        }

        public SimpleDialogBuilder setMessage(String message) {
            // Nested classes may call the outer class's private String overload.
            dialog.setMessage(message);
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public SimpleDialogBuilder setMessage(int messageRes) {
            dialog.setMessage(messageRes);
            return this;
        }

        public SimpleDialogBuilder setCustomView(View view) {
            dialog.setCustomView(view);
            return this;
        }

        public SimpleDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public SimpleDialogBuilder setOkText(int okRes) {
            dialog.setOkText(okRes);
            return this;
        }

        public SimpleDialogBuilder setCancelText(int cancelRes) {
            dialog.setCancelText(cancelRes);
            return this;
        }

        public SimpleDialogBuilder setOkText(String okRes) {
            // Sets the label only; the button's visibility and listener are unchanged.
            dialog.okButton.setText(okRes);
            return this;
        }

        public SimpleDialogBuilder setCancelText(String cancelRes) {
            dialog.cancelButton.setText(cancelRes);
            return this;
        }

        public SimpleDialogBuilder hideCancelButton() {
            dialog.hideCancelButton();
            return this;
        }

        public SimpleDialogBuilder hideOkButton() {
            dialog.hideOkButton();
            return this;
        }

        public SimpleDialogBuilder hideTitle() {
            dialog.hideTitle();
            return this;
        }

        public SimpleDialogBuilder hideMessage() {
            // A later setMessage call makes the message visible again, so this must come after it.
            dialog.getMessageView().setVisibility(View.GONE);
            return this;
        }

        public SimpleDialogBuilder setMessageSelectable() {
            dialog.getMessageView().setTextIsSelectable(true);
            return this;
        }

        public SimpleDialogBuilder hideBodyDividers() {
            dialog.hideBodyDividers();
            return this;
        }

        public SimpleDialogBuilder hideButtons() {
            dialog.hideButtons();
            return this;
        }

        public SimpleDialogBuilder applyCustomizer(DialogCustomizer customizer) {
            // The customizer gets the live dialog and must not be null.
            customizer.customize(dialog);
            return this;
        }

        public EditDialog create() {
            return dialog;
        }
    }

    /**
     * Pixels taken off the shorter screen side for the window width; initViews replaces the
     * default 50 with a dimension resource.
     */
    protected int margin = 50;
    private ViewGroup container;
    /**
     * Package-private so classes in this package can reach the field and clear button directly.
     */
    ImageButton clearButton;
    EditText input;
    private ViewGroup editLayout;
    private Button okButton;
    private Button cancelButton;
    private TextView title;
    private TextView message;
    private TextView subMessage;
    private ImageButton passwordToggle;
    private View titleLayout;
    private View centerLine;
    private View containerDivider;
    private View bodyHeadDivider;
    private ViewGroup buttonPanel;

    protected EditDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    protected EditDialog(Context context, int resId) {
        super(context, resId);
        // Runs in the constructor, so all view fields are set before any builder or setter touches
        // them.
        initViews(context);
    }

    protected void initViews(Context context) {
        // An Activity context becomes the owner activity; other contexts leave it unset.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(R.layout.settings_dialog_layout);

        titleLayout = findViewById(R.id.title_layout);
        container = (ViewGroup) findViewById(R.id.container);
        title = (TextView) findViewById(R.id.title);
        input = (EditText) findViewById(R.id.edit);
        clearButton = (ImageButton) findViewById(R.id.delete_button);
        editLayout = (ViewGroup) findViewById(R.id.edit_layout);
        okButton = (Button) findViewById(R.id.dialog_button_ok);
        cancelButton = (Button) findViewById(R.id.dialog_button_cancel);
        message = (TextView) findViewById(R.id.mention_message);
        subMessage = (TextView) findViewById(R.id.sub_mention_message);
        passwordToggle = (ImageButton) findViewById(R.id.account_password_show);
        // Default input type is text with each word capitalized; setInputType or applyConfig can
        // replace it.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        centerLine = findViewById(R.id.center_line);
        bodyHeadDivider = findViewById(R.id.dialog_body_head_divider);
        containerDivider = findViewById(R.id.dialog_container_divider);
        buttonPanel = (ViewGroup) findViewById(R.id.dialog_button_panel);

        margin = context.getResources().getDimensionPixelSize(R.dimen.dialog_margin_screen_dp);
    }

    private void setInputType(int type) {
        input.setInputType(type);
    }

    public void setCustomView(View view) {
        // Each call adds another child, so views from earlier calls stay in the container.
        container.addView(view);
        // 显示自定义布局，隐藏输入框和提示文字
        container.setVisibility(View.VISIBLE);
        // The custom view takes the place of the input area and both message lines.
        editLayout.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        subMessage.setVisibility(View.GONE);
    }

    void setMessage(int messageId) {
        // Every message setter shows the view, so hiding it afterwards needs getMessageView.
        if (message != null) {
            message.setText(messageId);
            message.setVisibility(View.VISIBLE);
        }
    }

    private void setMessage(String msg) {
        if (message != null) {
            message.setText(msg);
            message.setVisibility(View.VISIBLE);
        }
    }

    void setMessage(CharSequence msg) {
        if (message != null) {
            message.setText(msg);
            message.setVisibility(View.VISIBLE);
        }
    }

    public void setSubMessage(int messageId) {
        if (subMessage != null) {
            subMessage.setText(messageId);
            subMessage.setVisibility(View.VISIBLE);
        }
    }

    public void setSubMessage(String msg) {
        if (subMessage != null) {
            subMessage.setText(msg);
            subMessage.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(int titleId) {
        // Unlike the String overload, a resource title always makes the row visible.
        if (title != null) {
            title.setText(titleId);
            setTitleVisible(true);
        }
    }

    protected void setTitleText(String titleString) {
        // A null or empty title hides the whole title row instead of showing it blank.
        if (!StringUtils.isEmpty(titleString)) {
            title.setText(titleString);
            setTitleVisible(true);
        } else {
            setTitleVisible(false);
        }
    }

    public void setTitleSingleLine(boolean singleLine) {
        // Multi-line titles are centered; switching back to single line keeps whatever alignment
        // was last set.
        if (!singleLine) {
            title.setSingleLine(false);
            title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            title.setSingleLine(true);
        }
    }

    void setInputText(String text) {
        // Null or empty text leaves the input area's visibility and current text as they were and
        // only hides the clear button.
        if (!StringUtils.isEmpty(text)) {
            editLayout.setVisibility(View.VISIBLE);
            input.setText(text);
            // 光标移到最后
            input.setSelection(input.getText().length());
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // The clear listener is attached in both branches, so the button works once a watcher
        // makes it visible.
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                input.setText("");
            }
        });
    }

    /**
     * A hint shows the input area and hides the clear button.
     */
    private void setInputHint(int hint) {
        editLayout.setVisibility(View.VISIBLE);
        input.setHint(hint);
        clearButton.setVisibility(View.GONE);
    }

    /**
     * When shown, the toggle takes the clear button's place; nothing happens if the layout has no
     * toggle view.
     */
    private void setPasswordToggle(boolean show) {
        if (passwordToggle != null) {
            if (show) {
                clearButton.setVisibility(View.GONE);
                passwordToggle.setVisibility(View.VISIBLE);
                passwordToggle.setOnClickListener(new View.OnClickListener() {
                    // Each listener instance tracks its own state starting at false, so the first
                    // tap reveals the text and swaps the icon.
                    boolean passwordVisible = false;

                    @Override
                    public void onClick(View v) {
                        if (passwordVisible) {
                            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            // After each change of transformation method the cursor is put back at
                            // the end of the text.
                            input.setSelection(input.getEditableText().toString().length());
                            ((ImageView) v).setImageResource(R.drawable.password_show_normal);
                        } else {
                            input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            input.setSelection(input.getEditableText().toString().length());
                            ((ImageView) v).setImageResource(R.drawable.password_show_press);
                        }
                        passwordVisible = !passwordVisible;
                    }
                });
            } else {
                passwordToggle.setVisibility(View.GONE);
            }
        }

    }

    /** 根据需要调整EditLayout的显示 */
    public void setEditLayoutVisible(boolean visible) {
        if (visible) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null watcher is added when the flag is true and removed when false; a null watcher
     * instead adds a built-in one that shows the clear button only while the field has text. Each
     * null call adds another copy.
     */
    public final void setInputTextWatcher(TextWatcher watcher, boolean bool) {
        if (watcher != null) {
            if (bool) {
                if (input != null)
                    input.addTextChangedListener(watcher);
            } else {
                if (input != null)
                    input.removeTextChangedListener(watcher);
            }
        } else {
            if (input != null)
                input.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (TextUtils.isEmpty(s.toString())) {
                            clearButton.setVisibility(View.GONE);
                        } else {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
        }
    }

    public void setCancelButton(int id, View.OnClickListener clickListener) {
        setCancelButton(getContext().getString(id), clickListener);
    }

    /**
     * Shows the button as well as setting its label and listener, reversing an earlier
     * hideCancelButton.
     */
    public void setCancelButton(String str, View.OnClickListener clickListener) {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(str);
            cancelButton.setOnClickListener(clickListener);
        }
    }

    public void setOkButton(int id, View.OnClickListener clickListener) {
        setOkButton(getContext().getString(id), clickListener);
    }

    public void setOkButton(String str, View.OnClickListener clickListener) {
        if (okButton != null) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(str);
            okButton.setOnClickListener(clickListener);
        }

    }

    /**
     * Changes only the listener; label and visibility stay as they are.
     */
    public void setOkClickListener(View.OnClickListener clickListener) {
        okButton.setOnClickListener(clickListener);
    }

    public void setCancelClickListener(View.OnClickListener clickListener) {
        cancelButton.setOnClickListener(clickListener);
    }

    public void hideCancelButton() {
        // The center line separates the two buttons, so it goes away when either button is hidden.
        if (cancelButton != null)
            cancelButton.setVisibility(View.GONE);
        if (centerLine != null) {
            centerLine.setVisibility(View.GONE);
        }
    }

    public void hideOkButton() {
        if (okButton != null)
            okButton.setVisibility(View.GONE);
        if (centerLine != null) {
            centerLine.setVisibility(View.GONE);
        }
    }

    /** 隐藏按钮 */
    protected void hideButtons() {
        // Hides the whole panel plus the divider above it, unlike hideOkButton and
        // hideCancelButton, which leave the panel in place.
        if (buttonPanel != null)
            buttonPanel.setVisibility(View.GONE);
        if (centerLine != null)
            centerLine.setVisibility(View.GONE);
        if (containerDivider != null)
            containerDivider.setVisibility(View.GONE);
    }

    final void hideBodyDividers() {
        // Both dividers are hidden only when the container divider was found in the layout.
        if (containerDivider != null) {
            bodyHeadDivider.setVisibility(View.GONE);
            containerDivider.setVisibility(View.GONE);
        }
    }

    final void collapseTitle() {
        // INVISIBLE with a 10-pixel height leaves a thin blank strip instead of removing the row.
        titleLayout.setVisibility(View.INVISIBLE);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
        hideBodyDividers();
    }

    @Override
    public void show() {
        // Width is set after the base show, once the window has been shown.
        super.show();
        adjustWindowWidth();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected void adjustWindowWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Using the shorter side keeps the width the same in both orientations; e.g. 1080 by 1920
        // pixels with margin 100 gives 980.
        params.width = Math.min(metrics.widthPixels, metrics.heightPixels) - margin;

        getWindow().setAttributes(params);
    }

    public String getInputText() {
        // Leading and trailing spaces are removed, so "  abc " returns "abc".
        return input.getText().toString().trim();
    }

    public void addInputTextWatcher(TextWatcher listener) {
        input.addTextChangedListener(listener);
    }

    public TextView getMessageView() {
        return this.message;
    }

    public void setClearButtonVisibility(int visibility) {
        clearButton.setVisibility(visibility);
    }

    public void setClearClickListener() {
        // Same clear action setInputText installs, for callers that fill the field another way.
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                input.setText("");
            }
        });
    }

    public void setOkEnabled(boolean flag) {
        okButton.setEnabled(flag);
    }

    public void setOkTextColor(int color) {
        okButton.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void clickCancel() {
        // Runs the cancel button's listener as a user tap would.
        cancelButton.performClick();
    }

    void setOkText(int id) {
        okButton.setText(id);
    }

    void setCancelText(int id) {
        cancelButton.setText(id);
    }

    public void hideButtonPanel() {
        // No null checks here and the center line is left as is, unlike hideButtons.
        buttonPanel.setVisibility(View.GONE);
        containerDivider.setVisibility(View.GONE);
    }

    private void setTitleVisible(boolean visible) {
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void hideTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    /** 设置对话框宽度相对屏幕的留白 */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    // 统一弹窗的container的高度
    final void setContainerHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Height is 7.5 times the filter button height dimension, cut to whole pixels, e.g. 48 px
        // gives 360; the container must sit in a LinearLayout for the cast to hold.
        layoutParams.height = (int) (getContext().getResources().getDimension(R.dimen.filter_add_btn_height) * 7.5);
        container.setLayoutParams(layoutParams);
    }

    final void setButtonPanelContent(View contentView) {

        // Existing buttons are removed, so the OK and Cancel setters then act on views no longer
        // in the panel.
        buttonPanel.removeAllViews();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPanel.getLayoutParams();
        // The panel's own layout params object, set to center gravity, is given to the new child.
        layoutParams.gravity = Gravity.CENTER;
        buttonPanel.addView(contentView, layoutParams);
        buttonPanel.setVisibility(View.VISIBLE);
        containerDivider.setVisibility(View.VISIBLE);

    }

    /**
     * Provides EditText
     * 
     * @return the input field
     */
    @Override
    public EditText getInputField() {
        return input;
    }

    /**
     * 拓展的一个对话框设计
     */
    public static class PasswordDialogBuilder extends EditDialogBuilder {

        /**
         * Each override casts the parent builder's result, which is this, so the cast always holds
         * and chained calls keep this type.
         */
        public PasswordDialogBuilder(Context context, int resId) {
            super(context, resId);
        }

        @Override
        public PasswordDialogBuilder applyConfig(EditDialog.DialogConfig config) {
            return (PasswordDialogBuilder) super.applyConfig(config);
        }

        @Override
        public PasswordDialogBuilder setMessage(String message) {
            return (PasswordDialogBuilder) super.setMessage(message);
        }

        @Override
        public PasswordDialogBuilder setTitle(String title) {
            return (PasswordDialogBuilder) super.setTitle(title);
        }

        @Override
        public PasswordDialogBuilder setTitle(int titleRes) {
            return (PasswordDialogBuilder) super.setTitle(titleRes);
        }

        @Override
        public PasswordDialogBuilder setOkText(int okRes) {
            return (PasswordDialogBuilder) super.setOkText(okRes);
        }

        @Override
        public PasswordDialogBuilder hideBodyDividers() {
            return (PasswordDialogBuilder) super.hideBodyDividers();
        }

        @Override
        public PasswordDialogBuilder setCancelText(int cancelRes) {
            return (PasswordDialogBuilder) super.setCancelText(cancelRes);
        }

        public PasswordDialogBuilder setPasswordToggle(boolean bool) {
            // Reaches the outer class's private method, which is available through this builder.
            dialog.setPasswordToggle(bool);
            return this;
        }
    }

    /** dialog的进一步的自定义方式 */
    public interface DialogCustomizer {
        /**
         * Receives the builder's dialog for changes the builder methods do not cover.
         */
        public void customize(EditDialog dialog);
    }
}
