/*
 * Holds an FS1R data set (a voice bank, a performance bank and system data) in one of two layouts.
 * For the FS1R_SYNTHESIZER model the banks sit inside a SynthBankContainer, which is shown next to
 * a FileEditor. For file formats the banks are this synth's own display items. Data comes in from
 * FS1R sysex or MIDI files, from a DX7 conversion task, or is read from the synth over SynthLink.
 * Marked voices and performances are sent back as sysex buffers. The typed fields voices,
 * performances and systemData must point at the objects in the item lists; the constructor,
 * setItem, setSystemData and linkBanks keep them in step.
 */
package aldeNix;

import app.container.SynthBankContainer;
import app.editor.FileEditor;
import app.file.MidiFile;
import app.file.SysexFile;
import app.performance.PartRoute;
import app.performance.Performance;
import app.performance.PerformanceBank;
import app.sysex.DxOperatorSysex;
import app.sysex.Fs1rMidiTester;
import app.sysex.ParameterWriter;
import app.sysex.PerformanceBuffer;
import app.sysex.PerformanceBuffer2;
import app.sysex.PerformanceLoader;
import app.sysex.PerformanceReader;
import app.sysex.ChecksumWriter;
import app.sysex.SystemDataBuffer;
import app.sysex.SystemDataReader;
import app.sysex.VoiceBuffer;
import app.sysex.VoiceLoader;
import app.sysex.VoiceReader;
import app.system.SystemData;
import app.voice.Voice;
import app.voice.VoiceBank;

import common.DataFormat;
import common.ErrorLog;
import common.Messages;
import common.Platform;
import common.Selection;
import common.synth.ChecksumException;
import common.synth.GlobalFlags;
import common.synth.Operator;
import common.synth.Synth;
import common.synth.patch.PatchInfo;
import common.synth.patch.SlotMap;
import common.synth.midi.ImportException;
import common.synth.midi.SendRequest;
import common.synth.midi.SynthLink;
import common.synth.midi.SysexException;

import model.voice.Block;

import bankmap.BankMap;
import bankmap.PerformanceMap;
import bankmap.PerformanceMapEntry;
import bankmap.VoiceMap;
import bankmap.VoiceMapEntry;

import aldeNix.edit.PasteEdits;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiFileFormat;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.undo.UndoableEditSupport;

