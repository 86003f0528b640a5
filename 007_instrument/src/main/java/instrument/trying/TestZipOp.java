/*
 * Copies files between directory trees and zip archives in 1024-byte chunks. testCreateZip gathers
 * every file under a base directory with listAllFiles and stores each under a name relative to
 * that directory, taken from getAbsFileName. testReadZip does the reverse: it skips directory
 * entries and writes each file to the path that getRealFileName builds and prepares. main runs
 * only the extraction.
 */
package instrument.trying;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Function of read/write .zip file
 *
 */
public class TestZipOp {

	public static void main(String[] args)
	{
		try
		{
			testReadZip();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void testCreateZip() throws Exception
	{
		String baseDir = "E:\\Instrument\\lib\\soot";
		ArrayList fileList = listAllFiles(baseDir);
		// Entries are named relative to baseDir, so the archive root holds the directory's
		// contents, not the directory itself.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream("E:\\Instrument\\lib\\soot.zip"));
		try
		{
			ZipEntry ze = null;
			byte[] bytes = new byte[1024];
			int readLen = 0;
			for(int i=0;i<fileList.size();i++)
			{
				File file = (File)fileList.get(i);
				System.out.println("Adding: " + file.getPath() + "  " + file.getName());
				String absFileName = getAbsFileName(baseDir,file);
				ze = new ZipEntry(absFileName);
				ze.setSize(file.length());
				ze.setTime(file.lastModified());
				zos.putNextEntry(ze);
				InputStream is = new BufferedInputStream(new FileInputStream(file));
				try
				{
					// read returns -1 at end of file. Only readLen bytes of the buffer are valid
					// on each pass, so a short last read is not padded.
					while((readLen = is.read(bytes, 0, 1024)) != -1)
					{
						zos.write(bytes,0,readLen);
					}
				}
				finally
				{
					is.close();
				}
				System.out.println(" Done ");
			}
		}
		finally
		{
			zos.close();
		}
	}
	
	public static void testReadZip() throws Exception
	{
		String baseDir = "E:\\Instrument\\lib\\sootout";
		ZipFile zipFile = new ZipFile("E:\\Instrument\\lib\\sootclasses-2.2.4.jar");
		try
		{
			System.out.println(zipFile.getName());
			Enumeration zList = zipFile.entries();
			ZipEntry ze = null;
			byte[] bytes = new byte[1024];
			while(zList.hasMoreElements())
			{
				ze = (ZipEntry)zList.nextElement();
				// Directory entries carry no data. The folders that files need are made by
				// getRealFileName.
				if(ze.isDirectory())
				{
					System.out.println("Zip: " + ze.getName() + " Skipped!");
					continue;
				}
				System.out.println("Extracting: " + ze.getName() + "\t" + ze.getSize() + "\t" + ze.getCompressedSize());
				String realFileName = getRealFileName(baseDir,ze.getName());
				InputStream is = new BufferedInputStream(zipFile.getInputStream(ze));
				try
				{
					OutputStream ous = new BufferedOutputStream(new FileOutputStream(new File(realFileName)));
					try
					{
						int readLen = 0;
						while((readLen = is.read(bytes,0,1024)) != -1)
						{
							ous.write(bytes,0,readLen);
						}
					}
					finally
					{
						ous.close();
					}
				}
				finally
				{
					is.close();
				}
				System.out.println("Extracted: " + ze.getName());
			}
		}
		finally
		{
			zipFile.close();
		}
	}
	
	public static String getRealFileName(String baseDir, String absName)
	{
		// Entry names may use either slash, and every part but the last is a folder. Base out and
		// name a/b/C.class give out\a\b\C.class, after out\a and out\a\b are created.
		String[] dirs = absName.split("\\\\|/");
		File file = new File(baseDir);
		if(!file.exists())
			file.mkdir();
		String realFileName = baseDir;
		for(int i=0;i<dirs.length - 1;i++)
		{
			realFileName += "\\" + dirs[i];
			file = new File(realFileName);
			if(!file.exists())
				file.mkdirs();
		}
		realFileName += "\\" + dirs[dirs.length - 1];
		return realFileName;
	}
	
	public static ArrayList listAllFiles(String baseDir)
	{
		ArrayList fileList = new ArrayList();
		File file = new File(baseDir);
		// listFiles returns null when baseDir is not a readable directory, and the loop then
		// throws.
		File[] files = file.listFiles();
		for(int i=0;i<files.length;i++)
		{
			// Subdirectories are walked depth first, and only plain files are returned.
			if(files[i].isFile())
				fileList.add(files[i]);
			else if(files[i].isDirectory())
				fileList.addAll(listAllFiles(baseDir + "\\" + files[i].getName()));
		}
		return fileList;
	}
	
	/**
	 * Builds the path of file relative to baseDir by walking up its parents, so baseDir\x\y.txt
	 * gives "x/y.txt".
	 */
	public static String getAbsFileName(String baseDir, File file)
	{
		File realFile = file;
		String absFileName = realFile.getName();
		File baseFile = new File(baseDir);
		while(true)
		{
			realFile = new File(realFile.getParent());
			// File.equals compares path names, so the walk stops only when a parent's path reads
			// exactly as baseDir. listAllFiles builds child paths by appending to baseDir, which
			// keeps them matching.
			if(realFile == null || realFile.equals(baseFile))
				break;
			absFileName = realFile.getName() + "/" + absFileName;
		}
		return absFileName;
	}

}
