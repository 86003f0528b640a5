/*
 * Drains an input stream on its own thread and collects every line, each ending in a newline, into
 * a text that begins with the type label. getInfo returns only what has been read so far, so the
 * text is complete only after run has returned.
 */
package cn.edu.nju.seg.jasmine.iodv.edit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamGobbler extends Thread {
	InputStream is;
	String type;
	String printInfo = "";

	StreamGobbler(InputStream is, String type) {
		this.is = is;
		this.type = type;
		printInfo = type + "\n";
	}

	@Override
	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				printInfo = printInfo + line + "\n";
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	public String getInfo(){
		return printInfo;
	}
}
