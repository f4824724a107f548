/*
 * Holds one privilege record: an id, a title, a button image, a buy-now address, an SSID,
 * coordinates kept as strings and five flags. The no-argument constructor keeps the field
 * defaults, -1 for the ids and a space for the coordinates, while the full constructor overwrites
 * every field. Each getter or setter reads or writes exactly one field.
 */
package com.lanveria.ivip.red.core;

public class iVipPrivilegesDetails 
{
	
	/**
	 * pID stays -1 until the full constructor or setpID assigns it, so a value of -1 identifies a
	 * record whose id was never set.
	 */
	private int pID = - 1;
	private String pTitle = "";
	private String pButtonImage = "";
	private String BuyNowAddress = "";
	/**
	 * SSID is a boxed Integer, so the full constructor and setSSID accept null and getSSID then
	 * returns null. Unboxing that null into an int throws a NullPointerException.
	 */
	private Integer SSID = -1;
	/**
	 * Coordinates default to a single space, not an empty string. On an unset record isEmpty()
	 * therefore returns false, while trim().isEmpty() returns true.
	 */
	private String Latitude = " ";
	private String Longitude = " ";
	/**
	 * All five flags start false, so a record from the no-argument constructor reads as not free,
	 * not purchased and not visible until they are set.
	 */
	private boolean Free = false;
	private boolean Purchased = false;
	private boolean Visible = false;
	private boolean Treatment = false;
	private boolean Privilege = false;
	
	
	
	public iVipPrivilegesDetails()
	{
		
	}
	
	/**
	 * Stores every argument as given.
	 */
	public iVipPrivilegesDetails( int _id, String _pTitle, String _pButtonImage,
			String _buyNowAddress, Integer _SSID, String _lat, String _long,
					boolean _free, boolean _purchased, boolean _visible, boolean _treatment, boolean _privilege)
	{
		this.pID = _id;
		this.pTitle = _pTitle;
		this.pButtonImage =  _pButtonImage;
		this.BuyNowAddress = _buyNowAddress;
		this.SSID = _SSID;
		this.Latitude = _lat;
		this.Longitude = _long;
		this.Free = _free;
		this.Purchased = _purchased;
		this.Visible = _visible;
		this.Treatment = _treatment;
		this.Privilege = _privilege;
	}

	public int getpID() {
		return pID;
	}

	public void setpID(int pID) {
		this.pID = pID;
	}

	


	public String getpTitle() {
		return pTitle;
	}


	public void setpTitle(String pTitle) {
		this.pTitle = pTitle;
	}


	public String getpButtonImage() {
		return pButtonImage;
	}


	public void setpButtonImage(String pButtonImage) {
		this.pButtonImage = pButtonImage;
	}


	public String getBuyNowAddress() {
		return BuyNowAddress;
	}


	public void setBuyNowAddress(String buyNowAddress) {
		BuyNowAddress = buyNowAddress;
	}


	public Integer getSSID() {
		return SSID;
	}


	public void setSSID(Integer sSID) {
		SSID = sSID;
	}


	public String getLatitude() {
		return Latitude;
	}


	public void setLatitude(String latitude) {
		Latitude = latitude;
	}


	public String getLongitude() {
		return Longitude;
	}


	public void setLongitude(String longitude) {
		Longitude = longitude;
	}


	public boolean isFree() {
		return Free;
	}


	public void setFree(boolean free) {
		Free = free;
	}


	public boolean isPurchased() {
		return Purchased;
	}


	public void setPurchased(boolean purchased) {
		Purchased = purchased;
	}


	public boolean isVisible() {
		return Visible;
	}


	public void setVisible(boolean visible) {
		Visible = visible;
	}


	public boolean isTreatment() {
		return Treatment;
	}


	public void setTreatment(boolean treatment) {
		Treatment = treatment;
	}


	public boolean isPrivilege() {
		return Privilege;
	}


	public void setPrivilege(boolean privilege) {
		Privilege = privilege;
	}


}
