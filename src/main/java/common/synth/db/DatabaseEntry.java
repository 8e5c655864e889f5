package common.synth.db;

import common.synth.Operator;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An entry of the library: one row of the database, with the item it holds.
 */
public abstract class DatabaseEntry extends Operator
  {
    protected int dbId;
    protected String labelValue;
    protected int parentId;
    protected int sequence;
    protected String childType;
    protected int childCount;
    protected boolean canMoveChildrenUp;
    protected int placeId = -1;
    protected boolean linked = false;
    protected LinkMap links = new LinkMap();
    protected Metadata metadata = new Metadata();

    protected DatabaseEntry(final int dbId, final String name, final String label, final int parentId, final int sequence,
        final String childType, final int childCount, final boolean canMoveChildrenUp)
      {
        super(null, 0);
        this.dbId = dbId;
        this.displayName = name;
        this.labelValue = label;
        this.parentId = parentId;
        this.sequence = sequence;
        this.childType = childType;
        this.childCount = childCount;
        this.canMoveChildrenUp = canMoveChildrenUp;
      }

    public int getDbId()
      {
        return this.dbId;
      }

    public int getPlaceId()
      {
        return this.placeId;
      }

    public boolean isLinked()
      {
        return this.linked;
      }

    public void setLinked(final boolean linked)
      {
        this.linked = linked;
      }

    /**
     * Links of this entry to other entries, by slot
     */
    public LinkMap getLinks()
      {
        return this.links;
      }

    /**
     * Links to be changed
     */
    public LinkMap getLinksForEdit()
      {
        return this.links;
      }

    /**
     * The voice or performance the entry holds, or null
     */
    public Operator getItem()
      {
        return null;
      }

    public boolean isCopyable()
      {
        return false;
      }

    /**
     * Take the values of the entry
     */
    public void copyFrom(final Operator node)
      {
        final DatabaseEntry entry = (DatabaseEntry)node;
        this.dbId = entry.dbId;
        this.displayName = entry.displayName;
        this.labelValue = entry.labelValue;
        this.parentId = entry.parentId;
        this.sequence = entry.sequence;
        this.childType = entry.childType;
        this.childCount = entry.childCount;
        this.canMoveChildrenUp = entry.canMoveChildrenUp;
        this.placeId = entry.placeId;
        this.linked = entry.linked;
      }

    /**
     * Data of the entry as stored in the database
     */
    public InputStream getDataStream()
      {
        return InputStream.nullInputStream();
      }

    /**
     * Read the values of the entry from its database row
     */
    public void readFromResultSet(final ResultSet rs) throws SQLException
      {
        this.displayName = rs.getString("NAME");
        this.placeId = rs.getInt("PLACE_ID");
        this.linked = rs.getBoolean("LINKED");
      }

    /**
     * Read the item of the entry from the database
     */
    protected void loadData()
      {
        try (PreparedStatement ps = ((Library)this.getOwner()).getConnection().prepareStatement("SELECT * FROM ENTRY WHERE ID=?"))
          {
            ps.setInt(1, this.dbId);
            final ResultSet rs = ps.executeQuery();
            if (rs.next()) this.readFromResultSet(rs);
          }
        catch (final SQLException e)
          {
            throw new IllegalStateException(e);
          }
      }
  }
