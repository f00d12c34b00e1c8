/*
 * Provides a workbench preference page for the office suite's undo count and its graphics and OLE
 * object cache settings. createContents calls initControls, which first calls readConfiguration:
 * that opens an updatable view of /org.openoffice.Office.Common, reads five values into an Options
 * snapshot (converting bytes to megabytes), and disposes the view. The fields are then filled from
 * that snapshot. Each field's modify listener validates its text and sets or clears one slot of
 * the shared warnings array, and the page becomes valid only when the last warning is cleared. On
 * OK, getDiffPreference compares the field texts with the snapshot and hands only changed values,
 * in configuration units, to SODCConfigSettings.ApplyChanges, which init must have created.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.icu.text.NumberFormat;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.core.preferences.SODCViewRoot;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.rcp.g11n.GlobalizationPreferences;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.text.ParseException;
import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * The loaded Options act as the baseline for both restoring bad input and detecting changes. The
 * widget fields and the warnings array are created in initControls, so their listeners,
 * getDiffPreference and performDefaults all depend on createContents having run.
 */
public class MemoryEditor extends BasePreferencePage implements
		IWorkbenchPreferencePage {
	/**
	 * Logger for this class
	 */
	private static final ILogger logger = LoggerAdvisor
			.getLogger(MemoryEditor.class);

	/**
	 * A snapshot of the settings as read from configuration, in display units: the total cache in
	 * whole MB, the object cache in MB to one decimal, the release time in seconds, and undo steps
	 * and OLE objects as plain counts.
	 */
	public static class Options {
		public int UndoSteps;

		public float ObjectCacheSize;

		public int TotalCacheSize;

		public int ObjectReleaseTime;

		public int OLE_Objects;

		/**
		 * Formats the seconds as hours, a colon and two-digit minutes, dropping leftover seconds
		 * and not capping hours. For 3930, 3930/3600 is 1 and (3930%3600)/60 is 5, which is padded
		 * to give "1:05". For 90000 the result is "25:00".
		 */
		public String getObjectReleaseTime() {
			StringBuffer aBuffer = new StringBuffer();
			// 获取小时
			aBuffer.append(String.valueOf(ObjectReleaseTime / 3600));
			aBuffer.append(":");
			// 获取分钟
			if (((ObjectReleaseTime % 3600) / 60) < 10)
				aBuffer.append("0");
			aBuffer.append(String.valueOf(((ObjectReleaseTime % 3600) / 60)));

			return aBuffer.toString();
		}
	}

	/**
	 * Baseline set by readConfiguration. The focus-lost handlers restore from it and
	 * getDiffPreference compares against it.
	 */
	private Options options;

	// Include a reference to SODCConfigSettings for use with ApplyChanges
	private SODCConfigSettings mConfigSettings;

	/**
	 * Property names attached to the entries getDiffPreference builds, one per setting.
	 */
	private final String aMemorySteps = "Memory/Steps";

	private final String aTotalCacheSize = "Memory/GraphicManager/TotalCacheSize";

	private final String aObjectCacheSize = "Memory/GraphicManager/ObjectCacheSize";

	private final String aObjectReleaseTime = "Memory/GraphicManager/ObjectReleaseTime";

	private final String aOLE_Objects = "Memory/OLE_Objects";

	private boolean isEnabled;

	private Text txtOLE_Objects;

	private Text txtObjectReleaseTime;

	private Text txtObjectCacheSize;

	private Text txtTotalCacheSize;

	private Combo txtUndoSteps;

	private XPropertySet xProperties;

	/**
	 * Assigned in readConfiguration and read by readCache, so readCache works only after
	 * readConfiguration has set it.
	 */
	private XHierarchicalPropertySet xHierarchicalProperties;

	private Object xViewRoot;

	/**
	 * One error message slot per check, null while that check passes: 0 undo steps, 1 total cache,
	 * 2 object cache range, 3 release time format, 4 hours, 5 minutes, 6 OLE objects, 7 object
	 * cache decimals. Because all listeners share it, fixing one field cannot hide another field's
	 * error.
	 */
	private String[] warnings;

	/**
	 * Clears the caller's slot, then rescans the whole array. The first remaining message is shown
	 * and the page is disabled; if none remains, the message is removed and the page is enabled.
	 * Example: with slots 0 and 6 set, isValid(warnings, 0) leaves slot 6, so its message shows
	 * and the page stays invalid.
	 */
	private void isValid(String[] warnings, int index) {
		// 如果指定索引处的错误信息不为空，设其为空
		if (warnings[index] != null)
			warnings[index] = null;
		// 判断其余的是否为空，没有错误信息
		for (int i = 0; i < warnings.length; i++) {
			// 如果出现一个不为空，说明有错误信息，将错误信息写出，对话框不可用，并返回
			if (warnings[i] != null) {
				setErrorMessage(warnings[i]);
				setValid(false);
				return;
			}
		}
		// 如果对话框所有信息都为空，置标题为原来的，对话框可用
		setErrorMessage(null);
		setTitle(getTitle());
		setValid(true);
	}

	/**
	 * Shows the first non-null slot, which may be an earlier field's message rather than the one
	 * just set, and disables the page. Callers fill their own slot first, so at least one entry is
	 * non-null. This method never re-enables the page.
	 */
	private void isNotValid(String[] warnings) {
		for (int i = 0; i < warnings.length; i++) {
			if (warnings[i] != null) {
				// 如果出现错误信息，显示错误信息，对话框不可用，并返回
				setErrorMessage(warnings[i]);
				setValid(false);
				break;
			}
		}
	}

	protected Control createContents(Composite parent) {
		return initControls(parent);
	}

	/**
	 * Builds three groups (undo, graphics cache, OLE cache) inside a scrolled composite. Each
	 * input gets a modify listener that validates it and a focus listener that puts back the
	 * loaded value when the text cannot be read.
	 */
	private Control initControls(Composite parent) {
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
				SWT.V_SCROLL | SWT.H_SCROLL);
		GridData scdata = new GridData(GridData.FILL_BOTH);
		scdata.grabExcessHorizontalSpace = true;
		scrolledComposite.setLayoutData(scdata);
		scrolledComposite.setLayout(new GridLayout());

		Composite entryTable = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(entryTable);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		entryTable.setLayoutData(data);
		GridLayout layout = new GridLayout();
		entryTable.setLayout(layout);
		// ensure we read the hierarchy before we try to manipulate it
		Object aData = null;
		// The settings must be read before any field is filled, because setText uses options. On
		// failure the exception is traced only when tracing is enabled, and the fields show
		// whatever options holds; options is created before the view is opened, so a failed open
		// leaves zeros.
		try {
			aData = readConfiguration();
		} catch (com.sun.star.uno.Exception e) {
			if (logger.isTraceEventEnabled()) {
				logger.traceEvent(this, "initControls", "Exception", e);
			}
		}

		// Eight slots, indices 0 to 7, matching the checks made by the listeners below.
		warnings = new String[8];

		Group group = new Group(entryTable, SWT.NONE);
		group.setText(Messages.getString("MemoryEditor.Undo"));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 3;
		group.setLayout(gridLayout_1);

		Label label = new Label(group, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		label.setLayoutData(gridData);
		label.setText(Messages.getString("MemoryEditor.Steps"));

		Composite composite = new Composite(group, SWT.NONE);
		GridData gridData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		composite.setLayoutData(gridData1);
		GridLayout gridLayout_2 = new GridLayout();
		gridData1.horizontalSpan = 1;
		composite.setLayout(gridLayout_2);

		txtUndoSteps = new Combo(composite, SWT.NONE);
		GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		txtUndoSteps.setLayoutData(gridData2);
		txtUndoSteps.setItems(new String[] { "10", "20", "30", "40", "50",
				"60", "70", "80", "90", "100" });
		// Set before the listener is attached, so the loaded value itself is not validated.
		txtUndoSteps.setText(String.valueOf(options.UndoSteps));
		txtUndoSteps.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// 判断文本框内是否为合法数字
				try {
					int aInt = Integer.parseInt(txtUndoSteps.getText());
					// Accepts 1 to 100 inclusive. The drop-down offers multiples of ten, but any
					// typed value in range, such as 35, passes.
					if (0 < aInt && aInt < 101) { // 如果为合法数字，判断数据大小
						// 如果数据大小合法，验证数据，对话框可用
						isValid(warnings, 0);
					} else {
						// 如果数据大小不合法，显示错误信息，对话框不可用
						warnings[0] = Messages
								.getString("MemoryEditor.UndoStepsWarnings");
						isNotValid(warnings);
					}
				} catch (NumberFormatException err) {
					// 如果非合法数字，显示错误信息，对话框不可用
					warnings[0] = Messages
							.getString("MemoryEditor.UndoStepsWarnings");
					isNotValid(warnings);
				}
			}
		});
		txtUndoSteps.addFocusListener(new FocusAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.FocusAdapter#focusLost(org.eclipse.swt.events.FocusEvent)
			 */
			public void focusLost(FocusEvent e) {
				// Restores the loaded value only when the text is not an integer. A number out of
				// range, such as 150, stays and keeps the page invalid.
				try {
					Integer.parseInt(txtUndoSteps.getText());
				} catch (NumberFormatException e1) {
					txtUndoSteps.setText(String.valueOf(options.UndoSteps));
				}
			}
		});

		// Fills the third column of the group's three-column grid.
		Label label1 = new Label(group, SWT.NONE);

		Group group1 = new Group(entryTable, SWT.NONE);
		group1.setText(Messages.getString("MemoryEditor.Cache"));
		group1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout gridLayout_11 = new GridLayout();
		gridLayout_11.numColumns = 2;
		gridLayout_11.marginRight = 60;
		group1.setLayout(gridLayout_11);

		Label label2 = new Label(group1, SWT.NONE);
		GridData gridData3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData3.horizontalSpan = 1;
		label2.setLayoutData(gridData3);
		label2.setText(Messages.getString("MemoryEditor.TotalCache"));

		Composite composite1 = new Composite(group1, SWT.NONE);
		GridData gridData_1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData_1.horizontalSpan = 1;
		composite1.setLayoutData(gridData_1);
		GridLayout gridLayout_21 = new GridLayout();
		gridLayout_21.numColumns = 2;
		composite1.setLayout(gridLayout_21);

		txtTotalCacheSize = new Text(composite1, SWT.BORDER);
		GridData gridData21 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData21.widthHint = 60;
		txtTotalCacheSize.setLayoutData(gridData21);
		txtTotalCacheSize.setText(String.valueOf(options.TotalCacheSize));
		// Uses txtObjectCacheSize, which is assigned further down in this method, before any user
		// edit can fire this listener.
		txtTotalCacheSize.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// 判断文本框内是否为合法数字
				try {
					int aInt = Integer.parseInt(txtTotalCacheSize.getText());

					// The valid range is 1 to 256 MB. While valid, the object cache field is
					// editable and is lowered to the total when it is larger: with a total of 64
					// and an object size of 100, the object text becomes 64 in native format,
					// which fires that field's listener to revalidate it. Object text that cannot
					// be parsed reads as -1 and is left alone.
					if (0 < aInt && aInt <= 256) { // 如果为合法数字，判断数据大小

						// 如果数据大小合法，验证数据，对话框可用
						isValid(warnings, 1);
						// 将第二个缓存的文本框设为可编辑的
						txtObjectCacheSize.setEditable(true);
						// 如果第二个缓存的文本框的值的最大值大于第一个缓存
						// 重新设其值为第一个缓存的最大值
						if (aInt < getNumberFromNLString(txtObjectCacheSize
								.getText()))
							txtObjectCacheSize
									.setText(getNativeNumber((float) aInt));
					} else {
						// 如果数据大小不合法，显示错误信息，对话框不可用,第二个缓存的文本框不可编辑
						warnings[1] = Messages
								.getString("MemoryEditor.CacheWarnings");
						isNotValid(warnings);
						// Locks the object cache field while the total is invalid, since its upper
						// bound comes from the total.
						txtObjectCacheSize.setEditable(false);
					}

				}
				// 如果非合法数字，显示错误信息，对话框不可用,第二个缓存的文本框不可编辑
				catch (NumberFormatException err) {
					warnings[1] = Messages
							.getString("MemoryEditor.CacheWarnings");
					isNotValid(warnings);
					txtObjectCacheSize.setEditable(false);
				}
			}
		});
		txtTotalCacheSize.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				try {
					Integer.parseInt(txtTotalCacheSize.getText());
				} catch (NumberFormatException e1) {
					txtTotalCacheSize.setText(String
							.valueOf(options.TotalCacheSize));
				}
			}
		});

		Label label3 = new Label(composite1, SWT.NONE);
		GridData gridData4 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData4.horizontalSpan = 1;
		label3.setLayoutData(gridData4);
		label3.setText(Messages.getString("MemoryEditor.MB"));

		Label label4 = new Label(group1, SWT.NONE);
		GridData gridData5 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData5.horizontalSpan = 1;
		label4.setLayoutData(gridData5);
		label4.setText(Messages.getString("MemoryEditor.MemoryObjects"));

		Composite composite2 = new Composite(group1, SWT.NONE);
		GridData gridData6 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData6.horizontalSpan = 1;
		composite2.setLayoutData(gridData6);
		GridLayout gridLayout_22 = new GridLayout();
		gridLayout_22.numColumns = 2;
		composite2.setLayout(gridLayout_22);

		txtObjectCacheSize = new Text(composite2, SWT.BORDER);
		GridData gridData22 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData22.widthHint = 60;
		txtObjectCacheSize.setLayoutData(gridData22);
		// Formatted with the native number format so getNumberFromNLString can read it back. It is
		// set before the listener is attached.
		txtObjectCacheSize
				.setText(getNativeNumber(options.ObjectCacheSize));
		txtObjectCacheSize.setSize(10, 10);
		txtObjectCacheSize.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				int aInt;
				// 判断第一个输入的缓存是否合法
				try {
					// The upper bound is the current total. If the total is not an integer, this
					// listener returns without touching slots 2 and 7; the total's own listener
					// has flagged slot 1 and locked this field in that case.
					aInt = Integer.parseInt(txtTotalCacheSize.getText());

				}
				// 如果第一个输入的缓存不合法，直接返回
				catch (NumberFormatException err) {
					aInt = 256;
					return;
				}

				// 将文本框的内容转换为字符串
				String aObjectCache = String
						.valueOf(getNumberFromNLString(txtObjectCacheSize
								.getText()));

				// Counts decimals on the Java string form of the parsed value, not on the typed
				// text. 12.5 gives "12.5" (one digit, slot 7 cleared), while 12.25 gives "12.25"
				// (slot 7 set). A whole number such as 12 becomes "12.0" and passes.
				int aIndex = aObjectCache.indexOf('.');
				// 如果取到的字符串是浮点数，则判断该浮点数的小数位数
				if (aIndex > 0) {
					// 如果小数位数超出一位，显示错误信息，对话框不可用
					if ((aObjectCache.substring(aIndex + 1)).length() > 1) {
						warnings[7] = Messages
								.getString("MemoryEditor.MemoryObjectsWarnings1");
						isNotValid(warnings);
					} else {
						isValid(warnings, 7);
					}
				}

				// 判断文本框内是否为合法数字
				try {
					float aFloat = getNumberFromNLString(txtObjectCacheSize
							.getText());
					// The range is 1 MB up to the total cache size, inclusive. Text the format
					// cannot parse comes back as -1, fails here and gets the range message.
					if (1 <= aFloat && aFloat <= aInt) {
						// 如果为合法数据,验证数据,对话框可用
						isValid(warnings, 2);
					} else {
						// 如果数据大小不合法，显示错误信息，对话框不可用
						warnings[2] = Messages
								.getString("MemoryEditor.MemoryObjectsWarnings2");
						isNotValid(warnings);
					}
				} catch (NumberFormatException err) {
					// 如果非合法数字，显示错误信息，对话框不可用
					warnings[2] = Messages
							.getString("MemoryEditor.MemoryObjectsWarnings3");
					isNotValid(warnings);
				}
			}
		});
		txtObjectCacheSize.addFocusListener(new FocusAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.FocusAdapter#focusLost(org.eclipse.swt.events.FocusEvent)
			 */
			public void focusLost(FocusEvent e) {
				try {
					getNumberFromNLString(txtObjectCacheSize.getText());
				} catch (NumberFormatException e1) {
					txtObjectCacheSize
							.setText(getNativeNumber(options.ObjectCacheSize));
				}
			}
		});

		Label label5 = new Label(composite2, SWT.NONE);
		label5.setText(Messages.getString("MemoryEditor.MB"));

		Label label6 = new Label(group1, SWT.NONE);
		GridData gridData7 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData7.horizontalSpan = 1;
		label6.setLayoutData(gridData7);
		label6.setText(Messages.getString("MemoryEditor.RemoveAfter"));

		Composite composite3 = new Composite(group1, SWT.NONE);
		GridData gridData8 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		composite3.setLayoutData(gridData8);
		GridLayout gridLayout_23 = new GridLayout();
		gridLayout_23.numColumns = 2;
		composite3.setLayout(gridLayout_23);

		txtObjectReleaseTime = new Text(composite3, SWT.BORDER);
		GridData gridData23 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData23.widthHint = 60;
		txtObjectReleaseTime.setLayoutData(gridData23);
		txtObjectReleaseTime.setText(options.getObjectReleaseTime());
		txtObjectReleaseTime.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// 判断文本框内的时间是否合法
				try {
					String aString = txtObjectReleaseTime.getText();
					// The expected form is hours, a colon, then minutes. Slot 3 carries two
					// different messages: one for a missing colon and one for non-numeric parts.
					int index = aString.indexOf(':');
					// 如果字符串中没有冒号，显示错误信息，对话框不可用，并返回
					if (index < 0) {
						warnings[3] = Messages
								.getString("MemoryEditor.RemoveAfterWarnings");
						isNotValid(warnings);
						return;
					}
					// 如果字符串中有冒号，清除该错误信息
					isValid(warnings, 3);

					// Both parts go through Integer.parseInt, so "1:5" is read as 1 hour 5
					// minutes, while an empty part such as "1:" throws and puts the format message
					// in slot 3.
					int minutes = Integer
							.parseInt(aString.substring(index + 1));
					int hours = Integer.parseInt(aString.substring(0, index));

					// 如果超过了一天小时数有误，显示错误信息，对话框不可用，并返回
					if (0 > hours || hours > 23) {
						warnings[4] = Messages
								.getString("MemoryEditor.RemoveAfterHHWarnings");
						isNotValid(warnings);
						return;
					}
					// 如果小时数正确，清除该错误信息
					isValid(warnings, 4);

					// 如果超过了一个小时，分钟数有误，显示错误信息，对话框不可用，并返回
					if (minutes < 0 || minutes >= 60) {
						warnings[5] = Messages
								.getString("MemoryEditor.RemoveAfterMMWarnings");
						isNotValid(warnings);
						return;
					}
					// 如果没有超过一个小时，分钟数正确，验证其对话框可用
					isValid(warnings, 5);

				} catch (NumberFormatException err) {
					// 如果非合法数字，显示错误信息，对话框不可用
					warnings[3] = Messages
							.getString("MemoryEditor.RemoveAfterFormatWarnings");
					isNotValid(warnings);
				}
			}
		});
		txtObjectReleaseTime.addFocusListener(new FocusAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.FocusAdapter#focusLost(org.eclipse.swt.events.FocusEvent)
			 */
			public void focusLost(FocusEvent e) {
				// Restores the loaded time only while slot 3 holds a message, meaning a missing
				// colon or a non-numeric part. Out-of-range hours or minutes stay in the field.
				if (warnings[3] != null)
					txtObjectReleaseTime.setText(options.getObjectReleaseTime());

			}
		});

		Label label7 = new Label(composite3, SWT.NONE);
		label7.setText(Messages.getString("MemoryEditor.Format"));

		Group group2 = new Group(entryTable, SWT.NONE);
		group2.setText(Messages.getString("MemoryEditor.CacheforInserted"));
		group2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout gridLayout_12 = new GridLayout();
		gridLayout_12.numColumns = 3;
		group2.setLayout(gridLayout_12);

		Label label8 = new Label(group2, SWT.NONE);
		GridData gridData9 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData9.horizontalSpan = 1;
		label8.setLayoutData(gridData9);
		label8.setText(Messages.getString("MemoryEditor.MaximumObjects"));

		Composite composite4 = new Composite(group2, SWT.NONE);
		GridData gridData10 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		// Spans two columns so that, with the label, the row fills the three-column group.
		gridData10.horizontalSpan = 2;
		composite4.setLayoutData(gridData10);
		GridLayout gridLayout_24 = new GridLayout();
		gridLayout_24.numColumns = 1;
		composite4.setLayout(gridLayout_24);

		txtOLE_Objects = new Text(composite4, SWT.BORDER);
		GridData gridData24 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData24.widthHint = 40;
		txtOLE_Objects.setLayoutData(gridData24);
		txtOLE_Objects.setText(String.valueOf(options.OLE_Objects));
		txtOLE_Objects.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// 判断文本框内的是否为合法数字
				try {
					int aInt = Integer.parseInt(txtOLE_Objects.getText());
					// Accepts 1 to 1024 objects.
					if (1 <= aInt && aInt <= 1024) {
						// 如果为合法数字，判断数据大小
						// 如果数据大小合法,验证其对话框可用
						isValid(warnings, 6);
					} else {
						// 如果数据大小不合法，显示错误信息，对话框不可用
						warnings[6] = Messages
								.getString("MemoryEditor.CacheforInsertedWarnings");
						isNotValid(warnings);
					}

				} catch (NumberFormatException err) {
					// 如果非合法数字，显示错误信息，对话框不可用
					warnings[6] = Messages
							.getString("MemoryEditor.CacheforInsertedWarnings");
					isNotValid(warnings);
				}
			}
		});
		txtOLE_Objects.addFocusListener(new FocusAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.FocusAdapter#focusLost(org.eclipse.swt.events.FocusEvent)
			 */
			public void focusLost(FocusEvent e) {
				try {
					Integer.parseInt(txtOLE_Objects.getText());
				} catch (NumberFormatException e1) {
					txtOLE_Objects.setText(String.valueOf(options.OLE_Objects));
				}
			}
		});

		// -1 is SWT.DEFAULT, so the content takes its preferred size, and the scrolled composite
		// shows scroll bars when that exceeds the visible area.
		entryTable.setSize(entryTable.computeSize(-1, -1));
		parent.pack();
		shouldApplyToDocuments();
		return scrolledComposite;

	}

	/**
	 * Creates the settings object that performOk writes through, so performOk depends on init
	 * having run.
	 */
	public void init(IWorkbench workbench) {
		setDescription(Messages.getString("MemoryEditor.Description"));

		// Create SODCConfigSettings instance to use for our read/write
		// operations
		mConfigSettings = new SODCConfigSettings();
	}

	/**
	 * Opens an updatable view, reads through its hierarchical property set and disposes the view
	 * before returning. Both the options field and the return value hold the new snapshot. Any
	 * read failure propagates to the caller as a UNO exception.
	 */
	protected Options readConfiguration() throws com.sun.star.uno.Exception {
		options = new Options();

		String cOptionsPath = "/org.openoffice.Office.Common";
		SODCViewRoot xRoot = new SODCViewRoot();
		Object xViewRoot = xRoot.createUpdatableView(cOptionsPath);

		// get all the property sets for this type of module
		xHierarchicalProperties = (XHierarchicalPropertySet) UnoRuntime
				.queryInterface(XHierarchicalPropertySet.class, xViewRoot);

		Object aObject = xHierarchicalProperties
				.getHierarchicalPropertyValue("Undo/Steps");
		options.UndoSteps = ((Integer) aObject).intValue();

		// Bytes to whole MB using integer division: 134217728 gives 128, and any fraction of a
		// megabyte is dropped.
		options.TotalCacheSize = (int) readCache("Cache/GraphicManager/TotalCacheSize") / (1024 * 1024);

		options.ObjectReleaseTime = readCache("Cache/GraphicManager/ObjectReleaseTime");

		options.OLE_Objects = readCache("Cache/DrawingEngine/OLE_Objects");

		aObject = xHierarchicalProperties
				.getHierarchicalPropertyValue("Cache/GraphicManager/ObjectCacheSize");
		// Converts bytes to MB as a float, then rounds to one decimal below. For example,
		// 1,625,293 bytes is about 1.55 MB; times 10 that rounds to 16, giving 1.6.
		float aFloat = ((Integer) aObject).floatValue() / (1024 * 1024);

		// 对其保留小数点后一位符合四舍五入原则
		options.ObjectCacheSize = (float) (Math.round(aFloat * 10)) / 10;

		// 关闭视图，释放连接
		((XComponent) UnoRuntime.queryInterface(XComponent.class, xViewRoot))
				.dispose();

		return options;
	}

	// Reads an integer value at the given configuration path
	private int readCache(String path) throws com.sun.star.uno.Exception {
		// Requires xHierarchicalProperties from readConfiguration. The stored value must be an
		// Integer, otherwise the cast throws ClassCastException.
		Object aOLE_Objects = xHierarchicalProperties
				.getHierarchicalPropertyValue(path);
		return ((Integer) aOLE_Objects).intValue();
	}

	/**
	 * Writes only when getDiffPreference found a change. The parent's performOk runs either way,
	 * and its result is returned.
	 */
	public boolean performOk() {
		PropertyValue[] pPropertyValues = getDiffPreference();
		if (pPropertyValues != null) {
			mConfigSettings.ApplyChanges(pPropertyValues);
		}
		return super.performOk();

	}

	/**
	 * Builds one PropertyValue for each field whose text differs from the snapshot, converting
	 * back to configuration units. It returns null when nothing changed, so performOk skips
	 * ApplyChanges. Each numeric field must hold parseable text here, because Integer.parseInt
	 * throws NumberFormatException otherwise.
	 */
	private PropertyValue[] getDiffPreference() {
		ArrayList list = new ArrayList();
		PropertyValue pPropertyValue = null;
		// 撤销操作的步数
		if (options.UndoSteps != Integer.parseInt(txtUndoSteps.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aMemorySteps;
			pPropertyValue.Value = new Integer(Integer.parseInt(txtUndoSteps
					.getText()));
			list.add(pPropertyValue);
		}

		// 全部缓存
		if (options.TotalCacheSize != Integer.parseInt(txtTotalCacheSize
				.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aTotalCacheSize;
			// MB back to bytes: 128 becomes 134217728.
			pPropertyValue.Value = new Integer(Integer.parseInt(txtTotalCacheSize
					.getText())
					* 1024 * 1024);
			list.add(pPropertyValue);
		}

		// 单个对象缓存
		if (options.ObjectCacheSize != getNumberFromNLString((txtObjectCacheSize
				.getText()))) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aObjectCacheSize;
			// Fractional MB to bytes, truncated to an int: 1.5 becomes 1572864.
			pPropertyValue.Value = new Integer((int) (getNumberFromNLString(txtObjectCacheSize
					.getText()) * 1024 * 1024));
			list.add(pPropertyValue);
		}

		// 单个对象从缓存中删除的时间
		if (!options.getObjectReleaseTime().equals(
				txtObjectReleaseTime.getText())) {
			String releaseTime = txtObjectReleaseTime.getText();
			int index = releaseTime.indexOf(':');
			// Hours and minutes to total minutes: "1:05" gives 65, written as 3900 seconds.
			int minutes = Integer.parseInt(releaseTime.substring(0, index))
					* 60
					+ Integer.parseInt(releaseTime.substring(index + 1));
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aObjectReleaseTime;
			// The office keeps seconds, as readConfiguration reads them.
			pPropertyValue.Value = new Integer(minutes * 60);
			list.add(pPropertyValue);
		}

		// OLE 对象的最大文件数
		if (options.OLE_Objects != Integer
				.parseInt(txtOLE_Objects.getText())) {
			pPropertyValue = new PropertyValue();
			pPropertyValue.Name = aOLE_Objects;
			pPropertyValue.Value = new Integer(Integer.parseInt(txtOLE_Objects.getText()));
			list.add(pPropertyValue);
		}
		if (list.size() == 0)
			return null;
		
		PropertyValue[] pPropertyValues = new PropertyValue[list.size()];
		// Copies the untyped list into a PropertyValue array, the type that ApplyChanges receives.
		System.arraycopy(list.toArray(), 0, pPropertyValues, 0,
				pPropertyValues.length);
		return pPropertyValues;
	}

	/**
	 * Fills each field with the plugin preference store's default string. Each setText fires that
	 * field's modify listener, so the defaults are validated and the warnings updated as if typed.
	 * The total cache is set before the object cache, so the object cache check uses the new upper
	 * bound.
	 */
	protected void performDefaults() {
		String num;
		IPreferenceStore store = SuperODCPlugin.getInstance()
				.getPreferenceStore();
		// 撤销步数
		num = store.getDefaultString("Memory_Undo_Steps");
		txtUndoSteps.setText(num);
		// 全部缓存
		num = store.getDefaultString("Memory_Totle_CacheSize");
		txtTotalCacheSize.setText(num);
		// 单个对象缓存
		num = store.getDefaultString("Memory_Max_Obj");
		txtObjectCacheSize.setText(num);
		// 单个对象从缓存中删除的时间
		num = store.getDefaultString("Memory_Obj_Release");
		txtObjectReleaseTime.setText(num);

		num = store.getDefaultString("Memory_MaxOle_Obj");
		txtOLE_Objects.setText(num);

		super.performDefaults();
	}

	protected void defaultGridConfiguration()
			throws com.sun.star.uno.Exception {
	}

	/**
	 * Formats with the number format from GlobalizationPreferences, so the decimal separator
	 * follows those preferences.
	 */
	public String getNativeNumber(float number) {
		GlobalizationPreferences g11nInfo = GlobalizationPreferences
				.getInstance();
		NumberFormat format = g11nInfo
				.getNumberFormat(0);
		return format.format(number);
	}

	/**
	 * Parses localized text with the same format getNativeNumber uses and returns -1 when parsing
	 * fails. Because parse may stop before the end of the text, whole numbers are formatted again
	 * with 0.001 added, and that output must begin with the input. For example, "12abc" parses to
	 * 12, but the formatted 12.001 does not begin with "12abc", so the result is -1. Fractional
	 * results are returned without this check.
	 */
	public float getNumberFromNLString(String sNum) {
		GlobalizationPreferences g11nInfo = GlobalizationPreferences
				.getInstance();
		NumberFormat format = g11nInfo
				.getNumberFormat(0);
		try {
			float fi = format.parse(sNum).floatValue();
			// 非整数，直接返回
			if ((int) fi != fi)
				return fi;
			else {
				// 测试，得到大于传入数据的值
				String value = getNativeNumber(fi + 0.001f);
				if (value.indexOf(sNum) != 0)
					return -1;
				else
					return fi;
			}
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * Shows the workbench help without a context id for this page.
	 */
	public void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
}
