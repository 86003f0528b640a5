/*
 * Declares the operations of a class-file instrumenter: take classes from a binary directory, a
 * jar or a single class file, list them and pick one by name, list its methods and add those to
 * instrument, then instrument and write the results to an output path. Each step that can fail
 * declares its own checked exception.
 */
package instrument.export;

import instrument.export.exception.ClassNameNotFoundException;
import instrument.export.exception.FileNotFoundException;
import instrument.export.exception.InstrumentException;
import instrument.export.exception.MethodNotFoundException;
import instrument.export.exception.ParseClassFileException;
import instrument.export.exception.WriteFilesException;

public interface Instrumenter {
	public void setBinaryDirectory(String binaryPath) throws FileNotFoundException,ParseClassFileException;
	public void setJar(String file) throws FileNotFoundException,ParseClassFileException;
	public void setClassFilePath(String filePath) throws FileNotFoundException,ParseClassFileException;
	public String[] getAllClassNames();
	public void setInstrumentedClassName(String className) throws ClassNameNotFoundException;
	public String[] getAllMethodsOfInstrumentedClass();
	public void addInstrumentedMethod(String methodName) throws MethodNotFoundException;
	public void instrument() throws InstrumentException;
	public void writeToFiles(String outputPath)throws WriteFilesException;
	public void clear() throws WriteFilesException;
}
