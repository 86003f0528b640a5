/*
 * Provides an Eclipse editor for a test suite file that stores its settings as "Key:value" lines,
 * and a sibling ".config" file that maps model names to code names. setInput runs first: it parses
 * both files into fields. createPartControl then builds the widgets, and initialize copies those
 * fields into them. The byte code combo loads the shared instrumenter and the IOD combo loads the
 * shared interaction overview diagram. refreshTable rebuilds the lifeline/event table only when
 * both are present. doSave writes the settings file, then the .config maps, then instruments the
 * chosen methods into an InstrumentCode folder beside the file.
 */
package cn.edu.nju.seg.jasmine.iodv.edit;

import IOD.InteractionOverviewDiagram;
import IOD.Lifeline;
import IOD.SDEvent;
import IOD.SequenceDiagram;

import IODModel.ModelReaderAndWriter;

import Verification.IMTInfoMap;
import Verification.MTInfoMap;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import instrument.export.Instrumenter;
import instrument.export.exception.ClassNameNotFoundException;
import instrument.export.exception.FileNotFoundException;
import instrument.export.exception.InstrumentException;
import instrument.export.exception.MethodNotFoundException;
import instrument.export.exception.ParseClassFileException;
import instrument.export.exception.WriteFilesException;
import instrument.implement.InstrumenterImplementer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.dom4j.DocumentException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Holds two kinds of state: values parsed once from the file (name, byteCode, isJar, model,
 * diagramIO, verification and the diagram names), and live widget state that doSave reads back
 * when it writes.
 */
public class TestSuiteEditor extends EditorPart {
	/**
	 * Backing flag for isDirty; it is changed only through setDirty, which also notifies the
	 * workbench.
	 */
	private boolean myDirty;
	private Label lblName;
	private String name;

	private Combo cmbByteCode;
	private String byteCode;
	private Button btnIsJar;
	private boolean isJar;

	private Combo cmbModel;
	private String model;
	private Combo cmbIODiagram;
	private String diagramIO;
	
	/**
	 * The index of an entry is the verification code saved as "Verification:<index>", so the order
	 * matters. Index 0 needs no diagram, 1 and 2 need one sequence diagram, and 3 needs a start
	 * and an end diagram.
	 */
	private final static String[] types={"Existential Consistenty Verification",
		"Forward Mandatory Consistency Verification",
		"Backward Mandatory Consistency Verification",
		"Bidirectional Mandatory Consistency Verification"};

	private Combo cmbVerificationType;
	/**
	 * Parsed from the file in setInput; it stays 0 when the file has no Verification line.
	 */
	int verification;
	
	/**
	 * These three combos exist only while buildeVerificationComposite has built them for the
	 * matching type; otherwise they may be null or disposed.
	 */
	private Combo cmbSeqDiagram;
	private String seqDiagram;
	private Combo cmbStartSeqDiagram;
	private String startSeqDiagram;
	private Combo cmbEndSeqDiagram;
	private String endSeqDiagram;
	private Composite verificationSeqComposite;
	
	
	/**
	 * classMap is keyed by a lifeline's object class text (table column 2), and methodMap by an
	 * event name (column 3). Two rows with the same key therefore share one entry.
	 */
	private HashMap<String, String> classMap;
	private HashMap<String, String> methodMap;
	private IMTInfoMap mapInfo;

	/**
	 * Loaded from the selected byte code; it is set back to null when loading fails or finds no
	 * class. While it is null, refreshTable builds no rows.
	 */
	private Instrumenter instrumenter;

	private InteractionOverviewDiagram interactionOverviewDiagram;

	/**
	 * Each key is the class-combo editor on a lifeline row; its list holds the method-combo
	 * editors on that lifeline's event rows. mapComboToEditor lets a class combo's listener find
	 * its own editor. refreshTable replaces both maps.
	 */
	private Map<TableEditor, List<TableEditor>> mapClassToMethod = new HashMap<TableEditor, List<TableEditor>>();
	private Map<Combo, TableEditor> mapComboToEditor = new HashMap<Combo, TableEditor>();

	IFile file;
	private Table tblConfig;
	private String configPath;
	/**
	 * The two item lists for cmbByteCode; the jar checkbox swaps between them.
	 */
	private String[] directoryByteCode;
	private String[] jarByteCode;
	private String[] models;
	private Composite container;
	/**
	 * Created the first time the table gets rows, and freed in dispose.
	 */
	private Image rowImage;
	private Color rowGray;

