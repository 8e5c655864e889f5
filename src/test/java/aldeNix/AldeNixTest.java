/*
 * Writes a bank file, opens it in a new window on the Swing event thread and checks the tree. The
 * tree must show the file with three section nodes, and selecting a voice node must make that
 * voice the synth's selected item.
 */
package aldeNix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window shows an opened FS1R file's sections and items, and the selection follows it.
 */
class AldeNixTest
  {
    @TempDir
    Path dir;

    @Test
    void showsOpenedFileAndFollowsSelection() throws Exception
      {
        final File f = this.dir.resolve("bank.syx").toFile();
        Files.write(f.toPath(), Fs1rFileTest.bank(true, true));
        // The window and tree are built and queried on the event thread. invokeAndWait blocks
        // until the work is done, and any exception thrown inside reaches the test wrapped.
        SwingUtilities.invokeAndWait(() ->
          {
            try
              {
                final AldeNix window = new AldeNix();
                assertTrue(window.openFile(f));
                // Relies on the tree sitting in a scroll pane that is the first component of the
                // content pane.
                final JTree tree = (JTree)((JScrollPane)window.getContentPane().getComponent(0)).getViewport().getView();
                final TreeNode file = ((TreeNode)tree.getModel().getRoot()).getChildAt(0);
                assertEquals("bank.syx", file.toString());
                assertEquals("Voices Performances System Data", file.getChildAt(0)+" "+file.getChildAt(1)+" "+file.getChildAt(2));

                // Child 4 of the Voices section is labeled 005, and getVoice(4) matches it, so
                // tree labels count from 1 while indices count from 0.
                final DefaultMutableTreeNode voice = (DefaultMutableTreeNode)file.getChildAt(0).getChildAt(4);
                assertEquals("005: Voice 004", voice.toString());
                tree.setSelectionPath(new TreePath(voice.getPath()));
                final Fs1rSynth synth = (Fs1rSynth)window.getSelectedDocument();
                assertSame(synth.getVoices().getVoice(4), synth.selectedItem());
                window.dispose();
              }
            catch (final Exception e)
              {
                throw new IllegalStateException(e);
              }
          });
      }
  }
