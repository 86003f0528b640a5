package cn.edu.nju.seg.jasmine.sdt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class UserTestCase extends TestCase {

	public UserTestCase(int id, CodeManager cm) {
		super(id, cm);
	}

	void ExecTestCase() {
		try {
			String cmd = "java -classpath ";
			String pch = cm.getPolateClassPath(cm.getMainClassPath());// Get
																		// the
																		// path
																		// of
																		// main
																		// class
			int i = pch.lastIndexOf(File.separatorChar);
			String temp = pch.substring(0, i);
			int k = temp.lastIndexOf(File.separatorChar);
			String dir = temp.substring(0, k);// Get directory of the classpath

			cmd += dir + " " + cm.getPackageName(pch) + "."
					+ cm.getFileName(pch);
			// if arguments supplied,and we should conform they have been
			// prepared properly
			cmd += " " + (String) arguments.get(0);
			System.out.println(cmd);

			// the directory stays one argument; the user's line is split into the program's arguments
			List<String> command = new ArrayList<String>(Arrays.asList("java", "-classpath", dir,
					cm.getPackageName(pch) + "." + cm.getFileName(pch)));
			command.addAll(Arrays.asList(((String) arguments.get(0)).split(" ")));
			new ProcessBuilder(command).inheritIO().start().waitFor();// Run the program
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

}
