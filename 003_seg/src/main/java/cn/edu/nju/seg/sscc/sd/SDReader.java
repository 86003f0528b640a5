/*
 * Loads a model file through TestGen and turns its first sequence diagram into a SequenceDiagram.
 * readSD walks the diagram list, and genSequenceDiagram scans that diagram's items. Each object
 * view becomes an SDObject and each message view an SDMessage, both keyed by tag. The TestGen
 * instance is shared state: genSDObject reads the petal file left by the latest loadMDLFile call,
 * so it works only after a load.
 */
package cn.edu.nju.seg.sscc.sd;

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
	private TestGen tg;

	public SDReader(){
		tg = new TestGen();
	}
	
	public SequenceDiagram readSD(String filename){
		File file = new File(filename);

		tg.loadMDLFile(file);
		MDLInformation mdlinfo = tg.getMdlInformation();
		// Only the first SequenceDiagramNode counts and later ones are ignored; null comes back
		// when there is none.
		Iterator iterator = mdlinfo.getDiagramList().iterator();
		while (iterator.hasNext()) {
			Diagram diag = (Diagram) iterator.next();
			if (diag instanceof SequenceDiagramNode) {
				SequenceDiagramNode sdnode = (SequenceDiagramNode) diag;
				SequenceDiagram sd = genSequenceDiagram(sdnode);
				return sd;
			}
		}
		return null;
	}
	
	@SuppressWarnings({ "unchecked" })
	private SequenceDiagram genSequenceDiagram(SequenceDiagramNode sdnode) {
		SequenceDiagram sd = null;
		InteractionDiagram id = sdnode.getId();
		if (id == null){
			return null;			
		}
			
		List l2 = id.getItems();
		ArrayList<PetalNode> itemS = (ArrayList<PetalNode>) l2.getElements();
		// Both maps are keyed by tag, so an item with a repeated tag replaces the earlier one.
		HashMap<Integer, SDObject> objs = new HashMap<Integer, SDObject>();
		HashMap<Integer, SDMessage> msgs = new HashMap<Integer, SDMessage>();

		for (int i = 0; i < itemS.size(); i++) {	// Add the objects and messages into the sequence diagram
			PetalNode node = itemS.get(i);
			if (node instanceof InterObjView){
				InterObjView objv = (InterObjView) node;
				SDObject obj = genSDObject(objv);
				objs.put(obj.getObjectID(), obj);
			}else if (node instanceof InterMessView){
				InterMessView imv = (InterMessView) node;
				SDMessage msg = genSDMessage(imv);
				msgs.put(msg.getMessageID(), msg);				
			}
		}
	
		// Every diagram gets ID 1, and the constructor builds the event graph straight away.
		sd = new SequenceDiagram(1, objs, msgs, id.getTitle());
		return sd;
	}

	private SDObject genSDObject(InterObjView objv) {

		int id = objv.getTag();
		String objName = objv.getLabel().getLabel();
		String quid = objv.getQuidu();
		PetalFile file = tg.getPetalFile();
		QuidObject ob = file.getQuidObject(quid);
		// Keeps the second segment of the class property split on "::"; for example, "Logical
		// View::Account" gives "Account".
		String className = ob.getPropertyAsString("class").split("::")[1];

		SDObject obj = new SDObject(id, objName, className);
		return obj;
	}
	
	private SDMessage genSDMessage(InterMessView imv) {

		// Client and supplier values become the sender and receiver object tags, which
		// SequenceDiagram later looks up in its object map.
		int sendind = imv.getClient().getValue();
		int recvind = imv.getSupplier().getValue();
		int msgid = imv.getTag();
		String method = imv.getLabel().getLabel();
		
		SDMessage msg = new SDMessage(msgid, sendind, recvind, method);
		return msg;
	}
}
