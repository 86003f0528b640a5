/*
 * Builds the runtime extractor for a BPEL process. constructAutomaton merges one event automaton
 * per path into a union automaton. It gives the transitions recorded as ImTuples temporary "_EXIM"
 * events so they keep their own events through conversion and minimization, then marks the states
 * those events reach and maps the events back. constructExtractorServices writes the original and
 * generated WSDLs, chooses an event-handler or pick-based BPEL generator depending on whether a
 * controller endpoint is given, and saves the generated process. The save methods append to
 * ctrlerImportWsdlfiles, which is then copied for the generator, so they must run before the
 * generator is built.
 */
package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.bdetect.NetPath;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.TransitionEvent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.activebpel.rt.bpel.def.AeProcessDef;
import org.activebpel.rt.bpel.def.io.registry.AeWSBPELBpelRegistry;
import org.activebpel.rt.bpel.def.io.writers.AeRegistryBasedBpelWriter;
import org.activebpel.rt.wsdl.def.AeBPELExtendedWSDLDef;
import org.w3c.dom.Document;

public class ExtractorConstructor {

	private WSReader reader;
	private AeProcessDef origBpel;
	private Collection<AeBPELExtendedWSDLDef> origWsdls;

	private String genloc;

	/**
	 * QNames of every WSDL written by the save methods, later copied as the generator's import
	 * list; it is never cleared, so repeated calls keep appending entries.
	 */
	private ArrayList<QName> ctrlerImportWsdlfiles = new ArrayList<QName>();
	private AeProcessDef ctrlerBpel;
	private HashSet<AeBPELExtendedWSDLDef> ctrlerWsdls;

	private File ctlerFile;
	private File exautFile;

	private boolean filter;



	/**
	 * Result of constructAutomaton; null until it runs or setExAutomaton is called.
	 */
	private EventAutomaton exaut = null;

	public ExtractorConstructor(WSReader read, String genloc, boolean filter) {
		this.reader = read;
		this.origBpel = read.getBpel();
		this.origWsdls = read.getWSDLs();
		this.genloc = genloc;
		this.filter = filter;
	}

