/*
 * A Swing front end that collects input files, runs an analysis and generation pipeline on them,
 * and shows the progress and results. The window holds a menu bar, a centre panel of file pickers,
 * options and buttons, and a console on the right. The centre panel keeps the chosen files and the
 * generated files in shared fields: the chooser listeners and a background run write them, and the
 * View buttons read them. Pressing Perform starts a thread that reads the WS-BPEL file and
 * formalizes it. It then writes a simplified BPEL and a PNML net, checks behaviour against the
 * sequence diagram, saves the consistent paths and builds an automaton and manipulator services
 * under the output folder.
 */
package cn.edu.nju.seg.basis.gui;

import cn.edu.nju.seg.basis.BASIS;
import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.bdetect.AbsDetection;
import cn.edu.nju.seg.basis.extractor.EventAutomaton;
import cn.edu.nju.seg.basis.extractor.ExtractorConstructor;
import cn.edu.nju.seg.basis.model.Formalization;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class GUI extends JFrame{
	
	private static final long serialVersionUID = 1L;

	/**
	 * The right panel is built first because the centre panel keeps a reference to it and writes
	 * all run progress to its console.
	 */
	public GUI(){
		GUIMenu menuTest = new GUIMenu();
		RightPanel rightPanel = new RightPanel();
		CenterPanel centerPanel = new CenterPanel(rightPanel);
		
		Container c = this.getContentPane();
		this.setJMenuBar(menuTest);
		c.add(centerPanel, BorderLayout.CENTER);
		c.add(rightPanel, BorderLayout.EAST);
		// Closing the main window ends the whole JVM, which also stops a run still in progress on
		// its background thread.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				GUI.this.dispose();
				System.exit(0);
			}
		});
		this.setSize(800, 500);
		this.setTitle("BASIS: Behavior Analyzer for Interactive Services v0.1.0 - SEG, NJU");
		this.setLocation(200,150);
		// The frame is shown first and fixed in size afterwards; the 800x500 size matches the 600
		// px absolute layout of the centre panel plus the console column.
		this.setVisible(true);
		this.setResizable(false);
	}
	
	/**
	 * Menu bar with a single File menu whose Exit item ends the program and whose About item shows
	 * a dialog built once at construction.
	 */
	class GUIMenu extends JMenuBar{
		
		private static final long serialVersionUID = 1L;
		/**
		 * Created once and reused; each About click only makes this same dialog visible again.
		 */
		private JDialog aboutDialog;
		
		public GUIMenu(){
			//File Menu
			JMenu fileMenu = new JMenu("File");
			JMenuItem exitMenuItem = new JMenuItem("Exit", 'E');
			JMenuItem aboutMenuItem = new JMenuItem("About ...", 'A');
			
			fileMenu.add(exitMenuItem);
			fileMenu.add(aboutMenuItem);
			this.add(fileMenu);
			
			//About Dialog
			aboutDialog = new JDialog();
			// Must run after the dialog is assigned just above, since it configures that instance.
			this.initAboutDialog();
			
			//Listener
			exitMenuItem.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					GUI.this.dispose();
					System.exit(0);
				}
				
			});
			aboutMenuItem.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					aboutDialog.setVisible(true);
				}
			});
		}
		
		public JDialog getAboutDialog(){
			return aboutDialog;
		}
		
		/**
		 * Fills the dialog with an HTML label and a close handler, but leaves it hidden until the
		 * About item is chosen.
		 */
		public void initAboutDialog(){
			aboutDialog.setTitle("About BASIS");
			Container con = aboutDialog.getContentPane();
			// The String constructor loads the image by file name, resolved against the working
			// directory and not the classpath.
			Icon icon = new ImageIcon("smile.gif");
			JLabel aboutLabel = new JLabel("<html>"
					+ "BASIS: Behavior Analyzer for Interactive Services<br />"
					+ "Version: 0.1.0 PickManipulator<br />"
					+ "<a href=\"http://group.example/\">Software Engineering Group</a>, Nanjing University<br />"
					+ "Contact: contact@group.example" + "</html>", icon, JLabel.CENTER);
			con.add(aboutLabel, BorderLayout.CENTER);
			aboutDialog.setSize(450, 225);
			aboutDialog.setLocation(300, 300);
			aboutDialog.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e){
					// Disposing releases the window's native resources, and a later
					// setVisible(true) from the About item shows it again.
					aboutDialog.dispose();
				}
			});
		}
		
	}
	
	/**
	 * Console column: a header, a read-only text area that collects run messages, and an animated
	 * progress image below it that is shown only during a run.
	 */
	class RightPanel extends JPanel{
		
		private static final long serialVersionUID = 1L;
		private JTextArea console;
		private JLabel top;
		private JLabel bott;
		
		public RightPanel(){
			this.setLayout(new BorderLayout());
			
			Box labelbox = new Box(BoxLayout.Y_AXIS);
			top = new JLabel("Console");
			JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
			labelbox.add(top);
			labelbox.add(sep);
			
			//progress
			Image progImage = Toolkit.getDefaultToolkit().getImage(this.getClass().getClassLoader().getResource("loader.gif"));
			ImageIcon prog = new ImageIcon(progImage);
			bott = new JLabel(prog, JLabel.CENTER);
			bott.setEnabled(true);
			// Hidden at start; the run thread shows it when Perform begins and hides it again at
			// the end.
			bott.setVisible(false);
			
			// Twenty rows by eighteen columns sets the preferred width that the EAST region of the
			// frame gives the console.
			console = new JTextArea(20, 18);
			console.setLineWrap(false);
			console.setWrapStyleWord(true);
			console.setVisible(true);
			console.setEditable(false);
			JScrollPane sp = new JScrollPane(console);
			sp.getViewport().add(console);
			
			this.add(labelbox, BorderLayout.NORTH);
			this.add(sp, BorderLayout.CENTER);
			this.add(bott, BorderLayout.SOUTH);
			this.setVisible(true);
		}
	
		/**
		 * Appends one line and moves the selection start to the end of the text, which carries the
		 * caret to the end so the scroll pane follows the newest output.
		 */
		public void appendLine(String content){
			console.append(content + "\n");
			console.setSelectionStart(console.getText().length());
			// Painting at once, rather than waiting for a later repaint, makes each line appear
			// while the long run is still going.
			console.update(console.getGraphics());
		}
		
		public void clearConsole(){
			console.setText("");
			// Forces the cleared text to paint immediately, for the same reason as in appendLine.
			console.update(console.getGraphics());
		}

		public JTextArea getConsole() {
			return console;
		}
		
		public JLabel getBottLabel(){
			return bott;
		}
	}
	
	/**
	 * Main working area: file choosers, the automaton URL, the extraction or filtering choice, the
	 * Perform button and the viewer buttons for generated files. It owns all the file state that
	 * the run and the viewers share.
	 */
	class CenterPanel extends JPanel{
		private static final long serialVersionUID = 1L;
		private RightPanel rightPanel;
		
		/**
		 * Last directory used, shared by all four choosers so each dialog opens where the previous
		 * one ended.
		 */
		private File lastLoc = null;
		private File origBpel = null;
		private File sd = null;
		private File pnml = null;
		/**
		 * From simpBpel down to ctrler, the files are set only by a run and stay null until the
		 * step that produces them has finished; their View buttons return early while they are
		 * null.
		 */
		private File simpBpel = null;
		private File checkerWsdl = null;
		private File autfile = null;
		private File paths = null;
		private File ctrler = null;
		private String exautUrl = null;
		/**
		 * Canonical path of the chosen output directory, kept as a String because the run joins
		 * sub-paths to it with "/".
		 */
		private String outputLoc = null;
		
		//paneArea
		private JPanel filePane = new JPanel();
		private JPanel origBpelPane = new JPanel();
		private JTextField origBpelField = new JTextField();
		private JButton origBpelFCButt = new JButton();
		private JButton origBpelViewButt = new JButton();
		
		private JPanel sdPane = new JPanel();
		private JTextField sdField = new JTextField();
		private JButton sdFCButt = new JButton();
		private JButton sdViewButt = new JButton();
		
		private JPanel checkerPane = new JPanel();
		private JTextField checkerField = new JTextField();
		private JButton checkerFCButt = new JButton();
		private JButton checkerViewButt = new JButton();
		
		private JPanel outputPane = new JPanel();
		private JTextField outputField = new JTextField();
		private JButton outputFCButt = new JButton();
		
		private JPanel exautPane = new JPanel();
		private JTextField exautField = new JTextField();
		
		private JPanel maniRadioPane = new JPanel();
		private JRadioButton extractRadio = new JRadioButton();
		private JRadioButton filterRadio = new JRadioButton();
		
		/**
		 * One notice dialog instance reused by popDialog.
		 */
		private JDialog popup = new JDialog();
		
		//CommandPanel
		private JButton performButt;
		
		//ViewPanel
		private JButton pnmlButt;
		private JButton simpBpelButt;
		private JButton pathsButt;
		private JButton autButt;
		private JButton ctrlerButt;
		
		//View File Frame
		private JFrame contentFrame;
		private JTextArea text;
		private JScrollPane sp;
		
		/**
		 * Replaced by a new instance on every run.
		 */
		private BASIS basis;
		
		public CenterPanel(RightPanel rightPanel){
			this.rightPanel = rightPanel;
			this.init();
		}
		
		/**
		 * Only sets the title, label, size, position and close handler of the notice dialog; it
		 * does not make the dialog visible.
		 */
		private void popDialog(String msg){
			popup.setTitle("Notice:");
			Container con = popup.getContentPane();
			JLabel noticeLabel = new JLabel(msg,JLabel.CENTER);
			noticeLabel.setAutoscrolls(true);
			con.add(noticeLabel,BorderLayout.CENTER);
			popup.setSize(450, 100);
			popup.setLocation(300, 300);
			popup.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e){
					popup.dispose();
				}
			});
		}
		
		private void init(){
			// A null layout means every child is placed by its own bounds: the file rows at the
			// top, the command row at y=320 and the viewer grid at y=380.
			this.setLayout(null);
			this.setSize(600, 500);
			
			//ContentFrame
			this.initContentFrame();
			
			//files area
			this.initFilePanels();
			
			//files panel
			filePane.setBounds(0, 0, 600, 250);
			// The order of these adds sets the top-to-bottom order of the rows in the grid below.
			filePane.add(origBpelPane);
			filePane.add(sdPane);
			filePane.add(checkerPane);
			filePane.add(outputPane);
			filePane.add(exautPane);
			filePane.add(maniRadioPane);
			// One grid row per sub-pane, so the rows split the 250 px evenly. With the six panes
			// added above, each row is about 41 px high.
			filePane.setLayout(new GridLayout(filePane.getComponentCount(), 1));
			this.add(filePane);
			
			//command Box
			JPanel commandPane = new JPanel();
			commandPane.setBounds(50, 320, 500, 30);
			this.initCommandPaneAndButtons(commandPane);
			this.add(commandPane);
			
			//view panel
			JPanel viewPane = new JPanel();
			viewPane.setBounds(10, 380, 540, 60);
			this.initViewPaneAndButtons(viewPane);
			this.add(viewPane);
			
			this.setVisible(true);
		}

		/**
		 * One shared read-only viewer window for all View buttons; each click replaces its text
		 * and title and shows it, so only the latest viewed file is visible.
		 */
		private void initContentFrame() {
			contentFrame = new JFrame();
			contentFrame.setLocation(100, 100);
			contentFrame.setSize(800, 600);
			text = new JTextArea();
			text.setEditable(false);
			sp = new JScrollPane(text);
			sp.getViewport().add(text);
			contentFrame.add(sp);
			text.setVisible(true);
			sp.setVisible(true);
			// Kept hidden until a View button is clicked.
			contentFrame.setVisible(false);
		}

		/**
		 * Sets up the BPEL, sequence diagram, checker WSDL and output rows through initFilePane,
		 * each with its own chooser listener and, except output, a viewer listener. It then builds
		 * the automaton URL row and the radio row by hand.
		 */
		private void initFilePanels() {
			//origBPEL
			this.initFilePane("Target WS-BPEL: ", origBpelPane, origBpelField,
				origBpelFCButt, origBpelViewButt, new ActionListener(){
		
					@Override
					public void actionPerformed(ActionEvent action) {
						JFileChooser chooser = new JFileChooser();
						chooser.setVisible(true);
						chooser.setEnabled(true);
						// Opens in the folder of the last chosen file, or the default folder on
						// the first use.
						if(lastLoc != null) chooser.setCurrentDirectory(lastLoc);
						
						//Filter
						FileNameExtensionFilter filter = new FileNameExtensionFilter(
								"WS-BPEL File (.bpel, .xml)", "bpel","xml");
						chooser.setFileFilter(filter);

						int res = chooser.showOpenDialog(new JPanel());
						// Zero is JFileChooser.APPROVE_OPTION; cancelling leaves the earlier
						// selection and field text unchanged.
						if (res == 0) {
							origBpel = chooser.getSelectedFile();
							try {
								origBpelField.setText(origBpel.getCanonicalPath());
								// A chosen file makes its parent the next start folder; a chosen
								// directory becomes the start folder itself.
								if(!origBpel.isDirectory())
									lastLoc = origBpel.getParentFile().getCanonicalFile();
								else
									lastLoc = origBpel.getCanonicalFile();
							}catch (Exception e) {
								e.printStackTrace();
								// Any failure resolving the path ends the whole program with
								// status 1.
								System.exit(1);
							}
						}
					}
				}, new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						// Does nothing until a file has been chosen.
						if(origBpel==null) 
							return;
						
						text.setText("");
						contentFrame.setTitle("View File: " + origBpel.getName());
						// The header shows the file name over a rule line, followed by the file
						// contents.
						text.setText(origBpel.getName() + "\n====================\n\n");
						
						try {
							BufferedReader br = new BufferedReader(new FileReader(origBpel));
							String content;
							// Reads line by line and re-adds "\n" after each line, so the viewer
							// shows every line whatever endings the file used.
							do{
								content = br.readLine();
								if(content != null)
									text.append(content + "\n");
							}while(content != null);
							br.close();
						}
						catch(Exception exc){
							exc.printStackTrace();
							// A read failure ends the program instead of showing an error.
							System.exit(1);
						}
						
						text.updateUI();
						contentFrame.setVisible(true);
					}
			});
			
			//sd
			this.initFilePane("Sequence Diagram: ", sdPane, sdField, sdFCButt, sdViewButt,
				new ActionListener(){
		
					@Override
					public void actionPerformed(ActionEvent action) {
						JFileChooser chooser = new JFileChooser();
						chooser.setVisible(true);
						chooser.setEnabled(true);
						if(lastLoc != null) chooser.setCurrentDirectory(lastLoc);

						FileNameExtensionFilter filter = new FileNameExtensionFilter(
								"UML MDL File (.mdl)", "mdl");
						chooser.setFileFilter(filter);

						int res = chooser.showOpenDialog(new JPanel());
						// Same selection rule as the BPEL chooser: on approval, store the file,
						// show its canonical path and update the shared start folder.
						if (res == 0) {
							sd = chooser.getSelectedFile();
							try {
								sdField.setText(sd.getCanonicalPath());
								if(!sd.isDirectory())
									lastLoc = sd.getParentFile().getCanonicalFile();
								else 
									lastLoc = sd.getCanonicalFile();
							} catch (Exception e) {
								e.printStackTrace();
								System.exit(1);
							}
						}
				}
			}, new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						//view sd mdl
						if(sd==null) 
							return;
						
						contentFrame.setTitle("View File: " + sd.getName());
						text.setText(sd.getName() + "\n====================\n\n");
						
						try {
							BufferedReader br = new BufferedReader(new FileReader(sd));
							String content;
							do{
								content = br.readLine();
								if(content != null)
									text.append(content + "\n");
							}while(content != null);
							br.close();
						}
						catch(Exception exc){
							exc.printStackTrace();
							System.exit(1);
						}
						
						text.updateUI();
						contentFrame.setVisible(true);
					}
			});
			
			//checkerWSDL
			this.initFilePane("Checker WSDL: ", checkerPane, checkerField, checkerFCButt, checkerViewButt,
				new ActionListener(){
		
					@Override
					public void actionPerformed(ActionEvent action) {
						JFileChooser chooser = new JFileChooser();
						chooser.setVisible(true);
						chooser.setEnabled(true);
						if(lastLoc != null) chooser.setCurrentDirectory(lastLoc);

						FileNameExtensionFilter filter = new FileNameExtensionFilter(
								"WSDL File (.wsdl)", "wsdl");
						chooser.setFileFilter(filter);

						int res = chooser.showOpenDialog(new JPanel());
						// On approval the WSDL is stored for the run, which later passes its path
						// to the service generator and copies the file into the output.
						if (res == 0) {
							checkerWsdl = chooser.getSelectedFile();
							try {
								checkerField.setText(checkerWsdl.getCanonicalPath());
								if(!checkerWsdl.isDirectory())
									lastLoc = checkerWsdl.getParentFile().getCanonicalFile();
								else
									lastLoc = checkerWsdl.getCanonicalFile();
							} catch (Exception e) {
								e.printStackTrace();
								System.exit(1);
							}
						}
					}
			}, 
			new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					//view checker wsdl
					if(checkerWsdl==null) 
						return;
					
					contentFrame.setTitle("View File: " + checkerWsdl.getName());
					text.setText(checkerWsdl.getName() + "\n====================\n\n");
					
					try {
						BufferedReader br = new BufferedReader(new FileReader(checkerWsdl));
						String content;
						do{
							content = br.readLine();
							if(content != null)
								text.append(content + "\n");
						}while(content != null);
						br.close();
					}
					catch(Exception exc){
						exc.printStackTrace();
						System.exit(1);
					}
					
					text.updateUI();
					contentFrame.setVisible(true);
				}
			});
			
			checkerField.setToolTipText("Message Checker Service WSDL.");
			checkerFCButt.setToolTipText("Message Checker Service WSDL.");
			
			//output
			this.initFilePane("Output Location: ", outputPane, outputField, outputFCButt, null,
				new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent action) {
					JFileChooser chooser = new JFileChooser();
					chooser.setVisible(true);
					chooser.setEnabled(true);
					if(lastLoc != null) chooser.setCurrentDirectory(lastLoc);

					//just dir
					chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

					int res = chooser.showOpenDialog(new JPanel());
					if (res == 0) {
						try {
							outputLoc = chooser.getSelectedFile().getCanonicalPath();
							outputField.setText(outputLoc);
							lastLoc = chooser.getSelectedFile().getCanonicalFile();
							} catch (Exception e) {
								e.printStackTrace();
								System.exit(1);
							}
						}
				}
			}, null);
			
			outputField.setToolTipText("Output location for generated files.");
			outputFCButt.setToolTipText("Output location for generated files.");
			
			//exaut Url
			exautPane.setLayout(null);
			exautPane.setSize(600, 300);
			
			JLabel exautLabel = new JLabel("Automaton URL:");
			exautLabel.setBounds(10, 10, 150, 20);
			
			exautField.setEditable(true);
			exautField.setBounds(150,10,325,20);
			// Placeholder text; if the field is never edited, this exact string is what the run
			// passes on as the automaton URL.
			exautField.setText("--REPLACE this by planned URL for automaton--");
			exautField.setAutoscrolls(true);
			exautField.setToolTipText("Planning URL for the automaton to be used by the Java Message Validation Checker service. \n"
					+ " *MUST be accessible by the engine!*");

			exautPane.add(exautLabel);
			exautPane.add(exautField);

			//exautField listener
			exautField.addFocusListener(new FocusListener(){
				@Override
				public void focusGained(FocusEvent fe) {
					// Clears the field only while it still holds the placeholder, so a URL the
					// user typed survives later focus changes.
					if(exautField.getText().contains("--REPLACE this by planned URL for automaton--"))
						exautField.setText("");
				}

				@Override
				public void focusLost(FocusEvent fe) {
				}
			});
			
			initManiRadioPane();
		}

		/**
		 * Builds the row with the two mutually exclusive manipulation choices; the run reads them
		 * to decide between extraction and filtering.
		 */
		private void initManiRadioPane() {
			maniRadioPane.setLayout(null);
			maniRadioPane.setSize(600, 300);
			
			JLabel maniLabel = new JLabel();
			maniLabel.setText("Manipulation Choice:");
			maniLabel.setBounds(10,10,150,20);
			maniLabel.setVisible(true);
			
			maniRadioPane.add(maniLabel);
			
			JPanel radios = new JPanel();
			radios.setLayout(new GridLayout(1,2));
			radios.setBounds(150, 10, 400, 20);
			radios.setVisible(true);
			maniRadioPane.add(radios);
			
			// The group keeps exactly one of the two choices selected; extraction is selected at
			// start.
			ButtonGroup bgp = new ButtonGroup();
			
			// These assignments replace the button instances created at field initialisation, so
			// only the ones built here are on screen and read by the run.
			extractRadio = new JRadioButton("Behavior Extraction", true);
			extractRadio.setVisible(true);
			
			filterRadio = new JRadioButton("Behavior Filtering", false);
			filterRadio.setVisible(true);
			
			bgp.add(extractRadio);
			bgp.add(filterRadio);
			
			radios.add(extractRadio);
			radios.add(filterRadio);
			radios.setVisible(true);
			
		}

		/**
		 * Two-row grid. Every viewer button starts disabled and is enabled by a run once its
		 * file exists.
		 */
		private void initViewPaneAndButtons(JPanel buttPane) {
			// With the row count fixed at 2, GridLayout derives the columns from the number of
			// buttons: five buttons give ceil(5/2) = 3 columns, so the grid is 2 rows by 3.
			buttPane.setLayout(new GridLayout(2,2));
			
			pnmlButt = new JButton("View Generated Petri Net (in PNML fomat)");
			pnmlButt.setVisible(true);
			pnmlButt.setEnabled(false);
			pnmlButt.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event) {
					// Null until a run has written the net file.
					if(pnml == null) return;
					
					contentFrame.setTitle("View Generated PNML");
					text.setText("Generated PNML\n====================\n\n");
					
					try {
						BufferedReader br = new BufferedReader(
								new FileReader(pnml));
						String content;
						do {
							content = br.readLine();
							if (content != null)
								text.append(content + "\n");
						} while (content != null);
						br.close();
					} catch (Exception exc) {
						exc.printStackTrace();
						System.exit(1);
					}
					
					text.updateUI();
					contentFrame.setVisible(true);
				}
			});
			
			simpBpelButt = new JButton("View Simplified WS-BPEL");
			simpBpelButt.setEnabled(false);
			simpBpelButt.setVisible(true);
			simpBpelButt.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event) {
					if(simpBpel == null) return;
					
					contentFrame.setTitle("View Simplified WS-BPEL");
					text.setText("Simplified WS-BPEL\n====================\n\n");
					
					try {
						BufferedReader br = new BufferedReader(
								new FileReader(simpBpel));
						String content;
						do {
							content = br.readLine();
							if (content != null)
								text.append(content + "\n");
						} while (content != null);
						br.close();
					} catch (Exception exc) {
						exc.printStackTrace();
						System.exit(1);
					}
					
					text.updateUI();
					contentFrame.setVisible(true);
				}
			});
			
			pathsButt = new JButton("View Behavior Analysis Result Paths");
			pathsButt.setVisible(true);
			pathsButt.setEnabled(false);
			pathsButt.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event) {
					// The paths file comes from saveResultPaths during a run.
					if(paths == null) return;

					contentFrame.setTitle("View Behavior Detection result");
					text.setText("Paths + \u0394(N,D)" + "\n====================\n\n");
					
					try {
						BufferedReader br = new BufferedReader(
								new FileReader(paths));
						String content;
						do {
							content = br.readLine();
							if (content != null)
								text.append(content + "\n");
						} while (content != null);
						br.close();
					} catch (Exception exc) {
						exc.printStackTrace();
						System.exit(1);
					}
					
					text.updateUI();
					contentFrame.setVisible(true);
				}
			});
			
			autButt = new JButton("View Behavior Constraint Automaton");
			autButt.setVisible(true);
			autButt.setEnabled(false);
			autButt.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event) {
					// Set from the constructor after the automaton is built.
					if(autfile == null) return;
					
					contentFrame.setTitle("View Automaton");
					text.setText("Automaton + X(N,D)\n====================\n\n");
					try {
						BufferedReader br = new BufferedReader(
								new FileReader(autfile));
						String content;
						do {
							content = br.readLine();
							if (content != null)
								text.append(content + "\n");
						} while (content != null);
						br.close();
					} catch (Exception exc) {
						exc.printStackTrace();
						System.exit(1);
					}
					text.updateUI();
					contentFrame.setVisible(true);
				}
			});
			
			ctrlerButt = new JButton("View Generated Message Filter BPEL");
			ctrlerButt.setVisible(true);
			ctrlerButt.setEnabled(false);
			ctrlerButt.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Set only after the manipulator services have been generated.
					if (ctrler == null)
						return;

					contentFrame.setTitle("View Message Filter BPEL");
					text.setText("Extroctor process\n====================\n\n");
					try {
						BufferedReader br = new BufferedReader(new FileReader(
								ctrler));
						String content;
						do {
							content = br.readLine();
							if (content != null)
								text.append(content + "\n");
						} while (content != null);
						br.close();
					} catch (Exception exc) {
						exc.printStackTrace();
						System.exit(1);
					}
					text.updateUI();
					contentFrame.setVisible(true);
				}
			});
			
			// The add order fills the grid row by row: net, simplified BPEL and paths on the first
			// row, automaton and filter process on the second.
			buttPane.add(pnmlButt);
			buttPane.add(simpBpelButt);
			buttPane.add(pathsButt);
			buttPane.add(autButt);
			buttPane.add(ctrlerButt);
		}

		/**
		 * Builds the command row that holds the Perform button.
		 */
		private void initCommandPaneAndButtons(JPanel panel) {
			panel.setLayout(new GridLayout(1, 2));
			JPanel performPane = new JPanel();
			performPane.setLayout(null);
			performPane.setSize(300, 50);
			//Perform
			performButt = new JButton("Perform");
			performButt.setSize(450, 30);
			performButt.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event) {
					// Each click starts a new thread, so the long pipeline runs off the event
					// thread; the run disables this button while it works, which keeps a second
					// run from starting until the first finishes.
					PerformThread perform = new PerformThread();
					perform.start();
				}
			});
			
			performPane.add(performButt,BorderLayout.CENTER);
			
			panel.add(performPane);
		}

		/**
		 * Lays out one file row with absolute bounds: label at x=10, path field at x=150 (280
		 * wide), and a button box at x=430 holding the "..." chooser and, when viewButt is not
		 * null, a View button after a 30 px gap.
		 */
		private void initFilePane(String text, JPanel panel, JTextField field, 
				JButton fcButt, JButton viewButt, 
				ActionListener fcbal, ActionListener vbal) {
			panel.setLayout(null);
			panel.setSize(600, 300);
			
			JLabel label = new JLabel(text);
			Box buttBox = new Box(BoxLayout.X_AXIS);
			
			fcButt.setText("...");
			if(viewButt!=null)
				viewButt.setText("View");
			
			label.setBounds(10, 10, 150, 20);
			label.setVisible(true);
			
			// Read-only, so the shown path only ever comes from the chooser listener.
			field.setEditable(false);
			field.setBounds(150,10,280,20);
			field.setVisible(true);
			
			fcButt.addActionListener(fcbal);
			if(viewButt!=null)
				viewButt.addActionListener(vbal);
			
			buttBox.setBounds(430, 10, 150, 20);
			buttBox.add(fcButt);
			buttBox.add(Box.createHorizontalStrut(30));
			if(viewButt!=null)
				buttBox.add(viewButt);
			buttBox.setVisible(true);
			
			panel.add(label);
			panel.add(field);
			panel.add(buttBox);
			panel.add(buttBox);
			panel.setVisible(true);
		}

		/**
		 * Runs the full pipeline once in the order: load and transform, behaviour detection, save
		 * paths, build the automaton, generate manipulator services, copy support files. After
		 * each step it enables the matching viewer button.
		 */
		private class PerformThread extends Thread{
			@Override
			public void run() {
				// Because the field is read-only, this is the canonical path the BPEL chooser
				// wrote; the file reader gets this text, while output names come from origBpel.
				String bpfield = origBpelField.getText();
				
				// A blank BPEL field, or no chosen sequence diagram, output location or checker
				// WSDL, makes the click do nothing.
				if(bpfield != null && !bpfield.trim().equals("") && sd != null && outputLoc != null && checkerWsdl != null){
					rightPanel.clearConsole();
					simpBpelButt.setEnabled(false);
					pnmlButt.setEnabled(false);
					// The simplified BPEL and net buttons and Perform are disabled until their new
					// results exist.
					performButt.setEnabled(false);

					//Run PetriNet conversion
					basis = new BASIS();
					// Shows the progress image for the length of the run.
					rightPanel.getBottLabel().setVisible(true);
					String endSection = "\n------------------------------\n";
					String folder = outputLoc;
					
					rightPanel.appendLine("Loading files ...");
					WSReader reader = basis.readWSFiles(bpfield);
					
					rightPanel.appendLine("  WS-BPEL: " + origBpel.getName() + "\n and imported WSDLs loaded!" + endSection);
					rightPanel.appendLine("Transforming WS-BPEL process ...\n");
					
					Formalization form = basis.formalizeWSBPEL(reader, false);
					// Output names strip ".bpel" from the input name: "order.bpel" gives
					// simp_order.bpel and net_order.xml in the output folder. A name without
					// ".bpel", such as "order.xml", is kept whole, giving simp_order.xml.bpel.
					simpBpel = basis.generateSimplifiedBpel(form, folder + "/" + "simp_" + origBpel.getName().split("\\.bpel")[0] + ".bpel");
					pnml = basis.generatePNMLFile(form, folder + "/" + "net_" + origBpel.getName().split("\\.bpel")[0] + ".xml");
					
					rightPanel.appendLine("Transforming completed!\n" + 
							"\nTo see simplified WS-BPEL process, click the \"" + simpBpelButt.getText() + "\" button.\n" +
							"To see Petri net click the \"" + pnmlButt.getText() + "\" button." + endSection);
					
					simpBpelButt.setEnabled(true);
					pnmlButt.setEnabled(true);
					
					
					//Run Detection
					rightPanel.appendLine("Loading files ...");
					rightPanel.appendLine("  UML Sequence Diagram : " + sd.getName());
					
					rightPanel.appendLine("loaded!");
					rightPanel.appendLine("\nRunning behavior analysis of \n"
							+	"  WS-BPEL process against \n"
							+ "  UML specifications ...");
					// Wall-clock milliseconds taken before the detection; the difference after it
					// is divided by 1000 to print seconds, e.g. 2350 ms is printed as 2.35 s.
					double startTime = Calendar.getInstance().getTime().getTime();
					try {
						basis.setSD1FileName(sd.getCanonicalPath());
					} catch (Exception e) {
						e.printStackTrace();
						System.exit(1);
					}
					// Detection runs on the net produced by the same formalization that wrote the
					// two files above.
					basis.behaviorDetect(form.getNet());
					
					double finishTime = Calendar.getInstance().getTime().getTime();
					rightPanel.appendLine("\nBehavior analysis completed." + "\n(takes about " + (finishTime - startTime)/1000 + " s)");
					rightPanel.appendLine("\nChecking finished!");
					rightPanel.appendLine("Consistent : " + basis.getDetect().getSuccessNum() + " paths;");
					
					//print the result paths
					paths = basis.saveResultPaths(AbsDetection.SAVE_SUCCEEDED, folder);
					pathsButt.setEnabled(true);
					
					rightPanel.appendLine("\nAnalysis Results saved!" +
								"\nTo see all Delta-paths, press \"" + pathsButt.getText() + "\" button." + endSection);
					
					//Run Manipulator Generation
					rightPanel.appendLine("\nRunning manipulator generation ...");
					// Filtering is chosen only when the filter radio is selected and extraction is
					// not; otherwise extraction is used.
					boolean tofilter = false;
					if(!extractRadio.isSelected() && filterRadio.isSelected())
						tofilter = true;
					
					ExtractorConstructor excon = new ExtractorConstructor(reader, folder + "/manipulator/", tofilter);
					File extractordir = new File(folder + "/manipulator/");
					// Creates the manipulator folder and any missing parents before the automaton
					// and services are built into it.
					extractordir.mkdirs();
					
					//And verbose the available constraints
					exautUrl = exautField.getText();
					// The automaton is built from the net and the consistent path set of the
					// detection that just ran.
					EventAutomaton exaut = excon.constructAutomaton(form.getNet(), basis.getDetect().getConsistentPathSet());
					autfile = excon.getAutomatonFile();
					autButt.setEnabled(true);
					
					rightPanel.appendLine("\nConstraint Automaton Constructed!\n" +
							"  " + exaut.getStates().size() + " states, " + exaut.getEvents().size() + " events\n" +
							"  file name: " + autfile.getName() + "\n" +
							"To view Constraint Automaton, press \"" + autButt.getText() + "\" button." + endSection);
					
					//Manipulator Process Generattion!!!
					try {
						// The checker WSDL's canonical path is passed along with the automaton
						// URL; a failure here ends the program.
						excon.constructExtractorServices(exautUrl, checkerWsdl.getCanonicalPath());
						ctrler = excon.getCtlerFile();
					} catch (Exception e) {
						e.printStackTrace();
						System.exit(1);
					}

					File outputCheckerWsdl = new File(folder + "/manipulator/" + checkerWsdl.getName());
					// The checker WSDL is copied next to the generated process under manipulator/,
					// keeping its file name.
					copyFile(checkerWsdl, outputCheckerWsdl);
					
					File outputCtrlSchema = new File(folder + "/manipulator/" + "ctrlSchema.xsd");
					// The schema is read from the classpath and written beside the generated
					// process as ctrlSchema.xsd.
					copyUrl2File(this.getClass().getClassLoader().getResource("ctrlSchema.xsd"),
							outputCtrlSchema);
					ctrlerButt.setEnabled(true);
					
					rightPanel.appendLine("\nManipulator Services generated!+" +
							"\n  Process file name: " + ctrler.getName() + "\n" +
							"To see the extractor process, press \"" + ctrlerButt.getText() + "\" button." + endSection);
					rightPanel.appendLine("\nManipulator Services saved at:" + folder + "/manipulator" + endSection);
					
					try {
						rightPanel.appendLine("\nIf you have to change the automaton URL,\n" +	
											"replace the part \"" + exautUrl + "\" with the new URL\n" +
											"in the generated BPEL process file:" + ctrler.getCanonicalPath() + "\n");
					} catch (Exception e) {
						e.printStackTrace();
						System.exit(1);
					}
					rightPanel.appendLine(endSection + "\n\nCOMPLETED!");

					// Perform is re-enabled and the progress image hidden only after every step
					// has completed; failing steps end the program before this point.
					performButt.setEnabled(true);
					rightPanel.getBottLabel().setVisible(false);
				}
			}
			
			/**
			 * Reads the whole resource as text, rejoins its lines with "\n" and writes the result
			 * to tgt, overwriting it. A null URL throws inside the try and ends the program like
			 * any other failure.
			 */
			private void copyUrl2File(URL url, File tgt) {
				String content = "";
				try {
					InputStream stream = url.openStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(stream));
					String line = null;
					do {
						line = br.readLine();
						if (line != null)
							content += line + "\n";
					} while (line != null);
					br.close();
					stream.close();

					FileWriter writer = new FileWriter(tgt);
					PrintWriter out = new PrintWriter(writer);
					out.print(content);
					out.close();
					writer.close();

				}catch(Exception e)
				{
					e.printStackTrace();
					System.exit(1);
				}
			}

			/**
			 * Copies a text file the same way: all lines are read into one string, each followed
			 * by "\n", then written over tgt. An empty source gives an empty target, and any I/O
			 * failure ends the program.
			 */
			private void copyFile(File src, File tgt) {
				String content = "";
				try {
					FileReader reader = new FileReader(src);
					BufferedReader br = new BufferedReader(reader);
					String line;
					do{
						line = br.readLine();
						if(line!=null)
							content += line + "\n";
					}while(line!=null);
					br.close();
					reader.close();
					
					FileWriter writer = new FileWriter(tgt);
					PrintWriter out = new PrintWriter(writer);
					out.print(content);
					out.close();
					writer.close();
				}catch(Exception exc){
					exc.printStackTrace();
					System.exit(1);
				}
			}
		}
	}
	
	/**
	 * Builds the window; the constructor lays it out and makes it visible.
	 */
	public static void main(String[] args){
		new GUI();
	}
}
