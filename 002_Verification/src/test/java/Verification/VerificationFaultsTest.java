package Verification;

import static Verification.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import IOD.InteractionOverviewDiagram;

import TRACE.RealTrace;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Faults of the walk over the diagrams, the trace reader and the coloured copies. */
class VerificationFaultsTest {

	@Test
	void walkKeepsSdOrderAndTriesEveryDecisionBranch(@TempDir File dir) throws Exception {
		// one diagram for both branches, so both walks try the same branch first
		InteractionOverviewDiagram iod = read("IOD.uml");
		IODResult r = verify(dir, iod, 0, "", LOGIN, WITHDRAW);
		assertTrue(r.isMatch);
		assertEquals(3, r.retEnd);
		assertTrue(verify(dir, iod, 0, "", LOGIN, BALANCE).isMatch);
		// withdraw before login: the diagram says login first
		assertFalse(verify(dir, read("IOD.uml"), 0, "", WITHDRAW, LOGIN).isMatch);
		assertFalse(verify(dir, read("IOD.uml"), 3, "StartSeqDiagram:login.uml\nEndSeqDiagram:withdraw.uml", WITHDRAW, LOGIN).isMatch);
	}

	@Test
	void backwardModeAcceptsSdAtTraceStart(@TempDir File dir) throws Exception {
		assertTrue(verify(dir, read("IOD.uml"), 2, "SeqDiagram:login.uml", LOGIN, WITHDRAW).isMatch);
	}

	@Test
	void backwardAndBidirectionalModesCheckTheWholePath(@TempDir File dir) throws Exception {
		// the part before the SD must end before the SD's match begins
		assertFalse(verify(dir, read("IOD.uml"), 2, "SeqDiagram:withdraw.uml", WITHDRAW, LOGIN).isMatch);
		// no path leads from withdraw to balance; the final node ends only a walk asked to end there
		String withdrawToBalance = "StartSeqDiagram:withdraw.uml\nEndSeqDiagram:balance.uml";
		assertFalse(verify(dir, read("IOD.uml"), 3, withdrawToBalance, LOGIN, WITHDRAW, BALANCE).isMatch);
		// a match keeps the start SD's result as well
		InteractionOverviewDiagram iod = read("IOD.uml");
		IODResult result = verify(dir, iod, 3, "StartSeqDiagram:login.uml\nEndSeqDiagram:withdraw.uml", LOGIN, WITHDRAW);
		assertTrue(result.isMatch);
		File out = new File(dir, "out");
		out.mkdir();
		new IODPresentation.IODPresentationReaderandWriter(DIR, "IOD").updateATrace(iod, result, out.getPath());
		assertEquals("0,128,0", colours(copy(out, "login.umldi")).get("_lM1"));
		assertEquals("1 verify_send", names(copy(out, "login.uml"), "packagedElement").get("_lts"));
		// the end SD right after the start SD: nothing lies between them
		assertTrue(verify(dir, read("Line.uml"), 3, "StartSeqDiagram:login.uml\nEndSeqDiagram:withdraw.uml", LOGIN, WITHDRAW).isMatch);
	}

	@Test
	void receivesFromDifferentSendersAreNotOrdered(@TempDir File dir) throws Exception {
		// the clerk's audit reaches the bank before the ATM's query, on another thread
		String[] audit = { BALANCE[0], BALANCE[2].replace(T, "Thread[t2,5,main] "), BALANCE[3].replace(T, "Thread[t2,5,main] "), BALANCE[1] };
		assertTrue(verify(dir, read("IOD.uml"), 1, "SeqDiagram:balance.uml", audit).isMatch);
	}

	@Test
	void blankLineInTraceIsSkipped(@TempDir File dir) throws Exception {
		assertTrue(verify(dir, read("IOD.uml"), 0, "", LOGIN, new String[] { "" }, WITHDRAW).isMatch);
	}

	@Test
	void traceKeepsSignatureAndExecWithoutCall(@TempDir File dir) throws Exception {
		String exec = "meth_exec " + T + "geo.Point@1a geo.Point int getX()";
		RealTrace rt = new RealTrace(trace(dir, new String[] { exec, "meth_call " + T + "geo.Main@2 geo.Main geo.Point@1a getX", exec }));
		assertEquals(3, rt.getRealEvents().size());
		assertEquals("int getX()", rt.getRealEvents().get(1).getMethod().getMethodName());
		assertEquals(0, rt.getRealEvents().get(2).getEventID());
	}

	@Test
	void copiesShowForkBranchesAndMessageOrder(@TempDir File dir) throws Exception {
		InteractionOverviewDiagram iod = read("Par.uml");
		IODResult result = verify(dir, iod, 0, "", LOGIN, WITHDRAW, BALANCE);
		assertTrue(result.isMatch);
		File out = new File(dir, "out");
		out.mkdir();
		new IODPresentation.IODPresentationReaderandWriter(DIR, "Par").updateATrace(iod, result, out.getPath());
		assertEquals("0,128,0", colours(copy(out, "withdraw.umldi")).get("_wtr"));
		assertEquals("0,128,0", colours(copy(out, "balance.umldi")).get("_btr2"));
		assertEquals("1#verify", names(copy(out, "login.uml"), "message").get("_lM1"));
		assertEquals("2#audit", names(copy(out, "balance.uml"), "message").get("_bM2"));
	}
}
