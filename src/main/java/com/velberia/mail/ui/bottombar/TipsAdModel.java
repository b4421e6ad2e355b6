/*
 * Plain holder for the home page's navigation items and ad list, both set by callers. release
 * clears and drops them.
 */
package com.velberia.mail.ui.bottombar;

import com.velberia.email.AdData;

import java.util.List;

/**
 * 首页广告与活动模型
 * */
public class TipsAdModel {

	/**
	 * 首页单个导航项集合
	 * */
	private List<TipsAdInfos.NavigateItem> navigateItems;
	/**
	 * 首页单个大图广告集合
	 * */
	private List<AdData> ads;

	public TipsAdModel() {

	}

	public List<TipsAdInfos.NavigateItem> getNavigateItems() {
		return navigateItems;
	}

	public void setNavigateItems(List<TipsAdInfos.NavigateItem> list) {
		this.navigateItems = list;
	}

	public List<AdData> getAds() {
		return ads;
	}

	public void setAds(List<AdData> list) {
		this.ads = list;
	}
	
	/**
	 * 释放所有资源
	 * */
	public void release() {
		// The stored list is cleared before the reference is dropped, so any caller still holding
		// the same list sees it emptied.
		if( ads!=null ) {
			ads.clear();
			ads = null;
		}
		
		if( navigateItems!=null ) {
			navigateItems.clear();
			navigateItems = null;
		}
	}
}
