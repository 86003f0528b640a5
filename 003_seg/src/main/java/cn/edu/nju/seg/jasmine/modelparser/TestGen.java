package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.PetalFile;
import cb.petal.PetalParser;

import cn.edu.nju.seg.jasmine.adverifier.ADVerifier;
import cn.edu.nju.seg.jasmine.adverifier.LogReader;
import cn.edu.nju.seg.jasmine.instrument.ClasspathParser;
import cn.edu.nju.seg.jasmine.instrument.MethodInstrument;

import cn.edu.nju.seg.jasmine.mdlinformation.ActivityDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.ClassDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.Diagram;
import cn.edu.nju.seg.jasmine.mdlinformation.MDLInformation;
import cn.edu.nju.seg.jasmine.mdlinformation.SequenceDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.StateChartNode;
import cn.edu.nju.seg.jasmine.sdt.CodeManager;
import cn.edu.nju.seg.jasmine.sdt.DAGGenerator;
import cn.edu.nju.seg.jasmine.sdt.EETGenerator;
import cn.edu.nju.seg.jasmine.sdt.SDRETEvent;
import cn.edu.nju.seg.jasmine.sdt.SDRETGenerator;
import cn.edu.nju.seg.jasmine.sdt.SDTraceComparor;
import cn.edu.nju.seg.jasmine.sdt.TestCase;
import cn.edu.nju.seg.jasmine.sdt.TestCaseManager;
import cn.edu.nju.seg.jasmine.statechartverifier.StatechartVerifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
 * A double click on a diagram under the code manager opens its instrumentation dialog, under the
 * test-case manager runs its program (sequence: its test cases) and checks the run, under the
 * result manager shows the last result.
 */
public class TestGen {
	private PetalFile petalFile;
	private MDLInformation mdlInformation = new MDLInformation();
	private JFrame frame;
	private JPanel panel;
	JTree tree;
	JScrollPane viewPane;
	Diagram currentDiagram;
	/** The last result view of each diagram. */
	Map results = new HashMap();

