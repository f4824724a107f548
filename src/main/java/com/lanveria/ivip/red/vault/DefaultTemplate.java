/*
 * Builds the default fields for a new vault entry from the template chosen in
 * VaultVaiableStorage.templateID. Each case from 1 to 8 creates two or three VaultField records
 * with orders 1, 2, 3. Each record gets the next free field ID, the template ID, the current
 * vault's ID, a label, a placeholder text and "Name". Every field is appended to both fieldList
 * and allFields. The append to allFields must come before the next getAvailableFieldID call so
 * that each field gets a distinct ID. Any other template ID adds nothing and returns fieldList
 * unchanged. getAvaliableID derives the next entry ID from allItem in a similar way.
 */
package com.lanveria.ivip.red.vault;

import java.util.ArrayList;

public class DefaultTemplate {

	 /**
	  * Appends without clearing fieldList, so a second call for template 1 adds three more fields
	  * to the three already there.
	  */
	 public static ArrayList<VaultField> getDefault() {
		 
		// VaultVaiableStorage.vault must be non-null for cases 1 to 8, since each field reads its
		// ID.
		switch(VaultVaiableStorage.templateID){
	      case 1:
	    	  
	    	  // Argument order follows VaultField's constructor. "Company Name" becomes dataValue,
	    	  // 1 the fieldOrder, "Your Company" the dataField and "Name" the name.
	    	  VaultField field1 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
		 					  "Company Name", 1, 
		 					  VaultVaiableStorage.vault.getID(), "Your Company", "Name");
		      	  
	    	  
		      VaultVaiableStorage.fieldList.add(field1);
		      // Adding to allFields here raises the next computed ID. For example, if the highest
		      // existing field ID is 5, field1 gets 6, field2 gets 7 and field3 gets 8.
		      VaultVaiableStorage.allFields.add(field1);
		      
		      
	    	  
	    	  VaultField field2 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "Contact", 2, 
	 					  VaultVaiableStorage.vault.getID(), "Your Contact", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field2);
		      VaultVaiableStorage.allFields.add(field2);
		      
		      
	    	  
