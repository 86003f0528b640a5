/*
 * Swing window that collects the settings for instrumenting code against a statechart: a Java
 * source directory, a target directory and, for each statechart event, the package, class and
 * method it maps to. The table is prefilled from the StatechartVerifier with one row per event.
 * Each row takes its package and class from the statechart's class name, and its method defaults
 * to the event name. On confirm every row is written back to the verifier with
 * setEventClassMethod, then both directories go to TestGen.setStateInformation and the window
 * closes.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import cn.edu.nju.seg.jasmine.statechartverifier.StatechartVerifier;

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

public class StateChartInstrumentInfor extends JFrame implements ActionListener{
	
	private  JLabel souceDicLabel;
	private  JLabel  targetDicLabel;
	
	private  JTextField souceDicField;
	private  JTextField  targetDicField;
	
	private  JButton confirmButton;
	private  JButton cancelButton;
	private  JButton souceFilesButton;
	private  JButton targetButton;
	
	private TestGen tg;
	
	private JFileChooser chooser;
	private FileFilter filter;
	
    public File SourceDic;
    public File targetDic;

	private JTable table;
	private DefaultTableModel model;
	private JScrollPane scroll;
	
	private StatechartVerifier sv;
			
	/**
	 * Create the frame.
	 */
	StateChartInstrumentInfor(TestGen testGen, StatechartVerifier verifier){
		super("设置状态图插桩信息");
		tg = testGen;
		// sv must be assigned before CreateUI, which reads it to fill the table; the no-arg
		// constructor leaves it null, so that table starts with columns and no rows.
		sv = verifier;
		CreateUI();
	}
	
	StateChartInstrumentInfor(){
		super("设置状态图插桩信息");
		CreateUI();
	}
	
	//创建用户窗口
	public void CreateUI(){
		
		this.setLayout(null);
		this.setBounds(330, 150, 420, 500);
		this.setResizable(false);
		
		//初始化文本框用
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
		
		// Columns are added before any row so each five-value row keeps all its cells;
		// DefaultTableModel cells are editable, which lets the user change the mapping before
		// confirming.
		model = new DefaultTableModel();
		table = new  JTable(model);

		model.addColumn("序号");
		model.addColumn("事件名");
		model.addColumn("包名");
		model.addColumn("类名");
		model.addColumn("方法名");
    	   
		
		scroll = new JScrollPane();
		scroll.setViewportView(table);
		add(scroll);
		scroll.setBounds(10, 85, 400, 340);
		
		if(sv != null){
		List<String> events = sv.getAllEventNames();
		String pakageAndClass = sv.getStatechart().getCname();
		
		// Splits at the last '.': "atm.Session" gives package "atm" and class "Session". A name
		// with no '.' gives -1, and substring(0, -1) throws.
		int l=pakageAndClass.lastIndexOf(".");
		String pakageName = pakageAndClass.substring(0, l);
		String className = pakageAndClass.substring(l+1);
		
		for(int i=0;i<events.size();i++){
			// Column 0 is the row index as text and is not read back; the method column starts as
			// the event name.
			model.addRow(new Object[]{i+"",events.get(i),pakageName,className,events.get(i)});
		}
		}
		
		
		confirmButton = new JButton();
		cancelButton = new JButton();
		add(confirmButton);
		confirmButton.setBounds(10, 435, 80, 25);
		confirmButton.addActionListener(this);
		confirmButton.setText("确认");
		add(cancelButton);
		cancelButton.setBounds(330, 435 , 80, 25);
		cancelButton.addActionListener(this);
		cancelButton.setText("取消");		
		
	}
	
	//响应用户请求
	public void actionPerformed(ActionEvent e){
		
		// Confirm passes everything on before dispose closes the window; cancel closes without
		// writing to the verifier or TestGen.
		if(e.getSource() == confirmButton ){

			setActivityInformation();
			this.dispose();
		}else if(e.getSource() == cancelButton ){
			
			this.dispose();	
		}else if(e.getSource() ==souceFilesButton  )
		{
			selectSourceFiles();
		}else if(e.getSource() ==targetButton  )
		{
			selectTargetDic();
		}		
	}
	
	//选择源文件目录
	public void selectSourceFiles()
	{
		chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File("."));

		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int status =chooser.showOpenDialog(this);
		if(status == JFileChooser.APPROVE_OPTION)
		{
			// The directory is stored here and only echoed to the field; setActivityInformation
			// reads SourceDic, not the field text.
			SourceDic= chooser.getSelectedFile();
			souceDicField.setText(SourceDic.toString());	
		}
	}
	
	//选择目标文件目录
	public void selectTargetDic()
	{
		chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File("."));		
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		int status =chooser.showOpenDialog(this);
		if(status == JFileChooser.APPROVE_OPTION)
		{
			targetDic= chooser.getSelectedFile();
			targetDicField.setText(targetDic.toString());	
		}
	}
	
	
	//写入事件对应的类和方法信息
	public void setActivityInformation()
	{
		// Rows are read from the model by position: column 1 is the event, columns 2 and 3 are
		// rejoined as "package.Class", and column 4 is the method.
		int count = table.getRowCount();
		for(int i=0;i<count;++i)
		{
			String event = model.getValueAt(i, 1).toString();		
			String cla = model.getValueAt(i, 2).toString()+"."+model.getValueAt(i, 3).toString();
			String met = model.getValueAt(i, 4).toString();
			
			sv.setEventClassMethod(event,cla , met);

		}
		// A directory is passed as null if it was never chosen in its dialog.
		tg.setStateInformation(SourceDic, targetDic);
	}
	
	public static void main(String[] args) {
		StateChartInstrumentInfor in = new StateChartInstrumentInfor();
		in.setVisible(true);
}
	
	
	
	
	class extensionfilter extends FileFilter 
	{
		private String[] extensions; 
		private String description; 

		public extensionfilter(String description, String extension)
		{ 
			this(description, new String[]{extension}); 
		} 

		public extensionfilter(String description, String[] extensions) 
		{ 
			this.description = description; 
			this.extensions = extensions.clone(); 
		} 

		public boolean accept(File file) 
		{ 
			if (file.isDirectory()) 
			{ 
				return true; 
			} 

			int count = extensions.length; 
			String path = file.getAbsolutePath(); 

			for (int i = 0; i < count; i++) 
			{ 
				String ext = extensions[i]; 

				if (path.endsWith(ext)
				 && (path.charAt(path.length() - ext.length()) == '.')) 
				{ 
					return true; 
				} 
			} 

			return false; 
		} 

		public String getDescription() 
		{ 
			return (this.description == null ? this.extensions[0] : this.description); 
		} 
	} 
	
}
