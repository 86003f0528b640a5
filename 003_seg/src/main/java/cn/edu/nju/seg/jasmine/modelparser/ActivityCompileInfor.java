/*
 * Builds a small window where the user picks the source file holding the main class, plus either a
 * .classpath file or a set of jar files, and hands those choices to the TestGen it was opened
 * from. Every button and radio button reports to this one listener, which dispatches on the event
 * source. The file choosers store their picks in mainFile, classPath and jarFiles. On confirm, all
 * three go to TestGen together and the window closes. The radio pair only switches which of the
 * two rows can be edited; it does not decide what is sent.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Serves as both the window and the listener for all its own controls, so any new control must
 * register with this and get a branch in actionPerformed.
 */
public class ActivityCompileInfor extends JFrame implements ActionListener {
    private JLabel mainFileLabel;
    private JLabel classPathLabel;
    private JLabel jarFilesLabel;
    private JTextField mainFileField;
    private JTextField classPathField;
    private JTextField jarFilesField;
    private JRadioButton classPathRatio;
    private JRadioButton jarRatio;
    private ButtonGroup classOrJar;
    private JButton confirmButton;
    private JButton cancelButton;
    private JButton mainFileButton;
    private JButton classPathButton;
    private JButton jarFilesButton;

    private TestGen tg;
    private JFileChooser chooser;
    private FileFilter filter;

    /**
     * Both stay null until the matching chooser is approved, and are passed on as null if the user
     * never picks one.
     */
    private File mainFile;
    private File classPath;
    /**
     * Raw list of File objects that only grows: each approved jar selection appends to it and it
     * is never cleared, so it always matches the accumulated text in jarFilesField.
     */
    private ArrayList jarFiles = new ArrayList();

    /**
     * Used when opened from TestGen; the confirm button then reports back to testGen.
     */
    ActivityCompileInfor(TestGen testGen) {
        super("设置活动图编译信息");
        tg = testGen;
        CreateUI();
    }
    
    /**
     * Leaves tg null, so confirm only closes the window; main uses this for a standalone run.
     */
    ActivityCompileInfor() {
        super("设置活动图编译信息");
        CreateUI();
    }// end-of-constructor

    /**
     * Uses absolute positioning with a fixed 430 by 180 frame, so every control's bounds are
     * hand-placed and a new control needs its own coordinates.
     */
    public void CreateUI() {
        setLayout(null);
        setBounds(370, 200, 430, 180);
        setResizable(false);

        mainFileLabel = new JLabel();
        mainFileLabel.setBounds(20, 10, 160, 25);
        mainFileLabel.setText("设置Main Class所在文件：");
        add(mainFileLabel);

        classPathLabel = new JLabel();
        classPathLabel.setBounds(20, 40, 160, 25);
        classPathLabel.setText("设置 .ClassPath: ");
        add(classPathLabel);

        jarFilesLabel = new JLabel();
        jarFilesLabel.setBounds(20, 70, 160, 25);
        jarFilesLabel.setText("设置 .jar 文件：");
        add(jarFilesLabel);

        mainFileField = new JTextField();
        mainFileField.setBounds(190, 10, 200, 25);
        add(mainFileField);

        classPathField = new JTextField();
        classPathField.setBounds(190, 40, 200, 25);
        add(classPathField);

        jarFilesField = new JTextField();
        jarFilesField.setBounds(190, 70, 200, 25);
        add(jarFilesField);

        mainFileButton = new JButton();
        mainFileButton.setBounds(400, 10, 20, 25);
        mainFileButton.addActionListener(this);
        mainFileButton.setText("...");
        add(mainFileButton);

        classPathButton = new JButton();
        classPathButton.setBounds(400, 40, 20, 25);
        classPathButton.addActionListener(this);
        classPathButton.setText("...");
        add(classPathButton);

        jarFilesButton = new JButton();
        jarFilesButton.setBounds(400, 70, 20, 25);
        jarFilesButton.addActionListener(this);
        jarFilesButton.setText("...");
        add(jarFilesButton);

        // The two radio buttons sit at x 0, in the margin left of the classpath row (y 40) and the
        // jar row (y 70), and mark which row is active.
        classPathRatio = new JRadioButton();
        classPathRatio.setBounds(0, 42, 20, 20);
        add(classPathRatio);
        classPathRatio.addActionListener(this);

        jarRatio = new JRadioButton();
        jarRatio.setBounds(0, 72, 20, 20);
        add(jarRatio);
        jarRatio.addActionListener(this);

        classOrJar = new ButtonGroup();
        classOrJar.add(classPathRatio);
        classOrJar.add(jarRatio);

        // Starts in classpath mode, so the jar row is disabled until jarRatio is clicked; this
        // must match the enable states set in actionPerformed.
        classPathRatio.setSelected(true);
        jarFilesLabel.setEnabled(false);
        jarFilesField.setEnabled(false);
        jarFilesButton.setEnabled(false);

        confirmButton = new JButton();
        cancelButton = new JButton();

        add(confirmButton);
        confirmButton.setBounds(10, 115, 80, 25);
        confirmButton.addActionListener(this);
        confirmButton.setText("确认");

        add(cancelButton);
        cancelButton.setBounds(300, 115, 80, 25);
        cancelButton.addActionListener(this);
        cancelButton.setText("取消");

    }

