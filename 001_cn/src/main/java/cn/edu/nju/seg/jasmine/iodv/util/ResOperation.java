package cn.edu.nju.seg.jasmine.iodv.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Operations for files and folders, copy files or folders <br>
 * Jasmine
 */

public class ResOperation {

    /**
     * Returns the handle whether or not it exists; if creation fails, the error is only printed
     * and the returned folder may still not exist.
     */
    public static IFolder createNewFolder(IContainer parent,
            String folderName) {
    	  
    	IFolder newFolder = parent.getFolder(new Path(folderName));
        if (!newFolder.exists()) {
            try {
                // The first flag forces creation even if the workspace is out of sync with the
                // file system.
                newFolder.create(true, true, null);

            } catch (CoreException e) {
                e.printStackTrace();
            }
        }
        return newFolder;
    }

    /**
     * Create a new file from input stream
     * @param parent
     * @param fileName
     * @param source
     * @return
     */
    public static IFile createNewFile(IContainer parent,
            String fileName, InputStream source) {
       
    	IFile newFile = parent.getFile(new Path(fileName));
        // An existing file is left unchanged, and the stream is not read.
        if (!newFile.exists()) {
            try {
                newFile.create(source, false, null);
            } catch (CoreException e) {
                e.printStackTrace();
            }
        }
        return newFile;
    }

    /**
     * Copy file from source project to the target project
     * @param targrtProject
     * @param sourceProject
     */
    public static void copyFile(IContainer targrtProject,
            IPath sourceProject) {
      
    	// The path is resolved on the local file system, not in the workspace.
    	File source = new File(sourceProject.toString());
        if (source.isDirectory()) {
            IFolder newFolder = createNewFolder(targrtProject, source
                    .getName());
            File[] members = source.listFiles();
            // Every directory level becomes a workspace folder of the same name under the target.
            for (int i = 0; i < members.length; i++) {
                copyFile(newFolder, new Path(members[i]
                        .getAbsolutePath()));
            }
        }

        else {
            try {
                FileInputStream input = new FileInputStream(source);
                createNewFile(targrtProject, source.getName(), input);
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Appends every file under res to the caller's list, depth first. A container whose members
     * cannot be read is skipped after printing the error.
     */
    public static void getSubFileList(IResource res, List<IFile> files) {
        if (res instanceof IContainer) {
            IResource[] subReses;
            try {
                subReses = ((IContainer) res).members();
                for (int i = 0; i < subReses.length; i++) {
                    IResource subres = subReses[i];
                    getSubFileList(subres, files);
                }
            } catch (CoreException e) {
                e.printStackTrace();
            }
        } else if (res instanceof IFile) {
            IFile file = (IFile) res;
            files.add(file);
        }
    }

    /**
     * Copy file from source project to target project, filter out the 
     * specified type of file
     * @param targrtProject
     * @param sourceProject
     * @param filter
     */
    public static void copyFile(IContainer targrtProject,
            IPath sourceProject, String filter) {
       
    	File source = new File(sourceProject.toString());
        if (source.isDirectory()) {
            IFolder newFolder = createNewFolder(targrtProject, source
                    .getName());
            File[] members = source.listFiles();
            // Members go through the unfiltered overload, so the filter applies only when the
            // source itself is a file.
            for (int i = 0; i < members.length; i++) {
                copyFile(newFolder, new Path(members[i]
                        .getAbsolutePath()));
            }
        }

        else {
            int index = 0;
            String extension = "";
            try {
            	
                // The extension is everything after the first '.' in the file name. For
                // example, /a/b.c.tcs gives "c.tcs". With no dot at all, the whole name is
                // compared.
                index = source.getName().indexOf('.');
                extension = source.getName().substring(index + 1);
                if (extension.equals(filter)) {
                    return;
                }
                FileInputStream input = new FileInputStream(source);
                createNewFile(targrtProject, source.getName(), input);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Copy UML model files from source file folder to target project
     * @param target
     * @param source
     */
    public static void copyUMLFile(IContainer target,File source){
    
    	if (source.isDirectory()) {
    		File[] fileList = source.listFiles();
            // Files from every subdirectory are copied directly into target, so the folder
            // structure is flattened. If two files share a name, the first one copied is kept.
            for (File f : fileList) {
                copyUMLFile(target, f);
            }

        }  else {
        	// Only files ending in .uml or .umldi are copied; all others are ignored.
        	if(source.getName().endsWith(".uml")||source.getName().endsWith(".umldi")){
              	ResOperation.copyFile(target, new Path(source.getAbsolutePath()));
              }
        }
    	
    }
}
