package cn.edu.nju.seg.jasmine.iodv.run;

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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for picking one suite and then an ordered subset of its cases. Cases move from the left
 * list to the right list, and the right list's order is what OK returns through getItemsToAdd.
 */
public class MoreCaseDialog extends TitleAreaDialog
{
	
   /**
    * These serve both as the button ids passed to createButton and as the return codes. validate
    * finds the OK button through this id.
    */
   public final static int OK=9999,CANCEL=9998;
   String[] itemsToAdd;//the selection of items
   Vector itemsSuite=new Vector();			//the items of suite
   String[] itemsCases;//the items of cases
   Button chooseBtn,removeBtn,upBtn,downBtn; //the added button used to choose and remove cases
   List originalList,chosedList;         //the get or resulted list
   Combo suiteChoices; //the choices of the suite
   String chosedSuite;
   Vector caseChoices=new Vector();
   
   /**
    * caseChoices must run parallel to items: element i is a Vector of case-name Strings for suite
    * i. The other constructors keep the empty Vector from the field initializer.
    */
   public MoreCaseDialog(Group father,Vector items,Vector caseChoices)
   {	   
	   // A null parent shell means father is not used.
	   super(null);//or this argument father should be the father of itself
       itemsSuite=items;
       this.caseChoices=caseChoices;
       
   }
   
   public MoreCaseDialog(Shell father,Vector items){
	   super(null);
	   itemsSuite=items;
   }
   
   public MoreCaseDialog(Group father,Vector items){
	   super(null);//or this argument father should be the father of itself
       itemsSuite=items;
   }
   
   public void create()
   {
	   super.create();
	   setTitle("AddtiveChoice:");
	   setMessage("You can choose more cases to run.!");
   }
   //main method of the dialog : create the information area
   protected Control createDialogArea(Composite parent)
   {
	  System.out.println("i am inside the dialog...");
      Composite area=new Composite(parent,SWT.NULL);
	  //initialize the Composite area
      GridLayout gridLayout=new GridLayout();
      gridLayout.numColumns=3;
      area.setLayout(gridLayout);
      
     //Creat the container of suite layout
	  Group suiteInfo=new Group(area,SWT.NULL);
	  gridLayout=new GridLayout();
	  gridLayout.numColumns=2;
	  suiteInfo.setLayout(gridLayout);
	  GridData gridData=new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	  gridData.horizontalSpan=3;
	  suiteInfo.setLayoutData(gridData);
    
    //creat the 'combo' of the choice of the suite
    (new Label(suiteInfo,SWT.NONE)).setText("Suite:");
	suiteChoices=new Combo(suiteInfo,SWT.NONE);
	String tempStr="";
	Iterator ite=itemsSuite.iterator();
	while(ite.hasNext())
		tempStr+=(String)ite.next()+",";
	// Builds "a,b," and then drops the last comma, so items {"a","b"} give {"a","b"}. items must
	// be non-empty, because otherwise lastIndexOf gives -1 and substring(0,-1) throws.
	tempStr=tempStr.substring(0,tempStr.lastIndexOf(","));
	// A suite name that contains a comma splits into extra entries. The combo index would then no
	// longer match the position in itemsSuite.
	String[] suites=tempStr.split(",");    //! pay attention to this while changing
	suiteChoices.setItems(suites);
	suiteChoices.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	suiteChoices.addSelectionListener(new SelectionAdapter()
	{
		public void widgetSelected(SelectionEvent e)
		{
			// The same index picks both the suite name and its case Vector, so combo order must
			// equal itemsSuite order.
			int suiteIndex=suiteChoices.getSelectionIndex();    //choose a suite then the list of the cases is filled with the content
			chosedSuite=(String)itemsSuite.get(suiteIndex);
			Vector nowcases=suiteIndex<caseChoices.size()?(Vector)caseChoices.get(suiteIndex):new Vector();
			String tempStr="";
			Iterator ite=nowcases.iterator();
			while(ite.hasNext())
				tempStr+=(String)ite.next()+",";
			if(tempStr.length()>0)
				tempStr=tempStr.substring(0,tempStr.lastIndexOf(","));
			String[] mycases=tempStr.length()==0?new String[0]:tempStr.split(",");
			originalList.setItems(mycases);//!pay attention to this while changing
			// Choosing a suite discards the cases picked for the previous one.
			chosedList.removeAll();
			AllTrue();
			validate();
		}
	});
	//end of creating
	
    //creat the original list of case
    originalList=new List(area,SWT.MULTI|SWT.V_SCROLL|SWT.BORDER);
	// This GridData is reused for chosedList, so both lists get the same 200x200 hint. Spanning
	// four rows stacks the four buttons in the middle column.
	gridData=new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL);
	gridData.verticalSpan=4;
	gridData.heightHint=200;
	gridData.widthHint=200;
	originalList.setLayoutData(gridData);
	originalList.addSelectionListener(new SelectionAdapter()
	{
		// While the left list has a selection, only the move-right action is offered. validate
		// re-enables everything after a button press.
		public void widgetSelected(SelectionEvent e)
		{
			chooseBtn.setEnabled(true);
			chosedList.setEnabled(false);
			removeBtn.setEnabled(false);
			upBtn.setEnabled(false);
			downBtn.setEnabled(false);
		}
	});
	//end of creating
	
