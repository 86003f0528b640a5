/*
 * Reads a model file with TestGen and turns its first sequence diagram into a SequenceDiagram.
 * Lifeline views become SDObjects and message views become SDMessages, each keyed by its view tag,
 * and other items are skipped. The TestGen instance holds the loaded file, so object creation,
 * which looks up class properties in it, works only after readSD has loaded that file.
 */
package cn.edu.nju.seg.basis.sd;

import cb.petal.InterMessView;
import cb.petal.InterObjView;
import cb.petal.InteractionDiagram;
import cb.petal.List;
import cb.petal.PetalFile;
import cb.petal.PetalNode;
import cb.petal.QuidObject;

import cn.edu.nju.seg.jasmine.mdlinformation.Diagram;
import cn.edu.nju.seg.jasmine.mdlinformation.MDLInformation;
import cn.edu.nju.seg.jasmine.mdlinformation.SequenceDiagramNode;
import cn.edu.nju.seg.jasmine.modelparser.TestGen;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SDReader {

	private TestGen tg = new TestGen();
	
	public SDReader(){
		
	}
	
	public SequenceDiagram readSD(String filename){
		File file = new File(filename);
		tg.loadMDLFile(file);
		MDLInformation mdlinfo = tg.getMdlInformation();
		Iterator iterator = mdlinfo.getDiagramList().iterator();
		
		// Returns at the first sequence diagram found; later ones are ignored, and null comes back
		// when there is none.
		while(iterator.hasNext()){
			Diagram diag = (Diagram)iterator.next();
			if(diag instanceof SequenceDiagramNode){
				SequenceDiagramNode sdnode = (SequenceDiagramNode)diag;
				SequenceDiagram sd = genSequenceDiagram(sdnode);
				return sd;
			}
		}
		return null;
	}
	
	private SequenceDiagram genSequenceDiagram(SequenceDiagramNode sdnode){
		SequenceDiagram sd=null;
		InteractionDiagram id = sdnode.getId();
		if(id==null)
			return null;
		
		List l2 = id.getItems();
		ArrayList<PetalNode> itemS = (ArrayList<PetalNode>) l2.getElements();
		HashMap<Integer,SDObject> objs = new HashMap<Integer, SDObject>();
		HashMap<Integer,SDMessage> msgs = new HashMap<Integer, SDMessage>();
		
		for(int i=0;i<itemS.size();i++){
			PetalNode node = itemS.get(i);
			if(node instanceof InterObjView){
				InterObjView objv = (InterObjView)node;
				SDObject obj = genSDObject(objv);
				objs.put(obj.getObjectID(), obj);
			}else if(node instanceof InterMessView){
				InterMessView imv = (InterMessView)node;
				SDMessage msg = genSDMessage(imv);
				msgs.put(msg.getMessageID(), msg);
			}
		}
		// The diagram ID is always 1; constructing it also builds the event graph.
		sd = new SequenceDiagram(1,objs,msgs,id.getTitle());
		return sd;
	}

	private SDObject genSDObject(InterObjView objv) {
		
		
		int id = objv.getTag();
		String objName = objv.getLabel().getLabel();
		String quid = objv.getQuidu();
		
		
		PetalFile file = tg.getPetalFile();
		QuidObject ob = file.getQuidObject(quid);
		
		// A class value of "A::B" gives "B"; a value without "::" throws
		// ArrayIndexOutOfBoundsException.
		String className = ob.getPropertyAsString("class").split("::")[1];
		
		SDObject obj = new SDObject(id,objName,className);
		
		return obj;
	}

	private SDMessage genSDMessage(InterMessView imv) {
		// The client is taken as sender and the supplier as receiver; SequenceDiagram later looks
		// these values up in the object map.
		int sendind=imv.getClient().getValue();
		int recvind=imv.getSupplier().getValue();
		
		int msgid = imv.getTag();
		String method = imv.getLabel().getLabel();
		SDMessage msg = new SDMessage(msgid, sendind, recvind, method);
		
		return msg;
	}
	
}
