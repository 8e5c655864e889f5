package common.synth.device;

import common.synth.db.DatabaseEntry;

/**
 * A synth known to the library, which items can be sent to when it is enabled.
 */
public class SynthDevice extends DatabaseEntry
  {
    protected boolean enabled = true;

    public SynthDevice(final int dbId, final String name)
      {
        super(dbId, name, name, -1, -1, "", 0, false);
      }

    public boolean isEnabled()
      {
        return this.enabled;
      }
  }