	/**
	 * Merges all path automata. A path state is folded into an existing union state when both are
	 * pre-states, or both are post-states, and their PlaceSet labels are equal; otherwise it gets
	 * a new id. When several distinct initial states arise, state 0 becomes the initial state,
	 * with null-event edges to each of them, which is why null is put into U.events.
	 */
	public EventAutomaton constructAutomaton(ServiceNet sn, Collection<NetPath> paths) {

		ArrayList<EventAutomaton> Us = new ArrayList<EventAutomaton>();
		for (NetPath path : paths) {
			Us.add(EventAutomaton.generate(sn, path));
		}
		ArrayList<ImTuple> imconnect = new ArrayList<ImTuple>();

		EventAutomaton U = new EventAutomaton();
		// -1 means no initial state has been chosen yet; the first unmatched path initial state
		// replaces it.
		U.initialStateid = -1;
		U.events.add(null);

		ArrayList<Integer> notimstates = new ArrayList<Integer>();


		int cnt = 0;

		for (EventAutomaton upath : Us) {
			cnt++;
			for (TransitionEvent eu : upath.events) {
				if (!U.events.contains(eu))
					U.events.add(eu);
			}
			HashMap<Integer, Integer> statemap = new HashMap<Integer, Integer>();

			for (int su : upath.getStates()) {

				PlaceSet labelu = upath.label.get(su);

				boolean contained = false;

				ArrayList<Integer> checkstates = new ArrayList<Integer>();

				// A state that is neither a pre-state nor a post-state gets no candidates, so it
				// is always added as a new state.
				if (upath.getPreStates().contains(su)) {
					// Copied because the loop body can add state 0 to U's pre-states while this
					// list is being iterated.
					checkstates = new ArrayList<Integer>(U.getPreStates());
				} else if (upath.getPostStates().contains(su)) {
					checkstates = U.getPostStates();
				}

				for (int s : checkstates) {



					if (U.label.get(s) != null) {

						if (U.label.get(s).equals(labelu)) {
							contained = true;
							statemap.put(su, s);
							// Example: U's initial state is 10000 and path 2's initial state
							// matches 10003; edges 0 -null-> 10000 and 0 -null-> 10003 are added
							// and 0 becomes initial.
							if (upath.initialStateid == su && U.initialStateid != s) {
								if (U.initialStateid > 0) {
									U.stateids.add(0);
									U.getPreStates().add(0);
									U.addNextState(0, null, U.initialStateid);
									U.initialStateid = 0;
								}
								U.addNextState(0, null, s);
							}
						}
					}
				}

				// states of the cnt-th path are offset by cnt * 10000 to keep ids unique in the union
				if (!contained) {
					// Ids stay unique only while every path state id is below 10000; state 3 of
					// the second path becomes 20003.
					U.stateids.add(cnt * 10000 + su);
					if (upath.getPreStates().contains(su)) {
						U.getPreStates().add(cnt * 10000 + su);
					} else if (upath.getPostStates().contains(su)) {
						U.getPostStates().add(cnt * 10000 + su);
					}
					statemap.put(su, cnt * 10000 + su);
					if (U.initialStateid == -1 && upath.initialStateid == su)
						U.initialStateid = cnt * 10000 + su;
					else if (upath.initialStateid == su) {
						if (U.initialStateid > 0) {
							U.stateids.add(0);
							U.addNextState(0, null, U.initialStateid);
							U.initialStateid = 0;
						}
						U.addNextState(0, null, cnt * 10000 + su);
					}

					if ((upath.getPreStates().contains(su) || upath.getPostStates().contains(su)) && !notimstates.contains(cnt * 10000 + su))
						notimstates.add(cnt * 10000 + su);

					// The label is stored so that states of later paths can be matched against
					// this one.
					U.label.put(cnt * 10000 + su, upath.label.get(su));
				}

			}

			// Copies every transition of the path into U through statemap, skipping a target
			// already present for the same source and event.
			for (int su : upath.getStates()) {
				for (TransitionEvent eu : upath.events) {

					ArrayList<Integer> nexts = upath.nextStates(su, eu);

					if (nexts == null)
						continue;
					// statemap holds every path state at this point, because the loop above maps
					// each one either to a matched id or to a new one.
					int from = statemap.get(su);
					for (int next : nexts) {
						int to = statemap.get(next);
						if (U.nextStates(from, eu) == null || !U.nextStates(from, eu).contains(to))
							U.addNextState(from, eu, to);
					}

				}
			}

			for (int sfu : upath.finalStateids) {
				U.finalStateids.add(statemap.get(sfu));
			}

			// Translates each ImTuple into union ids and keeps it only if no triple with equal ids
			// and an equal event was collected yet.
			for (ImTuple tuple : upath.getImconnect()) {
				boolean contains = false;
				for (ImTuple extup : imconnect) {
					if (extup.srcid == statemap.get(tuple.srcid) && extup.e.equals(tuple.e) && extup.tgtid == statemap.get(tuple.tgtid)) {
						contains = true;
						break;
					}
				}
				if (!contains) {
					ImTuple newtuple = new ImTuple(statemap.get(tuple.srcid), tuple.e, statemap.get(tuple.tgtid));
					imconnect.add(newtuple);
				}
			}

			statemap.clear();
		}

		// Renamed before conversion and minimization, so these transitions keep events of their
		// own through both steps; renameback restores the original events afterwards.
		U = rename(U, imconnect);




		exaut = new EventAutomaton(U.convert());

		exaut = new EventAutomaton(exaut.minimize());

		// Marks every state reached by a renamed event as an Im state; this has to happen before
		// renameback, after which these transitions can no longer be told apart.
		for (TransitionEvent rn : rnbackmap.keySet()) {
			for (int s : exaut.getStates()) {
				ArrayList<Integer> nexts = exaut.nextStates(s, rn);
				if (nexts != null && !nexts.isEmpty()) {
					for (int next : nexts) {
						if (!exaut.getImStates().contains(next)) {
							exaut.getImStates().add(next);
						}
					}
				}
			}
		}








		exaut = renameback(exaut);

		try {
			// genloc is joined to the name with no separator added; any write failure ends the JVM
			// with status 1.
			exautFile = new File(genloc + origBpel.getName() + "_aut.txt");
			FileWriter fw = new FileWriter(exautFile);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(exaut.toString());
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		return exaut;
	}

	/**
	 * Maps each "_EXIM" copy to its original event; as a field it persists across calls and is
	 * shared by rename, the marking loop and renameback.
	 */
	private HashMap<TransitionEvent, TransitionEvent> rnbackmap = new HashMap<TransitionEvent, TransitionEvent>();


	public static final boolean EXTRACTOR_EVENTHANDLER = true;

	public static final boolean EXTRACTOR_PICK = false;

	// replaces the events of the given transitions by "_EXIM" copies, remembering the originals in rnbackmap
	public EventAutomaton rename(EventAutomaton U, ArrayList<ImTuple> imconnect) {


		// An event already renamed is found by a linear search over the map values and reused, so
		// each original event gets only one copy.
		for (ImTuple tuple : imconnect) {


			TransitionEvent enew = null;
			boolean contains = false;
			for (TransitionEvent key : rnbackmap.keySet()) {
				TransitionEvent mapped = rnbackmap.get(key);
				if (mapped.equals(tuple.e)) {
					contains = true;
					enew = key;
					break;
				}
			}
			if (!contains) {
				enew = new TransitionEvent(tuple.e);
				enew.setMessage(tuple.e.getMessage() + "_EXIM");
				rnbackmap.put(enew, tuple.e);
				U.getEvents().add(enew);
			}

			// Moves the transition: it is removed under the original event and added under the
			// copy, with the same endpoints.
			U.removeNextState(tuple.srcid, tuple.e, tuple.tgtid);
			U.addNextState(tuple.srcid, enew, tuple.tgtid);

		}
		return U;
	}

	/**
	 * Reverses rename: every transition labelled with a copy is relabelled with the original, and
	 * the copy is dropped from the event list.
	 */
	public EventAutomaton renameback(EventAutomaton ex) {



		for (TransitionEvent rn : rnbackmap.keySet()) {
			for (int s : ex.getStates()) {
				ArrayList<Integer> nexts = ex.nextStates(s, rn);
				if (nexts == null || nexts.isEmpty())
					continue;
				// Iterates a copy because removeNextState may change the list that nextStates
				// returned.
				ArrayList<Integer> nextcopy = new ArrayList<Integer>(nexts);
				for (int next : nextcopy) {
					ex.removeNextState(s, rn, next);
					ex.addNextState(s, rnbackmap.get(rn), next);
				}
			}

			ex.getEvents().remove(rn);
		}



		return ex;
	}

	/**
	 * Passes no controller endpoint, which selects the pick-based generator.
	 */
	public GeneratedWS constructExtractorServices(String exauturi, String checkerWsdlPath) {
		return constructExtractorServices(exauturi, null, checkerWsdlPath);
	}


	/**
	 * Outputs are kept in ctrlerWsdls, ctrlerBpel and ctlerFile; the returned GeneratedWS has no
	 * process or WSDL set.
	 */
	public GeneratedWS constructExtractorServices(String exauturi, String ctrlerEPRuri, String checkerWsdlPath) {

		GeneratedWS genws = new GeneratedWS();

		// Runs first so that the original WSDL QNames, and then the generated ones from
		// saveControllerWsdl, are in ctrlerImportWsdlfiles before it is copied.
		saveOriginalWsdl(genloc);


		// The import's local name is fixed here; in the other branch it is the checker file name
		// without ".wsdl", so "dir/Check.wsdl" gives "Check".
		if (ctrlerEPRuri != null) {
			WSDLGenerator wsdlGen = new WSDLGenerator(reader, true, checkerWsdlPath);
			ctrlerWsdls = wsdlGen.generate();
			saveControllerWsdl(genloc);

			ArrayList<AeBPELExtendedWSDLDef> importWsdls = new ArrayList<AeBPELExtendedWSDLDef>(origWsdls);
			importWsdls.addAll(ctrlerWsdls);
			ArrayList<QName> importWsdlfiles = new ArrayList<QName>(ctrlerImportWsdlfiles);
			importWsdlfiles.add(new QName("http://seg.nju.edu.cn/BASIS/extract/services/messageCheckerJWS", "MessageCheckJWS"));

			ExtractBPELGenerator bpelGen = new ExtractBPELGenEH(reader, origBpel, importWsdls, importWsdlfiles, exauturi, ctrlerEPRuri, this.filter);
			ctrlerBpel = bpelGen.generate();

		} else {
			WSDLGenerator wsdlGen = new WSDLGenerator(reader, false, checkerWsdlPath);
			ctrlerWsdls = wsdlGen.generate();
			saveControllerWsdl(genloc);

			ArrayList<AeBPELExtendedWSDLDef> importWsdls = new ArrayList<AeBPELExtendedWSDLDef>(origWsdls);
			importWsdls.addAll(ctrlerWsdls);
			ArrayList<QName> importWsdlfiles = new ArrayList<QName>(ctrlerImportWsdlfiles);
			importWsdlfiles.add(new QName("http://seg.nju.edu.cn/BASIS/extract/services/instantMessageCheckerJWS", new File(checkerWsdlPath).getName().replaceFirst("\\.wsdl$", "")));

			ExtractBPELGenerator bpelGen = new ExtractBPELGenPick(reader, origBpel, importWsdls, importWsdlfiles, exauturi, this.filter);
			ctrlerBpel = bpelGen.generate();

		}

		ctlerFile = saveGeneratedProcess(genloc);

		return genws;

	}






	/**
	 * Writes each WSDL to loc plus its QName local part and ".wsdl", records the QName for
	 * imports, and on any failure exits the JVM with status 0.
	 */
	public Set<File> saveOriginalWsdl(String loc) {
		HashSet<File> set = new HashSet<File>();
		try {
			for (AeBPELExtendedWSDLDef origWsdl : origWsdls) {
				String wsdlfn = origWsdl.getWSDLDef().getQName().getLocalPart() + ".wsdl";
				ctrlerImportWsdlfiles.add(origWsdl.getWSDLDef().getQName());
				File file = new File(loc + wsdlfn);
				PrintStream fos = new PrintStream(file);
				origWsdl.write(fos);
				fos.close();
				set.add(file);
			}
			return set;

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
		return set;
	}

	/**
	 * Same steps for the generated WSDLs; ctrlerWsdls must be set first.
	 */
	public Set<File> saveControllerWsdl(String loc) {
		HashSet<File> set = new HashSet<File>();
		try {
			for (AeBPELExtendedWSDLDef ctrlerWsdl : ctrlerWsdls) {
				String wsdlfn = ctrlerWsdl.getWSDLDef().getQName().getLocalPart() + ".wsdl";
				ctrlerImportWsdlfiles.add(ctrlerWsdl.getWSDLDef().getQName());
				File file = new File(loc + wsdlfn);
				PrintStream fos = new PrintStream(file);
				ctrlerWsdl.write(fos);
				fos.close();
				set.add(file);
			}
			return set;
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
		return set;
	}

	/**
	 * Serializes ctrlerBpel, which must already be generated, to a DOM with the ActiveBPEL WS-BPEL
	 * writer and writes it indented through a JAXP Transformer; any failure exits with status 1.
	 */
	public File saveGeneratedProcess(String loc) {
		File file = new File(loc + origBpel.getName() + "_ctrlerBPEL.bpel");
		try {
			AeWSBPELBpelRegistry registry = new AeWSBPELBpelRegistry();
			AeRegistryBasedBpelWriter wsbpelwriter = new AeRegistryBasedBpelWriter(registry);
			Document doc = wsbpelwriter.writeBPEL(ctrlerBpel, true);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(doc);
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

	public EventAutomaton getExAutomaton() {
		return exaut;
	}

	public void setExAutomaton(EventAutomaton exauto) {
		this.exaut = exauto;
	}

	public File getCtlerFile() {
		return ctlerFile;
	}

	public File getAutomatonFile() {
		return exautFile;
	}
}
