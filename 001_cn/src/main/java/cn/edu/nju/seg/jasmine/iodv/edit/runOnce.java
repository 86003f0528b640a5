/*
 * Runs each chosen test case, given as "suite/case", by starting the suite's instrumented program
 * in a separate JVM with the trace log pointed at a fresh result file. It then writes a .ver file
 * pairing that log with the suite's map, model and diagram settings. The program arguments come
 * from the test case file's Command line, and the classpath and model settings come from the
 * suite's suite.info. Each call to run makes one timestamped folder under the run folder and one
 * under "Verify Manager/<run folder name>". A failing test case adds a message to reportInfo and
 * the loop moves on, and getReportInfo returns the text gathered by the last run.
 */
package cn.edu.nju.seg.jasmine.iodv.edit;

import cn.edu.nju.seg.jasmine.iodv.util.ResOperation;

import instrument.export.LogFilePathSetter;
import instrument.export.exception.LogFileException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * generate Execution Traces for testCases
 */

class runOnce implements IRunnableWithProgress {

	/**
	 * Folder whose name names the Verify Manager subfolder and under which timestamped result
	 * folders are made.
	 */
	IFolder runFolder;
	IFolder folderTestCase;
	String[] testCases;
	/**
	 * Cleared at the start of each run and then appended to, one block per test case.
	 */
	String reportInfo;
	private final static int INCREMENT = 50;

	runOnce(String[] testCasesList, IFolder run, IFolder testcase) {
		runFolder = run;
		testCases = testCasesList;
		folderTestCase = testcase;
	}

	public String getReportInfo() {
		return reportInfo;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		reportInfo = "";
		int num = testCases.length;
		// One INCREMENT before the loop, one per finished test case and one after the refresh, so
		// 3 cases give 250 units; a skipped case never reports its share.
		int Totaltime = (num + 2) * INCREMENT;
		monitor.beginTask("Running chosed testcases", Totaltime);

		List<String> commandLine;
		Process process = null;

		String binPath = "";
		String mainClass = "";
		String parameters = "";

		// These settings are declared outside the loop and not reset, so a key missing from a
		// later suite.info keeps the previous case's value.
		String modelPath = "";
		String mapfilePath = "";
		String diagramIO = "";
		String seqDiagram = "";
		int verification = 1;
		String startSeqDiagram = "";
		String endSeqDiagram = "";
		String resultfilePath = "";

		Boolean isJar = false;
		String binaryName = "";

		String projectName = runFolder.getProject().getName();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		// Looks the project up by name from the workspace root, so it is the project that holds
		// runFolder.
		IProject project = root.getProject(projectName);

		IFolder verifyFolder = project.getFolder("Verify Manager");
		if (!verifyFolder.exists()) {
			ResOperation.createNewFolder(project, "Verify Manager");
		}
		IFolder nowVerify = verifyFolder.getFolder(runFolder.getName());
		if (!nowVerify.exists()) {
			ResOperation.createNewFolder(verifyFolder, runFolder.getName());
		}

		String date;
		// The name has one-second resolution and is used for both the result folder and the verify
		// folder of this run.
		date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Calendar
				.getInstance().getTime());
		IFolder nowRunFolder = ResOperation.createNewFolder(runFolder, date);
		IFolder nowVerifySuite = ResOperation.createNewFolder(nowVerify, date);

