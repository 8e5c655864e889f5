/*
 * Gives a tree item a fixed-size byte array of its own; reading, writing, resetting and cloning
 * handle these bytes first and then pass on to the children through Operator, so the serialized
 * form is the own bytes followed by the children's data. The text helpers treat the leading bytes
 * as an ISO-8859-1 name.
 */
package common.synth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An item with data bytes of its own, written before its children's.
 */
public abstract class DataOperator extends Operator
  {
    protected byte[] data;

    protected DataOperator(final Operator parent, final int index, final int size)
      {
        super(parent, index);
        this.data = new byte[size];
      }

    @Override
    public Object clone()
      {
        final DataOperator copy = (DataOperator)super.clone();
        // Without this the clone would share the byte array, and edits to the copy would change
        // the original.
        copy.data = this.data.clone();
        return copy;
      }

    @Override
    public void writeTo(final OutputStream os) throws IOException
      {
        os.write(this.data);
        super.writeTo(os);
      }

    @Override
    public void readFrom(final InputStream is) throws IOException
      {
        is.readNBytes(this.data, 0, this.data.length);
        super.readFrom(is);
      }

    @Override
    public void resetDefaults()
      {
        Arrays.fill(this.data, (byte)0);
        super.resetDefaults();
      }

    @Override
    public boolean equals(final Object compare)
      {
        return super.equals(compare) && Arrays.equals(this.data, ((DataOperator)compare).data);
      }

    /**
     * Text of the first length bytes
     */
    protected final String getText(final int length)
      {
        return new String(this.data, 0, length, StandardCharsets.ISO_8859_1).trim();
      }

    /**
     * Set the first length bytes to the text, padded with spaces
     */
    protected final void setText(final String text, final int length)
      {
        // The format pads with spaces and cuts to the length, so "Piano" at length 10 fills the
        // ten bytes as "Piano" plus five spaces, and a longer name is cut off.
        System.arraycopy(String.format("%-"+length+"."+length+"s", text).getBytes(StandardCharsets.ISO_8859_1), 0, this.data, 0, length);
      }
  }
