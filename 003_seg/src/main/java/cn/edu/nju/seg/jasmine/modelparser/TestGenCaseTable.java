/*
 * Holds generated test cases in a three-column table of input, operation and output sequences,
 * shown through a JTable inside a scroll pane that is built at construction. AddRow appends one
 * case, and RemoveRow empties the table.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TestGenCaseTable {
	DefaultTableModel model;
	JScrollPane scrollPane;
	JTable table;

	public TestGenCaseTable() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		model = new DefaultTableModel();
		table = new JTable(model);
		model.addColumn("输入序列");
		model.addColumn("操作序列");
		model.addColumn("输出序列");
		scrollPane = new JScrollPane();
		scrollPane.setViewportView(table);
	}

	public void AddRow(String input, String operation, String output) {
		model.addRow(new Object[] { input, operation, output });
	}

	public void RemoveRow() {
		int count = table.getRowCount();
		// The row count is taken before the loop and row 0 is removed each time, because each
		// removal shifts the later rows up.
		for (int i = 0; i < count; i++) {
			model.removeRow(0);
		}
	}
}
