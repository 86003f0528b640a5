package TRACE;

/**
 * An object seen in the trace: its name (toString text) and its class.
 */
public class RealObject {
	private String objName;
	private String className;

	public RealObject(String objName, String className) {
		this.objName = objName;
		this.className = className;
	}

	public String getObjName() {
		return objName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
