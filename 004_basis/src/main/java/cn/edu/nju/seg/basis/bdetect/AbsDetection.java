package cn.edu.nju.seg.basis.bdetect;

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
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This abstract class is about the specification compliance of
 * service composition.<br/>
 * Subclasses perform the actual detection and record the satisfied and
 * failed paths, which can be saved to files.
 * 
 * @see AbsChecking
 * @see ExistentialChecking
 * @see ForwardChecking
 */
public abstract class AbsDetection {

	// ////////////////////////////////////////////////
	// Type of SD relations Constants
	// ///////////////////////////////////////////////
	/**
	 * This type of SD relationship means that T1 exists but neither global
	 * precedence nor global simultaneity is specified.</br>
	 */
	public static final int EXISTENTIAL = 1;
	/**
	 * This type of SD relationship means that T1 immediately guarantees T2 with
	 * the forward precedence (SP).</br>
	 */
	public static final int FORWARD_MANDATORY = 11;
	/**
	 * This type of SD relationship means that T1 immediately guarantees T2 with
	 * the backward precedence (SP).</br>
	 */
	public static final int BACKWARD_MANDATORY = 12;
	/**
	 * This type of SD relationship means that there are both the forward
	 * (T1_T2) and backward (T2_T1) specification on transition t1 and t2.</br>
	 */
	public static final int BIDIRECTIONAL_MANDATORY = 13;

	// ////////////////////////////////////////////////
	// Attributes for results
	// ///////////////////////////////////////////////
	/**
	 * The outside petri net given for detecting specification compliance.
	 */
	protected ServiceNet snet = null;

	/**
	 * Reference of {@link SequenceDiagram}
	 */
	protected SequenceDiagram sd1 = null;
	/**
	 * Reference of {@link SequenceDiagram}
	 */
	protected SequenceDiagram sd2 = null;

	/**
	 * Reference of {@link SequenceDiagram}
	 */
	protected SequenceDiagram sd3 = null;

	/**
	 * The collection of satisfied paths.
	 */
	protected NetPathSet cps = new NetPathSet();

	/**
	 * The collection of failure paths.
	 */
	protected NetPathSet failurePaths = new NetPathSet();

	/**
	 * The number of satisfied paths.
	 */
	protected int successNum = 0;

	/**
	 * The number of failure paths.
	 */
	protected int failNum = 0;

	/**
	 * The number of total paths.
	 */
	protected int totalNum = 0;

	protected int totalMarking = 0;

	protected int totalConTran = 0;

	/**
	 * when immediately precedence constraint is existent. Record first and last
	 * position of (mu)immediately constraint.<br>
	 * e.g. <code>tm1,tm2,tm3</code> are order by immediately constraint, then
	 * <code>first NO(tm1)</code>connects <code>last NO(tm3)</code>.
	 */
	protected int imStartInd = -1, imEndInd = -1;

	// ////////////////////////////////////////////////
	// Options for saving paths
	// ///////////////////////////////////////////////
	public static final int SAVE_SUCCEEDED = 1;
	/**
	 * The saving thread matches these options as exact values in a switch, not as bit flags.
	 */
	public static final int SAVE_FAILED = 2;
	public static final int SAVE_ALL = 3;

	public NetPathSet getFailurePaths() {
		return failurePaths;
	}

	public void setFailurePaths(NetPathSet failurePaths) {
		this.failurePaths = failurePaths;
	}

	/**
	 * Do detection.
	 */
	public abstract void detect();

