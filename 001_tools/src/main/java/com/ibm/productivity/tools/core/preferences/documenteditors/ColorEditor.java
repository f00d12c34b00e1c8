/*
 * Builds a workbench preference page for browsing and editing a shared table of named colors,
 * showing the selected color's values as either RGB or CMYK fields. initControls first loads the
 * stored selection index and color model through readConfiguration, then lays out two selectors
 * (colorlist and colortable). Their index-change listeners mirror each other's selection and fill
 * the name field, the two previews and the value fields through setColor. Typing into a value
 * field runs validValue and then getColor to repaint the second preview. The isColorAutoChanged
 * flag marks programmatic writes so validation is skipped while setColor fills the fields.
 * performOk saves the table and stores the current selection and model for the next opening.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.utils.ColorChooser;
import com.ibm.productivity.tools.preferences.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.sun.star.beans.XHierarchicalPropertySet;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;


/**
 * The widget fields below are static, so every instance of this page reads and writes the same
 * controls; the most recently built page owns them.
 */
public class ColorEditor extends PreferencePage implements IWorkbenchPreferencePage
{
    /**
     * JFace calls this to build the page body; the scrolled composite returned by initControls
     * becomes the page control.
     */
    protected Control createContents(Composite parent)
    {
        return initControls(parent);
    }

    /**
     * Sets only the page description; no workbench state is kept.
     */
    public void init(IWorkbench workbench)
    {
        setDescription(Messages.getString("ColorEditor.Description"));
    }

