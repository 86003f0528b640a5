/*
 * For each firing of a given sequence, builds two lists aligned by index with it: the transition's
 * message event name and the name of the BPEL activity it maps to. Event names come from the
 * transition's message places. Activity names come from its BPEL definitions, with onEvent
 * handlers resolved against scopes met so far.
 */
package cn.edu.nju.seg.sscc.checking;

import cn.edu.nju.seg.sscc.petrinet.MsgPlace;
import cn.edu.nju.seg.sscc.petrinet.Transition;

import java.util.ArrayList;
import java.util.Iterator;

import org.activebpel.rt.bpel.def.AeBaseDef;
import org.activebpel.rt.bpel.def.AeNamedDef;
import org.activebpel.rt.bpel.def.activity.AeActivityInvokeDef;
import org.activebpel.rt.bpel.def.activity.AeActivityPickDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;
import org.activebpel.rt.bpel.def.activity.AeActivityScopeDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnEventDef;

/**
 * Mapping a BPEL activity/partnerlink on a firingsequence Transition.
 */
public class FiringSequenceMapping extends FiringSequence
{
	private AbsChecking checker;
	private ArrayList<String> eventlist = new ArrayList<String>();
	private ArrayList<String> activityNameList = new ArrayList<String>();

	/**
	 * Scopes are gathered across all transitions of fs, so an onEvent definition is matched only
	 * against scopes seen in an earlier transition or earlier in the same transition's bases.
	 */
	ArrayList<AeActivityScopeDef> scopelist = new ArrayList<AeActivityScopeDef>();

	public FiringSequenceMapping(FiringSequence fs, AbsChecking c)
	{
		super();
		checker = c;

		for (int i = 0; i < fs.size(); i++)
		{
			Transition tran = fs.get(i);
			// Placeholders keep both lists as long as fs so that set(i, ...) below is valid.
			eventlist.add(null);
			activityNameList.add(null);

			ArrayList<AeBaseDef> bases = new ArrayList<AeBaseDef>();

			bases.addAll(tran.getBpelBases());

			String evstr = null;
			if (tran.isAssociatedWithMsgPlaces())
			{
				MsgPlace input = tran.getAssociatedInputPlace();
				MsgPlace output = tran.getAssociatedOutputPlace();
				// The event name is the trimmed second tab-separated field of the place text, with
				// the output place taking precedence.
				if (input != null)
					evstr = input.toString().split("\t")[1].trim();
				if (output != null)
					evstr = output.toString().split("\t")[1].trim();
				eventlist.set(i, evstr);
			}
			else
			{
				eventlist.set(i, null);
			}

			String actname = null;
			// Later matching definitions overwrite actname, so the last one in bases decides the
			// name; receives whose names start with INVrr are skipped.
			for (AeBaseDef base : bases)
			{
				if (base instanceof AeActivityScopeDef)
					scopelist.add((AeActivityScopeDef) base);

				if (base instanceof AeActivityReceiveDef)
				{
					if (((AeNamedDef) base).getName().startsWith("INVrr"))
						continue;
					actname = ((AeNamedDef) base).getName();
				}

				if (base instanceof AeActivityInvokeDef)
					actname = ((AeNamedDef) base).getName();

				if (base instanceof AeActivityPickDef)
					actname = ((AeNamedDef) base).getName();

				if (base instanceof AeOnEventDef)
				{
					AeOnEventDef onevt = (AeOnEventDef) base;
					for (AeActivityScopeDef scope : scopelist)
					{
						if (scope.getEventHandlersDef() == null)
							continue;
						Iterator it = scope.getEventHandlersDef()
								.getOnEventDefs();
						while (it.hasNext())
						{
							AeOnEventDef scopeonevt = (AeOnEventDef) it.next();
							// The resulting name is the scope name, then ".<onEvent>", then
							// partner link, port type and operation joined by dots.
							if (onevt.equals(scopeonevt))
								actname = scope.getName()
										+ ".<onEvent>"
										+ onevt.getPartnerLink() + "."
										+ onevt.getPortType() + "."
										+ onevt.getOperation();
						}
					}
				}
			}
			activityNameList.set(i, actname);
		}
	}

	public ArrayList<String> getEventList()
	{
		return eventlist;
	}

	public ArrayList<String> getActivityNameList()
	{
		return activityNameList;
	}
}
