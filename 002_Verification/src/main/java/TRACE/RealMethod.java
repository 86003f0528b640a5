package TRACE;

/**
 * A method seen in the trace, with the class that executes it.
 */
public class RealMethod {
	private String methodName;
	private String className;

	public RealMethod(String methodName, String className) {
		this.methodName = methodName;
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getClassName() {
		return className;
	}
}
