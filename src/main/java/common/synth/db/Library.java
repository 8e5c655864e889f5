package common.synth.db;

import common.Product;
import common.synth.GlobalFlags;
import common.synth.NodeCollection;
import common.synth.Operator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

/**
 * A library of a product's items kept in the database: the root of its tree, with the routes and
 * places that every library has.
 */
public abstract class Library extends Operator
  {
    /**
     * Name under which the library is kept
     */
    protected final String factoryName;
    protected final Product product;
    protected final NodeCollection routes;
    protected final NodeCollection places;
    private Connection connection = null;

    protected Library(final String factoryName, final Product product)
      {
        super(null, 0);
        this.factoryName = factoryName;
        this.product = product;
        this.routes = new NodeCollection(this, 0, "ROUTES");
        this.places = new NodeCollection(this, 0, "PLACES");
        this.routes.refreshName();
        this.places.refreshName();
      }

    /**
     * Connection to the database at GlobalFlags.libraryPath; the schema is created on first use
     */
    protected final Connection getConnection() throws SQLException
      {
        if (this.connection==null)
          this.connection = DriverManager.getConnection("jdbc:h2:"+GlobalFlags.libraryPath+";INIT=RUNSCRIPT FROM 'classpath:common/synth/db/library.sql'");
        return this.connection;
      }

    /**
     * Store a new entry with the device and data given and its links, and add it to the
     * collection; the entry gets its database id
     */
    public final void store(final NodeCollection collection, final DatabaseEntry entry, final int deviceId, final byte[] data)
      {
        try (PreparedStatement ps = this.getConnection().prepareStatement("INSERT INTO ENTRY (NAME, LABEL, DEVICE_ID, PARENT_ID, SEQUENCE, CHILD_TYPE, CHILD_COUNT,"
            +" MOVE_CHILDREN_UP, DATA, METADATA, LIBRARY, COLLECTION, PLACE_ID, LINKED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            PreparedStatement link = this.getConnection().prepareStatement("INSERT INTO LINK (ENTRY_ID, SLOT, TARGET_ID) VALUES (?, ?, ?)"))
          {
            ps.setString(1, entry.getName());
            ps.setString(2, entry.labelValue);
            ps.setInt(3, deviceId);
            ps.setInt(4, entry.parentId);
            ps.setInt(5, entry.sequence);
            ps.setString(6, entry.childType);
            ps.setInt(7, entry.childCount);
            ps.setBoolean(8, entry.canMoveChildrenUp);
            ps.setBytes(9, data);
            ps.setBytes(10, getMetadata(entry));
            ps.setString(11, this.factoryName);
            ps.setString(12, collection.getType());
            ps.setInt(13, entry.placeId);
            ps.setBoolean(14, entry.linked);
            ps.executeUpdate();
            final ResultSet keys = ps.getGeneratedKeys();
            keys.next();
            entry.dbId = keys.getInt(1);
            writeLinks(link, entry);
          }
        catch (final SQLException e)
          {
            throw new IllegalStateException(e);
          }
        collection.add(entry);
      }

    /**
     * Metadata of an entry as stored
     */
    private static byte[] getMetadata(final DatabaseEntry entry)
      {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream os = new ObjectOutputStream(bytes))
          {
            entry.metadata.write(os);
          }
        catch (final IOException e)
          {
            throw new IllegalStateException(e);
          }
        return bytes.toByteArray();
      }

    /**
     * Store one item of a document being added to the library
     */
    protected abstract boolean applyEntry(JFrame frame, ProgressMonitor monitor, Operator entry);

    /**
     * Items linked to the entry
     */
    public abstract Vector getLinkedEntries(Object obj);

    /**
     * Entries every library starts with
     */
    protected void addDefaultItems()
      {
      }

    /**
     * Route of the slots the item comes from, or null
     */
    protected Route resolveRoute(final JFrame frame, final Operator item, final boolean markAsInit) throws AppException
      {
        Route route = (Route)this.routes.findByName(item.getSourceName(), 0);
        if (route==null)
          {
            route = new Route(item.getSourceName());
            this.addEntry(this.routes, route);
          }
        return route;
      }

    /**
     * Store a new entry in the collection; returns its database id
     */
    protected int insertEntry(final JFrame frame, final NodeCollection collection, final DatabaseEntry entry,
        final int numVoiceGroups, final int numPerformanceGroups) throws AppException
      {
        this.addEntry(collection, entry);
        return entry.dbId;
      }

    /**
     * Store an entry and add it to the collection
     */
    public void addEntry(final NodeCollection collection, final DatabaseEntry entry)
      {
        this.store(collection, entry, 0, data(entry));
      }

    /**
     * Store the changed values of an entry
     */
    public void updateEntry(final DatabaseEntry entry)
      {
        try (PreparedStatement ps = this.getConnection().prepareStatement("UPDATE ENTRY SET NAME=?, DATA=?, METADATA=?, LINKED=? WHERE ID=?");
            PreparedStatement link = this.getConnection().prepareStatement("MERGE INTO LINK (ENTRY_ID, SLOT, TARGET_ID) KEY (ENTRY_ID, SLOT) VALUES (?, ?, ?)"))
          {
            ps.setString(1, entry.getName());
            ps.setBytes(2, data(entry));
            ps.setBytes(3, getMetadata(entry));
            ps.setBoolean(4, entry.linked);
            ps.setInt(5, entry.dbId);
            ps.executeUpdate();
            writeLinks(link, entry);
          }
        catch (final SQLException e)
          {
            throw new IllegalStateException(e);
          }
      }

    /**
     * Remove an entry and its links from the database and from its collection
     */
    public final void deleteEntry(final DatabaseEntry entry)
      {
        try (PreparedStatement link = this.getConnection().prepareStatement("DELETE FROM LINK WHERE ENTRY_ID=?");
            PreparedStatement ps = this.getConnection().prepareStatement("DELETE FROM ENTRY WHERE ID=?"))
          {
            link.setInt(1, entry.dbId);
            link.executeUpdate();
            ps.setInt(1, entry.dbId);
            ps.executeUpdate();
          }
        catch (final SQLException e)
          {
            throw new IllegalStateException(e);
          }
        entry.getParent().remove(entry.getIndex());
        this.refreshItems();
      }

    /**
     * Read the entries of the library into the collections of their type, without their data,
     * and their links; then add the default entries
     */
    protected final void loadEntries()
      {
        final HashMap<Integer, DatabaseEntry> entries = new HashMap<>();
        try
          {
            this.readEntries(rs ->
              {
                for (final Operator op : this.items)
                  if (((NodeCollection)op).getType().equals(rs.getString("COLLECTION")))
                    {
                      final DatabaseEntry entry = ((NodeCollection)op).createChild(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getInt(4),
                          rs.getInt(5), rs.getInt(6), rs.getInt(7), rs.getInt(8), rs.getString(9), rs.getInt(10), rs.getBoolean(11));
                      entry.dbId = rs.getInt("ID");
                      entry.placeId = rs.getInt("PLACE_ID");
                      entry.linked = rs.getBoolean("LINKED");
                      op.add(entry);
                      entries.put(entry.dbId, entry);
                    }
              }, entries);
          }
        catch (final Exception e)
          {
            throw new IllegalStateException(e);
          }
        this.addDefaultItems();
      }

    /**
     * Reads one row of the ENTRY table
     */
    protected interface RowReader
      {
        void read(ResultSet rs) throws Exception;
      }

    /**
     * Read the library's entry rows in id order through the reader, then the links of the
     * library's entries into the entries of the map
     */
    protected final void readEntries(final RowReader reader, final Map<Integer, ? extends DatabaseEntry> linked) throws Exception
      {
        try (PreparedStatement ps = this.getConnection().prepareStatement("SELECT * FROM ENTRY WHERE LIBRARY=? ORDER BY ID");
            PreparedStatement links = this.getConnection().prepareStatement("SELECT L.ENTRY_ID, L.SLOT, L.TARGET_ID FROM LINK L JOIN ENTRY E ON E.ID=L.ENTRY_ID WHERE E.LIBRARY=?"))
          {
            ps.setString(1, this.factoryName);
            final ResultSet rs = ps.executeQuery();
            while (rs.next()) reader.read(rs);
            links.setString(1, this.factoryName);
            final ResultSet ls = links.executeQuery();
            while (ls.next()) linked.get(ls.getInt(1)).links.set(ls.getInt(2), ls.getInt(3));
          }
      }

    /**
     * Store the items one by one through applyEntry, then the links of the routes they came from;
     * false if an item was not stored
     */
    public final boolean importItems(final JFrame frame, final List<Operator> items)
      {
        final ProgressMonitor monitor = new ProgressMonitor(frame, "Adding to "+this.displayName, "", 0, items.size());
        boolean rc = true;
        for (int n=0; n<items.size(); n++)
          {
            rc &= this.applyEntry(frame, monitor, items.get(n));
            monitor.setProgress(n+1);
          }
        monitor.close();
        for (int n=0; n<items.size(); n++)
          if (n==0 || !items.get(n).getSourceName().equals(items.get(n-1).getSourceName()))
            {
              final Operator route = this.routes.findByName(items.get(n).getSourceName(), 0);
              if (route!=null) this.updateEntry((DatabaseEntry)route);
            }
        this.refreshItems();
        return rc;
      }

    /**
     * Data of the entry as stored
     */
    private static byte[] data(final DatabaseEntry entry)
      {
        try
          {
            return entry.getDataStream().readAllBytes();
          }
        catch (final IOException e)
          {
            throw new IllegalStateException(e);
          }
      }

    /**
     * Show the change of a node
     */
    public void nodeChanged(final Operator node)
      {
        node.updateView();
      }


    /**
     * Store the links of an entry
     */
    private static void writeLinks(final PreparedStatement link, final DatabaseEntry entry) throws SQLException
      {
        for (final int slot : entry.links.getSlots())
          {
            link.setInt(1, entry.dbId);
            link.setInt(2, slot);
            link.setInt(3, entry.links.get(slot));
            link.executeUpdate();
          }
      }
  }
