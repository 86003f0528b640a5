/*
 * Project nature whose configure and deconfigure do nothing.
 */
package cn.edu.nju.seg.jasmine.iodv;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The UIMDRIVER project nature (cn.edu.nju.seg.uimdriver.jasmineiodvnature) that the wizards check.
 */
public class ProjectNature implements IProjectNature {

	/**
	 * Set by setProject and returned as-is by getProject.
	 */
	private IProject project;

	public void configure() throws CoreException {
	}

	public void deconfigure() throws CoreException {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
