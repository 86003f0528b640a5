package cn.edu.nju.seg.jasmine.iodv.testcase;

import IOD.InteractionOverviewDiagram;
import IOD.Lifeline;
import IOD.SDEvent;
import IOD.SequenceDiagram;

import instrument.export.Instrumenter;
import instrument.export.exception.ClassNameNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The ConfigPage used for mapping the lifelines to the class under test and
 * mapping the events to the methods in the class under test.
 * 
 */
public class ConfigPage extends WizardPage {
	/**
	 * Columns are 0 ID, 1 sequence diagram, 2 lifeline object class, 3 event name, 4 class, 5
	 * method and 6 a hidden zero-width column. Each lifeline row is followed by one row per event
	 * it receives. Lifeline rows carry the class combo in column 4, and event rows carry the
	 * method combo in column 5.
	 */
	private Table tblConfig;

	/**
	 * The interaction overview diagram of the jasmine iodv project.
	 */
	private InteractionOverviewDiagram interactionOverviewDiagram;

	/**
	 * The instrumenter of the jasmine iodv project.
	 */
	private Instrumenter instrumenter;

	/**
	 * The mapping info of the combo box about the selected class and the slot
	 * of the combo boxes about the methods in this class.
	 */
	private Map<TableEditor, List<TableEditor>> mapClassToMethod;

	/**
	 * The mapping info of the combo box of the classes and its TableEditor
	 * which contains this combo box as its editor.
	 */
	private Map<Combo, TableEditor> mapComboToEditor;

	/**
	 * The row-height image shared by all table rows.
	 */
	private Image rowImage;

	/**
	 * The grey background colour shared by the even-numbered rows.
	 */
	private Color greyColor;

	/**
	 * Constructor of the ConfigPage, initialize the mapping info attribute
	 * maps.
	 * 
	 * @param pageName
	 *            the name of this wizward page
	 */

	protected ConfigPage(String pageName) {
		super(pageName);
		setTitle("Test Suite");
		setDescription("Generate New Test Suite Page");
		this.mapClassToMethod = new HashMap<TableEditor, List<TableEditor>>();
		this.mapComboToEditor = new HashMap<Combo, TableEditor>();
	}

	/**
	 * Implement of the WizardPage.createControl(Composite), setup the global
	 * layout, create the table part of the page, set the layout data of the
	 * table, and create specified columns for the table.
	 * 
	 * @param parent
	 *            as descripted in the super method
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		container.setLayout(gridLayout);
		setControl(container);

		tblConfig = new Table(container, SWT.BORDER | SWT.FULL_SELECTION);
		tblConfig.setHeaderVisible(true);
		tblConfig.setLinesVisible(true);

		FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
		tblConfig.setLayout(fillLayout);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tblConfig.setLayoutData(gridData);

		TableColumn colId = new TableColumn(tblConfig, SWT.NONE);
		colId.setWidth(30);
		colId.setText("ID");

		TableColumn colSequenceDiagram = new TableColumn(tblConfig, SWT.NONE);
		colSequenceDiagram.setWidth(120);
		colSequenceDiagram.setText("Sequence Diagram");

		TableColumn colObject = new TableColumn(tblConfig, SWT.NONE);
		colObject.setWidth(120);
		colObject.setText("Object");

		TableColumn colEvent = new TableColumn(tblConfig, SWT.NONE);
		colEvent.setWidth(120);
		colEvent.setText("Event");

		TableColumn colClass = new TableColumn(tblConfig, SWT.NONE);
		colClass.setWidth(120);
		colClass.setText("Class");

		TableColumn colMethod = new TableColumn(tblConfig, SWT.NONE);
		colMethod.setWidth(120);
		colMethod.setText("Method");

		TableColumn colHidden = new TableColumn(tblConfig, SWT.NONE);
		// Width 0 and not resizable keeps this column out of view; it only holds the row-height
		// image set in refreshTable.
		colHidden.setWidth(0);
		colHidden.setResizable(false);

		initialize();
	}

	/**
	 * No initialize need to be made here.
	 */

	private void initialize() {

	}

	/**
	 * Overwrite the implement of the WizardPage.isPageComplete(),implement the
	 * determine condition:when the mapping is completed then the pages is
	 * completed.
	 * 
	 * @return true if mapping is finished and false otherwise
	 */

	@Override
	public boolean isPageComplete() {
		// An empty table with no lifelines counts as complete. Otherwise every class combo and
		// every method combo must have a selection.
		boolean flag = true;

		// Iterator through the blocks of the class selection combo boxes.
		Set<TableEditor> editorSet = mapClassToMethod.keySet();
		for (TableEditor classEditor : editorSet) {
			// Iterator through the blocks of the corresponding method selection
			// combo boxes.
			List<TableEditor> editorList = mapClassToMethod.get(classEditor);
			for (TableEditor methodEditor : editorList) {
				flag = flag
						&& (((Combo) methodEditor.getEditor())
								.getSelectionIndex() != -1);
			}
			// Check the matching of the class selection combo box in this block.
			flag = flag
					&& (((Combo) classEditor.getEditor()).getSelectionIndex() != -1);
		}
		return flag;
	}

