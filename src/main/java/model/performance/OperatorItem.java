package model.performance;

import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A DX7II performance as held in a performance bank: 51 bytes, voice number of part A at byte 1
 * and of part B at byte 2, the 20 character name at the end (31-50). Its items are the two parts.
 */
public class OperatorItem extends Operator
  {
    public static final DataFlavor FLAVOR = new DataFlavor(OperatorItem.class, "DX7II Performance");

    private static final byte[] INIT = new byte[51];

    static
      {
        System.arraycopy("InitPerfrmnc        ".getBytes(StandardCharsets.ISO_8859_1), 0, INIT, 31, 20);
      }

    byte[] data = INIT.clone();

    public OperatorItem(final Operator parent, final int index)
      {
        super(parent, index);
        this.flavors[0] = FLAVOR;
        this.add(new PerformancePart(this, 0));
        this.add(new PerformancePart(this, 1));
      }

    @Override
    protected void copyTo(final Operator copy)
      {
        super.copyTo(copy);
        ((OperatorItem)copy).data = this.data.clone();
      }

    /**
     * Take over the data of another performance
     */
    public void copyData(final OperatorItem source)
      {
        this.data = source.data.clone();
      }

    @Override
    public boolean equals(final Object compare)
      {
        return compare instanceof OperatorItem && Arrays.equals(((OperatorItem)compare).data, this.data);
      }

    @Override
    public int hashCode()
      {
        return Arrays.hashCode(this.data);
      }

    @Override
    public void resetDefaults()
      {
        this.data = INIT.clone();
      }

    @Override
    public String getDisplayName()
      {
        return new String(this.data, 31, 20, StandardCharsets.ISO_8859_1).stripTrailing();
      }

    @Override
    public String getTypeName()
      {
        return "Performance";
      }

    /**
     * Number as shown in listings, e.g. "05"
     */
    public String getNumberText()
      {
        return String.format("%02d", this.getNumber());
      }

    @Override
    public void writeTo(final OutputStream os) throws IOException
      {
        this.write(os);
      }

    @Override
    public void readFrom(final InputStream is) throws IOException
      {
        this.read(is);
      }

    public void write(final OutputStream os) throws IOException
      {
        os.write(this.data);
      }

    public void read(final InputStream is) throws IOException
      {
        is.readNBytes(this.data, 0, 51);
      }

    /**
     * Sum of the data bytes
     */
    public int checksum()
      {
        int sum = 0;
        for (final byte v : this.data) sum += v;
        return sum;
      }
  }
