/*
 * Holds the Notes item names read from contact documents and, in CONTACTS_COLUMNS, pairs those
 * item names with localized labels. StandaloneNotesDBDelegate builds columns and reads rows by
 * walking CONTACTS_COLUMNS in the same order. It takes the label as the column name and the item
 * name as the field read from each document. So the table's entry order fixes both the column
 * order and the position of every value in a row.
 */
package com.ibm.productivity.tools.mailmerge.notes.util;

import com.ibm.productivity.tools.mailmerge.notes.Messages;

/**
 * Only static constants; the labels in CONTACTS_COLUMNS are resolved through Messages once, when
 * the class is initialized, and kept from then on.
 */
public final class NotesContactsUtil
{	
	// contacts types
	public static final String CONTACTS_VIEW_NAME 	   = "My Contacts";
	public static final String CONTACTS_VIEW_NAME1 	   = "Contacts";
	public static final String CONTACTS_FORM_NAME 	   = "Contact";
	public static final String CONTACTS_TYPE_NAME 	   = "Type";
	public static final String CONTACTS_TYPE_VALUE	   = "Person";
	
	// contacts field names
	public static final String CONTACTS_FIELD_TITLE    	= "Title";
	public static final String CONTACTS_FIELD_FIRSTNAME   	= "FirstName";
	public static final String CONTACTS_FIELD_MIDDLENAME   	= "MiddleInitial";
	public static final String CONTACTS_FIELD_LASTNAME   	= "LastName";
	public static final String CONTACTS_FIELD_SUFFIXAME  	= "Suffix";
	public static final String CONTACTS_FIELD_COMPANYNAME 	= "CompanyName";
	public static final String CONTACTS_FIELD_JOBTITLE   	= "JobTitle";
	/**
	 * MailAddress is the only item getRows rewrites: its value goes through session.createName and
	 * the abbreviated form of that name is stored in the row instead.
	 */
	public static final String CONTACTS_FIELD_MAILADDRESS 	= "MailAddress";
	public static final String CONTACTS_FIELD_EMAIL1 		= "email_1";
	/**
	 * These three item names are paired with the othermail label keys in CONTACTS_COLUMNS, so
	 * their columns appear under other-mail labels.
	 */
	public static final String CONTACTS_FIELD_OTHEREMAIL1 	= "MiscPhone1";
	public static final String CONTACTS_FIELD_OTHEREMAIL2 	= "MiscPhone2";
	public static final String CONTACTS_FIELD_OTHEREMAIL3 	= "MiscPhone3";
	public static final String CONTACTS_FIELD_EMAIL5 		= "email_5"; 
	public static final String CONTACTS_FIELD_OFFICECITY 	= "OfficeCity"; 
	public static final String CONTACTS_FIELD_OFFICESTATE 	= "OfficeState";
	public static final String CONTACTS_FIELD_OFFICEZIP 	= "OfficeZip";
	public static final String CONTACTS_FIELD_OFFICECOUNTRY 	= "OfficeCountry";
	public static final String CONTACTS_FIELD_OFFICESTREETADDRESS 	= "OfficeStreetAddress";
	public static final String CONTACTS_FIELD_HOMECITY 		= "City";
	public static final String CONTACTS_FIELD_HOMESTATE 	= "State";
	public static final String CONTACTS_FIELD_HOMEZIP 	= "Zip";
	public static final String CONTACTS_FIELD_HOMECOUNTRY 	= "Country";
	public static final String CONTACTS_FIELD_HOMESTREETADDRESS 	= "StreetAddress";
	public static final String CONTACTS_FIELD_OHTERCITY 	= "OtherCity";
	public static final String CONTACTS_FIELD_OHTERSTATE 	= "OtherState";
	public static final String CONTACTS_FIELD_OHTERZIP 	= "OtherZip";
	public static final String CONTACTS_FIELD_OHTERCOUNTRY 	= "OtherCountry";
	public static final String CONTACTS_FIELD_OTHERSTREETADDRESS 	= "OtherStreetAddress";
	
