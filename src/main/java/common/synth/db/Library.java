package common.synth.db;

import common.Product;
import common.synth.NodeCollection;
import common.synth.Operator;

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
        throw new UnsupportedOperationException("issue 8");
      }

    /**
     * Store a new entry in the collection; returns its database id
     */
    protected int insertEntry(final JFrame frame, final NodeCollection collection, final DatabaseEntry entry,
        final int numVoiceGroups, final int numPerformanceGroups) throws AppException
      {
        throw new UnsupportedOperationException("issue 8");
      }

    /**
     * Store an entry and add it to the collection
     */
    public void addEntry(final NodeCollection collection, final DatabaseEntry entry)
      {
        throw new UnsupportedOperationException("issue 8");
      }

    /**
     * Store the changed values of an entry
     */
    public void updateEntry(final DatabaseEntry entry)
      {
        throw new UnsupportedOperationException("issue 8");
      }

    /**
     * Show the change of a node
     */
    public void nodeChanged(final Operator node)
      {
        node.updateView();
      }
  }
