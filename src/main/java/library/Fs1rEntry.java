/*
 * Wraps one voice or performance as a library entry; its data stream and display name are read
 * from the held item each time they are asked for.
 */
package library;

import common.synth.Operator;
import common.synth.db.DatabaseEntry;
import common.synth.db.Metadata;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A library entry holding an FS1R voice or performance; it is named by its item.
 */
public class Fs1rEntry extends DatabaseEntry
  {
    private final Operator item;

    public Fs1rEntry(final int dbId, final Operator item)
      {
        // The name and label are taken once here, so a later rename shows only through
        // getDisplayName.
        super(dbId, item.getName(), item.getName(), -1, -1, "", 0, false);
        this.item = item;
      }

    @Override
    public Operator getItem()
      {
        return this.item;
      }

    @Override
    public InputStream getDataStream()
      {
        return new ByteArrayInputStream(this.item.getData());
      }

    @Override
    public String getDisplayName()
      {
        return this.item.getName();
      }

    Metadata getMetadata()
      {
        return this.metadata;
      }
  }
