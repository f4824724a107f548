/*
 * Holds one detail line of a privilege: a title, text, an int action code with its detail string,
 * an order value, an after-purchase flag, a partner id and a visibility flag. The getters are
 * grouped before the setters, and each one touches a single field.
 */
package com.lanveria.ivip.red.core;

public class iVipPrivilegesDetailsItem 
{
	
	/**
	 * ID defaults to -1 while Action, ActionOrder and PartnerID default to 0, so only ID marks an
	 * unset item. Visible starts true here, whereas it starts false in iVipPrivilegesDetails.
	 */
	private int ID = -1;
	private String Title = "";
	private String Detail =  "";
	private int Action = 0;
	private String ActionDetail =  "";
	private int ActionOrder = 0;
	private boolean AfterPurchase = false;
	private int PartnerID = 0;
	private boolean Visible = true;
	
	
	public iVipPrivilegesDetailsItem()
	{
		
	}
	
	/**
	 * The _order argument fills ActionOrder, and every argument is stored exactly as given.
	 */
	public iVipPrivilegesDetailsItem( int _id, String _title, String _detail,
					int _action, String _actionDetail, int _order,
					boolean _afterPurchase, int _partnerId, boolean _visible)
	{
		this.ID = _id;
		this.Title =  _title;
		this.Detail =  _detail;
		this.Action = _action;
		this.ActionDetail =  _actionDetail;
		this.ActionOrder = _order;
		this.AfterPurchase = _afterPurchase;
		this.PartnerID = _partnerId;
		this.Visible = _visible;
	}

	public int getID() {
		return ID;
	}

	

	public String getTitle() {
		return Title;
	}

	

	public String getDetail() {
		return Detail;
	}

	

	public int getAction() {
		return Action;
	}

	
	public String getActionDetail() {
		return ActionDetail;
	}

	

	/**
	 * Only the stored number is returned; this class does not order items by it.
	 */
	public int getActionOrder() {
		return ActionOrder;
	}

	

	public boolean isAfterPurchase() {
		return AfterPurchase;
	}

	

	public int getPartnerID() {
		return PartnerID;
	}

	



	public boolean isVisible() {
		return Visible;
	}

	

	public void setID(int iD) {
		ID = iD;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public void setAction(int action) {
		Action = action;
	}

	public void setActionDetail(String actionDetail) {
		ActionDetail = actionDetail;
	}

	public void setActionOrder(int actionOrder) {
		ActionOrder = actionOrder;
	}

	public void setAfterPurchase(boolean afterPurchase) {
		AfterPurchase = afterPurchase;
	}

	public void setPartnerID(int partnerID) {
		PartnerID = partnerID;
	}

	public void setVisible(boolean visible) {
		Visible = visible;
	}
	

}
