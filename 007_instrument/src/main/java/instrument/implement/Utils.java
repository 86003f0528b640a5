package instrument.implement;

import instrument.export.exception.WriteFilesException;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.Type;

/**
 * <p>
 * This class contains  some utility  functions  used by  other
 * classes within the package.
 * </p>
 */
public class Utils {
	
	
	
	/**
	 * <p>
	 * Convert the path so that every path separator is the system's.
	 * </p>
	 * @param path  The path which needs to be converted.
	 * @return  The path with universal path separator.
	 */
	public static String convertPathToUniversal(String path){
		
		// Splits on either '/' or '\', so mixed separators are accepted. For example "a/b\c"
		// becomes "a/b/c" on Linux. String.split drops trailing empty pieces, so a trailing separator is
		// not kept.
		String[] paths = path.split("/|\\\\");
		StringBuffer sb = new StringBuffer();
		
		// Every piece but the last gets a separator after it, so the result never ends with a separator.
		for(int i=0;i<paths.length-1;i++){
			sb.append(paths[i]+File.separator);
		}
		sb.append(paths[paths.length-1]);
		
		return new String(sb);
		
	}
	
	
	
	/**
	 * <p>
	 * Get the JavaClass object of a class file inside a zip (or jar)
	 * file. The paths are first joined with '/' and, if that fails,
	 * with '\'. Return null if the class cannot be loaded.
	 * </p>
	 * @param zipPath       The path of the zip file.
	 * @param classFileName The path of the class file inside the zip.
	 * @return  The JavaClass  object extracted from the specified
	 *              class .
	 */
	public static JavaClass getJavaClassFromZip(String zipPath,String classFileName){
		// Both paths are split on either separator so they can be rejoined with one separator
		// throughout.
		String[] zipPathDirs = zipPath.split("\\\\|/");
		String[] classFileNameDirs = classFileName.split("\\\\|/");
		JavaClass javaClass = null;
		try{
			String zipFilePath = "";
			for(int i=0;i<zipPathDirs.length-1;i++){
				zipFilePath += zipPathDirs[i] + "/";
			}
			zipFilePath+=zipPathDirs[zipPathDirs.length-1];
			String classFilePath = "";
			for(int i=0;i<classFileNameDirs.length-1;i++){
				classFilePath += classFileNameDirs[i] + "/";
			}
			classFilePath+=classFileNameDirs[classFileNameDirs.length-1];
			// The first attempt joins both paths with '/', the separator used in zip entry names.
			ClassParser parser = new ClassParser(zipFilePath,classFilePath);
			javaClass = parser.parse();
			return javaClass;
		
		}catch(Exception exp){
			// If the '/' form fails to load, the paths are retried joined with '\'. An exception
			// from both attempts ends in null.
			try{
				String zipFilePath = "";
				for(int i=0;i<zipPathDirs.length-1;i++){
					zipFilePath += zipPathDirs[i] + "\\";
				}
				zipFilePath+=zipPathDirs[zipPathDirs.length-1];
				String classFilePath = "";
				for(int i=0;i<classFileNameDirs.length-1;i++){
					classFilePath += classFileNameDirs[i] + "\\";
				}
				classFilePath+=classFileNameDirs[classFileNameDirs.length-1];
				ClassParser parser = new ClassParser(zipFilePath,classFilePath);
				javaClass = parser.parse();
				return javaClass;
			}catch(Exception exp1){
				javaClass=null;
			}
			
		}
		return javaClass;
	}

	
	
	/**
	 * <p>
	 * Convert a BCEL's Method object to an InstrumentMethod object.
	 * </p>
	 * @param method  The BCEL's Method object
	 * @param className The name of the Java Class this Method lies.
	 *  @return   An InstrumentMethod object.
	 */
	public static InstrumentMethod convertBCELMethodToInstrumentMethod(Method method, String className) {
		// Types are converted through their string form, so an array type becomes its name before
		// the last '[' plus the array flag.
		String methodName = method.getName();
		Type returnType = method.getReturnType();
		Type[] argumentTypes = method.getArgumentTypes();
		InstrumentType instrumentReturnType = convertBCELTypeToInstrumentType(returnType);
		InstrumentType[] arguTypes = new InstrumentType[argumentTypes.length];
		for (int i = 0; i < arguTypes.length; i++) {
			arguTypes[i] = convertBCELTypeToInstrumentType(argumentTypes[i]);
		}
		return new InstrumentMethod(className, methodName, instrumentReturnType, arguTypes);
	}

	
	
