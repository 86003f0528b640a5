/*
 * Loads a UML model from a fixed file path into an interaction overview diagram and prints the
 * name of every receive event on every lifeline of each of its sequence diagrams, one per line.
 */
package test;

import IOD.InteractionOverviewDiagram;
import IOD.Lifeline;
import IOD.SDEvent;
import IOD.SequenceDiagram;

import IODModel.ModelReaderAndWriter;

import java.util.List;

public class TestIOD
{
	public static void main(String[] args)
	{
		ModelReaderAndWriter rw = new ModelReaderAndWriter("G:/Eclipse/runtime-EclipseApplication/IODV_Test/UML Models/case2_model/IOD.uml");
		InteractionOverviewDiagram diagram = rw.generateIOD();
		
		List<SequenceDiagram> sdList = diagram.getSequenceDigram();
		for (SequenceDiagram sd : sdList)
		{
			List<Lifeline> llList = sd.getLifelines();
			for (Lifeline ll : llList)
			{
				List<SDEvent> eventList = ll.getRecieveEvents();
				// Names come out grouped by sequence diagram, then by lifeline, in the order the
				// lists return them.
				for (SDEvent event : eventList)
				{
					System.out.println(event.getName());
				}
			}
		}
	}
	
}
