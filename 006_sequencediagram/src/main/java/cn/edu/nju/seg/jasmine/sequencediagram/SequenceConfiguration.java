/*
 * Supplies the sequence diagram configuration with its own identifier, display name and edit part
 * factory, and otherwise inherits the base sequence configuration.
 */
package cn.edu.nju.seg.jasmine.sequencediagram;

import org.eclipse.gef.EditPartFactory;

public class SequenceConfiguration extends
        org.topcased.modeler.uml.sequencediagram.SequenceConfiguration {

    private SequenceEditPartFactory editPartFactory;

    @Override
    public String getId() {
        return new String("cn.edu.nju.seg.jasmine.sequencediagram");
    }

    @Override
    public String getName() {
        return new String("Sequence Diagram");
    }
    
    @Override
    public EditPartFactory getEditPartFactory() {
        // The factory is created on first request and cached, so later calls return the same
        // instance.
        if (editPartFactory == null) {
            editPartFactory = new SequenceEditPartFactory();
        }
        return editPartFactory;
    }

}
