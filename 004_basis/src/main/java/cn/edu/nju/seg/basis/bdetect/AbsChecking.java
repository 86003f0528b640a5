/*
 * Base for checkers that relate a ServiceNet's transitions to events in up to three sequence
 * diagrams and then record the outcome. A subclass implements check() and fills the shared state:
 * cps holds consistent runs, failureRuns holds failed runs, and largestTrans and smallestTrans
 * hold the result sets. mappingToSDEvent turns a transition's message event into a lookup key, and
 * findSDEventTransitions and isConform build on it. The save methods write that shared state as
 * text files, and saveRunsConcurrent does the writing on its own thread and then signals a
 * caller-supplied monitor.
 */
package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.sd.EventSequence;
import cn.edu.nju.seg.basis.sd.SDEvent;
import cn.edu.nju.seg.basis.sd.SequenceDiagram;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionEvent;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * defines the behavior of any checking implementation.
 */
public abstract class AbsChecking {
	public static final int EXISTENTIAL = 1;

	public static final int FORWARD_MANDATORY = 11;
	public static final int BACKWARD_MANDATORY = 12;
	public static final int BIDIRECTIONAL_MANDATORY = 13;

	protected ServiceNet petri = null;

	protected SequenceDiagram sd1 = null;

	protected SequenceDiagram sd2 = null;

	protected SequenceDiagram sd3 = null;

	/**
	 * Stays null until setLargestTrans is called, and saveResultTransitions dereferences it, so it
	 * must be set before that call.
	 */
	protected TransitionSet largestTrans = null;// denotes All possible
												// transitions.

	protected TransitionSet smallestTrans = new TransitionSet();// denotes all
																// must-fire
																// transitions.

	protected NetRunSet cps = new NetRunSet();// consistent runs

	protected NetRunSet failureRuns = new NetRunSet();

	protected int successNum = 0;

	protected int failNum = 0;

	protected int totalNum = 0;
	
	Transition firstMatched = null;
	
	Transition lastMatched = null;

	/* define the path-saving options. */
	public static final int SAVE_SUCCEEDED = 1;

	public static final int SAVE_FAILED = 2;

	/**
	 * SaveRunThread treats any option other than SAVE_FAILED or SAVE_ALL, including
	 * SAVE_SUCCEEDED, as a request to save succeeded runs.
	 */
	public static final int SAVE_ALL = 3;
	
	public NetRunSet getFailureRuns() {
		return this.failureRuns;
	}

	public void setFailureRuns(NetRunSet failureRuns) {
		this.failureRuns = failureRuns;
	}

	/**
	 * Redefine the logic of this method in your subclass.
	 * 
	 * @return the resulting set of transitions.
	 */
	public abstract TransitionSet check();

	/**
	 * Returns null for a transition with no event. Otherwise it builds a lookup key with type 1
	 * for receive and 0 for send. For example, port type "P", operation "o" and message "m" give
	 * method "P.o.m". The partner side is written as "partnerLink:partnerLinkType" and the process
	 * side is always "_this:_Process".
	 */
	protected SDEvent mappingToSDEvent(Transition tran, SequenceDiagram sd) {
		if (!tran.isAssociatingEvent()) {
			return null;
		}
		int type;
		String sender;
		String receiver;
		String method;

		if (tran.isAssociatingReceiveEvent()) {
			type = 1;// receive event
			TransitionEvent ev = tran.getEvent();
			sender = ev.getPartnerLink() + ":" + ev.getPartnerLinkType();
			receiver = "_this:_Process";
			method = (ev.getPortType()) + "." + ev.getOperation() + "."
					+ ev.getMessage();
		} else {
			type = 0;// send event
			TransitionEvent ev = tran.getEvent();
			sender = "_this:_Process";
			receiver = ev.getPartnerLink() + ":" + ev.getPartnerLinkType();
			method = (ev.getPortType()) + "." + ev.getOperation() + "."
					+ ev.getMessage();
		}
		SDEvent event;
		// A null diagram means search all of them: sd1 first, then sd2 and sd3 if they are set,
		// and the first match wins. sd1 must therefore be set whenever null is passed.
		if (sd == null) {
			event = sd1.findEvent(type, sender, receiver, method);
			if (event == null && sd2 != null) {
				event = sd2.findEvent(type, sender, receiver, method);
			}
			if (event == null && sd3 != null) {
				event = sd3.findEvent(type, sender, receiver, method);
			}
		} else {
			event = sd.findEvent(type, sender, receiver, method);
		}

		return event;
	}

