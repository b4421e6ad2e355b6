/*
 * Rich-text formatting toolbar for the mail editor. bindViews gives each button a
 * ViewActionListener, stored in a SparseArray under the button's id, and onClick routes taps
 * through that map. The handlers flip a button's selected state and call back into the apply,
 * remove and updateSelection methods here, which send styles to the MailEditor and fold or expand
 * the four panel groups. The toolbar is shown only while the editor has focus; losing focus clears
 * selections and folds the panels. bindViews, called directly or through inflateToolbar, must run
 * before any focus change or updateSelection, since both use the views and groups it creates.
 */
package com.velberia.mail.compose.mailEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;

import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.email.widget.text.RichTextFormat;
import com.velberia.email.widget.text.StyleAttributes;
import com.velberia.emailcommon.utility.ToastUtils;

public class MailEditorToolbar extends ComposeToolbar implements View.OnClickListener, View.OnFocusChangeListener {

    private ColorImageText fontSizeButton;
    private View boldButton;
    private View italicButton;
    private View underlineButton;
    private ColorImageView fontColorButton;
    private View bulletButton;
    private View autoNumberButton;
    private ColorImageView bulletsButton;
    private View cameraButton;
    private View pictureButton;
    private View recordButton;
    private ColorImageView mediaButton;
    private FontSizeGroup fontSizeGroup;
    private FontColorGroup fontColorGroup;
    private BulletsGroup bulletsGroup;
    private MediaGroup mediaGroup;
    private View composeView;
    private View[] toolViews;

    private MailEditor editor; 
    /**
     * Maps a button's view id to the handler that onClick runs for it; filled by bindViews.
     */
    private final SparseArray<ViewActionListener> handlers;

    //额外的点击监听
    private final View.OnClickListener clickListener;

    private View toolbarView;
    private int itemHeight;

    /**
     * Told of focus changes after the toolbar has set its own visibility; it may be null.
     */
    private FocusListener listener;


    public interface FocusListener{
        void onFocusChanged(View v, boolean hasFocus);
    }

    public MailEditorToolbar(MailEditor editor, View.OnClickListener listener){
        this.editor = editor;
        this.handlers = new SparseArray<ViewActionListener>();
        clickListener = listener;
    }

    public void setListener(FocusListener l){
        this.listener = l;
    }

    public void inflateToolbar(ViewStub toolbarStub){
        // This runs on every call, so the editor's notifier and focus listener point to this
        // toolbar even when the view was inflated earlier.
        registerListeners();  
        // A ViewStub can be inflated only once, so later calls keep the view already bound.
        if (toolbarView == null){
            toolbarView = toolbarStub.inflate();
            bindViews(toolbarView);
        }
        // The starting visibility follows the editor's current focus.
        setToolbarVisible(editor.isFocused());
    }

