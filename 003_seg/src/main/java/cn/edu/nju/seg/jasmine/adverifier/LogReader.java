/*
 * Turns a log file into per-line message arrays and turns each message into a LogItem. readLog
 * reads the whole file first, closes it, and only then splits the lines. analyzeMessage parses one
 * line's messages into the items that ActivityVerifier matches against paths.
 */
package cn.edu.nju.seg.jasmine.adverifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;

public class LogReader {

	/**
	 * Returns null when the file does not exist. Other read errors propagate after both readers
	 * have been closed.
	 */
	public static String[][] readLog(File f) throws IOException {
		String[] paths = (String[])null;
		int messageNum = 0;
		ArrayList<String[]> messages = new ArrayList<String[]>();
		LineNumberReader log = null;
		FileReader fReader = null;
		try {
			fReader = new FileReader(f);
			log = new LineNumberReader(fReader);
			ArrayList p = new ArrayList(200);
			String temp;
			while (true) {
				temp = log.readLine();
				if (temp == null)
					break;
				p.add(temp);
				System.out.println("line: " + temp);
			}
			p.trimToSize();
			paths = new String[p.size()];
			p.toArray(paths);
		} catch (FileNotFoundException fnfe) {
			System.out.println("The log file does not exist!");
			return null;
		} finally {
			if (log != null)
				log.close();
			if (fReader != null)
				fReader.close();
		}
		for (int j = 0; j < paths.length; j++) {
			// Empty lines are dropped; every other line becomes one entry of the result, split on
			// the separator pattern.
			String[] me = paths[j].split("\\x5e");
			if (me.length >= 1) {
				if (paths[j].length() > 0) {
					messages.add(me);
					messageNum += me.length;
				}
			}
		}
		String[][] mess = new String[messages.size()][];
		for (int k = 0; k < messages.size(); k++) {
			mess[k] = messages.get(k);
		}
		return mess;
	}

	/**
	 * Each message has the form (class,number,method). The class sits between the first opening
	 * parenthesis and the first comma, the trimmed number between the first and last comma, and
	 * the method between the last comma and the first closing parenthesis. For example, "(Foo,
	 * 12,bar)" gives Foo, 12 and bar. A null or empty message stops parsing and leaves the rest of
	 * the array null.
	 */
	public static LogItem[] analyzeMessage(String[] m) {
		LogItem[] log = new LogItem[m.length];
		int cstart,cend,mstart,mend,hc;
		for (int k = 0; k < m.length; k++) {
			if((m[k] == null) || ( m[k].equals(""))) break;
			cstart = m[k].indexOf("(");
			cend = m[k].indexOf(",");
			String cn = "abc";
			try {
				cn = m[k].substring(cstart + 1, cend);
			} catch (StringIndexOutOfBoundsException sioobe) {
				for (int l = 0; l < m.length; l++) {
					System.out.println(m[l]);
				}
			}
			mstart = m[k].lastIndexOf(",");
			mend = m[k].indexOf(")");
			hc = Integer.parseInt(m[k].substring(cend + 1, mstart).trim());
			String mn = m[k].substring(mstart + 1, mend);
			log[k] = new LogItem(cn, hc, mn);
		}
		return log;
	}
}
