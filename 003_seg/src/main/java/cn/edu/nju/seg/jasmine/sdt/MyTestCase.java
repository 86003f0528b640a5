/*
 * Draws a random integer in the given range and runs the program's main class in a separate JVM
 * with it. The number goes either on the command line, or to the program's standard input once the
 * expected prompts appear.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Random;

class MyTestCase extends TestCase {
    public MyTestCase(int decID, CodeManager cm) {
      super(decID, cm);
    }
  
    // please generate a testcase randomly
    @Override
    Object GenarateTestCase(Object min, Object max) {
      // max is exclusive and must exceed min, or the % divides by zero. E.g. min 100, max 200,
      // nextInt 12345: 12345 % 100 = 45, so the input is 145.
      int minNum = ( (Integer) min).intValue();
      int maxNum = ( (Integer) max).intValue();
      Random random = new Random();
      int input = minNum + Math.abs(random.nextInt()) % (maxNum - minNum);
      AddArg(new Integer(input));
      return new Integer(input);
    }
  
    // please here specified what you want to action with the testcase generated
    @Override
    void ExecTestCase() {
      try{
        Random random = new Random();
        String cmd  = "java -classpath ";
        String pch = cm.getPolateClassPath(cm.getMainClassPath());
        // Drops the last two parts of the path, e.g. p/bin/pkg/Main.class gives p/bin.
        int forwordSeparator = pch.lastIndexOf(File.separator);
        String temp = pch.substring(0, forwordSeparator);
        int seperator = temp.lastIndexOf(File.separator);
        String dir = temp.substring(0, seperator);
        cmd += dir + " " + cm.getPackageName(pch) + "." + cm.getFileName(pch);
        // nextInt can be negative, and odd values then give -1, so only even values take this
        // branch, about half the runs.
        if ((random.nextInt() % 2) == 0) {
          cmd += " " + arguments.get(0);
          System.out.println("cmd:" + cmd);
          // The argument goes on the command line, the child shares this process's console, and
          // the call waits for it to exit. cmd is only printed.
          new ProcessBuilder("java", "-classpath", dir, cm.getPackageName(pch) + "." + cm.getFileName(pch),
              String.valueOf(arguments.get(0))).inheritIO().start().waitFor();
        } else {
          System.out.println("action2 cmd:" + cmd);
          Process ps = new ProcessBuilder("java", "-classpath", dir,
              cm.getPackageName(pch) + "." + cm.getFileName(pch)).start();
          BufferedReader br = new BufferedReader(new InputStreamReader(ps.
            getInputStream()));
          String firstLine = "";
          String secondLine = "";
          // readLine blocks until a line arrives; null means the stream has ended
          firstLine = br.readLine();
          // The argument is typed in only if the first two output lines match the greeting and the
          // deposit prompt exactly.
          if ("hello world!".equals(firstLine)) {
            secondLine = br.readLine();
            if (
              "Please input the money you want to deposit(Money should be 100* Integer number):".equals(secondLine)) {
              PrintStream p = new PrintStream(ps.getOutputStream());
              p.println(arguments.get(0));
              p.close();
            }
          }
          // Closing stdin gives the child end of input, and draining stdout keeps it from blocking
          // on a full pipe before waitFor.
          ps.getOutputStream().close();
          while (br.readLine() != null) {
          }
          br.close();
          ps.waitFor();
          ps.getErrorStream().close();
        }
      } catch (IOException | InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
