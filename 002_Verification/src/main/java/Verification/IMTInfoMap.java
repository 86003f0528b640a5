/*
 * Holds two string-to-string maps, one over class names and one over method names, which verifiers
 * read through getClassNameMap and getMethodNameMap, and can save them to a file and reload them.
 */
package Verification;

import java.io.IOException;
import java.util.HashMap;

import org.dom4j.DocumentException;

/**
 * 用于建立类和实例、系统方法与真实方法之间的对应关系
 *
 */
public interface IMTInfoMap {
	
	public HashMap<String, String> getClassNameMap();
	
	public void setClassNameMap(HashMap<String, String> classNameMap);
	
	public HashMap<String,String> getMethodNameMap();
	
	public void setMethodNameMap(HashMap<String,String> methodNameMap);
	
	public void saveTo(String filePath) throws IOException;
	
	public void readFrom(String filePath) throws DocumentException;
	
}