    public void bindViews(View rootView){
        this.toolbarView = rootView;
        Context context = rootView.getContext();
        // Bold
        boldButton = rootView.findViewById(R.id.compose_toolsbar_font_b);
        boldButton.setOnClickListener(this);
        // Each button gets this toolbar as its click listener and a handler keyed by its own id,
        // which onClick uses to look up the handler.
        handlers.put(boldButton.getId(), new BoldHandler(this));

        italicButton = rootView.findViewById(R.id.compose_toolsbar_font_i);
        italicButton.setOnClickListener(this);
        handlers.put(italicButton.getId(), new ItalicHandler(this));

        underlineButton = rootView.findViewById(R.id.compose_toolsbar_font_u);
        underlineButton.setOnClickListener(this);
        handlers.put(underlineButton.getId(), new UnderlineHandler(this));

        fontSizeButton = (ColorImageText)rootView.findViewById(R.id.compose_toolsbar_font);
        fontSizeButton.setOnClickListener(this);
        handlers.put(fontSizeButton.getId(), new FontSizeHandler(this));

        fontColorButton = (ColorImageView)rootView.findViewById(R.id.compose_toolsbar_font_color);
        fontColorButton.setOnClickListener(this);
        handlers.put(fontColorButton.getId(), new FontColorHandler(this));

        bulletButton = rootView.findViewById(R.id.compose_toolsbar_bullet);
        bulletButton.setOnClickListener(this);
        handlers.put(bulletButton.getId(), new BulletHandler(this));

        autoNumberButton = rootView.findViewById(R.id.compose_toolsbar_buautonum);
        autoNumberButton.setOnClickListener(this);
        handlers.put(autoNumberButton.getId(), new NumberingHandler(this));

        bulletsButton = (ColorImageView) rootView.findViewById(R.id.compose_toolsbar_bullets);
        bulletsButton.setOnClickListener(this);
        handlers.put(bulletsButton.getId(), new BulletsPanelHandler(this));

        // One MediaHandler serves the media button and the camera, picture and record buttons
        // alike.
        final MediaHandler mediaHandler = new MediaHandler(this);
        cameraButton = rootView.findViewById(R.id.compose_toolsbar_media_camera);
        // mediaButton is read when the tap happens, not now, so assigning it further down works
        // once bindViews has finished.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onClick(v);
                }
                // This toggles the media button, not the tapped one: with the media panel open,
                // the button is deselected and the panel folds after the extra listener has run.
                mediaHandler.onAction(mediaButton);
            }
        });
        pictureButton = rootView.findViewById(R.id.compose_toolsbar_media_picture);
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onClick(v);
                }
                mediaHandler.onAction(mediaButton);
            }
        });

        recordButton = rootView.findViewById(R.id.compose_toolsbar_media_record);
        // The record button may be absent from the layout; when it is present, it is hidden if
        // ToastUtils.isIntentAvailable returns false for a record-sound intent.
        if (recordButton != null) {
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener!=null){
                        clickListener.onClick(v);
                    }
                    mediaHandler.onAction(mediaButton);
                }
            });

            final Intent recordIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            if (!ToastUtils.isIntentAvailable(recordButton.getContext(),
                    recordIntent)) {
                recordButton.setVisibility(View.GONE);
            }
        }
        //相机，相册，录音按钮有自己的监听处理
        mediaButton = (ColorImageView) rootView.findViewById(R.id.compose_toolsbar_media);
        mediaButton.setOnClickListener(this);
        handlers.put(mediaButton.getId(), mediaHandler);
        // The four fold groups bind to views under the same root; updateSelection and
        // setToolbarVisible use them, so neither may run before this point.
        fontSizeGroup = new FontSizeGroup(rootView, this);
        fontColorGroup = new FontColorGroup(rootView, this);
        bulletsGroup  = new BulletsGroup(rootView, this);
        mediaGroup = new MediaGroup(rootView, this);

        composeView = findComposeView(context);
        // Only these buttons are cleared by clearSelection. The bullet and numbering
        // buttons keep their selected state when focus is lost.
        toolViews = new View[] { boldButton, italicButton,  underlineButton, fontSizeButton,
                fontColorButton, bulletsButton, mediaButton };
        itemHeight = (int)rootView.getResources().getDimension(R.dimen.compose_edit_toolsbar_item_height);
    }

    private void registerListeners(){
        editor.registerNotifierListener(this);
        editor.setOnFocusChangeListener(this);
    }

    @Override
    public void applyNumbering(){
        // Numbering, bullets, size and color fold every panel before styling; bold, italic and
        // underline do not, because their handlers fold panels after calling back.
        updateSelection(ComposeToolbar.PanelType.None, false);
        editor.setStyle(new StyleAttributes.Builder().setKey(RichTextFormat.FormatType.P_NUMBERING).build());
        MailStatistics.logEvent("WPSMAIL_E26");
    }

    @Override
    public void applyBullets() {
        updateSelection(ComposeToolbar.PanelType.None, false);
        editor.setStyle(new StyleAttributes.Builder().setKey(RichTextFormat.FormatType.P_BULLET).build());
        MailStatistics.logEvent("WPSMAIL_E25");
    }

    @Override
    public void applyFontSize(int fontSize) {
        updateSelection(ComposeToolbar.PanelType.None, false);
        // Size and color send a value along with the key; the other formats send only the key.
        editor.setStyle(new StyleAttributes.Builder().setKey(RichTextFormat.FormatType.FONT_SIZE).setValue(fontSize).build());
        MailStatistics.logEvent("WPSMAIL_E23");
    }

    @Override
    public void applyFontColor(int selectColor) {
        updateSelection(ComposeToolbar.PanelType.None, false);
        editor.setStyle(new StyleAttributes.Builder().setKey(RichTextFormat.FormatType.FONT_COLOR).setValue(selectColor).build());
        MailStatistics.logEvent("WPSMAIL_E24");
    }

    @Override
    public void applyBold() {
        editor.setStyle(new StyleAttributes.Builder().setKey(RichTextFormat.FormatType.FONT_BOLD).build());
        // Each apply method logs its own statistics event after setting the style.
        MailStatistics.logEvent("WPSMAIL_E20");
    }

    @Override
    public void applyUnderline() {
        editor.setStyle(new StyleAttributes.Builder().setKey(RichTextFormat.FormatType.FONT_UNDERLINE).build());
        MailStatistics.logEvent("WPSMAIL_E22");
    }

    @Override
    public void applyItalic() {
        editor.setStyle(new StyleAttributes.Builder().setKey(RichTextFormat.FormatType.FONT_ITALIC).build());
        MailStatistics.logEvent("WPSMAIL_E21");
    }

    @Override
    public void removeBold() {
        // Removal clears the style for that key; of the remove methods, only removeBullets and
        // removeNumbering also fold the panels.
        editor.clearStyle(RichTextFormat.FormatType.FONT_BOLD);
    }

    @Override
    public void removeUnderline() {
        editor.clearStyle(RichTextFormat.FormatType.FONT_UNDERLINE);
    }

    @Override
    public void removeItalic() {
        editor.clearStyle(RichTextFormat.FormatType.FONT_ITALIC);
    }

    @Override
    public void removeBullets() {
        editor.clearStyle(RichTextFormat.FormatType.P_BULLET);
        updateSelection(PanelType.None, false);
    }

    @Override
    public void removeNumbering() {
        editor.clearStyle(RichTextFormat.FormatType.P_NUMBERING);
        updateSelection(PanelType.None, false);
    }


    @Override
    public void onClick(View v){
        // Taps on views with no handler registered under their id are ignored; handlers get no
        // extra arguments.
        ViewActionListener action = handlers.get(v.getId());
        if (action != null){
            action.onAction(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Visibility is set before the outside listener is told, so that listener sees the toolbar
        // already shown or hidden.
        setToolbarVisible(hasFocus);
        if (listener != null){
            listener.onFocusChanged(v, hasFocus);
        }

    }

    @Override
    public void updateSelection(PanelType panel, boolean showPanelView) {
        // At most one group expands: the one matching panel, and only when showPanelView is true.
        // With None, or with showPanelView false, every group folds.
        fontSizeGroup.animateExpand(panel == PanelType.FontSize && showPanelView);
        fontColorGroup.animateExpand(panel == PanelType.FontColor && showPanelView);
        bulletsGroup.animateExpand(panel == PanelType.Bullets && showPanelView);
        mediaGroup.animateExpand(panel == PanelType.Media && showPanelView);

        // When a panel opens, the other three panel buttons are deselected and the opened panel's
        // button keeps the state its handler set; for example, FontSize with true expands the size
        // group and deselects the color, bullets and media buttons.
        switch (panel){
        case FontSize:
            if (showPanelView){
                fontColorButton.setSelected(false);
                bulletsButton.setSelected(false);
                mediaButton.setSelected(false);
            }
            break;
        case FontColor:
            if (showPanelView){
                fontSizeButton.setSelected(false);
                bulletsButton.setSelected(false);
                mediaButton.setSelected(false);
            }
            break;
        case Bullets:
            if (showPanelView){
                fontSizeButton.setSelected(false);
                fontColorButton.setSelected(false);
                mediaButton.setSelected(false);
            }
            break;
        case Media:
            if (showPanelView){
                fontSizeButton.setSelected(false);
                fontColorButton.setSelected(false);
                bulletsButton.setSelected(false);
            }
            break;
        default:
            break;
        }
        // None also deselects all four panel buttons; the bold, italic, underline, bullet and
        // numbering buttons keep their state.
        if (PanelType.None.equals(panel)){
            setPanelState(1);
            fontColorButton.setSelected(false);
            bulletsButton.setSelected(false);
            fontSizeButton.setSelected(false);
            mediaButton.setSelected(false);
        }
        // Requests a layout pass of the toolbar after the groups have been expanded or folded.
        toolbarView.requestLayout();
    }

    @Override
    public void setPanelState(int panelState) {
    }

    private View findComposeView(Context context){
        // Returns null when the context is not an Activity.
        return context instanceof Activity ? ((Activity)context).findViewById(R.id.compose) : null;
    }

    private void setToolbarVisible(boolean isVisible){
        // Hiding first deselects the buttons in toolViews and folds every group, so the toolbar
        // comes back with no panel open.
        if (!isVisible){
            clearSelection();
            fontSizeGroup.animateExpand(false);
            fontColorGroup.animateExpand(false);
            bulletsGroup.animateExpand(false);
            mediaGroup.animateExpand(false);
        }
        toolbarView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        setPanelState(isVisible ? 1 : 0);
    }

    private void clearSelection(){
        // toolViews is null until bindViews runs, so before that point this does nothing.
        if (toolViews != null){
            for (int i = 0; i < toolViews.length; i++){
                toolViews[i].setSelected(false);
            }
        }
    }

}
