package bankmap;

import common.synth.Operator;

/**
 * A voice of a bank map.
 */
public class VoiceMapEntry
  {
    private final Operator data;

    public VoiceMapEntry(final Operator data)
      {
        this.data = data;
      }

    public Operator getData()
      {
        return this.data;
      }
  }
