/*
 * Keeps named text notes in a map that write serializes whole as one object and read restores from
 * such a stream.
 */
package common.synth.db;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Notes kept with an entry, such as author and comments, by name.
 */
public class Metadata
  {
    private HashMap<String, String> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public void read(final ObjectInputStream is) throws IOException, ClassNotFoundException
      {
        // Replaces the whole map, so values set before reading are dropped.
        this.values = (HashMap<String, String>)is.readObject();
      }

    public void write(final ObjectOutputStream os) throws IOException
      {
        os.writeObject(this.values);
      }

    public void set(final String name, final String value)
      {
        this.values.put(name, value);
      }
  }