	/**
	 * Invokes when the mapping changed,update the page complete condition
	 * accordingly.
	 */

	private void updatePageComplete() {
		setPageComplete(isPageComplete());
	}

	/**
	 * Overwrite the WizardPage.setVisible(boolean), only refresh the table when
	 * it is visible.
	 * 
	 * @param visible
	 *            if the page is visible or not
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			refreshTable();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if (rowImage != null) {
			rowImage.dispose();
			rowImage = null;
		}
		if (greyColor != null) {
			greyColor.dispose();
			greyColor = null;
		}
	}

	/**
	 * Get the mapping info of the lifelines and the selected classes.
	 * 
	 * @return the mapping info of the object of each lifeline and its selected
	 *         class.
	 */
	public Map<String, String> getMapLifelineToClass() {
		Map<String, String> map = new HashMap<String, String>();
		Set<TableEditor> lifelineEditorSet = mapClassToMethod.keySet();
		for (TableEditor editor : lifelineEditorSet) {
			TableItem item = editor.getItem();
			// Keys are the object class from column 2. Lifelines with the same object class in
			// several sequence diagrams share one key, and which one wins depends on HashMap
			// iteration order.
			String clazz = ((Combo) editor.getEditor()).getText();
			map.put(item.getText(2), clazz);
		}
		return map;
	}

	/**
	 * Get the mapping info of the events and the corresponding methods.
	 * 
	 * @return the mapping info of the events and its corresponding methods.
	 */

	public Map<String, String> getMapEventToMethod() {
		// Keys are event names from column 3. Equal event names on different lifelines overwrite
		// each other, and the last one visited wins.
		Map<String, String> map = new HashMap<String, String>();
		Set<TableEditor> lifelineEditorSet = mapClassToMethod.keySet();
		for (TableEditor editor : lifelineEditorSet) {
			List<TableEditor> methodEditorList = mapClassToMethod.get(editor);
			for (TableEditor methodEditor : methodEditorList) {
				// get the corresponding records of the events and the methods in
				// the instrumented class.
				String method = ((Combo) methodEditor.getEditor()).getText();
				TableItem item = methodEditor.getItem();
				// put the records into the mapping structure.
				map.put(item.getText(3), method);
			}
		}
		return map;
	}

	/**
	 * Compose a mapping structure of the selected classes and the methods
	 * selected for them.
	 * 
	 * @return the mapping structure of the map of the selected classes and the
	 *         selected methods in this class.
	 */
	public Map<String, List<String>> getAllSelectedMethods() {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		Set<TableEditor> lifelineEditorSet = mapClassToMethod.keySet();
		// iterator through all the combo boxes of the selected classes.
		for (TableEditor editor : lifelineEditorSet) {
			// get the corresponding selected class in these records.
			String clazz = ((Combo) editor.getEditor()).getText();
			List<String> methodList;
			// Lifelines mapped to the same class merge their method lists. A method chosen for
			// several events appears once per event, e.g. two events both mapped to run give [run,
			// run].
			if (map.keySet().contains(clazz)) {
				methodList = map.get(clazz);
			} else {
				methodList = new ArrayList<String>();
			}
			List<TableEditor> methodEditorList = mapClassToMethod.get(editor);
			// iterator through all the selected methods in the records with the
			// selected class.
			for (TableEditor methodEditor : methodEditorList) {
				String method = ((Combo) methodEditor.getEditor()).getText();
				methodList.add(method);
			}
			// store the calculated map info into the map data structure.
			map.put(clazz, methodList);
		}
		return map;
	}

	/**
	 * A refresh about the table of this wizard page, it execute when this page
	 * is shown.
	 */

