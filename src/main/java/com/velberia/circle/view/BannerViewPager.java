package com.velberia.circle.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velberia.circle.model.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner row of the circle list headers: a pager of the banner images. With wheel on it turns
 * to the next banner by itself; with cycle on the views come as last, all, first (C,A,B,C,A) and
 * the pager, come to rest on a copy at either end, jumps to the banner it copies.
 */
public class BannerViewPager extends Fragment {

    public interface ImageCycleViewListener {
        /** position: the banner's index in the banner list. */
        public void onImageClick(Banner info, int position, View imageView);
    }

    private static final int WHEEL_INTERVAL = 4000;

    private ViewPager mViewPager;
    private List<ImageView> mViews = new ArrayList<ImageView>();
    private List<Banner> mInfos = new ArrayList<Banner>();
    private ImageCycleViewListener mListener;
    private boolean mCycle;
    private boolean mWheel;
    private final Handler mHandler = new Handler();

    private final Runnable mWheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViews.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
            }
            mHandler.postDelayed(this, WHEEL_INTERVAL);
        }
    };

    public BannerViewPager() {
    }

    /** Banner clicks go to the listener of setData; the controller is not needed here. */
    public BannerViewPager(CircleController controller) {
    }

    public void initView(Context context) {
        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandler.removeCallbacks(mWheelRunnable);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int last = mViews.size() - 1;
                    int current = mViewPager.getCurrentItem();
                    if (mCycle && current == 0) {
                        mViewPager.setCurrentItem(last - 1, false);
                    } else if (mCycle && current == last) {
                        mViewPager.setCurrentItem(1, false);
                    }
                    startWheel();
                }
            }
        });
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void setWheel(boolean wheel) {
        mWheel = wheel;
    }

    public void setData(List<ImageView> views, List<Banner> infos, ImageCycleViewListener listener) {
        mViews = views;
        mInfos = infos;
        mListener = listener;
        for (ImageView view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = mViews.indexOf(v);
                    int position = mCycle ? (index - 1 + mInfos.size()) % mInfos.size() : index;
                    if (mListener != null) {
                        mListener.onImageClick(mInfos.get(position), position, v);
                    }
                }
            });
        }
        mViewPager.setAdapter(new BannerAdapter());
        if (mCycle) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A pager restored by the system comes without data and stays empty until replaced.
        if (mViewPager == null) {
            initView(getActivity());
        }
        if (mViewPager.getParent() != null) {
            ((ViewGroup) mViewPager.getParent()).removeView(mViewPager);
        }
        return mViewPager;
    }

    @Override
    public void onResume() {
        super.onResume();
        startWheel();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mWheelRunnable);
    }

    private void startWheel() {
        mHandler.removeCallbacks(mWheelRunnable);
        if (mWheel && isResumed()) {
            mHandler.postDelayed(mWheelRunnable, WHEEL_INTERVAL);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // The fragments keep their banner views across views of their own.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
