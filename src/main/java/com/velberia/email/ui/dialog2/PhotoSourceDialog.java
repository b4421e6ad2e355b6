/*
 * A list dialog offering photo sources from the crop_image_from string array, each shown with an
 * icon. A tap either forwards its position to the DialogCallback or, in one case, requests storage
 * read permission and starts another activity. The dialog dismisses itself after either path.
 */
package com.velberia.email.ui.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;

import com.velberia.email.R;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.ui.dialog.callback.DialogCallback;
import com.velberia.wpsaccount.WpsAccountHelper;

public class PhotoSourceDialog extends ListDialog {

    private Context context;

    private DialogCallback sourceListener;

    public PhotoSourceDialog(Context context, DialogCallback sourceListener) {
        super(context);
        this.context = context;
        this.sourceListener = sourceListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] datas = context.getResources().getStringArray(R.array.crop_image_from);
        int[] imageIds = new int[] {R.drawable.pic_select_phone, R.drawable.pic_select_photo};

        setTitleText(R.string.select_photo_type);

        createListView(datas, imageIds,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // When the helper reports the account activity, the tap is on position 0
                        // and read permission is missing, permission is requested with code 102.
                        // sourceListener is then handed to startWpsAccountActivity instead of
                        // being called.
                        if (WpsAccountHelper.isWpsAccountActivity(context)
                                && position == 0
                                && !PermissionUtil.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                            String[] permissionArray = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
                            ActivityCompat.requestPermissions((Activity) context, permissionArray, 102);
                            WpsAccountHelper.startWpsAccountActivity(context, sourceListener);
                        } else {
                            // With a null listener the tap only dismisses.
                            if (sourceListener != null) {
                                sourceListener.onItemSelected(position);
                            }
                        }
                        dismiss();
                    }
                },
                context.getResources().getDimensionPixelSize(R.dimen.choose_attachment_from_paddingLeft),
                false);

        adjustWindowWidth();
    }

}
