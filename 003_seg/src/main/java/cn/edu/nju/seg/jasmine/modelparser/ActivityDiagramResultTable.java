/*
 * Holds four result tables, for activity coverage, transition coverage, simple paths and log
 * verification results, each in a scroll pane on its own tab of jtb. Callers fill them one row at
 * a time through the Add methods and show jtb themselves. All fields are package-private, so other
 * classes in this package can reach the models and tabs directly.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ActivityDiagramResultTable{
	DefaultTableModel model1;
	DefaultTableModel model2;
	DefaultTableModel model3;
	DefaultTableModel model4;
	JTable table1;
	JTable table2;
	JTable table3;
	JTable table4;
	JScrollPane t1;
	JScrollPane t2;
	JScrollPane t3;
	JScrollPane t4;
	JTabbedPane jtb;
	 
    /**
     * An exception from building the tables is only printed, which leaves the object partly built.
     */
    public ActivityDiagramResultTable() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
 
    private void jbInit() throws Exception {
    	model1=new DefaultTableModel();
    	model2=new DefaultTableModel();
    	model3=new DefaultTableModel();
    	model4=new DefaultTableModel();
    	table1=new JTable(model1);
    	table2=new JTable(model2);
    	table3=new JTable(model3);
    	table4=new JTable(model4);
    	
		model1.addColumn("编号");
		model1.addColumn("活动名");
		model1.addColumn("覆盖的测试用例数量");
		
		model2.addColumn("编号");
		model2.addColumn("转换名");
		model2.addColumn("覆盖的测试用例数量");
		
		model3.addColumn("编号");
		model3.addColumn("Simple Path");
		model3.addColumn("覆盖的测试用例数量");
		
		model4.addColumn("编号");
		model4.addColumn("log");
		model4.addColumn("Pass or not");
		model4.addColumn("覆盖的测试用例数量");
    	
    	// JTabbedPane.add(Component) takes each tab title from the component's name, so the
    	// setName calls below set the tab labels.
    	jtb=new JTabbedPane();
    	t1=new JScrollPane();
    	t2=new JScrollPane();
    	t3=new JScrollPane();
    	t4=new JScrollPane();
    	
    	t1.setViewportView(table1);
    	t1.setName("活动");
    	t2.setViewportView(table2);
    	t2.setName("转换");
    	t3.setViewportView(table3);
    	t3.setName("Simple Path");
    	t4.setViewportView(table4);
    	t4.setName("Log Verify Result");
    	
    	jtb.add(t1);
    	jtb.add(t2);
    	jtb.add(t3);
    	jtb.add(t4);
    }
    
    /**
     * Values are added as given, in column order: number, activity name, covering test count.
     */
    public void AddActivityRow(String index,String name,String count){
    	model1.addRow(new Object[]{index,name,count});
    }
    
    public void AddTransitionRow(String index,String name,String count){
    	model2.addRow(new Object[]{index,name,count});
    }
    
    public void AddSimplePathRow(String index, String path, String count){
    	model3.addRow(new Object[]{index,path,count});
    }
    
    /**
     * The only table with four columns: number, log text, pass result, covering test count.
     */
    public void AddLogRow(String index, String log, String passed, String count){
    	model4.addRow(new Object[]{index,log,passed,count});
    }
    
    public void RemoveRow(){
    }
}