    /**
     * Confirm reports before disposing, so the values are handed over while the window's state
     * still holds them; cancel discards without reporting.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == confirmButton) {
            setActivityCompileInfor();
            this.dispose();
        } else if (e.getSource() == cancelButton) {
            this.dispose();
        } else if (e.getSource() == mainFileButton) {
            selectMainFile();
        } else if (e.getSource() == classPathButton) {
            selectClassPath();
        } else if (e.getSource() == jarFilesButton) {
            selectJarFiles();
        }else if (e.getSource() == classPathRatio) {
            jarFilesLabel.setEnabled(false);
            jarFilesField.setEnabled(false);
            jarFilesButton.setEnabled(false);
            classPathLabel.setEnabled(true);
            classPathField.setEnabled(true);
            classPathButton.setEnabled(true);
        }else if (e.getSource() == jarRatio) {
            classPathLabel.setEnabled(false);
            classPathField.setEnabled(false);
            classPathButton.setEnabled(false);
            jarFilesLabel.setEnabled(true);
            jarFilesField.setEnabled(true);
            jarFilesButton.setEnabled(true);
        }
    }

    /**
     * Creates a new chooser on each call, starting in the process's working directory and offering
     * a filter for .java files.
     */
    public void selectMainFile() {
        chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));
        filter = new extensionfilter("Java 文件", ".java");
        chooser.addChoosableFileFilter(filter);
        int status = chooser.showOpenDialog(this);
        // Cancelling the dialog leaves any earlier choice and field text in place.
        if (status == JFileChooser.APPROVE_OPTION) {
            mainFile = chooser.getSelectedFile();
            mainFileField.setText(mainFile.toString());
        }
    }

    public void selectClassPath() {
        chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));
        filter = new extensionfilter(".classpath 文件", ".classpath");
        chooser.addChoosableFileFilter(filter);
        int status = chooser.showOpenDialog(this);
        if (status == JFileChooser.APPROVE_OPTION) {
            classPath = chooser.getSelectedFile();
            classPathField.setText(classPath.toString());
        }
    }

    /**
     * Allows several jars to be picked in one dialog; repeated uses add to the earlier picks
     * rather than replacing them.
     */
    public void selectJarFiles() {
        chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("."));
        chooser.setMultiSelectionEnabled(true);
        filter = new extensionfilter("jar 文件", ".jar");
        chooser.addChoosableFileFilter(filter);
        int status = chooser.showOpenDialog(this);
        if (status == JFileChooser.APPROVE_OPTION) {
            File[] file = chooser.getSelectedFiles();
            // Appends each path followed by ';'. For example, picking a.jar and then b.jar gives
            // "a.jar;b.jar;", ending with a semicolon.
            for (int i = 0; i < file.length; i++) {
                jarFiles.add(file[i]);
                String cur = jarFilesField.getText();
                jarFilesField.setText(cur+file[i].toString()+";");
            }
        }
    }

    /**
     * Does nothing without a TestGen, as when started through main.
     */
    public void setActivityCompileInfor() {
        if (tg != null)
            tg.setActivityCompileInfor(mainFile, classPath, jarFiles);
    }

    /**
     * Shows the window on its own with no TestGen attached.
     */
    static public void main(String[] args) {
        ActivityCompileInfor in = new ActivityCompileInfor();
        in.setVisible(true);
    }

    /**
     * File filter that matches by file-name ending and falls back to the first extension when it
     * has no description.
     */
    class extensionfilter extends FileFilter {
        private String[] extensions;
        private String description;

        public extensionfilter(String description, String extension) {
            this(description, new String[] { extension });
        }

        public extensionfilter(String description, String[] extensions) {
            this.description = description;
            // Copies the array, so later changes to the caller's array do not change what this
            // filter accepts.
            this.extensions = extensions.clone();
        }

        /**
         * Accepts directories so the user can still move through folders. A file passes if its
         * absolute path ends with one of the extensions and the character where that extension
         * begins is '.'. For example, "/p/A.java" with ".java" ends with the extension, and the
         * character 5 from the end is '.', so it is accepted.
         */
        public boolean accept(File file) {
            if (file.isDirectory())
                return true;
            int count = extensions.length;
            String path = file.getAbsolutePath();
            for (int i = 0; i < count; i++) {
                String ext = extensions[i];
                if (path.endsWith(ext)
                        && (path.charAt(path.length() - ext.length()) == '.'))
                    return true;
            }
            return false;
        }

        /**
         * A null description falls back to the first extension, which also means extensions must
         * not be empty.
         */
        public String getDescription() {
            return (description == null ? extensions[0] : description);
        }
    }
}