	/**
	 * <p>
	 * Parse a signature of a method and form a new InstrumentMethod
	 * object.
	 * @param method  The description of the method, i.e.:
	 * "int method(int,java.lang.String)".
	 * @param className  The name of the class this method lies.
	 * @return  An InstrumentMethod object
	 * </p>
	 */
	public static InstrumentMethod parseInstrumentMethod(String method,String className){
		// Expects "returnType name(args)". The text before '(' is split on single spaces, so
		// exactly one space must separate the return type from the name, with none in front.
		String[] twoParts = method.split("\\(");
		String[] returnAndNameParts=twoParts[0].split(" ");
		InstrumentType returnType=convertTypeStringToInstrumentType(returnAndNameParts[0]);
		String methodName=returnAndNameParts[1];
		ArrayList arguList=new ArrayList();
		// Removing ')' leaves the comma-separated argument list. "()" yields an empty string,
		// which the check below skips, so a method without arguments gets a zero-length array.
		String arguListString=twoParts[1].replace(")", "");
		String[] arguStrs=arguListString.split(",");
		for(int i=0;i<arguStrs.length;i++){
			String arguString=arguStrs[i].trim();
			if(arguString!=null && !arguString.equals("")){
				InstrumentType arguType=convertTypeStringToInstrumentType(arguString);
				arguList.add(arguType);
			}
		}
		InstrumentType[] arguTypes=new InstrumentType[arguList.size()];
		for(int i=0;i<arguTypes.length;i++){
			arguTypes[i]=(InstrumentType)arguList.get(i);
		}
		return new InstrumentMethod(className,methodName,returnType,arguTypes);
	}

	
	
	/**
	 * <p>
	 * Convert  a  BCEL's Type object  to an instruments's Type object
	 * </p>
	 * @param type The BCEL's type.
	 * @return An instruments's Type object.
	 */
	public static InstrumentType convertBCELTypeToInstrumentType(Type type) {
		return convertTypeStringToInstrumentType(type.toString());
	}

	
	/**
	 * <p>
	 * Convert a type string to an instrument type.
	 * </p>
	 * @param typeString The type name, e.g. "int" or "java.lang.String[]".
	 * @return The instrument type.
	 */
	public static InstrumentType convertTypeStringToInstrumentType(String typeString){
		//Array type
		if(typeString.contains("[")){
			
			// Keeps everything before the last '['. "int[]" gives name "int" marked as array,
			// while "String[][]" gives "String[]", so only one dimension is stripped.
			return new InstrumentType(typeString.substring(0,typeString.lastIndexOf("[")),true);
		}
		return new InstrumentType(typeString);
	}

	
	
