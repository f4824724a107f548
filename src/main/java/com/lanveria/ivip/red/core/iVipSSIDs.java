/*
 * Pairs an SSID name with its int id. The no-argument constructor gives an empty name and id 0,
 * and the other constructor stores both values as given.
 */
package com.lanveria.ivip.red.core;

public class iVipSSIDs 
{
	
	String SSIDName = "";
	int SSID = 0;
	
	public iVipSSIDs()
	{
		
	}
	
	public iVipSSIDs(String _name,int _id)
	{
		this.SSIDName = _name;
		this.SSID = _id;
	}

	
	
	public String getSSIDName() {
		return SSIDName;
	}

	public void setSSIDName(String sSIDName) {
		SSIDName = sSIDName;
	}

	public int getSSID() {
		return SSID;
	}

	public void setSSID(int sSID) {
		SSID = sSID;
	}
	
	
	
	

}
