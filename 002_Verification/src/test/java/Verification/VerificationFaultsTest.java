package Verification;

import static Verification.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import IOD.InteractionOverviewDiagram;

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
}