	/**
	 * PhoneNumber is paired with the homephonenumber label and is listed after the assistant phone
	 * in CONTACTS_COLUMNS, so its column sits between the assistant and home fax columns.
	 */
	public static final String CONTACTS_FIELD_OFFICEPHONE 	= "OfficePhoneNumber";
	public static final String CONTACTS_FIELD_OFFICEPHONE2 	= "PhoneNumber_9";
	public static final String CONTACTS_FIELD_OFFICEFAXNUMBER = "OfficeFAXPhoneNumber";
	public static final String CONTACTS_FIELD_PHONENUMBER = "PhoneNumber";
	public static final String CONTACTS_FIELD_CELLPHONE 	= "CellPhoneNumber";
	public static final String CONTACTS_FIELD_ASSISTANTPHONE 	= "PhoneNumber_8";
	public static final String CONTACTS_FIELD_HOMEFAXNUMBER 	= "HomeFAXPhoneNumber";
	public static final String CONTACTS_FIELD_HOMEPHONE2 	= "PhoneNumber_10";
	
	public static final String CONTACTS_FIELD_PERSONMANAGER	   	= "Manager";
	
	/**
	 * Each entry is {item name, label}: index 0 is read from documents and index 1 names the
	 * result column. Labels must be distinct, because getColumns inserts them by name into a
	 * Container. A repeated label raises ElementExistException, which is caught outside the loop,
	 * so that column and every later one are dropped. Rows still carry one value for each of the
	 * 36 entries.
	 */
	public static final String[][] CONTACTS_COLUMNS ={
		{CONTACTS_FIELD_TITLE,			Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.title")},
		{CONTACTS_FIELD_FIRSTNAME,		Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.firstname")},			
		{CONTACTS_FIELD_MIDDLENAME,		Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.middlename")},			
		{CONTACTS_FIELD_LASTNAME,		Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.lastname")},
		{CONTACTS_FIELD_SUFFIXAME,		Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.suffix")},
		{CONTACTS_FIELD_COMPANYNAME,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.companyname")},
		{CONTACTS_FIELD_JOBTITLE,		Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.jobtitle")},			
		{CONTACTS_FIELD_MAILADDRESS,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.mailaddress")},	
		{CONTACTS_FIELD_OTHEREMAIL1,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.othermail1")},
		{CONTACTS_FIELD_OTHEREMAIL2,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.othermail2")},
		{CONTACTS_FIELD_OTHEREMAIL3,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.othermail3")},
		{CONTACTS_FIELD_EMAIL5,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.email5")},
		{CONTACTS_FIELD_OFFICECITY,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.officecity")},		
		{CONTACTS_FIELD_OFFICESTATE,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.officestate")},	
		{CONTACTS_FIELD_OFFICEZIP,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.officezip")},	
		{CONTACTS_FIELD_OFFICECOUNTRY,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.officecountry")},		
		{CONTACTS_FIELD_OFFICESTREETADDRESS,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.officestreet")},		
		{CONTACTS_FIELD_HOMECITY,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.homecity")},	
		{CONTACTS_FIELD_HOMESTATE,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.homestate")},
		{CONTACTS_FIELD_HOMEZIP,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.homezip")},
		{CONTACTS_FIELD_HOMECOUNTRY,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.homecountry")},	
		{CONTACTS_FIELD_HOMESTREETADDRESS,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.homestreet")},
		{CONTACTS_FIELD_OHTERCITY,	Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.othercity")},	
		{CONTACTS_FIELD_OHTERSTATE,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.otherstate")},	
		{CONTACTS_FIELD_OHTERZIP,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.otherzip")},	
		{CONTACTS_FIELD_OHTERCOUNTRY,	Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.othercountry")},	
		{CONTACTS_FIELD_OTHERSTREETADDRESS,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.otherstreetaddress")},
		{CONTACTS_FIELD_OFFICEPHONE,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.officephone")},	
		{CONTACTS_FIELD_OFFICEPHONE2,	Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.officephone2")},		
		{CONTACTS_FIELD_OFFICEFAXNUMBER,	Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.officefax")},
		{CONTACTS_FIELD_CELLPHONE,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.cellphone")},		
		{CONTACTS_FIELD_ASSISTANTPHONE,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.assistantphone")},
		{CONTACTS_FIELD_PHONENUMBER,	Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.homephonenumber")},
		{CONTACTS_FIELD_HOMEFAXNUMBER,Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.homefaxnumber")},
		{CONTACTS_FIELD_HOMEPHONE2,	Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.homephonenumber2")},		
		{CONTACTS_FIELD_PERSONMANAGER,	Messages.getString("str.com.ibm.productivity.tools.mailmerge.notes.manager")}};

	
}
