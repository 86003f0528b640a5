package Verification;

import IOD.InteractionOverviewDiagram;

import TRACE.RealTrace;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The tiny ATM model under src/test/resources/atm (IOD.uml: login, then withdraw or balance;
 * Par.uml: login, then withdraw and balance in a fork) and the trace lines that run its messages,
 * joined the way 001_cn's VerifyAction joins them.
 */
class Fixture {
	static final String DIR = new File("target/test-classes/atm").getAbsolutePath();
	static final String T = "Thread[main,5,main] ";
	static final String[] LOGIN = { "meth_call " + T + "atm.ATM@1 atm.ATM atm.Bank@2 verify",
			"meth_exec " + T + "atm.Bank@2 atm.Bank boolean verify(java.lang.String)" };
	static final String[] WITHDRAW = { "meth_call " + T + "atm.ATM@1 atm.ATM atm.Bank@2 debit",
			"meth_exec " + T + "atm.Bank@2 atm.Bank void debit(int)" };
	static final String[] BALANCE = { "meth_call " + T + "atm.ATM@1 atm.ATM atm.Bank@2 query",
			"meth_exec " + T + "atm.Bank@2 atm.Bank int query()",
			"meth_call " + T + "atm.Clerk@3 atm.Clerk atm.Bank@2 audit",
			"meth_exec " + T + "atm.Bank@2 atm.Bank int audit()" };

	static InteractionOverviewDiagram read(String iodFile) {
		return new IODModel.ModelReaderAndWriter(DIR + "/" + iodFile).generateIOD();
	}

	static String write(File dir, String name, String... lines) throws Exception {
		File f = new File(dir, name);
		PrintWriter pw = new PrintWriter(f);
		for (String line : lines)
			pw.println(line);
		pw.close();
		return f.getPath();
	}

	static String trace(File dir, String[]... parts) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String[] part : parts)
			for (String line : part)
				sb.append(line).append('\n');
		return write(dir, "run.log", sb.toString().trim());
	}

	/** Mode 0-3 as the .ver file's Verification: value picks the verifier; ver holds its SD lines. */
	static IODResult verify(File dir, InteractionOverviewDiagram iod, int mode, String ver, String[]... parts) throws Exception {
		String verPath = write(dir, "suite.ver", "Verification:" + mode, ver);
		Verifier v = mode == 0 ? new ECSVerifier() : mode == 1 ? new FMCSVerifier(verPath)
				: mode == 2 ? new BMCSVerifier(verPath) : new BIMCSVerifier(verPath);
		MTInfoMap map = new MTInfoMap();
		map.readFrom(DIR + "/map.config");
		v.setMTInfoMap(map);
		v.setIOD(iod);
		v.setRealTrace(new RealTrace(trace(dir, parts)));
		return (IODResult) v.verify();
	}

	/** The only time-stamped folder the coloured copies went to. */
	static File copy(File out, String name) {
		for (File stamp : out.listFiles())
			if (new File(stamp, name).exists())
				return new File(stamp, name);
		return null;
	}

	/** Model id (after '#') of each graph node or edge of a written .umldi, to its foregroundColor. */
	static HashMap<String, String> colours(File umldi) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		NodeList cs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(umldi).getElementsByTagName("contained");
		for (int i = 0; i < cs.getLength(); i++) {
			Element c = (Element) cs.item(i);
			String id = ((Element) c.getElementsByTagName("element").item(0)).getAttribute("href").split("#")[1];
			NodeList ps = c.getElementsByTagName("property");
			for (int j = 0; j < ps.getLength(); j++)
				if (((Element) ps.item(j)).getAttribute("key").equals("foregroundColor"))
					map.put(id, ((Element) ps.item(j)).getAttribute("value"));
		}
		return map;
	}

	/** xmi:id to name of the elements with that tag in a written .uml. */
	static HashMap<String, String> names(File uml, String tag) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		NodeList ns = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(uml).getElementsByTagName(tag);
		for (int i = 0; i < ns.getLength(); i++)
			map.put(((Element) ns.item(i)).getAttribute("xmi:id"), ((Element) ns.item(i)).getAttribute("name"));
		return map;
	}
}