	public TestGen() {
		panel = new JPanel(new BorderLayout());
		tree = new JTree(new DefaultTreeModel(new TestGenTreeNode(100, "工程")));
		tree.addTreeSelectionListener(e -> {
			Object node = tree.getLastSelectedPathComponent();
			if (node instanceof TestGenTreeNode && ((TestGenTreeNode) node).getContent() instanceof Diagram)
				showDiagram((Diagram) ((TestGenTreeNode) node).getContent());
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Object node = tree.getLastSelectedPathComponent();
				if (e.getClickCount() == 2 && node instanceof TestGenTreeNode)
					managerAction((TestGenTreeNode) node);
			}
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
	 * previous model, and a load that fails keeps it.
	 */
	public void loadMDLFile(File file) {
		PetalFile loaded;
		try {
			loaded = PetalParser.parse(file);
		} catch (IOException e) {
			Constant.printError("cannot read " + file + ": " + e.getMessage());
			if (frame != null)
				JOptionPane.showMessageDialog(panel, "cannot read " + file + ":\n" + e.getMessage());
			return;
		}
		petalFile = loaded;
		mdlInformation = new MDLInformation();
		currentDiagram = null;
		results.clear();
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

	/** The work of the manager the diagram node stands under. */
	void managerAction(TestGenTreeNode node) {
		if (!(node.getContent() instanceof Diagram) || node.getParent() == null)
			return;
		Diagram dia = (Diagram) node.getContent();
		int manager = ((TestGenTreeNode) node.getParent()).getNodeType();
		JFrame dialog = null;
		currentDiagram = dia;
		if (manager == 102)
			dialog = openCodeDialog(dia);
		else if (manager == 104 && dia instanceof SequenceDiagramNode) {
			if (((SequenceDiagramNode) dia).getTcm() == null)
				message("请先在代码管理器中插桩: " + dia.getName());
			else
				askTestCases();
		} else if (manager == 104 && (dia instanceof ActivityDiagramNode || dia instanceof StateChartNode)) {
			if (dia instanceof ActivityDiagramNode ? ((ActivityDiagramNode) dia).getInterpolatedFiles() == null
					: ((StateChartNode) dia).getInterpolatedFiles() == null)
				message("请先在代码管理器中插桩: " + dia.getName());
			else
				dialog = new ActivityCompileInfor(this);
		} else if (manager == 103 && results.get(dia) != null)
			viewPane.setViewportView((Component) results.get(dia));
		if (dialog != null)
			dialog.setVisible(true);
	}

	/** The instrumentation dialog of the diagram, which becomes the current one. */
	JFrame openCodeDialog(Diagram dia) {
		currentDiagram = dia;
		if (dia instanceof ActivityDiagramNode) {
			ActivityDiagramNode node = (ActivityDiagramNode) dia;
			if (node.getAdv() == null)
				node.setAdv(new ADVerifier(node.getAd(), petalFile));
			return new ActivityDiagramInstrumentInfor(this, node.getAdv());
		}
		if (dia instanceof StateChartNode) {
			StateChartNode node = (StateChartNode) dia;
			if (node.getSv() == null) {
				node.setSv(new StatechartVerifier(node.getSd(), petalFile));
				node.setSc(node.getSv().getStatechart());
			}
			return new StateChartInstrumentInfor(this, node.getSv());
		}
		if (dia instanceof SequenceDiagramNode)
			return new SequenceDiagramSourceFile(this, dia);
		return null;
	}

	/** From ActivityDiagramInstrumentInfor: instruments the sources, then asks how to compile and run. */
	public void setActivityInformation(File sourceDic, File targetDic) {
		if (!(currentDiagram instanceof ActivityDiagramNode) || sourceDic == null || targetDic == null)
			return;
		ActivityDiagramNode node = (ActivityDiagramNode) currentDiagram;
		node.setSourceFiles(sourceDic);
		node.setInterpolatedFiles(targetDic);
		node.setLogFile(new File(targetDic, "activity.log"));
		new MethodInstrument(sourceDic, targetDic, node.getLogFile(), MethodInstrument.STR_INSTRUMENT_TYPE_ACTIVITY)
				.methodInstrument(node.getAdv().getMethodSignatures());
		node.setVerfiyState("未验证");
		if (frame != null)
			new ActivityCompileInfor(this).setVisible(true);
	}

	/** From StateChartInstrumentInfor: instruments the sources, then asks how to compile and run. */
	public void setStateInformation(File sourceDic, File targetDic) {
		if (!(currentDiagram instanceof StateChartNode) || sourceDic == null || targetDic == null)
			return;
		StateChartNode node = (StateChartNode) currentDiagram;
		node.setSourceFiles(sourceDic);
		node.setInterpolatedFiles(targetDic);
		node.setLogFile(new File(targetDic, "state.log"));
		new MethodInstrument(sourceDic, targetDic, node.getLogFile(), MethodInstrument.STR_INSTRUMENT_TYPE_STATE)
				.methodInstrument(node.getSv().getMethodSignatures());
		node.setVerfiyState("未验证");
		if (frame != null)
			new ActivityCompileInfor(this).setVisible(true);
	}

	/**
	 * From ActivityCompileInfor: compiles the instrumented program of the current activity or
	 * statechart, runs it, checks its log and shows the result.
	 */
	public void setActivityCompileInfor(File mainFile, File classPath, ArrayList jarFiles) {
		if (currentDiagram instanceof ActivityDiagramNode) {
			ActivityDiagramNode node = (ActivityDiagramNode) currentDiagram;
			node.setMainFile(mainFile);
			node.setClassPathFile(classPath);
			node.setJarFiles(jarFiles);
			if (run(node.getInterpolatedFiles(), node.getLogFile(), mainFile, classPath, jarFiles))
				checkActivity(node);
		} else if (currentDiagram instanceof StateChartNode) {
			StateChartNode node = (StateChartNode) currentDiagram;
			node.setMainFile(mainFile);
			node.setClassPathFile(classPath);
			node.setJarFiles(jarFiles);
			if (run(node.getInterpolatedFiles(), node.getLogFile(), mainFile, classPath, jarFiles))
				checkStatechart(node);
		}
	}

	/**
	 * Compiles all sources under dir into dir and runs the main class of mainFile there, with the
	 * libraries of the .classpath file and the jars; an earlier log is removed first.
	 */
	boolean run(File dir, File log, File mainFile, File classPath, ArrayList jarFiles) {
		try {
			String cp = dir.getAbsolutePath();
			if (classPath != null)
				for (String lib : new ClasspathParser(classPath).getLibFileNames())
					cp += File.pathSeparator + new File(classPath.getAbsoluteFile().getParentFile(), lib).getAbsolutePath();
			for (int i = 0; jarFiles != null && i < jarFiles.size(); i++)
				cp += File.pathSeparator + ((File) jarFiles.get(i)).getAbsolutePath();
			ArrayList<String> javac = new ArrayList<String>();
			javac.add("javac");
			javac.add("-nowarn");
			javac.add("-cp");
			javac.add(cp);
			javac.add("-d");
			javac.add(dir.getAbsolutePath());
			try (Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
				javac.addAll(files.map(f -> f.toString()).filter(f -> f.endsWith(".java")).collect(Collectors.toList()));
			}
			if (new ProcessBuilder(javac).inheritIO().start().waitFor() != 0) {
				message("编译失败: " + dir);
				return false;
			}
			log.delete();
			new ProcessBuilder("java", "-cp", cp, mainClassOf(mainFile)).inheritIO().start().waitFor();
			return true;
		} catch (IOException | InterruptedException e) {
			message("运行失败: " + e.getMessage());
			return false;
		}
	}

	/** The qualified name of the class a source file declares. */
	static String mainClassOf(File mainFile) throws IOException {
		String name = mainFile.getName().replaceFirst("\\.java$", "");
		Matcher m = Pattern.compile("package\\s+([\\w.]+)\\s*;").matcher(new String(Files.readAllBytes(mainFile.toPath()), "UTF-8"));
		return m.find() ? m.group(1) + "." + name : name;
	}

	/** Checks each run in the log against the activity diagram's paths. */
	void checkActivity(ActivityDiagramNode node) {
		try {
			int[] found = node.getAdv().verify(node.getLogFile(), System.out);
			String[][] runs = LogReader.readLog(node.getLogFile());
			ActivityDiagramResultTable table = new ActivityDiagramResultTable();
			boolean all = found.length > 0;
			for (int i = 0; i < found.length; i++) {
				all &= found[i] >= 0;
				table.AddLogRow("" + i, String.join("^", runs[i]), found[i] >= 0 ? "pass" : "fail",
						found[i] >= 0 ? "1" : "0");
			}
			for (int p = 0; p < node.getAdv().getVerifier().getPathNum(); p++) {
				int count = 0;
				for (int i = 0; i < found.length; i++)
					if (found[i] == p)
						count++;
				table.AddSimplePathRow("" + p, node.getAdv().getVerifier().pathString(node.getAdv().getVerifier().getPath(p)), "" + count);
			}
			java.util.List<String> names = node.getAdv().getAllActivityNames();
			for (int a = 0; a < names.size(); a++) {
				int count = 0;
				for (int i = 0; i < found.length; i++)
					if (found[i] >= 0 && node.getAdv().getVerifier().pathString(node.getAdv().getVerifier().getPath(found[i])).contains(names.get(a) + "-"))
						count++;
				table.AddActivityRow("" + a, names.get(a), "" + count);
			}
			table.jtb.setSelectedIndex(3);
			showResult(node, table.jtb, all);
		} catch (IOException e) {
			message("日志读取失败: " + e.getMessage());
		}
	}

	/** Checks each run in the log against the statechart. */
	void checkStatechart(StateChartNode node) {
		try {
			String[][] runs = LogReader.readLog(node.getLogFile());
			StateChartResultTable table = new StateChartResultTable();
			boolean all = runs != null && runs.length > 0;
			for (int i = 0; runs != null && i < runs.length; i++) {
				boolean ok = node.getSv().verify(runs[i]);
				all &= ok;
				table.AddLogRow("" + i, String.join("^", runs[i]), ok ? "pass" : "fail: " + node.getSv().getError());
			}
			showResult(node, table.getPane(), all);
		} catch (IOException e) {
			message("日志读取失败: " + e.getMessage());
		}
	}

	void showResult(Diagram dia, Component result, boolean passed) {
		dia.setVerfiyState(passed ? "已验证可以" : "已验证错误");
		results.put(dia, result);
		viewPane.setViewportView(result);
	}

	void message(String text) {
		Constant.printError(text);
		if (frame != null)
			JOptionPane.showMessageDialog(panel, text);
	}

	/**
	 * From SequenceDiagramSourceFile: traces the calls of the listed classes and methods in the
	 * sources and compiles them under the target directory, then asks for the test cases.
	 */
	public void setSequenceInformation(ArrayList sourceFiles, File mainClass, File targetDic, String[] classes, String[] methods) {
		if (!(currentDiagram instanceof SequenceDiagramNode) || sourceFiles == null || sourceFiles.isEmpty()
				|| mainClass == null || targetDic == null)
			return;
		SequenceDiagramNode node = (SequenceDiagramNode) currentDiagram;
		node.setSourceFiles(sourceFiles);
		node.setMainFile(mainClass);
		node.setTargetDic(targetDic);
		CodeManager cm = new CodeManager();
		for (int i = 0; i < sourceFiles.size(); i++)
			cm.AddPath(((File) sourceFiles.get(i)).getAbsolutePath());
		cm.setMainClassPath(mainClass.getAbsolutePath());
		cm.CreatePolateDir(targetDic.getAbsolutePath());
		TestCaseManager tcm = new TestCaseManager();
		tcm.setCm(cm);
		try {
			SDRETGenerator.InterPolateCode(cm, classes == null ? new String[0] : classes, methods == null ? new String[0] : methods, tcm);
		} catch (IOException e) {
			message("插桩失败: " + e.getMessage());
			return;
		}
		cm.setPloted(true);
		node.setCm(cm);
		node.setTcm(tcm);
		if (frame != null)
			askTestCases();
	}

	/** Test cases from a file (one argument line each), else a number of random ones. */
	void askTestCases() {
		JFileChooser chooser = new JFileChooser(new File("."));
		chooser.setDialogTitle("测试用例文件 (取消则随机生成)");
		if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
			runSequenceTests(chooser.getSelectedFile(), 0, 0, 0);
			return;
		}
		String in = JOptionPane.showInputDialog(panel, "随机测试用例: 数量,最小值,最大值", "3,1,100");
		if (in != null && in.split(",").length == 3) {
			String[] f = in.split(",");
			int count, min, max;
			try {
				count = Integer.parseInt(f[0].trim());
				min = Integer.parseInt(f[1].trim());
				max = Integer.parseInt(f[2].trim());
			} catch (NumberFormatException e) {
				message("输入格式错误: " + in);
				return;
			}
			runSequenceTests(null, count, min, max);
		}
	}

	/**
	 * Runs the test cases of the current sequence diagram (from the file, else count random ones
	 * in [min, max)) and compares each run's trace with the diagram: one verdict per test case.
	 */
	void runSequenceTests(File testCaseFile, int count, int min, int max) {
		if (!(currentDiagram instanceof SequenceDiagramNode) || ((SequenceDiagramNode) currentDiagram).getTcm() == null)
			return;
		SequenceDiagramNode node = (SequenceDiagramNode) currentDiagram;
		TestCaseManager tcm = new TestCaseManager(count, Integer.valueOf(min), Integer.valueOf(max), node.getCm());
		tcm.setPath(node.getTcm().getPath());
		node.setTcm(tcm);
		try {
			new FileOutputStream(tcm.getPath()).close();
			if (testCaseFile != null)
				tcm.GenerateTestCasesByUser(testCaseFile.getAbsolutePath());
			else
				tcm.GenerateTestCases();
			SDRETGenerator.GenarateRET(tcm);
		} catch (IOException e) {
			message("运行失败: " + e.getMessage());
			return;
		}
		SequenceGraph graph = new SequenceGraph();
		graph.GenGraph(node.getId(), this);
		node.setSequenceGraph(graph);
		DAGGenerator dag = new DAGGenerator(graph);
		new EETGenerator(dag.getEDAG());
		node.setSdEventDAG(dag.getEDAG());
		ArrayList verdicts = SDTraceComparor.Compare(dag.getEDAG(), tcm);
		TestGenCaseTable table = new TestGenCaseTable();
		boolean all = !verdicts.isEmpty();
		for (int i = 0; i < verdicts.size(); i++) {
			TestCase tc = tcm.getTestCase(i);
			StringBuffer trace = new StringBuffer();
			for (Object o : tc.getSdret().getRETEvents()) {
				SDRETEvent ev = (SDRETEvent) o;
				trace.append((ev.getType() == 0 ? "send " : "receive ") + ev.getSender() + "->" + ev.getReceiver() + "." + ev.getMethod() + "; ");
			}
			boolean ok = ((Boolean) verdicts.get(i)).booleanValue();
			all &= ok;
			table.AddRow(tc.getArguments().toString(), trace.toString(), ok ? "pass" : "fail");
		}
		showResult(node, table.scrollPane, all);
	}
}
