/*
 * Runs a model-conformance check from a project pop-up menu. run collects every ver file under the
 * project's Verify Manager folder, lets the user pick one, and hands it to MyVerifyStart.
 * MyVerifyStart reads the chosen file's key:value lines to find a map file, a run trace, a model
 * location and a verification type. It then builds the matching Verifier, feeds it the map, the
 * interaction overview diagram and the trace, and writes the result next to the ver file. run
 * relies on part and selection already being set, and verifyNames is rebuilt on each run by the
 * recursive dealwithResource.
 */
package cn.edu.nju.seg.jasmine.iodv.verify;

import IOD.InteractionOverviewDiagram;

import IODModel.ModelReaderAndWriter;

import IODPresentation.IODPresentationReaderandWriter;

import TRACE.RealTrace;

import Verification.BIMCSVerifier;
import Verification.BMCSVerifier;
import Verification.ECSVerifier;
import Verification.FMCSVerifier;
import Verification.IODResult;
import Verification.MTInfoMap;
import Verification.Verifier;

import cn.edu.nju.seg.jasmine.iodv.util.ResConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import org.dom4j.DocumentException;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/** "Verify" pop-up action. <br>
 * Jasmine
 */

public class VerifyAction implements IObjectActionDelegate  {
	
	/**
	 * Source of the shell for every dialog this action opens; set by setActivePart.
	 */
	IWorkbenchPart part;
	/**
	 * Last selection passed to selectionChanged; run takes its first element as the resource whose
	 * project is verified.
	 */
	ISelection selection;
	String txtProject;	
	/**
	 * Relative paths of the ver files found, which are shown in the choice dialog; replaced by a
	 * new Vector at the start of each run.
	 */
	Vector verifyNames;
	 
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		part = targetPart;
	}
	 
	public void run(IAction action) {
		
		if(selection instanceof IStructuredSelection||selection==null){
			part.getSite().getWorkbenchWindow().getWorkbench();
		
			IStructuredSelection temp_selection=(IStructuredSelection)selection;//所选中的文件资源
			StructuredSelection structuredSelection = (StructuredSelection) temp_selection;	
			// Only the first selected element counts; it must be an IResource, and its project
			// decides which Verify Manager folder is searched.
			IResource selectedResource = (IResource) structuredSelection.getFirstElement();
			IProject project =	selectedResource.getProject();
		    this.txtProject = project.getName();
		   
		    verifyNames= new Vector();		    
		    IFolder verifyFolder=project.getFolder(ResConstants.verifyFolder);
		    // Without a Verify Manager folder there is nothing to choose from, so the action stops
		    // after the error dialog.
		    if(!verifyFolder.exists()){
		    	MessageDialog.openError(part.getSite()
		                .getShell(), "new Action",
		                "Generate something?" + txtProject);
		    	return;
		    }
		    
		    IResource[] subReses = null; 
		    try {
				 subReses =((IContainer) verifyFolder).members();
			} catch (CoreException e) {
				e.printStackTrace();
			}
			for(int i =0;i<subReses.length;i++){
				IResource subres = subReses[i];
				// Paths are collected relative to the Verify Manager folder, each starting with a
				// slash. For example, a.ver in subfolder s gives "/s/a.ver".
				dealwithResource("",subres);
			}
			verifyChoiceDialog dialog=new verifyChoiceDialog(part.getSite().getShell(),verifyNames);
			dialog.open();
			String verifyName=dialog.getVerifyname();//Verify Manager下的ver文件路径
			// An empty name from the dialog means nothing was picked; any other value is resolved
			// against the Verify Manager folder.
			if(verifyName.equalsIgnoreCase("")){
				MessageDialog.openInformation(part.getSite()
		                .getShell(), "new Action","didnot chose a verify");
			}
			else{
				IFile file=verifyFolder.getFile(verifyName);
				MyVerifyStart(file);
				return;
			}
		}
	}

	
	/**
	 * Walks a resource tree depth first, adding to verifyNames the path of each file whose text
	 * after the last dot is ver in any case, such as a.VER. frontStr is the path of the folders
	 * above tempres, and each folder level adds "/" plus its name. A file name with no dot is
	 * compared whole.
	 */
	public void dealwithResource(String frontStr,IResource tempres){
		if(tempres instanceof IFolder){
			String resname = tempres.getName();
			IResource[] subReses =null; 
			try {
				 subReses =((IContainer) tempres).members();
			} catch (CoreException e) {
				e.printStackTrace();
			}
			for(int j =0;j<subReses.length;j++){
				IResource subRes = subReses[j];
				dealwithResource(frontStr+"/"+resname,subRes);// 递归调用
			}
		}
		else if(tempres instanceof IFile){
			String temp_filename=tempres.getName();
			int index = temp_filename.lastIndexOf(".");
			String type=temp_filename.substring(index+1);
			if(type.equalsIgnoreCase(ResConstants.verifyFile)){
				verifyNames.add(frontStr+"/"+temp_filename);
				
			}
		}	
	}
	
	public void MyVerifyStart(IFile file){
		if(!file.exists()){
			MessageDialog.openError(part.getSite()
	                .getShell(), "verifyError",
	                "the ver file does not exist");
		}
		else{
			 // Values read from the ver file; each keeps its default when its key is absent, and
			 // the default verification of -1 matches no verifier type.
			 String mapfilePath="";
			 String resultfilePath="";
			 String umlfilePath="";
			 String diagramIO="";
			 int verification=-1;
			 BufferedReader in = null;
			 
			 String verPath=file.getLocation().toString();
			 try {
				in = new BufferedReader(new FileReader(file.getLocation().toFile()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			 String inStr="";
             try {
				while((inStr=in.readLine())!=null)
				 {
					    // Each line is split at its first colon, so a Windows path survives:
					    // "Map:C:/m/map.xml" gives key "Map" and content "C:/m/map.xml". Lines
					    // without a colon are skipped.
					    int index = inStr.indexOf(":");
					    if (index < 0) {
					    	continue;
					    }
						String type = inStr.substring(0, index);
						String content = inStr.substring(index + 1);
						// Keys match ignoring case, and content is not trimmed, so "Map: x" yields
						// " x". A repeated key keeps its last value.
						if (type.equalsIgnoreCase("Map"))
						{
							mapfilePath=content;
						}
						else if (type.equalsIgnoreCase("Log")) {
							resultfilePath=content;						
							}
						else if (type.equalsIgnoreCase("Model")) {
							umlfilePath=content;
						}
						else if (type.equalsIgnoreCase("IOD")) {
							diagramIO=content;
						}
						else if (type.equalsIgnoreCase("Verification")) {
							// The Verification value must be a plain integer string; 0 to 3 select
							// the verifier below.
							verification=Integer.parseInt(content);
						}
				 }
			}
             catch (IOException e) {
				e.printStackTrace();
			}
             finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
             
             // These checks only report a missing file; execution goes on to the verifier setup
             // either way.
             File temp_file=new File(mapfilePath);
             if(!temp_file.exists()) {
            	 MessageDialog.openError(part.getSite()
 		                .getShell(), "verifyError",
 		                "the map file does not exist"); 
             }
             temp_file=new File(resultfilePath);
             if(!temp_file.exists()) {
            	 MessageDialog.openError(part.getSite()
 		                .getShell(), "verifyError",
 		                "the runTrace file does not exist"); 
             }
             temp_file=new File(umlfilePath);
             if(!temp_file.exists()) {
            	 MessageDialog.openError(part.getSite()
 		                .getShell(), "verifyError",
 		                "the uml file does not exist"); 
             }
            
             Verifier v=null;
             InteractionOverviewDiagram iod=null;
             
             // Type 0 builds an ECSVerifier with no arguments; types 1 to 3 build FMCS, BMCS and
             // BIMCS verifiers given the ver file's own location. Every type loads the diagram
             // from the file named by the IOD value, taken inside the Model path, which new File
             // treats as a parent directory.
             if(verification==0){
            	 v=new ECSVerifier();
         	     ModelReaderAndWriter mrw=new ModelReaderAndWriter(new File(umlfilePath, diagramIO).getPath());
         	
         	     iod=mrw.generateIOD();
            	 
             }
             else if(verification==1){
            	 v=new FMCSVerifier(verPath);
        	     ModelReaderAndWriter mrw=new ModelReaderAndWriter(new File(umlfilePath, diagramIO).getPath());
        	   
        	     iod=mrw.generateIOD();
             }
             else if(verification==2){
            	 v=new BMCSVerifier( verPath);
        	     ModelReaderAndWriter mrw=new ModelReaderAndWriter(new File(umlfilePath, diagramIO).getPath());
        	     iod=mrw.generateIOD();
             }
             else if(verification==3){
            	 v=new BIMCSVerifier( verPath);
        	     ModelReaderAndWriter mrw=new ModelReaderAndWriter(new File(umlfilePath, diagramIO).getPath());
        	 	 iod=mrw.generateIOD();
             }
             // Any other type ends here, including -1 when the Verification key is missing.
             if (v == null) {
            	 MessageDialog.openError(part.getSite()
 		                .getShell(), "verifyError",
 		                "the verification type is not valid");
            	 return;
             }
             MTInfoMap iMap=new MTInfoMap();
 			 try {
 				 // A map that fails to parse is reported, and the verifier still receives iMap in
 				 // whatever state readFrom left it.
 				 iMap.readFrom(mapfilePath);
 				 	
 			 } catch (DocumentException e) {
 				String err =e.getMessage();
 				MessageDialog.openError(part.getSite()
 		                .getShell(), "verifyError",
 		                err);
 			 }
 			
 			 v.setMTInfoMap(iMap);
 		     v.setIOD(iod);
 		     try {
 				// The trace is read from the Log path; if reading fails, the error is shown and
 				// the verifier is given no trace.
 				RealTrace rt = new RealTrace(resultfilePath);
 				 
 				v.setRealTrace(rt);
 			} catch (FileNotFoundException e) {
 				String err =e.getMessage();
 				MessageDialog.openError(part.getSite()
 		                .getShell(), "verifyError",
 		                err);
 			} catch (IOException e) {
 				String err =e.getMessage();
 				MessageDialog.openError(part.getSite()
 		                .getShell(), "verifyError",
 		                err);
 			} catch (Exception e) {
 				e.printStackTrace();
 			}
 			IODResult result=null;
 			try {
				 // result stays null if verification throws, and the final dialog reports that as
				 // a failure.
				 result=(IODResult) v.verify();
			} catch (Exception e) {
				e.printStackTrace();
			}
 			int temp_index =umlfilePath.lastIndexOf(File.separator);
 			String modelPath=temp_index<0 ? "" : umlfilePath.substring(0,temp_index);
 			String orgModelName=umlfilePath.substring(temp_index+1);
 					
 			// orgModelName ends up as the IOD value without its last extension, so "flow.uml"
 			// gives "flow"; with no dot the whole value is kept.
 			temp_index =diagramIO.lastIndexOf(".");
 			
 		    orgModelName=temp_index<0 ? diagramIO : diagramIO.substring(0,temp_index);
 			
 			// Results are written next to the chosen ver file, in its folder's location.
 			IFolder nowVerifySuite=(IFolder)file.getParent();
 			String nowPath=nowVerifySuite.getLocation().toOSString();
			try{
				// The presentation writer gets the Model path and orgModelName, and writes the
				// verified diagram and the result under nowPath.
				IODPresentationReaderandWriter pre =new IODPresentationReaderandWriter(umlfilePath,orgModelName);
					 	 
				 pre.updateATrace(iod, result,nowPath);
			}catch(Exception e){
				e.printStackTrace();
			}

			// Refreshing the folder to full depth lets the workspace see the files written under
			// nowPath.
			try {
				// The output lands in a new time-stamped sub-folder of that folder.
				nowVerifySuite.refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (CoreException es) {
				es.printStackTrace();
			}
 		     String parentLocation=nowVerifySuite.getLocation().toString().trim();
			
			// The message reports failure when result is null. Otherwise isMatch decides whether
			// the run is reported as conforming, and the ver file's folder location is appended.
			MessageDialog.openInformation(part.getSite()
	                .getShell(), "verifyInformation",
	                (result == null ? "verify failed!" : "verify Successfully!" + (result.isMatch
	                		? "The run conforms to the model." : "The run does not conform to the model."))
	                +"\nthe reslut uml is in \n"+parentLocation);
 		    
		} 	
	}
	


	 
	/**
	 * Keeps the latest selection for run; no filtering happens here.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}
	 

}
