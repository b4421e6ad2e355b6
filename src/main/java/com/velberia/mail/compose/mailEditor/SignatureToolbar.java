/*
 * Drives the rich-text toolbar of a signature editor: it wires the bold, italic, underline,
 * font-size, font-color and picture buttons and turns their callbacks into style changes on a
 * MailEditor. Taps on the first five buttons go through onClick, which looks up the view id in
 * clickHandlers and runs the matching handler. The two fold-out panels send their picks back
 * through onFontSizeSelected and onFontColorSelected. updateSelection expands at most one panel
 * and keeps the button highlights in step. SignatureToolbarListener is told after clicks and after
 * size or color picks.
 */
package com.velberia.mail.compose.mailEditor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velberia.email.R;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.email.widget.text.RichTextFormat;
import com.velberia.email.widget.text.StyleAttributes;

public class SignatureToolbar extends ComposeToolbar implements View.OnClickListener {
    private MailEditor editor;

    private View rootView;

    private ColorImageText fontSizeButton;
    private View italicButton;
    private View boldButton;
    private View underlineButton;
    private ColorImageView fontColorButton;
    private View mediaPictureButton;

    /**
     * Maps a button's view id to the handler that onClick runs for it. The picture button is not
     * in this map because it has its own click listener.
     */
    private final SparseArray<ViewActionListener> clickHandlers;

    /**
     * The five buttons that resetSelection clears; the picture button is left out.
     */
    private View[] toolbarButtons;

    private final SignatureToolbarListener listener;
    private FontSizePanel fontSizePanel;
    private FontColorPanel fontColorPanel;

    private float itemSize;
    private float itemMargin;
    /**
     * Width of one of six equal slots across the screen, after removing the margin on both sides.
     * layoutToolbarItems centers a button in each slot.
     */
    private float itemSpacing;

    /**
     * May be null; the picture button forwards its click only when it is set.
     */
    private final View.OnClickListener externalClickListener;

    public interface SignatureToolbarListener {
        /**
         * Called after any toolbar click and after a font size or color is applied, so the owner
         * can react to the edit.
         */
        public void onChanged();
    }

    public SignatureToolbar(MailEditor editor, Context context, View rootView, View.OnClickListener mediaPictureClickListener, SignatureToolbarListener listener) {
        this.editor = editor;

        clickHandlers = new SparseArray<ViewActionListener>();
        externalClickListener = mediaPictureClickListener;

        // Only the screen width in pixels is used from these metrics, to split the toolbar into
        // slots.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displaymetrics);

        itemSize = context.getResources().getDimension(R.dimen.signature_edit_toolsbar_item_size);
        itemMargin = context.getResources().getDimension(R.dimen.signature_edit_toolsbar_item_margin);
        // For example, a 1080-pixel screen with a 30-pixel margin gives (1080 - 60) / 6 = 170
        // pixels per slot, one for each of the six buttons.
        itemSpacing = (displaymetrics.widthPixels - 2 * itemMargin) / 6;

        this.rootView = rootView;
        this.listener = listener;

        // initViews reads editor, rootView and the sizes computed above, so it must run last.
        initViews();
    }

