// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.commands;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.utils.Utils;

/**
 * Adds a new node to a parent node, and its UML element to the nearest element, from the parent's
 * element upwards, that has a list able to own it.
 */
public class CreateGraphNodeCommand extends Command {

	private EditPart parentPart;

	private GraphNode parent;

	private GraphNode child;

	private Point location;

	private EObject owner;

	private EReference feature;

	public CreateGraphNodeCommand(EditPart parentPart, GraphNode child, Point location) {
		this.parentPart = parentPart;
		this.parent = (GraphNode) parentPart.getModel();
		this.child = child;
		this.location = location;
	}

	public boolean canExecute() {
		return getChildEObject() == null || findOwner();
	}

	public void execute() {
		redo();
	}

	public void redo() {
		child.setPosition(location);
		if (owner == null && getChildEObject() != null) {
			findOwner();
		}
		if (owner != null) {
			((List) owner.eGet(feature)).add(getChildEObject());
		}
		parent.add(child);
		parentPart.refresh();
	}

	public void undo() {
		if (owner != null) {
			((List) owner.eGet(feature)).remove(getChildEObject());
		}
		parent.remove(child);
		parentPart.refresh();
	}

	public EObject getChildEObject() {
		return Utils.getElement(child);
	}

	public GraphNode getChildNode() {
		return child;
	}

	private boolean findOwner() {
		for (EObject o = Utils.getElement(parent); o != null; o = o.eContainer()) {
			for (EReference ref : o.eClass().getEAllContainments()) {
				if (ref.isMany() && ref.isChangeable() && !ref.isDerived()
						&& ref.getEReferenceType().isSuperTypeOf(getChildEObject().eClass())) {
					owner = o;
					feature = ref;
					return true;
				}
			}
		}
		return false;
	}
}
