package common.synth.db;

/**
 * The slots of a synth's memory, linked to the database ids of the entries that were stored in them.
 */
public class Route extends DatabaseEntry
  {
    public Route(final String name)
      {
        super(-1, name, name, -1, -1, "", 0, false);
      }

    public void setLink(final int slot, final int dbId)
      {
        this.links.set(slot, dbId);
      }

    /**
     * True if a slot from start on, for length slots, links to the entry
     */
    public boolean matches(final DatabaseEntry entry, final int start, final int length)
      {
        for (int n=start; n<start+length; n++) if (this.links.get(n)==entry.getDbId()) return true;
        return false;
      }
  }
