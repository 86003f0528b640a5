package cn.edu.nju.seg.jasmine.mdlinformation;

/**
 * Base of the four diagram nodes: the diagram's name, its state and its verification state.
 */
public class Diagram {
	private String name;
	private String state;
	private String verfiyState;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getVerfiyState() {
		return verfiyState;
	}
	public void setVerfiyState(String verfiyState) {
		this.verfiyState = verfiyState;
	}
	/**
	 * Goes through setVerfiyState, so the activity and statechart nodes keep the value in their own
	 * field.
	 */
	public void setVerifyState(String verifyState) {
		setVerfiyState(verifyState);
	}
}
