/*
 * Drives a rich-text formatting toolbar for a MailEditor. It inflates the toolbar once, gives each
 * button an IMailEditorToolsBarItemLogic stored by view id in mLogics, and sends clicks through
 * onClick to that logic. The logic calls back into this manager's set and clear methods to apply
 * or remove a Style on the editor. In the other direction, the @Subscribe handlers receive
 * character and paragraph style events from the editor and update button selection, the colour
 * image and the font-size label to match. setPanelVisible shows at most one of four drop-down
 * panels, and editor focus shows or hides the whole toolbar.
 */
package com.velberia.mail.compose.mailEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;

import com.google.common.eventbus.Subscribe;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.widget.text.IStyleable.StyleType;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.email.widget.text.Style;
import com.velberia.email.widget.text.notifier.ChStyleNotifierEvent;
import com.velberia.email.widget.text.notifier.ParStyleNotifierEvent;
import com.velberia.emailcommon.utility.Utility;

import java.util.Map;

/**
 * Acts as the click listener for the formatting buttons and the media button, and as the editor's
 * focus listener; the editor it works on is fixed at construction.
 */
public class MailEditorManager extends AbstractMailEditorManager implements View.OnClickListener,
    View.OnFocusChangeListener {
  /**
   * 字号按钮
   */
  private ColorImageText mFontSizeView;

  /**
   * 字体颜色按钮
   */
  private ColorImageView mFontColorView;

  /**
   * 打点按钮
   */
  private ColorImageView mBulletsView;

  /**
   * 拍照按钮
   */
  private View mCameraView;

  /**
   * 插入图片按钮
   */
  private View mPictrueView;

  /**
   * 插入录音按钮，比较特殊，他不属于媒体面板上的内容，但是跟媒体的性质相近，所以放在媒体面板一起处理
   */
  private View mRecordView;

  /**
   * 媒体总按钮
   */
  private ColorImageView mMediaView;

  /**
   * 撰写页
   */
  private View mComposeView;

  private View mBoldView;
  private View mItalicView;
  private View mUnderlineView;
  private View mBulletViewP;
  private View mBulletNumViewP;
  private int mBoldViewHeight;
  /**
   * Holds the bold, italic, underline, font size, font colour and bullets buttons, which are reset
   * together; it is null until init runs, which is why the loops over it check for null.
   */
  private View[] mAllToolButtons;

  // 当前编辑器
  private MailEditor mMailEditor;

  // 字号委托
  private MailEditorToolsBarFontSizePanel mMailEditorToolsBarFontSizePanel;

  // 字体颜色面板
  private MailEditorToolsBarFontColorPanel mMailEditorToolsBarFontColorPanel;

  // bullets面板
  private MailEditorToolsBarBulletsPanel mMailEditorToolsBarBulletsPanel;

  // 媒体面板
  private MailEditorToolsBarMediaPanel mMailEditorToolsBarMediaPanel;

  private View mRootView;

  /**
   * Maps a button's view id to the logic run when onClick fires for it; entries are added in init,
   * and clicks on ids without an entry do nothing.
   */
  private final SparseArray<IMailEditorToolsBarItemLogic> mLogics;
  /**
   * Optional outside listener, may be null; it is told about camera, picture and record clicks
   * before the media selector runs.
   */
  private final View.OnClickListener mClickListener;

  /**
   * Stores only the editor and listener; no views are looked up until initViewStub or init runs.
   */
  public MailEditorManager(MailEditor editor, View.OnClickListener clickListener) {
    mMailEditor = editor;
    this.mLogics = new SparseArray<IMailEditorToolsBarItemLogic>();
    this.mClickListener = clickListener;
  }

  /**
   * Registers for style events and focus on every call, but inflates the stub and runs init only
   * while mRootView is null, so a second call reuses the toolbar. The toolbar then starts visible
   * only if the editor already has focus.
   */
  public void initViewStub(ViewStub viewStub) {
    registerListener();

    if (mRootView == null) {
      mRootView = viewStub.inflate();
      init(mRootView);
    }
    setVisible(mMailEditor.isFocused());
  }

  /**
   * Binds each button found under rootView, registers its click logic by view id, and builds the
   * four panels. The panel methods, setVisible and the style handlers all rely on the views and
   * panels set here.
   */
  public void init(View rootView) {
    this.mRootView = rootView;

    mBoldView = rootView.findViewById(R.id.compose_toolsbar_font_b);
    mBoldView.setOnClickListener(this);
    mLogics.put(mBoldView.getId(), new MailEditorToolsBarBoldSelector(this));

    mItalicView = rootView.findViewById(R.id.compose_toolsbar_font_i);
    mItalicView.setOnClickListener(this);
    mLogics.put(mItalicView.getId(), new MailEditorToolsBarItalicSelector(this));

    mUnderlineView = rootView.findViewById(R.id.compose_toolsbar_font_u);
    mUnderlineView.setOnClickListener(this);
    mLogics.put(mUnderlineView.getId(), new MailEditorToolsBarUnderlineSelector(this));

    mFontSizeView = (ColorImageText) rootView.findViewById(R.id.compose_toolsbar_font);
    mFontSizeView.setOnClickListener(this);
    mLogics.put(mFontSizeView.getId(), new MailEditorToolsBarFontSizeSelector(this));

    mFontColorView = (ColorImageView) rootView.findViewById(R.id.compose_toolsbar_font_color);
    mFontColorView.setOnClickListener(this);
    mLogics.put(mFontColorView.getId(), new MailEditorToolsBarFontColorSelector(this));
    mBulletViewP = rootView.findViewById(R.id.compose_toolsbar_bullet);
    mBulletViewP.setOnClickListener(this);
    mLogics.put(mBulletViewP.getId(), new MailEditorToolsBarBulletCharSelector(this));
    mBulletNumViewP = rootView.findViewById(R.id.compose_toolsbar_buautonum);
    mBulletNumViewP.setOnClickListener(this);
    mLogics.put(mBulletNumViewP.getId(), new MailEditorToolsBarButAutonumSelector(this));
    mBulletsView = (ColorImageView) rootView.findViewById(R.id.compose_toolsbar_bullets);
    mBulletsView.setOnClickListener(this);
    mLogics.put(mBulletsView.getId(), new MailEditorToolsBarBulletsSelector(this));

    // One instance serves the camera, picture and record buttons and the media button, so all of
    // them act on the same media toggle.
    final MailEditorToolsBarMediaSelector mediaSelector = new MailEditorToolsBarMediaSelector(this);
    mCameraView = rootView.findViewById(R.id.compose_toolsbar_media_camera);
    mCameraView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mClickListener != null) {
          mClickListener.onClick(v);
        }
        // Passes mMediaView, not the clicked camera view, so the selector works with the main
        // media button's state.
        mediaSelector.onCall(mMediaView);
      }

    });
    mPictrueView = rootView.findViewById(R.id.compose_toolsbar_media_picture);
    mPictrueView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mClickListener != null) {
          mClickListener.onClick(v);
        }
        mediaSelector.onCall(mMediaView);
      }
    });
    mRecordView = rootView.findViewById(R.id.compose_toolsbar_media_record);
    // The record button may be absent from the layout, so it is wired only when it is found.
    if (mRecordView != null) {
      mRecordView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (mClickListener != null) {
            mClickListener.onClick(v);
          }
          mediaSelector.onCall(mMediaView);
        }
      });
      // 判断系统中是否有录音应用程序，如果没有，隐藏按钮
      Intent audioIntent = new Intent("android.provider.MediaStore.RECORD_SOUND");
      if (!Utility.isIntentAvailable(mRecordView.getContext(), audioIntent)) {
        mRecordView.setVisibility(View.GONE);
      }
    }

    // The anonymous media listeners above read mMediaView when clicked rather than when created,
    // so setting the field here, after they are built, is enough.
    mMediaView = (ColorImageView) rootView.findViewById(R.id.compose_toolsbar_media);
    mMediaView.setOnClickListener(this);
    mLogics.put(mMediaView.getId(), mediaSelector);

    // 初始化各个按过按钮的面板
    mMailEditorToolsBarFontSizePanel = new MailEditorToolsBarFontSizePanel(rootView, this);
    mMailEditorToolsBarFontColorPanel = new MailEditorToolsBarFontColorPanel(rootView, this);
    mMailEditorToolsBarBulletsPanel = new MailEditorToolsBarBulletsPanel(rootView, this);
    mMailEditorToolsBarMediaPanel = new MailEditorToolsBarMediaPanel(rootView, this);

    mComposeView = getComposeView(rootView.getContext());

    mAllToolButtons =
        new View[] { mBoldView, mItalicView, mUnderlineView, mFontSizeView, mFontColorView,

        mBulletsView };

    // getDimension returns pixels as a float and the cast truncates, so a value of 44.6 is stored
    // as 44.
    mBoldViewHeight =
        (int)rootView.getResources().getDimension(R.dimen.compose_edit_toolsbar_item_height);
  }

  /**
   * setOnFocusChangeListener replaces any focus listener the editor already had.
   */
  private void registerListener() {
    mMailEditor.registerNotifierListener(this);
    mMailEditor.setOnFocusChangeListener(this);
  }

  /**
   * Closes any open panel first, then applies P_NUMBERING and reports a statistics event;
   * setBullet, setFontSize and setFontClolr follow the same order.
   */
  @Override
  public void setBulletNum() {
    setPanelVisible(PanelType.None, false);
    mMailEditor.setStyle(
            new Style.StyleBuilder().setType(StyleType.P_NUMBERING).create());
    KingsoftAgent.onEventHappened("WPSMAIL_E26");
  }

  @Override
  public void setBullet() {
    setPanelVisible(PanelType.None, false);
    mMailEditor.setStyle(
            new Style.StyleBuilder().setType(StyleType.P_BULLET).create());
    KingsoftAgent.onEventHappened("WPSMAIL_E25");
  }

  @Override
  public void setFontSize(int size) {
    setPanelVisible(PanelType.None, false);
    mMailEditor.setStyle(
        new Style.StyleBuilder().setType(StyleType.FONT_SIZE).setMainArgument(size).create());
    KingsoftAgent.onEventHappened("WPSMAIL_E23");
  }

  @Override
  public void setFontClolr(int color) {
    setPanelVisible(PanelType.None, false);
    mMailEditor.setStyle(
        new Style.StyleBuilder().setType(StyleType.FONT_COLOR).setMainArgument(color).create());
    KingsoftAgent.onEventHappened("WPSMAIL_E24");
  }

  /**
   * Bold, italic and underline setters leave panels alone; the bold selector closes them itself
   * after calling this.
   */
  @Override
  public void setFontBold() {
    mMailEditor.setStyle(
            new Style.StyleBuilder().setType(StyleType.FONT_BOLD).create());
    KingsoftAgent.onEventHappened("WPSMAIL_E20");
  }

  @Override
  public void setFontUnderline() {
    mMailEditor.setStyle(
            new Style.StyleBuilder().setType(StyleType.FONT_UNDERLINE).create());
    KingsoftAgent.onEventHappened("WPSMAIL_E22");
  }

  @Override
  public void setFontItalic() {
    mMailEditor.setStyle(
            new Style.StyleBuilder().setType(StyleType.FONT_ITALIC).create());
    KingsoftAgent.onEventHappened("WPSMAIL_E21");
  }

  @Override
  public void clearFontBold() {
    mMailEditor.clearStyle(StyleType.FONT_BOLD);
  }

  @Override
  public void clearFontUnderline() {
    mMailEditor.clearStyle(StyleType.FONT_UNDERLINE);
  }

  @Override
  public void clearFontItalic() {
    mMailEditor.clearStyle(StyleType.FONT_ITALIC);
  }

  public void clearFontColor() {
    mMailEditor.clearStyle(StyleType.FONT_COLOR);
  }

  public void clearFontSize() {
    mMailEditor.clearStyle(StyleType.FONT_SIZE);
  }

  @Override
  public void clearBullet() {
    // Clears the style before closing panels, the reverse of the order the setters use.
    mMailEditor.clearStyle(StyleType.P_BULLET);
    setPanelVisible(PanelType.None, false);
  }

  @Override
  public void clearBulletNum() {
    mMailEditor.clearStyle(StyleType.P_NUMBERING);
    setPanelVisible(PanelType.None, false);
  }

  /**
   * Dispatches by view id; each logic decides for itself whether to toggle selection, apply a
   * style or open a panel.
   */
  @Override
  public void onClick(View v) {
    IMailEditorToolsBarItemLogic logic = mLogics.get(v.getId());
    if (logic != null) {
      logic.onCall(v);
    }
  }

  @Subscribe
  public void onSetButtonState(ChStyleNotifierEvent notifier) {
    if (mBoldView == null) return;
    // 设置 B I U 的按钮状态

    Map<StyleType, Style> styles = notifier.getStyles();

    boolean isBold = styles.containsKey(StyleType.FONT_BOLD);
    if (isBold) {
      mBoldView.setSelected(true);
    } else {
      mBoldView.setSelected(false);
    }

    boolean isItalic = styles.containsKey(StyleType.FONT_ITALIC);
    if (isItalic) {
      mItalicView.setSelected(true);
    } else {
      mItalicView.setSelected(false);
    }

    boolean isUnderline = styles.containsKey(StyleType.FONT_UNDERLINE);
    if (isUnderline) {
      mUnderlineView.setSelected(true);
    } else {
      mUnderlineView.setSelected(false);
    }

    // 设置颜色
    int settingColor = 0;
    if (styles.containsKey(StyleType.FONT_COLOR)) {
      settingColor = (Integer)styles.get(StyleType.FONT_COLOR).getMainArgument();
    }
    // A colour of 0 means there is no colour style; the panel then shows opaque black 0xFF000000,
    // while changeSelectedColorImage still receives the raw 0.
    mMailEditorToolsBarFontColorPanel.setDispColor(settingColor == 0 ? 0xFF000000 : settingColor);
    changeSelectedColorImage(settingColor);

    // 设置字体大小
    int settingFz = 0;
    if (styles.containsKey(StyleType.FONT_SIZE)) {
      settingFz = (Integer)styles.get(StyleType.FONT_SIZE).getMainArgument();
    } else {
      // With no explicit size style the editor's default size is used, truncated to int, so 14.7
      // would show as 14.
      settingFz = (int)mMailEditor.getDefaultFontSize();
    }
    mMailEditorToolsBarFontSizePanel.setSelectedFontSize(settingFz);
    changeSelectedFontSize();
  }

  @Subscribe
  public void onSetButtonState(ParStyleNotifierEvent notifier) {
    if (mBulletViewP == null) return;
    Style style = notifier.getParagraphStyle();
    int imageResourceId = 0;
    if (style.getType().equals(StyleType.P_BULLET)) {
      mBulletViewP.setSelected(true);
      imageResourceId = R.drawable.compose_font_bulletchar;
    } else {
      mBulletViewP.setSelected(false);
    }
    if (style.getType().equals(StyleType.P_NUMBERING)) {
      mBulletNumViewP.setSelected(true);
      imageResourceId = R.drawable.compose_font_bulletnumber;
    } else {
      mBulletNumViewP.setSelected(false);
    }
    changeSelectedBulletsImage(imageResourceId);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    setVisible(hasFocus);
  }

  @Override
  public void setPanelVisible(PanelType pType, boolean isVisible) {
    // 设置面板显示
    mMailEditorToolsBarFontSizePanel.setVisible(pType == PanelType.FontSize && isVisible);
    mMailEditorToolsBarFontColorPanel.setVisible(pType == PanelType.FontColor && isVisible);
    mMailEditorToolsBarBulletsPanel.setVisible(pType == PanelType.Bullets && isVisible);
    mMailEditorToolsBarMediaPanel.setVisible(pType == PanelType.Media && isVisible);
    // 取消其它按钮
    switch (pType) {
    case FontSize:
      if (isVisible) {
        mFontColorView.setSelected(false);
        mBulletsView.setSelected(false);
        mMediaView.setSelected(false);
      }
      break;
    case FontColor:
      if (isVisible) {
        mFontSizeView.setSelected(false);
        mBulletsView.setSelected(false);
        mMediaView.setSelected(false);
      }
      break;
    case Bullets:
      if (isVisible) {
        mFontSizeView.setSelected(false);
        mFontColorView.setSelected(false);
        mMediaView.setSelected(false);
      }
      break;
    case Media:
      if (isVisible) {
        mFontSizeView.setSelected(false);
        mFontColorView.setSelected(false);
        mBulletsView.setSelected(false);
      }
      break;
    default:
      break;
    }

    if (PanelType.None.equals(pType)) {
      // 设置 Compose的paddingBottom
      setComposePaddingBottom(1);

      // 取消其它按钮
      mFontColorView.setSelected(false);
      mBulletsView.setSelected(false);
      mFontSizeView.setSelected(false);
      mMediaView.setSelected(false);

    }

    mRootView.requestLayout();
  }

  @Override
  public void setComposePaddingBottom(int type) {
  }

  /**
   * 获取撰写页
   */
  private View getComposeView(Context context) {
    // Returns null when the context is not an Activity instance, for example when it is a wrapped
    // context.
    return context instanceof Activity ? ((Activity) context).findViewById(R.id.compose) : null;
  }

  private Activity getActivity(Context context) {
    return context instanceof Activity ? (Activity) context : null;
  }

  /**
   * A resource id of 0 means the panel has no image for this colour, so the button keeps its
   * current image.
   */
  private void changeSelectedColorImage(int color) {
    int imgSrc = mMailEditorToolsBarFontColorPanel.getColorResourceID(color);
    if (imgSrc != 0) {
      mFontColorView.setImageResource(imgSrc);
    }
  }

  /**
   * Copies the text and text size of the panel's current item onto the toolbar button; nothing
   * changes when the panel has no current item.
   */
  private void changeSelectedFontSize() {
    ColorImageText curSize = mMailEditorToolsBarFontSizePanel.getCurrentFontItem();
    if (curSize != null) {
      mFontSizeView.setText(curSize.getText());
      mFontSizeView.setFontSize(curSize.getTextSize());
      mFontSizeView.invalidate();
    }
  }

  private void changeSelectedBulletsImage(int imgResource) {
    if (imgResource == 0) {
      mBulletsView.setImageResource(R.drawable.compose_font_bulletchar);
    } else {
      mBulletsView.setImageResource(imgResource);
    }
  }

  /**
   * Disabling first clears selection and closes every panel, so no panel stays open over disabled
   * buttons; enabling only turns the buttons back on.
   */
  private void setEnable(boolean isEnable) {
    if (isEnable) {
      setAllButtonEnable(true);
    } else {
      clearSelectedButtons();
      mMailEditorToolsBarFontSizePanel.setVisible(false);
      mMailEditorToolsBarFontColorPanel.setVisible(false);
      mMailEditorToolsBarBulletsPanel.setVisible(false);
      mMailEditorToolsBarMediaPanel.setVisible(false);
      setAllButtonEnable(false);
    }
  }

  /**
   * Hiding clears selection and closes every panel before the root goes GONE, so the toolbar
   * reappears with no panel open. It uses mRootView directly, so it must run after init.
   */
  private void setVisible(boolean isVisible) {
    if (!isVisible) {
      clearSelectedButtons();
      mMailEditorToolsBarFontSizePanel.setVisible(false);
      mMailEditorToolsBarFontColorPanel.setVisible(false);
      mMailEditorToolsBarBulletsPanel.setVisible(false);
      mMailEditorToolsBarMediaPanel.setVisible(false);
    }

    View container = mRootView;
    container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    setComposePaddingBottom(isVisible ? 1 : 0);
  }

  /**
   * Affects only the six buttons in mAllToolButtons and does nothing before init.
   */
  private void setAllButtonEnable(boolean isEnable) {
    if (mAllToolButtons != null) {
      for (int i = 0; i < mAllToolButtons.length; i++) {
        mAllToolButtons[i].setEnabled(isEnable);
      }
    }
  }

  private void clearSelectedButtons() {
    if (mAllToolButtons != null) {
      for (int i = 0; i < mAllToolButtons.length; i++) {
        mAllToolButtons[i].setSelected(false);
      }
    }
  }
}
