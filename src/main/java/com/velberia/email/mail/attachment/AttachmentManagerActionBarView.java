/*
 * Custom action-bar view that hosts an attachment search field and a dimming overlay behind it.
 * initialize must run first to bind the activity, action bar and overlay; onCreateOptionsMenu then
 * wires the search menu item's SearchView to this object's listeners. Expanding the search fades
 * the overlay in, while collapsing it, losing focus or tapping the overlay fades it out. A
 * submitted query, trimmed, is sent with the address stored by expandSearch to a new
 * AttachmentManagerActivity when search is enabled.
 */
package com.velberia.email.mail.attachment;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.utils.MailUtils;

public class AttachmentManagerActionBarView extends LinearLayout implements MenuItem.OnActionExpandListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener{

	protected ActionBar mActionBar;
	
	private FrameLayout coverLayout;

    protected AttachmentManagerActivity mActivity;

    /**
     * Read once from resources at construction and fixed afterwards.
     */
    protected final boolean mIsOnTablet;
	
	private SearchView mSearchWidget; // search define
    private MenuItem mSearch;
    
    /**
     * Set by expandSearch and passed as the search criteria with each later query.
     */
    private String mEmailAddress;
	
	public AttachmentManagerActionBarView(Context context) {
		this(context, null);
	}
	
	public AttachmentManagerActionBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttachmentManagerActionBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mIsOnTablet = MailUtils.isTablet(getResources());
	}
	
	public void initialize(AttachmentManagerActivity baseActivity, ActionBar actionBar) {
        mActionBar = actionBar;
        mActivity = baseActivity;
        coverLayout = (FrameLayout) mActivity.findViewById(R.id.dim_bg_layout);
        // Tapping the dimmed area fades and hides it, then collapses the search item, which also
        // runs onMenuItemActionCollapse.
        coverLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				setCoverAnmi(coverLayout, R.anim.cover_layout_disappear);
				coverLayout.setVisibility(View.GONE);
				collapseSearch();
			}
		});
    }

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (mSearch != null) {
            mSearch.collapseActionView();
            // The field is cleared after collapsing so the next expansion starts empty; the
            // submitted text is already held in the parameter.
            mSearchWidget.setQuery("", false);
        }
        // trim strips surrounding spaces, so " pdf " searches for "pdf".
        executeSearch(query.trim());
        return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		setVisibility(View.VISIBLE);
		// The visibility checks here and in onMenuItemActionExpand keep the fade animation from
		// replaying when the overlay is already in the target state.
		if(coverLayout.getVisibility() == View.VISIBLE) {
			setCoverAnmi(coverLayout, R.anim.cover_layout_disappear);
			coverLayout.setVisibility(View.GONE);
		}
		
		// Returning true lets the item collapse; the expand callback below does the same for
		// expanding.
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		
		mActionBar.setIcon(R.drawable.empty);
		if(coverLayout.getVisibility() == View.GONE) {
			coverLayout.setVisibility(View.VISIBLE);
			setCoverAnmi(coverLayout, R.anim.cover_layout_appear);
		}
		return true;
	}
	
	private void setCoverAnmi(FrameLayout layout, int aniId) {
		AttachmentUtils.startViewAnimation(layout, aniId);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean onCreateOptionsMenu(Menu menu) {
        mSearch = menu.findItem(R.id.menu_att_mgr_order_search);
        if (mSearch != null) {
            mSearchWidget = (SearchView) mSearch.getActionView();
            // Looks up the framework's search plate by name and blanks its background; if no view
            // is found this step is skipped.
            int edit_query_id = mSearchWidget.getContext().getResources()
                    .getIdentifier("android:id/search_plate", null, null);
            View edit_query = mSearchWidget.findViewById(edit_query_id);
            if (edit_query != null) {
                edit_query.setBackgroundResource(R.drawable.empty);
            }
            mSearch.setOnActionExpandListener(this);
            // mActivity must already be set by initialize, since it supplies the context here.
            SearchManager searchManager = (SearchManager) mActivity.getBaseContext().getSystemService(
                    Context.SEARCH_SERVICE);

            if (searchManager != null) {
                if (mSearchWidget != null) {
                    // Registers this view for query and suggestion callbacks; the suggestion and
                    // text-change callbacks return false, so only submit is handled here.
                    mSearchWidget.setSearchableInfo(null);
                    mSearchWidget.setOnQueryTextListener(this);
                    mSearchWidget.setOnSuggestionListener(this);
                    mSearchWidget.setIconifiedByDefault(true);
                }
            }
            mSearchWidget.setOnQueryTextFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if(!hasFocus && coverLayout.getVisibility() == View.VISIBLE) {
						setCoverAnmi(coverLayout, R.anim.cover_layout_disappear);
						coverLayout.setVisibility(View.GONE);
					}
				}
			});
        }
        return true;
    }
	
	public void executeSearch(String query) {
		boolean supports_search = AppConfig.searchEnabled;
		if (supports_search) {
			Intent intent = new Intent(getContext(), AttachmentManagerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// The query and stored address travel as the searchFilter and searchCriteria extras;
			// FLAG_ACTIVITY_NO_HISTORY keeps the started activity out of the history stack once
			// the user leaves it.
			intent.putExtra("searchFilter", query);
			intent.putExtra("searchCriteria", mEmailAddress);
			getContext().startActivity(intent);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void expandSearch(String addr){
		mEmailAddress = addr;
		if(mSearch != null){
			mSearch.expandActionView();
			// Redrawing is wrapped so any exception, e.g. a found view that is not an ImageView,
			// leaves the expanded search in place.
			try {
				redrawSearchBar();
			} catch (Exception e) {
				// redrawing the search bar is best effort
			}
		}
	}
	
	private void redrawSearchBar() {

		int layout_actionbar = Resources.getSystem().getIdentifier("action_bar", "",
	                "android");
        ViewGroup mActionbarView = (ViewGroup) mActivity.findViewById(layout_actionbar);

		int icon_id = Resources.getSystem().getIdentifier("","",
				"android");
		hideChild(mActionbarView, icon_id);
	}

	private void hideChild(ViewGroup root, int icon_id) {
		final int childCount = root.getChildCount();
		// Recurses depth first into every nested ViewGroup; because findViewById on each group
		// also searches its subtree, a matching ImageView deep in the tree can be updated more
		// than once, with the same padding and icon each time.
		for (int index = 0; index < childCount; index++) {
			final View child = root.getChildAt(index);
			if (child instanceof ViewGroup) {
				hideChild((ViewGroup) child, icon_id);
                ImageView view = (ImageView) child.findViewById(icon_id);
                if(view != null){
                    view.setPadding(getResources().getDimensionPixelSize(R.dimen.click_area_padding), 0, getResources().getDimensionPixelSize(R.dimen.click_area_padding), 0);
                    view.setImageResource(R.drawable.action_bar_icon_back);
                }
			}
		}
	}
	
	public void collapseSearch() {
		if(mSearch != null) {
			mSearch.collapseActionView();
		}
	}
}
