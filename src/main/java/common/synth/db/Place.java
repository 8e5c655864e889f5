package common.synth.db;

/**
 * A place where items come from, such as a maker or a web site.
 */
public class Place extends DatabaseEntry
  {
    public Place(final String name)
      {
        super(-1, name, name, -1, -1, "", 0, false);
      }
  }
