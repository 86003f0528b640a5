/*
 * Holds the uploaded source paths as one string, an instrumentation flag and the instrumented
 * output path. No method derives or checks anything; each getter returns what its setter last
 * stored, with the flag false and the strings null until set.
 */
package cn.edu.nju.seg.jasmine.sdt;

public class JavaCode {
	/**
	 * 上传文件集的绝对路径字符串
	 * */
	private String strPaths;
	/**
	 * 是否进行插桩
	 * */
	private boolean isPloted;
	/**
	 * 插桩文件集的绝对路径字符串
	 * */
	private String strPlotedPath;
	/**
	 * 获取文件集的绝对路径字符串
	 * */
	public String getStrPaths() {
		return strPaths;
	}
	/**
	 * 设置文件集的绝对路径字符串
	 * */
	public void setStrPaths(String strPaths) {
		this.strPaths = strPaths;
	}
	/**
	 * 是否进行插桩
	 * */
	public boolean isPloted() {
		return isPloted;
	}
	/**
	 * 是否进行插桩
	 * */
	public void setPloted(boolean isPloted) {
		this.isPloted = isPloted;
	}
	/**
	 * 获取插桩文件集的路径字符串
	 * */
	public String getStrPlotedPath() {
		return strPlotedPath;
	}
	/**
	 * 设置插桩文件集的路径字符串
	 * */
	public void setStrPlotedPath(String strPlotedPath) {
		this.strPlotedPath = strPlotedPath;
	}
	

}
