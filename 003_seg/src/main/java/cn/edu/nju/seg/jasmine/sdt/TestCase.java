/*
 * Abstract base for a test case: an argument list, an id, a CodeManager, and an SDRET that starts
 * empty and is replaced when traces are loaded. Subclasses supply ExecTestCase, and the
 * GenarateTestCase defaults return null.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.util.ArrayList;

public abstract class TestCase {
	ArrayList arguments;

	SDRET sdret;
	
	int id;
	
	CodeManager cm;

	public TestCase(int id,CodeManager cm) {
		arguments = new ArrayList();
		sdret=new SDRET();
		this.id=id;
		this.cm=cm;
	}

	public void AddArg(Object o) {
		arguments.add(o);
	}

	/**
	 * Returns the result of ArrayList.remove, which removes only the first equal element.
	 */
	public boolean DelArg(Object o) {
		if (arguments.remove(o)) {
			return true;
		} else
			return false;
	}

	/**
	 * TestCaseManager.GenerateTestCases casts this result to Integer and unboxes it, so this null
	 * default throws NullPointerException if it is not overridden.
	 */
	Object GenarateTestCase(Object min, Object max) {
		return null;
	}

	Object GenarateTestCase(){
		return null;
	}

	abstract void ExecTestCase();

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList getArguments() {
		return arguments;
	}

	public void setArguments(ArrayList arguments) {
		this.arguments = arguments;
	}

	public SDRET getSdret() {
		return sdret;
	}

	public void setSdret(SDRET sdret) {
		this.sdret = sdret;
	}
	
	
}
