/*
 * Drives a signature editor's formatting toolbar. It wires the bold, italic, underline, font-size
 * and font-color buttons to per-button logic objects, applies or clears styles on the MailEditor,
 * and mirrors the editor's current character style back onto the buttons. Clicks go through
 * onClick, which runs the logic registered for the clicked view's id and then notifies the
 * PanelClickCommonCallBack. The size and color panels call back into setFontSize and setFontClolr,
 * which hide the panels before applying the style. The picture button bypasses all of this and
 * forwards straight to the caller's listener, and button spacing is computed once at construction
 * from the screen width split into six slots.
 */
package com.velberia.mail.compose.mailEditor;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.common.eventbus.Subscribe;
import com.velberia.email.R;
import com.velberia.email.widget.text.IStyleable;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.email.widget.text.Style;
import com.velberia.email.widget.text.notifier.ChStyleNotifierEvent;
import com.velberia.email.widget.text.notifier.ParStyleNotifierEvent;

import java.util.Map;

public class SignatureEditorManager extends AbstractMailEditorManager implements OnClickListener {

    private SignatureEditorToolsBarFontSizePanel mMailEditorToolsBarFontSizePanel;

    // 字体颜色选择区域
    private SignatureEditorToolsBarFontColorPanel mMailEditorToolsBarFontColorPanel;


    private View mBoldView;
    private View mItalicView;
    private View mUnderlineView;
    private ColorImageText mFontSizeView;
    private ColorImageView mFontColorView;
    private View mPictrueView;

    /**
     * Edge length in pixels of each toolbar button, read from a dimension resource; viewSizeAdjust
     * makes every button a square of this size.
     */
    private float mViewSize;
    /**
     * Width in pixels of one of six equal slots across the screen after removing the outer margin
     * on both sides.
     */
    private float mViewSpace;
    /**
     * Outer margin in pixels; it is added only to the first button's left margin.
     */
    private float mMargin;


    /**
     * Buttons whose selected state clearSelectedButtons resets together; the picture button is not
     * among them.
     */
    private View[] mAllToolButtons;

    /**
     * Maps a button's view id to the logic run when that button is clicked; initView fills it for
     * the five formatting buttons only.
     */
    private final SparseArray<IMailEditorToolsBarItemLogic> mLogics;

    private MailEditor mMailEditor;
    private View mRootView;
    /**
     * Caller's listener, which receives only picture-button clicks; when it is null those clicks
     * do nothing.
     */
    private final OnClickListener mClickListener;
    /**
     * Notified after every toolbar click routed through onClick and after a font size or color is
     * picked; may be null.
     */
    private final PanelClickCommonCallBack mPanelClickCommonCallBack;

    public interface PanelClickCommonCallBack {
        public void clickLastCallBack();
    }

    public SignatureEditorManager(MailEditor editor, Context context, View rootView,
            OnClickListener clickListener, PanelClickCommonCallBack mailEditorToolsBarCallback) {
        mMailEditor = editor;
        mLogics = new SparseArray<IMailEditorToolsBarItemLogic>();
        mClickListener = clickListener;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        mViewSize = context.getResources().getDimension(R.dimen.signature_edit_toolsbar_item_size);
        mMargin = context.getResources().getDimension(R.dimen.signature_edit_toolsbar_item_margin);
        // Six equal slots span the screen width minus both outer margins, e.g. a 1080 px wide
        // screen with a 30 px margin gives (1080 - 60) / 6 = 170 px per slot.
        mViewSpace = (dm.widthPixels - mMargin * 2) / 6.f;
        mRootView = rootView;
        mPanelClickCommonCallBack = mailEditorToolsBarCallback;
        // Runs last because initView needs the editor, root view, listener and the sizes computed
        // above.
        initView();
    }

