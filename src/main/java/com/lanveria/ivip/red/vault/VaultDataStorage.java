/*
 * Singleton that filters all vault entries from Storage down to one template. It also publishes
 * the full list to VaultVaiableStorage.allItem, which DefaultTemplate.getAvaliableID scans.
 * getVault searches only the list built by the last getList call, so it returns null until getList
 * has run.
 */
package com.lanveria.ivip.red.vault;

import android.content.Context;

import com.lanveria.ivip.red.core.Storage;

import java.util.ArrayList;

public class VaultDataStorage {
	
	private static Context context;
	private static VaultDataStorage instance = null;
	private ArrayList<VaultData>vaultDataList = null ;
	
	private VaultDataStorage(Context context){
		
		VaultDataStorage.context = context;
		vaultDataList = new ArrayList<VaultData>();
		
	}
	
	
	/**
	 * The context is stored on the first call only; later contexts are ignored.
	 */
	public static VaultDataStorage getInstance(Context context) {
		if(instance == null) {
			instance = new VaultDataStorage(context);
		}
		return instance;	
	}
	
	public ArrayList<VaultData> getList(int templateID)
	{
		// Fetched from Storage on every call, so the filter sees current data.
		ArrayList<VaultData> allItem =  Storage.getInstance(context).getVaultData();		
		
		vaultDataList.clear();
		
		for(int i=0; i<allItem.size(); i++){
			
			if(allItem.get(i).getTemplateID()==templateID){
				
				vaultDataList.add(allItem.get(i));
						
			}

		}
		
		VaultVaiableStorage.allItem = allItem;
		
		// Returns the same list object each time, cleared and refilled, so earlier callers see the
		// new contents.
		return vaultDataList;
	}
	
	public VaultData getVault(int ID){
		
		VaultData vaultData = null;
		
		for(int i=0; i<vaultDataList.size(); i++){
			
			if(vaultDataList.get(i).getID()==ID){
				
				vaultData = vaultDataList.get(i);
				break;
			}
					
		}		
		
		return vaultData;
	}
}
