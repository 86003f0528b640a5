/*
 * Incremental builder whose build does no work and returns null, so it asks for no resource deltas
 * of other projects.
 */
package cn.edu.nju.seg.jasmine.iodv;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ProjectBuilder extends IncrementalProjectBuilder {

	@Override
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		return null;
	}

}