	/**
	 * @return all transitions which are mapped from some events in sequence
	 *         diagram.
	 */
	public TransitionSet findSDEventTransitions(SequenceDiagram sd) {
		// Needs petri to be set. The result follows the order of petri.getTransitions() and keeps
		// only transitions whose event is found in sd, or in any diagram when sd is null.
		TransitionSet ts = new TransitionSet();
		for (Transition t : this.petri.getTransitions()) {
			SDEvent event = mappingToSDEvent(t, sd);
			if (event != null) {
				ts.add(t);
			}
		}
		return ts;
	}

	/**
	 * Picks the event with the smallest in-degree. A tie keeps whichever event the HashMap yields
	 * first, and that order is not specified. An empty diagram gives null.
	 */
	protected SDEvent getMostPossibleRootEvent(SequenceDiagram diag) {
		HashMap<Integer, SDEvent> evs = diag.getSDEvents();
		SDEvent root = null;
		for (SDEvent ev : evs.values()) {
			if (root == null || root.getInDegree() > ev.getInDegree()) {
				root = ev;
			}
		}
		return root;

	}

	/**
	 * True when the events of es appear in the run's event-bearing firings in the same order,
	 * though not necessarily next to each other. For example, es [a,b] against mapped firings
	 * a,x,b moves the counter from 0 to 1 to 2 and gives true. An empty es gives true.
	 */
	private boolean isConform(NetRun run, EventSequence es) {
		int eventCounter = 0;
		for (Transition firing : run.getFiringSequence()) {
			if (!firing.isAssociatingEvent()) {
				continue;
			}
			if (eventCounter >= es.size()) {
				break;
			}
			// Firings are mapped against all diagrams, and a firing that does not match the next
			// expected event is skipped without resetting the counter.
			if (mappingToSDEvent(firing, null).equals(es.get(eventCounter))) {
				eventCounter++;
			} else {
				continue;
			}
		}
		if (eventCounter == es.size()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * save collaboration firing sequences in a separate thread.
	 */
	public File saveRunsConcurrent(int policy, String folder, Object sync) {
		// The returned File is fixed in the thread's constructor before any writing starts. Its
		// contents are complete only once the thread calls notifyAll on sync.
		SaveRunThread spt = new SaveRunThread(policy, folder, sync);
		spt.start();
		return spt.getOutputfile();
	}

	/**
	 * Save collaboration firing sequences into a designated file.
	 */
	public File saveSuccessRuns(String fn) {
		if (null == fn || fn.equals("")) {
			fn = "success_runs.txt";
		}
		File file = new File(fn);
		FileWriter fw = null;
		BufferedWriter bw = null;
		// The header is written in truncating mode and closed, then the file is reopened in append
		// mode for the run list. Two runs give "Successful runs:\n\n2 runs\n" followed by "\n0:
		// ...\n" and "\n1: ...\n". Any exception prints a stack trace and ends the JVM with status
		// 1.
		try {
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			bw.write("Successful runs:\n\n" + cps.size() + " runs\n");
			bw.close();
			fw.close();
			fw = new FileWriter(file, true);
			bw = new BufferedWriter(fw);
			PrintWriter pw = new PrintWriter(bw);
			int i = 0;
			for (NetRun run : cps) {
				pw.print("\n" + (i) + ": " + run.printOnlyIDs() + "\n");
				pw.flush();
				i++;
			}
			pw.close();
			bw.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		return file;
	}

	/**
	 * Save stopped transition firing sequences into a designated file.
	 */
	public File saveFailRuns(String fn) {
		if (null == fn || fn.equals("")) {
			fn = "fail_runs.txt";
		}
		File file = new File(fn);
		// Passing false makes the header write truncate the file, so earlier contents are lost.
		return saveFailRuns(file, false);
	}

	/**
	 * append failed runs into a file.
	 * 
	 * @param file
	 *            an existing File
	 * @param append
	 *            if true, then failed runs will be appended to the existing
	 *            file.
	 */
	private File saveFailRuns(File file, boolean append) {
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			// The append flag affects only the header write; the run list is always appended after
			// it.
			fw = new FileWriter(file, append);
			bw = new BufferedWriter(fw);
			bw.write("Failed runs:\n\n" + failureRuns.size() + " runs\n");
			bw.close();
			fw.close();
			fw = new FileWriter(file, true);
			bw = new BufferedWriter(fw);
			PrintWriter pw = new PrintWriter(bw);
			int i = 0;
			for (NetRun run : failureRuns) {
				pw.print("\n" + i + ": " + run.printOnlyIDs() + "\n");
				pw.flush();
				i++;
			}
			pw.close();
			bw.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		return file;
	}

	/**
	 * Save all collaboration firing sequences into a designated file.
	 */
	public File saveAllRuns(String fn) {
		if (null == fn || fn.equals("")) {
			fn = "all_runs.txt";
		}
		// The success section is written first and truncates the file, then the failure section is
		// appended. The file therefore holds both sections in that order.
		File file = saveSuccessRuns(fn);
		return saveFailRuns(file, true);
	}

	/**
	 * save the result large/small transitions into a designated file.
	 */
	public File saveResultTransitions(String fn) {
		if (null == fn || fn.equals("")) {
			fn = "result_transitions.txt";
		}
		File file = new File(fn);
		// smallestTrans starts as an empty set, so only largestTrans has to be set beforehand.
		String rt = "All Possible Transitions:\n"
				+ this.getLargestTrans().printOnlyIDs()
				+ "\n\nMust-be-fired Transitions:\n"
				+ this.getSmallestTrans().printOnlyIDs();
		try {
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(rt);
			bw.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		return file;
	}

	/* a thread for saving paths in parallel. */
	private class SaveRunThread extends Thread {
		private int saveOption;

		private String folder;

		/**
		 * Volatile because run() assigns it on the worker thread while getOutputfile may be called
		 * from the starting thread.
		 */
		private volatile File outputfile;

		private Object sync;

		public SaveRunThread() {
			super();
		}

		public SaveRunThread(int option, String run, Object synObj) {
			super();
			this.saveOption = option;
			this.folder = run;
			this.sync = synObj;
			// The path is picked by the same option mapping that run() uses, so the File returned
			// early names the file the thread will write.
			this.outputfile = new File(run + (option == SAVE_FAILED ? "/failed_runs.txt"
					: option == SAVE_ALL ? "/all_runs.txt" : "/succeeded_runs.txt"));
		}

		public void run() {
			Runtime.getRuntime().gc();
			switch (saveOption) {
			case SAVE_FAILED:
				outputfile = this.saveFailRuns(folder + "/failed_runs.txt");
				break;
			case SAVE_ALL:
				this.outputfile = this.saveAllRuns(folder + "/all_runs.txt");
				break;
			case SAVE_SUCCEEDED:
			default:
				this.outputfile = (saveSuccessRuns(folder + "/succeeded_runs.txt"));
				break;
			}
			// notifyAll must be called while holding sync's monitor, otherwise it throws
			// IllegalMonitorStateException. Callers waiting on the same object are woken once
			// writing has finished.
			synchronized (sync) {
				sync.notifyAll();
			}
		}

		/**
		 * Save collaboration firing sequences into a designated file.
		 */
		private File saveSuccessRuns(String fn) {
			// Reads the enclosing checker's cps when the thread runs rather than when it was
			// started, so a set replaced or changed after start() can affect what is written.
			if (null == fn || fn.equals("")) {
				fn = "success_runs.txt";
			}
			File file = new File(fn);
			FileWriter fw = null;
			BufferedWriter bw = null;
			try {
				fw = new FileWriter(file);
				bw = new BufferedWriter(fw);
				bw.write("Successful runs:\n\n" + cps.size() + " runs\n");
				bw.close();
				fw.close();
				fw = new FileWriter(file, true);
				bw = new BufferedWriter(fw);
				PrintWriter pw = new PrintWriter(bw);
				int i = 0;
				for (NetRun run : cps) {
					pw.print("\n" + (i) + ": " + run.printOnlyIDs() + "\n");
					pw.flush();
					i++;
				}
				pw.close();
				bw.close();
				fw.close();
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
			return file;
		}

		/**
		 * Save stopped transition firing sequences into a designated file.
		 */
		private File saveFailRuns(String fn) {
			if (null == fn || fn.equals("")) {
				fn = "fail_runs.txt";
			}
			File file = new File(fn);
			return saveFailRuns(file, false);
		}

		/**
		 * append failed runs into a file.
		 * 
		 * @param file
		 *            an existing File
		 * @param append
		 *            if true, then failed runs will be appended to the existing
		 *            file.
		 */
		private File saveFailRuns(File file, boolean append) {
			FileWriter fw = null;
			BufferedWriter bw = null;
			try {
				fw = new FileWriter(file, append);
				bw = new BufferedWriter(fw);
				// failureRuns is likewise read from the enclosing checker at write time. As in the
				// outer version, the append flag governs only this header write.
				bw.write("Failed runs:\n\n" + failureRuns.size() + " runs\n");
				bw.close();
				fw.close();
				fw = new FileWriter(file, true);
				bw = new BufferedWriter(fw);
				PrintWriter pw = new PrintWriter(bw);
				int i = 0;
				for (NetRun run : failureRuns) {
					pw.print("\n" + i + ": " + run.printOnlyIDs() + "\n");
					pw.flush();
					i++;
				}
				pw.close();
				bw.close();
				fw.close();
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
			return file;
		}

		/**
		 * Save all collaboration firing sequences into a designated file.
		 */
		public File saveAllRuns(String fn) {
			if (null == fn || fn.equals("")) {
				fn = "all_runs.txt";
			}
			File file = saveSuccessRuns(fn);
			// Same order as the outer saveAllRuns: the succeeded runs truncate the file, then the
			// failed runs are appended.
			return saveFailRuns(file, true);
		}

		public File getOutputfile() {
			return outputfile;
		}

		public void setOutputfile(File outputfile) {
			this.outputfile = outputfile;
		}

	}

	public ServiceNet getPetri() {
		return petri;
	}

	public void setPetri(ServiceNet petri) {
		this.petri = petri;
	}

	public TransitionSet getSmallestTrans() {
		return smallestTrans;
	}

	public void setSmallestTrans(TransitionSet smallestTrans) {
		this.smallestTrans = smallestTrans;
	}

	public NetRunSet getConsistentRunSet() {
		return cps;
	}

	/**
	 * Replaces the set that saveSuccessRuns and the saving thread print, so calling this after
	 * saveRunsConcurrent may change that output.
	 */
	public void setConsistentRunSet(NetRunSet cps) {
		this.cps = cps;
	}

	/**
	 * @return the successNum
	 */
	public int getSuccessNum() {
		return successNum;
	}

	/**
	 * @param successNum
	 *            the successNum to set
	 */
	public void setSuccessNum(int successNum) {
		this.successNum = successNum;
	}

	/**
	 * @return the failNum
	 */
	public int getFailNum() {
		return failNum;
	}

	/**
	 * @param failNum
	 *            the failNum to set
	 */
	public void setFailNum(int failNum) {
		this.failNum = failNum;
	}

	/**
	 * @return the totalNum
	 */
	public int getTotalNum() {
		return totalNum;
	}

	/**
	 * @param totalNum
	 *            the totalNum to set
	 */
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public SequenceDiagram getSequenceDiagram_1() {
		return this.sd1;
	}

	public void setSequenceDiagram_1(SequenceDiagram sd) {
		this.sd1 = sd;
	}

	public SequenceDiagram getSequenceDiagram_2() {
		return sd2;
	}

	public void setSequenceDiagram_2(SequenceDiagram sequenceDiagram_2) {
		this.sd2 = sequenceDiagram_2;
	}

	public SequenceDiagram getSequenceDiagram_3() {
		return sd3;
	}

	public void setSequenceDiagram_3(SequenceDiagram sequenceDiagram_3) {
		this.sd3 = sequenceDiagram_3;
	}

	public TransitionSet getLargestTrans() {
		return largestTrans;
	}

	public void setLargestTrans(TransitionSet largestTrans) {
		this.largestTrans = largestTrans;
	}
}
