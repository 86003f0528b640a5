package cn.edu.nju.seg.jasmine.modelparser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * The bar is its own listener; the open, exit and about items register it. The toolbar, status bar
 * and workspace items have accelerators yet do nothing when chosen.
 */
public class TestGenMenuBar extends JMenuBar implements ActionListener {
	JMenu fileMenu; //文件(F)
	JMenuItem openItem; //打开
	JMenuItem closeItem; //退出
	JMenu viewMenu; //视图(V)
	JMenuItem toolbarItem; //工具条
	JMenuItem statusbarItem; //状态条
	JMenuItem workSpaceItem; //工作区
	JMenu helpMenu; //帮助(H)
	JMenuItem helpItem; //关于
	TestGen mainFrame;

	public TestGenMenuBar(TestGen frame) {
		//设置TestGen框体
		this.mainFrame = frame;

		//创建菜单
		fileMenu = new JMenu("文件(F)");
		viewMenu = new JMenu("视图(V)");
		helpMenu = new JMenu("帮助(H)");

		//引入热键
		fileMenu.setMnemonic('F');
		viewMenu.setMnemonic('V');
		helpMenu.setMnemonic('H');

		//打开
		openItem = new JMenuItem("打开... Ctrl+O");
		//引入热键
		KeyStroke openks = KeyStroke.getKeyStroke('O',KeyEvent.CTRL_MASK);
		// Accelerators fire without opening the menu, while the mnemonics set above only select
		// the top-level menus.
		openItem.setAccelerator(openks);
		//退出
		closeItem = new JMenuItem("退出(X)");
		//引入热键
		KeyStroke closeks = KeyStroke.getKeyStroke('X',KeyEvent.CTRL_MASK);
		closeItem.setAccelerator(closeks);
		//将菜单项加入文件菜单
		fileMenu.add(openItem);
		//添加事件监听
		openItem.addActionListener(this);
		//添加分割条
		fileMenu.addSeparator();
		//将菜单项加入文件菜单
		fileMenu.add(closeItem);
		closeItem.addActionListener(this);

		//工具条
		toolbarItem = new JMenuItem("工具条(T)");
		//引入热键
		KeyStroke toolbarks = KeyStroke.getKeyStroke('T',KeyEvent.CTRL_MASK);
		toolbarItem.setAccelerator(toolbarks);
		//将菜单项加入视图菜单
		viewMenu.add(toolbarItem);

		//状态条
		statusbarItem = new JMenuItem("状态条(S)");
		//引入热键
		KeyStroke statusbarks = KeyStroke.getKeyStroke('S',KeyEvent.CTRL_MASK);
		statusbarItem.setAccelerator(statusbarks);
		//将菜单项加入视图菜单
		viewMenu.add(statusbarItem);

		//添加分割条
		viewMenu.addSeparator();

		//工作区
		workSpaceItem = new JMenuItem("工作区(W)");
		//引入热键
		KeyStroke workSpaceks = KeyStroke.getKeyStroke('W',KeyEvent.CTRL_MASK);
		workSpaceItem.setAccelerator(workSpaceks);
		//将菜单项加入视图菜单
		viewMenu.add(workSpaceItem);

		//关于TestGen
		helpItem = new JMenuItem("关于TestGen(A)");
		//引入热键
		KeyStroke helpks = KeyStroke.getKeyStroke('A',KeyEvent.CTRL_MASK);
		helpItem.setAccelerator(helpks);
		//将菜单项加入帮助菜单
		helpMenu.add(helpItem);
		//添加事件监听
		helpItem.addActionListener(this);

		//将文件菜单等加入TestGenMenuBar
		add(fileMenu);
		add(viewMenu);
		add(helpMenu);
	}

	//实现ActionListener接口
	@Override
	public void actionPerformed(ActionEvent e) {
		//处理各种事件
		if ((JMenuItem) e.getSource() == openItem) {
			System.out.print("Open");
			this.mainFrame.openFile(); //打开文件
		} else if ((JMenuItem) e.getSource() == openItem) {
			System.out.print("Open");
		} else if ((JMenuItem) e.getSource() == openItem) {
			System.out.print("Open");
		} else if ((JMenuItem) e.getSource() == openItem) {
			System.out.print("Open");
		} else if ((JMenuItem) e.getSource() == openItem) {
			System.out.print("Open");
		} else if ((JMenuItem) e.getSource() == closeItem) {
			System.exit(0); //退出
		} else if ((JMenuItem) e.getSource() == helpItem) {
			//弹出信息窗口
			JOptionPane.showMessageDialog(this.mainFrame.getPanel(), 
					"TGF! Version 2.0\n如有问题请联系:" + 
					"\nsupport.a@lab.example" + 
					"\nsupport.b@lab.example" + 
					"\nsupport.c@lab.example", 
					"版本信息",
					JOptionPane.INFORMATION_MESSAGE //设置消息图标
					);
		}
	}
}
