/*
 * Records the absolute paths of uploaded source files without duplicates, tracks whether they have
 * been instrumented, and derives paths for the instrumented output. CreatePolateDir sets
 * strPolatePath to a timestamped folder name plus the package name of the first stored path.
 * getPolateClassPath and getPolateJavaFilePath build on strPolatePath, so CreatePolateDir must run
 * first, with at least one path already added.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps uploaded source paths and the instrumentation output folder. Paths are split on the
 * system's file separator.
 */
public class CodeManager {
	
	/**
	 * 存储所有文件绝对路径的字符串Arraylist
	 * */
	ArrayList strPaths = new ArrayList();
	
	/**
	 * 是否进行插桩
	 * */
	boolean isPloted;
	/**
	 * 插桩文件夹路径
	 * */
	
	
	String strPolatePath;
	     /**
	      * 主类文件路径
	      * */
	String mainClassPath;
	/***
	 * 将新的文件导入时，判断是否与之前导入的文件冲突
	 * **/
	public boolean AddPath(String path)
	{
		// Duplicates are found by exact string equality, so the same file written with a different
		// path string counts as new; a rejected path leaves all state unchanged.
		for(int i = 0; i < strPaths.size(); i++)
		{
			if(path.equals((String)strPaths.get(i)))
				return false;
		}
		strPaths.add(path);
		// Any newly added file means earlier instrumentation no longer covers every file, so the
		// flag is cleared.
		isPloted = false;
		return true;
	}
	/**
	 * 删除多个上传文件 
	 * */
	public void DetachFiles(ArrayList files)
	{
		for(int i=0; i< files.size(); i++)
		{
			String path = (String) files.get(i);
			if(strPaths.contains(path))
				strPaths.remove(path);
		}
		// Removing only some files keeps the flag as it was; it is cleared only once no file
		// remains.
		if(strPaths.size() == 0)
			isPloted = false;
	}
	public ArrayList getStrPaths() {
		return strPaths;
	}
	public void setStrPaths(ArrayList strPaths) {
		this.strPaths = strPaths;
	}
	public boolean isPloted() {
		return isPloted;
	}
	public void setPloted(boolean isPloted) {
		this.isPloted = isPloted;
	}
	public String getStrPolatePath() {
		return strPolatePath;
	}
	public void setStrPolatePath(String strPolatePath) {
		this.strPolatePath = strPolatePath;
	}
	/**
	 * 利用当前系统时间, 在dir下创建插桩文件夹
	 * */
	public void CreatePolateDir(String dir){
		Calendar calendar = Calendar.getInstance();
		// The calendar fields are joined without padding, and Calendar.MONTH counts from zero.
		strPolatePath = dir + File.separator + "InterPolated" + calendar.get(Calendar.YEAR) 
		+ calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH) 
		+ calendar.get(Calendar.HOUR) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);
		
		File file = new File(strPolatePath);
		// Only the path is computed here; no directory is created. While the folder exists, a
		// growing number is appended until an unused name is found.
		String basePath = strPolatePath;
		int suffix = 1;
		while(file.exists())
		{
			strPolatePath = basePath + suffix++;
			file = new File(strPolatePath);
		}
		
		// This throws IndexOutOfBoundsException if no path has been added.
		strPolatePath = strPolatePath + File.separator + getPackageName((String)strPaths.get(0));
	}
	public String getMainClassPath() {
		return mainClassPath;
	}
	public void setMainClassPath(String mainClassPath) {
		this.mainClassPath = mainClassPath;
	}
	/**
	 * 由绝对路径的字符串得到文件名
	 * */
	public String getFileName(String path)
	{
		int i = path.lastIndexOf(File.separatorChar);
		return path.substring(i+1);
	}
	/**
	 * 由文件的绝对路径得到包名
	 * 注意例如 C:\cptcode\cptcode\linkedList.java
	 * 则得到的包名为 cptcode
	 * */
	public String getPackageName(String path){
		int i = path.lastIndexOf(File.separatorChar);
		// Cutting at i-1 drops the last separator and the character before it, so the next search
		// finds the separator before the parent folder; for "/src/pkg/A.java" with '/' as
		// separator, i=8, temp="/src/pk", j=4, and the result is "pkg".
		String temp = path.substring(0,i-1);
		int j = temp.lastIndexOf(File.separatorChar);
		return path.substring(j+1,i);	
	}
	/**
	 * 由绝对路径的字符串得到插过桩后的文件夹路径名称路径
	 * */
	public String getPolateClassPath(String path)
	{
		int i = path.lastIndexOf(File.separatorChar);
		// Keeps only the bare file name between the last separator and the last dot, e.g.
		// "/src/pkg/A.java" gives "A" under strPolatePath.
		int j = path.lastIndexOf('.');
		path = path.substring(i+1, j);
		return strPolatePath + File.separator + path ;
	}
	/**
	 * 得到所有插过桩后的文件的绝对路径字符串
	 * */
	public ArrayList getPolateJavaFilePath(){
		ArrayList temp = new ArrayList();
		for(int i=0; i<strPaths.size(); i++)
		{
			// Unlike getPolateClassPath, this keeps the extension, so each entry maps a stored
			// source to the same file name inside strPolatePath.
			int j = ((String)strPaths.get(i)).lastIndexOf(File.separatorChar);
			String str = strPolatePath;
			str += File.separator + ((String)strPaths.get(i)).substring(j+1);
			temp.add(str);
		}
		return temp;
	}
}
