/*
 * InterPolateCode passes each source file to MethodCallTracer, creates an empty trace file named
 * from the current time, compiles the copies in the polate directory with javac and stores the
 * trace path in the TestCaseManager. GenarateRET must run after it, because it reads that path: it
 * executes every test case, ends each run with a line break, then calls loadRETFromFile.
 * loadRETFromFile turns each line into an SDRET of send and receive events and attaches it to the
 * test case with the same index.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.StringTokenizer;

public class SDRETGenerator {

    public static void InterPolateCode(CodeManager cm, String[] clist,
            String[] mlist, TestCaseManager tcm) throws IOException {
        // Produce Code
        String polatePath = cm.getStrPolatePath();
        ArrayList srcPaths = cm.getStrPaths();

        Calendar calendar = Calendar.getInstance();
        // Calendar fields are appended without padding, so single-digit values take one character;
        // MONTH is zero-based and HOUR is on a twelve-hour clock.
        String strFile = "RET" + calendar.get(Calendar.YEAR)
                + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DATE)
                + calendar.get(Calendar.HOUR) + calendar.get(Calendar.MINUTE)
                + calendar.get(Calendar.SECOND);
        String RETPath = polatePath + File.separator + strFile + ".txt";
        File file = new File(RETPath);
        // Check to see if the file exists
        // If the file exists, reset the file name
        if (file.exists()) {
            // Only one '1' is appended, and the new name is not checked again.
            strFile = strFile + '1';
            RETPath = polatePath + File.separator + strFile + ".txt";
            file = new File(RETPath);
        }
        MethodCallTracer mct = new MethodCallTracer(RETPath, polatePath,
                "sequence");

        // Both arrays are sorted in place, so the caller sees them reordered.
        Arrays.sort(clist);
        Arrays.sort(mlist);
        for (int i = 0; i < srcPaths.size(); i++) {
            mct.trace(new File((String) srcPaths.get(i)), clist, mlist);
        }
        // Creates the file only if it does not already exist.
        file.createNewFile();

        // Compile the source code

        ArrayList cmd = new ArrayList();
        // The command is javac followed by the copy of each source file in the polate directory,
        // found by file name. As a ProcessBuilder argument list, a path containing spaces stays
        // one argument.
        cmd.add("javac");
        for (int i = 0; i < cm.getStrPaths().size(); i++) {
            String fileName = cm.getFileName((String) cm.getStrPaths().get(i));
            cmd.add(polatePath + File.separator + fileName);

        }

        try {
            // inheritIO sends compiler output to this console and waitFor blocks until javac ends.
            // A nonzero exit code throws, so setPath below is not reached.
            int exitCode = new ProcessBuilder(cmd).inheritIO().start().waitFor();
            if (exitCode != 0) {
                throw new IOException("javac exited with code " + exitCode);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping the exception.
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while compiling", e);
        }

        System.out.println(RETPath);
        // GenarateRET and loadRETFromFile both read the trace file from this path.
        tcm.setPath(RETPath);

    }

    public static void GenarateRET(TestCaseManager tcm) throws IOException {
        TestCase tc;
        File path;
        RandomAccessFile raf = null;
        // getMaxCount bounds the loop; getTestCase returns null outside 0..maxCount-1.
        for (int i = 0; i < tcm.getMaxCount(); i++) {
            tc = tcm.getTestCase(i);
            tc.ExecTestCase();// Execute testcase
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // construct file object
            path = new File(tcm.getPath());
            // Seeking to the end and writing CR LF appends a line break after each run.
            // loadRETFromFile treats each line as one test case's trace, so runs must stay in
            // test-case order.
            if (path.exists()) {
                System.out.println("path:" + tcm.getPath());
                raf = new RandomAccessFile(path, "rw");
                raf.seek(raf.length());
                raf.writeBytes("\r\n");// change the line
                raf.close();
            } else {
                System.out.println("This file does not exist");
            }
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        loadRETFromFile(tcm.getPath(), tcm);
    }

    // one line represents a RET
    public static void loadRETFromFile(String fileName, TestCaseManager tcm)
            throws IOException {

        // id restarts at 0 for each line, and testCaseIndex ties line n to test case n.
        int id = 0;
        int testCaseIndex = 0;
        String content = "";
        File file = new File(fileName);
        if (file.exists() == true)// if the file can be detected
            System.out.println("exists");

        // try-with-resources closes the reader even when parsing throws.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                new FileInputStream(file)))) { // construct BufferedReader object

        while ((content = br.readLine()) != null) {

            ArrayList SDRETEvents = new ArrayList();

            System.out.println("content:" + content);
            // Events are separated by '^' and fields by ','. The first field is skipped, and the
            // second is "send" or anything else, which counts as a receive. A send uses the third
            // field as its class name; a receive uses the third as its class name, skips the
            // fourth and takes the fifth as the method signature.
            StringTokenizer st = new StringTokenizer(content, "^");
            while (st.hasMoreTokens()) {// 循环处理每个事件，这里为简单起见，只取出必需的字段，即事件类型，sender,receiver,method

                String temp = st.nextToken();
                StringTokenizer st1 = new StringTokenizer(temp, ",");
                st1.nextToken();// 第一个字段为线程名,为简单起见，多线程不予考虑

                // if it is a send event,omit the receiver and method
                if (st1.nextToken().equals("send")) {
                    SDRETEvent sre = new SDRETEvent();
                    sre.setRETEventID(id);
                    sre.setType(0); // set event type

                    // Keeps the text after the last '.', e.g. "a.b.Foo" gives "Foo"; with no dot,
                    // lastIndexOf gives -1 and the whole string is kept.
                    String qualifiedName = st1.nextToken();
                    int dotIndex = qualifiedName.lastIndexOf('.');
                    sre.setSender(qualifiedName.substring(dotIndex + 1));// set
                    // sender

                    SDRETEvents.add(sre);

                    id++;
                } else {// else, it is a recv event, omit the sender
                    // A receive is paired with the event just before it in the same line (index
                    // id-1). A line that starts with a receive makes that lookup get(-1) and throw
                    // IndexOutOfBoundsException.
                    SDRETEvent sre = new SDRETEvent();

                    // according to messageingDesign model, the previous event
                    // and current event constitute a message
                    SDRETEvent oldsre = (SDRETEvent) SDRETEvents.get(id - 1);
                    sre.setType(1);
                    sre.setRETEventID(id);

                    String qualifiedName = st1.nextToken();
                    int dotIndex = qualifiedName.lastIndexOf('.');
                    sre.setReceiver(qualifiedName.substring(dotIndex + 1));

                    sre.setSender(oldsre.getSender());
                    oldsre.setReceiver(sre.getReceiver());

                    // The fourth field is read and discarded.
                    st1.nextToken();
                    String methodSignature = st1.nextToken();
                    // Keeps the text before the last ')'. A signature without ')' gives -1 and
                    // substring throws StringIndexOutOfBoundsException.
                    int parenIndex = methodSignature.lastIndexOf(')');
                    sre.setMethod(methodSignature.substring(0, parenIndex));
                    oldsre.setMethod(methodSignature.substring(0, parenIndex));

                    System.out.println(oldsre.getRETEventID() + " "
                            + oldsre.getType() + " " + oldsre.getSender() + " "
                            + oldsre.getReceiver() + " " + oldsre.getMethod());
                    System.out.println(sre.getRETEventID() + " "
                            + sre.getType() + " " + sre.getSender() + " "
                            + sre.getReceiver() + " " + sre.getMethod());

                    SDRETEvents.add(sre);

                    id++;
                }
            }

            // Every line yields one SDRET, even an empty line, which gives an SDRET with no
            // events. If there are more lines than maxCount, getTestCase returns null and setSdret
            // throws NullPointerException. SDRETs is never cleared, so loading twice adds the
            // traces again.
            SDRET sdr = new SDRET();
            sdr.setRETEvents(SDRETEvents);// a complete trace, maped to a
            // SDRET

            tcm.getTestCase(testCaseIndex).setSdret(sdr);// set the relationship
            // between testCase and
            // its corresponding
            // SDRET
            tcm.getSDRETs().add(sdr);// add the SDRET(trace) to SDRET arraylist

            // Resets the event counter for the next line's trace.
            id = 0;
            testCaseIndex++;
        }
        }

    }
}