	private void refreshTable() {
		InteractionOverviewDiagram newIOD = ((NewTestSuitWizard) getWizard())
				.getInteractionOverviewDiagram();
		Instrumenter newIns = ((NewTestSuitWizard) getWizard())
				.getInstrumenter();

		/*
		 * When the model or the instrument info is not changed, we don't need
		 * to update the table.
		 */

		if (newIOD.equals(interactionOverviewDiagram)
				&& newIns.equals(instrumenter)) {
			return;
		} else {
			// Remove all the editors inside the table.
			if (mapClassToMethod != null) {
				// Interator through all the block of the selection class
				// combo box.
				Set<TableEditor> editorSet = mapClassToMethod.keySet();
				for (TableEditor classEditor : editorSet) {
					// iterator through all the corresponding methods combo
					// boxes.
					List<TableEditor> editorList = mapClassToMethod
							.get(classEditor);
					for (TableEditor methodEditor : editorList) {
						// Remove the combo box of the method selection box.
						methodEditor.getEditor().dispose();
						methodEditor.dispose();
					}
					// Remove the combo boxes of the class selection.
					classEditor.getEditor().dispose();
					classEditor.dispose();
				}
			}

			// clear all the data of the modify type control to remove the
			// content.
			this.mapClassToMethod = new HashMap<TableEditor, List<TableEditor>>();
			this.mapComboToEditor = new HashMap<Combo, TableEditor>();

			// refresh the attribute of the interaction overview model and the
			// instrument model.
			interactionOverviewDiagram = newIOD;
			instrumenter = newIns;

			// remove all the items inside the SWT table.
			tblConfig.removeAll();

			if (rowImage == null) {
				rowImage = new Image(null, 1, 20);
			}
			if (greyColor == null) {
				greyColor = new Color(null, 192, 192, 192);
			}

			// fill the table rows for the user to select the mapping info.
			List<SequenceDiagram> SDList = interactionOverviewDiagram
					.getSequenceDigram();
			// Row numbers run across lifeline and event rows alike, starting at 1. Even-numbered
			// rows get a grey background.
			int count = 1;
			// loop through all the sequence diagrams.
			for (SequenceDiagram sd : SDList) {
				// get the lifelins in the sequence diagram.
				List<Lifeline> lifelineList = sd.getLifelines();
				// iterator through the lifelines in the sequence diagram.
				for (Lifeline ll : lifelineList) {
					// setup the lifeline part of the table.
					TableItem item = new TableItem(tblConfig, SWT.NONE);
					item.setText(new String[] { count + "", sd.getName(),
							ll.getObjectClass() });
					// A 1 by 20 pixel image in the hidden column raises every row to at least 20
					// pixels, since SWT sizes table rows to their images, so the combo editors fit
					// inside the rows.
					item.setImage(6, rowImage);
					if (count % 2 == 0) {
						item.setBackground(greyColor);
					}
					count++;

					// setup the editor to implement the class selection box of
					// the classes in this line.
					final TableEditor editor = new TableEditor(tblConfig);
					editor.grabHorizontal = true;
					editor.grabVertical = true;
					// create a structure about the lifeline and the mapped
					// class structure.
					List<TableEditor> editorList = new ArrayList<TableEditor>();
					mapClassToMethod.put(editor, editorList);

					Combo cmbClass = new Combo(tblConfig, SWT.READ_ONLY);
					// use the method interface of the instrumenter to get all
					// the class names.
					cmbClass.setItems(instrumenter.getAllClassNames());
					cmbClass.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent e) {
							// change the methods combo box contents accordingly
							// based on the selection info.
							Combo cmb = (Combo) e.getSource();
							if (cmb.getSelectionIndex() != -1) {
								// The row's editor is found from the event source through
								// mapComboToEditor, which is filled once the combo is placed in
								// the table.
								TableEditor editor = mapComboToEditor.get(cmb);
								List<TableEditor> methodEditorList = mapClassToMethod
										.get(editor);
								try {
									// instrument the class and get the methods
									// in the class.
									instrumenter
											.setInstrumentedClassName(cmb
													.getText());
								} catch (ClassNameNotFoundException e1) {
									// With an unknown class name the method combos keep their
									// previous items and the page-complete state is not updated.
									e1.printStackTrace();
									return;
								}
								// get the methods info from the interface of
								// the instrumented model level.
								String[] methods = instrumenter
										.getAllMethodsOfInstrumentedClass();

								// iterator through the record columns to
								// provide a mapping of the selected class and
								// the selected methods info.
								for (TableEditor methodEditor : methodEditorList) {
									TableItem methodItem = methodEditor
											.getItem();
									// show the selected class in the class
									// column of the event row.
									methodItem.setText(4, cmb.getText());

									Combo cmbMethod = (Combo) methodEditor
											.getEditor();
									// update the items of the contents of the
									// combo box.
									cmbMethod.setItems(methods);
								}
							}
							// update the page complete status display.
							updatePageComplete();
						}
					});
					// the editor height follows the preferred height of the
					// combo box.
					editor.minimumHeight = cmbClass.computeSize(SWT.DEFAULT,
							SWT.DEFAULT).y;
					editor.setEditor(cmbClass, item, 4);

					mapComboToEditor.put(cmbClass, editor);

					// setup the messages info of the second half of the table.
					List<SDEvent> eventList = ll.getRecieveEvents();
					for (SDEvent event : eventList) {
						item = new TableItem(tblConfig, SWT.NONE);
						item.setText(new String[] { count + "", sd.getName(),
								ll.getObjectClass(), event.getName() });
						item.setImage(6, rowImage);
						if (count % 2 == 0) {
							item.setBackground(greyColor);
						}
						count++;

						// setup the custom editor for the messages method
						// selection box.
						TableEditor methodEditor = new TableEditor(tblConfig);
						methodEditor.grabHorizontal = true;
						methodEditor.grabVertical = true;

						editorList.add(methodEditor);

						// setup the combo box and add a modify listener to it
						// to make the updatePageComplete() method to be called
						// when the content of the combo box changes.
						Combo cmbMethod = new Combo(tblConfig, SWT.READ_ONLY);
						cmbMethod.addModifyListener(new ModifyListener() {
							public void modifyText(ModifyEvent e) {
								Combo cmb = (Combo) e.getSource();
								if (cmb.getSelectionIndex() != -1) {
									// Only a real selection re-evaluates completeness.
									updatePageComplete();
								}
							}
						});
						methodEditor.setEditor(cmbMethod, item, 5);
					}
				}
			}
		}

	}
}
