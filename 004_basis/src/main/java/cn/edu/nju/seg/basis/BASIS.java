package cn.edu.nju.seg.basis;

import cn.edu.nju.seg.basis.bdetect.AbsDetection;
import cn.edu.nju.seg.basis.bdetect.ExistentialDetection;
import cn.edu.nju.seg.basis.bdetect.NetPathSet;
import cn.edu.nju.seg.basis.model.Formalization;
import cn.edu.nju.seg.basis.sd.SDReader;
import cn.edu.nju.seg.basis.sd.SequenceDiagram;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;

import java.io.File;

/**
 * Drives one analysis run. It reads the WS-BPEL process and its WSDLs, formalizes them into a net,
 * writes the simplified process and PNML, then checks net paths against the sequence diagrams.
 */
public class BASIS { 
	
	/* File location filed*/
	private String bpfile;		// The file name of the WS-BPEL process to be analyzed
	private String sd1file;		// The file name of the first sequence diagram that is used in the analysis of WS-BPEL processes
	private String sd2file;		// The file name of the second sequence diagram that is used in the analysis of WS-BPEL processes
	private String sd3file;		// The file name of the third sequence diagram that is used in the analysis of WS-BPEL processes
	private String pnmlfile;	// The file name of the PNML file of the process
	/* End location*/

	/* Process modeling and detecting filed*/
	private Formalization form;
	private WSReader reader;
	private File pnml;
	private AbsDetection detect;
	/* end field*/
	
	/* Control data field*/
	private int checkStrategy;		// Indicate which detection approach to use
	/* End control*/
	
	
	public WSReader readWSFiles() {
		if (bpfile != null) {
			reader = new WSReader(bpfile);
			return reader;
		}
		return null;
	}
	
	/**
	 * Parses the process and its imported WSDLs right away, so the reader is ready for
	 * formalizeWSBPEL.
	 */
	public WSReader readWSFiles(String bp) {
		this.bpfile = bp;
		reader = new WSReader(bpfile);
		reader.readWSBPELandSet();
		return reader;
	}
	
	public Formalization formalizeWSBPEL(WSReader reader, boolean keepData) {
		form = new Formalization();
		form.formalize(reader.getBpel(), reader, keepData);
		
		return form;
	}
	
	public File generateSimplifiedBpel(Formalization form, String simp) {
		return form.saveSimplifiedProcess(form.getSimplifiedProcess(), simp);
	}
	
	/**
	 * Only the file name is recorded here; the pnml File field is left unchanged.
	 */
	public File generatePNMLFile(Formalization form, String pnml) {
		this.pnmlfile = pnml;
		return form.saveAsPNML(form.getNet(), pnmlfile);
	}
	
	public NetPathSet behaviorDetect(ServiceNet net) {
		SDReader reader = new SDReader();
		SequenceDiagram sd1 = reader.readSD(sd1file);
		SequenceDiagram sd2 = null;
		SequenceDiagram sd3 = null;
		
		if (sd2file != null)
			sd2 = reader.readSD(sd2file);
		if (sd3file != null)
			sd3 = reader.readSD(sd3file);
		
		// Strategies 11 to 13 keep the current detector, so one must already be set through
		// setDetect or getDetect. Any other value builds an existential detector from the first
		// diagram only.
		switch(checkStrategy) {
		case AbsDetection.FORWARD_MANDATORY:
		case AbsDetection.BACKWARD_MANDATORY:
		case AbsDetection.BIDIRECTIONAL_MANDATORY:
			break;
		default: /* we use existential approach as default*/
			this.detect =  new ExistentialDetection(net, sd1);
			break;
		}
		
		detect.detect();
		
		return detect.getConsistentPathSet();
	}
	
	/**
	 * @param policy Indicate what to save
	 * @param folder Indicate the output folder
	 * @return the file that saves behavior paths
	 */
	public File saveResultPaths(int policy, String folder) {
		return detect.savePathsConcurrent(policy, folder, this);
	}
	
	public String getWSBPELFileName() {
		return bpfile;
	}

	public void setWSBPELFileName(String bpfile) {
		this.bpfile = bpfile;
	}

	public String getSD1FileName() {
		return sd1file;
	}

	public void setSD1FileName(String sd1file) {
		this.sd1file = sd1file;
	}

	public String getSD2FileName() {
		return sd2file;
	}

	public void setSD2FileName(String sd2file) {
		this.sd2file = sd2file;
	}

	public String getSD3FileName() {
		return sd3file;
	}

	public void setSD3FileName(String sd3file) {
		this.sd3file = sd3file;
	}

	public String getPNMLFileName() {
		return pnmlfile;
	}

	public void setPNMLFileName(String pnmlfile) {
		this.pnmlfile = pnmlfile;
	}
	
	

	public Formalization getForm() {
		return form;
	}

	public void setForm(Formalization form) {
		this.form = form;
	}

	public WSReader getReader() {
		return reader;
	}

	public void setReader(WSReader reader) {
		this.reader = reader;
	}

	public File getPnml() {
		return pnml;
	}

	public void setPnml(File pnml) {
		this.pnml = pnml;
	}

	/**
	 * Builds a default existential detector on first use. This needs form and the first diagram's
	 * file name to be set.
	 */
	public AbsDetection getDetect() {
		if(detect == null){
			SDReader reader = new SDReader();
			SequenceDiagram sd = reader.readSD(sd1file);
			detect = new ExistentialDetection(form.getNet(), sd);
		}
		return detect;
	}

	public void setDetect(AbsDetection detect) {
		this.detect = detect;
	}

	public int getCheckStrategy() {
		return checkStrategy;
	}

	public void setCheckStrategy(int checkStrategy) {
		this.checkStrategy = checkStrategy;
	}
}
