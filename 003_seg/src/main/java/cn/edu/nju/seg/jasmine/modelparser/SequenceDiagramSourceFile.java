/*
 * Swing window that gathers instrumentation settings for a sequence diagram and hands them to a
 * TestGen. The picker buttons fill SourceFiles, mainClass and targetDic through file choosers and
 * echo each choice into a text field, while the class and method fields hold semicolon-separated
 * names. Confirm splits those two fields into clist and mlist, passes them with the chosen files
 * to TestGen.setSequenceInformation, then closes the window; cancel just closes it. For a diagram
 * named "deposit" the name fields start filled from the built-in clist and mlist arrays.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import cn.edu.nju.seg.jasmine.mdlinformation.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class SequenceDiagramSourceFile extends JFrame implements ActionListener{
	
	private  JLabel souceFilesLabel;
	private  JLabel mainClassLabel;
	private  JLabel targetDicLabel;
	
	private  JTextField souceFilesField;
	private  JTextField mainClassField;
	private  JTextField targetDicField;
	
	private  JLabel ClistLabel;
	private  JTextField ClistField;
	private  JLabel MlistLabel;
	private  JTextField MlistField;
	/**
	 * Default names, used only to prefill the name fields for the "deposit" diagram; CreateUI
	 * nulls both for any other diagram, and confirm always replaces them with arrays parsed from
	 * the field text.
	 */
	String[] clist ={"ATM","Balances","CustomerConsole","Session","Log"};
	String[] mlist ={"addMoney","readMoney","verifyAccount","display","createLog","addDepositLog"};
	
	private  JButton confirmButton;
	private  JButton cancelButton;
	private  JButton souceFilesButton;
	private  JButton mainClassButton;
	private  JButton targetButton;
	
	private TestGen tg;
	
	private JFileChooser chooser;
	private FileFilter filter;
	
    /**
     * Grows with every approved pick in selectSourceFiles and is never cleared, so picking twice
     * passes both sets of files, duplicates included; this list, not the text field, is what
     * confirm hands on.
     */
    public ArrayList SourceFiles = new ArrayList();
    public File mainClass;
    public File targetDic;
    
    private Diagram dia;
	
	SequenceDiagramSourceFile(TestGen testGen, Diagram diagram){
		super("设置顺序图插桩信息");
		tg = testGen;
		// dia must be assigned before CreateUI runs, because CreateUI reads it to decide on the
		// deposit prefill.
		dia = diagram;
		CreateUI();
	}
	
	SequenceDiagramSourceFile(){
		super("设置顺序图插桩信息");
		// With no diagram, dia stays null, so CreateUI takes the branch that clears clist and
		// mlist and the name fields start empty.
		CreateUI();
	}
	
	//创建用户窗口
	public void CreateUI(){
		
		// With a null layout, every component is placed by its absolute setBounds rectangle inside
		// the 420 by 220 frame.
		this.setLayout(null);
		this.setBounds(370, 200, 420, 220);
		this.setResizable(false);
		
		//初始化文本框用
		souceFilesLabel = new JLabel();
		souceFilesLabel.setBounds(10, 10, 160, 25);
		souceFilesLabel.setText("设置 Java 源程序：");
		add(souceFilesLabel);
		
		mainClassLabel = new JLabel();
		mainClassLabel.setBounds(10, 40, 160, 25);
		mainClassLabel.setText("设置 Main Class 文件：");
		add(mainClassLabel);
		
		targetDicLabel = new JLabel();
		targetDicLabel.setBounds(10, 70, 160, 25);
		targetDicLabel.setText("设置目标文件目录：");
		add(targetDicLabel);
		
		souceFilesField = new JTextField();
		souceFilesField.setBounds(180, 10, 200, 25);
		add(souceFilesField);
		
		mainClassField = new JTextField();
		mainClassField.setBounds(180, 40, 200, 25);
		add(mainClassField);
		
		targetDicField = new JTextField();
		targetDicField.setBounds(180, 70, 200, 25);
		add(targetDicField);
		
		souceFilesButton = new JButton();
		souceFilesButton.setBounds(390, 10, 20, 25);
		souceFilesButton.addActionListener(this);
		souceFilesButton.setText("...");
		add(souceFilesButton);
		
		mainClassButton = new JButton();
		mainClassButton.setBounds(390, 40, 20, 25);
		mainClassButton.addActionListener(this);
		mainClassButton.setText("...");
		add(mainClassButton);
		
		targetButton = new JButton();
		targetButton.setBounds(390, 70, 20, 25);
		targetButton.addActionListener(this);
		targetButton.setText("...");
		add(targetButton);
		
		ClistLabel = new JLabel();
		ClistLabel.setBounds(10, 100, 140, 25);
		ClistLabel.setText("输入Class名,以;分割：");
		add(ClistLabel);
		
		ClistField = new JTextField();
		ClistField.setBounds(180, 100, 200, 25);
		add(ClistField);	
		
		MlistLabel = new JLabel();
		MlistLabel.setBounds(10, 130, 140, 25);
		MlistLabel.setText("输入Method名,以;分割：");
		add(MlistLabel);
		
		MlistField = new JTextField();
		MlistField.setBounds(180, 130, 200, 25);
		add(MlistField);	
		
		confirmButton = new JButton();
		cancelButton = new JButton();
		add(confirmButton);
		confirmButton.setBounds(10, 160, 80, 25);
		confirmButton.addActionListener(this);
		confirmButton.setText("确认");
		add(cancelButton);
		cancelButton.setBounds(300, 160 , 80, 25);
		cancelButton.addActionListener(this);
		cancelButton.setText("取消");
		
		//deposit 图预填默认的类名和方法名
		if (dia != null && dia.getName().equals("deposit")) {
			// Builds "ATM;Balances;CustomerConsole;Session;Log;" with a trailing semicolon, which
			// setSequenceInformation later splits back into the same five names.
			for (int i = 0; i < clist.length; i++) {
				ClistField.setText(ClistField.getText() + clist[i] + ";");
			}
			for (int i = 0; i < mlist.length; i++) {
				MlistField.setText(MlistField.getText() + mlist[i] + ";");
			}
		}
		else
		{
			clist = null;
			mlist =null;
		}
		
	}

	//响应用户请求
	public void actionPerformed(ActionEvent e){
		
		// Confirm reads the fields and hands them to TestGen before dispose closes the window;
		// cancel closes without passing anything on.
		if(e.getSource() == confirmButton ){

			setSequenceInformation();
			this.dispose();
		}else if(e.getSource() == cancelButton ){
			
			this.dispose();	
		}else if(e.getSource() ==souceFilesButton  )
		{
			selectSourceFiles();
		}else if(e.getSource() ==mainClassButton  )
		{
			selectMainClass();
		}else if(e.getSource() ==targetButton  )
		{
			selectTargetDic();
		}		
	}
	
	//选择源文件
	public void selectSourceFiles()
	{
		chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File("."));
		// Several files may be picked at once; each one is added to SourceFiles and appended to
		// the field text followed by ';'.
		chooser.setMultiSelectionEnabled(true);
		// The filter lets directories through so the user can browse into them, and it accepts
		// files whose path ends in ".java".
		filter  = new extensionfilter("Java 文件",".java");
		chooser.addChoosableFileFilter(filter);
		int status =chooser.showOpenDialog(this);
		if(status == JFileChooser.APPROVE_OPTION)
		{
			File[] file =chooser.getSelectedFiles();
			for(int i=0;i<file.length;i++)
			{
				SourceFiles.add(file[i]);
				String cur=souceFilesField.getText();
				souceFilesField.setText(cur + file[i].toString()+";");				
			}
		}
	}

	
	//选择Main Class
	public void selectMainClass()
	{
		chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File("."));
		filter  = new extensionfilter("Java 文件",".java");
		chooser.addChoosableFileFilter(filter);
		int status =chooser.showOpenDialog(this);
		if(status == JFileChooser.APPROVE_OPTION)
		{
			mainClass= chooser.getSelectedFile();
			mainClassField.setText(mainClass.toString());	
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
			targetDicField.setText(targetDic.toString() + ";");	
		}
	}
	
	
	//写入类信息 
	public void setSequenceInformation()
	{
		// Only the class and method fields are read here; the three path fields are display only,
		// so text typed into them by hand is not used.
		String c = ClistField.getText();
		String m = MlistField.getText();
		
		int cCount = 0;
		int mCount = 0;
		// The first pass counts entries. Each ';' that is not the last character ends one entry,
		// and the last character ends one more whether or not it is ';'. For "ATM;Log;" the ';' at
		// index 3 counts and the final ';' counts through the else branch, giving 2; an empty
		// field gives 0 and empty arrays.
		for(int i = 0;i < c.length(); i++)
		{
			if(c.charAt(i) == ';' && i < c.length() - 1)
			{
				cCount++;
			} 
				else if(i == c.length() - 1)
				{
					cCount++;
				}
		}
		for(int i = 0;i < m.length(); i++)
		{
			if(m.charAt(i) == ';' && i < m.length() - 1)
			{
				mCount++;
			} 
				else if(i == m.length() - 1)
				{
					mCount++;
				}			
		}
		clist = new String[cCount];
		mlist = new String[mCount];
		
		String temp = "";
		int count = 0;
		// The second pass fills clist in the same order. Characters collect in temp until a ';' or
		// the last character closes the entry, and a last character that is not ';' is kept.
		// "A;;B" gives "A", "" and "B", and spaces are kept as typed.
		for(int i = 0 ; i < c.length();i++)
		{
			if(c.charAt(i) == ';' || i == c.length() - 1 )
			{
				if(c.charAt(i) != ';' )
				{
					temp += c.charAt(i);
				}
				clist[count] = temp;
				count++;
				temp="";
			}
			else
				{
					if(c.charAt(i) != ';' )
					{
						temp += c.charAt(i);
					}
				}
		}
		
		temp = "";
		count = 0;
		for(int i = 0 ; i < m.length();i++)
		{
			if(m.charAt(i) == ';' || i == m.length() - 1 )
			{
				if(m.charAt(i) != ';' )
				{
					temp += m.charAt(i);
				}
				mlist[count] = temp;
				count++;
				temp="";
			}
			else
				{
					if(m.charAt(i) != ';' )
					{
						temp += m.charAt(i);
					}
				}
		}
		// clist and mlist now hold the parsed arrays, so the built-in defaults reach TestGen only
		// through prefilled text the user left unchanged.
		tg.setSequenceInformation(this.SourceFiles, this.mainClass, this.targetDic, clist, mlist);
	}
	
	public static void main(String[] args) {
		SequenceDiagramSourceFile in = new SequenceDiagramSourceFile();
		in.setVisible(true);
}
	
	
	
	
	
	
	
	class extensionfilter extends FileFilter 
	{
		private String[] extensions; 
		private String description; 

		/**
		 * accept compares the end of the absolute path with each extension and requires a '.'
		 * where the extension starts; for "Foo.java" and ".java", index 8 − 5 = 3 holds the '.'.
		 */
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
			// Falls back to the first extension when no description was given.
			return (this.description == null ? this.extensions[0] : this.description); 
		} 
	} 
	
}
