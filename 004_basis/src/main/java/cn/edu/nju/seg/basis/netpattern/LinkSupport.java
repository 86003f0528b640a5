/*
 * Holds one link between two activity definitions: its name, its source and target activities, the
 * place and subnet set between them, and a boolean status. Each value is set independently and
 * stays null or false until set. No logic is attached.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.SubNet;

import org.activebpel.rt.bpel.def.AeActivityDef;

public class LinkSupport {
	private String linkName = null;
	private AeActivityDef source = null;
	private AeActivityDef target =  null;
	private Place midPlace = null;
	private SubNet midNet = null;
	private boolean status = false;
	
	public AeActivityDef getSource() {
		return source;
	}
	public void setSource(AeActivityDef source) {
		this.source = source;
	}
	public AeActivityDef getTarget() {
		return target;
	}
	public void setTarget(AeActivityDef target) {
		this.target = target;
	}
	public String getLinkName() {
		return linkName;
	}
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
	public Place getMidPlace() {
		return midPlace;
	}
	public void setMidPlace(Place midPlace) {
		this.midPlace = midPlace;
	}
	public boolean getLinkStatus() {
		return status;
	}
	public void setLinkStatus(boolean status) {
		this.status = status;
	}
	public SubNet getMidNet() {
		return midNet;
	}
	public void setMidNet(SubNet midNet) {
		this.midNet = midNet;
	}
	
	
	
}
