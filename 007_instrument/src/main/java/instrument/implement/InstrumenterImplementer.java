/*
 * Loads compiled classes from a directory, a jar or one class file, lets a caller pick one loaded
 * class and some of its own or inherited methods, and then rewrites bytecode with BCEL so that
 * calls to those methods and their executions report to Logger. The calls must come in order: one
 * of the set* loaders (each starts with clear), then setInstrumentedClassName, then
 * addInstrumentedMethod as often as needed, then instrument, then writeToFiles. classNames keeps
 * the load order, and classNameMap holds the current form of each class; every rewrite replaces
 * that map entry, so later steps build on earlier output. instrument first inserts a sendLog call
 * before matching INVOKEVIRTUAL and INVOKESPECIAL call sites in all loaded classes. It then puts a
 * receiveLog call at the start of each selected method, in the nearest class that defines it.
 * writeToFiles emits the listed classes plus Logger, packed into a jar when the input was a jar.
 */
package instrument.implement;

import instrument.export.Instrumenter;
import instrument.export.exception.ClassNameNotFoundException;
import instrument.export.exception.FileNotFoundException;
import instrument.export.exception.InstrumentException;
import instrument.export.exception.MethodNotFoundException;
import instrument.export.exception.ParseClassFileException;
import instrument.export.exception.WriteFilesException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.bcel.Constants;
import org.apache.bcel.Repository;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LocalVariable;
import org.apache.bcel.classfile.LocalVariableTable;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.classfile.Utility;
import org.apache.bcel.generic.ACONST_NULL;
import org.apache.bcel.generic.ALOAD;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.GETFIELD;
import org.apache.bcel.generic.GETSTATIC;
import org.apache.bcel.generic.IFEQ;
import org.apache.bcel.generic.INVOKESPECIAL;
import org.apache.bcel.generic.INVOKEVIRTUAL;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.PUSH;
import org.apache.bcel.generic.Type;

public class InstrumenterImplementer implements Instrumenter
{
	/**
	 * Set to true only by parseClassesFromJarPackage and reset by clear. writeToFiles uses it to
	 * choose between writing a jar and writing plain class files.
	 */
	private boolean isJar=false;
	/**
	 * The jar's file name without directories, used as the output jar name. clear does not reset
	 * it; the next jar load overwrites it.
	 */
	private String jarPackageName=null;
	/**
	 * Class names in load order, one entry per parsed class file. If two files declare the same
	 * class, the name appears twice, while the map keeps only the later class.
	 */
	private ArrayList<String> classNames=new ArrayList<String>();
	/**
	 * Maps each class name to its newest JavaClass. The instrument passes replace entries with
	 * rewritten classes, and writeToFiles writes whatever is here.
	 */
	public HashMap<String,JavaClass>classNameMap=new HashMap<String,JavaClass>();
	/**
	 * Stays null until setInstrumentedClassName accepts a name that is present in classNameMap.
	 */
	private String instrumentedClassName=null;
	/**
	 * Candidate methods of the selected class: its own methods other than constructors and
	 * initialisers, plus inherited methods that no nearer class already supplied with the same
	 * name and argument types.
	 */
	private ArrayList<InstrumentMethod>allMethodsOfInstrumentedClass=new ArrayList<InstrumentMethod>();
	/**
	 * The selected subset of the candidates, each held once, in the order it was added.
	 */
	private ArrayList<InstrumentMethod>instrumentedMethodList=new ArrayList<InstrumentMethod>();
	/**
	 * The existence check runs before clear, so a missing directory leaves the earlier state
	 * untouched. A parse failure happens after clear and leaves only the classes parsed before it.
	 */
	@Override
	public void setBinaryDirectory(String binaryDirectory) throws FileNotFoundException, ParseClassFileException
	{
		binaryDirectory=Utils.convertPathToUniversal(binaryDirectory);
		File file=new File(binaryDirectory);
		if(!file.exists())
		{
			throw new FileNotFoundException(binaryDirectory+" doesn't exist!");
		}
		// Resets all state, including the selected class and methods, so they must be chosen again
		// after loading.
		clear();
		try
		{
			parseClassesFromBinaryDirectory(binaryDirectory);
		}
		catch(ParseClassFileException exp)
		{
			throw exp;
		}
	}
	
	/**
	 * Parses every file under the directory whose path ends in ".class" and ignores all other
	 * files. The first file that fails to parse stops the loop; the classes before it stay loaded,
	 * and the original exception is replaced by a message naming the file.
	 */
	private void parseClassesFromBinaryDirectory(String binaryDirectory) throws ParseClassFileException
	{
		String[] paths=FileGetter.getAllFilePathsFromDirectory(binaryDirectory);
		for(int i=0;i<paths.length;i++)
		{
			String classPath=Utils.convertPathToUniversal(paths[i]);
			try
			{
				if(classPath.endsWith(".class"))
				{
					JavaClass javaClass=new ClassParser(classPath).parse();
					if(javaClass!=null)
					{
						String className=javaClass.getClassName();
						classNames.add(className);
						// Superclasses are looked up in BCEL's Repository, so it gets each loaded class.
						Repository.addClass(javaClass);
						classNameMap.put(className, javaClass);
					}
				}
			}
			catch(Exception e)
			{
				// Any exception, including one from Repository.addClass, ends up here.
				throw new ParseClassFileException("Can't parse class file "+classPath);
			}
			
		}
	}

	@Override
	public void setJar(String jarFilePath) throws FileNotFoundException, ParseClassFileException
	{
		jarFilePath=Utils.convertPathToUniversal(jarFilePath);
		File file=new File(jarFilePath);
		if(!file.exists())
		{
			throw new FileNotFoundException(jarFilePath+" doesn't exist!");
		}
		clear();
		try
		{
			parseClassesFromJarPackage(jarFilePath);
		}
		catch(ParseClassFileException exp)
		{
			throw exp;
		}
		
	}

	/**
	 * Hands every zip entry to Utils.getJavaClassFromZip and keeps the entries for which it
	 * returns a class. The try-with-resources closes the zip on every path. An IOException while
	 * opening or reading is reported as FileNotFoundException.
	 */
	private void parseClassesFromJarPackage(String jarFilePath) throws FileNotFoundException, ParseClassFileException
	{
		try(ZipFile zipFile=new ZipFile(jarFilePath))
		{
			// ZipFile.getName returns the path the file was opened with, and setJarPackageName
			// trims it down to the file name.
			setJarPackageName(zipFile.getName());
			// Set before the entries are read, so a failure partway through still leaves jar mode
			// on.
			isJar=true;
			// Raw Enumeration, hence the cast to ZipEntry below.
			Enumeration zList=zipFile.entries();
			ZipEntry ze=null;
			while(zList.hasMoreElements())
			{
				ze=(ZipEntry)zList.nextElement();
				JavaClass javaClass=Utils.getJavaClassFromZip(jarFilePath, ze.getName());
				if(javaClass!=null)
				{
					String className=javaClass.getClassName();
					classNames.add(className);
					Repository.addClass(javaClass);
					classNameMap.put(className, javaClass);
				}
			}
		}
		catch(IOException ioExp)
		{
			throw new FileNotFoundException("Can't open "+jarFilePath);
		}
	}

	/**
	 * Keeps the text after the last separator. For example, "out/app.jar" becomes "app.jar", and
	 * a path with no separator is kept whole.
	 */
	private void setJarPackageName(String jarPath)
	{
		jarPath=Utils.convertPathToUniversal(jarPath);
		// The split pattern accepts both '/' and '\', so the name is found on either path style.
		String[] paths=jarPath.split("/|\\\\");
		this.jarPackageName=paths[paths.length-1];
	}

