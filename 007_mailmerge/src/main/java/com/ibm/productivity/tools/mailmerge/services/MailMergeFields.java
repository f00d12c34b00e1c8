/*
 * Exposes the database-bound text fields of a text document as mail merge fields. The constructor
 * and the Model property both derive the fields supplier, text document and body text from one
 * model, and every other method reads those cached references. getCount and getItems walk the
 * document's text fields and accept any dependent field whose master has the properties
 * DataBaseName, DataTableName, DataCommandType and DataColumnName. getItems and addByRange wrap
 * each accepted or new field in a MailMergeField that keeps its anchor and content, so the
 * wrapper's remove can call back into remove here. Insertion is grouped by undo markers written to
 * the mail merge UNO object.
 */
package com.ibm.productivity.tools.mailmerge.services;

import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.mailmerge.util.PropertySet;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.beans.XPropertySetInfo;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.frame.XModel;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.text.XDependentTextField;
import com.sun.star.text.XMailMergeField;
import com.sun.star.text.XMailMergeFields;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.Any;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provide the com.sun.star.text.XMailMergeFields
 * 
 */
public class MailMergeFields extends PropertySet implements XMailMergeFields {
	/**
	 * XMailMerge object which belongs this MailMergeFields
	 */
	private MailMerge mailMerge = null;

	/**
	 * XModel in OpenOffice.org
	 */
	private XModel xModel = null;

	/**
	 * XTextDocument object which could be got from xModel
	 */
	private XTextDocument textDoc = null;

	/**
	 * top XText
	 */
	private XText xText = null;

	/**
	 * XTextField
	 */
	private XTextFieldsSupplier xTextFields = null;

