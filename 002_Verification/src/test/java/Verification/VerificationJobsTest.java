/*
 * Runs the ATM fixture through three jobs: reading IOD.uml into an overview diagram with its
 * sequence diagrams, verifying good and wrong traces in each of the four modes, and writing
 * coloured, numbered copies of the model into a time-stamped folder. Fixture.verify writes the
 * .ver file and trace into the JUnit temp directory, and the coloured copies are read back with
 * Fixture.copy, colours and names.
 */
package Verification;

import static Verification.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import IOD.InteractionNode;
import IOD.InteractionOverviewDiagram;
import IOD.SequenceDiagram;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs as 001_cn's VerifyAction runs them: read the model, verify a trace, write coloured copies. */
class VerificationJobsTest {

	@Test
	void readsOverviewDiagramAndItsSequenceDiagrams() {
		InteractionOverviewDiagram iod = read("IOD.uml");
		assertEquals(7, iod.getNodes().size());
		assertEquals(7, iod.getEdges().size());
		// Type 0 marks the initial node and type 1 the final node; the node after login is checked
		// for type 2.
		assertEquals(0, iod.getInitialNode().getType());
		assertEquals(1, iod.getFinalNode().getType());
		HashSet<String> sds = new HashSet<String>();
		// Each sequence diagram is keyed as name:event count in a set, so the check ignores the
		// order getSequenceDigram returns them in.
		for (SequenceDiagram sd : iod.getSequenceDigram())
			sds.add(sd.getName() + ":" + sd.getEvents().size());
		assertEquals(new HashSet<String>(java.util.List.of("login:2", "withdraw:2", "balance:4")), sds);
		InteractionNode login = iod.getInitialNode().getNextNodes().get(0);
		assertEquals(2, login.getNextNodes().get(0).getType());
	}

	@Test
	void verifiesGoodAndWrongTracesInFourModes(@TempDir File dir) throws Exception {
		// vers[mode] is the .ver body for that mode: none for mode 0, one SD for modes 1 and 2,
		// and a start and end SD for mode 3.
		String[] vers = { "", "SeqDiagram:login.uml", "SeqDiagram:withdraw.uml",
				"StartSeqDiagram:login.uml\nEndSeqDiagram:withdraw.uml" };
		for (int mode = 0; mode < 4; mode++) {
			// LOGIN then WITHDRAW must match in every mode, while WITHDRAW alone, with no login
			// before it, must fail in every mode.
			assertTrue(verify(dir, read("IOD.uml"), mode, vers[mode], LOGIN, WITHDRAW).isMatch, "mode " + mode);
			assertFalse(verify(dir, read("IOD.uml"), mode, vers[mode], WITHDRAW).isMatch, "mode " + mode);
		}
	}

	@Test
	void writesColouredNumberedCopies(@TempDir File dir) throws Exception {
		InteractionOverviewDiagram iod = read("IOD.uml");
		IODResult result = verify(dir, iod, 0, "", LOGIN, WITHDRAW);
		File out = new File(dir, "out");
		out.mkdir();
		new IODPresentation.IODPresentationReaderandWriter(DIR, "IOD").updateATrace(iod, result, out.getPath());

		// Keys are model ids taken after '#' in each href; 0,128,0 and 255,0,0 are the green and
		// red strings changeForegroundColor writes.
		HashMap<String, String> iodColours = colours(copy(out, "IOD.umldi"));
		assertEquals("0,128,0", iodColours.get("_w"));
		assertEquals("255,0,0", iodColours.get("_b"));
		assertEquals("0,128,0", iodColours.get("_e3"));
		// Observation names carry an event order number and a space before the original name, 1
		// for the send and 2 for the receive of verify.
		HashMap<String, String> observations = names(copy(out, "login.uml"), "packagedElement");
		assertEquals("1 verify_send", observations.get("_lts"));
		assertEquals("2 verify", observations.get("_ltr"));
		assertEquals("0,128,0", colours(copy(out, "login.umldi")).get("_lM1"));
		assertEquals("255,0,0", colours(copy(out, "balance.umldi")).get("_btr"));
		// Every model file and its .umldi must be copied, including balance, whose diagram is
		// coloured red above.
		for (String name : new String[] { "IOD", "login", "withdraw", "balance" }) {
			assertNotNull(copy(out, name + ".uml"), name);
			assertNotNull(copy(out, name + ".umldi"), name);
		}
	}
}
