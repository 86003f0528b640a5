/*
 * Checks a stream of web-service messages against an event automaton loaded from a URL, and keeps
 * track of the set of states the automaton may currently be in. setAutomaton must run first: it
 * reads the whole specification, parses it and puts the initial state into current.
 * checkValidation matches each message to an automaton event and moves the shared current set
 * forward through next. For a received message it returns VALID, PEND or INVALID along with the
 * receive events still possible; a sent message only moves the state. checkCanPend searches the
 * reachable states to choose between PEND and INVALID.
 */
package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.servicenet.TransitionEvent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class MessageCheckInstantJWS {
	
	/**
	 * The parsed specification. It must be set by setAutomaton before checkValidation is called,
	 * which reads it without a null check.
	 */
	protected EventAutomaton exaut = null;
	/**
	 * States the run may be in now; new states are added only if absent, so it holds no
	 * duplicates.
	 */
	protected ArrayList<Integer> current = new ArrayList<Integer>();
	protected ArrayList<TransitionEvent> pending = new ArrayList<TransitionEvent>();
	
	/**
	 * 设置规约文件
	 * @param exAutomatonURL
	 */
	public void setAutomaton(String exAutomatonURL) {
		// Errors from the URL, the read or the parse are printed and swallowed, and exaut is left
		// unchanged.
		try {
			URL url = new URL(exAutomatonURL);
			try (InputStream stream = url.openStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(stream))) {
			String autstr = "";
			String line = null;
			// Each line gets its newline back, so parse_2 receives the text with its line breaks.
			do {
				line = br.readLine();
				if(line != null)
					autstr += line + "\n";
			} while(line != null);
			br.close();
			stream.close();
			this.exaut = EventAutomaton.parse_2(autstr);
			// The initial state is appended, not replaced, so a second call keeps the earlier
			// states in current.
			this.current.add(exaut.getInitialState());//规约文件的初始状态
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 判断输入/输出消息是否符合规约
	 * @param msgstr
	 * @param isReceive
	 * @return
	 */
	public String checkValidation(String msgstr, String isReceive) {
		boolean receive = false;
		// Only "true", ignoring surrounding whitespace, counts as receive.
		if(isReceive.trim().equals("true"))
			receive = true;
		
		// decode
		msgstr = decodeNamespaceURL(msgstr);
		
		// Stays null if no event's toString equals the direction prefix plus the decoded message;
		// next then returns an empty list.
		TransitionEvent e = null;

		// ? || !
		if(receive) {
			// ? received
			for(TransitionEvent ev : exaut.getEvents())
				if(ev.toString().equals("?"+msgstr)) {
					e = ev;
					break;
				}
			ArrayList<Integer> nexts = next(current, e);//更新状态标识
			
			// States that can take e are replaced by their successors, and states that cannot take
			// e stay in current.
			if(nexts != null && !nexts.isEmpty()) {
				ArrayList<Integer> torems = new ArrayList<Integer>();
				for(int cur : current)
					if(exaut.nextStates(cur, e) != null && !exaut.nextStates(cur, e).isEmpty())
						torems.add(cur);
				current.removeAll(torems);
				for(int next : nexts)
					if(!current.contains(next))
						current.add(next);
				// check immediate events | IM
				for(int next : nexts)
					if(exaut.getImStates().contains(next)) {
						// (match based on IM) VALID
						return "VALID";
					}
				// Collects each receive event enabled from a current state whose targets include
				// no IM state; these are the messages still expected.
				ArrayList<TransitionEvent> expect = new ArrayList<TransitionEvent>();
				for(int cur : current)
					for(TransitionEvent ev : exaut.getEvents())
						if(ev.isReceive()) {
							boolean checkIm = false;
							if(exaut.nextStates(cur, ev) != null && !exaut.nextStates(cur, ev).isEmpty())
								for(int next : exaut.nextStates(cur, ev))
									if(exaut.getImStates().contains(next)) {
										checkIm = true;
										break;
									}
							if(!checkIm && exaut.nextStates(cur, ev) != null && !exaut.nextStates(cur, ev).isEmpty())
								if(!expect.contains(ev))
									expect.add(ev);
						}
				// Entries are joined with no separator.
				String expectstr = "";
				for(TransitionEvent exp : expect) {
					expectstr += exp.getMessage() + " (from Partner: " + exp.getPartnerLink() + ", PortType: " + exp.getPortType() + ", Operation: " + exp.getOperation() + ")";
				}
				// (not match based on IM) VALID based IM
				return "VALID: IM, not image messages [" + expectstr + "]";
			}
				
			// cannot find next state
			ArrayList<TransitionEvent> expect = new ArrayList<TransitionEvent>();
			// No state can take e, so every receive event enabled from a current state is listed,
			// whether or not it leads to an IM state.
			for(int cur : current)
				for(TransitionEvent ev : exaut.getEvents())
					if(ev.isReceive())
						if(exaut.nextStates(cur, ev) != null && !exaut.nextStates(cur, ev).isEmpty())
							if(!expect.contains(ev))
								expect.add(ev);
			String expectstr = "";
			for(TransitionEvent exp : expect) {
				expectstr += exp.getMessage() + " (from Partner: " + exp.getPartnerLink() + ", PortType: " + exp.getPortType() + ", Operation: " + exp.getOperation() + ")";
			}
			// PEND if e is reachable from the current states through some sequence of transitions,
			// otherwise INVALID; a null e always gives INVALID.
			if(checkCanPend(current, e, new ArrayList<Integer>()))
				return "PEND: Expecting messages [" + expectstr + "]";
			else
				return "INVALID: Expecting messages [" + expectstr + "]";
		}
		else {
			// ! send
			for(TransitionEvent ev : exaut.getEvents())
				if(ev.toString().equals("!"+msgstr)) {
					e = ev;
					break;
				}
			ArrayList<Integer> nexts = next(current, e);
			if(nexts != null && !nexts.isEmpty()) {
				ArrayList<Integer> torems = new ArrayList<Integer>();
				for(int cur : current)
					if(exaut.nextStates(cur, e) != null && !exaut.nextStates(cur, e).isEmpty())
						torems.add(cur);
				current.removeAll(torems);
				for(int next : nexts)
					if(!current.contains(next))
						current.add(next);
				
				// Send messages are not validated; both branches return the same text, and only a
				// matching send moves current.
				return "NOTINPUT: didn't check";
			}
			else {
				return "NOTINPUT: didn't check";
			}
		}
	}
	
	
	/**
	 * 判断是否能进入到等待外部消息的状态
	 * @param curs
	 * @param e
	 * @param all
	 * @return
	 */
	private boolean checkCanPend(ArrayList<Integer> curs, TransitionEvent e, ArrayList<Integer> all) {
		// Depth-first search in which all holds the states already expanded, shared across the
		// recursive calls, so each state is expanded once.
		if(curs == null || curs.isEmpty() || e == null)
			return false;
		for(int cur : curs) {
			if(all.contains(cur))
				continue;
			all.add(cur);
			for(TransitionEvent ev : exaut.getEvents()) {
				ArrayList<Integer> nexts = exaut.nextStates(cur, ev);
				if(nexts == null || nexts.isEmpty())
					continue;
				if(ev.equals(e))
					return true;
				// Example: curs [1,2], where cur 1 leads to [3]; nextcurs becomes [2,3], with 1
				// replaced by its unvisited successors.
				ArrayList<Integer> nextcurs = new ArrayList<Integer>(curs);
				nextcurs.remove(nextcurs.indexOf(cur));
				for(int next : nexts)
					if(!all.contains(next))
						nextcurs.add(next);
				if(checkCanPend(nextcurs, e, all))
					return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 名字空间解码
	 * @param namespaceURL
	 * @return
	 */
	private String decodeNamespaceURL(String namespaceURL) {
		// Decodes escapes written as a percent code followed by a semicolon; only the listed codes
		// are decoded, and the dot is accepted in both cases.
		namespaceURL = namespaceURL.replace("%2f;", "/");
		namespaceURL = namespaceURL.replace("%3a;", ":");
		namespaceURL = namespaceURL.replace("%2e;", ".");
		namespaceURL = namespaceURL.replace("%7b;", "{");
		namespaceURL = namespaceURL.replace("%7d;", "}");
		namespaceURL = namespaceURL.replace("%5B;", "[");
		namespaceURL = namespaceURL.replace("%5D;", "]");
		namespaceURL = namespaceURL.replace("%2E;", ".");
		
		return namespaceURL;
	}
	
	
	ArrayList<Integer> getCurrent() {
		return current;
	}
	
	EventAutomaton getExaut() {
		return this.exaut;
	}
	
	/**
	 * 根据前状态集合，得到迁移后状态集合
	 * @param curs
	 * @param e
	 * @return
	 */
	protected ArrayList<Integer> next(ArrayList<Integer> curs, TransitionEvent e) {
		// Returns null for an empty state set and an empty list for a null event; callers treat
		// both as no transition.
		if(curs == null || curs.isEmpty())
			return null;
		ArrayList<Integer> nexts = new ArrayList<Integer>();
		if(e == null)
			return nexts;
		for(int cur : curs) {
			// next state
			ArrayList<Integer> curnexts = exaut.nextStates(cur, e);
			if(curnexts == null || curnexts.isEmpty())
				continue;
			// Union of the successors of all current states, in first-seen order and without
			// duplicates.
			for(int curnext : curnexts)
				if(!nexts.contains(curnext))
					nexts.add(curnext);
		}
		return nexts;
	}
	
	
}