public class Fs1rSynth extends Synth

  {
    /**
     * Data Flavor
     */
    public static final DataFlavor flavor = new DataFlavor( Fs1rSynth.class, "FS1R Synth" );

    /**
     * Synth Banks
     */
    VoiceBank voices;
    /**
     * voices and performances are package-private so Dx7ToFs1rConverter can fill them directly.
     * All three references stay null when a loaded file has no such section, and hasVoices,
     * hasPerformances and hasSystemData report this.
     */
    PerformanceBank performances;
    private SystemData systemData;

    /**
     * Editor
     */
    private FileEditor editor = null;

    /**
     * Bank Container
     */
    private SynthBankContainer bankContainer = null;

    /**
     * Clipboard for Voices
     */
    private Vector voiceClipboard;

    /**
     * Clipboard for Performances
     */
    private Vector performanceClipboard;

    /**
     * MIDI File Format Settings
     */
    private MidiFileFormat midiFileFormat;


    /**
     * Constructor
     */
    public Fs1rSynth(final File f, final DataFormat format)
      {
        // Passes init as true, so for file formats system data is created as well.
        this(f, format, true);
      }


    /**
     * Constructor
     */
    public Fs1rSynth(final File f, final DataFormat format, final boolean init)
      {
        super(null, 0, DataFormat.FS1R_SYNTHESIZER, f, format);
        this.modelName = "FS1R Synth Model";
        this.modelNameLength = this.modelName.length();

        // Create Items
        if (this.model==DataFormat.FS1R_SYNTHESIZER)
          {
            // Create Editor
            this.editor = new FileEditor(this);
            
            // Create Bank Container
            this.bankContainer = new SynthBankContainer(this);
            
            // Init Object References
            for (int n=0; n<this.bankContainer.size(); ++n)
              {
                // For the synthesizer model each reference is picked from the container's items by
                // type, so the items' order there does not matter. A bank found this way is then
                // filled by initVoices or initPerformances.
                final Operator op = this.bankContainer.get(n);
                if (op instanceof VoiceBank)
                  {
                    this.voices = (VoiceBank)op;
                    this.initVoices();
                  }
                else if (op instanceof PerformanceBank)
                  {
                    this.performances = (PerformanceBank)op;
                    this.initPerformances();
                  }
                else if (op instanceof SystemData)
                  {
                    this.systemData = (SystemData)op;
                  }
              }

            // Update Display Items
            this.updateDisplayComponents();
          }
        else
          {
            // Create Banks
            this.initVoices();
            this.initPerformances();
            // File formats create standalone banks, and system data only when init is true.
            // convertToFormat passes the source's hasSystemData() here.
            if (init) this.initSystemData();

            // Update Display Items
            this.updateDisplayComponents();
          }

        // Set Flavor
        this.flavors[0] = Fs1rSynth.flavor;
      }


    /**
     * Update Display Items
     */
    private void updateDisplayComponents()
      {
        // Rebuilds the display list from scratch. File formats show each non-null bank in the
        // order voices, performances, system data; the synthesizer model shows the editor and the
        // container instead.
        this.items.clear();

        if (this.model!=DataFormat.FS1R_SYNTHESIZER)
          {
            if (this.voices!=null) this.addItem(this.voices);
            if (this.performances!=null) this.addItem(this.performances);
            if (this.systemData!=null) this.addItem(this.systemData);
          }
        else
          {
            if (this.editor!=null) this.addItem(this.editor);
            if (this.bankContainer!=null) this.addItem(this.bankContainer);
          }
      }


    /**
     * Clone an Item
     */
    @Override
    public Object clone()
      {
        // The copy is a new synth built from the same file and model, so it gets freshly
        // initialised banks rather than this synth's item contents.
        return new Fs1rSynth(this.file, this.model);
      }


    /**
     * Init Performances
     */
    private void initPerformances()
      {
        // Performances
        if (this.performances==null) this.performances = new PerformanceBank(this);
        // Appends 128 new performances, numbered 0 to 127, to the bank, whether it was just
        // created or already existed. The synth is then marked as modified.
        for (int n=0; n<128; n++)
          {
            Performance a = new Performance(this.performances, n);
            this.performances.addItem(a);
          }

        // Mark Modified
        this.modified = true;
      }


    /**
     * Init System Data
     */
    private void initSystemData()
      {
        // System Data
        if (this.systemData==null) this.systemData = new SystemData(this);

        // Mark Modified
        this.modified = true;
      }


    /**
     * Send Selected Items
     */
    public final void sendSelectedItems(final Component parentView, final SendRequest req)
      {
        // Forces the send, whether or not sendAllOnChange is set.
        this.sendMarkedItems(parentView, true);
      }


    /**
     * Send Marked Items
     */
    @Override
    public final void sendMarkedItems(final Component parentView, final boolean sendAll)
      {
        // Ensure Correct Synth Format
        if (this.model!=DataFormat.FS1R_SYNTHESIZER) return;

        // Test Port
        final boolean sendEnabled = GlobalFlags.midiSendEnabled && Platform.isSupported();
        // Nothing is sent unless MIDI sending is enabled and the platform supports it.
        if (!sendEnabled) return;

        // Make sure we should send
        final boolean doSend = GlobalFlags.sendAllOnChange || sendAll;
        // sendAll true bypasses the sendAllOnChange setting; sendSelectedItems always passes true.
        if (!doSend) return;

        // Create Items Array
        final Vector tmp = new Vector();

        // Add Marked Items
        Voice voice;
        // Voices are gathered before performances, so they are transmitted first.
        for (int n=0; n<this.voices.size(); n++)
          {
            voice = this.voices.getVoice(n);
            if (voice.isMarked()) tmp.add(voice);
          }
        Performance perf;
        for (int n=0; n<this.performances.size(); n++)
          {
            perf = this.performances.getPerformance(n);
            if (perf.isMarked()) tmp.add(perf);
          }
        // With nothing marked the method returns before the MIDI link is opened, and the marks are
        // left unchanged.
        if (tmp.size()==0) return;
        // The marks are cleared after sendItems returns, even if it stopped early on cancel or on
        // an error.
        final Object[] items = tmp.toArray();

        // Send Items
        this.sendItems(parentView, items);

        // Clear Modified Flags
        this.clearMarks();
      }


    /**
     * Send Array of Items
     */
    public final void sendItems(final Component parentView, final Object[] items)
      {
        // Each item goes out as its own sysex buffer: a Voice through VoiceBuffer and a
        // Performance through PerformanceBuffer2. Any other type writes nothing but still gets the
        // pause.
        ProgressMonitor m = null;
        try
          {
            // Get Size
            final int size = items.length;

            // Open Transmit Port
            SynthLink.beginTransfer();

            // Show Dialog
            m = new ProgressMonitor(parentView, "Writing Data to the FS1R. Please Wait ...",  "", 0, size);
            m.setProgress(0);
            m.setMillisToDecideToPopup(0);
            m.setMillisToPopup(0);

            // Write Items
            for (int n=0; n<items.length; ++n)
              {
                // Progress is set before the item is written, so it counts the items already
                // finished.
                m.setProgress(n);
                final Operator item = (Operator)items[n];
                if (GlobalFlags.logTransmissions) ErrorLog.log("Transmitting to Memory "+item.getTypeName()+" "+item.getNumber());

                // Send Item
                try
                  {
                    if (item instanceof Voice)
                      {
                        final Voice voice = (Voice)item;
                        m.setNote("Voices: "+voice.getNumber()+": "+voice.getName());
                        final VoiceBuffer buffer = new VoiceBuffer(voice);
                        buffer.write();
                      }
                    else if (item instanceof Performance)
                      {
                        final Performance perf = (Performance)item;
                        m.setNote("Performance: "+perf.getNumber()+": "+perf.getName());
                        // The cancel check below runs only after an item has been written, so an
                        // item in progress always completes. The pause between items uses the
                        // link's configured delay.
                        final PerformanceBuffer2 buffer = new PerformanceBuffer2(perf);
                        buffer.write();
                      }

                    // Exit if Cancelled
                    if (m.isCanceled()) break;

                    // Pause for Transmit Loop
                    SynthLink.pause(SynthLink.getDelay());
                  }
                catch (final Exception e)
                  {
                    // A failure on one item shows the error and ends the loop; earlier items have
                    // already been sent.
                    ErrorLog.log("Application Error", e);
                    JOptionPane.showMessageDialog(parentView, e.getMessage(), Messages.getProductName()+" Error", JOptionPane.ERROR_MESSAGE );
                    break;
                  }
              }
          }
        catch (final Exception e)
          {
            // Catches failures outside the per-item block, such as opening the link or the
            // monitor.
            ErrorLog.log("Application Error", e);
            JOptionPane.showMessageDialog(parentView, e.getMessage(), Messages.getProductName()+" Error", JOptionPane.ERROR_MESSAGE );
          }
        finally
          {
            // The monitor is closed, the link is ended and the view is refreshed whichever way the
            // loop ended.
            if (m!=null) m.close();
            SynthLink.endTransfer();
            this.updateView();
          }
      }


    /**
     * Get Browser Item that is Currently Selected
     */
    @Override
    public final Operator selectedItem()
      {
        // Tab 0 is voices and tab 1 performances. The selected index is one more than the bank
        // slot, so index 1 gives slot 0. Any other tab gives null.
        final int tab = Selection.getSelectedTab();
        switch (tab)
          {
            case 0:
              return this.voices.getVoice(Selection.getSelectedIndex()-1);
            case 1:
              return this.performances.getPerformance(Selection.getSelectedIndex()-1);
            default:
              break;
          }
        return null;
      }


    /**
     * Get Items Related to the Given Item
     */
    @Override
    public final Vector getRelatedItems(final Object item)
      {
        // The parts that use a voice; any other item has none. The assert only fires with
        // assertions enabled.
        assert item!=null;

        // Create Vector
        final Vector v = new Vector();
        // A non-voice item, or a synth without performances, gives an empty vector.
        if (!(item instanceof Voice) || this.performances==null) return v;
        final int id = ((Voice)item).getVoiceId();

        // Look For Voice in All Performances
        for (int n=0; n<this.performances.size(); ++n)
          {
            // Scans every route of every performance, so the work is performances times routes.
            // The result holds the matching PartRoute objects, not the performances.
            Performance perf = this.performances.getPerformance(n);
            for (int i=0; i<perf.getRoutes().size(); ++i)
              {
                PartRoute route = perf.getRoutes().getRoute(i);
                // Only routes of type 1 are compared with the voice id.
                if (route.getType()==1 && route.getRouteId()==id) v.add(route);
              }
          }

        // Done
        return v;
      }


    /**
     * Get Performance Bank
     */
    public final PerformanceBank getPerformances()
      {
        return this.performances;
      }


    /**
     * Get Type Name
     */
    @Override
    public final String getTypeName()
      {
        return "Synth";
      }


    /**
     * Get System Data Item
     */
    public final SystemData getSystemData()
      {
        return this.systemData;
      }


    /**
     * Get Voice Bank
     */
    public final VoiceBank getVoices()
      {
        return this.voices;
      }


    /**
     * Load item data from an external source
     */
    @Override
    public final boolean loadFromFile(final Component parent, final boolean append) throws ChecksumException, IOException, InvalidMidiDataException
      {
        // Always passes loadFromDisk as true, so checksum errors in an FS1R sysex or MIDI file
        // raise ChecksumException.
        return this.loadFileData(parent, append, true);
      }


    /**
     * Import Synth Data
     */
    public final boolean loadFileData(final Component parent, final boolean append, final boolean loadFromDisk) throws ChecksumException, IOException, InvalidMidiDataException
      {
        assert parent!=null;

        // Load File
        boolean result = false;
        // DX7 sysex and DX7 sequence files both hand off to the conversion task. true here only
        // means that the task was started.
        if (this.model==DataFormat.DX7_SYX)
          {
            this.convertDx7Dump(parent);
            result = true;
          }
        else if (this.model==DataFormat.DX7_SQ)
          {
            this.convertDx7Dump(parent);
            result = true;
          }
        else if (this.model==DataFormat.FS1R_SYX)
          {
            // loadFromDisk becomes throwException. With false, a file with checksum errors returns
            // false.
            result = !this.loadSysexFile(loadFromDisk);
          }
        else if (this.model==DataFormat.FS1R_MID)
          {
            // As in the sysex case, true means the MIDI file loaded without checksum errors.
            result = !this.loadMidiFile(loadFromDisk);
          }
        else
          {
            // Any other model loads nothing and returns false.
            System.out.println("Dummy");
          }

        // Done
        return result;
      }


    /**
     * Convert DX7 Data to FS1R Format
     */
    private final void convertDx7Dump(final Component parent)
      {
        // Create converter thread
        final Dx7ToFs1rConverter r = new Dx7ToFs1rConverter(this, parent, parent);
        // parent serves as both the task's component and its dialog parent.
        r.start();
      }


    /**
     * Import Synth Data
     */
    private boolean loadSysexFile(final boolean throwException) throws ChecksumException, IOException
      {
        // Mark Synth as FS1R Synth File
        this.model = DataFormat.FS1R_SYX;

        // Reset File Cache
        SysexFile.resetFile(this.file);

        // Clear Members
        this.voices = null;
        this.performances = null;
        this.systemData = null;

        // Clear Display Items
        this.items.clear();

        // Reinit Synth
        if (SysexFile.hasVoiceSection()) this.initVoices();
        // These static section checks follow resetFile(this.file), so they describe this file. A
        // section the file lacks leaves its reference null, and initVoices gives 128 voices
        // because the model is no longer the synthesizer.
        if (SysexFile.hasPerformanceSection()) this.initPerformances();
        if (SysexFile.hasSystemDataSection()) this.initSystemData();
        this.updateDisplayComponents();

        // Load File from Disk
        SysexFile f = new SysexFile(this);
        f.load(this.file);
        // Errors throw only when throwException is set. Otherwise the loaded data is kept and true
        // is returned when checksums failed.
        if (f.hasChecksumErrors() && throwException) throw new ChecksumException("File has Checksum Errors");
        return f.hasChecksumErrors();
      }


    /**
     * Import Synth Data
     */
    private boolean loadMidiFile(final boolean throwException) throws ChecksumException, IOException, InvalidMidiDataException
      {
        // Mark Synth as FS1R Synth File
        this.model = DataFormat.FS1R_MID;

        // Reset File Cache
        MidiFile.resetFile(this.file);

        // Load MIDI File
        final MidiFile f = new MidiFile(this);

        // Clear Members
        this.voices = null;
        this.performances = null;
        this.systemData = null;

        // Clear Display Items
        this.items.clear();

        // Reinit Synth
        if (MidiFile.hasVoiceSection()) this.initVoices();
        // Same sequence as loadSysexFile, except the MidiFile is constructed before the banks are
        // cleared and re-created.
        if (MidiFile.hasPerformanceSection()) this.initPerformances();
        if (MidiFile.hasSystemDataSection()) this.initSystemData();
        this.updateDisplayComponents();

        // Load File from Disk
        f.load(this.file);
        if (f.hasChecksumErrors() && throwException) throw new ChecksumException("File has Checksum Errors");
        return f.hasChecksumErrors();
      }


    /**
     * Init Voices
     */
    private void initVoices()
      {
        // Voices
        if (this.voices==null) this.voices = new VoiceBank(this);
        // The count is 128 voices, or 64 for the synthesizer model when halfVoiceBank is set. The
        // voices are appended with numbers 0 to count-1.
        int count = 128;
        if (this.model==DataFormat.FS1R_SYNTHESIZER && GlobalFlags.halfVoiceBank) count = 64;
        for (int n=0; n<count; n++)
          {
            Voice a = new Voice(this.voices, n);
            this.voices.addItem(a);
          }

        // Mark Modified
        this.modified = true;
      }


    /**
     * Returns True if the Voice is used by a Performance Part
     */
    public final boolean isVoiceUsed(final Operator item)
      {
        assert item!=null;
        // The assert checks only when assertions are enabled, so null is still handled here and
        // gives false.
        if (item==null || !(item instanceof Voice)) return false;
        if (this.performances==null) return false;

        // Look For Voice in All Performances
        return !this.getRelatedItems(item).isEmpty();
      }


    /**
     * Describe the Performance Parts that use the Voice
     */
    public final Vector describeVoiceUsage(final Object item)
      {
        assert item!=null;

        // Create Vector
        final Vector v = new Vector();
        if (item==null || !(item instanceof Voice)) return v;
        if (this.performances==null) return v;

        // Look For Voice in All Performances
        for (final Object part : this.getRelatedItems(item))
          {
            PartRoute route = (PartRoute)part;
            // The operator two parent levels above the route is the performance used for the text,
            // for example: Performance 3: "Init", Part: 2.
            Operator perf = route.getParent().getParent();
            String s = "Performance "+perf.getNumber()+": \""+perf.getName()+"\", Part: "+route.getNumber();
            v.add(s);
          }

        // Done
        return v;
      }


    /**
     * Read Data from MIDI Port
     */
    public final app.performance.Performance readPerformance(int index) throws SysexException, IOException, MidiUnavailableException
      {
        // index only numbers the new performance: PerformanceLoader reads from the port without
        // it, whereas readPerformanceAt gives the index to its reader.
        final Performance perf = new Performance(this.performances, index);

        // Import
        final PerformanceBuffer data = new PerformanceBuffer();
        final PerformanceLoader loader = new PerformanceLoader(SynthLink.getPort());
        loader.load(data);
        // A buffer that fails validation raises ImportException, so no partially read performance
        // is returned.
        if (!data.isValid()) throw new ImportException("Checksum Error importing Performance "+Integer.toString(index));
        perf.setData(data.getData());

        // Done
        return perf;
      }


    /**
     * Read Data from MIDI Port
     */
    public final app.performance.Performance readPerformanceAt(final int index) throws SysexException, IOException, MidiUnavailableException
      {
        // Import
        final PerformanceBuffer2 data = new PerformanceBuffer2();
        final PerformanceReader reader = new PerformanceReader(SynthLink.getPort(), index);
        reader.read(data);
        if (!data.isValid()) throw new ImportException("Checksum Error importing Performance "+Integer.toString(index));
        // Created as number 0, then renumbered to index after its data is set.
        final Performance perf = new Performance(this.performances, 0);
        perf.setData(data.getData());
        perf.setNumber(index);

        // Done
        return perf;
      }


    /**
     * Read Data from MIDI Port
     */
    public static final app.system.SystemData readSystemData() throws SysexException, IOException, MidiUnavailableException
      {
        // Import
        final SystemDataBuffer data = new SystemDataBuffer();
        final SystemDataReader reader = new SystemDataReader(SynthLink.getPort());
        reader.read(data);
        if (!data.isValid()) throw new ImportException("Checksum Error importing System Data");
        // Static: the result has no parent synth and is not stored anywhere; setSystemData is what
        // places system data into a synth.
        final app.system.SystemData system = new SystemData(null);
        system.setData(data.getData());

        // Done
        return system;
      }


    /**
     * Read Data from MIDI Port
     */
    public final Voice readVoice(int number, int part) throws SysexException, IOException, MidiUnavailableException
      {
        // Import
        final DxOperatorSysex data = new DxOperatorSysex();
        // part selects whose voice edit buffer is read; number only becomes the new voice's number.
        final VoiceLoader loader = new VoiceLoader(SynthLink.getPort(), part);
        loader.load(data);
        if (!data.isValid()) throw new ImportException("Checksum Error importing Voice "+Integer.toString(number));
        final Voice a = new Voice(this.voices, number);
        a.setData(data.getData());

        // Done
        return a;
      }


    /**
     * Read Data from MIDI Port
     */
    public final Voice readVoiceAt(final int index) throws SysexException, IOException, MidiUnavailableException
      {
        // Import
        final VoiceBuffer data = new VoiceBuffer();
        // Here index selects the voice to read and also becomes the new voice's number.
        final VoiceReader reader = new VoiceReader(SynthLink.getPort(), index);
        reader.read(data);
        if (!data.isValid()) throw new ImportException("Checksum Error importing Voice "+Integer.toString(index));
        final Voice a = new Voice(this.voices, index);
        a.setData(data.getData());

        // Done
        return a;
      }


    /**
     * Save File
     */
    @Override
    public final void saveFile() throws IOException
      {
        // Only FS1R sysex and MIDI formats write anything, but the modified flag is cleared for
        // every model.
        final File file = this.file;
        final DataFormat format = this.model;

        // Export Sysex
        if (format==DataFormat.FS1R_SYX)
          {
            final SysexFile f = new SysexFile(this);
            f.save(file);
          }

        // Export MIDI
        else if (format==DataFormat.FS1R_MID)
          {
            final MidiFile f = new MidiFile(this);
            f.save(file);
          }

        // Mark as Unmodified
        this.modified = false;
      }


    /**
     * Set Value by Index
     */
    @Override
    public final void setItem(final Operator item, final int index)
      {
        // The base stores the item first; the matching typed field is then pointed at it.
        super.setItem(item, index);

        // Update Banks
        if (item instanceof VoiceBank)
          {
            this.voices = (VoiceBank)item;
          }
        else if (item instanceof PerformanceBank)
          {
            this.performances = (PerformanceBank)item;
          }
        else if (item instanceof SystemData)
          {
            this.systemData = (SystemData)item;
          }
      }


    /**
     * Set System Data
     */
    public final void setSystemData(final SystemData data)
      {
        // Slot 2 is used in both layouts: in the bank container for the synthesizer model,
        // otherwise in this synth's own items.
        if (this.model==DataFormat.FS1R_SYNTHESIZER)
          this.bankContainer.setItem(data, 2);
        else
          this.setItem(data, 2);
        this.systemData = data;
      }


    /**
     * Link Child Bank References
     */
    @Override
    public final void linkBanks(final Component parentView)
      {
        assert parentView!=null;

        // Re-reads the three references from whichever list holds the banks. A type not found in
        // that list keeps its previous reference rather than becoming null.
        Operator op;
        // Banks live in the container for the synthesizer model and directly in this synth
        // otherwise.
        if (this.model==DataFormat.FS1R_SYNTHESIZER)
          op = this.bankContainer;
        else
          op = this;
        for (int l=0; l<op.size(); ++l)
          {
            final Operator item = op.get(l);
            if (item instanceof VoiceBank)
              {
                this.voices = (VoiceBank)item;
              }
            else if (item instanceof PerformanceBank)
              {
                this.performances = (PerformanceBank)item;
              }
            else if (item instanceof SystemData)
              {
                this.systemData = (SystemData)item;
              }
          }
      }


    /**
     * Return String Representation
     */
    @Override
    public String toString()
      {
        return getDisplayName();
      }


    /**
     * Export Performance
     */
    public static void exportPerformance(final Performance data) throws IOException, MidiUnavailableException
      {
        final PerformanceBuffer buffer = new PerformanceBuffer(data);
        buffer.write();
      }


    /**
     * Send Block to the Synth
     */
    public static final void sendDumpItem(final Block block, final boolean reportErrors) throws MidiUnavailableException
      {
        assert block!=null;

        // Prepare Sysex Messages
        ParameterWriter parameterWriter;
        // With reportErrors the block's parameters are written first, then the ChecksumWriter
        // message; each write is followed by a 100 ms pause. Without it only the ChecksumWriter
        // message goes out.
        if (reportErrors)
          {
            parameterWriter = new ParameterWriter(block);
            parameterWriter.write();
            SynthLink.pause(100);
          }
        ChecksumWriter checksumWriter = new ChecksumWriter(block);
        checksumWriter.write();
        SynthLink.pause(100);
      }
    
    /**
     * Export Voice
     */
    public static void exportVoice(final Voice data, final int part) throws IOException, MidiUnavailableException
    {
      // part is passed into the buffer along with the voice data.
      final DxOperatorSysex buffer = new DxOperatorSysex(data, part);
      buffer.write();
    }



    /**
     * Convert to Given Format
     */
    public final Synth convertToFormat(final DataFormat format)
      {
        // Create Destination
        final Fs1rSynth dstSynth = new Fs1rSynth(this.file, format, this.hasSystemData());

        // Paste Data to Destination
        final UndoableEditSupport undoer = new UndoableEditSupport();
        // The local UndoableEditSupport has no listeners, so edits posted to it during the paste
        // are not kept for undo.
        PasteEdits.pasteSynth(1, this, dstSynth, undoer);

        // Done
        return dstSynth;
      }


    /**
     * Detect File Format
     */
    public final static DataFormat detectFormat(final File file) throws IOException
      {
        // Sysex is tested before MIDI; a file that is neither gives EMPTY.
        DataFormat model = DataFormat.EMPTY;

        // Check for SysEx File
        if (SysexFile.isSysexFile(file))
          model = DataFormat.FS1R_SYX;

        // Check for MIDI File
        else if (MidiFile.isMidiFile(file))
          model = DataFormat.FS1R_MID;

        // Done
        return model;
      }


    /**
     * Get MIDI File Format
     */
    public final MidiFileFormat getMidiFileFormat()
      {
        // Created on first use with type 1, divisionType 0.0F (PPQ), 480 ticks per quarter note,
        // and byte length and duration given as -1 for unknown.
        if (this.midiFileFormat==null)
          this.midiFileFormat = new MidiFileFormat(1, 0.0F, 480, -1, -1L);
        return this.midiFileFormat;
      }


    /**
     * Set MIDI File Format
     */
    public final void setMidiFileFormat(final MidiFileFormat format)
      {
        this.midiFileFormat = format;
      }


    /**
     * Return Voice Clipboard Entries
     */
    public final Vector getVoiceClipboard()
      {
        // Null until setVoiceClipboard has been called.
        return this.voiceClipboard;
      }


    /**
     * Set Voice Clipboard Entries
     */
    public final void setVoiceClipboard(final Vector v)
      {
        this.voiceClipboard = v;
      }


    /**
     * Return Performance Clipboard Entries
     */
    public final Vector getPerformanceClipboard()
      {
        return this.performanceClipboard;
      }


    /**
     * Set Performance Clipboard Entries
     */
    public final void setPerformanceClipboard(final Vector v)
      {
        this.performanceClipboard = v;
      }


    /**
     * Has System Data?
     */
    public final boolean hasSystemData()
      {
        if (this.systemData!=null) return true;
        return false;
      }


    /**
     * Has Voices?
     */
    public final boolean hasVoices()
      {
        if (this.voices!=null) return true;
        return false;
      }


    /**
     * Has Performances?
     */
    public final boolean hasPerformances()
      {
        if (this.performances!=null) return true;
        return false;
      }


    /**
     * Is File Format
     */
    public final boolean isFormat(final DataFormat format)
      {
        if (this.model==format) return true;
        return false;
      }


    /**
     * Restore Synth Item Slots from Bank Map
     */
    public final void restoreFromBankMap(final BankMap bankMap, final PatchInfo blockInfo)
      {
        // Load Map Banks
        final SlotMap slotMap = blockInfo.getSlotMap();
        // Voice slot i reads slot map entry i, and performance slot i reads entry i + 128, so
        // performance 5 uses entry 133. An entry of -1 or a missing map entry leaves the current
        // item in place. Otherwise a clone of the entry's data replaces it, so the bank does not
        // share objects with the map.
        VoiceMapEntry vEntry;
        PerformanceMapEntry pEntry;

        // Restore Voices from the Map
        if (this.hasVoices())
          {
            final VoiceMap vMap = bankMap.getVoiceMap();
            for (int i=0; i<this.voices.size(); i++)
              {
                final int vIndex = slotMap.getSlot(i);
                if (vIndex==-1) continue;
                vEntry = vMap.getVoiceEntry(vIndex);
                if (vEntry==null) continue;
                final Operator clone = (Operator)vEntry.getData().clone();
                this.voices.setItem(clone, i);
              }
          }

        // Restore Performances from the Map
        if (this.hasPerformances())
          {
            final PerformanceMap pMap = bankMap.getPerformanceMap();
            for (int i=0; i<this.performances.size(); i++)
              {
                final int index = i + 128;
                final int pIndex = slotMap.getSlot(index);
                if (pIndex==-1) continue;
                pEntry = pMap.getPerformanceEntry(pIndex);
                if (pEntry==null) continue;
                final Operator clone = (Operator)pEntry.getData().clone();
                this.performances.setItem(clone, i);
              }
          }

        // Update Display
        this.refreshItems();
      }


  }
