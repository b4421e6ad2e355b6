/*
 * Folder row view that pairs a name label with a UISwitch and forwards switch changes to an
 * optional OnCheckedListener. init must run after the children are inflated and before
 * setFolderName, setChecked or setSelected, since those methods use the views it looks up.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.widget.UISwitch;

public class SettingsFolderItem extends RelativeLayout{

    private TextView folderTextView = null;
    private UISwitch folderCheckBox = null;
    private OnCheckedListener mListener;

    public SettingsFolderItem(Context context) {
        super(context);
    }

    public SettingsFolderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsFolderItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSettingsCheckListener(OnCheckedListener lisener){
        this.mListener = lisener;
    }

    /**
     * Finds the name label and the switch by id; until this runs, both stay null.
     */
    public void init() {
        folderTextView = (TextView) findViewById(R.id.folder_name);
        folderCheckBox = (UISwitch) findViewById(R.id.folder_check);
        folderCheckBox.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                if (mListener != null) {
                    mListener.onChecked(checkState);
                }
            }
        });
    }

    public void setFolderName(String name){
        folderTextView.setText(name);
    }

    public void setChecked(boolean checked){
        folderCheckBox.setChecked(checked);
    }

    /**
     * Passes the selection to the switch rather than marking the row itself as selected.
     */
    @Override
    public void setSelected(boolean selected){
        folderCheckBox.setSelected(selected);
    }


    /**
     * Receives the new switch state; it is called only while a listener is set.
     */
    public interface OnCheckedListener{
        void onChecked(boolean checked);
    }
}
