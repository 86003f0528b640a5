package cn.edu.nju.seg.basis.bdetect;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of runs that rejects duplicates by NetRun.equals and can render them as text or write
 * them to a file. toString details at most 20 runs, and toFile writes up to 100.
 */
public class NetRunSet extends ArrayList<NetRun> {
	private static final long serialVersionUID = 1;
	
	@Override
	public boolean add(NetRun run){
		// Duplicate check is a linear scan using the NetRun overload of contains.
		if(this.contains(run)){
			return false;
		}
		return super.add(run);
	}

	public String toString() {
		String ret = "";
		ret += this.getClass().toString().split("class ")[1] + "\n";
		ret += this.size() + " runs in total.\n";
		// Past 20 runs only the count is printed, which keeps the console output short.
		if(this.size() > 20){
			ret += "Too many runs. No detail printed.\n";
		}else{
			ret += printContent(20);
		}
		return ret;
	}

	private String printContent(int threshold) {
		String ret = "";
		Iterator<NetRun> it = this.iterator();
		for (int i = 0; i < threshold && it.hasNext(); i++) {
			ret += "\nConsistent Run " + i + ": \n" + it.next();
		}
		return ret;
	}

	public String printOnlyIDs(){
		String ret = this.size() +" runs\n";
		int i=0;
		Iterator<NetRun> it = this.iterator();
		while(it.hasNext()){
			ret += "\n"+i+": "+it.next().printOnlyIDs()+"\n";
			i++;
		}
		return ret;
	}
	
	/**
	 * Writes the class name, the run count and the first 100 runs. Any failure prints the stack
	 * trace and ends the process.
	 */
	public File toFile(String filename){
		File file = new File(filename);
		try{
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			int ciplen = 100;
			String str = this.getClass().toString().split("class ")[1] + "\n";
			str += this.size() + " runs in total.\n";
			str += printContent(ciplen);
			fw.write(str);
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		}catch(Exception e){
			e.printStackTrace();
			System.exit(1);
		}
		return file;
	}

	/**
	 * Needed because NetRun defines equals(NetRun) rather than equals(Object); add calls this
	 * overload, so equality covers both sequences.
	 */
	public boolean contains(NetRun run) {
		for(NetRun np : this){
			if(np.equals(run)){
				return true;
			}
		}
		return false;
	}

}
