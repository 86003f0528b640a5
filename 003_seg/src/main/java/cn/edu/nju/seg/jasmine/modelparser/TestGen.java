package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.PetalFile;
import cb.petal.PetalParser;

import cn.edu.nju.seg.jasmine.mdlinformation.ActivityDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.ClassDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.Diagram;
import cn.edu.nju.seg.jasmine.mdlinformation.MDLInformation;
import cn.edu.nju.seg.jasmine.mdlinformation.SequenceDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.StateChartNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultTreeModel;

/**
 * The main frame of TestGen: the menu bar, the project tree of the opened model on the left and
 * the selected diagram's view on the right. new TestGen() builds the panels but opens no window,
 * so readers of models may use it without a display; main shows it in a frame.
 */
public class TestGen {
	private PetalFile petalFile;
	private MDLInformation mdlInformation = new MDLInformation();
	private JFrame frame;
	private JPanel panel;
	JTree tree;
	JScrollPane viewPane;
	Diagram currentDiagram;

	public TestGen() {
		panel = new JPanel(new BorderLayout());
		tree = new JTree(new DefaultTreeModel(new TestGenTreeNode(100, "工程")));
		tree.addTreeSelectionListener(e -> {
			Object node = tree.getLastSelectedPathComponent();
			if (node instanceof TestGenTreeNode && ((TestGenTreeNode) node).getContent() instanceof Diagram)
				showDiagram((Diagram) ((TestGenTreeNode) node).getContent());
		});
		viewPane = new JScrollPane();
		JScrollPane treePane = new JScrollPane(tree);
		treePane.setPreferredSize(new Dimension(260, 600));
		panel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, viewPane), BorderLayout.CENTER);
	}

	/** Starts TestGen; a .mdl file named as the argument is opened at once. */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			TestGen tg = new TestGen();
			tg.showFrame();
			if (args.length > 0)
				tg.loadMDLFile(new File(args[0]));
		});
	}

	public void showFrame() {
		frame = new JFrame("TestGen");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setJMenuBar(new TestGenMenuBar(this));
		frame.setContentPane(panel);
		frame.setSize(1200, 800);
		frame.setVisible(true);
	}

	/** File > Open: asks for a .mdl file and loads it. */
	public void openFile() {
		JFileChooser chooser = new JFileChooser(new File("."));
		chooser.setFileFilter(new FileNameExtensionFilter("Rose model (*.mdl)", "mdl"));
		if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION)
			loadMDLFile(chooser.getSelectedFile());
	}

	/**
	 * Reads the model and builds its diagram list and project tree; a new load replaces the
	 * previous model.
	 */
	public void loadMDLFile(File file) {
		mdlInformation = new MDLInformation();
		currentDiagram = null;
		try {
			petalFile = PetalParser.parse(file);
		} catch (IOException e) {
			petalFile = null;
			Constant.printError("cannot read " + file + ": " + e.getMessage());
			if (frame != null)
				JOptionPane.showMessageDialog(panel, "cannot read " + file + ":\n" + e.getMessage());
			return;
		}
		mdlInformation.setPetalFile(petalFile);
		TestGenTreeNode root = new TestGenTreeMaker().parseTreeFromPetalFile(petalFile, this);
		tree.setModel(new DefaultTreeModel(root));
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		viewPane.setViewportView(null);
		if (frame != null)
			frame.setTitle("TestGen - " + file.getName());
	}

	/** Shows the view of the diagram on the right. */
	void showDiagram(Diagram dia) {
		currentDiagram = dia;
		viewPane.setViewportView(getView(dia));
	}

	static Component getView(Diagram dia) {
		if (dia instanceof ClassDiagramNode)
			return ((ClassDiagramNode) dia).getTgcdv();
		if (dia instanceof SequenceDiagramNode)
			return ((SequenceDiagramNode) dia).getTgsd();
		if (dia instanceof StateChartNode)
			return ((StateChartNode) dia).getTgscv();
		if (dia instanceof ActivityDiagramNode)
			return ((ActivityDiagramNode) dia).getTgad();
		return null;
	}

	public PetalFile getPetalFile() {
		return petalFile;
	}

	public MDLInformation getMdlInformation() {
		return mdlInformation;
	}

	public JPanel getPanel() {
		return panel;
	}

	/** From ActivityDiagramInstrumentInfor: the source and target directories of the diagram shown. */
	public void setActivityInformation(File sourceDic, File targetDic) {
		if (currentDiagram instanceof ActivityDiagramNode) {
			((ActivityDiagramNode) currentDiagram).setSourceFiles(sourceDic);
			((ActivityDiagramNode) currentDiagram).setInterpolatedFiles(targetDic);
		}
	}

	/** From ActivityCompileInfor: the main source file, the .classpath file and the jars. */
	public void setActivityCompileInfor(File mainFile, File classPath, ArrayList jarFiles) {
		if (currentDiagram instanceof ActivityDiagramNode) {
			((ActivityDiagramNode) currentDiagram).setMainFile(mainFile);
			((ActivityDiagramNode) currentDiagram).setClassPathFile(classPath);
			((ActivityDiagramNode) currentDiagram).setJarFiles(jarFiles);
		}
	}

	/** From StateChartInstrumentInfor: the source and target directories. */
	public void setStateInformation(File sourceDic, File targetDic) {
		if (currentDiagram instanceof StateChartNode) {
			((StateChartNode) currentDiagram).setSourceFiles(sourceDic);
			((StateChartNode) currentDiagram).setInterpolatedFiles(targetDic);
		}
	}

	/** From SequenceDiagramSourceFile: sources, main class, target directory, traced classes and methods. */
	public void setSequenceInformation(ArrayList sourceFiles, File mainClass, File targetDic, String[] classes, String[] methods) {
		if (currentDiagram instanceof SequenceDiagramNode) {
			((SequenceDiagramNode) currentDiagram).setSourceFiles(sourceFiles);
			((SequenceDiagramNode) currentDiagram).setMainFile(mainClass);
			((SequenceDiagramNode) currentDiagram).setTargetDic(targetDic);
		}
	}
}
