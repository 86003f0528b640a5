/*
 * Runs the whole pipeline once in @BeforeAll on the order process, writing every output into one
 * shared temporary folder: read, formalize, simplified BPEL and PNML, behaviour detection against
 * the request/reply diagram, result paths, automaton and controller services.
 * performWritesEveryOutput then checks those files and their contents.
 * checkerAnswersAsTheAutomatonSays starts a checker server on a free loopback port, loads the
 * written automaton over SOAP and walks a message sequence through checkValidation. Both tests
 * read only what the setup wrote, so they depend on it running first.
 */
package cn.edu.nju.seg.basis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.edu.nju.seg.basis.bdetect.AbsDetection;
import cn.edu.nju.seg.basis.extractor.CheckerServer;
import cn.edu.nju.seg.basis.extractor.ExtractorConstructor;
import cn.edu.nju.seg.basis.model.Formalization;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Perform, through the calls the GUI button makes, on the order process and its request/reply
 * diagram; then the message checker, over SOAP on loopback, on the automaton that run wrote.
 */
class PerformTest {
	@TempDir
	static Path out;
	static File checker = new File(sample("checker.wsdl"));

	/**
	 * The path is resolved against the working directory, so tests must run from the module root;
	 * FaultTest reaches neighbouring sample folders by passing names starting with "../".
	 */
	static String sample(String name) {
		return new File("src/test/resources/order/" + name).getAbsolutePath();
	}

	@BeforeAll
	static void perform() throws Exception {
		String folder = out.toString();
		BASIS basis = new BASIS();
		WSReader reader = basis.readWSFiles(sample("order.bpel"));
		assertEquals("OrderProcess", reader.getBpel().getName());
		Formalization form = basis.formalizeWSBPEL(reader, false);
		assertTrue(form.getNet().getTransitions().size() > 0);
		basis.generateSimplifiedBpel(form, folder + "/simp_order.bpel");
		basis.generatePNMLFile(form, folder + "/net_order.xml");
		basis.setSD1FileName(sample("reqreply.mdl"));
		basis.behaviorDetect(form.getNet());
		// performWritesEveryOutput later reads result_paths.txt from this folder and expects it to
		// report "1 paths".
		basis.saveResultPaths(AbsDetection.SAVE_SUCCEEDED, folder);
		ExtractorConstructor excon = new ExtractorConstructor(reader, folder + "/manipulator/", false);
		// The manipulator folder is made before the construct calls, which the later asserts show
		// writing OrderProcess_aut.txt and the controller files into it.
		new File(folder + "/manipulator/").mkdirs();
		excon.constructAutomaton(form.getNet(), basis.getDetect().getConsistentPathSet());
		// The checker test loads the automaton from its file URI, not from the loopback URL given
		// here.
		excon.constructExtractorServices("http://127.0.0.1/OrderProcess_aut.txt", checker.getCanonicalPath());
		// the GUI then copies the checker WSDL and ctrlSchema.xsd next to the generated services
		Files.copy(checker.toPath(), out.resolve("manipulator/" + checker.getName()));
		// ctrlSchema.xsd must be on the test classpath, because the generated controller imports
		// it by that bare name.
		assertNotNull(PerformTest.class.getClassLoader().getResource("ctrlSchema.xsd"));
	}

	@Test
	void performWritesEveryOutput() throws Exception {
		for (String f : new String[] {"simp_order.bpel", "net_order.xml", "manipulator/order.wsdl", "manipulator/ctrler_order.wsdl"})
			assertTrue(Files.size(out.resolve(f)) > 0, f);
		assertTrue(Files.readString(out.resolve("result_paths.txt")).contains("1 paths"));
		Document net = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out.resolve("net_order.xml").toFile());
		assertTrue(net.getElementsByTagName("place").getLength() >= 2);
		String pnml = Files.readString(out.resolve("net_order.xml"));
		// the three messages of the process are events of the net
		assertTrue(pnml.contains("RECV: client.{urn:order}OrderPT.order"), pnml);
		assertTrue(pnml.contains("SEND: client.{urn:order}OrderPT.order"), pnml);
		assertTrue(pnml.contains("RECV: client.{urn:order}OrderPT.confirm"), pnml);
		// ">>>" separates an edge's source state from its target in the automaton text, so its
		// presence shows at least one edge was written.
		assertTrue(Files.readString(out.resolve("manipulator/OrderProcess_aut.txt")).contains(">>>"));

