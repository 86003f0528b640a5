package instrument.implement;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects the files of a directory.
 */
public class FileGetter {

	/**
	 * Returns the paths of all regular files under the directory, recursively.
	 */
	public static String[] getAllFilePathsFromDirectory(String directory) {
		ArrayList paths = new ArrayList();
		addAllFilePaths(new File(directory), paths);
		return (String[]) paths.toArray(new String[paths.size()]);
	}

	private static void addAllFilePaths(File directory, ArrayList paths) {
		File[] files = directory.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				paths.add(files[i].getPath());
			} else if (files[i].isDirectory()) {
				addAllFilePaths(files[i], paths);
			}
		}
	}
}