	@Override
	public void doSave(IProgressMonitor monitor) {
		if (instrumenter == null) {
			MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR
					| SWT.YES | SWT.NO);
			mb.setMessage("The byte code is not correct. Are you sure to save this?");
			int id = mb.open();
			if (id == SWT.NO) {
				return;
			}
		}
		try {
			// The instrumenter is rebuilt from the current combo text instead of being reused, so
			// the instrumentation below starts from freshly loaded byte code.
			instrumenter = new InstrumenterImplementer();
			IProject project = file.getProject();
			IFolder byteCodeFolder = project.getFolder("Byte Codes");
			if (btnIsJar.getSelection()) {
				IFile selectedJar = byteCodeFolder.getFile(cmbByteCode
						.getText());
				instrumenter.setJar(selectedJar.getLocation().toString());
			} else {
				IFolder selectedDirectory = byteCodeFolder.getFolder(cmbByteCode
						.getText());
				instrumenter.setBinaryDirectory(selectedDirectory.getLocation()
						.toString());
			}

		} catch (FileNotFoundException e1) {
			instrumenter = null;
			e1.printStackTrace();
			MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR | SWT.OK);
			mb.setText("Error");
			mb.setMessage("The byte code can't be found!");
			mb.open();
			// The failing entry is dropped from the choices before the save stops.
			cmbByteCode.remove(cmbByteCode.getSelectionIndex());
			return;
		} catch (ParseClassFileException e1) {
			instrumenter = null;
			e1.printStackTrace();
			MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR | SWT.OK);
			mb.setText("Error");
			mb.setMessage("ParseClassFileException!");
			mb.open();
			cmbByteCode.remove(cmbByteCode.getSelectionIndex());
			return;
		}

		if (interactionOverviewDiagram == null) {
			MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR
					| SWT.YES | SWT.NO);
			mb.setMessage("The uml model is not correct. Are you sure to save this?");
			int id = mb.open();
			if (id == SWT.NO) {
				return;
			}
		}
		
		if (!isConfigComplete()) {
			MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR
					| SWT.YES | SWT.NO);
			mb.setMessage("The config work is not complete. Are you sure to save this?");
			int id = mb.open();
			if (id == SWT.NO) {
				return;
			}
		}
		
		if (!isVerificationComplete()) {
			MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR
					| SWT.YES | SWT.NO);
			mb.setMessage("The verification work is not complete. Are you sure to save this?");
			int id = mb.open();
			if (id == SWT.NO) {
				return;
			}
		}

		// This is the same file that setInput stored in the field, read again from the editor
		// input.
		IFile file = ((IFileEditorInput) getEditorInput()).getFile();
		// Writes the format that setInput parses, for example "Bytecode:bin", "Jar:false",
		// "Model:m1", "IOD:a.uml", "Verification:3", then "StartSeqDiagram:s.uml" and
		// "EndSeqDiagram:e.uml", one per line.
		String info = "Bytecode:" + cmbByteCode.getText() + "\n";
		info += "Jar:" + btnIsJar.getSelection() + "\n";
		info += "Model:" + cmbModel.getText() + "\n";
		info += "IOD:" + cmbIODiagram.getText() + "\n";
		int type = cmbVerificationType.getSelectionIndex();
		info += "Verification:" + type + "\n";
		// Only types 1 and 2 write a single diagram and only type 3 writes two; type 0 writes
		// neither.
		if (type == 1 || type == 2) {
			info += "SeqDiagram:" + cmbSeqDiagram.getText() + "\n";
		} else if (type == 3) {
			info += "StartSeqDiagram:" + cmbStartSeqDiagram.getText() + "\n";
			info += "EndSeqDiagram:" + cmbEndSeqDiagram.getText() + "\n";
		}
		// getBytes uses the platform charset, the same one new String uses when setInput decodes
		// the file.
		ByteArrayInputStream bi = new ByteArrayInputStream(info.getBytes());
		try {
			// A failure in this step or the next stops the save and leaves the editor dirty.
			// Failures in the later steps are only printed, and the editor is still marked clean.
			file.setContents(bi, true, false, monitor);
		} catch (CoreException e) {
			e.printStackTrace(); 
			MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR | SWT.OK);
			mb.setText("Error");
			mb.setMessage("The test suite file can't be saved!");
			mb.open();
			return;
		}

		// The casts hold because both helpers build HashMaps. The maps come from the current table
		// rows, so an empty table saves empty maps.
		classMap = (HashMap<String, String>) getMapLifelineToClass();
		methodMap = (HashMap<String, String>) getMapEventToMethod();
		mapInfo = new MTInfoMap();
		mapInfo.setClassNameMap(classMap);
		mapInfo.setMethodNameMap(methodMap);
		try {
			mapInfo.saveTo(configPath);
		} catch (IOException e) {
			e.printStackTrace();
			MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR | SWT.OK);
			mb.setText("Error");
			mb.setMessage("The config file can't be saved!");
			mb.open();
			return;
		}
		
		if(instrumenter != null){
			IFolder suiteFolder = (IFolder)file.getParent();
			IFolder instrumentCodeFolder = suiteFolder.getFolder("InstrumentCode");
			if(!instrumentCodeFolder.exists()){
				instrumentCodeFolder = ResOperation.createNewFolder(suiteFolder,"InstrumentCode");
			}
			
			// Class names map to the method names chosen under lifelines mapped to that class.
			Map<String, List<String>> instrumentMap = getAllSelectedMethods();
			Set<String> classSet = instrumentMap.keySet();
			// For each class, the instrumenter is pointed at it and its methods are added. A class
			// or method it cannot find is only printed and skipped. instrument() runs once per
			// class.
			for(String clazz: classSet){
				try {
					instrumenter.setInstrumentedClassName(clazz);
				} catch (ClassNameNotFoundException e) {
					e.printStackTrace();
					continue;
				}
				List<String> methodList = instrumentMap.get(clazz);
				for(String method: methodList){
					try {
						instrumenter.addInstrumentedMethod(method);
					} catch (MethodNotFoundException e) {
						e.printStackTrace();
					}
				}
				try {
					instrumenter.instrument();
				} catch (InstrumentException e) {
					MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR | SWT.OK);
					mb.setMessage("Error occured when do instrument work!!");
					mb.open();
					e.printStackTrace();
				}
			}
			try {
				// Called once after the loop, with InstrumentCode's file system location as the
				// target.
				instrumenter.writeToFiles(instrumentCodeFolder.getLocation().toString());
			} catch (WriteFilesException e) {
				e.printStackTrace();
			}
		} 
		try {
			// .config and InstrumentCode were written outside the workspace.
			file.getParent().refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		setDirty(false);
	}

	@Override
	public void doSaveAs() {
		// Saves to the same file; no new location is asked for, and the null monitor is passed on.
		doSave(null);
	}

	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		// setInput does the file parsing, so the saved values are loaded here, before
		// createPartControl builds any widget.
		setSite(site);
		setInput(input);

	}

	@Override
	public boolean isDirty() {
		return myDirty;
	}

	protected void setDirty(boolean value) {
		myDirty = value;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	@Override
	public boolean isSaveAsAllowed() {
		// Save As is offered only while there are unsaved changes.
		return isDirty();
	}

	@Override
	public void createPartControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);

		GridData gridData = new GridData();
		gridData.verticalIndent = 4;
		Label lblCaption = new Label(container, SWT.NONE);
		lblCaption.setText("Name:");
		lblCaption.setLayoutData(gridData);

		lblName = new Label(container, SWT.BORDER);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gridData.verticalIndent = 4;
		lblName.setLayoutData(gridData);

		new Label(container, SWT.NULL).setText("Byte code:");
		cmbByteCode = new Combo(container, SWT.BORDER | SWT.READ_ONLY);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbByteCode.setLayoutData(gridData);
		// A new byte code selection reloads the instrumenter and rebuilds the table, which
		// discards every class and method chosen in the table.
		cmbByteCode.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if(cmbByteCode.getSelectionIndex() != -1){
					instrumenter = new InstrumenterImplementer();
					try {
						IProject project = file.getProject();
						IFolder byteCodeFolder = project.getFolder("Byte Codes");
						if (btnIsJar.getSelection()) {
							IFile selectedJar = byteCodeFolder.getFile(cmbByteCode
									.getText());
							instrumenter.setJar(selectedJar.getLocation().toString());
						} else {
							IFolder selectedDirectory = byteCodeFolder.getFolder(cmbByteCode
									.getText());
							instrumenter.setBinaryDirectory(selectedDirectory.getLocation()
									.toString());
						}
						// A byte code that loads but contains no class is treated like a failed
						// load.
						if(instrumenter.getAllClassNames().length < 1){
							instrumenter = null;
							MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR | SWT.OK);
							mb.setText("Error");
							mb.setMessage("The byte code is not correct!");
							mb.open();
							cmbByteCode.remove(cmbByteCode.getSelectionIndex());
						}

					} catch (FileNotFoundException e1) {
						instrumenter = null;
						e1.printStackTrace();
						MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR | SWT.OK);
						mb.setText("Error");
						mb.setMessage("The byte code can't be found!");
						mb.open();
						cmbByteCode.remove(cmbByteCode.getSelectionIndex());
					} catch (ParseClassFileException e1) {
						instrumenter = null;
						e1.printStackTrace();
						MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR | SWT.OK);
						mb.setText("Error");
						mb.setMessage("ParseClassFileException!");
						mb.open();
						cmbByteCode.remove(cmbByteCode.getSelectionIndex());
					}
				} else{
					instrumenter = null;
				}

				refreshTable();

				setDirty(true);
			}
		});

		new Label(container, SWT.NULL);
		btnIsJar = new Button(container, SWT.CHECK);
		btnIsJar.setText("The byte code is a jar");
		// The current items are stored back into the array for the other mode before swapping. An
		// entry removed after a failed load therefore stays removed when the box is toggled back.
		btnIsJar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (btnIsJar.getSelection()) {
					directoryByteCode = cmbByteCode.getItems();
					cmbByteCode.setItems(jarByteCode);
				} else {
					jarByteCode = cmbByteCode.getItems();
					cmbByteCode.setItems(directoryByteCode);
				}
				setDirty(true);
			}
		});

		new Label(container, SWT.NULL).setText("Model:");
		cmbModel = new Combo(container, SWT.READ_ONLY);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbModel.setLayoutData(gridData);
		// Lists the ".uml" files in the chosen model folder as IOD choices, and also as sequence
		// diagram choices for the current verification type. If the folder cannot be read, all
		// these combos are emptied.
		cmbModel.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (cmbModel.getSelectionIndex() != -1) {
					IProject project = file.getProject();
					IFolder modelFolder = project.getFolder("UML Models");
					IFolder selectedModelFolder = modelFolder
							.getFolder(cmbModel.getText());
					IResource[] members = null;
					try {
						members = selectedModelFolder.members();
					} catch (CoreException e1) {
						e1.printStackTrace();
					}
					
					if(members != null){
						List<String> diagramList = new ArrayList<String>();
						for (IResource member : members) {
							if (member instanceof IFile) {
								IFile diagram = (IFile) member;
								if(diagram.getName().endsWith(".uml")){
									diagramList.add(diagram.getName());
								}
							}
						}
						// toArray fills temp in place because temp has exactly the list's size, so
						// temp can be reused for the sequence diagram combos.
						String[] temp = new String[diagramList.size()];
						cmbIODiagram.setItems(diagramList.toArray(temp));
						
						// Types 1 and 2 use the single combo; type 3 uses the start and end pair.
						if(cmbVerificationType.getSelectionIndex() != 0){
							if(cmbVerificationType.getSelectionIndex() < 3){
								cmbSeqDiagram.setItems(temp);
							} else if(cmbVerificationType.getSelectionIndex() == 3){
								cmbStartSeqDiagram.setItems(temp);
								cmbEndSeqDiagram.setItems(temp);
							}
						}
					} else{
						cmbIODiagram.removeAll();
						if(cmbSeqDiagram != null && !cmbSeqDiagram.isDisposed()){
							cmbSeqDiagram.removeAll();
						}
						if(cmbStartSeqDiagram != null && !cmbStartSeqDiagram.isDisposed()){
							cmbStartSeqDiagram.removeAll();
						}
						if(cmbEndSeqDiagram != null && !cmbEndSeqDiagram.isDisposed()){
							cmbEndSeqDiagram.removeAll();
						}
					}
				}
				setDirty(true);
			}
		});

		new Label(container, SWT.NULL);
		Group grpIOD = new Group(container, SWT.NULL);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		grpIOD.setLayoutData(gridData);
		grpIOD.setText("Interaction Overview Diagram");
		GridLayout iodLayout = new GridLayout();
		iodLayout.numColumns = 1;
		grpIOD.setLayout(iodLayout);
		cmbIODiagram = new Combo(grpIOD, SWT.BORDER | SWT.READ_ONLY);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbIODiagram.setLayoutData(gridData);
		// Parses the chosen IOD file from its file system location. Any exception clears the
		// diagram, and the table is rebuilt either way.
		cmbIODiagram.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if(cmbIODiagram.getSelectionIndex() != -1){
					IProject project = file.getProject();
					IFolder modelFolder = project.getFolder("UML Models");
					IFolder selectedModelFolder = modelFolder
							.getFolder(cmbModel.getText());
					IFile selectedIODiagram = selectedModelFolder.getFile(cmbIODiagram
							.getText());
					try {
						ModelReaderAndWriter mrw = new ModelReaderAndWriter(selectedIODiagram.getLocation().toString());
						interactionOverviewDiagram = mrw.generateIOD();
					} catch (Exception e1) {
						MessageBox mb = new MessageBox(container.getShell(), SWT.ICON_ERROR | SWT.OK);
						mb.setMessage("Error occured when set IODiagram!!");
						mb.open();
						e1.printStackTrace();
						interactionOverviewDiagram = null;
					}
				} else{
					interactionOverviewDiagram = null;
				}
				refreshTable();

				setDirty(true);
			}
		});

		Group grpConfigInfo = new Group(container, SWT.NULL);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.horizontalSpan = 2;
		gridData.heightHint = 300;
		grpConfigInfo.setText("Config Information:");
		GridLayout grpLayout = new GridLayout();
		grpLayout.numColumns = 2;
		grpConfigInfo.setLayout(grpLayout);
		grpConfigInfo.setLayoutData(gridData);

		tblConfig = new Table(grpConfigInfo, SWT.BORDER | SWT.FULL_SELECTION);
		tblConfig.setHeaderVisible(true);
		tblConfig.setLinesVisible(true);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tblConfig.setLayoutData(gridData);
		// Column indexes used elsewhere: 2 is the object class and 3 the event name (the map
		// keys), 4 holds the class combo and 5 the method combo. Column 6 is hidden and carries
		// the row image.
		TableColumn columnId = new TableColumn(tblConfig, SWT.NONE);
		columnId.setWidth(30);
		columnId.setText("ID");
		TableColumn columnSeqDiagram = new TableColumn(tblConfig, SWT.NONE);
		columnSeqDiagram.setWidth(120);
		columnSeqDiagram.setText("Sequence Diagram");
		TableColumn columnObject = new TableColumn(tblConfig, SWT.NONE);
		columnObject.setWidth(120);
		columnObject.setText("Object");
		TableColumn columnEvent = new TableColumn(tblConfig, SWT.NONE);
		columnEvent.setWidth(120);
		columnEvent.setText("Event");
		TableColumn columnClass = new TableColumn(tblConfig, SWT.NONE);
		columnClass.setWidth(120);
		columnClass.setText("Class");
		TableColumn columnMethod = new TableColumn(tblConfig, SWT.NONE);
		columnMethod.setWidth(200);
		columnMethod.setText("Method");
		TableColumn columnHidden = new TableColumn(tblConfig, SWT.NONE);
		columnHidden.setWidth(0);
		columnHidden.setResizable(false);

		Composite verificationComposite = new Composite(container, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		verificationComposite.setLayoutData(gridData);
		GridLayout verificationLayout = new GridLayout();
		verificationLayout.numColumns = 2;
		verificationComposite.setLayout(verificationLayout);
		
		new Label(verificationComposite, SWT.NULL).setText("Consistency Verification:");
		cmbVerificationType = new Combo(verificationComposite, SWT.BORDER | SWT.READ_ONLY);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbVerificationType.setLayoutData(gridData);
		cmbVerificationType.setItems(types);
		// The default type, applied before initialize selects the saved one.
		cmbVerificationType.select(0);
		cmbVerificationType.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				int type = cmbVerificationType.getSelectionIndex();
				// Replaces the diagram combos for the new type; any diagrams chosen before are
				// lost with the old combos.
				buildeVerificationComposite(verificationSeqComposite, type);
				
				setDirty(true);
			}
		});
		
		// A container whose children are disposed and rebuilt each time the verification type
		// changes.
		verificationSeqComposite = new Composite(verificationComposite, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		verificationSeqComposite.setLayoutData(gridData);
		verificationSeqComposite.setLayoutData(gridData);
		GridLayout seqCompositeLayout = new GridLayout();
		seqCompositeLayout.numColumns = 2;
		verificationSeqComposite.setLayout(seqCompositeLayout);
  
		// Runs last because it sets text on widgets created above.
		initialize();
	}

	/**
	 * The order matters. The checkbox is set before refresh so that the jar or the directory list
	 * is loaded. refresh runs before the setText calls so their items exist. Each setText goes
	 * through the modify listeners, which load the instrumenter, fill the IOD list and load the
	 * diagram. The verification combos copy cmbIODiagram's items, so they are built after the
	 * model is set.
	 */
	private void initialize() {
		lblName.setText(name);
		btnIsJar.setSelection(isJar);
		refresh();
		cmbByteCode.setText(byteCode);
		cmbModel.setText(model);
		cmbIODiagram.setText(diagramIO);
		cmbVerificationType.select(verification);
		buildeVerificationComposite(verificationSeqComposite, verification);
		if(verification != 0){
			if(verification < 3){
				cmbSeqDiagram.setText(seqDiagram);
			} else if(verification == 3){
				cmbStartSeqDiagram.setText(startSeqDiagram);
				cmbEndSeqDiagram.setText(endSeqDiagram);
			}
		}
		
		// Rebuilds the rows once both loads are done, so that initTable can apply the saved maps
		// to them.
		refreshTable();
		initTable();
		// Clears the dirty flag that the listener calls above set.
		setDirty(false);
	}

	/**
	 * Byte code choices come through the workspace; model choices are the subdirectories found on
	 * disk under "UML Models".
	 */
	private void refresh() {

		IProject project = file.getProject();
		IFolder bytecodeFolder = project.getFolder("Byte Codes");
		IFolder modelFolder = project.getFolder("UML Models");

		// Listed through the workspace, which also sees the linked byte code folders.
		List<String> directoryList = new ArrayList<String>();
		List<String> jarList = new ArrayList<String>();
		try {
			for (IResource f : bytecodeFolder.members()) {
				if (f instanceof IFolder) {
					directoryList.add(f.getName());
				} else if (f.getName().endsWith(".jar")) {
					jarList.add(f.getName());
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		directoryByteCode = directoryList.toArray(new String[directoryList
				.size()]);
		jarByteCode = jarList.toArray(new String[jarList.size()]);

		// Shows the list that matches the current jar checkbox.
		if (btnIsJar.getSelection()) {
			cmbByteCode.setItems(jarByteCode);
		} else {
			cmbByteCode.setItems(directoryByteCode);
		}

		File modelDir = new File(modelFolder.getLocation().toString());
		File[] allModels = modelDir.listFiles();
		List<String> modelList = new ArrayList<String>();
		for (File f : allModels) {
			if (f.isDirectory()) {
				modelList.add(f.getName());
			}
		}
		models = modelList.toArray(new String[modelList.size()]);
		cmbModel.setItems(models);

	}

	/**
	 * Disposes every combo and editor, clears the rows and resets both maps before anything is
	 * rebuilt. Each lifeline of each sequence diagram gets one row with a class combo in column 4,
	 * then one row per receive event with a method combo in column 5. For example, a lifeline with
	 * two events takes rows 1, 2 and 3.
	 */
	private void refreshTable() {
		Set<TableEditor> editorSet = mapClassToMethod.keySet();
		for (TableEditor classEditor : editorSet) {
			List<TableEditor> editorList = mapClassToMethod.get(classEditor);
			for (TableEditor methodEditor : editorList) {
				methodEditor.getEditor().dispose();
				methodEditor.dispose();
			}
			classEditor.getEditor().dispose();
			classEditor.dispose();
		}
		tblConfig.removeAll();
		mapClassToMethod = new HashMap<TableEditor, List<TableEditor>>();
		mapComboToEditor = new HashMap<Combo, TableEditor>();
		// Without both the diagram and the byte code the table is left empty.
		if (interactionOverviewDiagram == null || instrumenter == null)
			return;
		if (rowImage == null)
			rowImage = new Image(null, 1, 20);
		if (rowGray == null)
			rowGray = new Color(null, 192, 192, 192);
		List<SequenceDiagram> SDList = interactionOverviewDiagram
				.getSequenceDigram();
		int count = 1;
		for (SequenceDiagram sd : SDList) {
			List<Lifeline> lifelineList = sd.getLifelines();
			for (Lifeline ll : lifelineList) {
				TableItem item = new TableItem(tblConfig, SWT.NONE);
				item.setText(new String[] { count + "", sd.getName(),
						ll.getObjectClass() });
				item.setImage(6, rowImage);
				// Even-numbered rows are shaded; count runs across all rows of all diagrams.
				if (count % 2 == 0)
					item.setBackground(rowGray); // gray
				count++;
				TableEditor editor = new TableEditor(tblConfig);
				editor.grabHorizontal = true;
				editor.grabVertical = true;
				List<TableEditor> editorList = new ArrayList<TableEditor>();
				mapClassToMethod.put(editor, editorList);
				final Combo cmbClass = new Combo(tblConfig, SWT.READ_ONLY);
				cmbClass.setItems(instrumenter.getAllClassNames());
				// Choosing a class sets it as the instrumented class on the shared instrumenter
				// and fetches that class's methods. It then writes the class name into column 4
				// and loads the methods into every method combo under this lifeline.
				cmbClass.addModifyListener(new ModifyListener() {

					@Override
					public void modifyText(ModifyEvent e) {
						Combo cmb = (Combo) e.getSource();

						if (cmb.getSelectionIndex() != -1) {
							TableEditor editor = mapComboToEditor.get(cmb);
							List<TableEditor> methodEditorList = mapClassToMethod
									.get(editor);
							try {
								instrumenter.setInstrumentedClassName(cmb
										.getText());
							} catch (ClassNameNotFoundException e1) {
								e1.printStackTrace();
								// A class the instrumenter rejects leaves the method combos
								// unchanged and the editor not dirty.
								return;
							}

							String[] methods = instrumenter
									.getAllMethodsOfInstrumentedClass();

							for (TableEditor methodEditor : methodEditorList) {
								TableItem methodItem = methodEditor.getItem();
								methodItem.setText(4, cmb.getText());
								Combo cmbMethod = (Combo) methodEditor
										.getEditor();
								// setItems replaces the items, so any method chosen earlier in the
								// combo is cleared.
								cmbMethod.setItems(methods);
							}

						}

						setDirty(true);

					}
				});
				// The editor is sized to the combo's preferred height so the combo is not clipped.
				editor.minimumHeight = cmbClass.computeSize(SWT.DEFAULT,
						SWT.DEFAULT).y;
				editor.setEditor(cmbClass, item, 4);
				mapComboToEditor.put(cmbClass, editor);

				List<SDEvent> eventList = ll.getRecieveEvents();
				for (SDEvent event : eventList) {
					item = new TableItem(tblConfig, SWT.NONE);
					item.setText(new String[] { count + "", sd.getName(),
							ll.getObjectClass(), event.getName() });
					item.setImage(6, rowImage);
					if (count % 2 == 0)
						item.setBackground(rowGray); // gray
					count++;

					TableEditor methodEditor = new TableEditor(tblConfig);
					methodEditor.grabHorizontal = true;
					methodEditor.grabVertical = true;
					editorList.add(methodEditor);
					final Combo cmbMethod = new Combo(tblConfig, SWT.READ_ONLY);
					// Only a real selection counts as a change; events without a selection are
					// ignored.
					cmbMethod.addModifyListener(new ModifyListener() {

						@Override
						public void modifyText(ModifyEvent e) {
							Combo cmb = (Combo) e.getSource();
							if (cmb.getSelectionIndex() != -1) {
								setDirty(true);
							}
						}
					});

					methodEditor.setEditor(cmbMethod, item, 5);
				}
			}
		}
	}

	/**
	 * Applies the saved maps, looking up each class by the column 2 text and each method by the
	 * column 3 text. The class is set first because its listener loads the method items. On a
	 * read-only combo, a name that is not among the items leaves the combo unselected.
	 */
	private void initTable() {
		Set<TableEditor> classEditorSet = mapClassToMethod.keySet();
		for (TableEditor classEditor : classEditorSet) {
			TableItem classItem = classEditor.getItem();
			Combo cmbClass = (Combo) classEditor.getEditor();
			// classMap is null when no .config exists or when reading it failed.
			String clazz = classMap == null ? null : classMap.get(classItem.getText(2));
			if (clazz != null)
				cmbClass.setText(clazz);
			List<TableEditor> methodEditorList = mapClassToMethod
					.get(classEditor);
			for (TableEditor methodEditor : methodEditorList) {
				TableItem methodItem = methodEditor.getItem();
				Combo cmbMethod = (Combo) methodEditor.getEditor();
				String method = methodMap == null ? null : methodMap.get(methodItem.getText(3));
				if (method != null)
					cmbMethod.setText(method);
			}
		}
	}

	@Override
	public void setInput(IEditorInput input) {
		super.setInput(input);
		file = ((IFileEditorInput) input).getFile();
		setPartName(file.getName());
		
		try {
			InputStream is = file.getContents(false);
			byte[] inputByte;
			try {
				inputByte = new byte[is.available()];
				is.read(inputByte);
			} finally {
				is.close();
			}
			String info = new String(inputByte);
			StringTokenizer st = new StringTokenizer(info, "\n");
			while (st.hasMoreTokens()) {
				String t = st.nextToken();
				if (t.startsWith("Bytecode:")) {
					byteCode = t.substring(9);
				} else if (t.startsWith("Jar:")) {
					isJar = Boolean.parseBoolean(t.substring(4));
				} else if (t.startsWith("Model:")) {
					model = t.substring(6);
				} else if (t.startsWith("IOD:")) {
					diagramIO = t.substring(4);
				} else if (t.startsWith("Verification:")) {
					verification = Integer.parseInt(t.substring(13));
				} else if (t.startsWith("SeqDiagram:")) {
					seqDiagram = t.substring(11);
				} else if (t.startsWith("StartSeqDiagram:")) {
					startSeqDiagram = t.substring(16);
				} else if (t.startsWith("EndSeqDiagram:")) {
					endSeqDiagram = t.substring(14);
				}
			}
		} catch (Exception e) {
			  e.printStackTrace(); 
		}

		// The enclosing suite folder gives the editor's displayed name and the location of its
		// .config file.
		IFolder suiteFolder = (IFolder) file.getParent();
		name = suiteFolder.getName();
		IFile configFile = suiteFolder.getFile(".config");
		configPath = configFile.getLocation().toString();
		File cf = new File(configPath);
		if (cf.exists()) {
			mapInfo = new MTInfoMap();
			try {
				// If the .config cannot be parsed, both maps stay null and initTable applies
				// nothing.
				mapInfo.readFrom(configPath);
			} catch (DocumentException e) {
				mapInfo = null;
				e.printStackTrace();
				return;
			}
			classMap = mapInfo.getClassNameMap();
			methodMap = mapInfo.getMethodNameMap();
			String[] modelClass = new String[classMap.size()];
			String[] messages = new String[methodMap.size()];
			modelClass = classMap.keySet().toArray(modelClass);
			messages = methodMap.keySet().toArray(messages);
		}
	}
	
	/**
	 * Resets the layout, disposes the old children and builds the combos for the given type, each
	 * copying the current IOD choices. Type 0 and any unknown type leave the area empty. The shell
	 * is laid out again so its size follows the change.
	 */
	private void buildeVerificationComposite(Composite parent, int type){
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData.horizontalSpan = 2;
		parent.setLayoutData(gridData);
		GridLayout parentLayout = new GridLayout();
		parentLayout.numColumns = 2;
		parent.setLayout(parentLayout);
		
		for(Control c:parent.getChildren()){
			if(!c.isDisposed()){
				c.dispose();
			}
		}
		
		switch (type) {
		case 0:
			break;
		case 1:
		case 2:
			new Label(parent, SWT.NULL).setText("Sequence Diagram:");
			cmbSeqDiagram = new Combo(parent,
					SWT.BORDER | SWT.READ_ONLY);
			gridData = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			cmbSeqDiagram.setLayoutData(gridData);
			cmbSeqDiagram.setItems(cmbIODiagram.getItems());
			cmbSeqDiagram.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent e) {
					setDirty(true);
				}
			});
			break;
		case 3:
			new Label(parent, SWT.NULL).setText("Start Sequence Diagram:");
			cmbStartSeqDiagram = new Combo(parent,
					SWT.BORDER | SWT.READ_ONLY);
			gridData = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			cmbStartSeqDiagram.setLayoutData(gridData);
			cmbStartSeqDiagram.setItems(cmbIODiagram.getItems());
			cmbStartSeqDiagram.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent e) {
					setDirty(true);
				}
			});
			
			new Label(parent, SWT.NULL).setText("End Sequence Diagram:");
			cmbEndSeqDiagram = new Combo(parent,
					SWT.BORDER | SWT.READ_ONLY);
			gridData = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			cmbEndSeqDiagram.setLayoutData(gridData);
			cmbEndSeqDiagram.setItems(cmbIODiagram.getItems());
			cmbEndSeqDiagram.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent e) {
					setDirty(true);
				}
			});
			break;
		default:
			break;
		}
		
		parent.layout();
		parent.getShell().layout();
	}

	@Override
	public void dispose() {
		if (rowImage != null)
			rowImage.dispose();
		if (rowGray != null)
			rowGray.dispose();
		super.dispose();
	}

	@Override
	public void setFocus() {
	}

	/**
	 * True only when every class combo and every method combo has a selection. An empty table is
	 * therefore complete: with no lifelines the loop never runs and true is returned.
	 */
	private boolean isConfigComplete() {
		boolean flag = true;
		Set<TableEditor> editorSet = mapClassToMethod.keySet();
		for (TableEditor classEditor : editorSet) {
			List<TableEditor> editorList = mapClassToMethod.get(classEditor);
			for (TableEditor methodEditor : editorList) {
				
				flag = flag && (((Combo) methodEditor.getEditor()).getSelectionIndex() != -1);
			}
			
			flag = flag && (((Combo) classEditor.getEditor()).getSelectionIndex() != -1);
		}
		return flag;
	}
	
	/**
	 * Type 0 needs nothing; types 1 and 2 need the single diagram; type 3 needs both the start and
	 * the end diagram. Any other index counts as incomplete.
	 */
	private boolean isVerificationComplete() {
		if(cmbVerificationType.getSelectionIndex() != 0){
			if(cmbVerificationType.getSelectionIndex() < 3){
				return cmbSeqDiagram.getSelectionIndex() != -1;
			} else if(cmbVerificationType.getSelectionIndex() == 3){
				return (cmbStartSeqDiagram.getSelectionIndex() != -1) && (cmbEndSeqDiagram.getSelectionIndex() != -1);
			}
			return false;
		}
		return true;
	}

	/**
	 * Maps each lifeline's object class (column 2) to its chosen class name. When two lifelines
	 * share an object class, the one visited later overwrites the other, and HashMap order decides
	 * which that is.
	 */
	private Map<String, String> getMapLifelineToClass() {
		Map<String, String> map = new HashMap<String, String>();
		Set<TableEditor> lifelineEditorSet = mapClassToMethod.keySet();
		for (TableEditor editor : lifelineEditorSet) {
			TableItem item = editor.getItem();
			String clazz = ((Combo) editor.getEditor()).getText();
			map.put(item.getText(2), clazz);
		}
		return map;
	}

	/**
	 * Maps each event name (column 3) to its chosen method. Events with the same name overwrite
	 * each other in the same way as above.
	 */
	private Map<String, String> getMapEventToMethod() {
		Map<String, String> map = new HashMap<String, String>();
		Set<TableEditor> lifelineEditorSet = mapClassToMethod.keySet();
		for (TableEditor editor : lifelineEditorSet) {
			List<TableEditor> methodEditorList = mapClassToMethod.get(editor);
			for (TableEditor methodEditor : methodEditorList) {
				String method = ((Combo) methodEditor.getEditor()).getText();
				TableItem item = methodEditor.getItem();
				map.put(item.getText(3), method);
			}
		}
		return map;
	}
	
	/**
	 * Groups the chosen methods under their chosen class, merging lifelines that picked the same
	 * class. For example, lifelines A (class C; methods m, n) and B (class C; method m) give C ->
	 * [m, n, m]; duplicates are kept.
	 */
	private Map<String, List<String>> getAllSelectedMethods() {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		Set<TableEditor> lifelineEditorSet = mapClassToMethod.keySet();
		for (TableEditor editor : lifelineEditorSet) {
			String clazz = ((Combo) editor.getEditor()).getText();
			List<String> methodList;
			if(map.keySet().contains(clazz)){
				methodList = map.get(clazz);
			} else{
				methodList = new ArrayList<String>();
			}
			List<TableEditor> methodEditorList = mapClassToMethod.get(editor);
			for (TableEditor methodEditor : methodEditorList) {
				String method = ((Combo) methodEditor.getEditor()).getText();
				methodList.add(method);
			}
			map.put(clazz, methodList);
		}
		return map;
	}
}
