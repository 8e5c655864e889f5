package common.synth;

import common.synth.db.DatabaseEntry;
import common.synth.db.Place;
import common.synth.db.Route;

import java.util.Arrays;

/**
 * A node of the library tree that holds the database entries of one type.
 */
public class NodeCollection extends Operator
  {
    /**
     * Type of the entries, as stored in the database
     */
    protected final String type;

    public NodeCollection(final Operator parent, final int index, final String type)
      {
        super(parent, index);
        this.type = type;
      }

    public String getType()
      {
        return this.type;
      }

    /**
     * Entry made from the values of a database row: a route or a place unless overridden
     */
    public DatabaseEntry createChild(final int dbId, final String name, final String label, final int devId,
        final int libId, final int numExpansionECCs, final int parentId, final int sequence, final String type, final int count,
        final boolean canMoveChildrenUp)
      {
        return "ROUTES".equals(this.type) ? new Route(name) : new Place(name);
      }

    /**
     * Name from the type: "PLACES" shows as "Places"
     */
    public void refreshName()
      {
        this.displayName = this.type.charAt(0)+this.type.substring(1).toLowerCase();
        this.displayNameLength = this.displayName.length();
      }

    public boolean isContainer()
      {
        return true;
      }

    /**
     * Take the state and children of the node
     */
    public void copyFrom(final Operator node)
      {
        node.copyTo(this);
      }

    /**
     * Entry with the given database id, or null
     */
    public DatabaseEntry findById(final int dbId)
      {
        for (final Operator op : this.items)
          if (((DatabaseEntry)op).getDbId()==dbId) return (DatabaseEntry)op;
        return null;
      }

    /**
     * Entry whose item holds the same data as the given item, or null
     */
    public DatabaseEntry findEntry(final Operator item)
      {
        for (final Operator op : this.items)
          {
            final Operator data = ((DatabaseEntry)op).getItem();
            if (data!=null && Arrays.equals(data.getData(), item.getData())) return (DatabaseEntry)op;
          }
        return null;
      }
  }
