/*
 * Rewrites a Java source file into an instrumented copy that, when run, appends receive and send
 * events to a log file. trace streams the source through a StreamTokenizer set up by initialize
 * and writes each token to a RandomAccessFile copy, while tracking package, class nesting and
 * brace depth. The map passed in names, per fully qualified class, the methods to instrument;
 * traced methods other than constructors and finalizers get a receive block after their opening
 * brace, chosen by the verification type. In sequence mode, traced signatures also gain a long mid
 * parameter, calls to traced names pass mids[n], and a send block is inserted before each
 * statement holding such calls. The constructor fixes the log path embedded in the generated code,
 * and each trace call replaces the copy in the instrumented directory.
 */
package cn.edu.nju.seg.jasmine.instrument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StreamTokenizer;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * One tokenizer and one output file are held in fields and replaced by each trace call, so trace
 * calls on one instance must not overlap.
 */
public class MethodCallTracer {
	private String projectName;
	
	/**
	 * Directory that receives the instrumented copy under the traced file's own name;
	 * setInstrumentedFileLocation changes it for later trace calls.
	 */
	private File instrumentedFileLocation;

	/**
	 * Opened read-write so trace can seek back over bytes it has already written and overwrite
	 * them.
	 */
	private RandomAccessFile modifier;

	private StreamTokenizer reader;

	private FileReader source;
	
	/**
	 * Log path with each backslash doubled, ready to sit inside a string literal of the generated
	 * code.
	 */
	private String log;

	public MethodCallTracer(String logPath, String instrumentedDir, String vType) {
		this.instrumentedFileLocation = new File(instrumentedDir);
		// Doubling keeps the path valid when pasted into generated Java: C:\logs\a.txt becomes
		// C:\\logs\\a.txt.
		this.log = logPath.replaceAll("\\\\", "\\\\\\\\");
		this.veriType = new String(vType);
		
		File logFile = new File(log);

		// Any earlier log is removed so a run starts from an empty log; the generated code only
		// appends to it.
		if(logFile.exists()) {
			logFile.delete();
		}
	}

	public void setInstrumentedFileLocation(String newDir) {
		this.instrumentedFileLocation = new File(newDir);
	}
	
