/*
 * Marker interface that adds no members of its own to IProject.
 */
package cn.edu.nju.seg.jasmine.iodv;

import org.eclipse.core.resources.IProject;

public  interface IJasmineIODVProject extends IProject{
	
}
