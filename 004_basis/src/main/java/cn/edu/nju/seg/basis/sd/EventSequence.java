/*
 * A stack of events: attach pushes onto the tail and detach pops it; detach(event) removes only
 * the current tail, otherwise it prints an error and changes nothing.
 */
package cn.edu.nju.seg.basis.sd;

import java.util.ArrayList;

public class EventSequence extends ArrayList<SDEvent>
{
	private static final long serialVersionUID = 1L;

	public void attach(SDEvent event)
	{
		super.add(this.size(), event);
	}

	public void detach(SDEvent event)
	{

		int ind = this.indexOf(event);
		if (ind < 0 || ind != this.size() - 1)
		{
			System.err.println("Marking not at tail of path.");
			return;
		}
		this.remove(ind);
	}

	public SDEvent detach()
	{
		return this.remove(this.size() - 1);

	}
}
