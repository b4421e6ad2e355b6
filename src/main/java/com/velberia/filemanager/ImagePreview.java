package com.velberia.filemanager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velberia.email.R;
import com.velberia.ex.photo.views.MatrixImageView;
import com.velberia.mail.photo.PictureShower;

import java.io.File;

public class ImagePreview extends PictureShower {
    protected static final String TAG = "ImagePreview";

    public static final String EXTRA_FILE_PATH = "path";

    String mPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPath = intent.getStringExtra(EXTRA_FILE_PATH);
        // With no path there is nothing to show, so the activity closes before any views are set
        // up.
        if (mPath == null) {
            finish();
            return;
        }

        initViews();
        if(mPath.toLowerCase().endsWith(".wbmp"))
        	mPath = "";
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + mPath, mImageView);
    }
    
    private void initViews() {
        mImageView = (MatrixImageView) findViewById(R.id.image_view);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    // The toolbar's parent view is what gets toggled between VISIBLE and GONE.
                    View parent = (View) getToolBar().getParent();
                    if (parent.getVisibility() == View.VISIBLE) {
                        parent.setVisibility(View.GONE);
                    } else {
                        parent.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Returns the text after the last separator, so "dir/a.jpg" gives "a.jpg". A separator at
     * index 0 as in "/a.jpg", no separator at all, or an empty path each give "".
     */
    private String getImageNameFromPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf(File.separatorChar);
            if (index > 0) {
                index += 1;
                return path.substring(index);
            }
        }
        return "";
    }
}
