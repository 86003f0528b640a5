/*
 * Builds a window that collects a Java source directory, a target directory, and, for each
 * activity of an activity diagram, the package, class and method that carry it out. The table is
 * filled from ADVerifier when the window is built. On confirm, each row, including any edits the
 * user made in the cells, is written back to the verifier. The two directories then go to TestGen
 * and the window closes. Built without a verifier or TestGen, as from main, it shows an empty
 * table.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import cn.edu.nju.seg.jasmine.adverifier.ADVerifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

public class ActivityDiagramInstrumentInfor extends JFrame implements
		ActionListener {
	private JLabel souceDicLabel;
	private JLabel targetDicLabel;
	private JTextField souceDicField;
	private JTextField targetDicField;
	private JButton confirmButton;
	private JButton cancelButton;
	private JButton souceFilesButton;
	private JButton targetButton;
	private TestGen tg;
	private JFileChooser chooser;
	private FileFilter filter;

	/**
	 * Public and null until the matching directory chooser is approved; confirm passes them to
	 * TestGen as they stand.
	 */
	public File SourceDic;
	public File targetDic;
	private JTable table;
	private DefaultTableModel model;
	private JScrollPane scroll;

	private ADVerifier adv;

	// class names for the activities of the StockBroker diagram, in row order
	String[] cla = { "StockBroker", "StockBroker", "SecuritiesExchange",
			"SecuritiesExchange", "SecuritiesExchange", "SecuritiesExchange",
			"SecuritiesExchange", "SecuritiesExchange", "SecuritiesExchange",
			"SecuritiesExchange", "UpdateOrderFormDB", "TradeResultProcess",
			"TradeResultProcess", "UpdateOrderFormDB", "TradeResultProcess",
			"UpdateCustomerFundDB", "UpdateStockDB", "UpdateOrderFormDB",
			"TradeResultProcess", "UpdateStockDB", "UpdateCustomerFundDB",
			"UpdateOrderFormDB", "SecuritiesExchange", "StockBroker",
			"SecuritiesExchange" };

	/**
	 * Both collaborators are needed for confirm: the table comes from verifier, and the results go
	 * to verifier and testGen.
	 */
	ActivityDiagramInstrumentInfor(TestGen testGen, ADVerifier verifier) {
		super("设置活动图插桩信息");
		tg = testGen;
		adv = verifier;
		CreateUI();
	}

	ActivityDiagramInstrumentInfor() {
		super("设置活动图插桩信息");
		CreateUI();
	}// end-of-constructor

	public void CreateUI() {
		setLayout(null);
		setBounds(330, 150, 420, 500);
		setResizable(false);

		souceDicLabel = new JLabel();
		souceDicLabel.setBounds(10, 10, 160, 25);
		souceDicLabel.setText("选择Java源文件目录：");
		add(souceDicLabel);

		targetDicLabel = new JLabel();
		targetDicLabel.setBounds(10, 40, 160, 25);
		targetDicLabel.setText("选择目标文件目录：");
		add(targetDicLabel);

		souceDicField = new JTextField();
		souceDicField.setBounds(180, 10, 200, 25);
		add(souceDicField);

		targetDicField = new JTextField();
		targetDicField.setBounds(180, 40, 200, 25);
		add(targetDicField);

		souceFilesButton = new JButton();
		souceFilesButton.setBounds(390, 10, 20, 25);
		souceFilesButton.addActionListener(this);
		souceFilesButton.setText("...");
		add(souceFilesButton);

		targetButton = new JButton();
		targetButton.setBounds(390, 40, 20, 25);
		targetButton.addActionListener(this);
		targetButton.setText("...");
		add(targetButton);

		// Column order is fixed by these calls: 0 index, 1 activity, 2 package, 3 class, 4 method.
		// setActivityInformation reads cells by these positions, so reordering here must be
		// matched there.
		model = new DefaultTableModel();
		table = new JTable(model);
		model.addColumn("序号");
		model.addColumn("活动名");
		model.addColumn("包名");
		model.addColumn("类名");
		model.addColumn("方法名");

		scroll = new JScrollPane();
		scroll.setViewportView(table);
		add(scroll);
		scroll.setBounds(10, 85, 400, 340);

		// Only a diagram whose text contains "ActivityDigram:StockBroker", spelled exactly so,
		// gets its class names prefilled; any other gets them empty. Row i takes cla[i], so that
		// diagram may have at most 25 activities, and the swimlane list must be at least as long
		// as the activity list. Without a verifier, as from main, the table starts empty.
		if (adv != null) {
		// The diagram is recognised only through the text of its toString.
		String name = adv.getActivityDiagram().toString();
		if (name.contains("ActivityDigram:StockBroker")) {
			List<String> activitys = adv.getAllActivityNames();
			List<String> pakages = adv.getAllActivitySwimlanes();
			// Row i pairs activity i with swimlane i as its package, and starts the method column
			// as the activity's own name.
			for (int i = 0; i < activitys.size(); i++) {
				model.addRow(new Object[] { "" + i, activitys.get(i),
						pakages.get(i), cla[i], activitys.get(i) });
			}
		} else {
			// Only the field is cleared here. setActivityInformation declares its own local named
			// cla, so it does not use this field.
			cla = null;
			// other diagrams get one row per activity too, the class left for the user to enter
			for (int i = 0; i < adv.getAllActivityNames().size(); i++)
				model.addRow(new Object[] { "" + i, adv.getAllActivityNames().get(i),
						adv.getAllActivitySwimlanes().get(i), "", adv.getAllActivityNames().get(i) });
		}
		}

		confirmButton = new JButton();
		cancelButton = new JButton();

		add(confirmButton);
		confirmButton.setBounds(10, 435, 80, 25);
		confirmButton.addActionListener(this);
		confirmButton.setText("确认");

		add(cancelButton);
		cancelButton.setBounds(330, 435, 80, 25);
		cancelButton.addActionListener(this);
		cancelButton.setText("取消");

	}// end-of-CreateUI

	/**
	 * Confirm applies the table before disposing; cancel closes without writing anything back.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == confirmButton) {
			setActivityInformation();
			this.dispose();
		} else if (e.getSource() == cancelButton) {
			this.dispose();
		} else if (e.getSource() == souceFilesButton) {
			selectSourceFiles();
		} else if (e.getSource() == targetButton) {
			selectTargetDic();
		}
	}// end-of-actionPerformed

	/**
	 * Limits the chooser to directories, starting from the working directory; a cancelled dialog
	 * keeps the earlier choice.
	 */
	public void selectSourceFiles() {
		chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File("."));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int status = chooser.showOpenDialog(this);
		if (status == JFileChooser.APPROVE_OPTION) {
			SourceDic = chooser.getSelectedFile();
			souceDicField.setText(SourceDic.toString());
		}
	}// end-of-selectSourceFiles

	public void selectTargetDic() {
		chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File("."));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int status = chooser.showOpenDialog(this);
		if (status == JFileChooser.APPROVE_OPTION) {
			targetDic = chooser.getSelectedFile();
			targetDicField.setText(targetDic.toString());
		}
	}// end-of-selectTargetDic

	/**
	 * Reads the current cell values, so edits typed into the table are what get stored. The
	 * package and class are joined with a dot, so "stock" and "StockBroker" become
	 * "stock.StockBroker". Every row is sent before the directories go to TestGen.
	 */
	public void setActivityInformation() {
		int count = table.getRowCount();
		for (int i = 0; i < count; i++) {
			String acti = model.getValueAt(i, 1).toString();
			String cla = model.getValueAt(i, 2).toString() + "."
					+ model.getValueAt(i, 3).toString();
			String met = model.getValueAt(i, 4).toString();
			adv.setActivityClassAndMethod(acti, cla, met);
		}
		tg.setActivityInformation(SourceDic, targetDic);
	}// end-of-set-ActivityInformation

	/**
	 * Opens the window alone, with no verifier, so the table starts empty.
	 */
	static public void main(String[] args) {
		ActivityDiagramInstrumentInfor in = new ActivityDiagramInstrumentInfor();
		in.setVisible(true);
	}

	class extensionfilter extends FileFilter {
		private String[] extensions;
		private String description;

		public extensionfilter(String description, String extension) {
			this(description, new String[] { extension });
		}

		public extensionfilter(String description, String[] extensions) {
			this.description = description;
			this.extensions = extensions.clone();
		}

		/**
		 * Same matching as the filter in ActivityCompileInfor: directories always pass, and a file
		 * passes when its path ends with one of the extensions and a '.' starts that ending.
		 */
		public boolean accept(File file) {
			if (file.isDirectory())
				return true;
			int count = extensions.length;
			String path = file.getAbsolutePath();
			for (int i = 0; i < count; i++) {
				String ext = extensions[i];
				if (path.endsWith(ext)
						&& (path.charAt(path.length() - ext.length()) == '.'))
					return true;
			}
			return false;
		}

		/**
		 * Falls back to the first extension when no description was given.
		 */
		public String getDescription() {
			return (description == null ? extensions[0] : description);
		}
	}
}