	/**
	 * Uses the same pattern as setBinaryDirectory: it checks existence before clearing and parses
	 * after clearing.
	 */
	@Override
	public void setClassFilePath(String classFilePath) throws FileNotFoundException, ParseClassFileException
	{
		classFilePath=Utils.convertPathToUniversal(classFilePath);
		File file=new File(classFilePath);
		if(!file.exists())
		{
			throw new FileNotFoundException(classFilePath+" doesn't exist!");
		}
		clear();
		try
		{
			parseClassFromSingleClassFile(classFilePath);
		}
		catch(ParseClassFileException exp)
		{
			throw exp;
		}
	}
	
	/**
	 * Loads exactly one class. A null result from the parser adds nothing and raises no error.
	 */
	private void parseClassFromSingleClassFile(String classFilePath) throws ParseClassFileException
	{
		try
		{
			JavaClass javaClass=new ClassParser(classFilePath).parse();
			if(javaClass!=null)
			{
				String className=javaClass.getClassName();
				classNames.add(className);
				Repository.addClass(javaClass);
				classNameMap.put(className, javaClass);
			}
		}
		catch(Exception exp)
		{
			throw new ParseClassFileException("Can't parse class file "+classFilePath);
		}
	}
	
	/**
	 * Returns a new array in load order, so callers cannot change the internal list.
	 */
	@Override
	public String[] getAllClassNames()
	{
		int classesNumber=classNames.size();
		// This local array hides the field of the same name, which is why the copy reads from
		// this.classNames.
		String[] classNames=new String[classesNumber];
		for(int i=0;i<classesNumber;i++)
		{
			classNames[i]=this.classNames.get(i);
		}
		return classNames;
	}

	/**
	 * Only names already loaded into classNameMap are accepted. An unknown name throws and keeps
	 * the previous selection.
	 */
	@Override
	public void setInstrumentedClassName(String className) throws ClassNameNotFoundException
	{
		if(!classNameMap.containsKey(className))
		{
			throw new ClassNameNotFoundException("Can't find class "+className);
		}
		instrumentedClassName=className;
		// Both method lists are emptied before they are rebuilt, so any earlier selections are
		// dropped whenever the class changes.
		allMethodsOfInstrumentedClass.clear();
		instrumentedMethodList.clear();
		initialMethods();
	}
	
