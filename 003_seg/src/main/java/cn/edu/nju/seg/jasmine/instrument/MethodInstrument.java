/*
 * Mirrors a source directory tree into a target tree. Each .java file is handed, with the
 * class-to-method-names map, to one shared MethodCallTracer. Other files are copied byte for byte,
 * and .class files are skipped. The constructor fixes both roots and builds the tracer, and the
 * public entry starts a recursion that maps each source directory to its matching target
 * directory. Before each trace the tracer is pointed at the current target directory, so setting
 * the location must come before every trace call. Two static drivers build a method map and run
 * the whole pass.
 */
package cn.edu.nju.seg.jasmine.instrument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述: 方法插桩程序
 */
public class MethodInstrument
{
	/**
	 * 输出内容类型常量定义
	 */
	public static final String STR_INSTRUMENT_TYPE_SEQUENCE = "sequence";
	/**
	 * The activity and state types are the ones the two drivers below pass to the tracer; the
	 * value is handed on unchanged.
	 */
	public static final String STR_INSTRUMENT_TYPE_ACTIVITY = "activity";
	public static final String STR_INSTRUMENT_TYPE_STATE = "state";
	
	// 用于存放插桩文件保存位置路径变量
	private File _targetDir = null;
	// 用于存放要插桩的源文件或源文件夹路径变量
	private File _sourceDir = null;
	// 定义一个方法追踪器
	private MethodCallTracer _methodCallTracer = null;
	
	/**
	 * 构造函数：设置源文件、目标源文件路径，初始化一个方法追踪器
	 * @param sourceFile：存放要处理的源文件
	 * @param targetFile：存放源文件插桩位置
	 */
	public MethodInstrument(File sourceFile, File targetFile, File logFile, String instrumentType)
	{
		_targetDir = targetFile;
		_sourceDir = sourceFile;
		// The tracer receives the log file's absolute path, written into the instrumented code, plus
		// the absolute path of the target root.
		_methodCallTracer = new MethodCallTracer(logFile.getAbsolutePath(), targetFile.getAbsolutePath(), instrumentType);
	}
	
	/**
	 * Starts the recursion at the two roots given to the constructor; the map is keyed by
	 * qualified class name, with the method names to trace as values.
	 */
	public void methodInstrument(Map<String, Set<String>> methodSignatures)
	{
		methodInstrument(_sourceDir, _targetDir, methodSignatures);
	}
	