	/**
	 * create a new instance of this class
	 */
	MailMergeFields(MailMerge mailMerge, XModel model) {
		this.mailMerge = mailMerge;
		this.xModel = model;
		if (this.xModel != null) {
			try {
				// queryInterface yields null when the model lacks an interface; a model that is
				// not a text document leaves textDoc null, getText then throws, and the empty
				// catch keeps xText null, so remove and addByRange refuse to work.
				this.xTextFields = (XTextFieldsSupplier) UnoRuntime.queryInterface(
						XTextFieldsSupplier.class, xModel);
				this.textDoc = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class,
						xModel);
				this.xText = textDoc.getText();				
			} catch (Throwable ex) {
			}
		}
		// Registering Model lets the PropertySet base accept it; setPropertyValue below then
		// rebuilds the cached document references from it.
		this.registerProperty("Model", 1, Type.ANY, (short) 256);
	}
	
	/**
	 * start the undo block
	 * 
	 * @param undoType
	 *            the undo type. Be 0 now.
	 * @return true if success
	 */
	private boolean startUndo(short undoType) {
		try {
			// Undo grouping is delegated by writing MailMergeStartUndo on the mail merge UNO
			// object; any failure is printed and returned as false instead of thrown.
			if (this.mailMerge == null) {
				return false;
			}
			XPropertySet mmPropertySet = (XPropertySet) UnoRuntime.queryInterface(
					XPropertySet.class, this.mailMerge.getMailMergeUNOObject());
			if (mmPropertySet == null) {
				return false;
			}
			mmPropertySet.setPropertyValue("MailMergeStartUndo", new Short(undoType));
			return true;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * end the undo block
	 * 
	 * @param undoType
	 *            the undo type. Be 0 now.
	 * @return true if success
	 */
	private boolean endUndo(short undoType) {
		// Mirrors startUndo with MailMergeEndUndo and the same false-on-failure rule.
		try {
			if (this.mailMerge == null) {
				return false;
			}
			XPropertySet mmPropertySet = (XPropertySet) UnoRuntime.queryInterface(
					XPropertySet.class, this.mailMerge.getMailMergeUNOObject());
			if (mmPropertySet == null) {
				return false;
			}
			mmPropertySet.setPropertyValue("MailMergeEndUndo", new Short(undoType));
			return true;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * return if removed
	 * 
	 * @param mailMergeField
	 *            the field which want to be removed
	 * @return true if is removed
	 */
	boolean remove(MailMergeField mailMergeField) {
		// Only wrappers whose range and content were filled by getItems or addByRange have
		// anything to clear; without a body text nothing is done.
		if ((mailMergeField == null) || (xText == null)) {
			return false;
		}
		try {
			XTextRange xTextRange = (XTextRange) mailMergeField.range;
			XTextContent xTextContent = (XTextContent) mailMergeField.content;
			if (xTextRange != null) {
				// The stored range is emptied first, then the field is detached from the body
				// text; either step is skipped when its reference is null, and any failure is
				// printed and gives false.
				xTextRange.setString("");
			}
			if (xTextContent != null) {
				xText.removeTextContent(xTextContent);
			}
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.mailmerge.util.PropertySet#setPropertyValue(java.lang.String, java.lang.Object)
	 */
	public void setPropertyValue(String name, Object value) throws UnknownPropertyException,
			PropertyVetoException, com.sun.star.lang.IllegalArgumentException,
			WrappedTargetException {
		// The base class records the value before the checks below run.
		super.setPropertyValue(name, value);
		if (name == null || value == null) {
			throw new com.sun.star.lang.IllegalArgumentException(
					"Property Name or Value is NULL");
		} else if (name.equals("Model")) {
			XModel model = null;
			try {
				// An Any is unwrapped with AnyConverter; other objects are queried for XModel, and
				// a null result ends in the IllegalArgumentException.
				if (value instanceof Any) {
					model = (XModel) AnyConverter.toObject(XModel.class,
							(Any) value);
				} else {
					model = (XModel) UnoRuntime.queryInterface(XModel.class,
							value);
				}
				if (model == null) {
					throw new com.sun.star.lang.IllegalArgumentException(
							"Error value for property: Model");
				} else {
					// change the model now
					this.xModel = model;
					// References are replaced one by one, so if getText fails, xModel and
					// xTextFields already point at the new model while xText still points at the
					// old one; the catch turns that into an IllegalArgumentException.
					this.xTextFields = (XTextFieldsSupplier) UnoRuntime.queryInterface(
							XTextFieldsSupplier.class, xModel);
					this.textDoc = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class,
							this.xModel);
					this.xText = textDoc.getText();
				}
			} catch (Throwable ex) {
				throw new com.sun.star.lang.IllegalArgumentException(
						"Error value for property: Model");
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sun.star.container.XElementAccess#getCount()
	 */
	public int getCount() throws com.sun.star.uno.Exception {
		int count = 0;
		try {
			// Counts with the same four-property test as getItems, so both agree on one document;
			// any error becomes a UNO Exception carrying only the message.
			if ((this.xTextFields == null) || (this.xTextFields.getTextFields() == null)) {
				return count;
			}

			// iterate
			XEnumerationAccess xEnumerationAccess = this.xTextFields.getTextFields();
			XEnumeration xEnumeration = xEnumerationAccess.createEnumeration();
			if (xEnumeration != null) {
				Object object = null;
				XPropertySet mprops = null;
				XPropertySetInfo info = null;
				XDependentTextField xDependentTextField = null;
				while (xEnumeration.hasMoreElements()) {
					object = xEnumeration.nextElement();
					xDependentTextField = (XDependentTextField) UnoRuntime.queryInterface(
							XDependentTextField.class, object);
					if (xDependentTextField != null) {
						mprops = xDependentTextField.getTextFieldMaster();
						// is a Mail Merge Field?
						info = (mprops == null ? null : mprops.getPropertySetInfo());
						// Fields that are not dependent, or whose master is missing or lacks one
						// of the four properties, are skipped and not counted.
						if (info != null && info.hasPropertyByName("DataBaseName")
								&& info.hasPropertyByName("DataTableName")
								&& info.hasPropertyByName("DataCommandType")
								&& info.hasPropertyByName("DataColumnName")) {
							count++;
						}
					}// end if
				}// end while
			}// end outer if
			return count;
		} catch (Throwable ex) {
			throw new com.sun.star.uno.Exception(ex.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.sun.star.text.XMailMergeFields#getItems()
	 */
	public XMailMergeField[] getItems() throws com.sun.star.uno.Exception {
		List fields = new ArrayList();
		try {
			if ((this.xTextFields == null) || (this.xTextFields.getTextFields() == null)) {
				return (XMailMergeField[]) fields.toArray(new XMailMergeField[0]);
			}

			// iterate
			XEnumerationAccess xEnumerationAccess = this.xTextFields.getTextFields();
			XEnumeration xEnumeration = xEnumerationAccess.createEnumeration();
			if (xEnumeration != null) {
				Object object = null;
				XDependentTextField xDependentTextField = null;
				XPropertySet mprops = null;
				XPropertySetInfo info = null;
				String dataSourceName = "";
				String command = "";
				String fieldName = "";
				while (xEnumeration.hasMoreElements()) {
					object = xEnumeration.nextElement();
					xDependentTextField = (XDependentTextField) UnoRuntime.queryInterface(
							XDependentTextField.class, object);
					XMailMergeField mailmergeField = null;
					if (xDependentTextField != null) {
						mprops = xDependentTextField.getTextFieldMaster();
						// is a Mail Merge Field?
						info = (mprops == null ? null : mprops.getPropertySetInfo());
						if (info != null && info.hasPropertyByName("DataBaseName")
								&& info.hasPropertyByName("DataTableName")
								&& info.hasPropertyByName("DataCommandType")
								&& info.hasPropertyByName("DataColumnName")) {
							// The command type is not read from the master; every wrapper gets 0,
							// and DataTableName becomes the command.
							dataSourceName = (String) mprops.getPropertyValue("DataBaseName");
							command = (String) mprops.getPropertyValue("DataTableName");
							fieldName = (String) mprops.getPropertyValue("DataColumnName");
							mailmergeField = new MailMergeField(this, dataSourceName, command,
									new Integer(0), fieldName);
							((MailMergeField)mailmergeField).range = xDependentTextField.getAnchor();
							((MailMergeField)mailmergeField).content = xDependentTextField;
							fields.add(mailmergeField);
						}
					}// end if
				}// end while
			}// end outer if
			return (XMailMergeField[]) fields.toArray(new XMailMergeField[0]);
		} catch (Throwable ex) {
			throw new com.sun.star.uno.Exception(ex.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.sun.star.text.XMailMergeFields#add(java.lang.String)
	 */
	public XMailMergeField add(String fieldName) throws com.sun.star.uno.Exception {
		return addByRange(null, fieldName);
	}

	/* (non-Javadoc)
	 * @see com.sun.star.text.XMailMergeFields#addByRange(com.sun.star.text.XTextRange, java.lang.String)
	 */
	public XMailMergeField addByRange(XTextRange textRange, String fieldName)
			throws com.sun.star.uno.Exception {
		XMailMergeField mailmergeField = null;
		// The name is checked before any document access, so null or "" fails without creating a
		// field.
		if ((fieldName == null) || (fieldName.equals(""))) {
			throw new com.sun.star.uno.Exception("Field name can't be empty or null");
		}
		// The field is built with empty data source and command and command type 0; a null result
		// or missing body text stops here, before any undo block is opened.
		XDependentTextField xTextField = com.ibm.productivity.tools.mailmerge.util.MailMergeUtil
				.createTextField(this.xModel, "", "", new Integer(0), fieldName);
		if ((this.xText == null) || (xTextField == null)) {
			throw new com.sun.star.uno.Exception(
					"Can't insert mail merge field, because document has not been opened");
		}
		try {
			// The undo start result is ignored; the finally block always writes the end marker,
			// even when insertion throws.
			this.startUndo((short) 0);
			// A range holding text is collapsed to its start, e.g. a selection of "Dear" becomes
			// the point before "D"; an empty range is used as given and null falls back to the
			// start of the body text.
			if ((textRange != null) && (!textRange.getString().equals(""))) {
				textRange = textRange.getStart();
			}
			if (textRange == null) {
				textRange = this.xText.getStart();
			}
			MailMergeUtil.insertField(xText, textRange, xTextField);
			// The short constructor leaves the wrapper's data source and command empty and its
			// type 0, whatever createTextField stored.
			mailmergeField = new MailMergeField(this, fieldName);
			((MailMergeField)mailmergeField).range = textRange;
			((MailMergeField)mailmergeField).content = xTextField;
		} catch (Throwable ex) {
			throw new com.sun.star.uno.Exception("Can't insert mail merge field: " + ex.getMessage());
		} finally {
			this.endUndo((short) 0);
		}
		return mailmergeField;
	}
}
