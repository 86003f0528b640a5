/*
 * Creates and holds the test cases, their recorded traces (SDRETs) and the trace file path. Cases
 * are generated with MyTestCase between min and max, keeping only new first arguments, or built as
 * one UserTestCase per line of a user file. maxCount is the number of cases and bounds
 * getTestCase. SDRETs is filled by loadRETFromFile in the same order as the trace lines.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class TestCaseManager {
    ArrayList testCases;
    
    ArrayList SDRETs;

    String path;

    int maxCount;

    Object min;

    Object max;

    CodeManager cm;

    public TestCaseManager() {
        testCases = new ArrayList();
        SDRETs =new ArrayList();
    }

    public TestCaseManager(int count, Object min, Object max, CodeManager cm) {
        testCases = new ArrayList();
        SDRETs =new ArrayList();

        maxCount = count;
        this.min = min;
        this.max = max;
        this.cm = cm;
    }

    /**
     * i advances only when a case is kept, so the loop ends only after maxCount distinct values.
     * If GenarateTestCase can produce fewer distinct values than maxCount, it never ends.
     */
    public void GenerateTestCases() {
        TestCase tc;
        for (int i = 0; i < maxCount;) {
            tc = new MyTestCase(i, cm);
            int num = ((Integer) tc.GenarateTestCase(min, max)).intValue();

            // keep the test case only if its first argument is not used yet
            int j = 0, l;
            // The returned number is compared with the first argument of each kept case; a match
            // breaks early and leaves j below the list size.
            for (j = 0; j < testCases.size(); j++) {
                l = ((Integer) (((TestCase) testCases.get(j)).getArguments()
                        .get(0))).intValue();
                if (num == l) {
                    break;
                }
            }
            // j reaches the size only when no kept case matched, so only new values are added.
            if (j == testCases.size()) {
                testCases.add(tc);
                i++;
            }

        }
    }

    public void GenerateTestCasesByUser(String fileName) {
        int i = 0;
        // read arguments from fileName
        File file = new File(fileName);
        // Each line becomes one UserTestCase whose only argument is the whole line, with ids
        // counted from 0. testCases is not cleared first.
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                while (br.ready()) {
                    String arguments = br.readLine();
                    // create a test case and assgin it arguments passed by user
                    TestCase tc = new UserTestCase(i, cm);
                    tc.AddArg(arguments);
                    testCases.add(tc);
                    i++;
                }
                // Set only after reading finishes without an exception; afterwards maxCount equals
                // the number of lines read.
                maxCount = i;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            System.out.println("File " + fileName + " does not exist!");
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public TestCase getTestCase(int i) {
        // The bound is maxCount rather than the list size.
        if (i >= 0 && i < maxCount) {
            return (TestCase) testCases.get(i);
        }
        return null;

    }

    public ArrayList getTestCases() {
        return testCases;
    }

    public void setTestCases(ArrayList testCases) {
        this.testCases = testCases;
    }

    
    
    public ArrayList getSDRETs() {
        return SDRETs;
    }

    public void setSDRETs(ArrayList ts) {
        SDRETs = ts;
    }
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Object getMax() {
        return max;
    }

    public void setMax(Object max) {
        this.max = max;
    }

    public Object getMin() {
        return min;
    }

    public void setMin(Object min) {
        this.min = min;
    }

    public CodeManager getCm() {
        return cm;
    }

    public void setCm(CodeManager cm) {
        this.cm = cm;
    }
}
