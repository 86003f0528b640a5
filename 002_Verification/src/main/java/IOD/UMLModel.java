package IOD;

/**
 * Base of the diagrams read from a UML model file.
 */
public abstract class UMLModel {

	/**
	 * Path of the model file the diagram was read from.
	 */
	protected String modelPath;

	public UMLModel(String modelPath) {
		this.modelPath = modelPath;
	}
}