	/**
	 * Map Event to specification.
	 * 
	 * @param tran
	 *            the transition mapped to event
	 * @param sd
	 *            the sequence diagram to search, or null to search all
	 *            diagrams
	 * @return Event in the specification if there is
	 */
	protected SDEvent mappingToSDEvent(Transition tran, SequenceDiagram sd) {
		// Transitions without an event never map, so getEvent is only read once an event is known
		// to exist.
		if (!tran.isAssociatingEvent())
			return null;
		TransitionEvent ev = tran.getEvent();
		int type;
		String sender, receiver;
		String method;
		// Type 1 is a received message, with the partner as sender and the process as receiver.
		// Type 0 is a sent message, with the roles swapped.
		if (tran.isAssociatingReceiveEvent()) {// message received by the process
			type = 1;
			sender = ev.getPartnerLink() + ":" + ev.getPartnerLinkType();
			receiver = "_this:_Process";
			// The method key joins port type, operation and message with dots in both directions.
			// For example, port type P, operation op and message m give "P.op.m".
			method = ev.getPortType() + "." + ev.getOperation() + "."
					+ ev.getMessage();
		} else {// message sent by the process
			type = 0;
			sender = "_this:_Process";
			receiver = ev.getPartnerLink() + ":" + ev.getPartnerLinkType();
			method = ev.getPortType() + "." + ev.getOperation() + "."
					+ ev.getMessage();
		}

		SDEvent event = null;
		// With a null diagram, sd1 is searched first, then sd2, then sd3, and the first hit wins.
		// sd1 must be set here, but sd2 and sd3 may be null.
		if (sd == null) {
			// find between diag1, diag2, diag3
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
	 * Find all mapping transitions to the events of the sequence diagram in the
	 * process model.
	 * 
	 * @param sd
	 * @return transitions mapping to the events in sequence diagram
	 */
	public TransitionSet findAllSDEventTransitions(SequenceDiagram sd) {
		// Keeps each transition of snet whose event maps into the diagram, or into any of the
		// three diagrams when sd is null. snet must be set first.
		TransitionSet ts = new TransitionSet();
		for (Transition t : snet.getTransitions()) {
			SDEvent event = mappingToSDEvent(t, sd);
			if (event != null)
				ts.add(t);
		}
		return ts;
	}

	/**
	 * Find the events of the diagram that have no incoming order relation.
	 * 
	 * @param diag
	 * @return the root events
	 */
	protected Collection<SDEvent> getRootEvents(SequenceDiagram diag) {
		HashMap<Integer, SDEvent> evs = diag.getSDEvents();
		ArrayList<SDEvent> roots = new ArrayList<SDEvent>();
		for (SDEvent ev : evs.values()) {
			// The contains check keeps an event stored under several keys from being listed twice.
			if (ev.getInDegree() == 0 && !roots.contains(ev)) {
				roots.add(ev);
			}
		}

		return roots;
	}

	/**
	 * Save paths in a separate thread according to the save option; the sync
	 * object is notified when saving is finished.
	 * 
	 * @param saveOption
	 * @param folder
	 * @param sync
	 * @return the output file
	 */
	public File savePathsConcurrent(int saveOption, String folder, Object sync) {
		// The file is handed on only once the thread has written it; sync is notified then too.
		SavePathThread spt = new SavePathThread(saveOption, folder, sync);
		spt.outputfile = new File(folder + "/result_paths.txt");
		spt.start();
		try {
			spt.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return spt.getOutputfile();
	}

	/**
	 * Save all satisfying node sequence paths.
	 * 
	 * @param fn
	 *            Name of file.
	 * @return File object
	 */
	public File saveSuccessPaths(String fn) {
		if (fn == null || fn.equals("")) {
			fn = "success_paths.txt";
		}
		File file = new File(fn);
		try {
			// The first writer truncates the file and writes the header with the count. A second
			// writer then reopens it in append mode for the paths. With 3 paths this gives
			// "Successful paths:\n\n3 paths\n" followed by "\n0: ...\n" through "\n2: ...\n".
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);

			String prefix = "Successful paths:\n\n";
			String sufix = cps.size() + " paths\n";
			bw.write(prefix + sufix);
			bw.close();
			fw.close();

			fw = new FileWriter(file, true);
			bw = new BufferedWriter(fw);
			PrintWriter pw = new PrintWriter(bw);

			int i = 0;
			for (Iterator<NetPath> it = cps.iterator(); it.hasNext();) {
				String tmp = it.next().printOnlyIDs();
				pw.print("\n" + i + ": " + tmp + "\n");
				pw.flush();
				i++;
			}
			pw.close();
			bw.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any I/O failure ends the JVM with status 1, so callers never see an exception.
			System.exit(1);
		}
		return file;
	}

	/**
	 * Save all unsatisfied paths of running to file.
	 * 
	 * @param fn
	 *            Name of file.
	 * @return File object
	 */
	public File saveFailPaths(String fn) {
		if (fn == null || fn.equals("")) {
			fn = "fail_paths.txt";
		}
		File file = new File(fn);
		// Append is false, so any existing file is overwritten.
		return saveFailPaths(file, false);
	}

	/**
	 * Write fail paths to the file.
	 * 
	 * @param file
	 *            -file written to
	 * @param append
	 *            -if the file has content to keep
	 */
	private File saveFailPaths(File file, boolean append) {
		try {
			// Append is true only when called from saveAllPaths, so the failed section follows the
			// successful one in the same file.
			FileWriter fw = new FileWriter(file, append);
			BufferedWriter bw = new BufferedWriter(fw);

			String prefix = "Failed paths:\n\n";
			String sufix = failurePaths.size() + " paths\n";
			bw.write(prefix + sufix);
			bw.close();
			fw.close();

			fw = new FileWriter(file, true);
			bw = new BufferedWriter(fw);
			PrintWriter pw = new PrintWriter(bw);
			int i = 0;
			for (Iterator<NetPath> it = failurePaths.iterator(); it.hasNext();) {
				String tmp = it.next().printOnlyIDs();
				pw.print("\n" + i + ": " + tmp + "\n");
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
	 * Save all paths of running to file.
	 * 
	 * @param fn
	 *            Name of file.
	 * @return File object
	 */
	public File saveAllPaths(String fn) {
		if (fn == null || fn.equals("")) {
			fn = "all_paths.txt";
		}
		// Successes are written first, truncating the file, and failures are appended after them.
		File file = saveSuccessPaths(fn);
		return saveFailPaths(file, true);
	}

	/**
	 * Thread Handler for saving paths due to so many satisfying paths.
	 */
	private class SavePathThread extends Thread {
		private int saveOption;
		private String folder;
		private File outputfile;

		public SavePathThread() {

		}

		public SavePathThread(int option, String path, Object synObj) {
			saveOption = option;
			folder = path;
			sync = synObj;
		}

		private Object sync;

		@Override
		public void run() {
			// This is only a hint to the JVM before the path strings are built.
			System.gc();
			// Every option writes to folder/result_paths.txt. An unknown option falls back to
			// saving successes only.
			switch (saveOption) {
			case SAVE_SUCCEEDED:
				outputfile = saveSuccessPaths(folder + "/result_paths.txt");
				break;
			case SAVE_FAILED:
				outputfile = saveFailPaths(folder + "/result_paths.txt");
				break;
			case SAVE_ALL:
				outputfile = saveAllPaths(folder + "/result_paths.txt");
				break;
			default:
				outputfile = saveSuccessPaths(folder + "/result_paths.txt");
				break;
			}
			// notifyAll needs the monitor of sync, or it throws IllegalMonitorStateException. sync
			// must not be null.
			synchronized (sync) {
				sync.notifyAll();
			}
		}

		/**
		 * These copies mirror the outer save methods, and the calls in run resolve to them.
		 */
		private File saveSuccessPaths(String fn) {
			if (fn == null || fn.equals("")) {
				fn = "success_paths.txt";
			}
			File file = new File(fn);
			try {
				FileWriter fw = new FileWriter(file);
				BufferedWriter bw = new BufferedWriter(fw);

				String prefix = "Successful paths:\n\n";
				String sufix = cps.size() + " paths\n";
				bw.write(prefix + sufix);
				bw.close();
				fw.close();

				fw = new FileWriter(file, true);
				bw = new BufferedWriter(fw);
				PrintWriter pw = new PrintWriter(bw);

				int i = 0;
				for (Iterator<NetPath> it = cps.iterator(); it.hasNext();) {
					String tmp = it.next().printOnlyIDs();
					pw.print("\n" + i + ": " + tmp + "\n");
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

		private File saveFailPaths(String fn) {
			if (fn == null || fn.equals("")) {
				fn = "fail_paths.txt";
			}
			File file = new File(fn);
			return saveFailPaths(file, false);
		}

		/**
		 * Write fail paths to the file.
		 * 
		 * @param file
		 *            -file written to
		 * @param append
		 *            -if the file has content to keep
		 */
		private File saveFailPaths(File file, boolean append) {
			try {
				FileWriter fw = new FileWriter(file, append);
				BufferedWriter bw = new BufferedWriter(fw);

				String prefix = "Failed paths:\n\n";
				String sufix = failurePaths.size() + " paths\n";
				bw.write(prefix + sufix);
				bw.close();
				fw.close();

				fw = new FileWriter(file, true);
				bw = new BufferedWriter(fw);
				PrintWriter pw = new PrintWriter(bw);
				int i = 0;
				for (Iterator<NetPath> it = failurePaths.iterator(); it
						.hasNext();) {
					String tmp = it.next().printOnlyIDs();
					pw.print("\n" + i + ": " + tmp + "\n");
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

		public File saveAllPaths(String fn) {
			if (fn == null || fn.equals("")) {
				fn = "all_paths.txt";
			}
			File file = saveSuccessPaths(fn);
			return saveFailPaths(file, true);
		}

		public File getOutputfile() {
			return outputfile;
		}

		public void setOutputfile(File outputfile) {
			this.outputfile = outputfile;
		}

	}// end inner-thread

	/**
	 * @return the snet
	 */
	public ServiceNet getPetri() {
		return snet;
	}

	/**
	 * @param petri
	 *            the snet to set
	 */
	public void setPetri(ServiceNet petri) {
		this.snet = petri;
	}

	/**
	 * @return the cps
	 */
	public NetPathSet getConsistentPathSet() {
		return cps;
	}

	/**
	 * @param consistentPathSet
	 *            the cps to set
	 */
	public void setConsistentPathSet(NetPathSet consistentPathSet) {
		this.cps = consistentPathSet;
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

	/**
	 * @return the sd1
	 */
	public SequenceDiagram getSequenceDiagram_1() {
		return sd1;
	}

	/**
	 * @param sd
	 *            the sd1 to set
	 */
	public void setSequenceDiagram_1(SequenceDiagram sd) {
		this.sd1 = sd;
	}

	/**
	 * @return the sd2
	 */
	public SequenceDiagram getSequenceDiagram_2() {
		return sd2;
	}

	/**
	 * @param sequenceDiagram_2
	 *            the sd2 to set
	 */
	public void setSequenceDiagram_2(SequenceDiagram sequenceDiagram_2) {
		this.sd2 = sequenceDiagram_2;
	}

	/**
	 * @return the sd3
	 */
	public SequenceDiagram getSequenceDiagram_3() {
		return sd3;
	}

	/**
	 * @param sequenceDiagram_3
	 *            the sd3 to set
	 */
	public void setSequenceDiagram_3(SequenceDiagram sequenceDiagram_3) {
		this.sd3 = sequenceDiagram_3;
	}

	public int getTotalMarking() {
		return totalMarking;
	}

	public void setTotalMarking(int totalMarking) {
		this.totalMarking = totalMarking;
	}

	public int getTotalConTran() {
		return totalConTran;
	}

	public void setTotalConTran(int totalConTran) {
		this.totalConTran = totalConTran;
	}

}
