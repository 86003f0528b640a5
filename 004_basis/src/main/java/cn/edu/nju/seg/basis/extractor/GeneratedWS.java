/*
 * Holds a generated BPEL process definition and its WSDL interface; the no-argument constructor
 * leaves both null until the setters are called.
 */
package cn.edu.nju.seg.basis.extractor;

import org.activebpel.rt.bpel.def.AeProcessDef;
import org.activebpel.rt.wsdl.def.AeBPELExtendedWSDLDef;

public class GeneratedWS {
	private AeProcessDef bpel;
	private AeBPELExtendedWSDLDef wsdl;

	public GeneratedWS(AeProcessDef process, AeBPELExtendedWSDLDef interf) {
		this.bpel = process;
		this.wsdl = interf;
	}

	public GeneratedWS() {

	}

	public AeProcessDef getWSBPEL() {
		return bpel;
	}

	public void setWSBPEL(AeProcessDef bpel) {
		this.bpel = bpel;
	}

	public AeBPELExtendedWSDLDef getWSDL() {
		return wsdl;
	}

	public void setWSDL(AeBPELExtendedWSDLDef wsdl) {
		this.wsdl = wsdl;
	}

}
