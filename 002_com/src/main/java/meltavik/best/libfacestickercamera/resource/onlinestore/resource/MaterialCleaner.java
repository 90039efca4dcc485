/*
 * Deletes the downloaded material tree on external storage. clearMaterials builds the root path
 * and calls deleteFolder, which empties a directory through emptyFolder and then removes it, while
 * emptyFolder recurses into each subdirectory.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import android.os.Environment;

import java.io.File;

/**
 * 专门用于清理素材文件的工具
 */
public class MaterialCleaner {

	/**
	 * The directory is emptied first because File.delete fails on a non-empty one; failures are
	 * printed, not thrown.
	 */
	private static void deleteFolder(String folderPath) {
		if (folderPath == null)
			return;

		try {
			emptyFolder(folderPath);

			String filePath = folderPath.toString();
			File file = new File(filePath);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for a missing path or a plain file, otherwise whether any subdirectory was
	 * found.
	 */
	private static boolean emptyFolder(String folderPath) {
		File file = new File(folderPath);
		if (!file.exists()) {
			return false;
		}

		if (!file.isDirectory()) {
			return false;
		}

		boolean haveSubFolder = false;
		String[] filelist = file.list();
		for (int i = 0; i < filelist.length; i++) {
			File fff = null;
			if (folderPath.endsWith(File.separator)) {
				fff = new File(folderPath + filelist[i]);
			} else {
				fff = new File(folderPath + File.separator + filelist[i]);
			}

			if (fff.isFile()) {
				fff.delete();
			}

			if (fff.isDirectory()) {
				emptyFolder(folderPath + "/" + filelist[i]);
				deleteFolder(folderPath + "/" + filelist[i]);
				haveSubFolder = true;
			}
		}

		return haveSubFolder;
	}

	/**
	 * 清理素材
	 */
	public static void clearMaterials() {
		// Nothing is deleted unless external storage is mounted; the path is the .material root
		// that MaterialParser builds on external storage.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String rootFilePath = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/.prettymakeup/.material";
			
			deleteFolder(rootFilePath);
		}

	}
}