	/**
	 * Single pass over the tokens of tracedFile: each token is first copied to the output, then
	 * inspected to update class and method state, and where needed the bytes just written are
	 * overwritten. A class whose method set is null counts as having no traced methods.
	 */
	public void trace(File tracedFile,Map<String,Set<String>> map) throws IOException {
		// The class being read: full name, a running ordinal and the brace depth at its
		// declaration; the no-argument form stands for being outside any class, at depth 0.
		class Clazz {
			public Clazz(String name, int id, int depth) {
				className = name;
				classID = id;
				classDepth = depth;
			}
			
			public Clazz() {
				
			}
			
			String className = new String("");
			int classID = 0;
			int classDepth = 0;
		}
		
		Clazz currentClass = new Clazz();
		
		// Enclosing classes, innermost on top, so a nested class's closing brace restores the
		// outer one.
		Stack level = new Stack();
		// For each open parenthesis in a method body, the pending traced name (or empty) and then
		// a Boolean for an empty argument list; they are popped in reverse order.
		Stack callstack = new Stack();
		
		// Number of mids[...] arguments added in the current statement; it sets how many send
		// entries the block gets and resets at each ';' or ':'.
		int eventCount = 0;

		int currentInterfaceDepth = 0;
		int methodID = 0;
		int classID = 0;
		int depth = 0;
		// Offset in the copy where the current statement starts, moved after each brace and
		// statement end; the send block is inserted here.
		long currentPosition = 0;
		
		// Traced name seen last; ordinary characters such as spaces leave it, so "foo (" still
		// counts as a call.
		String check = "";
		
		String currentMethodName = "";
		// Text gathered at class-body level since the last ';' or brace, checked as a possible
		// signature when ')' arrives.
		String methodname = "";
		String classname = "";
		
		String packagename = "";
		
		// inMList is true inside a method listed for the current class; inCList is true while the
		// current class is a map key.
		boolean inMList = false;
		boolean inCList = false;
		boolean isStatic = false;
		boolean isMainClass = false;
		boolean isInterface = false;
		boolean isFinalizer = false;
		boolean isConstructor = false;
		boolean noParam = false;
		boolean finalizerExists = false;
		boolean constructorExists = false;

		this.initialize(tracedFile, this.instrumentedFileLocation);

		String fullFileName = tracedFile.getName();
		// File name without extension, compared with full class names, so it matches only a class
		// in the default package.
		String fileName = fullFileName.substring(0, fullFileName.lastIndexOf("."));
		
		PrintWriter output = new PrintWriter(new File("output.txt"));
		try {
		
		while(true) {
			int prevType = this.reader.ttype;
			if (this.reader.nextToken() == StreamTokenizer.TT_EOF) {
				break;
			}

			switch (this.reader.ttype) {
			case StreamTokenizer.TT_EOL:
				// Line ends are written as CRLF whatever the source used.
				this.modifier.writeBytes("\r\n");
				break;

			case StreamTokenizer.TT_NUMBER:
				break;

			case StreamTokenizer.TT_WORD:
				// Words are written through getBytes with the platform default charset.
				this.modifier.write(this.reader.sval.getBytes());
				break;

			case '"':
			case '\'':
				// Quote tokens arrive without quotes and with escapes already resolved, so literal
				// rebuilds the source form.
				this.modifier.writeBytes(literal(this.reader));
				break;

			default:
				// Ordinary characters, including the spaces and tabs set up in initialize, are
				// copied as one byte each.
				this.modifier.writeByte((char) reader.ttype);
			}
			
//			check the package
			if (this.reader.ttype == StreamTokenizer.TT_WORD && reader.sval.equals("package")){
				// getPackageName consumes the tokens up to ';' without copying them, so the name
				// is written here; ';' is left for the next iteration to copy.
				packagename= this.getPackageName(this.reader).trim();
				this.modifier.writeBytes(" " + packagename);
			} else
			      //check the begin of a class definition
			if (this.reader.ttype == StreamTokenizer.TT_WORD ) 
			{
				 // prevType skips the class literal form, as in Foo.class.
				 if(this.reader.sval.equals("class") && prevType != '.'){
					// getClassName reads the header up to '{', so classname can hold "Foo extends
					// Bar"; the simple name is its first word.
					classname = this.getClassName(this.reader).trim();
					System.out.println("get class name:"+classname);				 
					// get the simple class name (short name)
					int spaceIndex = classname.indexOf(" ");
					String simpleclassname = null;
					if (spaceIndex == -1){
						simpleclassname = classname;
					}
					else {
						simpleclassname = classname.substring(0, spaceIndex);
					}
					
					//get the full class name (long name)
					String fullclassname = null;
					if (packagename==null||packagename.trim().equals("")){
						fullclassname = simpleclassname;
					}else{
						fullclassname = packagename+"."+simpleclassname;
					}
					
					//check whether in the class list
					if (map.keySet()!=null&& map.keySet().contains(fullclassname))
					{
						inCList = true;
					}
					
					System.out.println ("contain class " + fullclassname+"  "+ map.keySet().contains(fullclassname));
					
					//check main class
					if (fileName.equals(fullclassname)){
						isMainClass = true;
					}

					this.modifier.writeBytes(" " + classname);
					// The class keeps the depth it was declared at. Depth keeps counting, so
					// depth - classDepth is 1 in the class body and 2 in a method body.
					currentClass = new Clazz(fullclassname, ++classID, depth);
					System.out.println("class " + currentClass.className);

					// print the enclosing class name

					if (!level.empty()) {
						String temp = ((Clazz) level.peek()).className;
						System.out.print(" in class $" + temp);
					}

					level.push(currentClass);
				}else if (this.reader.sval.equals("interface")){ 
						// Interface bodies are copied without instrumentation until the brace
						// depth returns to the depth recorded here.
						isInterface = true;
						currentInterfaceDepth = depth;	
				} 
			}else if (this.reader.ttype == 123) {
				// The difference from the class's declaration depth tells class body (1), method
				// body (2) or an inner block.
				depth++;

				if (!isInterface) {
					switch (depth - currentClass.classDepth) {
					case 1:
						
						if (isMainClass) {
							isMainClass = false;	
						}
						methodname = "";

						// Each class body gets its own mids array right after its '{'; the
						// generated calls index it with eventCount values 0 to 19.
						this.modifier.writeBytes("\r\n\tprivate static long[] mids = new long[20];");
						break;

					case 2:
						// Constructors and finalizers get no receive block here and keep the
						// previous statement start.
						if(isConstructor||isFinalizer){
							break;
						}
						if (inMList) {
							// The receive block goes right after the method's '{', before its
							// first statement.
							this.instrumentReceivingEvent(isStatic);
						}
						// The method's first statement starts after any receive block.
						currentPosition = this.modifier.getFilePointer();
						break;

					default:
						currentPosition = this.modifier.getFilePointer();
						break;	
					}
				}
			} else if (this.reader.ttype == 125) {
				// After decrementing, the difference tells class end (0), method end (1) or an
				// inner block end.
				depth--;

				if (!isInterface) {
					switch (depth - currentClass.classDepth) {
					case 0: {
							isMainClass = false;						
							// remove the current class out of the level stack
							inCList = false;
							// Restores the enclosing class or, at top level, a blank one with
							// depth 0, then recomputes list membership and main-class status for
							// it.
							level.pop();
							if (!level.empty())
								currentClass =  (Clazz) level.peek();
							else
								currentClass = new Clazz();
							if (map.keySet()!=null&& map.keySet().contains(currentClass.className)){
							inCList = true;
							}
							// check main class
							if (fileName.equals(currentClass.className)) {
								isMainClass = true;
							}
						break;
					}

					case 1:
						// The method has ended, so the per-method flags are cleared before the
						// next signature.
						currentMethodName = "";
						isConstructor = false;
						isFinalizer = false;
						isStatic = false;
						inMList = false;
						break;
					default:
						// After an inner block's '}' the next statement starts here.
						currentPosition = this.modifier.getFilePointer();
						break;
				}
				
				} else {//interface
					// Leaves interface mode once the interface's own closing brace brings the
					// depth back.
					if(depth == currentInterfaceDepth){
						currentInterfaceDepth = 0;
						isInterface = false;
					}
				}
			} 
			//static code and method
			if (depth - currentClass.classDepth == 1 && !isInterface) {
				// Every token at class-body level is appended, spaces included; line ends add
				// nothing, so a signature spread over several lines joins up.
				methodname = methodname	+ this.readMethodName();
				// A ')' ends a signature only if no '=' comes before the first '(', which skips
				// initialisers such as int x = f();
				if (this.reader.ttype == ')' && methodname.split("\\(")[0].indexOf('=') < 0) {

					currentMethodName = methodname.trim();
					String tmp = currentMethodName.split("\\(")[0];
					// The simple method name is the last space-separated word before '(': "public
					// static void run(int n)" gives run.
					String mname = tmp.substring(tmp.lastIndexOf(' ') + 1);

					// Only methods named in the set for this exact class are instrumented.
					if (inCList && map.get(currentClass.className)!=null && map.get(currentClass.className).contains(mname)) {
						inMList = true;
						if (this.veriType.equals(STR_VERIFY_SEQUENCE) && !currentMethodName.endsWith("finalize()")) {
							// The ')' is already written, so the pointer steps back one byte and
							// writes over it: run() becomes run(long mid) and run(int n) becomes
							// run(int n, long mid).
							this.modifier.seek(this.modifier.getFilePointer() - 1);
							if (currentMethodName.endsWith("()")) {
								currentMethodName = currentMethodName.substring(0, currentMethodName.length() - 1).concat("Object mid)");
								this.modifier.writeBytes("long mid)");
							} else {
								currentMethodName = currentMethodName.substring(0, currentMethodName.length() - 1).concat(", Object mid)");
								this.modifier.writeBytes(", long mid)");
							}
						}
					}
					
					System.out.println("method " + currentMethodName + " in class " + currentClass.className);

					methodname = "";


					
					//static method
					if ( currentMethodName.lastIndexOf("static")!=-1){
						isStatic = true;
					}
					
					// check constructor
					String[] test = currentMethodName.split(currentClass.className.substring(currentClass.className.lastIndexOf('.') + 1).split(" ")[0]);
					if (test.length > 1 && test[1].trim().startsWith("(") && test[0].endsWith(" ")) {
						isConstructor = true;
						constructorExists = true;
					} else if (currentMethodName.endsWith("finalize()")) {
						isFinalizer = true;
						finalizerExists = true;
					} else {
						methodID++;
					}
					
				} else {
					// A ';' at class level ends a field or abstract declaration, so its text is
					// dropped.
					if (this.reader.ttype == ';') {
						methodname = "";
					}
				}
			} else if (depth - currentClass.classDepth >= 2 && !isInterface) {
				if (this.veriType.equals(STR_VERIFY_SEQUENCE)) {
					if (this.reader.ttype == '(') {
							// The name seen before this '(' is saved and cleared so nested calls
							// in the arguments are handled on their own; an empty string marks a
							// plain parenthesis.
							callstack.push(new String(check));
							check = "";
							// Peeks at the next token to tell f() from f(x); pushBack hands it
							// back to the main loop.
							this.reader.nextToken();
							if (reader.ttype == ')') {
								noParam = true;
							} else {
								noParam = false;
							}
							callstack.push(new Boolean(noParam));
							this.reader.pushBack();
					} else if (this.reader.ttype == ')') {
							noParam = ((Boolean) callstack.pop()).booleanValue();
							String temp = (String) callstack.pop();
							if (!temp.equals("")) {
								// For a traced call the written ')' is overwritten: f() becomes
								// f(mids[0]), and f(x) becomes f(x, mids[1]) when it is the second
								// such call in the statement.
								this.modifier.seek(this.modifier.getFilePointer() - 1);
								if (!noParam) {
									this.modifier.writeBytes(", ");
								}
								this.modifier.writeBytes("mids[" + (eventCount++) + "])");
							}
					} else if (this.reader.ttype == ';' || this.reader.ttype == ':') {
						// The send block uses this and synchronized(this), so it is inserted only
						// in instance methods other than constructors and finalizers.
						if (!isConstructor && !isFinalizer && !isStatic) {
							if (eventCount != 0) {
								 // insert the send events at the start of the statement and rewrite the rest of the file after them
								 this.modifier.seek(currentPosition);
								 String sending = new String("");
								 sending = sending.concat("\r\n\t\ttry{ synchronized(this){");
								 sending = sending.concat("\r\n\t\t\tStackTraceElement[] ste = new Throwable().getStackTrace();");
								 sending = sending.concat("\r\n\t\t\tjava.io.RandomAccessFile sendLog = new java.io.RandomAccessFile(\"" + this.log + "\", \"rw\");");
								 sending = sending.concat("\r\n\t\t\tsendLog.seek(sendLog.length());");
								 // One timestamp and one send entry per rewritten call, in call
								 // order.
								 for(int i=0;i<eventCount;i++){
									 sending = sending.concat("\r\n\t\t\tmids["+ i +"] = System.currentTimeMillis();");
									 sending = sending.concat("\r\n\t\t\tsendLog.writeBytes(\"(\" + mids["+ i + "] + \",send,\" + ste[0].getClassName() + \",\" + this.hashCode() + \")^\");");
								 }
								 sending = sending.concat("\r\n\t\t\tsendLog.close();\r\n\t\t}} catch(Exception e){}");
								 String line;
								 while ((line = this.modifier.readLine()) != null) {	
									sending = sending.concat(line + "\r\n");
								}
								this.modifier.seek(currentPosition);
								this.modifier.writeBytes(sending);
							}
						}
						// Each statement end, with or without calls, resets the counter and moves
						// the statement start.
						eventCount = 0;
						currentPosition = modifier.getFilePointer();
					} else if (this.reader.sval == null) {

					} else if (Arrays.binarySearch(this.keywords, this.reader.sval) < 0 && isTracedMethod(map, this.reader.sval)) {
						System.out.println(this.reader.sval);
						check = this.reader.sval;
					} else {
						check = new String("");
					}
				}
				
			}
		}//end while

		} finally {
			// Closing the copy finishes the output for this file; the next trace reopens the
			// fields through initialize.
			this.modifier.close();
			output.close();
			this.source.close();
		}
	}// end trace method

public static void main(String[] args) throws IOException {
	// Demo of getPackageName on HelloWorld.java in the working directory with a default tokenizer,
	// not the one initialize sets up; the constructor also deletes any file named 111 there.
	MethodCallTracer t = new MethodCallTracer("111","111","111");
	StreamTokenizer reader = new StreamTokenizer(new BufferedReader(new FileReader("HelloWorld.java")));
	String packageName = t.getPackageName(reader);
	System.out.println(packageName);

}

