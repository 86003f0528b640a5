/*
 * Contract for a verifier that takes a diagram, a name mapping and a trace and produces a Result.
 */
package Verification;

import IOD.InteractionOverviewDiagram;

import TRACE.RealTrace;

public interface IVerifier {
	
	public int setIOD(InteractionOverviewDiagram iod);
	
	public int setMTInfoMap(MTInfoMap mtInfoMap);
	
	public int setRealTrace(RealTrace realTrace);
	
	public Result verify();
}
