/*
 * Accepts entries of the plugins folder that are not regular files and that have a templates
 * subdirectory.
 */
package com.garvalio.code.page;

import com.garvalio.framework.util.IoTools;

import java.io.File;

import org.apache.commons.io.filefilter.FileFileFilter;

class TemplatesFileFilter extends FileFileFilter{
	private static final long serialVersionUID = 2527240673878473415L;

	@Override
	public boolean accept(File file) {
		if(file.isFile())
			return false;
		// The path is rebuilt from the name alone, under ABSPATH's plugins folder.
		File dir = new File(IoTools.getABSPATH() + "plugins" + "/" + file.getName() + "/" + "templates/");
		if(dir.isDirectory())
			return true;
		else
			return false;
	}
}
