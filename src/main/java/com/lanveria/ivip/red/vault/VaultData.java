/*
 * Mutable holder for one vault entry: its ID, template ID, name, details and image name. It has
 * getters for every field and setters for all but templateID, which is fixed at construction.
 */
package com.lanveria.ivip.red.vault;

public class VaultData{
	
	
	private int ID, templateID;
	private String dataName, dataDetails, imageName;
	
	/**
	 * The details parameter is stored as dataDetails and read back through getdataDetails.
	 */
	public VaultData(int ID, int templateID, String dataName, String details, String imageName){
		
		
		this.ID = ID;
		this.templateID = templateID;
		this.dataName = dataName;
		this.dataDetails = details;
		this.imageName = imageName;
		
	}
	
	public void setID(int ID){
				
		this.ID = ID;
		
	}
	
	public int getID(){
		
		return this.ID;
	}
	
	public int getTemplateID(){
		
		return this.templateID;
	}
	
	public String getDataName(){
		
		return this.dataName;
	}
	
	public void setDataName(String name){
		
		
		this.dataName = name;
	}
	
	public String getdataDetails(){
		
		return this.dataDetails;
	}
	
	public void setDataDetails(String details){
		
		this.dataDetails = details;
	}
	
	public String getImageName(){
		
		return this.imageName;
	}
	
	public void setImageName(String imageName){
		
		
		this.imageName = imageName;
	}

}
