package com.velberia.mail.compose.mailEditor;

/**
 * What the toolbar buttons, handlers and fold-out panels of an editor toolbar call. The compose
 * toolbar implements the apply and remove methods; the signature toolbar implements the
 * on...Selected and on...Cleared ones, which the apply and remove methods lead to by default.
 */
public abstract class ComposeToolbar {

    /** The fold-out panels of a toolbar; None closes them all. */
    public enum PanelType {
        FontSize, FontColor, Bullets, Media, None
    }

    /**
     * Expands the given panel (when showPanelView is true) and collapses the others.
     */
    public abstract void updateSelection(PanelType panel, boolean showPanelView);

    /**
     * 0 when the toolbar is hidden, 1 when it is shown with no panel, 2 when a panel is open.
     */
    public void setPanelState(int panelState) {
    }

    public void applyBold() {
        onBoldSelected();
    }

    public void applyItalic() {
        onItalicSelected();
    }

    public void applyUnderline() {
        onUnderlineSelected();
    }

    public void applyFontSize(int fontSize) {
        onFontSizeSelected(fontSize);
    }

    public void applyFontColor(int fontColor) {
        onFontColorSelected(fontColor);
    }

    public void applyBullets() {
    }

    public void applyNumbering() {
    }

    public void removeBold() {
        onBoldCleared();
    }

    public void removeItalic() {
        onItalicCleared();
    }

    public void removeUnderline() {
        onUnderlineCleared();
    }

    public void removeBullets() {
        onBulletCleared();
    }

    public void removeNumbering() {
        onNumberingCleared();
    }

    public void onBoldSelected() {
    }

    public void onItalicSelected() {
    }

    public void onUnderlineSelected() {
    }

    public void onFontSizeSelected(int fontSize) {
    }

    public void onFontColorSelected(int fontColor) {
    }

    public void onBoldCleared() {
    }

    public void onItalicCleared() {
    }

    public void onUnderlineCleared() {
    }

    public void onBulletCleared() {
    }

    public void onNumberingCleared() {
    }
}