	    	  VaultField field3 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "Telephone", 3, 
	 					  VaultVaiableStorage.vault.getID(), "Your Telephone", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field3);
		      VaultVaiableStorage.allFields.add(field3);
	        
	        break;
	      // Cases 2 and 4 build the same three fields; only the stored template ID differs.
	      case 2:
	    	  
	    	  VaultField field4 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
		 					  "URL", 1, 
		 					  VaultVaiableStorage.vault.getID(), "www.", "Name");
		      	  
	    	  
		      VaultVaiableStorage.fieldList.add(field4);
		      VaultVaiableStorage.allFields.add(field4);
		      
		      
	    	  
	    	  VaultField field5 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "UserName", 2, 
	 					  VaultVaiableStorage.vault.getID(), "Login", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field5);
		      VaultVaiableStorage.allFields.add(field5);
		      
		      
	    	  
	    	  VaultField field6 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "Password", 3, 
	 					  VaultVaiableStorage.vault.getID(), "input password", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field6);
		      VaultVaiableStorage.allFields.add(field6);
	        
	        break;
	      // The card template stores its placeholders as the dataField of each field.
	      case 3:
	    	  
	    	  VaultField field7 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
		 					  "CardNumber", 1, 
		 					  VaultVaiableStorage.vault.getID(), "xxxx xxxx xxxx xxxx", "Name");
		      	  
	    	  
		      VaultVaiableStorage.fieldList.add(field7);
		      VaultVaiableStorage.allFields.add(field7);
		      
		      
	    	  
	    	  VaultField field8 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "Expire Date", 2, 
	 					  VaultVaiableStorage.vault.getID(), "Date", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field8);
		      VaultVaiableStorage.allFields.add(field8);
		      
		      
	    	  
	    	  VaultField field9 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "CV2 Code", 3, 
	 					  VaultVaiableStorage.vault.getID(), "code", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field9);
		      VaultVaiableStorage.allFields.add(field9);
	        break;
	        
	      case 4:
	    	  
	    	  VaultField field10 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
		 					  "URL", 1, 
		 					  VaultVaiableStorage.vault.getID(), "www.", "Name");
		      	  
	    	  
		      VaultVaiableStorage.fieldList.add(field10);
		      VaultVaiableStorage.allFields.add(field10);
		      
		      
	    	  
	    	  VaultField field11 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "UserName", 2, 
	 					  VaultVaiableStorage.vault.getID(), "Login", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field11);
		      VaultVaiableStorage.allFields.add(field11);
		      
		      
	    	  
	    	  VaultField field12 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "Password", 3, 
	 					  VaultVaiableStorage.vault.getID(), "input password", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field12);
		      VaultVaiableStorage.allFields.add(field12);
	        
	        break;
	        
	      case 5:
	    	  
	    	  VaultField field13 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
		 					  "Device Type", 1, 
		 					  VaultVaiableStorage.vault.getID(), "Your Device", "Name");
		      	  
	    	  
		      VaultVaiableStorage.fieldList.add(field13);
		      VaultVaiableStorage.allFields.add(field13);
		      
		      
	    	  
	    	  VaultField field14 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "IMEI", 2, 
	 					  VaultVaiableStorage.vault.getID(), "xxxx", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field14);
		      VaultVaiableStorage.allFields.add(field14);
		      
		      
	    	  
	    	  VaultField field15 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "Phone Number", 3, 
	 					  VaultVaiableStorage.vault.getID(), "xxxxxxxxxxx", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field15);
		      VaultVaiableStorage.allFields.add(field15);
	        
	        break;
	        
	      // Only two fields are built here, with orders 1 and 2.
	      case 6:
	    	  
	    	  VaultField field16 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
		 					  "Name", 1, 
		 					  VaultVaiableStorage.vault.getID(), "Your Name", "Name");
		      	  
	    	  
		      VaultVaiableStorage.fieldList.add(field16);
		      VaultVaiableStorage.allFields.add(field16);
		      
		      
	    	  
	    	  VaultField field17 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "Description", 2, 
	 					  VaultVaiableStorage.vault.getID(), "comments", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field17);
		      VaultVaiableStorage.allFields.add(field17);
		      
	        
	        break;
	        
	      case 7:
	    	  
	    	  VaultField field18 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
		 					  "Name", 1, 
		 					  VaultVaiableStorage.vault.getID(), "Your Name", "Name");
		      	  
	    	  
		      VaultVaiableStorage.fieldList.add(field18);
		      VaultVaiableStorage.allFields.add(field18);
		      
		      
	    	  
	    	  VaultField field19 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "Date of Birth", 2, 
	 					  VaultVaiableStorage.vault.getID(), "Date of Birth", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field19);
		      VaultVaiableStorage.allFields.add(field19);
		      
		      
	    	  
	    	  VaultField field20 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "Child 1 Name", 3, 
	 					  VaultVaiableStorage.vault.getID(), "Child 1 Name", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field20);
		      VaultVaiableStorage.allFields.add(field20);
	        
	        break;
	        
	      // The third field here has order 3, like the last field of the other three-field cases.
	      case 8:
	    	  
	    	  VaultField field21 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
		 					  "UserName", 1, 
		 					  VaultVaiableStorage.vault.getID(), "Login", "Name");
		      	  
	    	  
		      VaultVaiableStorage.fieldList.add(field21);
		      VaultVaiableStorage.allFields.add(field21);
		      
		      
	    	  
	    	  VaultField field22 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "Password", 2, 
	 					  VaultVaiableStorage.vault.getID(), "input password", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field22);
		      VaultVaiableStorage.allFields.add(field22);
		      
		      
	    	  
	    	  VaultField field23 = new VaultField(getAvailableFieldID(), VaultVaiableStorage.templateID, 
	 					  "Vault Password", 3, 
	 					  VaultVaiableStorage.vault.getID(), "Vault Password", "Name");
	      	  
		      VaultVaiableStorage.fieldList.add(field23);
		      VaultVaiableStorage.allFields.add(field23);
	        
	        break;
	    }
		
		// Returns the shared static list, holding any earlier contents plus the fields added by
		// this call.
		return VaultVaiableStorage.fieldList;
		}
	
	/**
	 * Starts from 1, keeps the largest entry ID seen, and returns it plus one. An empty allItem
	 * gives 2, and IDs 3 and 7 give 8.
	 */
	public static int getAvaliableID(){
		
		int ID = 1;
		
		for(int i=0; i<VaultVaiableStorage.allItem.size(); i++){
			
			if(ID<VaultVaiableStorage.allItem.get(i).getID()){
				ID = VaultVaiableStorage.allItem.get(i).getID();
			}
			
		}		
		
		return ID+1;
	}	
	
	/**
	 * Same max-plus-one rule over allFields. IDs 4, 9 and 2 give 10, and an empty list gives 2.
	 */
	public static int getAvailableFieldID(){
		
		int ID = 1;
		
		for(int i=0; i<VaultVaiableStorage.allFields.size(); i++){
			
			// Using <= rather than < gives the same result, since the equal case reassigns the
			// same value.
			if(ID<=VaultVaiableStorage.allFields.get(i).getID()){
				ID = VaultVaiableStorage.allFields.get(i).getID();
			}
			
		}		
		
		return ID+1;
	}	

}
