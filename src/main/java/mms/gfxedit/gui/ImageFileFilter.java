package mms.gfxedit.gui;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files whose extension ImageIO can read, in any case.
 */
public class ImageFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName().toLowerCase();
		for (String suffix : ImageIO.getReaderFileSuffixes()) {
			if (name.endsWith("." + suffix.toLowerCase()))
				return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "Images";
	}
}
