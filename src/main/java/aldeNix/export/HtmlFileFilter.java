/*
 * Lets a file chooser show directories, so the user can still browse into them, and files whose
 * names end in .htm or .html in any letter case.
 */
package aldeNix.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and HTML files (.htm, .html).
 */
public class HtmlFileFilter extends FileFilter
{
    @Override
    public boolean accept(File file)
    {
        String name = file.getName().toLowerCase();
        return file.isDirectory() || name.endsWith(".htm") || name.endsWith(".html");
    }

    @Override
    public String getDescription()
    {
        return "HTML Files (*.htm, *.html)";
    }
}
