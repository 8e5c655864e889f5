package common.synth.db;

import common.synth.NodeCollection;
import common.synth.Operator;

/**
 * A collection of the library's own settings rather than of stored items.
 */
public class SystemCollection extends NodeCollection
  {
    public SystemCollection(final Operator parent, final int index, final String type)
      {
        super(parent, index, type);
      }
  }