    private void initView() {
        // Registers this object with the editor so the @Subscribe methods below can be called with
        // its style events.
        mMailEditor.registerNotifierListener(this);
        mBoldView = mRootView.findViewById(R.id.signature_toolsbar_font_b);
        mBoldView.setOnClickListener((OnClickListener) this);
        // Each formatting button gets this object as its click listener plus a logic object keyed
        // by its id, which onClick dispatches to.
        mLogics.put(mBoldView.getId(), new MailEditorToolsBarBoldSelector(this));

        mItalicView = mRootView.findViewById(R.id.signature_toolsbar_font_i);
        mItalicView.setOnClickListener((OnClickListener) this);
        mLogics.put(mItalicView.getId(), new MailEditorToolsBarItalicSelector(this));

        mUnderlineView = mRootView.findViewById(R.id.signature_toolsbar_font_u);
        mUnderlineView.setOnClickListener((OnClickListener) this);
        mLogics.put(mUnderlineView.getId(), new MailEditorToolsBarUnderlineSelector(this));

        mFontSizeView = (ColorImageText) mRootView.findViewById(R.id.signature_toolsbar_font);
        mFontSizeView.setOnClickListener((OnClickListener) this);
        mLogics.put(mFontSizeView.getId(), new MailEditorToolsBarFontSizeSelector(this));

        mFontColorView = (ColorImageView) mRootView.findViewById(R.id.signature_toolsbar_font_color);
        mFontColorView.setOnClickListener((OnClickListener) this);
        mLogics.put(mFontColorView.getId(), new MailEditorToolsBarFontColorSelector(this));

        mPictrueView = (View) mRootView.findViewById(R.id.signature_toolsbar_media_picture);
        // The picture button has no entry in mLogics; its clicks go only to the caller's listener
        // and skip the panel callback that onClick fires.
        mPictrueView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }

            }
        });
        // Both panels are built from the same root view and call back into this manager's
        // setFontSize and setFontClolr.
        mMailEditorToolsBarFontSizePanel = new SignatureEditorToolsBarFontSizePanel(mRootView, this);
        mMailEditorToolsBarFontColorPanel = new SignatureEditorToolsBarFontColorPanel(mRootView, this);

        mAllToolButtons = new View[] {
                mBoldView, mItalicView, mUnderlineView, mFontSizeView, mFontColorView
        };
        // mAllToolButtons must be assigned before clearSelectedButtons runs, which otherwise
        // returns without doing anything.
        viewSizeAdjust();
        clearSelectedButtons();
    }

    private void viewSizeAdjust() {
        // Keeps the layout's own sizes when the slot is narrower than a button, since the computed
        // margin would then be negative.
        if (mViewSpace < 0 || (mViewSpace < mViewSize)) {
            return;
        }

        // Splits the slot's spare width evenly to both sides and uses half of that vertically: a
        // 170 px slot with a 120 px button gives margin 25 and margin_Y 12 after integer division.
        // The first button then gets 30 + 25 = 55 on the left, so the row fills 200 + 5 * 170 =
        // 1050 px.
        int margin = ((int) (mViewSpace - mViewSize)) / 2;
        int margin_Y = margin / 2;
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams((int) mViewSize,
                (int) mViewSize);
        vlp.setMargins((int) mMargin + margin, margin_Y, margin, margin_Y);
        mBoldView.setLayoutParams(vlp);

        // the first button keeps its own params with the extra left margin
        vlp = new LinearLayout.LayoutParams((int) mViewSize, (int) mViewSize);
        vlp.setMargins(margin, margin_Y, margin, margin_Y);
        // The remaining five buttons all receive this one LayoutParams instance, with equal
        // margins on both sides.
        mItalicView.setLayoutParams(vlp);

        mUnderlineView.setLayoutParams(vlp);

        mFontSizeView.setLayoutParams(vlp);

        mFontColorView.setLayoutParams(vlp);

        mPictrueView.setLayoutParams(vlp);
    }

    @Override
    public void setFontSize(int size) {
        // Closes both panels and deselects their buttons before applying the size, then notifies
        // the caller just as onClick does.
        setPanelVisible(PanelType.None, false);
        this.mMailEditor.setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.FONT_SIZE).setMainArgument(
                size).create());
        if (mPanelClickCommonCallBack != null) {
            mPanelClickCommonCallBack.clickLastCallBack();
        }
    }

    @Override
    public void setFontClolr(int colorValue) {
        // Same order as setFontSize: panels closed, color style applied with the picked value as
        // its main argument, caller notified.
        setPanelVisible(PanelType.None, false);

        this.mMailEditor.setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.FONT_COLOR)
                .setMainArgument(colorValue).create());
        if (mPanelClickCommonCallBack != null) {
            mPanelClickCommonCallBack.clickLastCallBack();
        }
    }

    @Override
    public void setFontBold() {
        // The bold style carries only its type, unlike size and color, which pass a main argument.
        this.mMailEditor
                .setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.FONT_BOLD).create());
    }

    @Override
    public void setFontUnderline() {
        this.mMailEditor.setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.FONT_UNDERLINE).create());
    }

    @Override
    public void setFontItalic() {
        this.mMailEditor.setStyle(new Style.StyleBuilder().setType(IStyleable.StyleType.FONT_ITALIC).create());
    }

    @Override
    public void clearFontBold() {
        // Removes only the bold style type; other character styles stay in place.
        this.mMailEditor.clearStyle(IStyleable.StyleType.FONT_BOLD);
    }

    @Override
    public void clearFontUnderline() {
        this.mMailEditor.clearStyle(IStyleable.StyleType.FONT_UNDERLINE);
    }

    @Override
    public void clearFontItalic() {
        this.mMailEditor.clearStyle(IStyleable.StyleType.FONT_ITALIC);
    }

    @Override
    public void clearBullet() {
        // List styles are cleared and then both panels closed, which also resets padding and
        // deselects the size and color buttons.
        this.mMailEditor.clearStyle(IStyleable.StyleType.P_BULLET);
        setPanelVisible(PanelType.None, false);
    }

    @Override
    public void clearBulletNum() {
        this.mMailEditor.clearStyle(IStyleable.StyleType.P_NUMBERING);
        setPanelVisible(PanelType.None, false);
    }

    @Override
    public void onClick(View v) {
        // Looks up the logic by the clicked view's id; a view without a registered logic does
        // nothing here but still triggers the callback below.
        IMailEditorToolsBarItemLogic logic = mLogics.get(v.getId());
        if (logic != null) {
            logic.onCall(v);
        }
        if (mPanelClickCommonCallBack != null) {
            mPanelClickCommonCallBack.clickLastCallBack();
        }
    }



    @SuppressWarnings("unused")
    @Subscribe
    public void onSetButtonState(ParStyleNotifierEvent event) {
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSetButtonState(ChStyleNotifierEvent event) {
        // Each button's selected state follows whether its style type is a key in the event's
        // style map, so a missing key deselects it.
        Map<IStyleable.StyleType, Style> styles = event.getStyles();
        boolean containsBold = styles.containsKey(IStyleable.StyleType.FONT_BOLD);
        if (containsBold) {
            mBoldView.setSelected(true);
        } else {
            mBoldView.setSelected(false);
        }
        boolean containsItalic = styles.containsKey(IStyleable.StyleType.FONT_ITALIC);
        if (containsItalic) {
            mItalicView.setSelected(true);
        } else {
            mItalicView.setSelected(false);
        }
        boolean containsUnderline = styles.containsKey(IStyleable.StyleType.FONT_UNDERLINE);
        if (containsUnderline) {
            mUnderlineView.setSelected(true);
        } else {
            mUnderlineView.setSelected(false);
        }

        // 0 stands for no color style in the map; the color panel then shows black, while
        // changeSelectedColorImage is still passed 0 and changes the image only if the panel has a
        // resource for it.
        int settingColor = 0;
        if (styles.containsKey(IStyleable.StyleType.FONT_COLOR)) {
            settingColor = (Integer) styles.get(IStyleable.StyleType.FONT_COLOR)
                    .getMainArgument();
        }
        {
            mMailEditorToolsBarFontColorPanel
                    .setDispColor((settingColor == 0) ? Color.BLACK : settingColor);
            changeSelectedColorImage(settingColor);
        }

        // Falls back to the editor's default size, truncated to int (14.7 becomes 14), when the
        // map has no font size; the panel's current item is then copied onto the size button.
        int settingFz = 0;
        if (styles.containsKey(IStyleable.StyleType.FONT_SIZE)) {
            settingFz = (Integer) styles.get(IStyleable.StyleType.FONT_SIZE)
                    .getMainArgument();
        } else {
            settingFz = (int) (mMailEditor.getDefaultFontSize());
        }
        {
            mMailEditorToolsBarFontSizePanel.setSelectedFontSize(settingFz);
            changeSelectedFontSize();
        }
    }

    @Override
    public void setPanelVisible(PanelType pType, boolean isVisible) {
        // Only the panel matching pType is shown, and only when isVisible is true;
        // setPanelVisible(FontSize, true) shows the size panel and hides the color panel.
        mMailEditorToolsBarFontSizePanel.setVisible(pType == PanelType.FontSize && isVisible);
        mMailEditorToolsBarFontColorPanel
                .setVisible(pType == PanelType.FontColor && isVisible);

        // Deselects the button of whichever panel is not being opened; Media deselects both.
        switch (pType) {
            case FontSize:
                mFontColorView.setSelected(false);
                break;
            case FontColor:
                mFontSizeView.setSelected(false);
                break;
            case Media:
                mFontSizeView.setSelected(false);
                mFontColorView.setSelected(false);
                break;

            default:
                break;
        }
        // None also deselects both panel buttons and calls setComposePaddingBottom(1).
        if (PanelType.None.equals(pType)) {
            setComposePaddingBottom(1);
            mFontColorView.setSelected(false);
            mFontSizeView.setSelected(false);
        }
        // Asks the root view to lay out again after the visibility changes above.
        mRootView.requestLayout();
    }

    private void changeSelectedFontSize() {
        // Copies the text and text size of the panel's current item onto the toolbar button;
        // nothing changes when the panel has no current item.
        ColorImageText curSize = mMailEditorToolsBarFontSizePanel.getCurrentFontItem();
        if (curSize != null) {
            mFontSizeView.setText(curSize.getText());
            mFontSizeView.setFontSize(curSize.getTextSize());
            mFontSizeView.invalidate();
        }
    }

    private void changeSelectedColorImage(int color) {
        // A resource id of 0 means the panel has no image for this color, so the button keeps its
        // current image.
        int imgSrc = mMailEditorToolsBarFontColorPanel.getColorResourceID(color);
        if (imgSrc != 0) {
            mFontColorView.setImageResource(imgSrc);
        }
    }

    private void clearSelectedButtons() {
        if (mAllToolButtons == null) {
            return;
        }
        for (int i = 0; i < mAllToolButtons.length; i++) {
            mAllToolButtons[i].setSelected(false);
        }
    }
}
