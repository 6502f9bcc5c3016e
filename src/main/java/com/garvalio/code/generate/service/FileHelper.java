/*
 * Static helpers manage a temp area under the application's absolute path. The base directory is
 * resolved and created once at class load, per-use subdirectories are named by generated IDs, and
 * deletion recurses through them while leaving the base itself in place. getStdPath normalises
 * paths to slash form so they can be compared, and an instance-level scan gathers the files of a
 * directory tree into lists that the instance keeps.
 */
package com.garvalio.code.generate.service;

import com.garvalio.framework.exception.ParameterException;
import com.garvalio.framework.util.IoTools;
import com.garvalio.framework.util.PlatformTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件操作类
 */
public class FileHelper {
	public static final Logger log = LoggerFactory.getLogger(FileHelper.class);

	/**
	 * 本地临时目录文件基路径
	 */
	private static final String localTempFileBaseDir;
	static {
		// A missing trailing slash is added, so if getABSPATH() returns "/app/" the base becomes
		// "/app/temp/".
		String filePath = IoTools.getABSPATH() + "temp";
		if ( ! filePath.endsWith("/") )
			filePath = filePath + "/";
		localTempFileBaseDir = filePath;
		// The base is created at class load, so getTempDir can create subdirectories directly
		// under it.
		if( ! new File(localTempFileBaseDir).exists() )
			new File(localTempFileBaseDir).mkdirs();
	}

	/**
	 * 获取本地临时文件基础目录
	 * @return
	 */
	public static String getTempFileBaseDir(){
		return FileHelper.localTempFileBaseDir;
	}

	/**
	 * 获取临时文件目录路径
	 * @param isCreate
	 * @return
	 */
	public static String getTempDir(boolean isCreate) {

		// Only the ID is returned, not the full path; callers join it with getTempFileBaseDir or
		// pass it back to deleteTempDir.
		String tempDirId = PlatformTools.getID();
		String tempDirPath = localTempFileBaseDir + tempDirId;

		boolean success = false;
		if(isCreate)
			success = new File(tempDirPath).mkdirs();

		// mkdirs returns false both when creation fails and when the directory already exists, and
		// either case yields null. With isCreate false, the ID is returned and nothing is created
		// on disk.
		if (isCreate && !success) {
			log.error("临时文件夹创建失败");
			return null;
		}
		return tempDirId;
	}
	/**
	 *  删除临时文件目录
	 */
	public static void deleteTempDir(String dirId) {
		File tempDir = new File(localTempFileBaseDir + dirId);
		if(tempDir.exists()) {
			deleteDir(tempDir);
		}
	}

	/**
	 *  将路径按照标准URL路径的方式进行转换
	 */
	public static String getStdPath(String... paths) {
		String path = "";
		// Blank parts are skipped and each kept part is prefixed with a slash, so the joined path
		// starts with "/" unless every part is blank.
		for (String p: paths) { //按照url当方式进行路径拼接
			if ( StringUtils.isNotBlank(p) )
				path += "/" + p;
		}
		path = path.replace("\\", "/");           //"\" -> "/"
		path = path.replaceAll("//*", "/");       //"//" -> "/"
		int diskCodeIndex = path.lastIndexOf(":");
		// Trace "C:\\a\\" plus "b": it is joined as "/C:\\a\\/b", slashed to "/C:/a//b" and
		// collapsed to "/C:/a/b". The colon sits at index 2, so the leading slash is cut, giving
		// "C:/a/b". "/tmp/x/" has no colon and ends as "/tmp/x". All-blank input becomes "/" and
		// then "". A colon past index 2 throws ParameterException.
		if (diskCodeIndex<=2 && diskCodeIndex!=0 ) {
			if (diskCodeIndex == 2)
				path = path.substring(1);
			else if(!path.startsWith("/") && diskCodeIndex==-1)
				path = "/" + path;
			if(path.endsWith("/"))
				path = path.substring(0, path.length()-1);
		}else{
			throw new ParameterException("参数错误！");
		}

		return path;
	}

	/**
	 * 删除文件，可以是文件或文件夹
	 * 
	 * @param dir
	 *            要删除的文件或文件夹
	 */
	private static void deleteDir(File dir) {
		// Anything that is not an existing directory is deleted only if it is a plain file, and
		// recursion stops there.
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			if (dir.isFile()) {
				dir.delete();
			}

			return;
		}

		File[] children = dir.listFiles();
		// Files are deleted and subdirectories recursed first, so each directory is empty by the
		// time its own delete runs.
		for(File file : children) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()){
				deleteDir(file);
			}
		}

		// 不删除基目录
		if (!getStdPath(dir.getPath()).equals(getStdPath(localTempFileBaseDir)))
			dir.delete();
	}
	
	/**
	 * These lists live on the instance, so the recursive calls below add to the same lists, and
	 * repeated calls on one FileHelper keep the earlier entries.
	 */
	private List<File> files = new ArrayList<File>();
	private List<String> fileNames = new ArrayList<String>();
	/**
	 * With a blank suffix every file is taken; otherwise only names ending in the suffix are kept.
	 * "files" holds the File objects and "fileNames" their absolute paths, in matching order. A
	 * missing or unlistable directory adds nothing.
	 */
	public Map<String, List<?>> getFileList(String strPath, String suffix) {
		File dir = new File(strPath);
		File[] fileArray = dir.listFiles();

		if (fileArray != null) {
			for (int i = 0; i < fileArray.length; i++) {
				String fileName = fileArray[i].getName();

				// 判断是文件还是文件夹
				if (fileArray[i].isDirectory()) {
					// 递归获取子目录中的文件
					getFileList(fileArray[i].getAbsolutePath(), suffix);
					// 判断文件名是否以suffix结尾
				} else if(StringUtils.isNotBlank(suffix)) {
					if (fileName.endsWith(suffix)) {
						files.add(fileArray[i]);
						fileNames.add(fileArray[i].getAbsolutePath());
					}
				}else {
					files.add(fileArray[i]);
					fileNames.add(fileArray[i].getAbsolutePath());
				}
			}
		}
		
		// The anonymous HashMap fills itself in an instance initialiser with the live lists
		// themselves rather than copies.
		return new HashMap<String, List<?>>() {
			private static final long serialVersionUID = 1L;
		{  
	        put("files",files);  
	        put("fileNames",fileNames);  
	    }};
	}

}
