// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.edit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.GraphElement;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.utils.Utils;

/**
 * Edit part of a diagram element: its children are the nodes it contains, placed at their
 * position; new nodes are created inside it. Its figure follows the changes of its UML element.
 */
public abstract class BaseEditPart extends AbstractGraphicalEditPart {

	private Adapter elementListener = new AdapterImpl() {
		public void notifyChanged(Notification msg) {
			if (isActive()) {
				refreshVisuals();
			}
		}
	};

	public BaseEditPart(GraphElement model) {
		setModel(model);
	}

	public void activate() {
		super.activate();
		EObject element = Utils.getElement((GraphElement) getModel());
		if (element != null) {
			element.eAdapters().add(elementListener);
		}
	}

	public void deactivate() {
		EObject element = Utils.getElement((GraphElement) getModel());
		if (element != null) {
			element.eAdapters().remove(elementListener);
		}
		super.deactivate();
	}

	protected List getModelChildren() {
		List children = new ArrayList();
		for (GraphElement e : ((GraphElement) getModel()).getContained()) {
			if (e instanceof GraphNode) {
				children.add(e);
			}
		}
		return children;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new ModelerContainerEditPolicy());
	}

	protected void refreshVisuals() {
		if (getModel() instanceof GraphNode && !(getModel() instanceof Diagram)
				&& getParent() instanceof GraphicalEditPart) {
			GraphNode node = (GraphNode) getModel();
			Dimension size = node.getSize();
			((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(),
					new Rectangle(node.getPosition().x, node.getPosition().y, size.width, size.height));
		}
	}
}
