/*
 * Produces an instrumented copy of a Java source file by streaming its tokens into an output file
 * and splicing logging code into it as it goes. trace drives a StreamTokenizer that initialize
 * sets up, and writes each token back through a RandomAccessFile. It tracks class nesting with a
 * stack and a running brace depth. The difference between that depth and the current class's
 * starting depth tells the class body (1) from method bodies (2 or deeper). Selected methods get a
 * receive-logging block at the start of the body, and in "sequence" mode each call to a selected
 * name gains a mids argument, with a send-logging block inserted before the statement by rewriting
 * the output from the statement's start.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StreamTokenizer;
import java.util.Arrays;
import java.util.Stack;

public class MethodCallTracer {
  /**
   * The log path has every backslash doubled so it can be pasted into string literals of the
   * generated code, e.g. C:\logs\a.txt becomes C:\\logs\\a.txt. If a file exists at the stored
   * path, it is deleted.
   */
  public MethodCallTracer(String logPath, String instrumentedFileDir, String verificationType) {
    instrumentedFileLocation = new File(instrumentedFileDir);
	log = logPath.replaceAll("\\\\","\\\\\\\\");
    veriType = new String(verificationType);
	File logFile = new File(log);

	if (logFile.exists())
		logFile.delete();	
  }

  /** scanning the tracedFile to identify the possible tracable
   * methods and instrument each method with logging statements.
   *
   * @params tracedFile
   *         cList : a list of classes to be traced, if empty, ignore it
   *         mList : a list of methods to be traced, if empty, ignore it
   */

  public void trace(File tracedFile, String[] cList, String[] mList) throws IOException {
    // Entry of the class-nesting stack. classDepth is the brace depth when the class keyword was
    // read, so the class's own opening brace makes depth - classDepth equal 1. The no-argument
    // form, at depth 0, stands for being outside any class.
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
    // level holds the classes whose bodies are open, innermost on top. callstack holds two entries
    // per open parenthesis inside a method body: a candidate callee name, then a Boolean for an
    // empty argument list, popped in reverse at the matching ')'.
    Stack level = new Stack();
    Stack callstack = new Stack();

    // eventCount counts traced calls in the current statement and is the next mids index.
    // currentPosition is the output offset where a send block would be inserted, just after the
    // last '{', '}' or statement end.
    int eventCount = 0;

    int currentInterfaceDepth = 0;
    int methodID = 0;
    int classID = 0;
    int depth = 0;

    long currentPosition = 0;

    String check = "";
    String currentMethodName = "";
    String methodname = "";
    String classname = "";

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

    initialize(tracedFile, instrumentedFileLocation);

    String fullFileName = tracedFile.getName();
    String fileName = fullFileName.substring(0, fullFileName.lastIndexOf("."));

    try {
    // Each token is written to the output before it is analysed, so later steps that change a
    // token seek back over bytes already written. prevType stops the 'class' in Foo.class from
    // being taken as a declaration.
    for (int prevType = reader.ttype; reader.nextToken() != StreamTokenizer.TT_EOF; prevType = reader.ttype) {
      switch (reader.ttype) {
        case StreamTokenizer.TT_EOL:
          // With eolIsSignificant set, every line break arrives as TT_EOL and is written as CRLF,
          // whatever the source used.
          modifier.writeBytes("\r\n");
          break;
        case StreamTokenizer.TT_NUMBER:
          String number = String.valueOf(reader.nval);
          if (number.endsWith(".0"))
            number = number.substring(0, number.length() - 2);
          modifier.writeBytes(number);
          break;
        case StreamTokenizer.TT_WORD:
          modifier.write(reader.sval.getBytes());
          break;
        case '"':
        case '\'':
          modifier.write(cn.edu.nju.seg.jasmine.instrument.MethodCallTracer.literal(reader).getBytes());
          break;
        default:
          // Space, tab, dot, digits and operators are ordinary characters here, so layout is
          // copied one byte at a time.
          modifier.writeByte((char) reader.ttype);
      }

      if ( (reader.ttype == StreamTokenizer.TT_WORD) &&
          reader.sval.equals("class") && (prevType != '.')) {
        // getClassName consumes the tokens up to the body's '{' without writing them, so they are
        // written back below with one leading space; e.g. 'class Foo extends Bar {' gives 'Foo
        // extends Bar'.
        classname = getClassName(reader);
        // binarySearch needs cList sorted; an empty list accepts every class. The bare name is
        // looked up, without clauses such as "extends Bar".
        inCList = (cList.length == 0) || (Arrays.binarySearch(cList, classname.split(" ")[0]) >= 0);
        if (fileName.equals(classname))
          isMainClass = true;

        modifier.writeBytes(" " + classname);

        currentClass = new Clazz(classname.trim(), ++classID, depth);
        System.out.println("class " + currentClass.className);

        if (!level.empty()) {
          String temp = ( (Clazz) level.peek()).className;
          System.out.print(" in class $" + temp);
        }

        level.push(currentClass);
        // Braces keep counting from the enclosing depth; classDepth marks where the class began.
      }
      else if ( (reader.ttype == StreamTokenizer.TT_WORD) &&
               reader.sval.equals("interface")) {
        // Inside an interface no brace is used for class or method tracking. The flag clears when
        // depth returns to the depth at which the interface keyword was read.
        isInterface = true;
        currentInterfaceDepth = depth;
      }
      else if (reader.ttype == '{') {
        depth++;

        if (!isInterface) {
          switch (depth - currentClass.classDepth) {
            // A class body has just opened, so the timestamp array that the generated send and
            // receive code uses is declared right after its '{'. It has 20 slots, indexed by call
            // position within one statement.
            case 1:
              if (isMainClass) {
                isMainClass = false;
              }

              methodname = "";
              modifier.writeBytes("\r\n\tprivate static long[] mids = new long[20];");
              break;
            // A method body has just opened. For selected methods other than constructors and
            // finalizers, the receive block goes right after the '{', and the offset after it is
            // where the first statement's send block would go.
            case 2:
              if (!isConstructor && !isFinalizer) {
                if (inMList)
                  instrumentReceivingEvent(isStatic);
                currentPosition = modifier.getFilePointer();
              }
              break;
            // Deeper blocks also move the insertion point, so a send block lands inside the
            // innermost block, before its statement.
            default:
              currentPosition = modifier.getFilePointer();
          }
        }
      }
      else if (reader.ttype == '}') {
        depth--;
        if (!isInterface) {
          switch (depth - currentClass.classDepth) {
            // The class body has closed. The enclosing class becomes current, or an empty Clazz at
            // depth 0 when none is left, and the class filter is re-evaluated for it.
            case 0:
              isMainClass = false;

              level.pop();

              if (!level.empty())
                currentClass = (Clazz) level.peek();
              else
                currentClass = new Clazz();
              inCList = !level.empty() && ((cList.length == 0)
                  || (Arrays.binarySearch(cList, currentClass.className.split(" ")[0]) >= 0));

              break;
            // A method body has closed, so the per-method flags are reset before the next header.
            case 1:
              currentMethodName = "";
              isConstructor = false;
              isFinalizer = false;
              isStatic = false;
              inMList = false;
              break;
            default:
              currentPosition = modifier.getFilePointer();
          }
        }
        else if (depth == currentInterfaceDepth) {
          currentInterfaceDepth = 0;
          isInterface = false;
        }

      }

      /**
       * if we found a class field
       * and this class field is not a local class field
       * we will add the name of this field to methodname
       * to construct the method name (or signature) in following code
       */
      if ( (depth - currentClass.classDepth == 1) && !isInterface) {
        // Every class-body token is appended, the '{' and '}' included; e.g. after the body opens,
        // the tokens give '{ public void run()'. A ';' that comes before any header ends a field
        // and discards the text.
        methodname += readMethodName();

        // A ')' ends a method header unless an '=' comes before the first '(', which marks a field
        // initializer such as int x = f(). The simple name is the last word before '(': '{ public
        // void run()' gives 'run'.
        if ((reader.ttype == ')') && (methodname.split("\\(")[0].indexOf('=') < 0)) {
          currentMethodName = methodname.trim();
          String tmp = currentMethodName.split("\\(")[0];
          String mname = tmp.substring(tmp.lastIndexOf( ' ') + 1);

          // mList, like cList, must be sorted for binarySearch; an empty mList selects every
          // method of a selected class.
          if (inCList && ((mList.length == 0) || (Arrays.binarySearch(mList, mname) >= 0))) {
            inMList = true;

            if (veriType.equals("sequence") && !currentMethodName.endsWith("finalize()")) { //add the mid parameter to every instrumented method
              // Seeking back one byte overwrites the ')' just written: run() becomes run(long
              // mid), and run(int a) becomes run(int a, long mid).
              modifier.seek(modifier.getFilePointer() - 1);

              if (currentMethodName.endsWith("()")) {
                currentMethodName = currentMethodName.substring(0, currentMethodName.length() - 1).concat(
                    "Object mid)");
                modifier.writeBytes("long mid)");
              }
              else {
                currentMethodName = currentMethodName.substring(0, currentMethodName.length() - 1).concat(", Object mid)");
                modifier.writeBytes(", long mid)");
              }
            }
          }

          System.out.println("method " + currentMethodName + " in class " +
                             currentClass.className);

          methodname = "";

          // 'static' anywhere in the header text marks the method static. This drops
          // synchronized(this) from its receive block and skips send blocks.
          if (currentMethodName.lastIndexOf("static") != -1)
            isStatic = true;

          // A constructor is recognised when splitting on the class's simple name gives a part
          // ending in a space and a part starting with '(': '{ public Foo()' splits into '{ public
          // ' and '()'. split treats the name as a regular expression.
          String[] test = currentMethodName.split(currentClass.className.split(" ")[0]);

          if ( (test.length > 1) && test[1].trim().startsWith("(")
              && test[0].endsWith(" ")) {
            isConstructor = true;
            constructorExists = true;
          }
          else if (currentMethodName.endsWith("finalize()")) {
            isFinalizer = true;
            finalizerExists = true;
          }
          else
            methodID++;
        }
        else if (reader.ttype == ';')
          methodname = "";
      }
      else if ( (depth - currentClass.classDepth >= 2) && !isInterface &&
               veriType.equals("sequence")) {
        // Every '(' in a method body pushes a pair, so keyword parentheses such as 'if (' keep the
        // stack balanced; they carry an empty name and get no argument. The next token is read
        // only to see whether the list is empty, then pushed back so the loop still copies it.
        if (reader.ttype == '(') { //method call
          callstack.push(new String(check));

          reader.nextToken();
          if (reader.ttype == ')')
            noParam = true;
          else
            noParam = false;
          callstack.push(new Boolean(noParam));

          reader.pushBack();
        }
        else if (reader.ttype == ')') {
          // For a traced callee, the ')' already written is replaced: foo(x) becomes foo(x,
          // mids[0]), and bar() becomes bar(mids[1]) when it is the statement's second traced
          // call.
          noParam = ( (Boolean) callstack.pop()).booleanValue();
          String temp = (String) callstack.pop();
          if (!temp.equals("")) {
            modifier.seek(modifier.getFilePointer() - 1);
            if (!noParam)
              modifier.writeBytes(", ");
            modifier.writeBytes("mids[" + (eventCount++) + "])");
          }

        }
        else if ( (reader.ttype == ';') || (reader.ttype == ':')) {
          // A ';' or ':' closes a statement. In an instance method with traced calls, the text
          // from currentPosition to the end of the output is read back. A block that stamps each
          // mids[i] with the time and logs a send event is put in front of it, and both are
          // written from currentPosition, so the block runs just before the statement.
          if (!isConstructor && !isFinalizer && !isStatic && (eventCount != 0)) {
            modifier.seek(currentPosition); // the beginning of the tracable method
            String sending = new String("");

            sending = sending.concat("\r\n\t\ttry{ synchronized(this){");
            sending = sending.concat("\r\n\t\t\tStackTraceElement[] ste = new Throwable().getStackTrace();");
            sending = sending.concat("\r\n\t\t\tjava.io.RandomAccessFile sendLog = new java.io.RandomAccessFile(\"" + log +"\", \"rw\");");
			sending = sending.concat("\r\n\t\t\tsendLog.seek(sendLog.length());");

            for (int i = 0; i < eventCount; i++) {
              sending = sending.concat( "\r\n\t\t\tmids[" + i +"] = System.currentTimeMillis();");
              sending = sending.concat( "\r\n\t\t\tsendLog.writeBytes(\"(\" + mids[" + i +"] + \",send,\" + " + "ste[0].getClassName() + \",\" + this.hashCode() + \")^\");");
            }

			sending = sending.concat("\r\n\t\t\tsendLog.close();\r\n\t\t}} catch(Exception e){}");

			String line;
			// readLine drops line terminators, so each line read back gets CRLF appended.
			while ((line = modifier.readLine()) != null)
				sending = sending.concat(line + "\r\n");

            modifier.seek(currentPosition);
            modifier.writeBytes(sending);
          }

          // The count resets at every statement end, even when no block was written, so mids
          // indexes restart at 0 in each statement.
          eventCount = 0;
          currentPosition = modifier.getFilePointer();
        }
        else {
          // Ordinary characters carry no string value. Spaces, tabs and line ends keep the
          // candidate name, so 'foo (x)' still counts as a call to foo; any other character, such
          // as '.' or '=', clears it.
          if (reader.sval == null) {
            if ((reader.ttype != ' ') && (reader.ttype != '\t') && (reader.ttype != StreamTokenizer.TT_EOL))
              check = new String("");
            continue;
          }

          //method? variable?
          if ( (Arrays.binarySearch(keywords, reader.sval) >= 0)
              || ( (mList.length != 0) && (Arrays.binarySearch(mList, reader.sval) < 0))
            ) {
            check = new String("");
          }
          else {
            System.out.println(reader.sval);
            check = reader.sval;
          }
        }
      }
    }

    }
    finally {
      // The reader is closed even if closing the output throws.
      try {
        modifier.close();
      }
      finally {
        sourceReader.close();
      }
    }
  }

  /**
   * private member functions
   */

  private void addConstructor(String ccn) throws IOException { //create a constructor for the class with a receiving event
    modifier.writeBytes("\r\n\tpublic " + ccn + "() {");
    instrumentReceivingEvent(false);
    modifier.writeBytes("\t}\r\n");
  }

  private void addFinalizer() throws IOException { //create a finalizer for the class with a receiving event
    modifier.writeBytes("\r\n\tpublic void finalize() {");
    instrumentReceivingEvent(false);
    modifier.writeBytes("\t}\r\n");
  }

  /**
   * Tokens are joined up to the '{', which is pushed back so the main loop counts it. Words are
   * separated by one space, spaces and line breaks are dropped, and other characters are appended
   * as they are. At end of input, the text read so far is returned.
   */
  private String getClassName(StreamTokenizer st) throws IOException {
    String classname = "";

    while (true) {
      st.nextToken();
      if (st.ttype == StreamTokenizer.TT_WORD) {
        if (!classname.equals(""))
          classname = classname + " ";
        classname = classname + st.sval;
      }
      else if (st.ttype == StreamTokenizer.TT_NUMBER) {
        String number = String.valueOf(reader.nval);
        if (number.endsWith(".0"))
          number = number.substring(0, number.length() - 2);
        classname += number;
      }
      else if (st.ttype == StreamTokenizer.TT_EOF) {
        return classname;
      }
      else if (st.ttype == StreamTokenizer.TT_EOL) {
        continue;
      }
      else if (st.ttype == ' ')
        continue;
      else if (st.ttype == '{') {
        st.pushBack();
        return classname;
      }
      else
        classname = classname + (char) st.ttype;
    }
  }

  private void initialize(File sourceCode, File modified) throws
      FileNotFoundException, IOException {
    String fileName = sourceCode.getName();
    // The output copy has the source's file name and replaces any earlier copy.
    if (!modified.exists())
      modified.mkdirs();
    File testVersion = new File(modified, fileName);
    if (testVersion.exists())
      testVersion.delete();

    modifier = new RandomAccessFile(testVersion, "rw");
    sourceReader = new FileReader(sourceCode);
    reader = new StreamTokenizer(sourceReader);

    // The tokenizer skips comments, so they never reach the instrumented copy.
    reader.eolIsSignificant(true);
    reader.slashSlashComments(true);
    reader.slashStarComments(true);
    reader.ordinaryChar('\t');
    // literals come whole, so "//" inside them is no comment
    reader.quoteChar('\'');
    reader.quoteChar('\"');
    reader.ordinaryChar('.');
    reader.ordinaryChar(' ');
    // digits and operators are copied as they stand, so the TT_NUMBER branches are not reached;
    // a lone '/' is no comment; digits and '_' are word characters, so names keep them whole
    for (char c = '0'; c <= '9'; c++)
      reader.ordinaryChar(c);
    reader.ordinaryChar('-');
    reader.ordinaryChar('/');
    reader.wordChars('0', '9');
    reader.wordChars('_', '_');
  }

  /**
   * Writes nothing for any mode other than state, sequence or activity.
   */
  private void instrumentReceivingEvent(boolean isStatic) throws IOException {
	if (veriType.equals("state"))
		instrumentReceivingEventOnState(isStatic);
	else if (veriType.equals("sequence"))
		instrumentReceivingEventOnSequence(isStatic);
	else if (veriType.equals("activity"))
		instrumentReceivingEventOnActivity(isStatic);
  }

  /**
   * In the generated code, ste[0] is the instrumented method and ste[1] its caller, so an entry
   * reads like (Main,Account,deposit)^. The log is opened, appended at its end and closed for each
   * event. Static methods omit synchronized(this) and its closing brace, since they have no this.
   */
  private void instrumentReceivingEventOnState(boolean isStatic) throws IOException {
	modifier.writeBytes("\r\n\t\ttry{");
	if (!isStatic)
		modifier.writeBytes(" synchronized(this){");
	modifier.writeBytes("\r\n\t\t\tStackTraceElement[] ste = new Throwable().getStackTrace();");
	modifier.writeBytes("\r\n\t\t\tjava.io.RandomAccessFile receiveLog = new java.io.RandomAccessFile(\"" + log +"\", \"rw\");\r\n\t\t\t");
	modifier.writeBytes("receiveLog.seek(receiveLog.length());\r\n\t\t\t");
	modifier.writeBytes("receiveLog.writeBytes(\"(\" + ste[1].getClassName() + \",\" + " +
                         "ste[0].getClassName() + \",\" + ste[0].getMethodName() + \")^\");");
	modifier.writeBytes("\r\n\t\t\treceiveLog.close();\r\n\t\t}");
	if (!isStatic)
	    modifier.writeBytes("}");
	modifier.writeBytes(" catch(Exception e){\r\n\t\t}");
  }

  /**
   * Logs (mid,receive,class,id,method)^. mid is the parameter added to the header, which equals
   * the timestamp the caller's send entry logged for the same call. id is hashCode, or 0 for a
   * static method.
   */
  private void instrumentReceivingEventOnSequence(boolean isStatic) throws IOException {
	modifier.writeBytes("\r\n\t\ttry{");
	if (!isStatic)
		modifier.writeBytes(" synchronized(this){");
	modifier.writeBytes("\r\n\t\t\tStackTraceElement[] ste = new Throwable().getStackTrace();");
	modifier.writeBytes("\r\n\t\t\tjava.io.RandomAccessFile receiveLog = new java.io.RandomAccessFile(\"" + log +"\", \"rw\");\r\n\t\t\t");
	modifier.writeBytes("receiveLog.seek(receiveLog.length());\r\n\t\t\t");
	modifier.writeBytes("receiveLog.writeBytes(\"(\" + mid + \",receive,\" + ste[0].getClassName() + \",\" + " +
                         (isStatic ? "0" : "this.hashCode()") + " + \",\" + ste[0].getMethodName() + \")^\");");
	modifier.writeBytes("\r\n\t\t\treceiveLog.close();\r\n\t\t}");
	if (!isStatic)
	    modifier.writeBytes("}");
	modifier.writeBytes(" catch(Exception e){\r\n\t\t}");
  }


  /**
   * Same as the sequence form, but without mid or the receive tag: (class,id,method)^.
   */
  private void instrumentReceivingEventOnActivity(boolean isStatic) throws IOException {
	modifier.writeBytes("\r\n\t\ttry{");
	if (!isStatic)
		modifier.writeBytes(" synchronized(this){");
	modifier.writeBytes("\r\n\t\t\tStackTraceElement[] ste = new Throwable().getStackTrace();");
	modifier.writeBytes("\r\n\t\t\tjava.io.RandomAccessFile receiveLog = new java.io.RandomAccessFile(\"" + log +"\", \"rw\");\r\n\t\t\t");
	modifier.writeBytes("receiveLog.seek(receiveLog.length());\r\n\t\t\t");
	modifier.writeBytes("receiveLog.writeBytes(\"(\" + ste[0].getClassName() + \",\" + " +
                         (isStatic ? "0" : "this.hashCode()") + " + \",\" + ste[0].getMethodName() + \")^\");");
	modifier.writeBytes("\r\n\t\t\treceiveLog.close();\r\n\t\t}");
	if (!isStatic)
	    modifier.writeBytes("}");
	modifier.writeBytes(" catch(Exception e){\r\n\t\t}");
  }

  /**
   * Returns a token's text for header assembly. Words come back as they are; line ends and end of
   * input come back empty; any other token becomes its single character, so a quoted literal
   * contributes only its quote mark.
   */
  private String readMethodName() {
    if (reader.ttype == StreamTokenizer.TT_WORD) {
      return reader.sval;
    }
    else if (reader.ttype == StreamTokenizer.TT_NUMBER) {
      String number = String.valueOf(reader.nval);
      if (number.endsWith(".0"))
        number = number.substring(0, number.length() - 2);
      return number;
    }
    else if (reader.ttype == StreamTokenizer.TT_EOF) {
      return "";
    }
    else if (reader.ttype == StreamTokenizer.TT_EOL) {
      return "";
    }

    char[] t = new char[1];
    t[0] = (char) reader.ttype;
    return new String(t);
  }

  private File instrumentedFileLocation;
  private RandomAccessFile modifier;
  private StreamTokenizer reader;
  private FileReader sourceReader;
  /**
   * The backslash-doubled log path, written into string literals of the generated code.
   */
  private String log;

  //keywords used to identify methods
  private String[] keywords = new String[] {
      "catch",
      "else",
      "for",
      "if",
      "return",
      "switch",
      "synchronized",
      "while"
  };
  private String veriType;
}
