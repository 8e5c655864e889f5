package bankmap;

import common.synth.Operator;

/**
 * A performance of a bank map.
 */
public class PerformanceMapEntry
  {
    private final Operator data;

    public PerformanceMapEntry(final Operator data)
      {
        this.data = data;
      }

    public Operator getData()
      {
        return this.data;
      }
  }
