/*
 * Holds one navigation entry as two ints, a title and an icon, read and written through the
 * getters and setters. The no-argument constructor leaves both at zero.
 */
package com.priralor.timestudy.android.views;

public class TSNavListItem {

	private int navigationTitle;
	private int navigationIcon;
	
	public TSNavListItem() {
		super();
	}
	
	public TSNavListItem(int navigationTitle, int navigationIcon) {
		super();
		this.navigationTitle = navigationTitle;
		this.navigationIcon = navigationIcon;
	}
	
	public int getTitle() {
		return navigationTitle;
	}
	
	public int getIcon() {
		return navigationIcon;
	}
	
	public void setTitle(int title) {
		this.navigationTitle=title;
	}
	
	public void setIcon(int icon) {
		this.navigationIcon=icon;
	}
}
