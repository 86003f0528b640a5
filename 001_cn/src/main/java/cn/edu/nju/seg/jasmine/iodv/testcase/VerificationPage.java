/*
 * Lets the user choose one of four consistency-verification types and, for every type but the
 * first, the sequence diagrams it applies to. Changing the type combo disposes and rebuilds the
 * widgets inside verificationComposite, then recomputes page completeness. The diagram combos are
 * filled from the owning NewTestSuitWizard, minus its selected interaction overview diagram. The
 * wizard's performFinish reads the type index and the getters matching it.
 */
package cn.edu.nju.seg.jasmine.iodv.testcase;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class VerificationPage extends WizardPage {
	private Combo cmbVerificationType;
	private Combo cmbSeqDiagram;        //  1   2
	
	private Combo cmbStartSeqDiagram;
	private Combo cmbEndSeqDiagram;     // 3
	private Composite verificationComposite;
	
	/**
	 * Each entry's index is the verification type number used by isPageComplete and written to
	 * suite.info, so reordering these changes stored types.
	 */
	private final static String[] types = {"Existential Consistenty Verification",
		"Forward Mandatory Consistency Verification",
		"Backward Mandatory Consistency Verification",
		"Bidirectional Mandatory Consistency Verification"};

	protected VerificationPage(String pageName) {
		super(pageName);
		setTitle("Test Suite");
		setDescription("Generate New Test Suite Page");
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		setControl(container);

		Label label = new Label(container, SWT.NONE);  
		label.setText("Consistency Verification:");  
		
		cmbVerificationType = new Combo(container, SWT.BORDER | SWT.READ_ONLY); 
	    GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    cmbVerificationType.setLayoutData(gridData);
	    cmbVerificationType.setItems(types);
	    // select runs before the listener is attached, so no modify event fires here. The initial
	    // empty panel comes from the explicit build call at the end of createControl.
	    cmbVerificationType.select(0); 
	    cmbVerificationType.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				int type = cmbVerificationType.getSelectionIndex();
				buildeVerificationComposite(verificationComposite, type);
				updatePageComplete();
			}
		});
	    

		gridData = new GridData(GridData.FILL_HORIZONTAL);  
		gridData.horizontalSpan = 2;
	    Label sep = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);  
	    sep.setLayoutData(gridData);
	    
	    verificationComposite = new Composite(container, SWT.NONE);
	    verificationComposite.setLayoutData(gridData);
	    GridLayout gridLayout2 = new GridLayout();
	    gridLayout2.numColumns = 2;
	    verificationComposite.setLayout(gridLayout2);
	    
	    buildeVerificationComposite(verificationComposite, 0);
	    
	}
	/**
	 * Each call disposes every child and resets layout and layout data, so widgets from the
	 * previous type never linger. The combo fields of an unselected type still point at disposed
	 * widgets, which is why only the getters for the current type may be called.
	 */
	private void buildeVerificationComposite(Composite parent, int type) {
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData.horizontalSpan = 2;
		parent.setLayoutData(gridData);
		GridLayout gridLayout2 = new GridLayout();
	    gridLayout2.numColumns = 2;
	    parent.setLayout(gridLayout2);
		for(Control c : parent.getChildren()) {
			if(!c.isDisposed()) c.dispose();
		}
		if(type == 0) {
			
		}else if(type == 1 || type == 2) {
			Label l = new Label(parent, SWT.NONE);  
			l.setText("Sequence Diagram:");  
			
			// A new combo has no selection (index -1), so the page stays incomplete until a
			// diagram is picked.
			cmbSeqDiagram = new Combo(parent, SWT.BORDER | SWT.READ_ONLY); 
		    gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		    cmbSeqDiagram.setLayoutData(gridData);
		    cmbSeqDiagram.setItems(((NewTestSuitWizard) getWizard()).getDiagrams());
		    // SWT's remove(String) throws IllegalArgumentException when the item is absent, so the
		    // selected IOD has to be among the wizard's diagrams.
		    cmbSeqDiagram.remove(((NewTestSuitWizard) getWizard()).getSelectedIOD());
		    cmbSeqDiagram.addModifyListener(new ModifyListener() { 
				@Override
				public void modifyText(ModifyEvent e) {
					 updatePageComplete(); 
				}
			});
		    
		}else if (type == 3) {
			Label l = new Label(parent, SWT.NONE);  
			l.setText("Start Sequence Diagram:");  
			
			cmbStartSeqDiagram = new Combo(parent, SWT.BORDER | SWT.READ_ONLY); 
		    gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		    cmbStartSeqDiagram.setLayoutData(gridData);
		    cmbStartSeqDiagram.setItems(((NewTestSuitWizard) getWizard()).getDiagrams());
		    cmbStartSeqDiagram.remove(((NewTestSuitWizard) getWizard()).getSelectedIOD());
		    cmbStartSeqDiagram.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent e) {
					 updatePageComplete(); 
				}
			});
		    
		    l = new Label(parent, SWT.NONE); 
			l.setText("End Sequence Diagram:");  
			
			cmbEndSeqDiagram = new Combo(parent, SWT.BORDER | SWT.READ_ONLY); 
		    gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		    cmbEndSeqDiagram.setLayoutData(gridData);
		    cmbEndSeqDiagram.setItems(((NewTestSuitWizard) getWizard()).getDiagrams());
		    cmbEndSeqDiagram.remove(((NewTestSuitWizard) getWizard()).getSelectedIOD());
		    cmbEndSeqDiagram.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent e) {
					 updatePageComplete(); 
				}
			});
		    
		}
		// The shell is laid out as well as the panel because the rebuilt panel may need more or
		// less room than before.
		parent.getShell().layout();
		parent.layout(); 
	}
	public int getVerificationType() {
		return cmbVerificationType.getSelectionIndex();
	}
	public String getSeqDiagram() {
		return cmbSeqDiagram.getText();
	}
	public String getStartSeqDiagram() {
		return cmbStartSeqDiagram.getText();
	}
	public String getEndSeqDiagram() {
		return cmbEndSeqDiagram.getText();
	}

	@Override
	public boolean isPageComplete() {
		// The order of checks means cmbSeqDiagram, which is null until a type 1 or 2 panel is
		// built, is read only for index 1 or 2, and the start and end combos only for 3. For
		// example, type 2 with a sequence diagram at index 0 is complete, while type 3 with a
		// start diagram but end still -1 is not.
		if(cmbVerificationType.getSelectionIndex() == 0 || 
				(cmbVerificationType.getSelectionIndex() < 3 && cmbSeqDiagram.getSelectionIndex() != -1) ||
				(cmbVerificationType.getSelectionIndex() == 3 && cmbStartSeqDiagram.getSelectionIndex() != -1 && cmbEndSeqDiagram.getSelectionIndex() != -1)) {
			return true;
		}
		return false;
	}
	    
	/**
	 * Pushes the recomputed state so the wizard's Next and Finish buttons update.
	 */
	private void updatePageComplete() {  
		setPageComplete(isPageComplete());
	}  
}
