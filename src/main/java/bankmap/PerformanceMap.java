package bankmap;

import java.util.Vector;

/**
 * The performances of a bank map, by map index.
 */
public class PerformanceMap
  {
    private final Vector<PerformanceMapEntry> entries = new Vector<>();

    public void add(final PerformanceMapEntry entry)
      {
        this.entries.add(entry);
      }

    /**
     * Entry at the map index, or null
     */
    public PerformanceMapEntry getPerformanceEntry(final int index)
      {
        return index>=0 && index<this.entries.size() ? this.entries.get(index) : null;
      }
  }
