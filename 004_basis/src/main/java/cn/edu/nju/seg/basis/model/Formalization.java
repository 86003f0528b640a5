/*
 * Turns a BPEL process definition into a service net in three stages: it simplifies the process,
 * transforms the simplified process into a net, then reduces that net with NetSimp or NetSimpData.
 * After the reduction it numbers the net's nodes. The simplified process and the final net stay in
 * fields, so the getters return the results of the last formalize call or whatever a setter
 * stored. The two save methods work on their arguments rather than the fields: one writes a net as
 * PNML text, the other writes a process as indented BPEL XML.
 */
package cn.edu.nju.seg.basis.model;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.activebpel.rt.bpel.def.AeProcessDef;
import org.activebpel.rt.bpel.def.io.registry.AeWSBPELBpelRegistry;
import org.activebpel.rt.bpel.def.io.writers.AeRegistryBasedBpelWriter;
import org.w3c.dom.Document;

public class Formalization {

	/**
	 * Holds the net built by the last formalize call, or the net passed to setNet.
	 */
	private ServiceNet net;

	private AeProcessDef simpProc;

	public Formalization() {

	}

	/**
	 * 
	 * @param filename if null or empty, "PNML.xml" is used
	 */
	public File saveAsPNML(ServiceNet net, String filename) {
		// Falls back to the working-directory file PNML.xml when no usable name is given.
		if (filename == null || filename.equals(""))
			filename = new String("PNML.xml");

		String pnml = net.drawPNML();

		// Any I/O failure prints the stack trace and ends the JVM with status 1, so a caller only
		// ever receives a File after a successful write.
		try {
			FileWriter fw = new FileWriter(new File(filename));
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(pnml);
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		// Returns a fresh File for the same path; nothing here checks that the file exists.
		return new File(filename);
	}

	/**
	 * Serialises the process to a WS-BPEL DOM with ActiveBPEL's registry-based writer, then writes
	 * that DOM to the file through an indenting identity transform; an empty or null name becomes
	 * simp_proc.bpel.
	 */
	public File saveSimplifiedProcess(AeProcessDef simpProc, String fn) {
		if (fn == null || fn.equals(""))
			fn = "simp_proc.bpel";
		File file = new File(fn);
		try {
			AeWSBPELBpelRegistry registry = new AeWSBPELBpelRegistry();
			AeRegistryBasedBpelWriter wsbpelwriter = new AeRegistryBasedBpelWriter(
					registry);

			Document doc = wsbpelwriter.writeBPEL(simpProc, true);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(doc);
			// Any failure from here on also prints the trace and exits with status 1.
			FileOutputStream wsbpelfw = new FileOutputStream(file);
			StreamResult result = new StreamResult(wsbpelfw);
			transformer.transform(source, result);
			wsbpelfw.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		return file;
	}

	/**
	 * The stages must run in this order because each consumes the previous one's output; both
	 * fields are overwritten on every call.
	 */
	public ServiceNet formalize(AeProcessDef process, WSReader reader,
			boolean keepData) {
		ProcessSimplicification simp = new ProcessSimplicification(process);
		simpProc = simp.simplify();

		Transformation transform = new Transformation(simpProc, reader);
		net = transform.transform();

		// keepData picks the reducer: NetSimp when data is dropped, NetSimpData when it must be
		// preserved.
		if (!keepData) {
			NetSimp pnsimp = new NetSimp(net);
			net = pnsimp.simplify();
		}
		else {
			NetSimpData pnsimp = new NetSimpData(net);
			net = pnsimp.simplify();
		}

		// Node ids are assigned only after reduction, so numbering covers just the nodes that
		// survived.
		net.idNetNodes();

		return net;
	}

	// Getter & Setter ------------------------------------------------------//

	public ServiceNet getNet() {
		return net;
	}

	public void setNet(ServiceNet net) {
		this.net = net;
	}

	public AeProcessDef getSimplifiedProcess() {
		return simpProc;
	}

	public void setSimplifiedProcess(AeProcessDef simpProc) {
		this.simpProc = simpProc;
	}

}
