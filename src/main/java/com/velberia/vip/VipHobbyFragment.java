/*
 * Runs a stepwise hobby picker: the user taps a category, then a sub-item for most categories,
 * then picks tags in a group view before committing. A step counter records how far the user has
 * gone, and goBack uses it to decide which list to show again. Both lists use one adapter class
 * that shows string arrays from resources. On commit, the chosen category, sub-item and tags go
 * back to the hosting activity as intent extras, and the activity finishes. The tag group starts
 * preselected with the current account's stored hobbies.
 */
package com.velberia.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.wpsaccount.account.AccountManager2;

public class VipHobbyFragment extends BaseVipFragment {

	private View hobbyContainer;
	private VipHobbyGroupView groupView;
	private ListView categoryListView;
	private ListView subListView;
	private String[] categoryTitles;
	private String[] subItems;
	private String selectedCategory;
	private String selectedSubCategory;
	private Button commitButton;

	/**
	 * Holds 0 while the category list shows, 1 after a category tap and 2 after a sub-item tap;
	 * both item-click handlers raise it and goBack lowers it.
	 */
	private int step = 0;// 步骤

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vip_hobby_fragment, null);
		// The empty listener makes the root view clickable, so taps on its blank areas are
		// consumed here instead of reaching views behind it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		commitButton = (Button) view.findViewById(R.id.hobby_commit);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		categoryTitles = getResources().getStringArray(R.array.vip_hobby_title);
		hobbyContainer = view.findViewById(R.id.ll_hobby);
		groupView = (VipHobbyGroupView) view.findViewById(R.id.hobby_group);
		categoryListView = (ListView) view.findViewById(R.id.hobby_listview);
		subListView = (ListView) view.findViewById(R.id.hobby_sublistview);

		categoryListView.setAdapter(new HobbyAdapter(categoryTitles));
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				step++;
				selectedCategory = (String) categoryListView.getAdapter().getItem(position);
				// Positions 8 and 9 have no sub-list, so the category doubles as the sub-category
				// and the tag view opens directly, leaving step at 1.
				if (position == 8 || position == 9) {
					selectedSubCategory = selectedCategory;
					showResultView();
				} else {
					loadSubList(position);
				}
			}
		});
		// Preselects tags from the hobbies stored on the current account, so a returning user
		// edits their earlier choice.
		groupView.initSelect(AccountManager2.getInstance().account.getHobbies());
		return view;
	}

	// 获取结果
	private void commit() {
		String[] result = groupView.getSelect();
		// Fewer than three selected tags keeps the user on this screen with a hint toast; for
		// example, two tags never reach finishWithResult.
		if (result.length < 3) {
			ToastUtils.showToast(context, R.string.vip_hobby_tagdes);
			return;
		}
		finishWithResult(selectedCategory, selectedSubCategory, result);
	}

	// 显示结果view
	private void showResultView() {
		categoryListView.setVisibility(View.GONE);
		subListView.setVisibility(View.GONE);
		hobbyContainer.setVisibility(View.VISIBLE);
	}

	private void loadSubList(int position) {
		// A position with no case here leaves subItems unchanged; if it was never set,
		// HobbyAdapter turns the null into an empty list.
		switch (position) {
		case 0:
			subItems = getResources().getStringArray(R.array.vip_hobby_it);
			break;
		case 1:
			subItems = getResources().getStringArray(R.array.vip_hobby_financial);
			break;
		case 2:
			subItems = getResources().getStringArray(R.array.vip_hobby_business);
			break;
		case 3:
			subItems = getResources().getStringArray(R.array.vip_hobby_engineering);
			break;
		case 4:
			subItems = getResources().getStringArray(R.array.vip_hobby_transportation);
			break;
		case 5:
			subItems = getResources().getStringArray(R.array.vip_hobby_cultural);
			break;
		case 6:
			subItems = getResources().getStringArray(R.array.vip_hobby_entertainment);
			break;
		case 7:
			subItems = getResources().getStringArray(R.array.vip_hobby_utilities);
			break;
		}
		subListView.setAdapter(new HobbyAdapter(subItems));
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reaching the tag view through a sub-item makes step 2, which tells goBack to
				// return to this sub-list rather than to the categories.
				step++;
				selectedSubCategory = (String) subListView.getAdapter().getItem(position);
				showResultView();
			}
		});
		categoryListView.setVisibility(View.GONE);
		subListView.setVisibility(View.VISIBLE);
	}

	public boolean isAtFirstStep() {
		return step < 1;
	}

	public void goBack() {
		// For step 1, goBack shows the category list; for step 2, it shows the sub-list. In both
		// cases it hides the tag view before step is decremented.
		if (step == 1) {
			categoryListView.setVisibility(View.VISIBLE);
			subListView.setVisibility(View.GONE);
			hobbyContainer.setVisibility(View.GONE);
		} else if (step == 2) {
			categoryListView.setVisibility(View.GONE);
			subListView.setVisibility(View.VISIBLE);
			hobbyContainer.setVisibility(View.GONE);
		}
		step--;
	}

	private void finishWithResult(String category, String subCategory, String[] hobby) {
		Intent data = new Intent();
		data.putExtra("title", category);
		data.putExtra("subtitle", subCategory);
		data.putExtra("hobby", hobby);
		// The caller reads the extras "title", "subtitle" and "hobby" from this intent, which
		// carries result code 700.
		getActivity().setResult(700, data);
		getActivity().finish();
	}

	class HobbyAdapter extends BaseAdapter {
		private String[] items;

		public HobbyAdapter(String[] items) {
			this.items = items;
			// A null array becomes an empty one, so getCount returns 0 instead of throwing.
			if (items == null) {
				this.items = new String[0];
			}
		}
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			HobbyViewHolder vh;
			// A recycled row already holds its view holder in its tag, so only a new row is
			// inflated and looked up.
			if (view == null) {
				view = inflater.inflate(R.layout.vip_hobby_item, null);
				vh = new HobbyViewHolder();
				vh.titleView = (TextView) view.findViewById(R.id.tv_title);
				view.setTag(vh);
			} else {
				vh = (HobbyViewHolder) view.getTag();
			}
			vh.titleView.setText(items[position]);
			return view;
		}
	}

	public static class HobbyViewHolder {
		public TextView titleView;
	}
}