	/**
	 * Writes a public no-argument constructor named ccn whose body is only the receive block for
	 * the current mode, in its instance form.
	 */
	private void addConstructor(String ccn) throws IOException {
		this.modifier.writeBytes("\r\n\tpublic " + ccn + "() {");
		this.instrumentReceivingEvent(false);
		this.modifier.writeBytes("\t}\r\n");
	}

	/**
	 * Writes a public finalize method whose body is only the receive block, in its instance form.
	 */
	private void addFinalizer() throws IOException {
		this.modifier.writeBytes("\r\n\tpublic void finalize() {");
		this.instrumentReceivingEvent(false);
		this.modifier.writeBytes("\t}\r\n");
	}
 //get package name
	private String getPackageName(StreamTokenizer st) throws IOException {
		String classname = "";
		while (true) {
			st.nextToken();

			if (st.ttype == StreamTokenizer.TT_WORD) {
				if (!classname.equals("")) {
					classname = classname + " ";
				}
				classname = classname + st.sval;
			} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
				String number = String.valueOf(st.nval);
				if (number.endsWith(".0")) {
					number = number.substring(0, number.length() - 2);
				}
				classname = classname + number;
			} else if (st.ttype == StreamTokenizer.TT_EOF) {
			} else if (st.ttype == StreamTokenizer.TT_EOL) {
			} else if (st.ttype == 32) {
			} else if (st.ttype == 59) {
				st.pushBack();
				break;
			} else {
				classname = classname + (char) st.ttype;
			}
		}

