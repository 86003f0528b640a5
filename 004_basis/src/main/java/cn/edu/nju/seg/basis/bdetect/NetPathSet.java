package cn.edu.nju.seg.basis.bdetect;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of paths that rejects duplicates by NetPath.equals and can render them as text or write
 * them to a file. toString details at most 20 paths, and toFile writes up to 100.
 */
public class NetPathSet extends ArrayList<NetPath> {
	private static final long serialVersionUID = 1;
	
	@Override
	public boolean add(NetPath path){
		// A linear scan per add, so building a set of n paths costs about n² comparisons.
		if(this.contains(path)){
			return false;
		}
		return super.add(path);
	}

	public String toString() {
		String ret = "";
		// The class name is taken by splitting off the "class " prefix of Class.toString.
		ret += this.getClass().toString().split("class ")[1] + "\n";
		ret += this.size() + " paths in total.\n";
		// Past 20 paths only the count is printed.
		if(this.size() > 20){
			ret += "Too many paths. No detail printed.\n";
		}else{
			ret += printContent(20);
		}
		return ret;
	}

	private String printContent(int threshold) {
		String ret = "";
		Iterator<NetPath> it = this.iterator();
		for (int i = 0; i < threshold && it.hasNext(); i++) {
			ret += "\nConsistent Path " + i + ": \n" + it.next();
		}
		return ret;
	}

	public String printOnlyIDs(){
		String ret = this.size() +" paths\n";
		int i=0;
		Iterator<NetPath> it = this.iterator();
		while(it.hasNext()){
			ret += "\n"+i+": "+it.next().printOnlyIDs()+"\n";
			i++;
		}
		return ret;
	}
	
	/**
	 * Writes the header and the first 100 paths. Any I/O failure prints the stack trace and ends
	 * the process, so a return value always means the write finished.
	 */
	public File toFile(String filename){
		File file = new File(filename);
		try{
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			int ciplen = 100;
			String str = this.getClass().toString().split("class ")[1] + "\n";
			str += this.size() + " paths in total.\n";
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
	 * Needed because NetPath defines equals(NetPath) rather than equals(Object); add calls this
	 * overload, so duplicates are found by both sequences.
	 */
	public boolean contains(NetPath path) {
		for(NetPath np : this){
			if(np.equals(path)){
				return true;
			}
		}
		return false;
	}

}