    private void initViews() {
        editor.registerNotifierListener(this);

        boldButton = rootView.findViewById(R.id.signature_toolsbar_font_b);
        boldButton.setOnClickListener(this);
        clickHandlers.put(boldButton.getId(), new BoldHandler(this));

        italicButton = rootView.findViewById(R.id.signature_toolsbar_font_i);
        italicButton.setOnClickListener(this);
        clickHandlers.put(italicButton.getId(), new ItalicHandler(this));

        underlineButton = rootView.findViewById(R.id.signature_toolsbar_font_u);
        underlineButton.setOnClickListener(this);
        clickHandlers.put(underlineButton.getId(), new UnderlineHandler(this));

        fontSizeButton = (ColorImageText) rootView.findViewById(R.id.signature_toolsbar_font);
        fontSizeButton.setOnClickListener(this);
        clickHandlers.put(fontSizeButton.getId(), new FontSizeHandler(this));

        fontColorButton = (ColorImageView) rootView.findViewById(R.id.signature_toolsbar_font_color);
        fontColorButton.setOnClickListener(this);
        clickHandlers.put(fontColorButton.getId(), new FontColorHandler(this));

        mediaPictureButton = rootView.findViewById(R.id.signature_toolsbar_media_picture);
        mediaPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (externalClickListener != null) {
                    externalClickListener.onClick(view);
                }
            }
        });

        // Both panels are built with this toolbar as their listener, so their picks come back to
        // onFontSizeSelected and onFontColorSelected.
        fontSizePanel = new FontSizePanel(rootView, this);
        fontColorPanel = new FontColorPanel(rootView, this);

        toolbarButtons = new View[] { boldButton, italicButton, underlineButton, fontSizeButton,
                fontColorButton};

        layoutToolbarItems();

        // reset all selection on init
        resetSelection();
    }

    private void layoutToolbarItems() {
        // When a slot is narrower than a button, or negative, the buttons keep the sizes set in
        // the layout.
        if (itemSpacing < 0 || itemSpacing < itemSize) {
            return;
        }

        // The cast applies before the division. With a 170-pixel slot and a 120-pixel button, (170
        // - 120) / 2 gives 25 pixels on each side and a top and bottom margin of 12.
        int space2side = (int) (itemSpacing - itemSize) / 2;
        int topMargin = space2side / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) itemSize, (int) itemSize);
        layoutParams.setMargins((int) itemMargin + space2side, topMargin, space2side, topMargin);
        boldButton.setLayoutParams(layoutParams);

        layoutParams.setMargins(space2side, topMargin, space2side, topMargin);
        italicButton.setLayoutParams(layoutParams);

        underlineButton.setLayoutParams(layoutParams);
        fontSizeButton.setLayoutParams(layoutParams);
        fontColorButton.setLayoutParams(layoutParams);

        mediaPictureButton.setLayoutParams(layoutParams);
    }

    @Override
    public void onFontSizeSelected(int fontSize) {
        // Folds both panels and clears the size and color highlights before applying the size as
        // the editor's FONT_SIZE style.
        updateSelection(PanelType.None, false);

        editor.setStyle(new StyleAttributes.Builder()
                .setKey(RichTextFormat.FormatType.FONT_SIZE)
                .setValue(fontSize)
                .build());

        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public void onFontColorSelected(int fontColor) {
        // Same order as for a size: the panels fold and the highlights clear, then the color
        // becomes the editor's FONT_COLOR style and the owner is notified.
        updateSelection(PanelType.None, false);

        editor.setStyle(new StyleAttributes.Builder()
                .setKey(RichTextFormat.FormatType.FONT_COLOR)
                .setValue(fontColor)
                .build());

        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public void onBoldSelected() {
        // These three set only a format key, with no value. The matching Cleared methods below
        // remove the same key through clearStyle.
        editor.setStyle(new StyleAttributes.Builder()
                .setKey(RichTextFormat.FormatType.FONT_BOLD)
                .build());
    }

    @Override
    public void onUnderlineSelected() {
        editor.setStyle(new StyleAttributes.Builder()
                .setKey(RichTextFormat.FormatType.FONT_UNDERLINE)
                .build());
    }

    @Override
    public void onItalicSelected() {
        editor.setStyle(new StyleAttributes.Builder()
                .setKey(RichTextFormat.FormatType.FONT_ITALIC)
                .build());
    }

    @Override
    public void onBoldCleared() {
        editor.clearStyle(RichTextFormat.FormatType.FONT_BOLD);
    }

    @Override
    public void onUnderlineCleared() {
        editor.clearStyle(RichTextFormat.FormatType.FONT_UNDERLINE);
    }

    @Override
    public void onItalicCleared() {
        editor.clearStyle(RichTextFormat.FormatType.FONT_ITALIC);
    }

    @Override
    public void onBulletCleared() {
        editor.clearStyle(RichTextFormat.FormatType.P_BULLET);
        // Removing a bullet or numbering style also folds the panels, which the bold, italic and
        // underline clears do not do.
        updateSelection(PanelType.None, false);
    }

    @Override
    public void onNumberingCleared() {
        editor.clearStyle(RichTextFormat.FormatType.P_NUMBERING);
        updateSelection(PanelType.None, false);
    }

    @Override
    public void onClick(View v) {
        // A view id with no registered handler does nothing here, but the owner is still notified
        // below.
        ViewActionListener actionListener = clickHandlers.get(v.getId());
        if (actionListener != null) {
            actionListener.onAction(v);
        }

        // onChanged fires on every click that reaches this method, whether or not a style actually
        // changed.
        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public void updateSelection(PanelType theSelectedPanelType, boolean clickable) {
        // A panel expands only when it is the named one and clickable is true; every other call
        // folds it. So at most one panel is open, and PanelType.None closes both.
        fontSizePanel.animateExpand(PanelType.FontSize.equals(theSelectedPanelType) && clickable);
        fontColorPanel.animateExpand(PanelType.FontColor.equals(theSelectedPanelType) && clickable);

        // decide which button to be selected
        switch (theSelectedPanelType) {
            case FontSize:
                fontColorButton.setSelected(false);
                break;
            case FontColor:
                fontSizeButton.setSelected(false);
                break;
            case Media:
                fontSizeButton.setSelected(false);
                fontColorButton.setSelected(false);
                break;
            default:
                break;
        }

        // With None, the panel state is set to 1 and both panel buttons are unhighlighted.
        if (PanelType.None.equals(theSelectedPanelType)) {
            setPanelState(1);

            fontColorButton.setSelected(false);
            fontSizeButton.setSelected(false);
        }

        // update layout
        rootView.requestLayout();
    }

    private void resetSelection() {
        // The null check matters because toolbarButtons is only filled near the end of initViews.
        if (toolbarButtons != null) {
            for (int i = 0; i < toolbarButtons.length; ++i) {
                toolbarButtons[i].setSelected(false);
            }
        }
    }
}
