/*
 * Shows the VIP purchase screen: a list of priced plans built from store cargo data, plus a styled
 * agreement link. On setup it registers an observer with the shared store cache and, if logged in,
 * syncs the account contract and requests cargo type 607; the observer's callback builds the list
 * adapter when that data arrives. Tapping a plan leads to login, a notice for super members, or
 * the H5 purchase page. Activity results can re-request the data, open the stamp store or close
 * the activity, and onDestroy unregisters the observer.
 */
package com.velberia.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.integral.IntegralDataObserver;
import com.velberia.integral.WPSStoreCache;
import com.velberia.integral.bean.CargoBean;
import com.velberia.integral.local.IntegralLocalController;
import com.velberia.integral.ui.IntegralTools;
import com.velberia.thirdpay.ThirdPayManagerEngine;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.Collection;
import java.util.List;

public class VipMemberBuyFragment extends VipFragment {

	private ListView mListView;
	private VipCostAdapter mCostAdapter;
	private TextView mVipAgreement;
	private IntegralDataObserver cacheObserver;
	private List<VipBuyBean> buyList;
	private int mColorAccept, mColorAgreement;
	@Nullable
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		// Inflating with a null parent means the root's layout_* attributes are not applied.
		View view = inflater.inflate(R.layout.vip_memberbuy_fragment, null);
		KingsoftAgent.onEventHappened("WPSMAIL_VIP_25");
		// Swallow clicks so they do not reach views underneath this fragment
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		initView(view);
		return view;
	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.vip_listview);
		mVipAgreement = (TextView) view.findViewById(R.id.vip_buy_agrement);
		mColorAccept = getResources().getColor(R.color.content_color);
		mColorAgreement = getResources().getColor(R.color.special_hint_color);
		String acceptText = getResources().getString(R.string.vip_open_vip_agree);
		String agreementText = getResources().getString(R.string.vip_member_agreement);
		// The accept part gets the content color, and the agreement part is underlined in the hint
		// color; with lengths 5 and 4 the spans are [0,5) and [5,9), and exclusive edges keep text
		// inserted at a boundary outside them.
		final SpannableStringBuilder finalText = new SpannableStringBuilder(acceptText + agreementText);
		finalText.setSpan(new ForegroundColorSpan(mColorAccept), 0, acceptText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		finalText.setSpan(new UnderlineSpan(), acceptText.length(), finalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		finalText.setSpan(new ForegroundColorSpan(mColorAgreement), acceptText.length(), finalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mVipAgreement.setText(finalText);
		mVipAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KingsoftAgent.onEventHappened("WPSMAIL_VIP_1B");
				// Requires the host activity to be a VipActivity, or the cast throws.
				VipActivity vipActivity = (VipActivity) getActivity();
				vipActivity.addVipJSAgreeFragment();
			}
		});
		cacheObserver = new IntegralDataObserver() {

			@Override
			public <E> void onChanged(Collection<E> beans, int beanType) {

				// Only non-empty type-607 deliveries are used, and only their first element is
				// read as a CargoBean; each such delivery replaces the list and the adapter.
				if (607 == beanType && beans != null && beans.size() > 0) {
					@SuppressWarnings("unchecked") CargoBean bean = ((List<CargoBean>) beans).get(0);

					buyList = VipTools.createVipBuyBeanList(bean);
					mCostAdapter = new VipCostAdapter(buyList, mInflater);
					mCostAdapter.setListener(new VipCostAdapter.CostAdapterItemListener() {
						@Override
						public void onCostAdapterItemClick(int position, Object buyBean) {
							// The analytics event is logged before the login check, so logged-out
							// taps are counted too.
							eventClick(position);
							if (AccountManager2.getInstance().isLoggedIn()) {
								if (AccountManager2.getInstance().account.isSuperMember()) {
									Utility.showToast(getActivity(), R.string.vip_company_notification);
								} else {
									VipBuyBean b = (VipBuyBean) mCostAdapter.getItem(position);
									VipActivity vipActivity = (VipActivity) getActivity();
									VipTools.startToBuyVipWithH5ForResult(getActivity(), null);
								}
							} else {
								CloudFileUtils.startWpsLoginForResult(getActivity());
							}

						}
					});
					mListView.setAdapter(mCostAdapter);


				}

			}

			// Single-bean notifications are ignored by this screen.
			@Override
			public <T> void onChanged(T bean, int beanType) {

			}
		};
		// Registering before the request below lets the cache's response reach this observer.
		WPSStoreCache.getInstance().registeObserver(cacheObserver);

		if (AccountManager2.getInstance().isLoggedIn()) {
			ThirdPayManagerEngine.getInstance().syncAccountContract();
			IntegralLocalController.getCargoList(607);

		} else {
			CloudFileUtils.startWpsLoginForResult(mContext);
		}

	}

	@Override
	public void onDestroy() {
		// Unregistering stops the cache from calling back into this fragment's views after
		// destruction.
		WPSStoreCache.getInstance().unregisteObserver(cacheObserver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-syncs VIP info and the contract, so state changed elsewhere shows up on
		// return.
		ThirdPayManagerEngine.getInstance().synVipInfoAndCheckContract();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 99 with RESULT_OK repeats the sync and cargo request from initView so the list gets
		// filled.
		if (requestCode == 99
				&& Activity.RESULT_OK == resultCode) {
			ThirdPayManagerEngine.getInstance().syncAccountContract();
			IntegralLocalController.getCargoList(607);
		}
		// For this code pair, other fragments are popped back to the VIP screen and the stamp
		// store opens with the returned intent; the instanceof check also rejects a null activity.
		if (requestCode == 606
				&& 703 == resultCode) {
			Activity activity = getActivity();
			if (activity != null && activity instanceof VipActivity) {

				VipActivity vipActivity = (VipActivity) activity;
				vipActivity.popOhterFragmentToVip();
				IntegralTools.entryIntegralStampStore(vipActivity, data);
			}
		}
		// This check runs separately from the first one and closes the activity whenever a 99
		// result comes back while still logged out.
		if (requestCode == 99 && !AccountManager2.getInstance().isLoggedIn()) {
			getActivity().finish();
		}
	}

	/**
	 * Positions 0 to 3 each map to one event ID; any other position logs nothing.
	 */
	private void eventClick(int position) {
		switch (position) {
			case 0:
				KingsoftAgent.onEventHappened("WPSMAIL_VIP_17");
				break;
			case 1:
				KingsoftAgent.onEventHappened("WPSMAIL_VIP_18");

				break;
			case 2:
				KingsoftAgent.onEventHappened("WPSMAIL_VIP_19");

				break;
			case 3:
				KingsoftAgent.onEventHappened("WPSMAIL_VIP_1A");

				break;
		}
	}
}
