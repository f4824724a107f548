/*
 * Holds one member as a flat set of public String fields, with getters and setters that store any
 * value without checks. The seven-argument constructor fills only the display fields; the
 * no-argument one leaves every field at its start value, and the form and login screens fill the
 * rest through setters. SoapHelper.userFields reads the registration fields to build RegisterUser
 * and UpdateUser requests, and Storage holds the instance the screens share.
 */
package com.lanveria.ivip.red.core;

import android.graphics.Bitmap;

/**
 * The member's details: the GetUserDetails fields, the GetFullUser fields, the login and the
 * picture. Every String starts as "".
 */
public class userDetails {

	/**
	 * DisplayName to PK are the only fields the seven-argument constructor sets, and userFields
	 * sends none of them.
	 */
	public String DisplayName = "";
	public String MembershipDisplay = "";
	public String EmailAddress = "";
	public String HasPicture = "";
	public String MemberDate = "";
	public String HNW = "";
	public String PK = "";
	/**
	 * The member's numeric ID as decimal text, e.g. "1234"; LoginScreen sets it after login and
	 * updateUser sends it as UserID.
	 */
	public String ID = "";
	/**
	 * Sent with the login request and with GetMessages.
	 */
	public String UDID = "";
	public String Username = "";
	/**
	 * The registration password, sent by userFields; it is a separate field from VaultPassword.
	 */
	public String Password = "";
	public String Title = "";
	public String FirstName = "";
	/**
	 * MiddleName, MaritalStatus and OptIn are sent by userFields, though the registration form
	 * never sets them.
	 */
	public String MiddleName = "";
	public String LastName = "";
	/**
	 * readForm writes it as year-month-day as typed, or empty when all three parts are empty;
	 * fillForm splits it on non-digits.
	 */
	public String DateOfBirth = "";
	public String Gender = "";
	public String HouseName = "";
	public String Street = "";
	public String Town = "";
	public String County = "";
	public String Postcode = "";
	public String MobileNumber = "";
	public String MaritalStatus = "";
	public String SalaryRange = "";
	/**
	 * Comma-separated labels of the ticked interest boxes, e.g. "Cars,Wine".
	 */
	public String Interests = "";
	public String Flights = "";
	public String Hotels = "";
	public String Version = "";
	public String JobTitle = "";
	public String OptIn = "";
	public String Country = "";
	public String HearAboutUs = "";
	/**
	 * Empty means no vault password is set, which makes VaultLogin ask for a new one; updateUser
	 * sends it with the member.
	 */
	public String VaultPassword = "";
	/**
	 * The login typed at sign-in, kept apart from Username; the login screen pre-fills its field
	 * from the saved member's Login.
	 */
	public String Login = "";
	/**
	 * null until a picture is set, unlike the String fields.
	 */
	public Bitmap Picture = null;

	public userDetails() {
	}

	/**
	 * Leaves every other field at its start value, including ID and Login.
	 */
	public userDetails(String _displayName, String _membershipDisplay, String _emailAddress,
			String _hasPicture, String _memberDate, String _hNW, String _pK) {
		this.DisplayName = _displayName;
		this.MembershipDisplay = _membershipDisplay;
		this.EmailAddress = _emailAddress;
		this.HasPicture = _hasPicture;
		this.MemberDate = _memberDate;
		this.HNW = _hNW;
		this.PK = _pK;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		this.DisplayName = displayName;
	}

	public String getMembershipDisplay() {
		return MembershipDisplay;
	}

	public void setMembershipDisplay(String membershipDisplay) {
		this.MembershipDisplay = membershipDisplay;
	}

	public String getEmailAddress() {
		return EmailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.EmailAddress = emailAddress;
	}

	public String getHasPicture() {
		return HasPicture;
	}

	public void setHasPicture(String hasPicture) {
		this.HasPicture = hasPicture;
	}

	public String getMemberDate() {
		return MemberDate;
	}

	public void setMemberDate(String memberDate) {
		this.MemberDate = memberDate;
	}

	public String getHNW() {
		return HNW;
	}

	public void setHNW(String hNW) {
		this.HNW = hNW;
	}

	public String getPK() {
		return PK;
	}

	public void setPK(String pK) {
		this.PK = pK;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	public String getUDID() {
		return UDID;
	}

	public void setUDID(String uDID) {
		this.UDID = uDID;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		this.Username = username;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		this.FirstName = firstName;
	}

	public String getMiddleName() {
		return MiddleName;
	}

	public void setMiddleName(String middleName) {
		this.MiddleName = middleName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		this.LastName = lastName;
	}

	public String getDateOfBirth() {
		return DateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.DateOfBirth = dateOfBirth;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		this.Gender = gender;
	}

	public String getHouseName() {
		return HouseName;
	}

	public void setHouseName(String houseName) {
		this.HouseName = houseName;
	}

	public String getStreet() {
		return Street;
	}

	public void setStreet(String street) {
		this.Street = street;
	}

	public String getTown() {
		return Town;
	}

	public void setTown(String town) {
		this.Town = town;
	}

	public String getCounty() {
		return County;
	}

	public void setCounty(String county) {
		this.County = county;
	}

	public String getPostcode() {
		return Postcode;
	}

	public void setPostcode(String postcode) {
		this.Postcode = postcode;
	}

	public String getMobileNumber() {
		return MobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.MobileNumber = mobileNumber;
	}

	public String getMaritalStatus() {
		return MaritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.MaritalStatus = maritalStatus;
	}

	public String getSalaryRange() {
		return SalaryRange;
	}

	public void setSalaryRange(String salaryRange) {
		this.SalaryRange = salaryRange;
	}

	public String getInterests() {
		return Interests;
	}

	public void setInterests(String interests) {
		this.Interests = interests;
	}

	public String getFlights() {
		return Flights;
	}

	public void setFlights(String flights) {
		this.Flights = flights;
	}

	public String getHotels() {
		return Hotels;
	}

	public void setHotels(String hotels) {
		this.Hotels = hotels;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		this.Version = version;
	}

	public String getJobTitle() {
		return JobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.JobTitle = jobTitle;
	}

	public String getOptIn() {
		return OptIn;
	}

	public void setOptIn(String optIn) {
		this.OptIn = optIn;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		this.Country = country;
	}

	public String getHearAboutUs() {
		return HearAboutUs;
	}

	public void setHearAboutUs(String hearAboutUs) {
		this.HearAboutUs = hearAboutUs;
	}

	public String getVaultPassword() {
		return VaultPassword;
	}

	public void setVaultPassword(String vaultPassword) {
		this.VaultPassword = vaultPassword;
	}

	public String getLogin() {
		return Login;
	}

	public void setLogin(String login) {
		this.Login = login;
	}

	public Bitmap getPicture() {
		return Picture;
	}

	public void setPicture(Bitmap picture) {
		this.Picture = picture;
	}
}
