/*
 * Builds a workbench preference page whose check boxes decide which file extensions the standalone
 * editor registers, plus a combo that picks the file type created automatically. The constructor
 * reads the registered extensions and the stored auto-create key before any widget exists.
 * createContents then lays out an "all types" box, one parent box per extension group, and file
 * and template boxes under each parent. Selection listeners keep these three levels consistent in
 * both directions. performApply compares each extension box with registerList, registers or
 * unregisters the differences, refreshes associations once if anything changed, and stores the
 * combo choice.
 */
package com.ibm.productivity.tools.preferences;

import com.ibm.productivity.tools.filetype.FileExtension;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.api.NamingFactory;
import com.ibm.productivity.tools.standalone.association.StandaloneAssociation;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Widget references are kept in fields because listeners, performApply and performDefaults run
 * after createContents and must reach the same widgets.
 */
public class RelevancyPreferencePage extends PreferencePage implements
    IWorkbenchPreferencePage {

  private static final String CLAZZ = RelevancyPreferencePage.class.getName();
  private static final Logger logger = Logger.getLogger(RelevancyPreferencePage.class.getPackage().getName());

  /**
   * Each extension check box stores its bare extension (no leading dot) under this data key;
   * performApply reads it back to learn which extension a box stands for.
   */
  private static final String BTN_EXT_DATA_STR = "btn.extension.str"; //$NON-NLS-1$

  /**
   * Filled in by initFileRelevancy during construction and later passed to setDescription in init.
   */
  private String labelText = ""; //$NON-NLS-1$

  private static final String ASSO_ALL_TYPES = "str.allFileTypes"; //$NON-NLS-1$

  private static final String ASSO_FILES = "str.files"; //$NON-NLS-1$

  private static final String ASSO_TEMPLATES = "str.templates"; //$NON-NLS-1$

  private static final String ASSO_ODF = "str.openDocumentFormat"; //$NON-NLS-1$

  private static final String ASSO_OPENOFFICE = "str.openoffice11"; //$NON-NLS-1$

  private static final String ASSO_MSOFFICE = "str.microsoftOffice"; //$NON-NLS-1$

  private static final String ASSO_MSOFFICE2007 = "str.microsoftOffice2007"; //$NON-NLS-1$

  private static final String ASSO_LOTUSSS = "str.lotusSmartSuit"; //$NON-NLS-1$

  private static final String DESC_AUTOCREATE_FILE_TYPE = "str.desc.create.filetype"; //$NON-NLS-1$

  private static final String ASSO_PRE_DEC = "str.fileAssoPref.desc"; //$NON-NLS-1$

  private static final String STR_COMMA = "str.comma"; //$NON-NLS-1$

  private static final String DEFAULT_AUTO_CREATE_TYPE_KEY = "str.auto.create.odftype"; //$NON-NLS-1$

  /**
   * Order fixes the combo item order, with the default key at index 0; getComboItemIdxbyTypeKey
   * and getAutoCreateTypeKeybyType translate between these keys and their localized labels.
   */
  private static final String[] autoCreateTypeKeys = {
      DEFAULT_AUTO_CREATE_TYPE_KEY, "str.auto.create.mstype" }; //$NON-NLS-1$

  /**
   * Starts at the default key, is replaced by the stored value in initFileRelevancy, is updated by
   * the combo listener, and is written back by performApply.
   */
  private String autoCreateTypeKey = DEFAULT_AUTO_CREATE_TYPE_KEY;

  private Combo combo = null;

  /**
   * Group-level check boxes. btn_odf and btn_oo stay null when their group's first extension is a
   * default extension, so every use of those two checks for null.
   */
  Button btn_all_types = null;
  Button btn_ss = null;
  Button btn_ms = null;
  Button btn_ms2007 = null;
  Button btn_odf = null;
  Button btn_oo = null;

  // arrays containing file / template buttons
  private Button[] btns_odf = null;
  /**
   * Each array holds the boxes createButtons made for one group: file-extension boxes first, then
   * template boxes.
   */
  private Button[] btns_oo = null;
  private Button[] btns_ms = null;
  private Button[] btns_ms2007 = null;
  private Button[] btns_ss = null;

  // This list contains the registered file extensions
  private java.util.List registerList;

  // this list contains the buttons of all file types
  private List buttonList;

  /**
   * Taken from the plugin in initFileRelevancy; both there and in performApply it is used only
   * after a null check.
   */
  private IPreferenceStore seditorStore = null;

  public RelevancyPreferencePage() {
    super();
    // Runs before createContents, so registerList and buttonList already exist when createButtons
    // fills and reads them.
    initFileRelevancy();
  }

  /**
   * Create contents of the preference dialog.
   * 
   * @param parent
   */
  @Override
  protected Control createContents(final Composite parent) {

    // Pressing the help key anywhere on the page opens the workbench help.
    parent.addHelpListener(new HelpListener() {
      public void helpRequested(HelpEvent event) {
        PlatformUI.getWorkbench().getHelpSystem().displayHelp();
      }
    });
    return createDialogControl(parent);
  }

  private Control createDialogControl(Composite parent) {
    parent.setLayout(new GridLayout(1, false));
    parent.setLayoutData(new GridData(GridData.FILL_BOTH));

    // The real content lives in subParent; setMinSize near the end makes scroll bars appear when
    // the page is smaller than that content.
    ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
        SWT.H_SCROLL | SWT.V_SCROLL);
    scrolledComposite.setExpandHorizontal(true);
    scrolledComposite.setExpandVertical(true);

    Composite subParent = new Composite(scrolledComposite, SWT.NONE);
    scrolledComposite.setContent(subParent);
    subParent.setLayout(new GridLayout(1, false));
    subParent.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    Composite comp = new Composite(subParent, SWT.NONE);
    
    comp.setLayout(new GridLayout(1, false));
    comp.setLayoutData(new GridData(GridData.FILL_BOTH));
    // check box for all file and template types
    btn_all_types = new Button(comp, SWT.CHECK);
    btn_all_types.setVisible(true);
    btn_all_types.setText(Messages.getString(ASSO_ALL_TYPES));
    // Copies the all-types state to every enabled group box and every enabled extension box, so
    // policy-disabled boxes keep their state. SWT setSelection sends no selection event, so the
    // group listeners do not run as a result.
    btn_all_types.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent se) {

        if (btn_oo != null && btn_oo.isEnabled()) {
          btn_oo.setSelection(btn_all_types.getSelection());
        }

        if (btn_odf != null && btn_odf.isEnabled()) {
          btn_odf.setSelection(btn_all_types.getSelection());
        }

        if (btn_ms != null && btn_ms.isEnabled()) {
          btn_ms.setSelection(btn_all_types.getSelection());
        }

        if (btn_ms2007 != null && btn_ms2007.isEnabled()) {
          btn_ms2007.setSelection(btn_all_types.getSelection());
        }

        if (btn_ss != null && btn_ss.isEnabled()) {
          btn_ss.setSelection(btn_all_types.getSelection());
        }

        for (int i = 0; i < buttonList.size(); i++) {
          Button button = (Button) buttonList.get(i);
          if (button.isEnabled()) {
            button.setSelection(btn_all_types.getSelection());
          }
        }
      }
    }); // end add selection

    // ODF nonTpl and Tpl Extentions
    String[] odfNonTplExts = FileTypeManager
        .getAssoGroupExts(7);
    String[] odfTplExts = FileTypeManager
        .getAssoGroupExts(8);
    // isSelect is true when the group's first non-template extension is a default extension; in
    // that case no ODF group widgets are created at all and btn_odf and btns_odf stay null.
    boolean isSelect = isDefault(odfNonTplExts[0]);
    if (!isSelect) {
      btn_odf = new Button(comp, SWT.CHECK);
      btn_odf.setText(Messages.getString(ASSO_ODF));
  
      btns_odf = createButtons(btn_odf, comp, odfNonTplExts, odfTplExts);
      btn_odf.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent se) {
          // Spreads the group state to its enabled children, then rechecks all-types. All-types is
          // checked only if every box in buttonList is checked, disabled ones included. For
          // example, one locked, unchecked box keeps all-types unchecked.
          for (int i = 0; i < btns_odf.length; i++) {
            if (btns_odf[i].isEnabled()) {
              btns_odf[i].setSelection(btn_odf.getSelection());
            }
          }
          
          boolean status = true;
          for (int i = 0; i < buttonList.size(); i++) {
            Button button = (Button) buttonList.get(i);
            if (!button.getSelection()) {
              status = false;
              break;
            }
          }
          btn_all_types.setSelection(status);
        }
      }); //end add selection
    }
        
    // OpenOffice nonTpl and Tpl Extentions
    String[] ooNonTplExts = FileTypeManager
        .getAssoGroupExts(5);
    String[] ooTplExts = FileTypeManager
        .getAssoGroupExts(6);
    // Same test as for ODF: when this group's first extension is a default extension, no
    // OpenOffice widgets are made.
    isSelect = isDefault(ooNonTplExts[0]);
    if (!isSelect) {
      btn_oo = new Button(comp, SWT.CHECK);
      btn_oo.setText(Messages.getString(ASSO_OPENOFFICE));
      btns_oo = createButtons(btn_oo, comp, ooNonTplExts, ooTplExts);
      btn_oo.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent se) {
          for (int i = 0; i < btns_oo.length; i++) {
            if (btns_oo[i].isEnabled()) {
              btns_oo[i].setSelection(btn_oo.getSelection());
            }
          }
          boolean status = true;
          for (int i = 0; i < buttonList.size(); i++) {
            Button button = (Button) buttonList.get(i);
            if (!button.getSelection()) {
              status = false;
              break;
            }
          }
          
          btn_all_types.setSelection(status);
        }
      });
    }
    
    // MS 2007 nonTpl and Tpl Extentions
    btn_ms2007 = new Button(comp, SWT.CHECK);
    btn_ms2007.setText(Messages.getString(ASSO_MSOFFICE2007));
    String[] ms2007NonTplExts = FileTypeManager
        .getAssoGroupExts(9);
    String[] ms2007TplExts = FileTypeManager
        .getAssoGroupExts(10);
    btns_ms2007 = createButtons(btn_ms2007, comp, ms2007NonTplExts, ms2007TplExts);
    btn_ms2007.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent se) {
        for (int i = 0; i < btns_ms2007.length; i++) {
          if (btns_ms2007[i].isEnabled()) {
            btns_ms2007[i].setSelection(btn_ms2007.getSelection());
          }
        }
        boolean status = true;
        for (int i = 0; i < buttonList.size(); i++) {
          Button button = (Button) buttonList.get(i);
          if (!button.getSelection()) {
            status = false;
            break;
          }
        }
        btn_all_types.setSelection(status);
      }
    });

    // MS nonTpl and Tpl Extentions
    btn_ms = new Button(comp, SWT.CHECK);
    btn_ms.setText(Messages.getString(ASSO_MSOFFICE));
    String[] msNonTplExts = FileTypeManager
        .getAssoGroupExts(1);
    String[] msTplExts = FileTypeManager
        .getAssoGroupExts(2);
    btns_ms = createButtons(btn_ms, comp, msNonTplExts, msTplExts);
    btn_ms.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent se) {
        for (int i = 0; i < btns_ms.length; i++) {
          if (btns_ms[i].isEnabled()) {
            btns_ms[i].setSelection(btn_ms.getSelection());
          }
        }
        boolean status = true;
        for (int i = 0; i < buttonList.size(); i++) {
          Button button = (Button) buttonList.get(i);
          if (!button.getSelection()) {
            status = false;
            break;
          }
        }
        btn_all_types.setSelection(status);
      }
    });
    
    // SS nonTpl and Tpl Extentions
    btn_ss = new Button(comp, SWT.CHECK);
    btn_ss.setText(Messages.getString(ASSO_LOTUSSS));
    String[] ssNonTplExts = FileTypeManager
        .getAssoGroupExts(3);
    String[] ssTplExts = FileTypeManager
        .getAssoGroupExts(4);
    btns_ss = createButtons(btn_ss, comp, ssNonTplExts, ssTplExts);
    btn_ss.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent se) {
        for (int i = 0; i < btns_ss.length; i++) {
          if (btns_ss[i].isEnabled()) {
            btns_ss[i].setSelection(btn_ss.getSelection());
          }
        }
        boolean status = true;
        for (int i = 0; i < buttonList.size(); i++) {
          Button button = (Button) buttonList.get(i);
          if (!button.getSelection()) {
            status = false;
            break;
          }
        }
        btn_all_types.setSelection(status);
      }
    });

    // Sets the initial all-types state once every group has added its boxes to buttonList. If
    // buttonList is empty, the loop never runs and the box starts checked.
    boolean status = true;
    for (int i = 0; i < buttonList.size(); i++) {
      Button button = (Button) buttonList.get(i);
      if (!button.getSelection()) {
        status = false;
        break;
      }
    }
    btn_all_types.setSelection(status);
    
    /***********  file type for auto create **********/
    Label createTypeDesc = new Label(subParent, SWT.NONE);
    // The message's placeholder is filled with the product name from the naming provider.
    createTypeDesc.setText(MessageFormat.format(
        Messages.getString(DESC_AUTOCREATE_FILE_TYPE),
        new Object[] { NamingFactory.getNameProvider()
        .getProductName() }));

    Composite comboComp = new Composite(subParent, SWT.NONE);
    comboComp.setLayout(new GridLayout(1, false));
    comboComp.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    combo = new Combo(comboComp, SWT.DROP_DOWN | SWT.READ_ONLY);
    for (int i = 0; i < autoCreateTypeKeys.length; i++) {
      combo.add(Messages.getString(autoCreateTypeKeys[i]));
    }

    // Selects the item whose label matches the stored key's label; when none matches, index 0, the
    // default type, is selected.
    int typeIdx = getComboItemIdxbyTypeKey(autoCreateTypeKey, combo.getItems());
    combo.select(typeIdx);
    // Both handlers map the selected label back to its key. A label that matches no key would set
    // the key to the empty string.
    combo.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent event) {
        int idx = combo.getSelectionIndex();
        String type = combo.getItem(idx);
        autoCreateTypeKey = getAutoCreateTypeKeybyType(type);
      }

      public void widgetSelected(SelectionEvent event) {
        int idx = combo.getSelectionIndex();
        String type = combo.getItem(idx);
        autoCreateTypeKey = getAutoCreateTypeKeybyType(type);
      }
    });
    
    // -1 is SWT.DEFAULT for both dimensions, so the minimum size is the content's preferred size.
    scrolledComposite.setMinSize(subParent.computeSize(-1, -1));
    parent.pack();
    return scrolledComposite;
  }

  /**
   * Builds a two-column block: the left column holds "Files:" and "Templates:" labels, and the
   * right column holds one row of file boxes and one row of template boxes. Each box is added to
   * buttonList, preselected if its extension is in registerList, and disabled if the policy locks
   * it. The array returned lists file boxes first; for example, 3 file and 2 template extensions
   * give length 5, with the file boxes at indices 0 to 2.
   */
  private Button[] createButtons(final Button parentBtn,
      final Composite parent, final String[] fileExts, final String[] tplExts) {
    Composite container = new Composite(parent, SWT.NONE);

    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    gridLayout.marginTop = 0;
    gridLayout.marginLeft = 10;
    gridLayout.marginBottom = 0;
    container.setLayout(gridLayout);

    Composite labelCont = new Composite(container, SWT.NONE);
    GridData griddata = new GridData(GridData.FILL_BOTH);
    labelCont.setLayoutData(griddata);

    RowLayout rowLayout = new RowLayout();
    rowLayout.type = SWT.VERTICAL;
    rowLayout.marginTop = 0;
    rowLayout.marginBottom = 0;
    rowLayout.marginWidth = 0;
    rowLayout.marginHeight = 0;
    rowLayout.spacing = 6;
    rowLayout.fill = true;
    rowLayout.justify = true;
    labelCont.setLayout(rowLayout);

    Label files = new Label(labelCont, SWT.NONE);
    // The colon is appended to the localized string rather than stored in the message.
    files.setText(Messages.getString(ASSO_FILES) + ':');

    Label templates = new Label(labelCont, SWT.NONE);
    templates.setText(Messages.getString(ASSO_TEMPLATES) + ':');

    // Composite of file / template buttons
    Composite buttonsComposite = new Composite(container, SWT.NONE);
    buttonsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

    rowLayout = new RowLayout();
    rowLayout.marginTop = 0;
    rowLayout.marginBottom = 0;
    rowLayout.spacing = 0;
    rowLayout.marginRight = 0;
    rowLayout.type = SWT.VERTICAL;
    rowLayout.fill = true;
    buttonsComposite.setLayout(rowLayout);

    Composite fileBtnsComposite = new Composite(buttonsComposite, SWT.NONE);
    RowLayout fileBtnsLayout = new RowLayout();
    fileBtnsComposite.setLayout(fileBtnsLayout);

    Composite tplBtnsComposite = new Composite(buttonsComposite, SWT.NONE);
    RowLayout tplBtnsLayout = new RowLayout();
    tplBtnsComposite.setLayout(tplBtnsLayout);

    // Sized for both kinds, and filled by a shared count that carries on from the file loop into
    // the template loop.
    final Button[] allBtns = new Button[fileExts.length + tplExts.length];

    int count = 0;
    for (int i = 0; i < fileExts.length; i++) {
      allBtns[count] = new Button(fileBtnsComposite, SWT.CHECK);
      // TextProcessor.process keeps the dot and extension in the right visual order in
      // bidirectional locales.
      allBtns[count].setText(TextProcessor.process("." + fileExts[i])); //$NON-NLS-1$
      allBtns[count].setData(BTN_EXT_DATA_STR, fileExts[i]);
      // The parent box is checked only when every box in this group is checked, disabled ones
      // included; after that the all-types box is rechecked against buttonList.
      allBtns[count].addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent se) {
          // file buttons -> parent button
          //  check of parent btn
          boolean status = true;
          for (int i = 0; i < allBtns.length; i++) {
            if (!allBtns[i].getSelection()) {
              status = false;
              break;
            }
          }
          parentBtn.setSelection(status);
          
          // check of all File Types
          status = true;
          for (int i = 0; i < buttonList.size(); i++) {
            Button button = (Button) buttonList.get(i);
            if (!button.getSelection()) {
              status = false;
              break;
            }
          }
          btn_all_types.setSelection(status);
        }
      });
      // Boxes are appended in creation order, so buttonList runs group by group, with files before
      // templates inside each group.
      buttonList.add(allBtns[count]);
      if (registerList.contains(fileExts[i])) {
        allBtns[count].setSelection(true);
      }
      
      // The first call of isLockedInPolicy on any page does the reflective lookup; later calls
      // reuse the cached method objects.
      if (isLockedInPolicy(fileExts[i])) {
        allBtns[count].setEnabled(false);
      }
      
      count++;
    }

    for (int i = 0; i < tplExts.length; i++) {
      allBtns[count] = new Button(tplBtnsComposite, SWT.CHECK);
      allBtns[count].setText(TextProcessor.process("." + tplExts[i])); //$NON-NLS-1$
      allBtns[count].setData(BTN_EXT_DATA_STR, tplExts[i]);
      // Identical rule to the file-box listener above, because both kinds share allBtns and the
      // same parent.
      allBtns[count].addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent se) {
          // template buttons -> parent button
          //  check of parent btn
          boolean status = true;
          for (int i = 0; i < allBtns.length; i++) {
            if (!allBtns[i].getSelection()) {
              status = false;
              break;
            }
          }
          parentBtn.setSelection(status);
          
          // check of all File Types
          status = true;
          for (int i = 0; i < buttonList.size(); i++) {
            Button button = (Button) buttonList.get(i);
            if (!button.getSelection()) {
              status = false;
              break;
            }
          }
          btn_all_types.setSelection(status);
        }
      });
      buttonList.add(allBtns[count]);
      if (registerList.contains(tplExts[i])) {
        allBtns[count].setSelection(true);
      }
      
      if (isLockedInPolicy(tplExts[i])) {
        allBtns[count].setEnabled(false);
      }
      
      count++;
    }

    // Check Status for parent Button
    parentBtn.setEnabled(getParentBtnEnableStatus(allBtns));
    parentBtn.setSelection(getParentBtnCheckStatus(allBtns));
    
    return allBtns;
  }

  /**
   * Static cache shared by all page instances. hasPolicy is null until the first lookup, TRUE once
   * the class is found, and FALSE when it is absent or the lookup failed. refreshedLockStatus
   * belongs to the instance, so each new page refreshes the locked policy once.
   */
  private static Boolean hasPolicy = null;
  private static Object policyObject = null;
  private static Method isLockedMethod = null;
  private static Method refreshCurrentFSLockedPolicyMethod = null;
  private boolean refreshedLockStatus = false;
   
  // The association policy is optional and is looked up reflectively.
  @SuppressWarnings("unchecked")
  private boolean isLockedInPolicy(final String ext) {
    String methodname = "isLockedInPolicy";
    boolean rt = false;
    if (hasPolicy == null) {
      try {
        Class clazz;
        clazz = Class.forName("com.ibm.productivity.tools.notes.policy.AssociationPolicy");
        // Set as soon as the class loads; if a later lookup step throws, the matching catch turns
        // it back to FALSE.
        hasPolicy = Boolean.TRUE;
        Method method = clazz.getMethod("getInstance");
        policyObject = method.invoke(null);
        isLockedMethod = clazz.getMethod("isLocked", new Class[] {
            String.class });
        refreshCurrentFSLockedPolicyMethod = clazz.getMethod("refreshCurrentFSLockedPolicy");
      } catch (ClassNotFoundException e) {
        hasPolicy = Boolean.FALSE;
        e.printStackTrace();
      } catch (SecurityException e) {
        hasPolicy = Boolean.FALSE;
        logger.logp(Level.WARNING, CLAZZ, methodname,
            "Failed to get policy implementation object.", e);
      } catch (NoSuchMethodException e) {
        hasPolicy = Boolean.FALSE;
        logger.logp(Level.WARNING, CLAZZ, methodname,
            "Failed to get policy implementation object.", e);
      } catch (IllegalArgumentException e) {
        hasPolicy = Boolean.FALSE;
        logger.logp(Level.WARNING, CLAZZ, methodname,
            "Failed to get policy implementation object.", e);
      } catch (IllegalAccessException e) {
        hasPolicy = Boolean.FALSE;
        logger.logp(Level.WARNING, CLAZZ, methodname,
            "Failed to get policy implementation object.", e);
      } catch (InvocationTargetException e) {
        hasPolicy = Boolean.FALSE;
        logger.logp(Level.WARNING, CLAZZ, methodname,
            "Failed to get policy implementation object.", e);
      } finally {
        // Whenever the lookup failed, the policy object is cleared so the check below never
        // invokes a method on it.
        if (Boolean.FALSE.equals(hasPolicy)) {
          policyObject = null;
        }
      } // end finally

    } // end if (hasPolicy == null)

    // The first query on each page refreshes the policy's locked state before asking isLocked. A
    // failing call clears policyObject and isLockedMethod; hasPolicy stays TRUE, so later calls
    // from any instance skip both the lookup and the call and return false.
    if (Boolean.TRUE.equals(hasPolicy) && policyObject != null) {
      try {
        if (!refreshedLockStatus) {
          refreshCurrentFSLockedPolicyMethod.invoke(policyObject, null);
          refreshedLockStatus = true;
        }
        // The reflective result is unboxed; when no policy applies, rt keeps its initial false, so
        // the extension counts as unlocked.
        rt = ((Boolean) isLockedMethod.invoke(policyObject,
            new Object[] { ext })).booleanValue();
      } catch (IllegalArgumentException e) {
        policyObject = null;
        isLockedMethod = null;
        logger.logp(Level.WARNING, CLAZZ, methodname,
            "Failed to execute policy method.", e);
      } catch (IllegalAccessException e) {
        policyObject = null;
        isLockedMethod = null;
        logger.logp(Level.WARNING, CLAZZ, methodname,
            "Failed to execute policy method.", e);
      } catch (InvocationTargetException e) {
        policyObject = null;
        isLockedMethod = null;
        logger.logp(Level.WARNING, CLAZZ, methodname,
            "Failed to execute policy method.", e);
      }
    } // end if(hasPolicy && policyObject)
    return rt;
  }

  /**
   * Applies the check-box state before letting the superclass finish closing the page.
   */
  public boolean performOk() {
    performApply();
    return super.performOk();
  }

  protected void performApply() {
    boolean changeFlag = false;

    // Only differences from registerList trigger work. A checked box whose extension is not
    // registered is registered; an unchecked box whose extension is registered is unregistered.
    for (int i = 0; i < buttonList.size(); i++) {
      Button button = (Button) buttonList.get(i);
      final String btnName = (String) button.getData(BTN_EXT_DATA_STR);
      if (button.getSelection()) {
        if (!registerList.contains(btnName)) {
          // The extension is added to registerList right after registering, so a second apply on
          // the same page does not register it again.
          StandaloneAssociation.getInstance().regFileExt(btnName, true);
          registerList.add(btnName);
          changeFlag |= true;
        }
      }else {
        if (registerList.contains(btnName)) {
            // The extension leaves registerList only when unregistering reports success; a failed
            // one stays listed and is tried again on the next apply.
            if (StandaloneAssociation.getInstance().unRegFileExt(btnName)) {
                registerList.remove(btnName);
                changeFlag |= true;
              }
        }
      }
    }
    // Associations are refreshed once per apply, however many extensions changed.
    if (changeFlag) {
      StandaloneAssociation.getInstance().refreshFileAssociation();
    }

    if (null != seditorStore) {
      // Saved under the same key that initFileRelevancy reads when the page is next constructed.
      seditorStore.setValue("curAutoCreateTypeKey", autoCreateTypeKey); //$NON-NLS-1$
    }
  }

  /**
   * Resets only the widgets: ODF and OpenOffice boxes become checked, MS, MS 2007 and SS boxes
   * unchecked, and the all-types box unchecked. Disabled boxes keep their state. Nothing is
   * registered until apply, and the combo returns to the default type.
   */
  protected void performDefaults() {

    boolean status = false;
    btn_all_types.setSelection(false);
    // OpenOffice
    status = true;
    // Guarded because the OpenOffice widgets are absent when its first extension is a default
    // extension.
    if (btn_oo!= null) {
      btn_oo.setSelection(status);    
      for (int i = 0; i < btns_oo.length; i++) {
        if (btns_oo[i].isEnabled()) {
          btns_oo[i].setSelection(status);
        }
      }
    }

    // ODF
    if (btn_odf!= null) {
      btn_odf.setSelection(status);
      for (int i = 0; i < btns_odf.length; i++) {
        if (btns_odf[i].isEnabled()) {
          btns_odf[i].setSelection(status);
        }
      }
    }

    // MS
    status = false;
    // No null check here, since these groups are always created in createDialogControl.
    btn_ms.setSelection(status);
    for (int i = 0; i < btns_ms.length; i++) {
      if (btns_ms[i].isEnabled()) {
        btns_ms[i].setSelection(status);
      }
    }

    // MS 2007
    btn_ms2007.setSelection(status);
    for (int i = 0; i < btns_ms2007.length; i++) {
      if (btns_ms2007[i].isEnabled()) {
        btns_ms2007[i].setSelection(status);
      }
    }

    // SS
    btn_ss.setSelection(status);
    for (int i = 0; i < btns_ss.length; i++) {
      if (btns_ss[i].isEnabled()) {
        btns_ss[i].setSelection(status);
      }
    }

    // Same literal as DEFAULT_AUTO_CREATE_TYPE_KEY; the key field is reset too, so apply stores
    // the default.
    int sIdx = getComboItemIdxbyTypeKey("str.auto.create.odftype", combo.getItems()); //$NON-NLS-1$
    combo.select(sIdx);
    autoCreateTypeKey = "str.auto.create.odftype";  //$NON-NLS-1$
  }

  /**
   * Get status for checking of parent button
   * 
   * @param btns
   *          the buttons of sub apps
   * @return true - all btns are checked false - at least one btn is uncheck
   */
  private boolean getParentBtnCheckStatus(final Button[] btns) {
    // Starts true and stops at the first unchecked box, so an empty array returns true.
    boolean checkIt = true;
    for (int i = 0; i < btns.length; i++) {
      if (!btns[i].getSelection()) {
        checkIt = false;
        break;
      }
    }
    return checkIt;
  }
  /**
   * Get status for enabling of parent button
   * 
   * @param btns
   *          the buttons of sub apps
   * @return true - at least one btn is enabled false - all btns are disabled
   */
  private boolean getParentBtnEnableStatus(final Button[] btns) {
    // Starts false and stops at the first enabled box, so an empty array returns false.
    boolean subsEnabled = false;

    for (int i = 0; i < btns.length; i++) {
      if (btns[i].isEnabled()) {
        subsEnabled = true;
        break;
      }
    }
    return subsEnabled;
  }
  /**
   * Set the page description and preference store.
   */
  public void init(IWorkbench workbench) {
    // Both labelText and seditorStore were set in the constructor, so they are ready by the time
    // init runs.
    setDescription(labelText);
    setPreferenceStore(seditorStore);
  }

  private void initFileRelevancy() {

    // The description's placeholder receives the product name, as with the auto-create label.
    labelText = MessageFormat.format(Messages.getString(ASSO_PRE_DEC),
        new Object[] { NamingFactory.getNameProvider().getProductName() });

    // Must exist before createButtons appends to it and before any listener iterates it.
    buttonList = new ArrayList();

    Object[] args = FileTypeManager.getAssoDefaultTypeExts();
    StringBuffer argument = new StringBuffer();
    for (int i = 0; i < args.length; i++) {
      argument.append("." + args[i] //$NON-NLS-1$
          + Messages.getString(STR_COMMA));
    }

    // performApply adds to and removes from this list directly, using it as the page's record of
    // what is registered.
    registerList = StandaloneAssociation.getInstance().getRegFileTypes();

    seditorStore = SEditorPlugin.getDefault().getPreferenceStore();
    // A stored key takes precedence. Otherwise the default key is registered as the store default,
    // so later reads of the key return it.
    if (null != seditorStore
        && seditorStore.contains("curAutoCreateTypeKey")) { //$NON-NLS-1$
      autoCreateTypeKey = seditorStore.getString("curAutoCreateTypeKey"); //$NON-NLS-1$
    } else if (null != seditorStore) {

      seditorStore.setDefault(
          "curAutoCreateTypeKey", DEFAULT_AUTO_CREATE_TYPE_KEY); //$NON-NLS-1$
    }
  }

  /**
   * Looks up the localized label for typeKey and returns the index of the first identical combo
   * item; when no item matches, it returns 0.
   */
  private int getComboItemIdxbyTypeKey(final String typeKey,
      final String[] comboItems) {
    int idx = 0;
    String type = Messages.getString(typeKey);
    for (int i = 0; i < comboItems.length; i++) {
      if (type.equals(comboItems[i])) {
        idx = i;
        break;
      }
    }
    return idx;
  }

  /**
   * Reverse of getComboItemIdxbyTypeKey: it compares the label against each key's localized text
   * and returns the empty string when none matches.
   */
  private String getAutoCreateTypeKeybyType(final String type) {
    String typeKey = ""; //$NON-NLS-1$
    for (int i = 0; i < autoCreateTypeKeys.length; i++) {
      String autoType = Messages.getString(autoCreateTypeKeys[i]);
      if (autoType.equals(type)) {
        typeKey = autoCreateTypeKeys[i];
        break;
      }
    }
    return typeKey;
  }

  /**
   * Returns true only when some registered extension has exactly this id and is flagged default;
   * an unknown id returns false.
   */
  private boolean isDefault(String fileExt) { 
    FileExtension[] exts = StandaloneAssociation.getInstance().getAllExtensions();
    for(int i=0; i<exts.length; i++) {
        if (exts[i].getId().equals(fileExt) && exts[i].isDefault())
          return true;
    }
    return false;    
  }
}