    private Control initControls(Composite parent) {
        // readConfiguration assigns options before it reads anything, so the code below can use
        // options even if loading fails partway; the failure is only printed.
        try {
            readConfiguration();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Holds the latest text of the four value fields, with index 0 for R_C, 1 for G_M, 2 for
        // B_Y and 3 for K. It must exist before any field's modify listener runs, and the first
        // such run can come from the starting selection applied at the end of this method.
        warnings = new String[4];

        // The form sits inside a scrolled composite so the page can scroll; the inner composite's
        // size is set explicitly at the end, because the scrolled composite does not size its
        // content here.
        ScrolledComposite s_composite = new ScrolledComposite(parent,SWT.H_SCROLL | SWT.V_SCROLL);
        FormLayout s_formLayout = new FormLayout();
        s_composite.setLayout(s_formLayout);

        Composite composite = new Composite(s_composite, SWT.NONE);

        s_composite.setContent(composite);
        FormLayout preferenceFormLayout = new FormLayout();
        composite.setLayout(preferenceFormLayout);

        Label name = new Label(composite, SWT.NONE);
        FormData Title_Data = new FormData();
        Title_Data.top = new FormAttachment(0,25);
        Title_Data.left = new FormAttachment(0,0);
        name.setLayoutData(Title_Data);
        name.setText(Messages.getString("ColorEditor.Name"));

        nametext = new Text(composite, SWT.BORDER);
        // Starts with entry 0's name; the starting selection applied at the end replaces it.
        nametext.setText(SODCColorTable.getColorTable().getNameByIndex(0));
        nametext.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent evt) {
                Text tx = (Text)evt.getSource();
                String nameforTest = tx.getText();
                // Add is enabled only when the name is non-empty and the last validation left
                // isColorAllRight true.
                if((nameforTest == null) || nameforTest.equals("") || !isColorAllRight){
                    addButton.setEnabled(false);
                }else{
                    addButton.setEnabled(true);
                }

            }
        });
        // Names are capped at 250 characters.
        nametext.setTextLimit(250);
        Label label = new Label(composite, SWT.NONE);
        FormData label_Data = new FormData();
        label_Data.top = new FormAttachment(name,10,SWT.BOTTOM);
        label_Data.left = new FormAttachment(name,0,SWT.LEFT);
        label.setLayoutData(label_Data);
        label.setText(Messages.getString("ColorEditor.Color"));

        colorlist = new ColorComposite(composite,SWT.NONE);
        String mnemonic1 = label.getText();
        // The shortcut is the character after the first '&' in the label text; for a label
        // "&Color:" this gives "Alt+C" and the accessible name "Color:". With no '&', indexOf
        // returns -1 and the first character is used.
        char label_shortcut1 = mnemonic1.charAt(mnemonic1.indexOf("&") + 1);
        String shortcutKey1 = "Alt+" + label_shortcut1;
        colorlist.setAccessibleInfo(mnemonic1.replaceFirst("&", "") , shortcutKey1);
         // Custom Tab traversal: Shift+Tab moves to the name field and Tab moves to the color
         // table. Because stateMask must equal SWT.SHIFT exactly, Shift combined with another
         // modifier counts as forward.
         colorlist.addTabKeyListener(new Listener(){
        	public void handleEvent(Event event){
        		if(event.keyCode == SWT.TAB){
        			if(event.stateMask == SWT.SHIFT){
        				nametext.forceFocus();
        			}else{
        				colortable.forceFocus();
        			}
        		}
        	}

        });

        // Keeps options.ColorIndex, the color table selection and the edit fields in step with the
        // list selection.
        colorlist.setIndexChangeListener(new IndexChangeListener(){
        	public void changeIndex(String name, int index) {

                options.ColorIndex = index;
        		// Index -1 means nothing is selected: the name is cleared, both previews turn
        		// black, the fields are blanked, and the combo and entry buttons are disabled.
        		if(index == -1){
                    nametext.setText("");
                    preview_1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                    preview_2.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                    // The flag is raised around setColor so the field modify listeners skip
                    // validValue. Those listeners re-enable the combo in this mode, which is why
                    // the combo is disabled only afterwards.
                    isColorAutoChanged = true;
                    setColor(null);
                    isColorAutoChanged = false;
                    Option.setEnabled(false);
                    deleteButton.setEnabled(false);
                    editButton.setEnabled(false);
                    modifyButton.setEnabled(false);
                    isColorAllRight = false;
        		}else{
		    		// Reads name and color from the shared table and pushes the index to
		    		// colortable so both selectors show the same entry.
		    		String name2 = SODCColorTable.getColorTable().getNameByIndex(index);
		    		Color color = SODCColorTable.getColorTable().getColorByIndex(index);
		            nametext.setText(name2);
		    		colortable.setSelection(index);
		    		preview_1.setBackground(color);
		    		preview_2.setBackground(color);
		    		isColorAutoChanged = true;
		    		setColor(color);
		    		isColorAutoChanged = false;
		    		addButton.setEnabled(true);
		    		deleteButton.setEnabled(true);
		    		editButton.setEnabled(true);
		    		modifyButton.setEnabled(true);
		    		// The Color obtained from the table is disposed once setColor has read its
		    		// components.
		    		if(color!= null){
		                color.dispose();
		                color = null;
		            }
	    		}

        	}
        });

        FormData data_5 = new FormData();
        data_5.top = new FormAttachment(label,0,SWT.TOP);
        data_5.left = new FormAttachment(label, 18, SWT.RIGHT);
        // The list gets at least 180 pixels of width, or its preferred width when that is larger.
        int width2 = colorlist.computeSize(-1, -1).x;
        data_5.width = width2 > 180 ? width2:180;

        colorlist.setLayoutData(data_5);

        FormData TitleName_Data = new FormData();
        // The name field spans exactly the list's horizontal extent, left and right edges attached
        // to it.
        TitleName_Data.top = new FormAttachment(name, 0, SWT.TOP);
        TitleName_Data.left = new FormAttachment(colorlist, 0, SWT.LEFT);
        TitleName_Data.right = new FormAttachment(colorlist, 0, SWT.RIGHT);
        nametext.setLayoutData(TitleName_Data);

        // preview_1 shows the stored color of the selected entry, and preview_2 shows the color
        // being edited. Modify copies preview_2 into the table and into preview_1.
        preview_1 = new CLabel(composite, SWT.NONE);
        preview_1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        FormData clabel_Data = new FormData();
        clabel_Data.top = new FormAttachment(name, 0, SWT.TOP);
        clabel_Data.left = new FormAttachment(nametext, 40, SWT.RIGHT);
        clabel_Data.height = 45;
        clabel_Data.width = 70;
        preview_1.setLayoutData(clabel_Data);

        preview_2 = new CLabel(composite, SWT.NONE);
        preview_2.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        FormData clabel_2Data = new FormData();
        // preview_2 sits 5 pixels below preview_1 with the same left and right edges, and is also
        // 45 pixels high.
        clabel_2Data.right = new FormAttachment(preview_1, 0, SWT.RIGHT);
        clabel_2Data.top = new FormAttachment(preview_1, 5, SWT.BOTTOM);
        clabel_2Data.left = new FormAttachment(preview_1, 0, SWT.LEFT);
        clabel_2Data.height = 45;
        preview_2.setLayoutData(clabel_2Data);

        Label label2 = new Label(composite, SWT.LEFT);
        FormData label2_Data = new FormData();
        label2_Data.top = new FormAttachment(colorlist,10,SWT.BOTTOM);
        label2_Data.left = new FormAttachment(nametext,0,SWT.LEFT);
        label2.setLayoutData(label2_Data);
        label2.setText(Messages.getString("ColorEditor.ColorTable"));

        // The bordered composite hosting the chooser carries the accessible name and shortcut
        // derived from the "ColorTable" label the same way as for the list.
        Composite table_Composite = new Composite(composite,SWT.BORDER);
        final String mnemonic2 = label2.getText();
        char label_shortcut2 = mnemonic2.charAt(mnemonic2.indexOf("&") + 1);
        final String shortcutKey2 = "Alt+" + label_shortcut2;
        table_Composite.getAccessible().addAccessibleListener(new AccessibleListener()
        {
                public void getHelp(AccessibleEvent e)
                {

                }
                public void getKeyboardShortcut(AccessibleEvent e)
                {
                    e.result = shortcutKey2;
                }
                public void getDescription(AccessibleEvent e) {
                }
                public void getName(AccessibleEvent e) {
                    e.result = mnemonic2.replaceFirst("&", "");
                }
        });
        FormData tableData = new FormData();
        tableData.top = new FormAttachment(label2,5,SWT.BOTTOM);
        tableData.left = new FormAttachment(label2,0,SWT.LEFT);
        tableData.right = new FormAttachment(colorlist, 0, SWT.RIGHT);
        // The table area has a fixed height of 190 pixels, while its width follows the list above
        // it.
        tableData.height = 190;
        table_Composite.setLayoutData(tableData);

        colortable = new ColorChooser(table_Composite,SWT.NONE);
        table_Composite.computeSize(49 , -1);
        colortable.setAccessibleInfo(mnemonic2.replaceFirst("&", ""), shortcutKey2);
        // Mirrors the list listener, but drives colorlist instead. In the -1 case it leaves the
        // combo enabled, so the model can still be switched with no entry selected.
        colortable.setIndexChangeListener(new com.ibm.productivity.tools.preferences.utils.IndexChangeListener(){
        	public void changeIndex(String name, int index){
		        options.ColorIndex = index;

		        if(index == -1){
			        // Clears the list selection so both selectors agree that nothing is selected.
			        colorlist.setSelection(-1);
		            nametext.setText("");
		            preview_1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		            preview_2.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		            isColorAutoChanged = true;
		            setColor(null);
		            isColorAutoChanged = false;
		            Option.setEnabled(true);
		            deleteButton.setEnabled(false);
                    modifyButton.setEnabled(false);
		            editButton.setEnabled(false);
		            isColorAllRight = false;
		        }else{
			        String name2 = SODCColorTable.getColorTable().getNameByIndex(index);
			    	Color color = SODCColorTable.getColorTable().getColorByIndex(index);
			        nametext.setText(name2);
			        colorlist.setSelection(index);
			        preview_1.setBackground(color);
			        preview_2.setBackground(color);
			        isColorAutoChanged = true;
			        setColor(color);
			        isColorAutoChanged = false;
					addButton.setEnabled(true);
					deleteButton.setEnabled(true);
					editButton.setEnabled(true);
					modifyButton.setEnabled(true);
					if(color!= null){
		                color.dispose();
		                color = null;
		            }
		        }
        	}

        });

        // Tab order continues from the table: Shift+Tab goes back to the list, and Tab goes to the
        // model combo.
        colortable.addTabKeyListener(new Listener(){
        public void handleEvent(Event event){
        	if(event.keyCode == SWT.TAB){
				if(event.stateMask == SWT.SHIFT){
					colorlist.forceFocus();
				}else{
					Option.forceFocus();
				}
			}
         }

        });
		Option = new Combo(composite,SWT.READ_ONLY);
		FormData combo_Data = new FormData();
		combo_Data.top = new FormAttachment(preview_2, 25,SWT.BOTTOM);
		combo_Data.left = new FormAttachment(preview_2, 0,SWT.LEFT);
		Option.setLayoutData(combo_Data);
		// Item index 0 is RGB and index 1 is CMYK, matching options.ColorModel. getColor and
		// validValue compare Option.getText() against these exact strings.
		String[] str = new String[]{"RGB","CMYK"};
		Option.setItems(str);
		Option.select(options.ColorModel);
		Option.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent evt) {
				Combo rgb_cmyk = (Combo)evt.getSource();
	            // Reselecting the current model does nothing, so the fields are never
	            // reinterpreted in the wrong model.
	            if(rgb_cmyk.getSelectionIndex() == options.ColorModel){
	                return;
	            }
	            options.ColorModel = rgb_cmyk.getSelectionIndex();
	            Color color = null;
	            // the fields still hold values of the previous model, so read them in that model
	            if(rgb_cmyk.getSelectionIndex() == 0){
	                label_R_C.setText(Messages.getString("ColorEditor.R"));
	                label_G_M.setText(Messages.getString("ColorEditor.G"));
	                label_B_Y.setText(Messages.getString("ColorEditor.B"));
	                label_K.setVisible(false);
	                K.setVisible(false);
	                color = getColor("CMYK");
	            }else{
	                label_R_C.setText(Messages.getString("ColorEditor.C"));
	                label_G_M.setText(Messages.getString("ColorEditor.M"));
	                label_B_Y.setText(Messages.getString("ColorEditor.Y"));
	                label_K.setVisible(true);
	                K.setVisible(true);
	                color = getColor("RGB");
	            }
	            // Rewrites the fields in the new model, using the new combo index, without
	            // validating. For example, fields 255, 0, 0 switched to CMYK are read as RGB
	            // (255,0,0) and written as 0%, 100%, 100%, 0%. If R_C was blank, getColor returns
	            // null and setColor blanks the fields.
	            isColorAutoChanged=true;
	            setColor(color);
	            isColorAutoChanged=false;
	         if(color != null){
	             color.dispose();
	             color = null;
	         }

        }

        // Default selection (such as Enter) is ignored.
        public void widgetDefaultSelected(SelectionEvent evt) {

    }
	});

		label_R_C = new Label(composite,SWT.CENTER);
		FormData label_R_C_Data = new FormData();
		label_R_C_Data.top = new FormAttachment(Option,15,SWT.BOTTOM);
		// The labels form a 15-pixel column 20 pixels right of the name field, and each value
		// field is aligned under the previews.
		label_R_C_Data.left = new FormAttachment(nametext,20,SWT.RIGHT);
		label_R_C_Data.width = 15;
		label_R_C.setLayoutData(label_R_C_Data);
		label_R_C.setText(Messages.getString("ColorEditor.R"));

		R_C = new Text(composite,SWT.CENTER | SWT.BORDER);
		FormData R_C_Data = new FormData();
		R_C_Data.top = new FormAttachment(label_R_C, 0,SWT.TOP);
		R_C_Data.left = new FormAttachment(preview_1, 0,SWT.LEFT);
		R_C_Data.right = new FormAttachment(preview_1, 0,SWT.RIGHT);
		R_C.setLayoutData(R_C_Data);
		// Every edit is stored in warnings[0]. User edits run validValue and, when all values
		// pass, rebuild the color in the current model to repaint preview_2. Programmatic edits
		// (flag raised) instead clear the error, mark the page valid and enable the combo.
		R_C.addModifyListener(new ModifyListener(){
			 public void modifyText(ModifyEvent evt){
				 Text rc = (Text)evt.getSource();
				 warnings[0] = rc.getText();
				 if(!isColorAutoChanged){
		             validValue();
		              if(!isColorAllRight){
		                 return;
		              }else{
			              Color color = getColor(Option.getText());
			              if(color != null){
			                  preview_2.setBackground(color);
			                  color.dispose();
			                  color = null;
			              }
		              }
				 }else{
		                    setErrorMessage(null);
		                    setTitle(getTitle());
		                    setValid(true);
		                    Option.setEnabled(true);
				 }

	        }
	     });

		label_G_M = new Label(composite,SWT.CENTER);
		FormData label_G_M_Data = new FormData();
		// Each further row is stacked 5 pixels below the previous value field and reuses the first
		// label's horizontal edges.
		label_G_M_Data.top = new FormAttachment(R_C, 5,SWT.BOTTOM);
		label_G_M_Data.left = new FormAttachment(label_R_C, 0,SWT.LEFT);
		label_G_M_Data.right = new FormAttachment(label_R_C, 0,SWT.RIGHT);
		label_G_M.setLayoutData(label_G_M_Data);
		label_G_M.setText(Messages.getString("ColorEditor.G"));

		G_M = new Text(composite,SWT.CENTER | SWT.BORDER);
		FormData G_M_Data = new FormData();
		G_M_Data.top = new FormAttachment(label_G_M, 0,SWT.TOP);
		G_M_Data.left = new FormAttachment(R_C, 0,SWT.LEFT);
		G_M_Data.right = new FormAttachment(R_C, 0,SWT.RIGHT);
		G_M.setLayoutData(G_M_Data);
		// Same pattern as R_C, storing into warnings[1].
		G_M.addModifyListener(new ModifyListener(){
			 public void modifyText(ModifyEvent evt){
				 Text gm = (Text)evt.getSource();
				 warnings[1] = gm.getText();
				 if(!isColorAutoChanged){
		             validValue();
		              if(!isColorAllRight){
		                 return;
		              }else{
			              Color color = getColor(Option.getText());
			              if(color != null){
			                  preview_2.setBackground(color);
			                  color.dispose();
			                  color = null;
			              }
		              }
				 }else{
		                    setErrorMessage(null);
		                    setTitle(getTitle());
		                    setValid(true);
		                    Option.setEnabled(true);
				 }

	     }

	  });

		label_B_Y = new Label(composite,SWT.CENTER);
		FormData label_B_Y_Data = new FormData();
		label_B_Y_Data.top = new FormAttachment(G_M, 5,SWT.BOTTOM);
		label_B_Y_Data.left = new FormAttachment(label_R_C, 0,SWT.LEFT);
		label_B_Y_Data.right = new FormAttachment(label_R_C, 0,SWT.RIGHT);
		label_B_Y.setLayoutData(label_B_Y_Data);
		label_B_Y.setText(Messages.getString("ColorEditor.B"));

		B_Y = new Text(composite,SWT.CENTER | SWT.BORDER);
		FormData B_Y_Data = new FormData();
		B_Y_Data.top = new FormAttachment(label_B_Y, 0,SWT.TOP);
		B_Y_Data.left = new FormAttachment(G_M, 0,SWT.LEFT);
		B_Y_Data.right = new FormAttachment(G_M, 0,SWT.RIGHT);
		B_Y.setLayoutData(B_Y_Data);
		// Same pattern as R_C, storing into warnings[2].
		B_Y.addModifyListener(new ModifyListener(){
		 public void modifyText(ModifyEvent evt){
			 Text by = (Text)evt.getSource();
			 warnings[2] = by.getText();
			 if(!isColorAutoChanged){
	             validValue();
	              if(!isColorAllRight){
	                 return;
	              }else{
		              Color color = getColor(Option.getText());
		              if(color != null){
		                  preview_2.setBackground(color);
		                  color.dispose();
		                  color = null;
		              }
	              }
			 }else{
                     setErrorMessage(null);
                     setTitle(getTitle());
                     setValid(true);
                     Option.setEnabled(true);
			 }

		  }
        });


		// The K row is hidden in RGB mode; the combo listener and the setup after the buttons
		// toggle its visibility.
		label_K = new Label(composite,SWT.CENTER);
		FormData label_K_Data = new FormData();
		label_K_Data.top = new FormAttachment(B_Y, 5,SWT.BOTTOM);
		label_K_Data.left = new FormAttachment(label_R_C, 0,SWT.LEFT);
		label_K_Data.right = new FormAttachment(label_R_C, 0,SWT.RIGHT);
		label_K.setLayoutData(label_K_Data);
		label_K.setVisible(false);
		label_K.setText(Messages.getString("ColorEditor.K"));

		K = new Text(composite,SWT.CENTER | SWT.BORDER);
		FormData K_Data = new FormData();
		K_Data.top = new FormAttachment(label_K, 0,SWT.TOP);
		K_Data.left = new FormAttachment(B_Y, 0,SWT.LEFT);
		K_Data.right = new FormAttachment(B_Y, 0,SWT.RIGHT);
		K.setLayoutData(K_Data);
		K.setVisible(false);
		// Same pattern, storing into warnings[3], which validValue reads only in CMYK mode.
		K.addModifyListener(new ModifyListener(){
			 public void modifyText(ModifyEvent evt){
			  Text k = (Text)evt.getSource();
			  warnings[3] = k.getText();
			  if(!isColorAutoChanged){
	             validValue();
	              if(!isColorAllRight){
	                 return;
	              }else{
		              Color color = getColor(Option.getText());
		              if(color != null){
		                  preview_2.setBackground(color);
		                  color.dispose();
		                  color = null;
		              }
	              }
			  }else{
		            setErrorMessage(null);
		            setTitle(getTitle());
		            setValid(true);
		            Option.setEnabled(true);
			  }

		  }
        });

		addButton = new Button(composite,SWT.NONE);
		modifyButton = new Button(composite,SWT.NONE);
		FormData modifyData = new FormData();
		// Modify is placed one button height plus 5 pixels below preview_1's top, leaving room for
		// Add at preview_1's top; with a 25-pixel button, Modify starts 30 pixels down.
		modifyData.top = new FormAttachment(preview_1,modifyButton.computeSize(-1, -1).y + 5,SWT.TOP);
		modifyData.left = new FormAttachment(preview_1, 40,SWT.RIGHT);

		modifyButton.setLayoutData(modifyData);
		// The entry buttons start enabled unless the starting index is -1.
		modifyButton.setEnabled(options.ColorIndex != -1);
		modifyButton.setText(Messages.getString("ColorEditor.Modify"));
		modifyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
            			// Modify is allowed when the typed name is unused, or belongs to the
            			// selected entry itself. With entry 3 named "X" selected, keeping "X"
            			// returns 3, which equals the selection, so the entry is updated. If "X"
            			// belonged to entry 5, the error box appears instead.
            			int namecount = SODCColorTable.getColorTable().getIndexbyName(nametext.getText());
            			int colcount = colortable.getSelection();
            			if(namecount == -1 || namecount == colcount){
                    				// Writes preview_2's color and the typed name into the table
                    				// at the selected index, refreshes that chooser cell, and then
                    				// shows the color as stored in preview_1.
                    				SODCColorTable.getColorTable().modifyColorByIndex(colcount,nametext.getText(),preview_2.getBackground());
                    				colortable.modifyColor(colcount);
                    				preview_1.setBackground(preview_2.getBackground());

                    	}else{
                    		MessageBox info = new MessageBox(getShell(),SWT.OK|SWT.ICON_ERROR);
                    		info.setText(Messages.getString("MessageBox.Title"));
                    		info.setMessage(Messages.getString("ColorEditor.NameExisted"));
                    		info.open();
                    		}

		    }
        });

		FormData data = new FormData();
		data.top = new FormAttachment(preview_1,0,SWT.TOP);
		data.left = new FormAttachment(modifyButton, 0,SWT.LEFT);
		data.right = new FormAttachment(modifyButton, 0,SWT.RIGHT);
		addButton.setLayoutData(data);
		addButton.setText(Messages.getString("ColorEditor.Add"));
		addButton.setEnabled(options.ColorIndex != -1);
		addButton.addSelectionListener(new SelectionAdapter() {

		    public void widgetSelected(SelectionEvent e){
		    		int namecount = -1;
			        // Adding rejects any name already in the table, whichever entry holds it.
			        namecount = SODCColorTable.getColorTable().getIndexbyName(nametext.getText());
			        if(namecount != -1){
			        		MessageBox info = new MessageBox(getShell(),SWT.OK|SWT.ICON_ERROR);
			        		info.setText(Messages.getString("MessageBox.Title"));
			        		info.setMessage(Messages.getString("ColorEditor.NameExisted"));
			        		info.open();

			        	}else{
				        	Color color = preview_2.getBackground();
				    		    // Appends preview_2's color under the typed name, rebuilds the
				    		    // chooser, and selects the last index (count - 1), where
				    		    // insertColor placed the new entry.
				    		    SODCColorTable.getColorTable().insertColor(nametext.getText(),color);
				        	colortable.reset();
				    		colortable.changeSelection(SODCColorTable.getColorTable().getSODCColorTableCount()-1);

	    				}


		    }
		});

        editButton = new Button(composite,SWT.PUSH);
		editButton.setText(Messages.getString("ColorEditor.Edit"));
		editButton.setEnabled(options.ColorIndex != -1);
		FormData edit_Data = new FormData();
		edit_Data.top = new FormAttachment(modifyButton, 5,SWT.BOTTOM);
		edit_Data.left = new FormAttachment(modifyButton,0,SWT.LEFT);
		edit_Data.right = new FormAttachment(modifyButton,0,SWT.RIGHT);
		editButton.setLayoutData(edit_Data);
		editButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt) {
				   // open returns null when the dialog is cancelled, and then nothing changes.
				   ColorDialog colordialog = new ColorDialog(getShell());
					RGB rgb = colordialog.open();
					if(rgb != null){
						Color color = new Color(null,rgb.red,rgb.green,rgb.blue);
						preview_2.setBackground(color);
				   		// The flag is not raised here, so the field listeners validate the new
				   		// values and repaint preview_2.
				   		setColor(color);
					}
				}
			});
        deleteButton = new Button(composite,SWT.NONE);
        FormData delete_Data = new FormData();
        delete_Data.top = new FormAttachment(editButton, 5,SWT.BOTTOM);
        delete_Data.left = new FormAttachment(modifyButton, 0,SWT.LEFT);
        delete_Data.right = new FormAttachment(modifyButton, 0,SWT.RIGHT);
		deleteButton.setLayoutData(delete_Data);
		deleteButton.setText(Messages.getString("ColorEditor.Delete"));
		deleteButton.setEnabled(options.ColorIndex != -1);
		deleteButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt) {
                 // Runs only after confirmation. The entry to delete is found by the list's
                 // current text rather than by a stored index.
                 if(MessageDialog.openConfirm(getShell(), Messages.getString("MessageBox.Title"), Messages.getString("ColorEditor.DeleteConfirm") )){
                	 	int index = SODCColorTable.getColorTable().getIndexbyName(colorlist.getText());
                	 	SODCColorTable.getColorTable().deleteColorByIndex(index);
            			colortable.reset();
            			int count = SODCColorTable.getColorTable().getSODCColorTableCount();
            			// Selection moves to the previous entry, stays at the same index when the
            			// first entry was deleted, or becomes -1 when the table is now empty.
            			// Deleting index 4 of 6 selects 3, and deleting index 0 selects the entry
            			// that was at index 1.
            			if(count == 0){
                     		colortable.changeSelection(-1);
                	 	}else{
                	 	         if(index > 0){
                	 	             colortable.changeSelection(index-1);
                	 	         }else{
                	 	             colortable.changeSelection(index);
                	 	         }
                	 	}
                  }
                 // Focus returns to the delete button whether or not the deletion was confirmed.
                 deleteButton.setFocus();
			}
		});

		Button button = new Button(composite,SWT.NONE);
		FormData moreColor_Data = new FormData();
		moreColor_Data.top = new FormAttachment(deleteButton, 5,SWT.BOTTOM);
		moreColor_Data.left = new FormAttachment(modifyButton, 0,SWT.LEFT);
		button.setLayoutData(moreColor_Data);
		button.setText(Messages.getString("ColorEditor.ChartColor"));
		button.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt) {
				    // Opens ChartColorDialog on the page's shell; no result is read back.
				    ChartColorDialog dialog = new ChartColorDialog(getShell());
					 dialog.open();
			}
		});

		// Sets the field labels and K visibility for the stored model, as the combo listener does,
		// but without converting any values.
		if(options.ColorModel == 0){
			label_R_C.setText(Messages.getString("ColorEditor.R"));
            label_G_M.setText(Messages.getString("ColorEditor.G"));
            label_B_Y.setText(Messages.getString("ColorEditor.B"));
            label_K.setVisible(false);
            K.setVisible(false);
		}else{
			label_R_C.setText(Messages.getString("ColorEditor.C"));
            label_G_M.setText(Messages.getString("ColorEditor.M"));
            label_B_Y.setText(Messages.getString("ColorEditor.Y"));
            label_K.setVisible(true);
            K.setVisible(true);
		}
		// With an empty table there is nothing to select, so the index is forced to -1 and the
		// combo disabled, overriding readConfiguration's clamp to 0.
		if(SODCColorTable.getColorTable().getSODCColorTableCount() == 0)
		{
			options.ColorIndex = -1;
			Option.setEnabled(false);
		}

		// Applies the starting selection to the chooser.
		colortable.changeSelection(options.ColorIndex);
		// The content must be sized explicitly so the scrolled composite knows its scrollable
		// extent.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		parent.pack();

		return s_composite;

	}

    /**
     * Loads the stored index and model; IPreferenceStore returns 0 for keys never set. The index
     * is clamped into 0..count-1: with 5 entries a stored 9 becomes 4 and -3 becomes 0. With 0
     * entries the index becomes -1 and then 0, which initControls corrects.
     */
    protected Options readConfiguration() throws com.sun.star.uno.Exception
    {
        options = new Options();

        IPreferenceStore preferenceStore = SuperODCPlugin.getInstance().getPreferenceStore();

        options.ColorIndex = preferenceStore.getInt("Color_init_index");
        options.ColorModel = preferenceStore.getInt("Color_model");

        if(options.ColorIndex > SODCColorTable.getColorTable().getSODCColorTableCount()-1){
    	    options.ColorIndex = SODCColorTable.getColorTable().getSODCColorTableCount()-1;
        }

        if(options.ColorIndex < 0){
    	    options.ColorIndex = 0;
        }

        return options;
    }

	/**
	 * Saves the whole table, then stores the chooser's selection and the combo index so the next
	 * opening restores both. A stored -1 is clamped to 0 by readConfiguration.
	 */
	public boolean performOk()
	{
	        SODCColorTable.getColorTable().saveSODCColorTable();

	        IPreferenceStore preferenceStore = SuperODCPlugin.getInstance().getPreferenceStore();

	        preferenceStore.setValue("Color_init_index", colortable.getSelection());
	        preferenceStore.setValue("Color_model", Option.getSelectionIndex());
            return super.performOk();
	}

	/**
	 * Restores nothing of its own; the table, selection and fields keep their current values.
	 */
	protected void performDefaults()
	{
		super.performDefaults();
	}
	/**
	 * Working state: ColorIndex is updated by both selection listeners and read by validValue, and
	 * ColorModel is updated by the combo.
	 */
	private Options options;

	private MouseTrackListener track1;
	private static ColorChooser colortable;
	private MouseAdapter adapter,adapter1;
    private static ColorComposite colorlist;
    private MouseMoveListener moveListener1;
	private XHierarchicalPropertySet xHierarchicalProperties;
	private Object xViewRoot;

    private static Text nametext,R_C,G_M,B_Y,K;
    private static Combo Option;
    private static Label label_R_C,label_G_M,label_B_Y,label_K;
    private static CLabel preview_1,preview_2;
    private static Button editButton,modifyButton,addButton,deleteButton;

	/**
	 * Result of the last validValue run; the selection listeners also clear it on -1. It gates Add
	 * and Modify.
	 */
	private boolean isColorAllRight = true;

	private String warnings[];

	/**
	 * True only while a listener writes the fields through setColor; the field modify listeners
	 * read it to skip validation.
	 */
	private boolean isColorAutoChanged = false;
	private boolean isEnabled;

	/**
	 * Checks the stored field texts against the combo's current model. In RGB, three integers from
	 * 0 to 255 are required; in CMYK, four values of the form "<integer>%" from 0 to 100. The
	 * first bad value sets the error message, marks the page invalid and stops the loop.
	 */
	private void validValue(){

		boolean valid = true;
		boolean flag = true;
		isColorAllRight = true;

	    if(Option.getText().equals("RGB")){
	    	final String RGB_invalidMessage = Messages.getString("ColorEditor.RGBWarning");

	    	for(int i = 0 ;i < 3;i ++){
	    		   try {
    	    		   String str = warnings[i];
    	    		   // An empty value is an error only while the chooser has a selection.
    	    		   // Without one, it just clears isColorAllRight, the loop continues, and flag
    	    		   // stays true.
    	    		   if(str == null || str.equals("")){
    	    		          if(!(colortable.getSelection() == -1)){
    	    		              flag = false;
    	    			          setErrorMessage(RGB_invalidMessage);
    	    			          setValid(false);
    	    			          valid = false;
    	    			          isColorAllRight = false;
    	    			          break;
    	    		              }
    	    		          isColorAllRight = false;
    	    		   }else{
    		    		   flag = false;
    		    		   int RGB = Integer.parseInt(str);
		    		   			// For example, RGB texts "12", "300", "" pass the first check,
		    		   			// then stop at 300; the third value is never examined.
		    		   			if(0 > RGB || RGB > 255){
					    			   setErrorMessage(RGB_invalidMessage);
					    			   setValid(false);
					    			   valid = false;
					    			   isColorAllRight = false;
					    			   break;
					    		   }else{
					    			 setErrorMessage(null);
					                 setTitle(getTitle());
					                 setValid(true);
					               }
    	    		   		}
		               } catch (NumberFormatException ee)
		               {
	                       setErrorMessage(RGB_invalidMessage);
		            	   setValid(false);
		            	   valid = false;
		            	   isColorAllRight = false;
		            	   break;
		               }
	    	 		}

	    	}else{
	    		final String CMKY_invalidMessage = Messages.getString("ColorEditor.CMKYWarning");

	    		for(int i = 0 ;i < 4;i ++){
		    		   try {
	    	    		   String str = warnings[i];
	    	    		   if(str == null || str.equals("")){
	    	    		          if(!(colortable.getSelection() == -1)){
	    		    		          flag = false;
	    		    			      setErrorMessage(CMKY_invalidMessage);
	    		    			      setValid(false);
	    		    			      valid = false;
	    		    			      isColorAllRight = false;
	    		    			      break;
	    		    			      }
	    	    		          isColorAllRight = false;
	    	    		   }else{
		    	    		   flag = false;
		                	   // "50%" passes as 50. "50" fails for lacking the sign, and "%"
		                	   // leaves an empty string that makes parseInt throw, which is caught
		                	   // below.
		                	   if(!str.endsWith("%")){
		                	       setErrorMessage(CMKY_invalidMessage);
		                           setValid(false);
		                           valid = false;
		                           isColorAllRight = false;
		                           break;
		                	   }
		                	   String RAWStr = str.substring(0,str.length() - 1);
		                	   int CMKY = Integer.parseInt(RAWStr);
			    		   			if(0 > CMKY || CMKY > 100){
			    		   			  setErrorMessage(CMKY_invalidMessage);
			    		   			  setValid(false);
			    		   			  valid = false;
			    		   			  isColorAllRight = false;
			    		   			  break;
						    		  }else{
						    			 setErrorMessage(null);
						                 setTitle(getTitle());
						                 setValid(true);
						              }
	    	    		   		}
			               } catch (NumberFormatException ee)
			               {
		            	   setErrorMessage(CMKY_invalidMessage);
		            	   setValid(false);
		            	   valid = false;
		            	   isColorAllRight = false;
		            	   break;
			               }
		    	 		}
	        }

	    if(valid){
	    	setErrorMessage(null);
	    	setTitle(getTitle());
	    	setValid(true);
	    }

	    // With a selection, the combo is enabled only when every value passed. Without one, it
	    // stays enabled when the values are all empty (flag still true) or all valid.
	    if(!(colortable.getSelection() == -1)){
	    	Option.setEnabled(valid);
	    }else{
	    	Option.setEnabled(flag || isColorAllRight);
	    }

	    // Add needs valid values and a non-empty name, and Modify additionally needs a selected
	    // entry; otherwise both are disabled.
	    if(isColorAllRight && (nametext.getText() != null) && (!nametext.getText().equals(""))){
            addButton.setEnabled(true);
            if(options.ColorIndex != -1){
                modifyButton.setEnabled(true);
            }
        }else{
            addButton.setEnabled(false);
            modifyButton.setEnabled(false);
        }

	}

    /**
     * Builds a new Color from the field texts read in the named model, which the caller must
     * dispose. It returns null when R_C is blank. The combo listener passes the previous model so
     * the texts are read as they were written.
     */
    private Color getColor(String color) {
    		String red = null;
    		String green = null;
    		String blue = null;
        if(this.R_C.getText() == null || this.R_C.getText().trim().equals("")){
            return null;
        }
        if(color.equalsIgnoreCase("RGB")){

           return new Color(this.R_C.getDisplay(),Integer.valueOf(this.R_C.getText()),Integer.valueOf(this.G_M.getText()),Integer.valueOf(this.B_Y.getText()));

        }else{

        	red   = this.R_C.getText();
        	green = this.G_M.getText();
        	blue  = this.B_Y.getText();
        	String black = this.K.getText();

            // Each percentage is parsed from the text before its first '%'.
            int a = Integer.parseInt(red.substring(0,red.indexOf("%")));
            int b = Integer.parseInt(green.substring(0,green.indexOf("%")));
            int c = Integer.parseInt(blue.substring(0,blue.indexOf("%")));
            int d = Integer.parseInt(black.substring(0,black.indexOf("%")));

            // CMYK percentages scaled to 0..255, then subtracted from white
            int r = Math.round((float)(a *2.55));
            int g = Math.round((float)(b *2.55));
            int b0 = Math.round((float)(c *2.55));
            int k = Math.round((float)(d * 2.55));

            // For example, 20%, 0%, 0%, 40% gives r=51 and k=102, so the result is (102,153,153).
            // 100% C with 100% K gives -255 before clamping, and then 0.
            r = 255 - (r+k);
            g = 255 - (g+k);
            b0 = 255 - (b0+k);
            if(r <0){
            	r = 0;
            }
            if(g < 0){
            	g= 0;
            }
            if(b0 < 0){
            	b0 = 0;
            }

            return new Color(this.R_C.getDisplay(),r,g,b0);
            }
    }

    /**
     * Writes the color into the fields in the combo's current model, or blanks them for null; each
     * write fires the field modify listeners.
     */
    private void setColor(Color color) {
        if(Option.getSelectionIndex() == 0){
            if(color == null){
                R_C.setText("");
                G_M.setText("");
                B_Y.setText("");
            }else{
                int r = color.getRed();
                int g = color.getGreen();
                int b = color.getBlue();
                R_C.setText(r + "");
                G_M.setText(g + "");
                B_Y.setText(b + "");
            }
        }else{
            if(color == null){
                R_C.setText("");
                G_M.setText("");
                B_Y.setText("");
                K.setText("");
            }else{
                int r = color.getRed();
                int g = color.getGreen();
                int b = color.getBlue();
                // RGB to CMYK percentages; K is the common part removed from C, M and Y
                int c = Math.round((float)((255 - r)* 100.0/255.0));
                int m = Math.round((float)((255 - g)* 100.0/255.0));
                int y = Math.round((float)((255 - b)* 100.0/255.0));
                // For example, (102,153,153) gives c=60, m=40, y=40 and k=40, written as 20%, 0%,
                // 0%, 40%; this matches getColor's input above, so the conversion round-trips for
                // these values.
                int k = Math.round((float)(Math.min(Math.min(255-r,255-g),255-b) * 100.0 / 255.0));
                c = c - k;
                m = m - k;
                y = y - k;
                R_C.setText(c + "%");
                G_M.setText(m + "%");
                B_Y.setText(y + "%");
                K.setText(k + "%");
            }
        }
    }

	/**
	 * Plain holder: ColorIndex -1 means no entry is selected, and ColorModel 0 or 1 matches the
	 * combo items RGB and CMYK.
	 */
	public static class Options {

		public int ColorIndex;
		public int ColorModel;
	}

	/**
	 * Opens the workbench help display without any topic specific to this page.
	 */
	public void performHelp(){
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}

}
