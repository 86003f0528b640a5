package cn.edu.nju.seg.basis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.edu.nju.seg.basis.model.Formalization;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.activebpel.rt.bpel.def.AeProcessDef;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** The order process with its WSDL: read, formalized into a service net, written as PNML. */
class FormalizationTest {
	static String sample(String name) {
		return new File("src/test/resources/order/" + name).getAbsolutePath();
	}

	@Test
	void orderProcessBecomesServiceNetInPnml(@TempDir Path out) throws Exception {
		WSReader reader = new WSReader(sample("order.bpel"));
		AeProcessDef proc = reader.readWSBPELandSet();
		assertEquals("OrderProcess", proc.getName());

		Formalization form = new Formalization();
		ServiceNet net = form.formalize(proc, reader, false);
		assertTrue(net.getTransitions().size() > 0);
		File pnml = form.saveAsPNML(net, out.resolve("net_order.xml").toString());

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pnml);
		assertTrue(doc.getElementsByTagName("place").getLength() >= 2);
		String text = Files.readString(pnml.toPath());
		// the three messages of the process are events of the net
		assertTrue(text.contains("RECV: client.{urn:order}OrderPT.order"), text);
		assertTrue(text.contains("SEND: client.{urn:order}OrderPT.order"), text);
		assertTrue(text.contains("RECV: client.{urn:order}OrderPT.confirm"), text);
	}
}
