package bankmap;

import java.util.Vector;

/**
 * The voices of a bank map, by map index.
 */
public class VoiceMap
  {
    private final Vector<VoiceMapEntry> entries = new Vector<>();

    public void add(final VoiceMapEntry entry)
      {
        this.entries.add(entry);
      }

    /**
     * Entry at the map index, or null
     */
    public VoiceMapEntry getVoiceEntry(final int index)
      {
        return index>=0 && index<this.entries.size() ? this.entries.get(index) : null;
      }
  }
