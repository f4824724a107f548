/*
 * Singleton that selects, from Storage's vault fields, those belonging to one vault entry. It
 * publishes the full field list to VaultVaiableStorage.allFields, which
 * DefaultTemplate.getAvailableFieldID scans.
 */
package com.lanveria.ivip.red.vault;

import android.content.Context;

import com.lanveria.ivip.red.core.Storage;

import java.util.ArrayList;

public class VaultFieldStorage {
	
	private static Context context;
	private static VaultFieldStorage instance = null;
	/**
	 * Public, and the same object is cleared by each getFields call.
	 */
	public ArrayList<VaultField>list = null ;

	
	private VaultFieldStorage(Context context){
		
		VaultFieldStorage.context = context;
		list = new ArrayList<VaultField>();
		
	}
	
	
	public static VaultFieldStorage getInstance(Context context) {
		if(instance == null) {
			instance = new VaultFieldStorage(context);
		}
		return instance;	
	}
	
	/**
	 * ID is matched against each field's vaultDataID, not against the field's own ID.
	 */
	public ArrayList<VaultField> getFields(int ID)
	{
		list.clear();
		
		ArrayList<VaultField> all =  Storage.getInstance(context).getVaultDataFields();		
		
		for(int i=0; i<all.size(); i++){
			
			if(all.get(i).getVaultDataID()==ID){
				
				list.add(all.get(i));
						
			}

		}
		
		VaultVaiableStorage.allFields = all;
		
		return list;
	}
	
	
}
