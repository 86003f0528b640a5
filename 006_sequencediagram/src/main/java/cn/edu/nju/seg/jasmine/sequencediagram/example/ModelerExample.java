package cn.edu.nju.seg.jasmine.sequencediagram.example;

import java.io.IOException;
import java.util.Iterator;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteTemplateEntry;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.GraphElement;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.editor.GraphElementCreationFactory;
import org.topcased.modeler.editor.Modeler;
import org.topcased.modeler.editor.ModelerGraphicalViewer;

/**
 * Does the modeler's part for both diagram plug-ins: builds a model with an interaction overview
 * diagram (its nodes made with the palette) and a sequence diagram with two lifelines, draws two
 * messages between them (each gets its send and receive TimeObservation) and saves the model.
 * Usage: ModelerExample <file.uml>; the viewers need a display (xvfb-run here).
 */
public class ModelerExample {

	public static final String SD_ID = "cn.edu.nju.seg.jasmine.sequencediagram";

	public static final String IOD_ID = "cn.edu.nju.seg.jasmine.interactionoverviewdiagram";

	public static void main(String[] args) throws IOException {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		Model model = UMLFactory.eINSTANCE.createModel();
		model.setName("Example");
		Modeler modeler = new Modeler();

		// the interaction overview diagram: initial node, the action naming the sequence diagram, final node
		Activity activity = (Activity) model.createPackagedElement("Overview", UMLPackage.eINSTANCE.getActivity());
		ModelerGraphicalViewer iodViewer = show(modeler, shell, new Diagram(IOD_ID), activity);
		create(iodViewer, "InitialNode", new Point(20, 20));
		create(iodViewer, "CallOperationAction", new Point(20, 80)).setName("Transfer");
		create(iodViewer, "ActivityFinalNode", new Point(20, 160));

		// the sequence diagram: a frame for the interaction, with one lifeline per class
		org.eclipse.uml2.uml.Package pkg = model.createNestedPackage("Transfer");
		Collaboration collaboration = (Collaboration) pkg.createPackagedElement("Transfer", UMLPackage.eINSTANCE.getCollaboration());
		Interaction interaction = (Interaction) collaboration.createOwnedBehavior("Transfer", UMLPackage.eINSTANCE.getInteraction());
		Diagram sd = new Diagram(SD_ID);
		GraphNode frame = node(sd, interaction, 10, 10, 400, 300);
		GraphNode atm = node(frame, lifeline(model, interaction, "atm", "ATM"), 30, 30, 100, 250);
		GraphNode bank = node(frame, lifeline(model, interaction, "bank", "Bank"), 250, 30, 100, 250);
		ModelerGraphicalViewer sdViewer = show(modeler, shell, sd, pkg);
		message(sdViewer, atm, bank, 100);
		message(sdViewer, bank, atm, 150);

		save(model, args.length > 0 ? args[0] : "example.uml");
		print(iodViewer.getContents());
		print(sdViewer.getContents());
		display.dispose();
	}

	/** Shows the diagram of the element in a new viewer, with the edit parts of its configuration. */
	public static ModelerGraphicalViewer show(Modeler modeler, Composite parent, Diagram diagram, EObject element) {
		diagram.setSemanticModel(element);
		ModelerGraphicalViewer viewer = new ModelerGraphicalViewer(modeler);
		viewer.createControl(parent);
		viewer.setContents(diagram);
		return viewer;
	}

	/** Creates a node on the diagram with the palette entry of that name, as dropping the entry does. */
	public static org.eclipse.uml2.uml.NamedElement create(ModelerGraphicalViewer viewer, String tool, Point location) {
		CreateRequest request = new CreateRequest();
		request.setFactory(factory(viewer.getModelerEditor().getActiveConfiguration().getPaletteManager().getRoot(), tool));
		request.setLocation(location);
		viewer.getEditDomain().getCommandStack().execute(viewer.getContents().getCommand(request));
		return (org.eclipse.uml2.uml.NamedElement) ((GraphElement) request.getNewObject()).getSemanticModel();
	}

	private static CreationFactory factory(PaletteContainer container, String tool) {
		for (Iterator i = container.getChildren().iterator(); i.hasNext();) {
			Object entry = i.next();
			if (entry instanceof PaletteTemplateEntry && tool.equals(((PaletteTemplateEntry) entry).getLabel())) {
				return (CreationFactory) ((PaletteTemplateEntry) entry).getTemplate();
			}
			if (entry instanceof PaletteContainer) {
				CreationFactory found = factory((PaletteContainer) entry, tool);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Draws a message from one lifeline to another at height y, as the message tool does. */
	public static Command message(ModelerGraphicalViewer viewer, GraphNode from, GraphNode to, int y) {
		EditPart source = (EditPart) viewer.getEditPartRegistry().get(from);
		EditPart target = (EditPart) viewer.getEditPartRegistry().get(to);
		CreateConnectionRequest request = new CreateConnectionRequest();
		request.setFactory(new GraphElementCreationFactory(viewer.getModelerEditor().getActiveConfiguration()
				.getCreationUtils(), UMLPackage.eINSTANCE.getMessage()));
		request.setType(RequestConstants.REQ_CONNECTION_START);
		request.setSourceEditPart(source);
		request.setTargetEditPart(source);
		request.setLocation(new Point(from.getPosition().x + 50, y));
		request.setStartCommand(source.getCommand(request));
		request.setType(RequestConstants.REQ_CONNECTION_END);
		request.setTargetEditPart(target);
		request.setLocation(new Point(to.getPosition().x + 50, y));
		Command command = target.getCommand(request);
		viewer.getEditDomain().getCommandStack().execute(command);
		return command;
	}

	/** A lifeline in the interaction for a part typed by a new class of the model. */
	public static Lifeline lifeline(Model model, Interaction interaction, String name, String className) {
		Property part = interaction.createOwnedAttribute(name, model.createOwnedClass(className, false));
		Lifeline lifeline = interaction.createLifeline(name);
		lifeline.setRepresents(part);
		return lifeline;
	}

	public static GraphNode node(GraphElement parent, EObject element, int x, int y, int width, int height) {
		GraphNode node = new GraphNode();
		node.setSemanticModel(element);
		node.setPosition(new Point(x, y));
		node.setSize(new Dimension(width, height));
		parent.add(node);
		return node;
	}

	public static void save(Model model, String file) throws IOException {
		ResourceSet set = new ResourceSetImpl();
		set.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);
		Resource resource = set.createResource(URI.createFileURI(new java.io.File(file).getAbsolutePath()));
		resource.getContents().add(model);
		resource.save(null);
	}

	private static void print(EditPart part) {
		System.out.println(part.getClass().getName() + " " + part.getModel().getClass().getSimpleName());
		for (Object child : part.getChildren()) {
			print((EditPart) child);
		}
	}
}
