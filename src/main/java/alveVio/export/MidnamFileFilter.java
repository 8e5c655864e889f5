/*
 * Lets a Swing file chooser show folders, so the user can browse, and files whose name ends in
 * .midnam in any letter case.
 */
package alveVio.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and MIDI name document files (.midnam).
 */
public class MidnamFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".midnam");
    }

    @Override
    public String getDescription() {
        return "MIDI Name Documents (*.midnam)";
    }
}
