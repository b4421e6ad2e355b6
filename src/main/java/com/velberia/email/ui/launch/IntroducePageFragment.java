package com.velberia.email.ui.launch;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;

/**
 * 引导页: the introduction of a new version as pages to swipe through; the start button (and
 * back) leave it for the mail screens.
 */
public class IntroducePageFragment extends LaunchFragment {

    public static IntroducePageFragment newInstance() {
        return new IntroducePageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduce_page, container, false);
        final String[] pages = getResources().getStringArray(R.array.introduce_pages);
        ViewPager pager = (ViewPager) view.findViewById(R.id.introduce_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        view.findViewById(R.id.introduce_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump();
            }
        });
        return view;
    }

    @Override
    public boolean handleBackPressed() {
        jump();
        return true;
    }

    private void jump() {
        if (host != null) {
            host.dismissAndJump();
        }
    }
}
