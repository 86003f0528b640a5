package cn.edu.nju.seg.basis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.edu.nju.seg.basis.extractor.EventAutomaton;
import cn.edu.nju.seg.basis.extractor.EventAutomatonBase;
import cn.edu.nju.seg.basis.extractor.ExtractorConstructor;
import cn.edu.nju.seg.basis.gui.GUI;
import cn.edu.nju.seg.basis.model.Formalization;
import cn.edu.nju.seg.basis.servicenet.Marking;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The faults found in the jobs, on notify.bpel: a create-instance pick, a one-way and a
 * request-response invoke with correlations, an if with quotes and '&', a forEach with a
 * completion condition, two onEvents, and a partner WSDL without a name.
 */
class FaultTest {
	@TempDir
	Path out;

	private WSReader read(String bpel) {
		WSReader reader = new WSReader(PerformTest.sample(bpel));
		reader.readWSBPELandSet();
		return reader;
	}

	/** the service net of the notify process: quoted literals, not(), both onEvent nets, arcs within the net */
	@Test
	void serviceNetOfNotifyProcess() throws Exception {
		WSReader reader = read("notify.bpel");
		Formalization form = new Formalization();
		File pnml = form.saveAsPNML(form.formalize(reader.getBpel(), reader, false), out.resolve("net.xml").toString());
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pnml);
		String text = Files.readString(pnml.toPath());
		assertTrue(text.contains("&quot;y&amp;z&quot;"), text);
		assertTrue(text.contains("not(1)") && !text.contains("!(1)"), text);
		// both onEvent nets are there, and every arc joins nodes of the net
		assertTrue(text.contains("ONEVENT0_") && text.contains("ONEVENT1_"), text);
		assertArcsJoinNodesOfTheNet(doc);
	}

	/** the branch net of an if is part of the if's net */
	@Test
	void serviceNetOfIfWithRequestResponseBranch() throws Exception {
		WSReader reader = read("../travel/trip_booking.bpel");
		Formalization form = new Formalization();
		File pnml = form.saveAsPNML(form.formalize(reader.getBpel(), reader, false), out.resolve("net.xml").toString());
		assertTrue(Files.readString(pnml.toPath()).contains("RECV: hotel.{urn:hotel}HotelPT.reserveRoom"));
		assertArcsJoinNodesOfTheNet(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pnml));
	}

	/** simplifying the net keeps both orders of a flow of two request-response invokes */
	@Test
	void flowAllowsEitherOrderOfItsInvokes() throws Exception {
		for (String diagram : new String[] {"scoring.mdl", "scoring2.mdl"}) {
			BASIS basis = new BASIS();
			Formalization form = basis.formalizeWSBPEL(basis.readWSFiles(PerformTest.sample("../loan/loan.bpel")), false);
			basis.setSD1FileName(PerformTest.sample("../loan/" + diagram));
			assertFalse(basis.behaviorDetect(form.getNet()).isEmpty(), diagram);
		}
	}

	/** a diagram of the whole run gives its image from the initial state to a final state */
	@Test
	void wholeRunDiagramGivesTheImageFromTheInitialState() {
		BASIS basis = new BASIS();
		WSReader reader = basis.readWSFiles(PerformTest.sample("order.bpel"));
		Formalization form = basis.formalizeWSBPEL(reader, false);
		basis.setSD1FileName(PerformTest.sample("order.mdl"));
		basis.behaviorDetect(form.getNet());
		EventAutomaton aut = new ExtractorConstructor(reader, out + "/", false)
				.constructAutomaton(form.getNet(), basis.getDetect().getConsistentPathSet());
		assertFalse(aut.getImStates().isEmpty(), aut.toString());
		// the order request, the order response and the confirm, in this order
		assertEquals(3, aut.getEvents().size(), aut.toString());
		int s = aut.getInitialState();
		for (TransitionEvent e : aut.getEvents()) {
			ArrayList<Integer> next = aut.nextStates(s, e);
			assertTrue(next != null && next.size() == 1, e + " from " + s + "\n" + aut);
			s = next.get(0);
		}
		assertTrue(aut.getFinalStates().contains(s), aut.toString());
	}

	/** equivalent states become one state of the minimized automaton */
	@Test
	void minimizeMergesEquivalentStates() {
		String e = "?[[PL]]client.[[PT]]{urn:order}OrderPT.[[OP]]order.[[MSG]]{urn:order}OrderRequest";
		// all states are final; 1, 2 and 3 have no edge, 4 and 6 go to 3, 5 goes to 4 and 0 to 5
		EventAutomatonBase aut = EventAutomatonBase.parse("(STATES)\n0(INITIAL)(FINAL), 1(FINAL), 2(FINAL), 3(FINAL), 4(FINAL), 5(FINAL), 6(FINAL);\n"
				+ "(EVENTS)\n" + e + ";\nEDGES\n0::" + e + ">>>5, 4::" + e + ">>>3, 5::" + e + ">>>4, 6::" + e + ">>>3;\n");
		EventAutomatonBase min = aut.minimize();
		assertEquals(4, min.getStates().size(), min.toString());
	}

	/** a repeating alarm that has fired does not keep the process from ending */
	@Test
	void processEndsAfterItsRepeatingAlarmFires() {
		WSReader reader = read("alarm.bpel");
		ServiceNet net = new Formalization().formalize(reader.getBpel(), reader, false);
		assertTrue(reachesFinal(net, true), net.drawPNML());
	}

	/** the net simplified with its data still leads from the initial to the final marking */
	@Test
	void netSimplifiedWithDataReachesTheFinalMarking() {
		WSReader reader = read("order.bpel");
		ServiceNet net = new Formalization().formalize(reader.getBpel(), reader, true);
		assertTrue(reachesFinal(net, false), net.drawPNML());
	}

	/** whether a marking holding the final marking is reachable (after an onAlarm step, if asked) */
	private static boolean reachesFinal(ServiceNet net, boolean afterAlarm) {
		ArrayDeque<Marking> markings = new ArrayDeque<Marking>();
		ArrayDeque<Boolean> alarmed = new ArrayDeque<Boolean>();
		HashSet<String> seen = new HashSet<String>();
		markings.add(net.getInitialMarking());
		alarmed.add(!afterAlarm);
		while (!markings.isEmpty()) {
			Marking mu = markings.poll();
			boolean alarm = alarmed.poll();
			TreeSet<String> labels = new TreeSet<String>();
			for (Place p : mu)
				labels.add(p.getLabel());
			if (!seen.add(labels + " " + alarm))
				continue;
			if (alarm && mu.containsAll(net.getFinalMarking()))
				return true;
			for (Transition t : mu.enabeledTransitions()) {
				markings.add(mu.fire(t));
				alarmed.add(alarm || (t.getGuard() != null && "#%onAlarm%#".equals(t.getGuard().getExpression())));
			}
		}
		return false;
	}

	private static void assertArcsJoinNodesOfTheNet(Document doc) {
		HashSet<String> ids = new HashSet<String>();
		for (String tag : new String[] {"place", "transition"}) {
			NodeList nodes = doc.getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++)
				ids.add(((Element) nodes.item(i)).getAttribute("id"));
		}
		NodeList arcs = doc.getElementsByTagName("arc");
		for (int i = 0; i < arcs.getLength(); i++) {
			Element arc = (Element) arcs.item(i);
			assertTrue(ids.contains(arc.getAttribute("source")) && ids.contains(arc.getAttribute("target")), arc.getAttribute("id"));
		}
	}

	/** the controller generated for the notify process: partner WSDL name, pick, forwarded invokes, reply correlation */
	@Test
	void controllerOfNotifyProcess() throws Exception {
		WSReader reader = read("notify.bpel");
		new Formalization().formalize(reader.getBpel(), reader, false);
		ExtractorConstructor excon = new ExtractorConstructor(reader, out + "/", false);
		excon.constructExtractorServices("http://127.0.0.1/aut.txt", PerformTest.sample("checker.wsdl"));
		// the partner WSDL without a name keeps its whole file name
		assertTrue(Files.exists(out.resolve("notify_wsdl_partner.wsdl")));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(excon.getCtlerFile());
		Element pick = (Element) doc.getElementsByTagName("pick").item(0);
		assertEquals("yes", pick.getAttribute("createInstance"));
		assertEquals("ctrler_order", ((Element) pick.getElementsByTagName("onMessage").item(0)).getAttribute("operation"));
		// the one-way invoke is forwarded one-way
		Element tell = named(doc, "invoke", "fwdctrler_tell");
		assertFalse(tell.hasAttribute("outputVariable"));
		// the reply of the request-response invoke keeps its response correlation only
		NodeList corrs = named(doc, "reply", "replyctrled_ask").getElementsByTagName("correlation");
		assertEquals(1, corrs.getLength());
		assertEquals("answerCS", ((Element) corrs.item(0)).getAttribute("set"));
	}

	private static Element named(Document doc, String tag, String name) {
		NodeList l = doc.getElementsByTagName(tag);
		for (int i = 0; i < l.getLength(); i++)
			if (((Element) l.item(i)).getAttribute("name").equals(name))
				return (Element) l.item(i);
		throw new AssertionError("no " + tag + " " + name);
	}

	/** The automaton URL row and the simplified WS-BPEL viewer are on the form. */
	@Test
	void formHasAutomatonUrlAndSimplifiedBpelViewer() {
		GUI gui = new GUI();
		try {
			List<String> texts = new ArrayList<String>();
			collect(gui.getContentPane(), texts);
			assertTrue(texts.contains("--REPLACE this by planned URL for automaton--"), texts.toString());
			assertTrue(texts.contains("View Simplified WS-BPEL"), texts.toString());
		} finally {
			gui.dispose();
		}
	}

	/** Perform with the process, diagram and output chosen but no checker WSDL does nothing, and BASIS stays open. */
	@Test
	void performWithoutCheckerWsdlDoesNothing() throws Exception {
		GUI gui = new GUI();
		try {
			Object form = ((BorderLayout) gui.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
			((JTextField) field(form, "origBpelField").get(form)).setText(PerformTest.sample("order.bpel"));
			field(form, "origBpel").set(form, new File(PerformTest.sample("order.bpel")));
			field(form, "sd").set(form, new File(PerformTest.sample("reqreply.mdl")));
			field(form, "outputLoc").set(form, out.toString());
			Constructor<?> perform = Class.forName(GUI.class.getName() + "$CenterPanel$PerformThread").getDeclaredConstructors()[0];
			perform.setAccessible(true);
			((Thread) perform.newInstance(form)).run();
			assertEquals(0, out.toFile().list().length);
		} finally {
			gui.dispose();
		}
	}

	private static Field field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void collect(Container c, List<String> texts) {
		for (Component comp : c.getComponents()) {
			if (!comp.isShowing())
				continue;
			if (comp instanceof AbstractButton)
				texts.add(((AbstractButton) comp).getText());
			if (comp instanceof JTextComponent)
				texts.add(((JTextComponent) comp).getText());
			if (comp instanceof Container)
				collect((Container) comp, texts);
		}
	}
}
