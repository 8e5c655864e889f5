package aldeNix;

import common.DataFormat;
import common.ErrorLog;
import common.Messages;
import common.ParentComponent;
import common.ReferenceList;
import common.Selection;
import common.synth.Operator;
import common.synth.Synth;

import app.performance.PerformanceBank;
import app.voice.VoiceBank;

import library.LibraryImporter;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Main Window: the open files and the library as a tree over their items, and menus for the jobs.
 */
public class AldeNix extends ParentComponent

  {
    /**
     * Tree of the open files
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Open Files");
    private final DefaultTreeModel model = new DefaultTreeModel(this.root);
    private final JTree tree = new JTree(this.model);

    /**
     * Folder of the last file chosen
     */
    private File currentDirectory = null;


    /**
     * Start the Program
     */
    public static void main(final String[] args)
      {
        SwingUtilities.invokeLater(() -> new AldeNix().setVisible(true));
      }


    /**
     * Constructor
     */
    public AldeNix()
      {
        super(Messages.getProductName());
        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        this.tree.setRootVisible(false);
        this.tree.setShowsRootHandles(true);
        this.tree.addTreeSelectionListener(e -> this.selectionChanged());
        this.getContentPane().add(new JScrollPane(this.tree), BorderLayout.CENTER);
        this.setJMenuBar(this.createMenus());
        Operator.viewListener = owner -> SwingUtilities.invokeLater(() -> this.refresh(owner));
        this.setSize(640, 720);
      }


    /**
     * Create Menus
     */
    private JMenuBar createMenus()
      {
        final JMenuBar bar = new JMenuBar();
        final JMenu file = new JMenu("File");
        file.add(item("Open...", KeyEvent.VK_O, () -> this.open()));
        file.add(item("Save", KeyEvent.VK_S, () -> this.save(false)));
        file.add(item("Save As...", 0, () -> this.save(true)));
        file.addSeparator();
        file.add(item("Exit", 0, () -> this.dispose()));
        bar.add(file);
        return bar;
      }


    /**
     * Menu Item
     */
    static JMenuItem item(final String text, final int key, final Runnable action)
      {
        final JMenuItem item = new JMenuItem(text);
        if (key!=0) item.setAccelerator(KeyStroke.getKeyStroke(key, KeyEvent.CTRL_DOWN_MASK));
        item.addActionListener(e -> action.run());
        return item;
      }


    /**
     * Show an Error
     */
    private void showError(final Exception e)
      {
        ErrorLog.log("Application Error", e);
        JOptionPane.showMessageDialog(this, e.getMessage(), Messages.getProductName()+" Error", JOptionPane.ERROR_MESSAGE);
      }


    /**
     * File > Open
     */
    private void open()
      {
        final JFileChooser chooser = new JFileChooser(this.currentDirectory);
        if (chooser.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION) return;
        this.currentDirectory = chooser.getCurrentDirectory();
        try
          {
            this.openFile(chooser.getSelectedFile());
          }
        catch (final Exception e)
          {
            this.showError(e);
          }
      }


    /**
     * Open a File and show it; false if the file is of no known format
     */
    public final boolean openFile(final File f) throws Exception
      {
        final DataFormat format = Fs1rSynth.detectFormat(f);
        if (format==DataFormat.EMPTY)
          {
            JOptionPane.showMessageDialog(this, f.getName()+" is not an FS1R file.", Messages.getProductName(), JOptionPane.WARNING_MESSAGE);
            return false;
          }
        final Fs1rSynth synth = new Fs1rSynth(f, format);
        synth.loadFromFile(this, false);
        ReferenceList.add(f);
        this.addDocument(synth);
        return true;
      }


    /**
     * Add an Item Tree to the View
     */
    public final void addDocument(final Operator document)
      {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(document);
        addChildren(node, document);
        this.model.insertNodeInto(node, this.root, this.root.getChildCount());
        this.tree.setSelectionPath(new TreePath(node.getPath()));
      }


    /**
     * Nodes for the Items of an Item
     */
    private static void addChildren(final DefaultMutableTreeNode node, final Operator op)
      {
        for (int n=0; n<op.size(); n++)
          {
            final DefaultMutableTreeNode child = new DefaultMutableTreeNode(op.get(n));
            addChildren(child, op.get(n));
            node.add(child);
          }
      }


    /**
     * Rebuild the Nodes of a Document
     */
    private void refresh(final Operator owner)
      {
        for (int n=0; n<this.root.getChildCount(); n++)
          {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.root.getChildAt(n);
            if (node.getUserObject()!=owner) continue;
            node.removeAllChildren();
            addChildren(node, owner);
            this.model.nodeStructureChanged(node);
          }
      }


    /**
     * Selected Item, or null
     */
    public final Operator getSelectedItem()
      {
        final TreePath path = this.tree.getSelectionPath();
        if (path==null) return null;
        final Object o = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
        return o instanceof Operator ? (Operator)o : null;
      }


    /**
     * Document of the Selected Item, or null
     */
    public final Operator getSelectedDocument()
      {
        final TreePath path = this.tree.getSelectionPath();
        if (path==null || path.getPathCount()<2) return null;
        return (Operator)((DefaultMutableTreeNode)path.getPathComponent(1)).getUserObject();
      }


    /**
     * Let the Selection follow the View: tab 0 voices, tab 1 performances, one based index
     */
    private void selectionChanged()
      {
        final Operator op = this.getSelectedItem();
        final Operator parent = op==null ? null : op.getParent();
        if (parent instanceof VoiceBank) Selection.select(0, op.getIndex()+1);
        else if (parent instanceof PerformanceBank) Selection.select(1, op.getIndex()+1);
        else Selection.select(-1, 0);
      }


    /**
     * File > Save and File > Save As...: Save As writes the other FS1R format
     */
    private void save(final boolean as)
      {
        final Operator doc = this.getSelectedDocument();
        if (!(doc instanceof Synth)) return;
        try
          {
            if (!as)
              {
                ((Synth)doc).saveFile();
                return;
              }
            final Fs1rSynth synth = (Fs1rSynth)doc;
            final DataFormat format = synth.isFormat(DataFormat.FS1R_MID) ? DataFormat.FS1R_SYX : DataFormat.FS1R_MID;
            final JFileChooser chooser = new JFileChooser(this.currentDirectory);
            chooser.setDialogTitle("Save As "+format.getDescription());
            if (chooser.showSaveDialog(this)!=JFileChooser.APPROVE_OPTION) return;
            this.saveAs(synth, format, chooser.getSelectedFile());
          }
        catch (final Exception e)
          {
            this.showError(e);
          }
      }


    /**
     * Write a Synth in the Given Format to a File, and show the result
     */
    public final Synth saveAs(final Fs1rSynth synth, final DataFormat format, final File f) throws Exception
      {
        final Synth converted = synth.convertToFormat(format);
        converted.setFile(f);
        converted.saveFile();
        ReferenceList.add(f);
        this.addDocument(converted);
        return converted;
      }


    /**
     * Library Importer of the FS1R Batch Import
     */
    public final LibraryImporter getLibraryImporter()
      {
        throw new UnsupportedOperationException("issue 7");
      }
  }
