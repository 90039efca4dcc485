/*
 * Deletes the .material folder under .prettymakeup on external storage, when that storage is
 * mounted. clearDirectory and deletePath recurse into each other: clearDirectory deletes a
 * folder's files and passes each subfolder to both methods. deletePath then removes the folder,
 * which is by then empty.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import android.os.Environment;

import java.io.File;

public class ClearScreenLockerSDMaterialFile {
	
	public static void clearMaterialOnSd(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			deletePath(Environment.getExternalStorageDirectory().getPath()+"/.prettymakeup/.material");
		}
	}
	
	private static void deletePath(String path){
		if (path == null) {
			return;
		}
		try {   
			 clearDirectory(path);
	         File myFilePath = new File(path.toString());   
	         myFilePath.delete();   
	     } catch (Exception e) {   
	          e.printStackTrace();   
	     }  
	}
	
	private static boolean clearDirectory(String filePath) {   
		 File file = new File(filePath);   
	     boolean flag = false;   
	     // A missing path or a plain file leaves everything untouched and returns false.
	     if (!file.exists()||!file.isDirectory()) 
	         return false;      
	     String[] tempList = file.list();   
	     File temp = null;   
	     for (int i = 0; i < tempList.length; i++) {   
	          if (filePath.endsWith(File.separator)) {   
	              temp = new File(filePath + tempList[i]);   
	         } else {   
	              temp = new File(filePath + File.separator + tempList[i]);   
	         }   
	         if (temp.isFile()) {   
	             temp.delete();   
	         }   
	          if (temp.isDirectory()) {   
	              clearDirectory(filePath + "/" + tempList[i]);//先删除文件夹里面的文件
	            deletePath(filePath + "/" + tempList[i]);//再删除空文件夹
	              flag = true;   
	          }   
	     }   
	     // The result is true only when at least one subfolder was found; deletePath ignores it.
	     return flag;   
	} 
}
