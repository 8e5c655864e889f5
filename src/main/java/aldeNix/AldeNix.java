package aldeNix;

import common.DataFormat;
import common.DocumentList;
import common.ErrorLog;
import common.Messages;
import common.ParentComponent;
import common.ReferenceList;
import common.Selection;
import common.synth.Operator;
import common.synth.GlobalFlags;
import common.synth.Synth;

import alveVio.Document;
import alveVio.export.CubasePatchExporter;
import alveVio.export.MidiNameExporter;
import alveVio.transfer.DxFileHandler;

import app.performance.PerformanceBank;
import app.voice.VoiceBank;

import aldeNix.dataImport.Dx7BatchImportWizard;
import aldeNix.dataImport.Fs1rBatchImportWizard;

import library.LibraryImporter;

import app.performance.Performance;
import app.sysex.DxBankBlockDump;
import app.sysex.DxBankDump;
import app.sysex.DxMidiTester;
import app.sysex.DxVoiceDump;
import app.sysex.Fs1rMidiTester;
import app.voice.Voice;
import alveVio.DxDocument;
import common.synth.midi.SynthLink;
import common.undo.CompoundEdit2;
import dx.library.DxLibrary;
import dx7.sequence.io.Dx7SequenceReader;
import model.voice.Block;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BiConsumer;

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
import javax.swing.undo.UndoManager;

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
     * Menus of the jobs
     */
    final JMenu editMenu = new JMenu("Edit");
    final JMenu exportMenu = new JMenu("Export");
    final JMenu midiMenu = new JMenu("MIDI");
    final JMenu toolsMenu = new JMenu("Tools");

    /**
     * The DX library and its menu items
     */
    final DxLibraryActions dxLibrary = new DxLibraryActions(this);

    /**
     * Undo History of the Edits
     */
    final UndoManager undoManager = new UndoManager();

    /**
     * The FS1R's memory, shown once a MIDI job needs it
     */
    private Fs1rSynth memory = null;

    /**
     * Importer of the library, and the library shown, once a library job needs it
     */
    private LibraryImporter importer = null;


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
        this.addWindowListener(new java.awt.event.WindowAdapter()
          {
            @Override
            public void windowClosing(final java.awt.event.WindowEvent e)
              {
                Fs1rMidiTester.cleanup();
                DxMidiTester.cleanup();
              }
          });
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
        file.add(item("Convert DX7 File to FS1R...", 0, () -> this.convert()));
        file.addSeparator();
        file.add(item("Exit", 0, () -> this.dispose()));
        bar.add(file);
        this.editMenu.add(item("Undo", KeyEvent.VK_Z, () -> { if (this.undoManager.canUndo()) this.undoManager.undo(); }));
        this.editMenu.add(item("Redo", KeyEvent.VK_Y, () -> { if (this.undoManager.canRedo()) this.undoManager.redo(); }));
        new EditActions(this, this.tree, this.undoManager).addItems(this.editMenu);
        bar.add(this.editMenu);
        bar.add(this.exportMenu);
        this.addFs1rExports();
        this.addDxExports();
        this.addMidiMenu();
        bar.add(this.midiMenu);
        this.toolsMenu.add(item("Batch Import FS1R Files into Library...", 0, () -> new Fs1rBatchImportWizard().showWizard(this)));
        this.toolsMenu.add(item("Restore from Library", 0, () -> this.restoreFromLibrary()));
        this.toolsMenu.add(item("Show FS1R Library", 0, () -> this.getLibraryImporter()));
        this.dxLibrary.addItems(this.toolsMenu, this.tree);
        this.toolsMenu.add(item("Batch Import DX7 Files...", 0, () -> new Dx7BatchImportWizard().showWizard(this)));
        bar.add(this.toolsMenu);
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
        if (format==DataFormat.EMPTY && DxFileHandler.isSupportedFile(f))
          {
            final Document doc = new Document(f, DataFormat.SYX, true, true, false);
            new DxFileHandler().read(f, doc, GlobalFlags.checkChecksums);
            DocumentList.add(doc);
            this.addDocument(doc);
            return true;
          }
        if (format==DataFormat.EMPTY)
          {
            JOptionPane.showMessageDialog(this, f.getName()+" is not an FS1R or DX7 file.", Messages.getProductName(), JOptionPane.WARNING_MESSAGE);
            return false;
          }
        final Fs1rSynth synth = new Fs1rSynth(f, format);
        synth.loadFromFile(this, false);
        ReferenceList.add(f);
        this.addDocument(synth);
        return true;
      }


    /**
     * File > Convert DX7 File to FS1R...
     */
    private void convert()
      {
        final JFileChooser chooser = new JFileChooser(this.currentDirectory);
        chooser.setDialogTitle("Convert DX7 File to FS1R");
        if (chooser.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION) return;
        this.currentDirectory = chooser.getCurrentDirectory();
        try
          {
            this.convertFile(chooser.getSelectedFile());
          }
        catch (final Exception e)
          {
            this.showError(e);
          }
      }


    /**
     * Convert a DX7 File through the FS1R and show the FS1R file, which File > Save writes; false if
     * the file is no DX7 file
     */
    public final boolean convertFile(final File f) throws Exception
      {
        final boolean sysex = DxFileHandler.isSupportedFile(f);
        if (!sysex && !Dx7SequenceReader.isDx7Sequence(f))
          {
            JOptionPane.showMessageDialog(this, f.getName()+" is not a DX7 file.", Messages.getProductName(), JOptionPane.WARNING_MESSAGE);
            return false;
          }
        final Fs1rSynth synth = new Fs1rSynth(f, sysex ? DataFormat.DX7_SYX : DataFormat.DX7_SQ);
        synth.loadFromFile(this, false);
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
        this.tree.expandPath(new TreePath(node.getPath()));
      }


    /**
     * Nodes for the Items of an Item
     */
    private static void addChildren(final DefaultMutableTreeNode node, final Operator op)
      {
        final int count = op instanceof Document && !((Document)op).hasOperators() ? 1 : op.size();
        for (int n=0; n<count; n++)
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
        if (owner==this.memory) this.memory.sendMarkedItems(this, false);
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
        if (!(doc instanceof Synth || doc instanceof Document)) return;
        try
          {
            if (doc instanceof Document)
              {
                if (!as) new DxFileHandler().write(new FileOutputStream(((Document)doc).file), (Document)doc);
                return;
              }
            if (!as)
              {
                // A file converted from a DX7 file is saved under a name the user gives, not over the DX7 file.
                final File f = ((Synth)doc).getFile();
                if (f!=null && f.exists() && Fs1rSynth.detectFormat(f)==DataFormat.EMPTY)
                  {
                    final JFileChooser chooser = new JFileChooser(this.currentDirectory);
                    if (chooser.showSaveDialog(this)!=JFileChooser.APPROVE_OPTION) return;
                    ((Synth)doc).setFile(chooser.getSelectedFile());
                    ReferenceList.add(chooser.getSelectedFile());
                  }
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
     * Export Menu: listings of the selected FS1R file, and the master patch list of the opened FS1R files
     */
    private void addFs1rExports()
      {
        this.exportMenu.add(item("FS1R HTML Listing...", 0, () -> this.exportFs1r(true)));
        this.exportMenu.add(item("FS1R Cubase Patch Script...", 0, () -> this.exportFs1r(false)));
        this.exportMenu.add(item("FS1R Master Patch List...", 0, () -> this.exportMasterList()));
      }


    /**
     * Export > FS1R HTML Listing... and FS1R Cubase Patch Script...: the output file is offered beside the file
     */
    private void exportFs1r(final boolean html)
      {
        final Operator doc = this.getSelectedDocument();
        if (!(doc instanceof Fs1rSynth)) return;
        final Fs1rSynth synth = (Fs1rSynth)doc;
        if (html) new aldeNix.export.HtmlExporter().exportHtml(this, synth, synth.getFile(), synth.getFile().getParentFile());
        else new aldeNix.export.PatchListExporter().exportPatchScript(this, synth, synth.getFile(), synth.getFile().getParentFile());
      }


    /**
     * Export > FS1R Master Patch List...: asks for the folder and whether to list the presets
     */
    private void exportMasterList()
      {
        final JFileChooser chooser = new JFileChooser(this.currentDirectory);
        chooser.setDialogTitle("Select Folder of the FS1R Master Patch List");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this)!=JFileChooser.APPROVE_OPTION) return;
        final boolean presets = JOptionPane.showConfirmDialog(this, "List the preset voices and performances too?", Messages.getProductName(), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION;
        new aldeNix.export.PatchListExporter().exportMasterList(this, chooser.getSelectedFile().getAbsolutePath(), presets);
      }


    /**
     * Export Menu: listings of the selected DX document, and the master patch list of the open DX documents
     */
    private void addDxExports()
      {
        this.exportMenu.add(item("DX HTML Listing...", 0, () -> this.exportDx((d, dir) -> new alveVio.export.HtmlExporter().exportHtml(this, d, d.file, dir))));
        this.exportMenu.add(item("DX Cubase Patch Script...", 0, () -> this.exportDx((d, dir) -> new CubasePatchExporter().exportPatchScript(this, d, d.file, dir))));
        this.exportMenu.add(item("DX MIDNAM File...", 0, () -> this.exportDx((d, dir) -> new MidiNameExporter().exportMidnam(this, d, d.file, dir))));
        this.exportMenu.add(item("DX Master Patch List...", 0, () -> this.exportDxMasterList()));
      }


    /**
     * Run an Export on the Selected DX Document; the output file is offered beside the file
     */
    private void exportDx(final BiConsumer<Document, File> export)
      {
        final Operator doc = this.getSelectedDocument();
        if (doc instanceof Document) export.accept((Document)doc, ((Document)doc).file.getParentFile());
      }


    /**
     * Export > DX Master Patch List...: asks for the output file
     */
    private void exportDxMasterList()
      {
        final JFileChooser chooser = new JFileChooser(this.currentDirectory);
        chooser.setDialogTitle("Select Output DX Master Patch List File");
        chooser.setFileFilter(new aldeNix.export.PatchScriptFileFilter());
        if (chooser.showSaveDialog(this)!=JFileChooser.APPROVE_OPTION) return;
        new CubasePatchExporter().exportWithProgress(this, chooser.getSelectedFile().getAbsolutePath());
      }


    /**
     * MIDI Menu: the ports, the connection tests, the FS1R memory jobs and the DX7 jobs
     */
    private void addMidiMenu()
      {
        this.midiMenu.add(this.portMenu("Output Port", true));
        this.midiMenu.add(this.portMenu("Input Port", false));
        this.midiMenu.add(item("Test FS1R Connection", 0, () -> Fs1rMidiTester.testConnection(this, GlobalFlags.midiOutPort, GlobalFlags.midiInPort, 0, 0, false)));
        this.midiMenu.add(item("Test DX Connection", 0, () -> DxMidiTester.testConnection(this, GlobalFlags.midiOutPort, GlobalFlags.midiInPort, 0, 1, 0, false)));
        this.midiMenu.addSeparator();
        this.midiMenu.add(item("Read FS1R Memory", 0, () -> this.transfer(() -> this.readMemory())));
        this.midiMenu.add(item("Read FS1R Edit Buffers", 0, () -> this.transfer(() -> this.readEditBuffers())));
        this.midiMenu.add(item("Send Selected Item to FS1R Edit Buffer", 0, () -> this.transfer(() -> this.writeEditBuffer())));
        this.midiMenu.add(item("Send Changed Items to FS1R", 0, () -> this.getMemory().sendMarkedItems(this, true)));
        final javax.swing.JCheckBoxMenuItem onChange = new javax.swing.JCheckBoxMenuItem("Send Changes to FS1R at Once", GlobalFlags.sendAllOnChange);
        onChange.addActionListener(e -> GlobalFlags.sendAllOnChange = onChange.isSelected());
        this.midiMenu.add(onChange);
        this.midiMenu.add(item("Receive Voice Bulk from FS1R", 0, () -> this.receiveBulk(true)));
        this.midiMenu.add(item("Receive Performance Bulk from FS1R", 0, () -> this.receiveBulk(false)));
        this.midiMenu.addSeparator();
        this.midiMenu.add(item("Send DX Document to DX7", 0, () -> this.transfer(() -> this.sendDx(0))));
        this.midiMenu.add(item("Send DX Bank to DX7", 0, () -> this.transfer(() -> this.sendDx(1))));
        this.midiMenu.add(item("Send DX Voice to DX7", 0, () -> this.transfer(() -> this.sendDx(2))));
      }


    /**
     * Menu of the MIDI Ports, listed when it opens; the chosen one is checked
     */
    private JMenu portMenu(final String text, final boolean output)
      {
        final JMenu menu = new JMenu(text);
        menu.addMenuListener(new javax.swing.event.MenuListener()
          {
            @Override
            public void menuSelected(final javax.swing.event.MenuEvent e)
              {
                menu.removeAll();
                try
                  {
                    for (final String name : SynthLink.portNames(output))
                      {
                        final javax.swing.JCheckBoxMenuItem item = new javax.swing.JCheckBoxMenuItem(name, name.equals(output ? GlobalFlags.midiOutPort : GlobalFlags.midiInPort));
                        item.addActionListener(a -> { if (output) GlobalFlags.midiOutPort = name; else GlobalFlags.midiInPort = name; });
                        menu.add(item);
                      }
                  }
                catch (final Exception x)
                  {
                    AldeNix.this.showError(x);
                  }
              }

            @Override
            public void menuDeselected(final javax.swing.event.MenuEvent e)
              {
              }

            @Override
            public void menuCanceled(final javax.swing.event.MenuEvent e)
              {
              }
          });
        return menu;
      }


    /**
     * A Job with the Synth
     */
    private interface Transfer
      {
        void run() throws Exception;
      }


    /**
     * Run a Job with the Synth between opening and closing the ports
     */
    private void transfer(final Transfer transfer)
      {
        try
          {
            SynthLink.beginTransfer();
            transfer.run();
          }
        catch (final Exception e)
          {
            this.showError(e);
          }
        finally
          {
            SynthLink.endTransfer();
          }
      }


    /**
     * The FS1R Memory, added to the view the first time
     */
    final Fs1rSynth getMemory()
      {
        if (this.memory==null)
          {
            this.memory = new Fs1rSynth(null, DataFormat.FS1R_SYNTHESIZER);
            this.addDocument(this.memory);
          }
        return this.memory;
      }


    /**
     * MIDI > Read FS1R Memory: the voices, performances and system data
     */
    private void readMemory() throws Exception
      {
        final Fs1rSynth synth = this.getMemory();
        for (int n=0; n<128; n++) synth.getVoices().setItem(synth.readVoiceAt(n), n);
        for (int n=0; n<128; n++) synth.getPerformances().setItem(synth.readPerformanceAt(n), n);
        synth.setSystemData(Fs1rSynth.readSystemData());
        synth.updateView();
      }


    /**
     * MIDI > Read FS1R Edit Buffers: the voice of part 1 and the performance, shown in the memory's editor
     */
    private void readEditBuffers() throws Exception
      {
        final Fs1rSynth synth = this.getMemory();
        final Operator editor = synth.get(0);
        editor.clear();
        editor.add(synth.readVoice(0, 0));
        editor.add(synth.readPerformance(0));
        synth.updateView();
      }


    /**
     * MIDI > Send Selected Item to FS1R Edit Buffer: a voice to part 1's, or a performance
     */
    private void writeEditBuffer() throws Exception
      {
        final Operator item = this.getSelectedItem();
        if (item instanceof Voice) Fs1rSynth.exportVoice((Voice)item, 0);
        else if (item instanceof Performance) Fs1rSynth.exportPerformance((Performance)item);
      }


    /**
     * MIDI > Receive ... Bulk from FS1R: a bulk dump started on the FS1R into the memory, undoably
     */
    private void receiveBulk(final boolean voices)
      {
        final Fs1rSynth synth = this.getMemory();
        final CompoundEdit2 edit = new CompoundEdit2("Receive", true);
        this.transfer(() -> Fs1rMidiTester.receiveFromMemory(this, edit, synth, null, voices ? synth.getVoices().toArray() : synth.getPerformances().toArray()));
        edit.end();
        if (edit.isSignificant()) this.undoManager.addEdit(edit);
      }


    /**
     * MIDI > Send DX ... to DX7: the selected DX document (0), its first bank (1) or the selected voice (2)
     */
    private void sendDx(final int what) throws Exception
      {
        final Operator doc = this.getSelectedDocument();
        if (!(doc instanceof Document)) return;
        final DxDocument dx = new DxDocument((Document)doc);
        if (what==0) new DxVoiceDump(dx).write();
        if (what==1) new DxBankBlockDump(dx, 0).write();
        if (what==1) new DxBankDump(dx, 0).write();
        if (what==2 && this.getSelectedItem() instanceof Block) DxLibrary.sendVoice((Block)this.getSelectedItem());
      }


    /**
     * Library Importer of the FS1R Batch Import
     */
    public final LibraryImporter getLibraryImporter()
      {
        if (this.importer==null)
          {
            this.importer = new LibraryImporter();
            SwingUtilities.invokeLater(() -> this.addDocument(this.importer.getLibrary()));
          }
        return this.importer;
      }


    /**
     * Tools > Restore from Library: refill the slots of the selected FS1R file from the library
     */
    private void restoreFromLibrary()
      {
        final Operator doc = this.getSelectedDocument();
        if (!(doc instanceof Fs1rSynth) || !this.getLibraryImporter().getLibrary().restore((Fs1rSynth)doc))
          JOptionPane.showMessageDialog(this, "Select an FS1R file that was imported into the library.", Messages.getProductName(), JOptionPane.WARNING_MESSAGE);
      }
  }
