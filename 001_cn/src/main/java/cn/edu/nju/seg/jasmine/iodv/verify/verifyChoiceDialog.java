/*
 * A modal dialog that lists a vector of String items in a combo box and records the one the user
 * picks. The selection listener keeps itemToAdd current. The OK and Cancel buttons close the
 * dialog with return codes 9999 and 9998. After closing, getVerifyname returns the picked item, or
 * an empty string after Cancel or when nothing was picked.
 */
package cn.edu.nju.seg.jasmine.iodv.verify;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class verifyChoiceDialog  extends TitleAreaDialog{
	String itemToAdd ="";
	Vector verifyItems  = new Vector();
	
	/**
	 * These are custom button ids that also serve as the return codes set on close; they differ
	 * from the JFace Window constants.
	 */
	public static final int OK = 9999;
	public static final int CANCEL = 9998;

	public verifyChoiceDialog(Shell parentShell,Vector items) {
		super(parentShell);
		verifyItems=items;
	}

	@Override
	public void create() {
		super.create();
		setTitle("modelChoices");
		setMessage("You can choose a model to generate.!");
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		GridLayout gridLayout=new GridLayout();
		gridLayout.numColumns=2;
		area.setLayout(gridLayout);
		area.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		Label label = new Label(area, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		label.setLayoutData(gridData);
		label.setText("Model: ");
		final Combo modelChoices = new Combo(area, SWT.NONE);
		modelChoices.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// join the items with commas, then split them back into the combo entries
		String tempStr = "";
		// Every item must be a String, and the vector must not be empty: with no items, tempStr
		// stays empty, lastIndexOf returns -1 and substring(0,-1) throws. An item containing a
		// comma splits into several entries, so ["A","B,C"] gives A, B and C.
		Iterator ite = verifyItems.iterator();
		while(ite.hasNext())
		{		
			tempStr+=((String)ite.next())+",";
		}
		tempStr = tempStr.substring(0,tempStr.lastIndexOf(","));
		String[] models = tempStr.split(",");
		modelChoices.setItems(models);
		modelChoices.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		modelChoices.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
			     int suiteIndex = modelChoices.getSelectionIndex();
			     // Only picking from the list updates the value; text typed into the combo is not
			     // recorded.
			     itemToAdd = modelChoices.getItem(suiteIndex);
			  }
		});
		
		return area;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button okBtn = this.createButton(parent,OK,"OK",true);
		okBtn.addSelectionListener(new SelectionAdapter(){
	
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				setReturnCode(OK);
				close();
			}
			
		});
	
		Button cancelBtn = this.createButton(parent,CANCEL,"CANCEL",true);
		cancelBtn.addSelectionListener(new SelectionAdapter(){
	
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Clearing here makes getVerifyname return an empty string after Cancel, even if
				// an item was picked earlier.
				itemToAdd ="";
				setReturnCode(CANCEL);
				close();
			}
			
		});	
	}
	
	
	public String getVerifyname() {
		return itemToAdd;
	}
	
}