	/**
	 * <p>
	 * Write the modified JavaClass to a directory which maintains
	 * the same structure as the origin binary classes directory.
	 * </p>
	 * @param javaClass   The JavaClass to write.
	 * @param binPathToStore  The directory to write this class.
	 */
	public static void writeToFile(JavaClass javaClass,String binPathToStore){
		// The target path is the dotted class name under binPathToStore, with package directories
		// created as needed.
		String classPath= getRealFileName(binPathToStore,javaClass.getClassName());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(classPath);
			// Failures are only printed; nothing is thrown to the caller.
			javaClass.dump(fos);
			fos.close();
		} catch (Exception e) {
			closeQuietly(fos);
			e.printStackTrace();
		}
	}

	/**
	 * Get the file name where a class should be written.
	 */
	private static String getRealFileName(String baseDir, String className) {
		// Normalised to the system's separator, which joins the rest of the path. Base "out/bin" and
		// class "a.b.C" give "out/bin/a/b/C.class" on Linux.
		baseDir=convertPathToUniversal(baseDir);
		String[] dirs = className.split("\\.");
		File file = new File(baseDir);
		if (!file.exists()) {
			file.mkdir();
		}
		String realFileName = baseDir;
		// All dotted parts but the last are package directories; the last part becomes the file
		// name.
		for (int i = 0; i < dirs.length - 1; i++) {
			realFileName += File.separator + dirs[i];
			file = new File(realFileName);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		realFileName=realFileName+File.separator+dirs[dirs.length-1]+".class";
		return realFileName;
	}

	
	
	/**
	 * <p>
	 * Decide whether the superClass is  an super class of the Java
	 * class subClass.
	 * </p>
	 * @param superClass The super class.
	 * @param subClass  The class whose super class is to be decided.
	 * @return true if the supperClass is an super class of subclass.
	 */
	public static boolean isSuperClass(JavaClass superClass, JavaClass subClass) {
		if (superClass == null || subClass == null) {
			return false;
		}
		// The direct superclass is matched by name first, without loading any class.
		if (subClass.getSuperclassName().equals(superClass.getClassName())) {
			return true;
		}
		JavaClass bSuperClass = null;
		try {
			// Loading a superclass can throw. Any exception ends the walk, and the result is then
			// false.
			bSuperClass = subClass.getSuperClass();
		} catch (Exception exp) {
			bSuperClass = null;
		}
		// The walk starts at the parent and compares names only, so a class is not reported as its
		// own superclass.
		while (bSuperClass != null) {
			if (bSuperClass.getClassName().equals(superClass.getClassName())) {
				return true;
			}
			try {
				bSuperClass = bSuperClass.getSuperClass();
			} catch (Exception exp) {
				bSuperClass = null;
			}
		}
		return false;
	}

	
	
	/**
	 * <p>
	 * Decide whether the method  is methodName defined in the Java
	 * class javaClass.
	 * </p>
	 * @param method  The method  which is to be decided whether defined in
	 *                 javaClass
	 * @param javaClass The  JavaClass  where method is
	 *                 tested the defininition
	 * @return  True if method is defined in javaClass, false otherwise.
	 */
	public static boolean methodDefinedIn(InstrumentMethod method,
			JavaClass javaClass) {
		// Only the name and argument types are passed to the comparison; the return type plays no
		// part.
		Method[] methods = javaClass.getMethods();
		for (int i = 0; i < methods.length; i++) {
			String methodName = methods[i].getName();
			Type[] arguTypes = methods[i].getArgumentTypes();
			if (method.equals(methodName, arguTypes)) {
				return true;
			}
		}
		return false;
	}

	
	
	/**
	 * <p>
	 * Find   the  instruction  handle  which  contains  a  specific
	 * instruction.
	 * </p>
	 * @param iList  The instruction list where to find the instruction
	 * @param instruction  The instruction to find
	 * @param count  The number of  occurrence of the instruction  to
	 *               locate.
	 * @return  The instruction handle
	 */
	public static InstructionHandle findInstructionHandle(
			InstructionList iList, Instruction instruction, int count) {
		// count is 1-based: count 1 returns the first match. The test runs after every handle, not
		// only after matches, so count 0 returns the list's first handle and a negative count
		// returns null.
		int c = 0;
		for (InstructionHandle ih = iList.getStart(); ih != null; ih = ih
				.getNext()) {

			if (ih.getInstruction().equals(instruction)) {
				c++;

			}
			if (c == count) {
				return ih;
			}
		}

		return null;
	}

	
	/**
	 * <p>
	 * Find the first previous instruction handle containing a specific
	 * instruction.
	 * </p>
	 * @param from   Start pointer
	 * @param instruction   The instruction to find
	 * @return  The handle just after the matching one
	 */
	public static InstructionHandle findPrevious(InstructionHandle from,
			Instruction instruction) {
		// The search starts at the handle before from, so from itself is never matched. The
		// handle after the match is returned: code inserted before it runs inside the call
		// expression, while the receiver load may start a statement that a jump lands on.
		for (InstructionHandle ih = from.getPrev(); ih != null; ih = ih
				.getPrev()) {
			if (ih.getInstruction().equals(instruction)) {
				return ih.getNext();
			}
		}
		return null;
	}

	
	/**
	 * <p>
	 * Create a JAR Package.
	 * </p>
	 * @param directory  The directory where the class files lie.
	 * @param jarName   The Jar Package file name.
	 */
	public static void createJar(String directory,String jarName) throws WriteFilesException{
		// Class files are deleted only after the jar has been written. A WriteFilesException
		// leaves them in place.
		try{
			addClassFilesToJar(directory,jarName);
		}catch(WriteFilesException exp){
			throw exp;
		}
		deleteClassFiles(directory,jarName);
	}
	
	private static void addClassFilesToJar(String directory, String jarName)
		throws WriteFilesException {
		
		// Files are listed before the jar is created inside the same directory, so the jar is not
		// packed into itself.
		ArrayList classFiles = listAllClassFiles(directory);
		
		String jarPackagePath = directory + "\\" + jarName;
		
		ZipOutputStream zos = null;
		
		try {
			zos = new ZipOutputStream(new FileOutputStream(jarPackagePath));
		} catch (Exception exp) {
			throw new WriteFilesException("Can't create Jar " + jarName);
		}
		if (zos == null) {
			throw new WriteFilesException("Can't create Jar " + jarName);
		}
		
		ZipEntry ze = null;
		byte[] bytes = new byte[1024];
		int readLen = 0;
		
		for (int i = 0; i < classFiles.size(); i++) {
			
			File file = (File) classFiles.get(i);
			
			// Entry names are relative to directory and joined with '/'.
			String absClassFileName = getAbsFileName(directory, file);
			
			ze = new ZipEntry(absClassFileName);
			
			ze.setSize(file.length());
			
			ze.setTime(file.lastModified());
			
			try {
				zos.putNextEntry(ze);
			} catch (Exception exp) {
				closeQuietly(zos);
				throw new WriteFilesException("Can't insert " + absClassFileName
						+ " to " + jarName);
			}
			
			InputStream is = null;
			try {
				
				is = new BufferedInputStream(new FileInputStream(file));
				
				// Copies in 1024-byte chunks until read returns -1.
				while ((readLen = is.read(bytes, 0, 1024)) != -1) {
					zos.write(bytes, 0, readLen);
				}
				is.close();
			} catch (Exception exp) {
				closeQuietly(is);
				closeQuietly(zos);
				throw new WriteFilesException("Can't read file " + absClassFileName);
			}
			
		}
		
		try {
			zos.close();
		} catch (Exception exp) {
			throw new WriteFilesException("Can't compress all the files in directory "
					+ directory + " to a jar");
		}
	}
	
	/**
	 * Recurses into subdirectories and collects every regular file, whatever its extension.
	 */
	private static ArrayList listAllClassFiles(String directory) {
		
		ArrayList fileList = new ArrayList();
		
		File file = new File(directory);
		
		File[] files = file.listFiles();
		
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				fileList.add(files[i]);
			} else if (files[i].isDirectory()) {
				fileList.addAll(listAllClassFiles(directory + "\\"
						+ files[i].getName()));
			}
		}
		
		return fileList;
		
	}
	
	
	/**
	 * Get the path of the file relative to the directory, joined with '/'.
	 */
	private static String getAbsFileName(String directory, File file) {
		
		File realFile = file;
		
		// Prepends parent names until the base directory is reached. With directory "D:\out", the
		// file "D:\out\a\B.class" gives "a/B.class". File.equals compares paths, so directory must
		// be spelled as in the listed paths.
		String absFileName = realFile.getName();
		
		File baseFile = new File(directory);
		
		while ((realFile = new File(realFile.getParent())) != null) {
			if (realFile.equals(baseFile)) {
				break;
			}
			absFileName = realFile.getName() + "/" + absFileName;
		}
		
		
		return absFileName;
	}
	
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception exp) {
			}
		}
	}
	
	
	/**
	 * Delete everything in the directory except the jar file.
	 */
	private static void deleteClassFiles(String directory,String jarName) {
		
		// Only a top-level entry named jarName is kept; a same-named file in a subdirectory is
		// deleted.
		File file = new File(directory);
		
		File[] childFiles = file.listFiles();
		
		for (int i = 0; i < childFiles.length; i++) {
			if (!childFiles[i].getName().equals(jarName)) {
				delete(childFiles[i]);
			}
		}
		
		
	}
	

	/**
	 * Delete a file, or a directory with all its contents.
	 */
	private static void delete(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory.
		if (file.isDirectory()) {
			File[] childs = file.listFiles();
			
			for (int i = 0; i < childs.length; i++) {
				delete(childs[i]);
			}
			
			file.delete();
		} else {
			file.delete();
		}
	}
	
	public static void main(String[] args){
		// Prints the result of converting a two-dimensional array name.
		InstrumentType iType=convertTypeStringToInstrumentType("String[][]");
		System.out.println(iType.toString());
	}

}
