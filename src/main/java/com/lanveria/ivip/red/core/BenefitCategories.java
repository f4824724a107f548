package com.lanveria.ivip.red.core;

/**
 * Plain holder for one link between a benefit and a category; it has no logic of its own.
 */
public class BenefitCategories
{
    int ID = -1;
    int BenefitID = -1;
    int CategoryID = -1;
    
    
    // Constructor
    public BenefitCategories(int _id,int _benefitId,int _categoryId)
    {
	this.ID = _id;
	this.BenefitID = _benefitId;
	this.CategoryID = _categoryId;
    }
    
    /**
     * @return the iD
     */
    public int getID() {
        return ID;
    }

    /**
     * @param iD the iD to set
     */
    public void setID(int iD) {
        ID = iD;
    }

    /**
     * @return the benefitID
     */
    public int getBenefitID() {
        return BenefitID;
    }

    /**
     * @param benefitID the benefitID to set
     */
    public void setBenefitID(int benefitID) {
        BenefitID = benefitID;
    }

    /**
     * @return the categoryID
     */
    public int getCategoryID() {
        return CategoryID;
    }

    /**
     * @param categoryID the categoryID to set
     */
    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }
}