	//Creat the chooseBtn
	chooseBtn=new Button(area,SWT.PUSH);
	chooseBtn.setText("==>");
	GridData gridData1=new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	gridData1.horizontalIndent=5;
	chooseBtn.setLayoutData(gridData1);
	chooseBtn.addSelectionListener(new SelectionAdapter()
	{
		public void widgetSelected (SelectionEvent event){
			int[] selectedItems=originalList.getSelectionIndices();    //the selected items
			String tempstr="";
			int index;
			int nn=selectedItems.length;
			if(nn!=0){
				for(int i=0;i<nn;i++){                //append them to the chosedList
					index=selectedItems[i];		
					tempstr=originalList.getItem(index);
					chosedList.add(tempstr);
					tempstr="";
				}
				// Removal happens after copying, because removing first would shift the indices
				// still being read.
				originalList.remove(selectedItems);//remove them from the origin list
			}
			else//if none of the original items is selected
				setMessage("Please choose cases from the left list first.");
			validate();
		}
	});
	//end of creating

	//creat the result list of case
	chosedList=new List(area,SWT.MULTI|SWT.V_SCROLL|SWT.BORDER);
	chosedList.setLayoutData(gridData);
	chosedList.addSelectionListener(new SelectionAdapter()
	{
		public void widgetSelected(SelectionEvent e)
		{
			// While the right list has a selection, the left list and the move-right button are
			// disabled.
			chooseBtn.setEnabled(false);
			originalList.setEnabled(false);
			removeBtn.setEnabled(true);
			upBtn.setEnabled(true);
			downBtn.setEnabled(true);
		}
	});
	//end of creating
	
	//Creat the removeBtn
	removeBtn=new Button(area,SWT.PUSH);
	removeBtn.setText("<==");
	removeBtn.setLayoutData(gridData1);
	removeBtn.addSelectionListener(new SelectionAdapter()
	{
		public void widgetSelected (SelectionEvent event){
			int[] selectedItems=chosedList.getSelectionIndices();    //the selected items
			String tempstr="";
			int index;
			int nn=selectedItems.length;
			if(nn!=0){
				for(int i=0;i<nn;i++){                //append them to the original List
					index=selectedItems[i];		
					tempstr=chosedList.getItem(index);
					originalList.add(tempstr);
					tempstr="";
				}
				chosedList.remove(selectedItems);//remove them from the resulted list
			}
			else//if none of the resulted items is selected
				setMessage("Please choose cases from the right list first.");
			validate();
		}
	});
	//end of creating
	
	//Creat the upBtn
	upBtn=new Button(area,SWT.PUSH);
	upBtn.setText("up");
	upBtn.setLayoutData(gridData1);
	upBtn.addSelectionListener(new SelectionAdapter()
	{
		public void widgetSelected (SelectionEvent event){
			int[] selectedIndexes;
			int nn;
			int tempindex;
			boolean selected=chosedList.getSelectionCount()>0;
			if(selected){
				selectedIndexes=chosedList.getSelectionIndices();
				nn=selectedIndexes.length;
				tempindex=selectedIndexes[0];
				// This relies on the indices being in ascending order, so that [0] is the topmost.
				// Swapping upward in ascending order moves a contiguous block: with {2,3}, the
				// swaps are 1<->2 and then 2<->3. The items end at 1 and 2, and the old item 1
				// ends at 3.
				if(tempindex!=0){//it can be moved up
					for(int i=0;i<nn;i++){
							tempindex=selectedIndexes[i];
							String tempStr=chosedList.getItem(tempindex-1);	
							chosedList.setItem(tempindex-1,chosedList.getItem(tempindex));
							chosedList.setItem(tempindex,tempStr);
					}
					for(int i=0;i<nn;i++){
						selectedIndexes[i]=selectedIndexes[i]-1;
					}
					// Keeps the moved items selected at their new positions.
					chosedList.setSelection(selectedIndexes);
				}
			}
			else 
				setMessage("Please choose cases from the right list first.");		
			validate();
		}
	});
	//end of creating
	
