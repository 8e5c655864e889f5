package library;

import aldeNix.Fs1rSynth;

import app.performance.Performance;
import app.voice.Voice;

import bankmap.BankMap;
import bankmap.PerformanceMapEntry;
import bankmap.VoiceMapEntry;

import common.DataFormat;
import common.Product;
import common.synth.NodeCollection;
import common.synth.Operator;
import common.synth.db.DatabaseEntry;
import common.synth.db.Library;
import common.synth.db.Route;
import common.synth.device.SynthDevice;
import common.synth.patch.PatchInfo;
import common.synth.patch.SlotMap;

import java.io.File;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

/**
 * The FS1R voices and performances of the library database, the synth they are for, and for each
 * imported file a route: the entries that filled its slots, voices 0-127, performances 128-255.
 */
public class Fs1rLibrary extends Library
  {
    private final NodeCollection voices = new NodeCollection(this, 0, "VOICES");
    private final NodeCollection performances = new NodeCollection(this, 1, "PERFORMANCES");
    private final NodeCollection devices = new NodeCollection(this, 2, "DEVICES");

    /**
     * Read the library from the database
     */
    public Fs1rLibrary()
      {
        super("fs1r.factory", Product.FS1R_SYNTHESIZER_LIBRARY);
        this.displayName = "FS1R Library";
        this.voices.refreshName();
        this.performances.refreshName();
        this.add(this.voices);
        this.add(this.performances);
        try
          {
            this.load();
          }
        catch (final Exception e)
          {
            throw new IllegalStateException(e);
          }
        this.addDefaultItems();
      }

    /**
     * Read the entries and the links of the routes
     */
    private void load() throws Exception
      {
        final HashMap<Integer, Route> routes = new HashMap<>();
        this.readEntries(rs ->
          {
            final String type = rs.getString("COLLECTION");
            if (type.equals(this.devices.getType())) this.devices.add(new SynthDevice(rs.getInt("ID"), rs.getString("NAME")));
            else if (type.equals(this.routes.getType()))
              {
                routes.put(rs.getInt("ID"), new Route(rs.getString("NAME")));
                this.routes.add(routes.get(rs.getInt("ID")));
              }
            else
              {
                final NodeCollection collection = type.equals(this.voices.getType()) ? this.voices : this.performances;
                final Fs1rEntry entry = new Fs1rEntry(rs.getInt("ID"), this.createItem(collection, rs.getBytes("DATA")));
                entry.getMetadata().read(new ObjectInputStream(rs.getBinaryStream("METADATA")));
                collection.add(entry);
              }
          }, routes);
      }

    /**
     * The FS1R as the device of the library
     */
    @Override
    protected final void addDefaultItems()
      {
        super.addDefaultItems();
        final String name = DataFormat.FS1R_SYNTHESIZER.getDescription();
        if (this.devices.findByName(name, 0)==null) this.store(this.devices, new SynthDevice(-1, name), 0, null);
      }

    /**
     * FS1R items are stored through the LibraryImporter
     */
    @Override
    protected final boolean applyEntry(final JFrame frame, final ProgressMonitor monitor, final Operator entry)
      {
        return false;
      }

    /**
     * FS1R entries link to no other entries
     */
    @Override
    public final Vector getLinkedEntries(final Object obj)
      {
        return new Vector();
      }

    final NodeCollection getVoices()
      {
        return this.voices;
      }

    final NodeCollection getPerformances()
      {
        return this.performances;
      }

    final NodeCollection getDevices()
      {
        return this.devices;
      }

    final NodeCollection getRoutes()
      {
        return this.routes;
      }

    /**
     * A voice or performance for the collection, holding the data
     */
    final Operator createItem(final NodeCollection collection, final byte[] data)
      {
        final Operator item = collection==this.voices ? new Voice(null, 0) : new Performance(null, 0);
        item.setData(data);
        return item;
      }

    /**
     * Route of an imported file, or null
     */
    final Route findRoute(final File file)
      {
        return (Route)this.routes.findByName(file.getAbsolutePath(), 0);
      }

    /**
     * Refill the slots of an imported file from the entries that filled them; slots with no entry
     * stay as they are. False if the file was not imported.
     */
    public final boolean restore(final Fs1rSynth synth)
      {
        final Route route = this.findRoute(synth.getFile());
        if (route==null) return false;
        final BankMap map = new BankMap();
        final SlotMap slots = new SlotMap(256);
        int voiceCount = 0;
        int performanceCount = 0;
        for (int slot=0; slot<256; slot++)
          {
            final DatabaseEntry entry = (slot<128 ? this.voices : this.performances).findById(route.getLinks().get(slot));
            if (entry!=null && slot<128)
              {
                slots.setSlot(slot, voiceCount++);
                map.getVoiceMap().add(new VoiceMapEntry(entry.getItem()));
              }
            else if (entry!=null)
              {
                slots.setSlot(slot, performanceCount++);
                map.getPerformanceMap().add(new PerformanceMapEntry(entry.getItem()));
              }
          }
        synth.restoreFromBankMap(map, new PatchInfo(slots));
        return true;
      }
  }
