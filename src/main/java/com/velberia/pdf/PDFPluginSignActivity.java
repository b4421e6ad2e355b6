/*
 * Collects a handwritten signature on a SignView, switches a portrait screen to landscape, and
 * hands the result back to the caller as an activity result. The toolbar's Done button and the
 * save choice in the back-press dialog both go through saveBitmap. saveBitmap shifts every stroke
 * point so the signature's bounding box starts half a padding from the origin. It then packs the
 * stroke count, each stroke under its index, the padded width and height, and a PNG of the bitmap
 * into the result Intent. A dashed guide line is added on the first window focus change, once the
 * sign view has been laid out.
 */
package com.velberia.pdf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.pdf.view.SignView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 手写签名页面
 */

public class PDFPluginSignActivity extends BaseActivity {

    /**
     * Created lazily in onWindowFocusChanged; its null check is what keeps the guide line from
     * being added again on later focus changes.
     */
    private View dashView;
    /**手写区域*/
    private SignView mSignView;

    public static final String WRITING_SIGNATURE_WIDTH = "SIGNATURE_WIDTH";
    public static final String WRITING_SIGNATURE_HEIGHT = "SIGNATURE_HEIGHT";
    /**
     * Key for the stroke count. Each stroke list is stored under its own index as a string ("0",
     * "1", ...), so a reader needs this count to know which keys to fetch.
     */
    public static final String WRITING_PATH_POINT_LIST_SIZE_KEY = "writing_path_point_list_key";
    public static final String WRITING_SIGNATURE_BITMAP_BYTE = "BITMAP_BYTE";
    /** 签名边距*/
    private int SING_PADDING;
    private RelativeLayout signParent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // Only a portrait start asks for landscape, so once the screen is landscape the request is
        // not repeated.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mSignView = (SignView) findViewById(R.id.sign_image);
        signParent = (RelativeLayout) findViewById(R.id.sign_parent_id);
        // Pixel padding around the signature: the full value widens the result box, and half of it
        // offsets each point.
        SING_PADDING = getResources().getDimensionPixelSize(R.dimen.back_click_area_padding_large);
        initActionBar();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(dashView == null) {
            dashView = new View(this);
            // getHeight()/3 is integer division done before the multiply, e.g. a height of 500
            // gives 166 * 2 = 332, not 333.3.
            float d = mSignView.getHeight()/3 * 2;
            // A 10 px tall, full-width line whose top margin places it two thirds of the way down
            // the parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10);
            layoutParams.setMargins(0, (int)d, 0, 0);
            dashView.setLayoutParams(layoutParams);
            dashView.setBackgroundResource(R.drawable.dash_view_bc);
            dashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            signParent.addView(dashView);
        }
    }

    private void initActionBar() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View actionBar = inflater.inflate(R.layout.actionbar_for_pdf_plugin,
                null);
        Toolbar toolBar = getToolBar();
        // Without a toolbar none of the Done, Clear or title handlers are attached, leaving only
        // the system back key.
        if (toolBar != null && actionBar != null) {
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.MATCH_PARENT);
            toolBar.addView(actionBar, params);

            TextView titleView = (TextView) actionBar.findViewById(R.id
                    .legacy_title);
            dynamicAddView(titleView, "textColor", R.color.t2, true);

            ImageView cancelView = (ImageView) actionBar.findViewById(R.id.back);
            dynamicAddView(cancelView, "imageColor", R.color.i2, true);
            cancelView.setVisibility(View.VISIBLE);
            TextView doneView = (TextView) actionBar.findViewById(R.id.done);
            dynamicAddView(doneView, "textColor", R.color.t2, true);
            doneView.setVisibility(View.VISIBLE);
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = mSignView.getBitmap();
                    // When the view yields no bitmap, Done does nothing and the page stays open.
                    if (bitmap != null) {
                        saveBitmap(bitmap);
                    }
                }
            });

            TextView deleteView = (TextView) actionBar.findViewById(R.id.delete);
            dynamicAddView(deleteView, "textColor", R.color.t2, true);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setText(R.string.clear);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSignView.reset();
                }
            });

            View titleBack = actionBar.findViewById(R.id.title_container);
            titleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Uses the sign view's recorded min and max touch coordinates as the bounding box. Example
     * with padding 40: min X 100 and max X 400 give width 300 + 40 = 340; a point at x 100 moves
     * to 0 + 20 = 20 and one at x 400 to 320, leaving 20 px on each side.
     */
    public void saveBitmap(Bitmap bitmap) {
        ArrayList<ArrayList<PointF>> pathList = mSignView.getDrawing();
        float maxTouchX = mSignView.getMaxSignX();
        float minTouchX = mSignView.getMinSignX();
        float minTouchY = mSignView.getMinSignY();
        float maxTouchY = mSignView.getMaxSignY();
        float safeStartX = minTouchX;
        float safeStartY = minTouchY;

        float safeWidth = (maxTouchX - minTouchX) + SING_PADDING;
        float safeHeight = (maxTouchY - minTouchY) + SING_PADDING;

        for (int i = 0; i < pathList.size(); i++) {
            for (int j = 0; j < pathList.get(i).size(); j++) {
                PointF pp = pathList.get(i).get(j);
                // The PointF objects are changed in place through set, so the list from getDrawing
                // now holds the shifted coordinates. SING_PADDING/2 is integer division, so an odd
                // padding such as 41 gives an offset of 20.
                pp.set(pp.x- safeStartX + SING_PADDING/2, pp.y - safeStartY + SING_PADDING/2);
            }
        }

        int pathSize = pathList.size();
        Intent data = new Intent();
        data.putExtra(WRITING_PATH_POINT_LIST_SIZE_KEY, pathSize);
        for (int i = 0; i < pathSize; i ++) {
            // Each stroke goes in as its own parcelable list under its index, matching the count
            // stored just above.
            data.putParcelableArrayListExtra(String.valueOf(i), pathList.get(i));
        }

        data.putExtra(WRITING_SIGNATURE_WIDTH, safeWidth);
        data.putExtra(WRITING_SIGNATURE_HEIGHT, safeHeight);

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value of 90 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
        data.putExtra(WRITING_SIGNATURE_BITMAP_BYTE, output.toByteArray());

        // RESULT_OK together with the Intent is the only way the signature data reaches the
        // caller.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With any strokes drawn, back asks whether to save; with none, or a null list, it just
        // closes.
        ArrayList<ArrayList<PointF>> list = mSignView.getDrawing();
        if (list != null && list.size() > 0) {
            EditDialog.SimpleDialogBuilder builder = new EditDialog.SimpleDialogBuilder(this)
                    .hideTitle().setMessage(R.string.save_this_new_signature).setOkText(R.string.confirm_save_message_yes);
            final EditDialog dialog = builder.create();
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = mSignView.getBitmap();
                    // If no bitmap is produced, the OK click leaves the dialog open and nothing is
                    // saved.
                    if (bitmap != null) {
                        saveBitmap(bitmap);
                        dialog.dismiss();
                        finish();
                    }
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel discards the drawing and closes without setting a result.
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }
}
