/*
 * One parsed log entry: a class name, an integer read from the entry, and a method name. equals
 * compares all three, while Activity.singleMatch looks only at the class and method.
 */
package cn.edu.nju.seg.jasmine.adverifier;

class LogItem{
	String className;
	int hashCode;
	String methodName;
	public LogItem(String cn,int hc,String mn){
		className= cn;
		hashCode= hc;
		methodName= mn;
	}
	public String getClassName(){
		return this.className;
	}
	public int getHashCode(){
		return this.hashCode;
	}
	public String getMethodName(){
		return this.methodName;
	}
	public boolean equals(Object o){
		boolean result = false;
		if(o instanceof LogItem){
			LogItem tar = (LogItem) o;
			if(className.equals(tar.getClassName()) &&
					hashCode==tar.getHashCode() && methodName.equals(tar.getMethodName())){
				result = true;
			}
		}
		return result;
	}
}