		Document ctrl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(out.resolve("manipulator/OrderProcess_ctrlerBPEL.bpel").toFile());
		String text = Files.readString(out.resolve("manipulator/OrderProcess_ctrlerBPEL.bpel"));
		// the controller imports the checker WSDL under the name it is copied as, and the schema
		assertTrue(text.contains("location=\"" + checker.getName() + "\""), text);
		assertTrue(text.contains("location=\"ctrlSchema.xsd\""), text);
		// and calls the checker in the namespace the checker WSDL defines
		String checkNs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(checker)
				.getDocumentElement().getAttribute("targetNamespace");
		assertEquals(checkNs, ctrl.getDocumentElement().getAttribute("xmlns:check"));
		// the first message is forwarded under the name of the create-instance receive
		assertTrue(text.contains("name=\"fwdctrled_recvOrder\""), text);
	}

	@Test
	void checkerAnswersAsTheAutomatonSays() throws Exception {
		int port;
		// Binding port 0 lets the system choose a free port; the socket closes at the end of the
		// try, so CheckerServer can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		CheckerServer server = new CheckerServer(port);
		server.start();
		try {
			ServiceClient client = new ServiceClient();
			Options options = new Options();
			options.setTo(new EndpointReference("http://127.0.0.1:" + port + "/axis2/services/MessageCheckInstantJWS"));
			client.setOptions(options);
			OMFactory fac = OMAbstractFactory.getOMFactory();
			OMNamespace ns = fac.createOMNamespace(CheckerServer.CHECKNS, "c");
			OMElement set = fac.createOMElement("setAutomaton", ns);
			fac.createOMElement("exAutomatonURL", ns, set).setText(out.resolve("manipulator/OrderProcess_aut.txt").toUri().toString());
			options.setAction("urn:setAutomaton");
			// The automaton has to be loaded before any checkValidation call, since each check is
			// answered against it; sendRobust expects no reply body.
			client.sendRobust(set);

			String p = "[[PL]]client.[[PT]]{urn:order}OrderPT.[[OP]]";
			// the confirm is not expected before the order
			assertTrue(check(client, fac, ns, p + "confirm.[[MSG]]{urn:order}OrderRequest", true).startsWith("PEND"));
			// The order request is the first expected receive, so it is VALID and moves the
			// checker on; the next checks depend on this order.
			assertEquals("VALID", check(client, fac, ns, p + "order.[[MSG]]{urn:order}OrderRequest", true));
			assertTrue(check(client, fac, ns, p + "order.[[MSG]]{urn:order}OrderResponse", false).startsWith("NOTINPUT"));
			// no receive is enabled after the confirm, so none is expected
			assertEquals("VALID: IM, not image messages []", check(client, fac, ns, p + "confirm.[[MSG]]{urn:order}OrderRequest", true));
			// After the confirm has ended the run, a second order request is no longer accepted as
			// VALID.
			assertFalse(check(client, fac, ns, p + "order.[[MSG]]{urn:order}OrderRequest", true).startsWith("VALID"));
		} finally {
			// Stopping in finally releases the port even when an assertion fails.
			server.stop();
		}
	}

	private static String check(ServiceClient client, OMFactory fac, OMNamespace ns, String msg, boolean receive) throws Exception {
		OMElement req = fac.createOMElement("checkValidation", ns);
		// The message is encoded with WSReader.encodeNamespaceURL before it is sent, and the
		// verdict is the text of the first child of the response.
		fac.createOMElement("msgstr", ns, req).setText(WSReader.encodeNamespaceURL(msg));
		fac.createOMElement("isReceive", ns, req).setText(Boolean.toString(receive));
		client.getOptions().setAction("urn:checkValidation");
		return client.sendReceive(req).getFirstElement().getText();
	}
}