		monitor.setTaskName("nowTurn/totalTasks: ?/" + num);
		monitor.worked(INCREMENT);
		//----------For every testCases
		for (int i = 0; i < num; i++) {
			reportInfo += "-----------------------\n";
			reportInfo += "No." + i + ": " + testCases[i] + "\n";
			/*
			 * Get binary folder; parameter and model path
			 */

			String testSuiteName = testCases[i].substring(0,
					testCases[i].lastIndexOf("/"));
			String testcaseName = testCases[i].substring(testCases[i]
					.lastIndexOf("/") + 1);

			IFolder testcaseSuiteFolder = folderTestCase
					.getFolder(testSuiteName);
			if (!testcaseSuiteFolder.exists()) {
				reportInfo += "Error: testCase Suite:" + testSuiteName
						+ " is not Exist. \n";
				continue;
			}
			IFolder binFile = testcaseSuiteFolder.getFolder("InstrumentCode");
			if (!binFile.exists()) {
				reportInfo += "Error: InstrumentCode under testCase Suite:"
						+ testSuiteName + " is not Exist. \n";
				continue;
			}
			// The path uses the platform's separators. A jar classpath appends the binary name.
			binPath = binFile.getLocation().toOSString();

			IFile testcaseFile = testcaseSuiteFolder.getFile(testcaseName);
			if (!testcaseFile.exists()) {
				reportInfo += "Error: testCase:" + testcaseName
						+ " under testSuite:" + testSuiteName
						+ " is not Exist. \n";
				continue;
			}

			//get command from the test case file
			try {
				// Only the first line named Command counts because of the break; if none is found,
				// parameters keeps its earlier value.
				BufferedReader in = new BufferedReader(
						new FileReader(testcaseFile.getLocation().toFile()));
				try {
				String inStr = "";
				while ((inStr = in.readLine()) != null) {
					// The split is at the first colon, so content may hold colons: "Model:C:\m"
					// gives name "Model" and content "C:\m". A line without a colon is
					// skipped.
					int tempIndex = inStr.indexOf(":");
					if (tempIndex < 0) {
						continue;
					}
					String tempName = inStr.substring(0, tempIndex);
					String tempContent = inStr.substring(tempIndex + 1);
					if (tempName.equalsIgnoreCase("Command")) {
						parameters = tempContent;
						break;
					}
				}
				} finally {
					in.close();
				}
			} catch (FileNotFoundException ex) {
				reportInfo += ex.getMessage() + "\n";
				continue;
			} catch (IOException ex) {
				reportInfo += ex.getMessage() + "\n";
				continue;
			}

			//retrive info from suite.info
			IFile suiteFile = testcaseSuiteFolder.getFile("suite.info");
			if (!suiteFile.exists()) {
				reportInfo += "Error: suite file suite.info under testSuite:"
						+ testSuiteName + " is not Exist. \n";
				continue;
			}
			try {
				BufferedReader in = new BufferedReader(
						new FileReader(suiteFile.getLocation().toFile()));
				try {
				String inStr = "";
				while ((inStr = in.readLine()) != null) {
					// The split is at the first colon, as in the test case file, and a line
					// without one is skipped.
					int tempIndex = inStr.indexOf(":");
					if (tempIndex < 0) {
						continue;
					}
					String tempName = inStr.substring(0, tempIndex);
					String tempContent = inStr.substring(tempIndex + 1);
					if (tempName.equalsIgnoreCase("Model")) {
						modelPath = tempContent;
					} else if (tempName.equalsIgnoreCase("Jar")) {
						// Content is not trimmed, so "Jar:true" gives true but "Jar: true" gives
						// false.
						isJar = Boolean.valueOf(tempContent);
					} else if (tempName.equalsIgnoreCase("Bytecode")) {
						binaryName = tempContent;
					} else if (tempName.equalsIgnoreCase("IOD")) {
						diagramIO = tempContent;
					} else if (tempName.equalsIgnoreCase("Verification")) {
						// The content must parse as an int once surrounding spaces are
						// trimmed.
						verification = Integer.parseInt(tempContent.trim());
					} else if (tempName.equalsIgnoreCase("SeqDiagram")) {
						seqDiagram = tempContent;
					} else if (tempName.equalsIgnoreCase("StartSeqDiagram")) {
						startSeqDiagram = tempContent;
					} else if (tempName.equalsIgnoreCase("EndSeqDiagram")) {
						endSeqDiagram = tempContent;
					}
				}
				} finally {
					in.close();
				}
			} catch (FileNotFoundException ex) {
				reportInfo += ex.getMessage() + "\n";
				continue;
			} catch (IOException ex) {
				reportInfo += ex.getMessage() + "\n";
				continue;
			}

			// run the program
			String temp = "";
			// Creates an empty result file up front so its absolute path can be handed to the
			// child program as the log target.
			InputStream inputStream = new ByteArrayInputStream(temp.getBytes());
			IFile file = ResOperation.createNewFile(nowRunFolder,
					testSuiteName + "-" + testcaseName + "." + "result", inputStream);
			resultfilePath = file.getLocation().toOSString();

			System.out.println("resultfile" + resultfilePath);

			/***************************************************************
			 * Run the Process
			 **************************************************************/
			commandLine = new ArrayList<String>();
			commandLine.add("java");
			// The instrumented classes carry no rebuilt stack maps, so they load only unverified.
			commandLine.add("-XX:+UnlockDiagnosticVMOptions");
			commandLine.add("-XX:-BytecodeVerificationRemote");
			commandLine.add("-classpath");
			if (isJar) {
				// Joins folder and jar name with the platform separator, giving a classpath that
				// names the jar itself.
				commandLine.add(new File(binPath, binaryName).getPath());
			} else {
				commandLine.add(binPath);
			}
			commandLine.addAll(splitArguments(mainClass));
			commandLine.addAll(splitArguments(parameters));
			// If this fails, the empty result file stays in the run folder and no .ver file is
			// written for the case.
			try {
				LogFilePathSetter.setLogFilePath(resultfilePath);
			} catch (LogFileException ex) {
				reportInfo += ex.getMessage() + "\n";
				continue;
			}
			try {
				process = new ProcessBuilder(commandLine).start();
				// Both pipes are drained by threads started before waitFor, because a child can
				// block once an unread pipe buffer fills.
				StreamGobbler errorGobbler = new StreamGobbler(
						process.getErrorStream(), "ERROR");
				StreamGobbler outputGobbler = new StreamGobbler(
						process.getInputStream(), "OUTPUT");

				errorGobbler.start();
				outputGobbler.start();
				int exitVal = process.waitFor();
				// Joining after the exit makes sure each collector has read to end of stream
				// before getInfo is called.
				errorGobbler.join();
				outputGobbler.join();
				System.out.println("ExitValue: " + exitVal);
				String outPrint = outputGobbler.getInfo()
						+ errorGobbler.getInfo();
				System.out.println("***********************" + outPrint);
				// Standard output comes first in the report, then standard error.
				reportInfo += outPrint;
				process.destroy();
			} catch (InterruptedException ex) {
				reportInfo += ex.getMessage() + "\n";
				continue;
			} catch (IOException ex) {
				reportInfo += ex.getMessage() + "\n";
				continue;
			}

			// get map file in test case folder
			IFile mapFile = testcaseSuiteFolder.getFile(".config");
			// The path is taken whether or not a .config file exists in the suite folder.
			mapfilePath = mapFile.getLocation().toOSString();

			IFolder modelFolder = project.getFolder("UML Models");
			IFolder selectedModelFolder = modelFolder.getFolder(modelPath);

			// The Model value from suite.info is a folder name relative to "UML Models" and is
			// replaced here by its absolute path.
			modelPath = selectedModelFolder.getLocation().toOSString();

			// Written in the same "Name:value" line form that suite.info uses.
			temp = "Map:" + mapfilePath + "\n";
			temp += "Log:" + resultfilePath + "\n";
			temp += "Model:" + modelPath + "\n";
			temp += "Verification:" + verification + "\n";
			temp += "IOD:" + diagramIO + "\n";
			temp += "SeqDiagram:" + seqDiagram + "\n";
			temp += "StartSeqDiagram:" + startSeqDiagram + "\n";
			temp += "EndSeqDiagram:" + endSeqDiagram + "\n";
			InputStream verStream = new ByteArrayInputStream(
					temp.getBytes());
			// Named by the index in testCases, so skipped cases leave gaps such as 0.ver and
			// 2.ver.
			ResOperation.createNewFile(nowVerifySuite, i + "." + "ver",
					verStream);

			// Reached only when a case runs through, so the count shown is its position in the
			// list, not the number of successes.
			monitor.setTaskName("nowTurn/totalTasks: " + (i + 1) + "/" + num);
			monitor.worked(INCREMENT);
		}
		//-----------EveryTestCase foreach end

		try {
			// The traces were written by the child programs, outside the workspace.
			nowRunFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
			nowVerifySuite.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		monitor.worked(INCREMENT);

	}

	/**
	 * Splits at whitespace outside double quotes; quote marks toggle the mode, are dropped and
	 * still mark a token, so a "b c" "" gives a, b c and an empty argument.
	 */
	private static List<String> splitArguments(String line) {
		List<String> args = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		boolean inQuotes = false;
		boolean hasToken = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				inQuotes = !inQuotes;
				hasToken = true;
			} else if (Character.isWhitespace(c) && !inQuotes) {
				// Runs of whitespace outside quotes add nothing, since hasToken is false after the
				// first break.
				if (hasToken) {
					args.add(current.toString());
					current.setLength(0);
					hasToken = false;
				}
			} else {
				current.append(c);
				hasToken = true;
			}
		}
		// Flushes the final token, which has no trailing whitespace to end it.
		if (hasToken) {
			args.add(current.toString());
		}
		return args;
	}

}
