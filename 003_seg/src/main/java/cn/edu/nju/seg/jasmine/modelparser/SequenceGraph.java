/*
 * Builds the object and message lists of a sequence diagram from a parsed petal
 * InteractionDiagram. GenGraph walks the diagram items twice. The first pass turns each
 * InterObjView into a MySDObject keyed by its tag. The second pass turns each InterMessView into a
 * MySDMessage whose sender and receiver are found by tag among those objects, so objects must be
 * collected before messages. The messages are then sorted by the number in front of their label.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.InterMessView;
import cb.petal.InterObjView;
import cb.petal.InteractionDiagram;
import cb.petal.List;
import cb.petal.PetalFile;
import cb.petal.PetalNode;
import cb.petal.QuidObject;

import cn.edu.nju.seg.jasmine.sdt.SequenceDiagram;

import java.util.ArrayList;

public class SequenceGraph extends SequenceDiagram {
	
	ArrayList transitions = new ArrayList();
	TestGen tg;

	public void GenGraph(InteractionDiagram sequenceDiagram, TestGen testGen)
	{
		InteractionDiagram  diagram = sequenceDiagram;
		tg = testGen;
		PetalFile file = tg.getPetalFile();
		
		List itemList = diagram.getItems();
		ArrayList itemS = (ArrayList) itemList.getElements();
		
		//先收集对象
		for(int i = 0;i < itemS.size() ; i++)
		{
			PetalNode pnode = (PetalNode) itemS.get(i);
			if(pnode instanceof InterObjView)
			{
				MySDObject sdo = new MySDObject();
				sdo.setObjectID(((InterObjView) pnode).getTag());
				
				String quid = ((InterObjView) pnode).getQuidu();				
				// The view's quidu is resolved through the petal file obtained from TestGen to the
				// node whose "class" property names the object's class.
				QuidObject ob = file.getQuidObject(quid);
				String className = ob.getPropertyAsString("class");
				// Keeps the part after the last ':', e.g. "Logical View::ATM" gives "ATM". A name
				// without ':' is kept whole.
				int pos = className.lastIndexOf(':') + 1;
				sdo.setClassName(className.substring(pos));
				sdo.object = (InterObjView) pnode;
				this.addSDObject(sdo);
			}
		}
		
		//再收集对象之间的消息
		for(int i = 0;i < itemS.size() ; i++)
		{
			PetalNode pnode = (PetalNode) itemS.get(i);
			if(pnode instanceof InterMessView)
			{
				InterMessView imv = (InterMessView)pnode;
			
				MySDObject start = this.GetByTag(imv.getClient().getValue());
				MySDObject end = this.GetByTag(imv.getSupplier().getValue());
				MySDMessage sdm = new MySDMessage();
				sdm.setMessageID(imv.getTag());
				sdm.setMethod(imv.getLabel().getLabel());
				sdm.setSender(start);
				sdm.setReceiver(end);
				sdm.edge = imv;
				// The label must look like "<integer>.<name>": "3.addMoney" gives pos 1 and
				// sequenceID 3. A label with no '.' makes substring throw, and non-numeric text
				// before the last '.' makes parseInt throw NumberFormatException.
				int pos = sdm.getMethod().lastIndexOf('.');  
				sdm.sequenceID = Integer.parseInt(sdm.getMethod().substring(0, pos));  
				this.addSDMessage(sdm);
				end.addRecvMessageIDs(sdm);
			}
		}
		
		this.SortMessageList(this.SDMessages);
	}
	
	public void SortMessageList(ArrayList arr)
	{
		// Bubble sort by sequenceID, ascending; swaps happen only on a strict greater-than, so
		// messages with equal numbers keep their diagram order. [3,1,2] becomes [1,2,3] in the
		// first pass.
		for (int i = 0; i < arr.size(); i++) {  
			  for (int j = 0; j < arr.size() - i - 1; j++) {  
				  MySDMessage mj = (MySDMessage)arr.get(j);
				  MySDMessage mn = (MySDMessage)arr.get(j + 1);
				  if (mj.sequenceID > mn.sequenceID) {  
					  MySDMessage temp = mj;  
					  arr.set(j, mn);  
					  arr.set(j + 1, temp);  
				   }  
				  }  
		}  
	}
	

	
	public MySDObject GetByTag(int tag)
	{ 		
		// Linear scan that returns the first object with a matching tag, or null when none
		// matches.
		for(int i = 0; i < this.SDObjects.size(); i++)
		{
			MySDObject s = (MySDObject)this.SDObjects.get(i);
			if(s.getObjectID() == tag)
			{
				return s;
			}			
		}
		return null;
	}
}