	//Creat the downBtn
	downBtn=new Button(area,SWT.PUSH);
	downBtn.setText("down");
	gridData=new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
	gridData.horizontalIndent=5;
	downBtn.setLayoutData(gridData);
	downBtn.addSelectionListener(new SelectionAdapter()
	{
		public void widgetSelected (SelectionEvent event){
			int[] selectedIndexes;
			int nn;
			int tempindex;
			boolean selected=chosedList.getSelectionCount()>0;
			if(selected){
				selectedIndexes=chosedList.getSelectionIndices();
				nn=selectedIndexes.length;
				// The last index is the bottommost selected one, so if it is at the end, nothing
				// moves.
				tempindex=selectedIndexes[nn-1];
				if(tempindex!=chosedList.getItemCount()-1){//it can be moved down
					// The loop walks from the bottom so that adjacent selected items are not
					// swapped back into place. With {1,2} in four items, the swaps are 2<->3 and
					// then 1<->2.
					for(int i=nn-1;i>=0;i--){
							tempindex=selectedIndexes[i];
							String tempStr=chosedList.getItem(tempindex+1);	
							chosedList.setItem(tempindex+1,chosedList.getItem(tempindex));
							chosedList.setItem(tempindex,tempStr);
					}
					for(int i=0;i<nn;i++){
						selectedIndexes[i]=selectedIndexes[i]+1;
					}
					chosedList.setSelection(selectedIndexes);
				}
			}else 
				setMessage("Please choose cases from the right list first.");		
			validate();
		}
	});
	//end of creating
	
	//initial the other settings
	AllFalse();

	return area;	
   }
   
   /**
    * Re-enables every control. OK is enabled only while the right list holds at least one case.
    */
   private void validate()
   {      
	   AllTrue();
	   itemsToAdd=chosedList.getItems();
	   int nn=itemsToAdd.length;
	   if(nn==0){
		   getButton(OK).setEnabled(false);
	   }else getButton(OK).setEnabled(true);
   }
   
   public void AllFalse(){
	   originalList.setEnabled(false);
	   chosedList.setEnabled(false);
	   chooseBtn.setEnabled(false);
	   removeBtn.setEnabled(false);
	   upBtn.setEnabled(false);
	   downBtn.setEnabled(false);
   }
   
   public void AllTrue(){
	   originalList.setEnabled(true);
	   chosedList.setEnabled(true);
	   chooseBtn.setEnabled(true);
	   removeBtn.setEnabled(true);
	   upBtn.setEnabled(true);
	   downBtn.setEnabled(true);
   }
   
   protected void createButtonsForButtonBar(Composite parent)
   {
	   // OK starts disabled and only validate turns it on. The return code set here is what open()
	   // returns after close.
	   final Button okBtn=createButton(parent,OK,"OK",true);
	   okBtn.setEnabled(false);
	   okBtn.addSelectionListener(new SelectionAdapter(){
		   public void widgetSelected(SelectionEvent e){
			   itemsToAdd=chosedList.getItems();
			   setReturnCode(OK);
			   close();
		   }
	   });
       Button cancelBtn=createButton(parent,CANCEL,"CANCEL",true);
       cancelBtn.addSelectionListener(new SelectionAdapter(){
    	   public void widgetSelected(SelectionEvent e){
    		   // After cancel, getItemsToAdd returns null.
    		   itemsToAdd=null;
    		   setReturnCode(CANCEL);
    		   close();
    	   }
       });
   }

   /**
    * Stays null if no suite was ever selected.
    */
   public String getChosedSuite(){
	   return chosedSuite;
   }
   
   public String[] getItemsToAdd(){
	   return itemsToAdd;
   }
   
}
