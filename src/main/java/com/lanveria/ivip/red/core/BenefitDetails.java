package com.lanveria.ivip.red.core;

/**
 * Plain holder for one detail entry of a benefit. The no-arg constructor keeps the defaults: 0 for
 * numbers, "" for strings, false for flags.
 */
public class BenefitDetails 
{
    /**
     * The Integer fields are boxed, so the constructor or setters can store null. The getters then
     * return null, and unboxing that into an int throws NullPointerException.
     */
    Integer ID = 0;
    String Title = "";
    String Detail = "";
    Integer Action = 0;
    String ActionDetail = "";
    Integer ActionOrder = 0;
    boolean AfterPurchase = false;
    /**
     * Defaults to false here, while iVipBenefits defaults Visible to true. An entry built with the
     * no-arg constructor starts hidden.
     */
    boolean Visible = false;
    Integer Platform = 0;
    
    
    // Constructors
    public BenefitDetails()
    {
	
    }
    
    /**
     * Stores every argument as given, with no checks. Null strings or Integers are kept as null.
     */
    public BenefitDetails(Integer _ID, String _Title, String _Detail, Integer _Action,String _ActionDetail,
			  Integer _ActionOrder, boolean _AfterPurchase, boolean _Visible,Integer _Platform)
    { 
	this.ID = _ID;
	this.Title = _Title;
	this.Detail = _Detail;
	this.Action = _Action;
	this.ActionDetail = _ActionDetail;
	this.ActionOrder = _ActionOrder;
	this.AfterPurchase = _AfterPurchase;
	this.Visible = _Visible;
	this.Platform = _Platform;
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
     * @return the detail
     */
    public String getDetail() {
        return Detail;
    }

    /**
     * @param detail the detail to set
     */
    public void setDetail(String detail) {
        Detail = detail;
    }

    /**
     * @return the action
     */
    public Integer getAction() {
        return Action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(Integer action) {
        Action = action;
    }

    /**
     * @return the actionDetail
     */
    public String getActionDetail() {
        return ActionDetail;
    }

    /**
     * @param actionDetail the actionDetail to set
     */
    public void setActionDetail(String actionDetail) {
        ActionDetail = actionDetail;
    }

    /**
     * @return the actionOrder
     */
    public Integer getActionOrder() {
        return ActionOrder;
    }

    /**
     * @param actionOrder the actionOrder to set
     */
    public void setActionOrder(Integer actionOrder) {
        ActionOrder = actionOrder;
    }

    /**
     * @return the afterPurchase
     */
    public boolean isAfterPurchase() {
        return AfterPurchase;
    }

    /**
     * @param afterPurchase the afterPurchase to set
     */
    public void setAfterPurchase(boolean afterPurchase) {
        AfterPurchase = afterPurchase;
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

}
