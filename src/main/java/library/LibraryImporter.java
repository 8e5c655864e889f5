package library;

import common.Messages;
import common.synth.NodeCollection;
import common.synth.Operator;
import common.synth.Synth;
import common.synth.db.DatabaseEntry;
import common.synth.db.Route;
import common.synth.device.SynthDevice;

import aldeNix.dataImport.Fs1rLibraryBatchImporterImportOptionsPage;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

/**
 * Stores the voices and performances of FS1R files in the library database.
 */
public class LibraryImporter
  {
    private final Fs1rLibrary library = new Fs1rLibrary();

    /**
     * Slots of the file being imported, the author of its items, and the synth they are for
     */
    private Route route = null;
    private String author = null;
    private SynthDevice hostSynth = null;

    public LibraryImporter()
      {
      }

    public Fs1rLibrary getLibrary()
      {
        return this.library;
      }

    /**
     * True if the file of the synth is already in the library
     */
    public boolean isAlreadyImported(final Synth synth)
      {
        return this.library.findRoute(synth.getFile())!=null;
      }

    public void importVoice(final Component parent, final Operator voice, final boolean promptForAuthor,
        final int duplicateAction, final int duplicateNameAction)
      {
        this.importItem(parent, this.library.getVoices(), voice, voice.getIndex(), promptForAuthor, duplicateAction, duplicateNameAction);
      }

    public void importPerformance(final Component parent, final Operator performance, final boolean promptForAuthor,
        final int duplicateAction, final int duplicateNameAction)
      {
        this.importItem(parent, this.library.getPerformances(), performance, 128+performance.getIndex(), promptForAuthor, duplicateAction, duplicateNameAction);
      }

    /**
     * Store an item as the action for an item already held (same data) or a name already held
     * says, and note the entry that holds it for its slot; the author is asked once a file
     */
    private void importItem(final Component parent, final NodeCollection collection, final Operator item, final int slot,
        final boolean promptForAuthor, final int duplicateAction, final int duplicateNameAction)
      {
        final String file = ((Synth)item.getOwner()).getFile().getAbsolutePath();
        if (this.route==null || !this.route.getName().equals(file))
          {
            this.route = new Route(file);
            this.author = promptForAuthor ? askAuthor(parent, file) : null;
          }
        final DatabaseEntry same = collection.findEntry(item);
        Fs1rEntry entry = (Fs1rEntry)(same!=null ? same : collection.findByName(item.getName(), 0));
        final int action = entry==null ? Fs1rLibraryBatchImporterImportOptionsPage.IMPORT_ADD : same!=null ? duplicateAction : duplicateNameAction;
        if (action==Fs1rLibraryBatchImporterImportOptionsPage.IMPORT_SKIP)
          {
            // An entry of the name only holds other data, so it fills no slot
            if (same==null) return;
          }
        else
          {
            if (action==Fs1rLibraryBatchImporterImportOptionsPage.IMPORT_ADD) entry = new Fs1rEntry(-1, this.library.createItem(collection, item.getData()));
            else entry.getItem().setData(item.getData());
            if (this.author!=null) entry.getMetadata().set("Author", this.author);
            if (action==Fs1rLibraryBatchImporterImportOptionsPage.IMPORT_ADD) this.library.store(collection, entry, 0, item.getData());
            else this.library.updateEntry(entry);
          }
        this.route.setLink(slot, entry.getDbId());
      }

    /**
     * Ask for the author on the event thread; null if cancelled
     */
    private static String askAuthor(final Component parent, final String file)
      {
        final String[] author = new String[1];
        final Runnable ask = () -> author[0] = JOptionPane.showInputDialog(parent, "Author of the items of "+file+":", Messages.getProductName(), JOptionPane.QUESTION_MESSAGE);
        try
          {
            if (EventQueue.isDispatchThread()) ask.run(); else EventQueue.invokeAndWait(ask);
          }
        catch (final InterruptedException | InvocationTargetException e)
          {
            throw new IllegalStateException(e);
          }
        return author[0];
      }

    /**
     * Device of the library for the synth's kind, or null
     */
    public SynthDevice findDevice(final Synth synth)
      {
        return (SynthDevice)this.library.getDevices().findByName(synth.type.getDescription(), 0);
      }

    public void setHostSynth(final SynthDevice device)
      {
        this.hostSynth = device;
      }

    /**
     * End the import of one file: store its route, for the host synth, and show the library
     */
    public void finishImport()
      {
        if (this.route!=null) this.library.store(this.library.getRoutes(), this.route, this.hostSynth==null ? 0 : this.hostSynth.getDbId(), null);
        this.route = null;
        this.library.refreshItems();
      }
  }
