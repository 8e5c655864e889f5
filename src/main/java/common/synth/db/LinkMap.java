package common.synth.db;

import java.util.HashMap;
import java.util.Set;

/**
 * Links by slot to the database ids of other entries; -1 for a slot without a link.
 */
public class LinkMap
  {
    private final HashMap<Integer, Integer> links = new HashMap<>();

    public int get(final int slot)
      {
        return this.links.getOrDefault(slot, -1);
      }

    public void set(final int slot, final int dbId)
      {
        this.links.put(slot, dbId);
      }

    /**
     * Slots that have a link
     */
    public Set<Integer> getSlots()
      {
        return this.links.keySet();
      }
  }
