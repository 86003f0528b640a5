/*
 * Both tests drive the sequence diagram through ModelerExample's helpers. The first draws two
 * messages between two lifelines in a live viewer and inspects the package's TimeObservations:
 * four of them, uniquely named, paired per message in send-then-receive order. It then checks that
 * undo and redo of the last message remove and restore its pair. The second runs
 * ModelerExample.main into a temporary file and reads it back with SDModel's reader. observations
 * keeps packaged order, which the index checks rely on.
 */
package cn.edu.nju.seg.jasmine.sequencediagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.TimeObservation;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.editor.Modeler;
import org.topcased.modeler.editor.ModelerGraphicalViewer;

import IOD.SDEvent;
import IOD.SequenceDiagram;
import cn.edu.nju.seg.jasmine.sequencediagram.example.ModelerExample;

/** Job B: drawing a message on the sequence diagram also creates its send and receive observations. Needs a display. */
class MessageEventCreationTest {

	@Test
	void eachMessageGetsItsOwnNamedObservationsUndoRemovesThemRedoAddsThem() {
		Shell shell = new Shell(Display.getDefault());
		Model model = UMLFactory.eINSTANCE.createModel();
		org.eclipse.uml2.uml.Package pkg = model.createNestedPackage("P");
		Interaction interaction = (Interaction) ((Collaboration) pkg.createPackagedElement("C",
				UMLPackage.eINSTANCE.getCollaboration())).createOwnedBehavior("I", UMLPackage.eINSTANCE.getInteraction());
		Diagram sd = new Diagram(ModelerExample.SD_ID);
		GraphNode frame = ModelerExample.node(sd, interaction, 0, 0, 400, 300);
		GraphNode a = ModelerExample.node(frame, ModelerExample.lifeline(model, interaction, "a", "A"), 20, 20, 100, 250);
		GraphNode b = ModelerExample.node(frame, ModelerExample.lifeline(model, interaction, "b", "B"), 200, 20, 100, 250);
		ModelerGraphicalViewer viewer = ModelerExample.show(new Modeler(), shell, sd, pkg);

		// Each message call executes one command on the stack, so the second message is the one
		// undo later takes away.
		ModelerExample.message(viewer, a, b, 80);
		ModelerExample.message(viewer, b, a, 120);
		List<TimeObservation> obs = observations(pkg);
		assertEquals(4, obs.size());
		Map<String, TimeObservation> byName = new HashMap<String, TimeObservation>();
		for (TimeObservation o : obs) {
			byName.put(o.getName(), o);
		}
		// Names are map keys, so a repeated name would shrink the map below four.
		assertEquals(4, byName.size(), "every observation has its own name: " + byName.keySet());
		for (int i = 0; i < 2; i++) {
			Message m = interaction.getMessages().get(i);
			// Message i owns entries 2i (send) and 2i+1 (receive); for example the second message,
			// i = 1, owns indexes 2 and 3.
			TimeObservation send = obs.get(2 * i), receive = obs.get(2 * i + 1);
			assertSame(m, send.getEvent());
			assertSame(m, receive.getEvent());
			assertTrue(send.isFirstEvent());
			assertFalse(receive.isFirstEvent());
			// Send and receive of one message share what follows their prefixes, which is how the
			// pair is matched by name.
			assertEquals(send.getName().substring("sendEvent".length()), receive.getName().substring("receiveEvent".length()));
		}
		// The two send names differ, so the suffix is not shared across messages.
		assertNotEquals(obs.get(0).getName(), obs.get(2).getName());

		viewer.getEditDomain().getCommandStack().undo();
		// Undo leaves the first message's pair as the same objects in the same order.
		assertEquals(obs.subList(0, 2), observations(pkg));
		assertEquals(1, interaction.getMessages().size());
		// Only one message remains, and the interaction keeps two fragments.
		assertEquals(2, interaction.getFragments().size());
		viewer.getEditDomain().getCommandStack().redo();
		assertEquals(4, observations(pkg).size());
		// Redo appends the pair again, so the last observation refers to the second message.
		assertSame(interaction.getMessages().get(1), observations(pkg).get(3).getEvent());
		shell.dispose();
	}

	@Test
	void exampleModelIsReadBackBy002(@TempDir Path dir) throws Exception {
		String file = new File(dir.toFile(), "Transfer.uml").getPath();
		// main opens viewers, so this test also needs a display; it writes the model to the
		// temporary file.
		ModelerExample.main(new String[] {file});

		// The reader from 002 turns the saved UML into its own SequenceDiagram.
		SequenceDiagram diagram = new SDModel.ModelReaderAndWriter(file).generateSequenceDiagram();
		List<SDEvent> events = diagram.getEvents();
		assertEquals(4, events.size());
		for (SDEvent e : events) {
			String from = e.getSender().getObjectClass(), to = e.getReceiver().getObjectClass();
			boolean send = e.getName().startsWith("sendEvent");
			// Type 1 marks a send event and -1 a receive; the name prefix tells which is expected.
			assertEquals(send ? 1 : -1, e.getType());
			// Each event's partner event carries the same message ID.
			assertEquals(e.getMessageID(), e.getAnoEvent().getMessageID());
			assertTrue(from.equals("ATM") && to.equals("Bank") || from.equals("Bank") && to.equals("ATM"));
		}
		assertEquals(2, diagram.getLifelines().size());
		// The first lifeline sends one message and receives the other, giving two events.
		assertEquals(2, diagram.getLifelines().get(0).getEvents().size());
	}

	/**
	 * Only direct packaged elements are collected, in list order.
	 */
	private static List<TimeObservation> observations(org.eclipse.uml2.uml.Package pkg) {
		List<TimeObservation> list = new ArrayList<TimeObservation>();
		for (PackageableElement e : pkg.getPackagedElements()) {
			if (e instanceof TimeObservation) {
				list.add((TimeObservation) e);
			}
		}
		return list;
	}
}
