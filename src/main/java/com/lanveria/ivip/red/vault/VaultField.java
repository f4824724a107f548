/*
 * Mutable record for one field of a vault entry. It holds its own ID, a type ID, a display order,
 * the owning entry's ID, a value, a field text and a name, each with a getter and a setter.
 */
package com.lanveria.ivip.red.vault;

public class VaultField{
	

	/**
	 * vaultDataID links the field to a VaultData ID; VaultFieldStorage.getFields filters on it.
	 */
	private int ID, fieldTypeID, fieldOrder, vaultDataID;
	private String dataValue, dataField;
	private String Name = null;
	
	/**
	 * The parameter order differs from the declaration order. dataValue comes before fieldOrder,
	 * and DataField and Name come last. DefaultTemplate passes the template ID as fieldTypeID.
	 */
	public VaultField(int ID, int fieldTypeID, String dataValue, int fieldOrder, int vaultDataID, String DataField, String Name){
		
		
	
		// Assigning through the setters means any logic later added to a setter also runs at
		// construction.
		setID(ID);
		setFieldTypeID(fieldTypeID);
		setDataValue(dataValue);
		setFieldOrder(fieldOrder);
		setVaultDataID(vaultDataID);
		setDataField(DataField);
		setName(Name);
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getFieldTypeID() {
		return fieldTypeID;
	}

	public void setFieldTypeID(int fieldTypeID) {
		this.fieldTypeID = fieldTypeID;
	}

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}

	public int getFieldOrder() {
		return fieldOrder;
	}

	public void setFieldOrder(int fieldOrder) {
		this.fieldOrder = fieldOrder;
	}

	public int getVaultDataID() {
		return vaultDataID;
	}

	public void setVaultDataID(int vaultDataID) {
		this.vaultDataID = vaultDataID;
	}

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}
	
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
