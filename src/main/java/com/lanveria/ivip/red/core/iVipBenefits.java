package com.lanveria.ivip.red.core;

import java.util.ArrayList;

/**
 * Holds one benefit plus its detail entries. Visible defaults to true; every other flag defaults
 * to false.
 */
public class iVipBenefits 
{
    /**
     * ID, SSID and Platform are boxed Integers. A null stored through the constructor or a setter
     * comes back as null and fails if unboxed.
     */
    Integer ID = 0;
    String Title = "";
    String ButtonImage = "";
    String BuyNow = "";
    Integer SSID = 0;
    /**
     * Coordinates are kept as strings and never parsed here. Any numeric check is left to callers.
     */
    String Latitude = "";
    String Longitude = "";
    boolean Free = false;
    boolean Purchased = false;
    boolean Visible = true;
    boolean Treatment = false;
    boolean Privilege = false;
    Integer Platform = 0;
    /**
     * Starts as an empty list, so the no-arg constructor never yields a null list.
     */
    ArrayList<BenefitDetails> benefitDetails = new ArrayList<BenefitDetails>();
    
    
    // Constructors
    public iVipBenefits()
    {
	
    }
    
    /**
     * The caller's list is stored by reference, not copied. Later changes on either side affect
     * the same list. Passing null makes getBenefitDetails() return null.
     */
    public iVipBenefits(Integer _ID, String _Title, String _ButtonImage, String _BuyNow, Integer _SSID,
		 String _Latitude,String _Longitude, boolean _Free, boolean _Purchased, boolean _Visible,
		 boolean _Treatment, boolean _Privilege, Integer _Platform, ArrayList<BenefitDetails> _benefitDetails)
    {
	this.ID = _ID;
	this.Title = _Title;
	this.ButtonImage = _ButtonImage;
	this.BuyNow = _BuyNow;
	this.SSID = _SSID;
	this.Latitude = _Latitude;
	this.Longitude = _Longitude;
	this.Free = _Free;
	this.Purchased = _Purchased;
	this.Visible = _Visible;
	this.Treatment = _Treatment;
	this.Privilege = _Privilege;
	this.Platform = _Platform;
	this.benefitDetails = _benefitDetails;
    }
    
    /**
     * @return the iD
     */
    public Integer getID() {
        return ID;
    }

    /**
     * @param iD the iD to set
     */
    public void setID(Integer iD) {
        ID = iD;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        Title = title;
    }

    /**
     * @return the buttonImage
     */
    public String getButtonImage() {
        return ButtonImage;
    }

    /**
     * @param buttonImage the buttonImage to set
     */
    public void setButtonImage(String buttonImage) {
        ButtonImage = buttonImage;
    }

    /**
     * @return the buyNow
     */
    public String getBuyNow() {
        return BuyNow;
    }

    /**
     * @param buyNow the buyNow to set
     */
    public void setBuyNow(String buyNow) {
        BuyNow = buyNow;
    }

    /**
     * @return the sSID
     */
    public Integer getSSID() {
        return SSID;
    }

    /**
     * @param sSID the sSID to set
     */
    public void setSSID(Integer sSID) {
        SSID = sSID;
    }
    
    /**
     * @return the latitude
     */
    public String getLatitude() {
        return Latitude;
    }

    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    /**
     * @return the longitude
     */
    public String getLongitude() {
        return Longitude;
    }

    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    /**
     * @return the free
     */
    public boolean isFree() {
        return Free;
    }

    /**
     * @param free the free to set
     */
    public void setFree(boolean free) {
        Free = free;
    }

    /**
     * @return the purchased
     */
    public boolean isPurchased() {
        return Purchased;
    }

    /**
     * @param purchased the purchased to set
     */
    public void setPurchased(boolean purchased) {
        Purchased = purchased;
    }

    /**
     * @return the visible
     */
    public boolean isVisible() {
        return Visible;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        Visible = visible;
    }

    /**
     * @return the treatment
     */
    public boolean isTreatment() {
        return Treatment;
    }

    /**
     * @param treatment the treatment to set
     */
    public void setTreatment(boolean treatment) {
        Treatment = treatment;
    }

    /**
     * @return the privilege
     */
    public boolean isPrivilege() {
        return Privilege;
    }

    /**
     * @param privilege the privilege to set
     */
    public void setPrivilege(boolean privilege) {
        Privilege = privilege;
    }

    /**
     * @return the platform
     */
    public Integer getPlatform() {
        return Platform;
    }

    /**
     * @param platform the platform to set
     */
    public void setPlatform(Integer platform) {
        Platform = platform;
    }
    
    /**
     * @return the benefitDetails
     */
    public ArrayList<BenefitDetails> getBenefitDetails() {
        // Returns the live internal list, so adding to or removing from it changes this benefit
        // directly.
        return benefitDetails;
    }

    /**
     * @param benefitDetails the benefitDetails to set
     */
    public void setBenefitDetails(ArrayList<BenefitDetails> benefitDetails) {
        // Replaces the list reference without copying. Passing null removes the empty-list
        // guarantee of the field initializer.
        this.benefitDetails = benefitDetails;
    }
}
