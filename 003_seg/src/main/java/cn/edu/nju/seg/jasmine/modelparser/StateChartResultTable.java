/*
 * Keeps a three-column Swing table of statechart check results inside one scroll pane. Rows appear
 * in the order AddLogRow is called, and getPane returns that same pane every time.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The statechart check's result: one row per run (log line) with its verdict.
 */
public class StateChartResultTable {
	DefaultTableModel model;
	JTable table;
	JScrollPane scroll;

	public StateChartResultTable() {
		model = new DefaultTableModel();
		table = new JTable(model);
		model.addColumn("编号");
		model.addColumn("log");
		model.addColumn("Pass or not");
		scroll = new JScrollPane();
		scroll.setViewportView(table);
		scroll.setName("Log Verify Result");
	}

	public void AddLogRow(String index, String log, String passed) {
		// Each row takes the index, the log text and the verdict, in that column order.
		model.addRow(new Object[] { index, log, passed });
	}

	public JScrollPane getPane() {
		return scroll;
	}
}
