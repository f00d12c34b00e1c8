package com.ibm.productivity.tools.mailmerge.services;

import com.ibm.productivity.tools.mailmerge.util.PropertySet;
import com.sun.star.text.XMailMergeField;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextRange;

/**
 * this class provides the XMailMergeField.
 * 
 */
public class MailMergeField extends PropertySet implements XMailMergeField {
	/**
	 * the parent MailMergeFields
	 */
	private MailMergeFields parent = null;
	
	/**
	 * the DataSourceName
	 */
	private String dataSourceName = null;
	
	/**
	 * the Command
	 */
	private String command = null;
	
	/**
	 * the CommandType
	 */
	private Integer commandType = null;
	
	/**
	 * the Field Name
	 */
	private String fieldName = null;
	
	/**
	 * the start TextRange
	 */
	protected XTextRange range = null;
	
	/**
	 * the insert TextField
	 */
	protected XTextContent content = null;
	
	/**
	 * create a new instance of this class
	 */
	MailMergeField(MailMergeFields parent, String fieldName) {
		// Fields made through add or addByRange carry no data source: empty name and command, and
		// command type 0.
		this.parent = parent;
		this.dataSourceName = "";
		this.command = "";
		this.commandType = new Integer(0);
		this.fieldName = fieldName;
	}
	
	/**
	 * create a new instance of this class
	 */
	MailMergeField(MailMergeFields parent, String dataSourceName, String command, Integer commandType, String fieldName) {
		this.parent = parent;
		this.dataSourceName = dataSourceName;
		this.command = command;
		this.commandType = commandType;
		this.fieldName = fieldName;
	}
	
	/* (non-Javadoc)
	 * @see com.sun.star.text.XMailMergeField#getName()
	 */
	public String getName() {
		return this.fieldName;
	}

	/* (non-Javadoc)
	 * @see com.sun.star.text.XMailMergeField#getDataSourceName()
	 */
	public String getDataSourceName() {
		return this.dataSourceName;
	}

	/* (non-Javadoc)
	 * @see com.sun.star.text.XMailMergeField#getCommand()
	 */
	public String getCommand() {
		return this.command;
	}

	/* (non-Javadoc)
	 * @see com.sun.star.text.XMailMergeField#getCommandType()
	 */
	public Integer getCommandType() {
		return this.commandType;
	}

	/* (non-Javadoc)
	 * @see com.sun.star.text.XMailMergeField#remove()
	 */
	public void remove() throws com.sun.star.uno.Exception {
		// A field with no parent cannot be removed and this call does nothing; the boolean from
		// the parent's remove is discarded, so a failed removal raises no exception here.
		if(this.parent != null) {
			this.parent.remove(this);
		}
	}
}
