package com.priralor.timestudy.android.views;

/**
 * Navigation list entry that holds a title and an icon as plain ints. The no-argument constructor
 * leaves both at 0.
 */
public class TSNavListItem {

	private int navidationTitle;
	private int navigationIcon;
	
	public TSNavListItem() {
		super();
	}
	
	public TSNavListItem(int navidationTitle, int navigationIcon) {
		super();
		this.navidationTitle = navidationTitle;
		this.navigationIcon = navigationIcon;
	}
	
	public int getTitle() {
		return navidationTitle;
	}
	
	public int getIcon() {
		return navigationIcon;
	}
	
	public void setTitle(int title) {
		this.navidationTitle=title;
	}
	
	public void setIcon(int icon) {
		this.navigationIcon=icon;
	}
}
