/*
 * Drives the main window's Edit menu through its tree. `run` takes slash-separated child indices
 * to select a node, or the text of an Edit item to click, and runs each step in its own
 * `invokeAndWait` so that each step sees what the previous one did. The test opens two documents
 * read from the same generated bank. It copies a voice from the first document into the second,
 * sorts the second one's voices by name, and then undoes twice.
 */
package aldeNix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * From the main window: Edit > Copy, Paste, Sort Voices by Name and Undo on the tree selection.
 */
class EditWindowTest
  {
    @TempDir
    Path dir;

    AldeNix window;

    /**
     * Select the node at a path of child indices, or click an Edit menu item
     */
    void run(final String... steps) throws Exception
      {
        for (final String step : steps) SwingUtilities.invokeAndWait(() ->
          {
            final JTree tree = (JTree)((JScrollPane)this.window.getContentPane().getComponent(0)).getViewport().getView();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getModel().getRoot();
            // A step that holds anything but digits and slashes leaves `node` at the root, so no
            // selection is made and only the menu scan acts. For example, "1/0/5" walks to child 1
            // of the root, then its child 0, then that node's child 5.
            for (final String n : step.split("/")) if (step.matches("[0-9/]+")) node = (DefaultMutableTreeNode)node.getChildAt(Integer.parseInt(n));
            if (node!=tree.getModel().getRoot()) tree.setSelectionPath(new TreePath(node.getPath()));
            for (int n=0; n<this.window.editMenu.getItemCount(); n++)
              {
                final JMenuItem item = this.window.editMenu.getItem(n);
                // A numeric step never equals an item's text, so it only selects. `getItem` gives
                // null for separators, and those are skipped.
                if (item!=null && item.getText().equals(step)) item.doClick();
              }
          });
      }

    @Test
    void copyPasteSortAndUndoFromTheEditMenu() throws Exception
      {
        final File f = this.dir.resolve("a.syx").toFile();
        Files.write(f.toPath(), Fs1rFileTest.bank(true, false));
        final Fs1rSynth a = Fs1rFileTest.open(f), b = Fs1rFileTest.open(f);
        a.getVoices().getVoice(1).setName("Pasted");
        // Every one of the first four routes of performance 9 in `b` gets `setVoice(1, 3)`. After
        // the sort, route 2's voice number must still lead to the voice named Voice 003.
        for (int n=0; n<4; n++) b.getPerformances().getPerformance(9).getRoutes().getRoute(n).setVoice(1, 3);
        SwingUtilities.invokeAndWait(() ->
          {
            this.window = new AldeNix();
            this.window.addDocument(a);
            this.window.addDocument(b);
          });
        // The assertion pairs voice 1 of the first document with voice 5 of the second, so path
        // 0/0/1 and path 1/0/5 reach those two voices.
        this.run("0/0/1", "Copy", "1/0/5", "Paste");
        assertArrayEquals(a.getVoices().getVoice(1).getData(), b.getVoices().getVoice(5).getData());
        this.run("1/0/0", "Sort Voices by Name");
        // "Pasted" sorts before every "Voice NNN" name, and it replaced Voice 005. Slots 0 and 1
        // therefore end up holding Pasted and Voice 000.
        assertEquals("Pasted Voice 000", b.getVoices().getVoice(0).getName()+" "+b.getVoices().getVoice(1).getName());
        assertEquals("Voice 003", b.getVoices().getVoice(b.getPerformances().getPerformance(9).getRoutes().getRoute(2).getVoiceNumber()).getName());
        // The first undo takes back the sort and the second takes back the paste, so slot 5 holds
        // its old name again.
        this.run("Undo", "Undo");
        assertEquals("Voice 005", b.getVoices().getVoice(5).getName());
        this.window.dispose();
      }
  }
