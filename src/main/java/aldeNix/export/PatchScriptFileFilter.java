/*
 * Lets a file chooser show directories, so browsing still works, and files ending in .txt in any
 * letter case.
 */
package aldeNix.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and Cubase patch script files (.txt).
 */
public class PatchScriptFileFilter extends FileFilter
{
    @Override
    public boolean accept(File file)
    {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".txt");
    }

    @Override
    public String getDescription()
    {
        return "Cubase Patch Script Files (*.txt)";
    }
}