	/**
	 * Fills allMethodsOfInstrumentedClass from the selected class and then from its superclasses.
	 * Duplicates are detected by name and argument types, so an override hides the inherited
	 * method.
	 */
	private void initialMethods()
	{
		JavaClass instrumentedClass=classNameMap.get(instrumentedClassName);
		if(instrumentedClass!=null)
		{
			String instrumentedClassName=instrumentedClass.getClassName();
			Method[] methods=instrumentedClass.getMethods();
			int methodsNumber=methods.length;
			for(int i=0;i<methodsNumber;i++)
			{
				// Constructors and static initialisers (<init>, <clinit>) are not offered: no logging
				// code can go before a constructor's super() call.
				if(methods[i]!=null && !methods[i].getName().startsWith("<"))
				{
					InstrumentMethod method=Utils.convertBCELMethodToInstrumentMethod(methods[i], instrumentedClassName);
					allMethodsOfInstrumentedClass.add(method);
				}
			}
			// The empty default means a failing superclass lookup, for example a superclass that
			// is not in BCEL's Repository, only drops the inherited candidates.
			JavaClass[] superClasses=new JavaClass[0];
			try
			{
				superClasses=instrumentedClass.getSuperClasses();
			}
			catch(Exception exp)
			{
				
			}
			int superClassesNumber=superClasses.length;
			// The list grows while this loop runs, so a method that several superclasses declare
			// is added once, taken from the first superclass visited that declares it.
			for(int i=0;i<superClassesNumber;i++)
			{
				JavaClass superClass=superClasses[i];
				if(superClass!=null)
				{
					Method[] superMethods=superClass.getMethods();
					int superMethodsNumber=superMethods.length;
					for(int j=0;j<superMethodsNumber;j++)
					{
						if(superMethods[j]!=null && !superMethods[j].getName().startsWith("<"))
						{
							String methodName=superMethods[j].getName();
							Type[] arguTypes=superMethods[j].getArgumentTypes();
							// The comparison uses InstrumentMethod.equals with a name and argument
							// types, the same form used by instrumentReceiveEvent.
							if(!methodExist(methodName, arguTypes, allMethodsOfInstrumentedClass))
							{
								InstrumentMethod superMethod=Utils.convertBCELMethodToInstrumentMethod(superMethods[j], superClass.getClassName());
								allMethodsOfInstrumentedClass.add(superMethod);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Linear scan over a raw list; each element is cast to InstrumentMethod.
	 */
	private boolean methodExist(String methodName,Type[] arguTypes, ArrayList methodList)
	{
		int methodNumber=methodList.size();
		for(int i=0;i<methodNumber;i++)
		{
			InstrumentMethod instrumentMethod=(InstrumentMethod)methodList.get(i);
			if(instrumentMethod.equals(methodName, arguTypes))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns each candidate's toString text, sorted alphabetically, so the order differs from the
	 * internal list. These strings are the form addInstrumentedMethod expects back.
	 */
	@Override
	public String[] getAllMethodsOfInstrumentedClass()
	{
		int methodsNumber=allMethodsOfInstrumentedClass.size();
		String[] methodSignatures=new String[methodsNumber];
		for(int i=0;i<methodsNumber;i++)
		{
			InstrumentMethod method=allMethodsOfInstrumentedClass.get(i);
			methodSignatures[i]=method.toString();
		}
		Arrays.sort(methodSignatures);
		return methodSignatures;
	}

	/**
	 * Requires setInstrumentedClassName first, because the signature is parsed against
	 * instrumentedClassName. A signature that matches no candidate throws; a method already
	 * selected is ignored, so calling twice adds it once.
	 */
	@Override
	public void addInstrumentedMethod(String methodSignature) throws MethodNotFoundException
	{
		// The parsed method is compared with the candidates through
		// InstrumentMethod.equals(InstrumentMethod).
		InstrumentMethod method=Utils.parseInstrumentMethod(methodSignature, instrumentedClassName);
		boolean find=false;
		int methodNumber=allMethodsOfInstrumentedClass.size();
		for(int i=0;i<methodNumber;i++)
		{
			InstrumentMethod instrumentMethod=allMethodsOfInstrumentedClass.get(i);
			if(instrumentMethod.equals(method))
			{
				find=true;
				break;
			}
		}
		if(!find)
		{
			throw new MethodNotFoundException(methodSignature+"Not difined!");
		}
		boolean existed=false;
		int instrumentedMethodNumber=instrumentedMethodList.size();
		for(int i=0;i<instrumentedMethodNumber;i++)
		{
			InstrumentMethod instrumentMethod=instrumentedMethodList.get(i);
			if(method.equals(instrumentMethod))
			{
				existed=true;
				break;
			}
		}
		if(!existed)
		{
			instrumentedMethodList.add(method);
		}
	}
	
	/**
	 * Both passes read classes from classNameMap and write them back. The receive pass therefore
	 * works on the send pass's output, and calling instrument again rewrites the already
	 * instrumented classes a second time.
	 */
	@Override
	public void instrument() throws InstrumentException
	{
		instrumentSendEvent();
		instrumentReceiveEvent();
	}

	/**
	 * Goes through classNames in load order and skips any name without a map entry.
	 */
	private void instrumentSendEvent()
	{
		int classNumber=classNames.size();
		for(int i=0;i<classNumber;i++)
		{
			String className=classNames.get(i);
			JavaClass javaClass=classNameMap.get(className);
			if(javaClass!=null)
			{
				instrumentSendEvent(javaClass);
			}
		}
	}
	
	/**
	 * Rewrites one class. For each concrete method that has code, it scans a snapshot of the
	 * instructions for INVOKEVIRTUAL and INVOKESPECIAL calls to selected methods. It handles three
	 * cases by the call's owner class: the selected class itself, a superclass of it (guarded at
	 * run time by instanceof), or a subclass (allowed only when needInstrument agrees). Other
	 * invoke kinds are left as they are. The rebuilt class replaces the map entry.
	 */
	private void instrumentSendEvent(JavaClass javaClass)
	{
		JavaClass instrumentedClass=classNameMap.get(instrumentedClassName);
		ClassGen classGen=new ClassGen(javaClass);
		String sendingClassName=javaClass.getClassName();
		// The factory and the MethodGens share classGen's constant pool, so the method references
		// and strings added later land in this class's pool.
		InstructionFactory instructionFactory=new InstructionFactory(classGen);
		ConstantPoolGen constPoolGen=classGen.getConstantPool();
		Method[] methods=classGen.getMethods();
		// A class with no methods returns early, and its map entry keeps the class already stored
		// there.
		if(methods==null || methods.length==0)
		{
			return;
		}
		int methodsNumber=methods.length;
		for(int i=0;i<methodsNumber;i++)
		{
			MethodGen methodGen=new MethodGen(methods[i],sendingClassName, constPoolGen);
			// Abstract methods have no instructions to rewrite, so they are skipped before
			// removeMethod and stay in classGen unchanged.
			if(methodGen.isAbstract() || methodGen.isInterface())
			{
				continue;
			}
			// The method is removed here and re-added after rewriting. Abstract and interface
			// methods were skipped above, and methods without code (native) here; they stay unchanged.
			InstructionList iList=methodGen.getInstructionList();
			if(iList==null)
			{
				continue;
			}
			// The method is removed only once it is known to have code; the rewritten version is
			// added back at the end of the loop.
			classGen.removeMethod(methods[i]);
			Instruction[] instructions=iList.getInstructions();
			// Counts how often each call instruction (opcode and owner's method reference, as
			// findInstructionHandle compares them) has been seen so far in this method. The
			// instruction array is a snapshot, while iList grows with every insertion, so the
			// count is passed with the instruction to pick out the handle of this occurrence. For
			// example, the second call to the same method of the same owner gets count 2.
			HashMap<String,Integer>methodInsertCount=new HashMap<String,Integer>();
			for(int j=0;j<instructions.length;j++)
			{
				Instruction instruction=instructions[j];
				// The INVOKEVIRTUAL and INVOKESPECIAL branches contain the same three owner cases
				// and the same receiver search.
				if(instruction instanceof INVOKEVIRTUAL)
				{
					INVOKEVIRTUAL invokevirtual=(INVOKEVIRTUAL)instruction;
					String invokeMethodClassName=invokevirtual.getClassName(constPoolGen);	
					String invokeMethodName=invokevirtual.getMethodName(constPoolGen);
					Type[] arguTypes=invokevirtual.getArgumentTypes(constPoolGen);
					Type returnType=invokevirtual.getReturnType(constPoolGen);
					// This is null when the owner class was not loaded, for example a library
					// class; it is then passed to Utils.isSuperClass as is.
					JavaClass invokeMethodClass=classNameMap.get(invokeMethodClassName);	
					// Built from the call site's owner, name, return type and argument types, then
					// matched against the selected list through InstrumentMethod.equals.
					InstrumentMethod invokeMethod=new InstrumentMethod(invokeMethodClassName ,invokeMethodName, returnType, arguTypes);
					
					if(invokeMethodClassName.equals(instrumentedClassName))
					{
						if(findInInstrumentedMethodList(instrumentedMethodList, invokeMethod))						
						{
							// BCEL's toString for an instruction without a pool shows its opcode
							// and constant-pool index, so every call to the same method reference
							// gets the same key.
							String invokeMethodSignature=instruction.toString();
							if(methodInsertCount.containsKey(invokeMethodSignature))
							{
								int count=methodInsertCount.get(invokeMethodSignature);
								methodInsertCount.put(invokeMethodSignature, count+1);
							}
							else
							{
								methodInsertCount.put(invokeMethodSignature, 1);
							}
							
							LocalVariableTable localVariableTable=methodGen.getLocalVariableTable(constPoolGen);
							// The walk back starts by skipping one instruction per argument, which
							// assumes each argument is pushed by a single instruction. For
							// example, a call to m(int,String) at j=10 starts the search at k=7
							// and then continues down to 0 for the first instruction that
							// qualifies as the receiver load.
							int k=j-1-arguTypes.length;
							int objectHandleIndex=-1;
							boolean isField=false;
							boolean isStatic=false;
							Instruction loadHandleInstruction=null;
							for(;k>=0;k--)
							{
								if(instructions[k] instanceof ALOAD)
								{
									ALOAD aload=(ALOAD)instructions[k];
									int localIndex=aload.getIndex();
									// Local 0 is taken as the receiver without any type check.
									if(localIndex==0)
									{
										objectHandleIndex=0;
										loadHandleInstruction=instructions[k];
										break;
									}
									// When the local has a table entry, its declared type must
									// equal the owner class. When it has no entry, the ALOAD is
									// taken as is.
									LocalVariable localVariable=localVariableTable.getLocalVariable(localIndex);
									if(localVariable!=null)
									{
										// Utility.signatureToString turns a descriptor such as
										// "Lpkg/Foo;" into "pkg.Foo", the dotted form that
										// getClassName returns.
										String localVariableType=Utility.signatureToString(localVariable.getSignature());	
										// A typed local of another class does not stop the search;
										// the walk continues further back.
										if(localVariableType.equals(invokeMethodClassName))
										{
											objectHandleIndex=localIndex;
											loadHandleInstruction=instructions[k];
											break;
										}
									}
									else
									{
										objectHandleIndex=localIndex;
										loadHandleInstruction=instructions[k];
										break;
									}
								}
								else if(instructions[k] instanceof GETFIELD)
								{
									// A field of the owner's type counts as the receiver. Its
									// constant-pool index is kept so the value can be loaded again
									// as this.field.
									GETFIELD getfield=(GETFIELD)instructions[k];
									String fieldType=getfield.getFieldType(constPoolGen).toString();
									if(fieldType.equals(invokeMethodClassName))
									{
										isField=true;
										objectHandleIndex=getfield.getIndex();
										// The instruction before the GETFIELD, normally the load
										// of the object holding the field, marks where the
										// statement starts. At k=0 the GETFIELD itself is used.
										loadHandleInstruction=k>0?instructions[k-1]:instructions[k];
										break;
									}
								}
								else if(instructions[k] instanceof GETSTATIC)
								{
									// A static field of the owner's type counts as the receiver
									// and is loaded again with the same constant-pool index.
									GETSTATIC getstatic=(GETSTATIC)instructions[k];
									String fieldType=getstatic.getFieldType(constPoolGen).toString();
									if(fieldType.equals(invokeMethodClassName))
									{
										isStatic=true;
										objectHandleIndex=getstatic.getIndex();
										loadHandleInstruction=instructions[k];
										break;
									}
								}
							}
							// The break leaves the instruction loop, so later calls in this method
							// are not scanned. The method is still added back with the insertions
							// made so far.
							if(objectHandleIndex==-1)
							{
								System.out.println(javaClass.getClassName()+" "+methodGen.getName()+" 这不是o.m这样的形式，因为无法找到o的句柄");
								break;
							}
							
							// Stack for Logger.sendLog(Object, Object, String, String): the
							// calling object (loadSender), the receiver, the sending class name,
							// and the calling method's name.
							InstructionList instrumentedList=new InstructionList();
							// sendLog's first argument; see loadSender for which value it is.
							instrumentedList.append(loadSender(methodGen));
							// The receiver is loaded again the same way the search found it: ALOAD
							// 0 plus GETFIELD for a field (assuming the field is on this),
							// GETSTATIC for a static field, or ALOAD of the local.
							if(isField)
							{
								instrumentedList.append(new ALOAD(0));
								instrumentedList.append(new GETFIELD(objectHandleIndex));
							}
							else if(isStatic)
							{
								instrumentedList.append(new GETSTATIC(objectHandleIndex));
							}
							else
							{
								instrumentedList.append(new ALOAD(objectHandleIndex));
							}
							// The name of the class being rewritten, together with the enclosing
							// method's plain name, not its full signature.
							instrumentedList.append(new PUSH(constPoolGen, sendingClassName));
							instrumentedList.append(new PUSH(constPoolGen, methods[i].getName()));
							// The owner is given as a string literal, so renaming or moving Logger
							// or changing sendLog's parameters has to be matched here and in every
							// copy below.
							instrumentedList.append(instructionFactory.createInvoke("instrument.implement.Logger", "sendLog",
									Type.VOID, new Type[]{Type.OBJECT,Type.OBJECT,Type.STRING, Type.STRING},Constants.INVOKESTATIC));
							// The count was incremented above for this occurrence, so it is at
							// least 1. For example, the third matching call to the same reference
							// in a method gives 3.
							int invokeCount=methodInsertCount.get(invokeMethodSignature);
							InstructionHandle invokeHandle=Utils.findInstructionHandle(iList,instruction,invokeCount);
							// Inserts right after the instruction that loaded the receiver
							// (findPrevious returns the handle after it), so no jump to the
							// statement start skips the logging code. When that instruction can't
							// be found before the call, the code goes directly before the invoke.
							InstructionHandle branchTarget=Utils.findPrevious(invokeHandle, loadHandleInstruction);
							// findPrevious returns null when it cannot find the load instruction;
							// the fallback puts the logging right before the call.
							if(branchTarget==null)
							{
								branchTarget=invokeHandle;
							}
							iList.insert(branchTarget, instrumentedList);
						}
					}
					else if(Utils.isSuperClass(invokeMethodClass, instrumentedClass))
					{	
						// Only calls whose owner is a superclass of the selected class get here.
						// They can run on objects that are not the selected class, hence the
						// instanceof guard below.
						if(findInInstrumentedMethodList(instrumentedMethodList, invokeMethod))
						{
							String invokeMethodSignature=instruction.toString();
							if(methodInsertCount.containsKey(invokeMethodSignature))
							{
								int count=methodInsertCount.get(invokeMethodSignature);
								methodInsertCount.put(invokeMethodSignature, count+1);
							}
							else
							{
								methodInsertCount.put(invokeMethodSignature, 1);
							}
							
							LocalVariableTable localVariableTable=methodGen.getLocalVariableTable(constPoolGen);
							int k=j-1-arguTypes.length;
							int objectHandleIndex=-1;
							Instruction loadHandleInstruction=null;
							boolean isField=false;
							boolean isStatic=false;
							for(;k>=0;k--)
							{
								// In this case local 0 has no special rule. A local with a table
								// entry is taken whatever its type, because both inner branches
								// accept it, while an ALOAD with no table entry is skipped.
								if(instructions[k] instanceof ALOAD)
								{
									ALOAD aload=(ALOAD)instructions[k];
									int localIndex=aload.getIndex();
									LocalVariable localVariable=localVariableTable.getLocalVariable(localIndex);
									if(localVariable!=null)
									{
										String localVariableType=Utility.signatureToString(localVariable.getSignature());	
										if(localVariableType.equals(invokeMethodClassName))
										{
											objectHandleIndex=localIndex;
											loadHandleInstruction=instructions[k];
											break;
										}
										else
										{
											objectHandleIndex=localIndex;
											loadHandleInstruction=instructions[k];
											break;
										}
									}
								}
								else if(instructions[k] instanceof GETFIELD)
								{
									GETFIELD getfield=(GETFIELD)instructions[k];
									String fieldType=getfield.getFieldType(constPoolGen).toString();
									if(fieldType.equals(invokeMethodClassName))
									{
										isField=true;
										objectHandleIndex=getfield.getIndex();
										loadHandleInstruction=k>0?instructions[k-1]:instructions[k];
										break;
									}
								}
								else if(instructions[k] instanceof GETSTATIC)
								{
									GETSTATIC getstatic=(GETSTATIC)instructions[k];
									String fieldType=getstatic.getFieldType(constPoolGen).toString();
									if(fieldType.equals(invokeMethodClassName))
									{
										isStatic=true;
										objectHandleIndex=getstatic.getIndex();
										loadHandleInstruction=instructions[k];
										break;
									}
								}
							}
							if(objectHandleIndex==-1)
							{
								System.out.println(javaClass.getClassName()+" "+methodGen.getName()+" 这不是o.m这样的形式，因为无法找到o的句柄");
								break;
							}
							
							// The handles are located before the list is built because IFEQ needs
							// branchTarget as its jump target.
							InstructionList instrumentedList=new InstructionList();
							int invokeCount=methodInsertCount.get(invokeMethodSignature);
							InstructionHandle invokeHandle=Utils.findInstructionHandle(iList,instruction,invokeCount);
							InstructionHandle branchTarget=Utils.findPrevious(invokeHandle, loadHandleInstruction);
							if(branchTarget==null)
							{
								branchTarget=invokeHandle;
							}
							// This first load only feeds the instanceof test below; sendLog's
							// receiver is loaded again after the test.
							if(isField)
							{
								instrumentedList.append(new ALOAD(0));
								instrumentedList.append(new GETFIELD(objectHandleIndex));
							}
							else if(isStatic)
							{
								instrumentedList.append(new GETSTATIC(objectHandleIndex));
							}
							else
							{
								instrumentedList.append(new ALOAD(objectHandleIndex));
							}
								
							// The call's static owner is a superclass of the instrumented class,
							// so the receiver is loaded once for an instanceof test. IFEQ jumps to
							// branchTarget, just after the receiver load, when it isn't an instance,
							// which skips the sendLog call.
							instrumentedList.append(instructionFactory.createInstanceOf(new ObjectType(instrumentedClass.getClassName())));
							// INSTANCEOF replaces the reference with 0 or 1, and IFEQ pops it, so
							// both paths reach branchTarget with the stack as it was.
							instrumentedList.append(new IFEQ(branchTarget));
							
							instrumentedList.append(loadSender(methodGen));
							if(isField)
							{
								instrumentedList.append(new ALOAD(0));
								instrumentedList.append(new GETFIELD(objectHandleIndex));
							}
							else if(isStatic)
							{
								instrumentedList.append(new GETSTATIC(objectHandleIndex));
							}
							else
							{
								instrumentedList.append(new ALOAD(objectHandleIndex));
							}
							
							instrumentedList.append(new PUSH(constPoolGen, sendingClassName));
							instrumentedList.append(new PUSH(constPoolGen, methods[i].getName()));
							instrumentedList.append(instructionFactory.createInvoke("instrument.implement.Logger", "sendLog",
									Type.VOID, new Type[]{Type.OBJECT,Type.OBJECT, Type.STRING, Type.STRING},Constants.INVOKESTATIC));
							iList.insert(branchTarget, instrumentedList);
						}
					}
					else if(Utils.isSuperClass(instrumentedClass, invokeMethodClass))
					{
						// The call's owner is a subclass of the instrumented class. The invoked
						// signature must be selected, and needInstrument decides the rest.
						if(!findInInstrumentedMethodList(instrumentedMethodList, invokeMethod) || !needInstrument(invokeMethodClass, instrumentedMethodList, instrumentedClass))
						{
							// continue moves on to the next instruction, so this call is left
							// unlogged and the scan goes on.
							continue;
						}
							
						// The occurrence is counted only after both checks pass. Calls that were
						// skipped above never reach findInstructionHandle.
						String invokeMethodSignature=instruction.toString();
						if(methodInsertCount.containsKey(invokeMethodSignature))
						{
							int count=methodInsertCount.get(invokeMethodSignature);
							methodInsertCount.put(invokeMethodSignature, count+1);
						}
						else
						{
							methodInsertCount.put(invokeMethodSignature, 1);
						}
						
						// Uses the same receiver search as the superclass case: the type is not
						// checked and local 0 has no special rule.
						LocalVariableTable localVariableTable=methodGen.getLocalVariableTable(constPoolGen);
						int k=j-1-arguTypes.length;
						int objectHandleIndex=-1;
						Instruction loadHandleInstruction=null;
						boolean isField=false;
						boolean isStatic=false;
						for(;k>=0;k--)
						{
							if(instructions[k] instanceof ALOAD)
							{
								ALOAD aload=(ALOAD)instructions[k];
								int localIndex=aload.getIndex();
								LocalVariable localVariable=localVariableTable.getLocalVariable(localIndex);
								if(localVariable!=null)
								{
									String localVariableType=Utility.signatureToString(localVariable.getSignature());
									if(localVariableType.equals(invokeMethodClassName))
									{
										objectHandleIndex=localIndex;
										loadHandleInstruction=instructions[k];
										break;
									}
									else
									{
										objectHandleIndex=localIndex;
										loadHandleInstruction=instructions[k];
										break;
									}
								}
							}
							else if(instructions[k] instanceof GETFIELD)
							{
								GETFIELD getfield=(GETFIELD)instructions[k];
								String fieldType=getfield.getFieldType(constPoolGen).toString();
								if(fieldType.equals(invokeMethodClassName))
								{
									isField=true;
									objectHandleIndex=getfield.getIndex();
									loadHandleInstruction=k>0?instructions[k-1]:instructions[k];
									break;
								}
							}
							else if(instructions[k] instanceof GETSTATIC)
							{
								GETSTATIC getstatic=(GETSTATIC)instructions[k];
								String fieldType=getstatic.getFieldType(constPoolGen).toString();
								if(fieldType.equals(invokeMethodClassName))
								{
									isStatic=true;
									objectHandleIndex=getstatic.getIndex();
									loadHandleInstruction=instructions[k];
									break;
								}
							}
						}
						
						if(objectHandleIndex==-1)
						{
							System.out.println(javaClass.getClassName()+" "+methodGen.getName()+" 这不是o.m这样的形式，因为无法找到o的句柄");
							break;
						}
						
						// No instanceof guard here, because the call's owner is a subclass of the
						// selected class.
						InstructionList instrumentedList=new InstructionList();
						instrumentedList.append(loadSender(methodGen));
						if(isField)
						{
							instrumentedList.append(new ALOAD(0));
							instrumentedList.append(new GETFIELD(objectHandleIndex));
						}
						else if(isStatic)
						{
							instrumentedList.append(new GETSTATIC(objectHandleIndex));
						}
						else
						{
							instrumentedList.append(new ALOAD(objectHandleIndex));
						}
						instrumentedList.append(new PUSH(constPoolGen, sendingClassName));
						instrumentedList.append(new PUSH(constPoolGen, methods[i].getName()));
						instrumentedList.append(instructionFactory.createInvoke("instrument.implement.Logger", "sendLog",
								Type.VOID, new Type[]{Type.OBJECT,Type.OBJECT, Type.STRING, Type.STRING},Constants.INVOKESTATIC));
						int invokeCount=methodInsertCount.get(invokeMethodSignature);
						InstructionHandle invokeHandle=Utils.findInstructionHandle(iList,instruction,invokeCount);
						InstructionHandle branchTarget=Utils.findPrevious(invokeHandle, loadHandleInstruction);
						if(branchTarget==null)
						{
							branchTarget=invokeHandle;
						}
						iList.insert(branchTarget, instrumentedList);
					}
				}
				else if(instruction instanceof INVOKESPECIAL)
				{
					// INVOKESPECIAL also covers private calls, super calls and constructor calls.
					// Constructor calls never match, because selections come only from the
					// candidates, and those leave out names starting with "<".
					INVOKESPECIAL invokespecial=(INVOKESPECIAL)instruction;
					String invokeMethodClassName=invokespecial.getClassName(constPoolGen);	
					String invokeMethodName=invokespecial.getMethodName(constPoolGen);
					Type[] arguTypes=invokespecial.getArgumentTypes(constPoolGen);
					Type returnType=invokespecial.getReturnType(constPoolGen);
					JavaClass invokeMethodClass=classNameMap.get(invokeMethodClassName);	
					InstrumentMethod invokeMethod=new InstrumentMethod(invokeMethodClassName ,invokeMethodName, returnType, arguTypes);
					
					// Same handling as the matching INVOKEVIRTUAL case: local 0 is accepted first,
					// and untyped locals are taken as is.
					if(invokeMethodClassName.equals(instrumentedClassName))
					{
						if(findInInstrumentedMethodList(instrumentedMethodList, invokeMethod))						
						{
							String invokeMethodSignature=instruction.toString();
							if(methodInsertCount.containsKey(invokeMethodSignature))
							{
								int count=methodInsertCount.get(invokeMethodSignature);
								methodInsertCount.put(invokeMethodSignature, count+1);
							}
							else
							{
								methodInsertCount.put(invokeMethodSignature, 1);
							}
							
							LocalVariableTable localVariableTable=methodGen.getLocalVariableTable(constPoolGen);
							int k=j-1-arguTypes.length;
							int objectHandleIndex=-1;
							boolean isField=false;
							boolean isStatic=false;
							Instruction loadHandleInstruction=null;
							for(;k>=0;k--)
							{
								if(instructions[k] instanceof ALOAD)
								{
									ALOAD aload=(ALOAD)instructions[k];
									int localIndex=aload.getIndex();
									if(localIndex==0)
									{
										objectHandleIndex=0;
										loadHandleInstruction=instructions[k];
										break;
									}
									LocalVariable localVariable=localVariableTable.getLocalVariable(localIndex);
									if(localVariable!=null)
									{
										String localVariableType=Utility.signatureToString(localVariable.getSignature());	
										if(localVariableType.equals(invokeMethodClassName))
										{
											objectHandleIndex=localIndex;
											loadHandleInstruction=instructions[k];
											break;
										}
									}
									else
									{
										objectHandleIndex=localIndex;
										loadHandleInstruction=instructions[k];
										break;
									}
								}
								else if(instructions[k] instanceof GETFIELD)
								{
									GETFIELD getfield=(GETFIELD)instructions[k];
									String fieldType=getfield.getFieldType(constPoolGen).toString();
									if(fieldType.equals(invokeMethodClassName))
									{
										isField=true;
										objectHandleIndex=getfield.getIndex();
										loadHandleInstruction=k>0?instructions[k-1]:instructions[k];
										break;
									}
								}
								else if(instructions[k] instanceof GETSTATIC)
								{
									GETSTATIC getstatic=(GETSTATIC)instructions[k];
									String fieldType=getstatic.getFieldType(constPoolGen).toString();
									if(fieldType.equals(invokeMethodClassName))
									{
										isStatic=true;
										objectHandleIndex=getstatic.getIndex();
										loadHandleInstruction=instructions[k];
										break;
									}
								}
							}
							if(objectHandleIndex==-1)
							{
								System.out.println(javaClass.getClassName()+" "+methodGen.getName()+" 这不是o.m这样的形式，因为无法找到o的句柄");
								break;
							}
							
							InstructionList instrumentedList=new InstructionList();
							instrumentedList.append(loadSender(methodGen));
							if(isField)
							{
								instrumentedList.append(new ALOAD(0));
								instrumentedList.append(new GETFIELD(objectHandleIndex));
							}
							else if(isStatic)
							{
								instrumentedList.append(new GETSTATIC(objectHandleIndex));
							}
							else
							{
								instrumentedList.append(new ALOAD(objectHandleIndex));
							}
							instrumentedList.append(new PUSH(constPoolGen, sendingClassName));
							instrumentedList.append(new PUSH(constPoolGen, methods[i].getName()));
							instrumentedList.append(instructionFactory.createInvoke("instrument.implement.Logger", "sendLog",
									Type.VOID, new Type[]{Type.OBJECT,Type.OBJECT, Type.STRING, Type.STRING},Constants.INVOKESTATIC));
							int invokeCount=methodInsertCount.get(invokeMethodSignature);
							InstructionHandle invokeHandle=Utils.findInstructionHandle(iList,instruction,invokeCount);
							InstructionHandle branchTarget=Utils.findPrevious(invokeHandle, loadHandleInstruction);
							if(branchTarget==null)
							{
								branchTarget=invokeHandle;
							}
							iList.insert(branchTarget, instrumentedList);
						}
					}
					else if(Utils.isSuperClass(invokeMethodClass, instrumentedClass))
					{	
						// Same instanceof-guarded insertion as in the superclass INVOKEVIRTUAL
						// case.
						if(findInInstrumentedMethodList(instrumentedMethodList, invokeMethod))
						{
							String invokeMethodSignature=instruction.toString();
							if(methodInsertCount.containsKey(invokeMethodSignature))
							{
								int count=methodInsertCount.get(invokeMethodSignature);
								methodInsertCount.put(invokeMethodSignature, count+1);
							}
							else
							{
								methodInsertCount.put(invokeMethodSignature, 1);
							}
							
							LocalVariableTable localVariableTable=methodGen.getLocalVariableTable(constPoolGen);
							int k=j-1-arguTypes.length;
							int objectHandleIndex=-1;
							Instruction loadHandleInstruction=null;
							boolean isField=false;
							boolean isStatic=false;
							for(;k>=0;k--)
							{
								if(instructions[k] instanceof ALOAD)
								{
									ALOAD aload=(ALOAD)instructions[k];
									int localIndex=aload.getIndex();
									LocalVariable localVariable=localVariableTable.getLocalVariable(localIndex);
									if(localVariable!=null)
									{
										String localVariableType=Utility.signatureToString(localVariable.getSignature());
										if(localVariableType.equals(invokeMethodClassName))
										{
											objectHandleIndex=localIndex;
											loadHandleInstruction=instructions[k];
											break;
										}
										else
										{
											objectHandleIndex=localIndex;
											loadHandleInstruction=instructions[k];
											break;
										}
									}
								}
								else if(instructions[k] instanceof GETFIELD)
								{
									GETFIELD getfield=(GETFIELD)instructions[k];
									String fieldType=getfield.getFieldType(constPoolGen).toString();
									if(fieldType.equals(invokeMethodClassName))
									{
										isField=true;
										objectHandleIndex=getfield.getIndex();
										loadHandleInstruction=k>0?instructions[k-1]:instructions[k];
										break;
									}
								}
								else if(instructions[k] instanceof GETSTATIC)
								{
									GETSTATIC getstatic=(GETSTATIC)instructions[k];
									String fieldType=getstatic.getFieldType(constPoolGen).toString();
									if(fieldType.equals(invokeMethodClassName))
									{
										isStatic=true;
										objectHandleIndex=getstatic.getIndex();
										loadHandleInstruction=instructions[k];
										break;
									}
								}
							}
							if(objectHandleIndex==-1)
							{
								System.out.println(javaClass.getClassName()+" "+methodGen.getName()+" 这不是o.m这样的形式，因为无法找到o的句柄");
								break;
							}
							InstructionList instrumentedList=new InstructionList();
							int invokeCount=methodInsertCount.get(invokeMethodSignature);
							InstructionHandle invokeHandle=Utils.findInstructionHandle(iList,instruction,invokeCount);
							InstructionHandle branchTarget=Utils.findPrevious(invokeHandle, loadHandleInstruction);
							if(branchTarget==null)
							{
								branchTarget=invokeHandle;
							}
							if(isField)
							{
								instrumentedList.append(new ALOAD(0));
								instrumentedList.append(new GETFIELD(objectHandleIndex));
							}
							else if(isStatic)
							{
								instrumentedList.append(new GETSTATIC(objectHandleIndex));
							}
							else
							{
								instrumentedList.append(new ALOAD(objectHandleIndex));
							}
								
							instrumentedList.append(instructionFactory.createInstanceOf(new ObjectType(instrumentedClass.getClassName())));
							instrumentedList.append(new IFEQ(branchTarget));
							
							instrumentedList.append(loadSender(methodGen));
							if(isField)
							{
								instrumentedList.append(new ALOAD(0));
								instrumentedList.append(new GETFIELD(objectHandleIndex));
							}
							else if(isStatic)
							{
								instrumentedList.append(new GETSTATIC(objectHandleIndex));
							}
							else
							{
								instrumentedList.append(new ALOAD(objectHandleIndex));
							}
							instrumentedList.append(new PUSH(constPoolGen, sendingClassName));
							instrumentedList.append(new PUSH(constPoolGen, methods[i].getName()));
							instrumentedList.append(instructionFactory.createInvoke("instrument.implement.Logger", "sendLog",
									Type.VOID, new Type[]{Type.OBJECT,Type.OBJECT, Type.STRING, Type.STRING},Constants.INVOKESTATIC));
							iList.insert(branchTarget, instrumentedList);
						}
					}
					else if(Utils.isSuperClass(instrumentedClass, invokeMethodClass))
					{
						// Same filter as for INVOKEVIRTUAL: the method must be selected, and no
						// class between the owner and the selected class may redefine a selected
						// method.
						if(!findInInstrumentedMethodList(instrumentedMethodList, invokeMethod) || !needInstrument(invokeMethodClass, instrumentedMethodList, instrumentedClass))
						{
							continue;
						}
							
						String invokeMethodSignature=instruction.toString();
						if(methodInsertCount.containsKey(invokeMethodSignature))
						{
							int count=methodInsertCount.get(invokeMethodSignature);
							methodInsertCount.put(invokeMethodSignature, count+1);
						}
						else
						{
							methodInsertCount.put(invokeMethodSignature, 1);
						}
						
						LocalVariableTable localVariableTable=methodGen.getLocalVariableTable(constPoolGen);
						int k=j-1-arguTypes.length;
						int objectHandleIndex=-1;
						Instruction loadHandleInstruction=null;
						boolean isField=false;
						boolean isStatic=false;
						for(;k>=0;k--)
						{
							if(instructions[k] instanceof ALOAD)
							{
								ALOAD aload=(ALOAD)instructions[k];
								int localIndex=aload.getIndex();
								LocalVariable localVariable=localVariableTable.getLocalVariable(localIndex);
								if(localVariable!=null)
								{
									String localVariableType=Utility.signatureToString(localVariable.getSignature());
									if(localVariableType.equals(invokeMethodClassName))
									{
										objectHandleIndex=localIndex;
										loadHandleInstruction=instructions[k];
										break;
									}
									else
									{
										objectHandleIndex=localIndex;
										loadHandleInstruction=instructions[k];
										break;
									}
								}
							}
							else if(instructions[k] instanceof GETFIELD)
							{
								GETFIELD getfield=(GETFIELD)instructions[k];
								String fieldType=getfield.getFieldType(constPoolGen).toString();
								if(fieldType.equals(invokeMethodClassName))
								{
									isField=true;
									objectHandleIndex=getfield.getIndex();
									loadHandleInstruction=k>0?instructions[k-1]:instructions[k];
									break;
								}
							}
							else if(instructions[k] instanceof GETSTATIC)
							{
								GETSTATIC getstatic=(GETSTATIC)instructions[k];
								String fieldType=getstatic.getFieldType(constPoolGen).toString();
								if(fieldType.equals(invokeMethodClassName))
								{
									isStatic=true;
									objectHandleIndex=getstatic.getIndex();
									loadHandleInstruction=instructions[k];
									break;
								}
							}
						}
						
						if(objectHandleIndex==-1)
						{
							System.out.println(javaClass.getClassName()+" "+methodGen.getName()+" 这不是o.m这样的形式，因为无法找到o的句柄");
							break;
						}
						InstructionList instrumentedList=new InstructionList();
						instrumentedList.append(loadSender(methodGen));
						if(isField)
						{
							instrumentedList.append(new ALOAD(0));
							instrumentedList.append(new GETFIELD(objectHandleIndex));
						}
						else if(isStatic)
						{
							instrumentedList.append(new GETSTATIC(objectHandleIndex));
						}
						else
						{
							instrumentedList.append(new ALOAD(objectHandleIndex));
						}
						instrumentedList.append(new PUSH(constPoolGen, sendingClassName));
						instrumentedList.append(new PUSH(constPoolGen, methods[i].getName()));
						instrumentedList.append(instructionFactory.createInvoke("instrument.implement.Logger", "sendLog",
								Type.VOID, new Type[]{Type.OBJECT,Type.OBJECT, Type.STRING, Type.STRING},Constants.INVOKESTATIC));
						int invokeCount=methodInsertCount.get(invokeMethodSignature);
						InstructionHandle invokeHandle=Utils.findInstructionHandle(iList,instruction,invokeCount);
						InstructionHandle branchTarget=Utils.findPrevious(invokeHandle, loadHandleInstruction);
						if(branchTarget==null)
						{
							branchTarget=invokeHandle;
						}
						iList.insert(branchTarget, instrumentedList);
					}
				}
			}
			// This runs for every method with code, whether or not anything was inserted, so each
			// one is rebuilt.
			methodGen.setInstructionList(iList);
			// Leaves out the LineNumberTable and LocalVariableTable attributes from the rebuilt
			// method, since the inserted code shifts every offset.
			methodGen.stripAttributes(true);
			// Both limits are recomputed. The inserted sendLog code pushes up to four values above
			// the existing stack, for example sender, receiver and two strings.
			methodGen.setMaxLocals();
			methodGen.setMaxStack();
			// The rebuilt method is appended, so the method order in the class can differ from the
			// input.
			classGen.addMethod(methodGen.getMethod());
			// Disposing is done only after getMethod has copied the code into the new Method.
			iList.dispose();
		}
		// Later steps, including instrumentReceiveEvent and writeToFiles, read this replaced
		// class.
		classNameMap.remove(javaClass.getClassName());
		classNameMap.put(javaClass.getClassName(), classGen.getJavaClass());
	}
	
	/**
	 * The sender for sendLog: this, or the String[] args of a static main (Logger then names the
	 * calling class). Other static methods have no sender object and push null.
	 */
	private Instruction loadSender(MethodGen methodGen)
	{
		// Only the first parameter is checked. Any static method whose descriptor starts with
		// String[], such as "([Ljava/lang/String;I)V", loads local 0, while "(I)V" pushes null.
		if(methodGen.isStatic() && !methodGen.getSignature().startsWith("([Ljava/lang/String;"))
		{
			return new ACONST_NULL();
		}
		return new ALOAD(0);
	}
	
	/**
	 * Like methodExist, but it compares whole InstrumentMethod objects, including the owner and
	 * return type as equals defines them.
	 */
	private boolean findInInstrumentedMethodList(ArrayList methodList,InstrumentMethod invokeMethod)
	{
		int methodNumber=methodList.size();
		for(int i=0;i<methodNumber;i++)
		{
			InstrumentMethod instrumentMethod=(InstrumentMethod)methodList.get(i);
			if(instrumentMethod.equals(invokeMethod))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Walks from clazz up through its superclasses, stopping before fromClass, and returns false
	 * if any class on the way defines any selected method, not just the invoked one. For example,
	 * with Sub extends Mid extends Inst and Mid overriding a selected foo, every selected call
	 * whose owner is Sub is skipped.
	 */
	private boolean needInstrument(JavaClass clazz, ArrayList methodList, JavaClass fromClass)
	{
		int methodNumber=methodList.size();
		for(int i=0;i<methodNumber;i++)
		{
			InstrumentMethod instrumentMethod=(InstrumentMethod)methodList.get(i);
			JavaClass iClass=clazz;
			// Class names are compared rather than object identity, because classNameMap may hold
			// a rewritten object for the same class.
			while(iClass!=null && !iClass.getClassName().equals(fromClass.getClassName()))
			{
				if(Utils.methodDefinedIn(instrumentMethod, iClass))
				{
					return false;
				}
				try
				{
					// If the superclass lookup fails, the walk ends as though the top of the
					// hierarchy was reached, and the method counts as not redefined.
					iClass=iClass.getSuperClass();
				}
				catch(Exception exp)
				{
					iClass=null;
				}
			}
		}
		return true;
	}

	/**
	 * For each selected method, finds the nearest class at or above the selected class that
	 * defines it and prepends a receiveLog call there. It throws at the first method with no
	 * definition, after the earlier methods were already rewritten.
	 */
	public void instrumentReceiveEvent() throws InstrumentException
	{
		int instrumentedMethodNumber=instrumentedMethodList.size();
		for(int i=0;i<instrumentedMethodNumber;i++)
		{
			InstrumentMethod instrumentedMethod=instrumentedMethodList.get(i);
			// Read again on each pass, because the previous iteration may have replaced the
			// selected class's map entry.
			JavaClass instrumentedClass=classNameMap.get(instrumentedClassName);
			JavaClass classFirstDefinedMethod=findClassFirstDefinedMethod(instrumentedClass, instrumentedMethod);
			if(classFirstDefinedMethod==null)
			{
				throw new InstrumentException("Can't find the difinition point of method "+instrumentedMethod.toString());
			}
			// The loaded version is used when there is one, so send-pass changes are kept. A class
			// found only through the Repository is stored in classNameMap afterwards, but it is
			// not in classNames, so writeToFiles does not write it.
			JavaClass definedInMap=classNameMap.get(classFirstDefinedMethod.getClassName());
			instrumentReceiveEvent(definedInMap!=null?definedInMap:classFirstDefinedMethod, instrumentedMethod);
		}
	}

	/**
	 * Returns fromClass or the first superclass for which Utils.methodDefinedIn holds. It returns
	 * null when the top is reached or a superclass lookup fails.
	 */
	public JavaClass findClassFirstDefinedMethod(JavaClass fromClass,InstrumentMethod method)
	{
		while(fromClass!=null)
		{
			if(Utils.methodDefinedIn(method, fromClass))
			{
				return fromClass;
			}
			else
			{
				try
				{
					fromClass=fromClass.getSuperClass();
				}
				catch(Exception exp)
				{
					fromClass=null;
				}
			}
		}
		return null;
	}
	
	/**
	 * Every method of the class whose name and argument types match gets four instructions in
	 * front of its old body: load local 0, push the selected class name, push the method's
	 * toString text, and call receiveLog.
	 */
	public void instrumentReceiveEvent(JavaClass instrumentedClass,InstrumentMethod instrumentMethod)
	{
		ClassGen classGen=new ClassGen(instrumentedClass);
		InstructionFactory iFact=new InstructionFactory(classGen);
		ConstantPoolGen constPoolGen=classGen.getConstantPool();
		String className=classGen.getClassName();
		Method[] methods=classGen.getMethods();
		// The methods array is taken before any removal, so each matching method is visited once
		// even as classGen changes.
		for(int i=0;i<methods.length;i++)
		{
			String methodName=methods[i].getName();
			Type[] arguTypes=methods[i].getArgumentTypes();
			boolean equals=instrumentMethod.equals(methodName, arguTypes);
			if(equals)
			{
				MethodGen methodGen=new MethodGen(methods[i], className, constPoolGen);
				
				classGen.removeMethod(methods[i]);
				
				InstructionList iList=new InstructionList();
				iList.append(InstructionFactory.createLoad(Type.OBJECT, 0));
				// This is the selected class's name even when the code lives in a superclass, so
				// the log always names the selected class.
				iList.append(new PUSH(constPoolGen, instrumentedClassName));
				iList.append(new PUSH(constPoolGen, instrumentMethod.toString()));
				iList.append(iFact.createInvoke("instrument.implement.Logger", "receiveLog", Type.VOID, 
						new Type[]{Type.OBJECT,Type.STRING, Type.STRING}, Constants.INVOKESTATIC));
				
				// Appending the old list moves its instructions behind the prefix, so branch
				// targets and handles inside the old body remain valid.
				InstructionList oldList=methodGen.getInstructionList();
				if(oldList!=null)
				{
					iList.append(oldList);
				}
				methodGen.setInstructionList(iList);
				methodGen.stripAttributes(true);
				// receiveLog's three arguments add at most three stack slots at the start of the
				// method, before the original code runs.
				methodGen.setMaxLocals();
				methodGen.setMaxStack();
				
				Method newMethod=methodGen.getMethod();
				classGen.addMethod(newMethod);
				iList.dispose();
			}
		}
		// Storing the class here lets the next selected method, possibly defined in the same
		// class, build on this rewrite.
		classNameMap.remove(instrumentedClass.getClassName());
		classNameMap.put(instrumentedClass.getClassName(), classGen.getJavaClass());
	}
	
	/**
	 * storePath must already exist. Classes are written in classNames order, using their map
	 * versions, so the instrumented bytecode is what gets saved, together with Logger.
	 */
	@Override
	public void writeToFiles(String storePath) throws WriteFilesException
	{
		storePath=Utils.convertPathToUniversal(storePath);
		File file=new File(storePath);
		if(!file.exists())
		{
			throw new WriteFilesException(storePath+" doesn't exist!");
		}
		// For a jar, the classes and Logger are written into storePath/temp, then "jar cvf" packs
		// that folder into storePath under the original jar name.
		if(isJar)
		{
			// The temp folder is left in place after packing.
			String tempPath=storePath+File.separator+"temp";
			tempPath=Utils.convertPathToUniversal(tempPath);
			writingLogger(tempPath);
			int classNumber=classNames.size();
			for(int i=0;i<classNumber;i++)
			{
				String className=classNames.get(i);
				JavaClass javaClass=classNameMap.get(className);
				// Only names in classNames are written, so only the entries that were parsed as
				// classes, plus Logger, go into the new jar.
				Utils.writeToFile(javaClass, tempPath);
			}
			try
			{
				// ProcessBuilder finds "jar" on the PATH. "-C tempPath ." stores the folder's
				// contents at the root of the archive, and "cvf" writes a fresh jar under the
				// original name.
				String[] cmd=new String[]{"jar", "cvf", storePath+File.separator+jarPackageName, "-C", tempPath, "."};
				// Waits for jar, so the jar is whole when this method returns. Failures are printed
				// and thrown.
				if(new ProcessBuilder(cmd).inheritIO().start().waitFor()!=0)
				{
					throw new WriteFilesException("jar exited with an error for "+jarPackageName);
				}
			}
			catch(Exception exp)
			{
				// The exit-status exception thrown above is caught here as well and replaced by
				// this message naming the target jar.
				exp.printStackTrace();
				throw new WriteFilesException("Can't write "+storePath+File.separator+jarPackageName);
			}
		}
		else
		{
			// Plain output: Logger and the classes are written directly into storePath.
			writingLogger(storePath);
			int classNumber=classNames.size();
			for(int i=0;i<classNumber;i++)
			{
				String className=classNames.get(i);
				JavaClass javaClass=classNameMap.get(className);
				Utils.writeToFile(javaClass, storePath);
			}
		}
	}
	
	/**
	 * If Logger's bytes cannot be read, nothing is written and no error is reported.
	 */
	private void writingLogger(String storePath)
	{
		JavaClass logger=getLoggerClass();
		if(logger!=null)
		{
			Utils.writeToFile(logger, storePath);
		}
	}
	
	/**
	 * Parses the Logger class file that sits next to the Logger class, as found through its class
	 * loader. Any failure returns null.
	 */
	private JavaClass getLoggerClass()
	{
		try
		{
			// A relative resource name resolves inside Logger's own package, so the file is looked
			// up in the same package directory.
			Class clazz=Logger.class;
			try(InputStream inputStream=clazz.getResourceAsStream("Logger.class"))
			{
				JavaClass javaClass=new ClassParser(inputStream,"Logger.class").parse();
				return javaClass;
			}
		}
		catch(Exception exp)
		{
			return null;
		}
	}
	
	/**
	 * Returns the named class first, then every other loaded class that is its superclass or
	 * subclass according to Utils.isSuperClass, in load order.
	 */
	private JavaClass[] allClassesInInheritanceTree(String className)
	{
		ArrayList<JavaClass> classList=new ArrayList<JavaClass>();
		JavaClass javaClass=classNameMap.get(className);
		classList.add(javaClass);
		int classNumber=classNames.size();
		for(int i=0;i<classNumber;i++)
		{
			String cn=classNames.get(i);
			if(!cn.equals(className))
			{
				JavaClass jClass=classNameMap.get(cn);
				if(Utils.isSuperClass(jClass, javaClass) || Utils.isSuperClass(javaClass, jClass))
				{
					classList.add(jClass);
				}
			}
		}
		JavaClass[] classes=new JavaClass[classList.size()];
		for(int i=0;i<classes.length;i++)
		{
			classes[i]=classList.get(i);
		}
		return classes;
	}

	/**
	 * Resets the loaded classes and all selections. Classes already added to BCEL's Repository
	 * stay there, and jarPackageName keeps its old value until the next jar load.
	 */
	@Override
	public void clear()
	{
		isJar=false;
		classNames.clear();
		classNameMap.clear();
		instrumentedClassName=null;
		allMethodsOfInstrumentedClass.clear();
		instrumentedMethodList.clear();
		System.gc();
	}

}