	/**
	 * 功能: 方法插桩程序，主要处理过程
	 * @param sourceFile：存放要处理的源文件
	 * @param targetFile：存放源文件插桩位置
	 * @param methodSignatures：要追踪的方法签名
	 */
	private void methodInstrument(File sourceFile, File targetFile, Map<String, Set<String>> methodSignatures)
	{
		// 判断当前的输入是否为目录
		if(sourceFile.isDirectory())
		{
			// 获取输入的源文件夹的绝对路径
			String currentDir = sourceFile.getAbsolutePath();
			// The target directory is the target root plus whatever part of the current path lies
			// past the source root, e.g. source /src, current /src/a/b, target /tgt gives
			// /tgt/a/b; for the root itself the suffix is skipped and /tgt is used.
			StringBuffer newDir = new StringBuffer();
			// 获取保存插桩文件的文件夹的绝对路径
			newDir.append(_targetDir.getAbsolutePath());
			// 如果源文件夹的绝对路径长度小于输入的源文件夹的绝对路径
			if(_sourceDir.getAbsolutePath().length() < currentDir.length())
			{
				// 获取源文件夹下的子文件(夹)路径
				newDir.append(currentDir.substring(_sourceDir.getAbsolutePath().length()));
			}
			// 获取源文件夹下的所有文件路径存入数组			
			File[] arryFiles = sourceFile.listFiles();
			// 递归调用方法插桩程序
			for(File f : arryFiles)
			{
				// 进行方法插桩处理，并保存到指定文件夹中
				methodInstrument(f, new File(newDir.toString()), methodSignatures);
			}
		}
		else
		{
			// 如果文件不存在，则先创建获得在新的文件路径变量
			if(!targetFile.exists())
				targetFile.mkdirs();
			// 获取是否是java文件
			if(sourceFile.getName().endsWith(".java"))
			{
				// 设置插桩文件夹路径的位置
				_methodCallTracer.setInstrumentedFileLocation(targetFile.getAbsolutePath());
				// The location is reset for every file because the one tracer is shared across the
				// whole walk; an IOException is only printed, so the walk goes on with the next
				// file.
				try
				{
					// 追踪当前的方法
					_methodCallTracer.trace(sourceFile, methodSignatures);
				}
				catch(IOException e){ e.printStackTrace(); }
			}
			// 不是class文件,则直接复制到新的执行路径
			else if(!sourceFile.getName().endsWith(".class"))
			{
				// 复制到目标文件夹下的同名文件
				File copyedFile = new File(targetFile.getAbsolutePath() + File.separator
						+ sourceFile.getName());
				
				// Declared outside the try so the finally block can close whichever channel was
				// opened before a failure.
				FileChannel srcChannel = null;
				FileChannel dstChannel = null;
				try
				{
					srcChannel = new FileInputStream(sourceFile.getAbsoluteFile()).getChannel();
					dstChannel = new FileOutputStream(copyedFile).getChannel();
					// The copy keeps the source file name inside the mapped target directory and
					// overwrites any file already there.
					dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
				} 
				catch (IOException e) 
				{
					System.err.println("copy file exception" + e.getMessage());
				}
				finally
				{
					// Each close has its own try so a failure closing the source channel still
					// lets the destination channel be closed.
					try { if(srcChannel != null) srcChannel.close(); } catch (IOException ignore) {}
					try { if(dstChannel != null) dstChannel.close(); } catch (IOException ignore) {}
				}
			}
		}
		
	}
		
	
	/**
	 * 用于测试活动图质量属性
	 */
	private static void testActivityInstrument()
	{
		// Driver for the activity type: builds a map from six qualified class names to their
		// method names, prints the keys and instruments the whole tree.
		File sourceFile = new File("D:\\workspace\\StockBrokerSystem_CaseStudy");
		File targetFile = new File("D:\\newFolder");
		File logFile = new File("D:\\newFolder\\log.txt");
		Map<String,Set<String>> map = new HashMap<String,Set<String>>();
		Set<String> set = new HashSet<String>();
		set.add("displayOrderErrorInfo");
		set.add("verifyOrderForm");
		set.add("settleTrade");
		map.put("stockbroker.StockBroker", set);
		
		// A fresh set is made before each put; reusing the old one would give every class the same
		// shared set of names.
		set = new HashSet<String>();
		set.add("addOrderToList");
		set.add("checkLimitOrderPrice");
		set.add("updateOrderHashMap");
		set.add("tradeLimitOrderBuy");
		set.add("tradeMarketOrderSale");
		set.add("endOrderProcess");
		set.add("tradeLimitOrderSale");
		set.add("getNewOrder");
		map.put("securitiesexchange.SecuritiesExchange", set);

		set = new HashSet<String>();
		set.add("updateOrderDB_NOMATCH");
		set.add("updateOrderDB_FAILURE");
		set.add("updateOrderDB_PARTEXE");
		set.add("updateOrderDB_SUCCESS");
		set.add("run");
		map.put("securitiesexchange.UpdateOrderFormDB", set);

		set = new HashSet<String>();
		set.add("trade_FAILURE");
		set.add("trade_SUCCESS");
		set.add("trade_PARTEXE");
		set.add("trade_NOMATCH");
		map.put("securitiesexchange.TradeResultProcess", set);
		
		set = new HashSet<String>();
		set.add("updateStockHolderDB_PARTEXE");
		set.add("updateStockHolderDB_SUCCESS");
		map.put("securitiesexchange.UpdateCustomerFundDB", set);
		
		set = new HashSet<String>();
		set.add("updateStockDB_SUCCESS");
		set.add("updateStockDB_PARTEXE");
		map.put("securitiesexchange.UpdateStockDB", set);
		
		// Keys come out in HashMap order, which need not match insertion order.
		Iterator<String> iterator = map.keySet().iterator();
		while(iterator.hasNext())
		{
			System.out.println(iterator.next());
		}
		MethodInstrument methodInstrument = new MethodInstrument(sourceFile,
				targetFile, logFile,STR_INSTRUMENT_TYPE_ACTIVITY);
		methodInstrument.methodInstrument(map);
	}

	
	/**
	 * Same flow with the state type and a single class; main does not call it, only the activity
	 * driver.
	 */
	private static void testStatechartInstrument()
	{
		File sourceFile = new File("D:\\workspace\\microwave_simulation_v_1_1");
		File targetFile = new File("D:\\statechartTargetDir");
		File logFile = new File("D:\\statechartTargetDir\\log.txt");
		Map<String,Set<String>> map = new HashMap<String,Set<String>>();
		Set<String> set = new HashSet<String>();
		set.add("openDoor");
		set.add("closeDoor");
		set.add("timedCook");
		set.add("clear");
		set.add("pause");
		set.add("resume");
		set.add("timer");
		set.add("operationComplete");
		map.put("MicrowaveFrame.Microwave", set);
		MethodInstrument methodInstrument = new MethodInstrument(sourceFile,
				targetFile, logFile,STR_INSTRUMENT_TYPE_STATE);
		methodInstrument.methodInstrument(map);
	}
	
	/**
	 * 用于测试
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String args[]) throws Exception
	{	
		/**
		 * 测试活动图质量属性
		 */
		testActivityInstrument();
	}
}