		return classname;
	}
	
	/**
	 * Works like getPackageName but stops at '{', which is pushed back so the main loop writes it
	 * and counts the depth change.
	 */
	private String getClassName(StreamTokenizer st) throws IOException {
		String classname = "";
		while (true) {
			st.nextToken();

			if (st.ttype == StreamTokenizer.TT_WORD) {
				if (!classname.equals("")) {
					classname = classname + " ";
				}
				classname = classname + st.sval;
			} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
				String number = String.valueOf(this.reader.nval);
				if (number.endsWith(".0")) {
					number = number.substring(0, number.length() - 2);
				}
				classname = classname + number;
			} else if (st.ttype == StreamTokenizer.TT_EOF) {
			} else if (st.ttype == StreamTokenizer.TT_EOL) {
			} else if (st.ttype == 32) {
			} else if (st.ttype == 123) {
				st.pushBack();
				break;
			} else {
				classname = classname + (char) st.ttype;
			}
		}

		return classname;
	}

	/**
	 * Creates the output directory if needed and replaces any earlier copy of the same file name
	 * there.
	 */
	private void initialize(File sourceCode, File modified) throws FileNotFoundException, IOException {
		String fileName = sourceCode.getName();

		if (!modified.exists()) {
			modified.mkdirs();
		}

		File testVersion = new File(modified, fileName);

		if (testVersion.exists()) {
			testVersion.delete();
		}

		this.modifier = new RandomAccessFile(testVersion, "rw");

		this.source = new FileReader(sourceCode);
		this.reader = new StreamTokenizer(this.source);

		// Line ends come back as TT_EOL tokens so they can be copied, while comments of both
		// styles are skipped and never reach the copy.
		this.reader.eolIsSignificant(true);
		this.reader.slashSlashComments(true);
		this.reader.slashStarComments(true);
		
		this.reader.ordinaryChar('\t');
		// literals come whole, so "//" inside them is no comment
		this.reader.quoteChar('\'');
		this.reader.quoteChar('\"');
		// With '.' as its own token, trace can see it as prevType before "class".
		this.reader.ordinaryChar('.');
		// Spaces and tabs become tokens so the copy keeps the layout. Digits, '.' and '-' lose
		// their number meaning; digits and '_' are then word characters, so names keep them
		// whole and the TT_NUMBER branches are not reached through this reader.
		this.reader.ordinaryChar(' ');
		this.reader.ordinaryChar('0');
		this.reader.ordinaryChar('1');
		this.reader.ordinaryChar('2');
		this.reader.ordinaryChar('3');
		this.reader.ordinaryChar('4');
		this.reader.ordinaryChar('5');
		this.reader.ordinaryChar('6');
		this.reader.ordinaryChar('7');
		this.reader.ordinaryChar('8');
		this.reader.ordinaryChar('9');
		this.reader.ordinaryChar('+');
		this.reader.ordinaryChar('-');
		this.reader.ordinaryChar('*');
		this.reader.ordinaryChar('/');
		this.reader.ordinaryChar('_');
		this.reader.wordChars('0', '9');
		this.reader.wordChars('_', '_');
	}

	/**
	 * Chooses the receive block for veriType; any other value writes nothing.
	 */
	private void instrumentReceivingEvent(boolean isStatic) throws IOException {
		if (this.veriType.equals(STR_VERIFY_STATE)) {
			this.instrumentReceivingEventOnState(isStatic);
		} else if (this.veriType.equals(STR_VERIFY_SEQUENCE)) {
			this.instrumentReceivingEventOnSequence(isStatic);
		} else if (this.veriType.equals(STR_VERIFY_ACTIVITY)) {
			this.instrumentReceivingEventOnActivity(isStatic);
		}
	}
	
	/**
	 * Logs the caller's class (ste[1]), the method's own class and its name; ste[0] is the
	 * instrumented method, since the Throwable is created inside it.
	 */
	private void instrumentReceivingEventOnState(boolean isStatic) throws IOException {
		this.modifier.writeBytes("\r\n\t\ttry{");
		// Static methods have no this, so the synchronized(this) wrapper and its extra closing
		// brace are left out.
		if (!isStatic) {
			this.modifier.writeBytes(" synchronized(this){");
		}
		
		this.modifier.writeBytes("\r\n\t\t\tStackTraceElement[] ste = new Throwable().getStackTrace();");
		this.modifier.writeBytes("\r\n\t\t\tjava.io.RandomAccessFile receiveLog = new java.io.RandomAccessFile(\"" + this.log + "\", \"rw\");\r\n\t\t\t");
		this.modifier.writeBytes("receiveLog.seek(receiveLog.length());\r\n\t\t\t");
		this.modifier.writeBytes("receiveLog.writeBytes(\"(\" + ste[1].getClassName() + \",\" + ste[0].getClassName() + \",\" + ste[0].getMethodName() + \")^\");");
		this.modifier.writeBytes("\r\n\t\t\treceiveLog.close();\r\n\t\t}");
		if (!isStatic) {
			this.modifier.writeBytes("}");
		}
		this.modifier.writeBytes(" catch(Exception e){\r\n\t\t}");
	}

	/**
	 * The generated line refers to mid, the parameter trace adds to traced signatures in sequence
	 * mode; static methods log 0 in place of the hash.
	 */
	private void instrumentReceivingEventOnSequence(boolean isStatic) throws IOException {
		this.modifier.writeBytes("\r\n\t\ttry{");
		if (!isStatic) {
			this.modifier.writeBytes(" synchronized(this){");
		}
		
		this.modifier.writeBytes("\r\n\t\t\tStackTraceElement[] ste = new Throwable().getStackTrace();");
		this.modifier.writeBytes("\r\n\t\t\tjava.io.RandomAccessFile receiveLog = new java.io.RandomAccessFile(\"" + this.log + "\", \"rw\");\r\n\t\t\t");
		this.modifier.writeBytes("receiveLog.seek(receiveLog.length());\r\n\t\t\t");
		this.modifier.writeBytes("receiveLog.writeBytes(\"(\" + mid + \",receive,\" + ste[0].getClassName() + \",\" + " + (isStatic ? "0" : "this.hashCode()") + " + \",\" + ste[0].getMethodName() + \")^\");");
		this.modifier.writeBytes("\r\n\t\t\treceiveLog.close();\r\n\t\t}");
		if (!isStatic) {
			this.modifier.writeBytes("}");
		}
		this.modifier.writeBytes(" catch(Exception e){\r\n\t\t}");
	}
	
	/**
	 * Logs class, object hash (0 when static) and method name, with no caller and no id.
	 */
	private void instrumentReceivingEventOnActivity(boolean isStatic) throws IOException {
		this.modifier.writeBytes("\r\n\t\ttry{");
		if (!isStatic) {
			this.modifier.writeBytes(" synchronized(this){");
		}
		
		this.modifier.writeBytes("\r\n\t\t\tStackTraceElement[] ste = new Throwable().getStackTrace();");
		this.modifier.writeBytes("\r\n\t\t\tjava.io.RandomAccessFile receiveLog = new java.io.RandomAccessFile(\"" + this.log + "\", \"rw\");\r\n\t\t\t");
		this.modifier.writeBytes("receiveLog.seek(receiveLog.length());\r\n\t\t\t");
		this.modifier.writeBytes("receiveLog.writeBytes(\"(\" + ste[0].getClassName() + \",\" + " + (isStatic ? "0" : "this.hashCode()") + " + \",\" + ste[0].getMethodName() + \")^\");");
		this.modifier.writeBytes("\r\n\t\t\treceiveLog.close();\r\n\t\t}");
		if (!isStatic) {
			this.modifier.writeBytes("}");
		}
		this.modifier.writeBytes(" catch(Exception e){\r\n\t\t}");
	}
	// below: methods to deal with method name
	private String readMethodName() {
		String number;

		if (this.reader.ttype == StreamTokenizer.TT_WORD) {
			return this.reader.sval;
		}

		if (this.reader.ttype == StreamTokenizer.TT_NUMBER) {
			number = String.valueOf(this.reader.nval);

			if (number.endsWith(".0")) {
				number = number.substring(0, number.length() - 2);
			}

			return number;
		}

		if (this.reader.ttype == StreamTokenizer.TT_EOF) {
			return "";
		}

		if (this.reader.ttype == StreamTokenizer.TT_EOL) {
			return "";
		}

		char[] t = new char[1];
		t[0] = (char) this.reader.ttype;
		return new String(t);
	}
	/**
	 * A string or char literal token written back as in the source; characters beyond ASCII as
	 * unicode escapes, since the copy is written byte-wise.
	 */
	public static String literal(StreamTokenizer r) {
		char q = (char) r.ttype;
		StringBuffer b = new StringBuffer().append(q);
		for (char c : r.sval.toCharArray()) {
			if (c == '\\' || c == q)
				b.append('\\').append(c);
			else if (c == '\n')
				b.append("\\n");
			else if (c == '\r')
				b.append("\\r");
			else if (c == '\t')
				b.append("\\t");
			else if (c < ' ' || c > '~')
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append(q).toString();
	}

	/** Whether a traced class has a method of this name: such methods take the extra mid. */
	static boolean isTracedMethod(Map<String,Set<String>> map, String name) {
		// Matching is by name only, across every class in the map, so a call to any method sharing
		// a traced name is rewritten.
		for (Set<String> methods : map.values())
			if (methods != null && methods.contains(name))
				return true;
		return false;
	}
	/**
	 * Must stay in sorted order, since trace looks words up with Arrays.binarySearch.
	 */
	private String[] keywords = { "catch", "else", "if", "switch", "synchronized", "while" };
	private String veriType;//the type of verification
		
	/**
	 * Values for veriType; trace compares them with equals, so case matters.
	 */
	public static final String STR_VERIFY_SEQUENCE="sequence";
	public static final String STR_VERIFY_ACTIVITY="activity";
	public static final String STR_VERIFY_STATE="state";
}
