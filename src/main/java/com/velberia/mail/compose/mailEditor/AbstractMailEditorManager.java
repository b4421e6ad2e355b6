/*
 * Base editor manager in which every formatting, bullet, padding and panel-visibility method is a
 * no-op. A caller can issue any editor command through it with no effect, and PanelType names the
 * panels that setPanelVisible addresses.
 */
package com.velberia.mail.compose.mailEditor;

public class AbstractMailEditorManager {
    public enum PanelType {
        FontSize, FontColor, Bullets, Media, None;
    }
	public void setComposePaddingBottom(int height) {
		return;
	}

	public void setBulletNum() {
		return;
	}

	public void setBullet() {
		return;
	}

	public void setFontSize(int level) {
		return;
	}

	public void setFontClolr(int color) {
		return;
	}

	public void setFontBold() {
		return;
	}

	public void setFontUnderline() {
		return;
	}

	public void setFontItalic() {
		return;
	}

	public void clearFontBold() {
		return;
	}

	public void clearFontUnderline() {
		return;
	}

	public void clearFontItalic() {
		return;
	}

	public void clearBullet() {
		return;
	}

	public void clearBulletNum() {
		return;
	}

    /**
     * Empty body: the requested panel type and visibility flag are ignored here.
     */
    public void setPanelVisible(PanelType panelType, boolean visible) {
    }
}
