package model.voice;

import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A DX7 voice. It is held packed as in a 32-voice bank (VMEM, 128 bytes, name at 118-127), with
 * the DX7II additional data of the bank form (AMEM, 35 bytes) and of the single form (ACED, 49
 * bytes). The single voice form (VCED, 155 bytes) is unpacked from the packed voice.
 */
public class Block extends Operator
  {
    public static final DataFlavor FLAVOR = new DataFlavor(Block.class, "DX7 Voice");

    /**
     * The packed DX7 init voice
     */
    private static final byte[] INIT = new byte[128];

    static
      {
        final byte[] s = new byte[155];
        for (int op=0; op<6; op++)
          {
            final int u = op*21;
            Arrays.fill(s, u, u+7, (byte)99);   // R1-4, L1-3
            s[u+8] = 39;                        // BP
            s[u+16] = (byte)(op==5 ? 99 : 0);   // OL: only OP1 sounds
            s[u+18] = 1;                        // FC
            s[u+20] = 7;                        // DET
          }
        Arrays.fill(s, 126, 130, (byte)99);     // PR1-4
        Arrays.fill(s, 130, 134, (byte)50);     // PL1-4
        s[136] = 1;                             // OKS
        s[137] = 35;                            // LFS
        s[141] = 1;                             // LKS
        s[143] = 3;                             // LPMS
        s[144] = 24;                            // TRNSP
        System.arraycopy("INIT VOICE".getBytes(StandardCharsets.ISO_8859_1), 0, s, 145, 10);
        pack(s, INIT);
      }

    private byte[] data = INIT.clone();
    private byte[] additional = new byte[35];
    private byte[] singleExtra = new byte[49];

    public Block(final Operator parent, final int index)
      {
        super(parent, index);
        this.flavors[0] = FLAVOR;
      }

    @Override
    protected void copyTo(final Operator copy)
      {
        super.copyTo(copy);
        ((Block)copy).copyData(this);
      }

    /**
     * Take over the data of another voice
     */
    public void copyData(final Block source)
      {
        this.data = source.data.clone();
        this.additional = source.additional.clone();
        this.singleExtra = source.singleExtra.clone();
      }

    @Override
    public boolean equals(final Object compare)
      {
        return compare instanceof Block && Arrays.equals(((Block)compare).data, this.data)
          && Arrays.equals(((Block)compare).additional, this.additional);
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
        this.additional = new byte[35];
        this.singleExtra = new byte[49];
      }

    @Override
    public String getDisplayName()
      {
        return new String(this.data, 118, 10, StandardCharsets.ISO_8859_1).stripTrailing();
      }

    @Override
    public String getTypeName()
      {
        return "Voice";
      }

    /**
     * Number as shown in listings, e.g. "05"
     */
    public String getNumberText()
      {
        return String.format("%02d", this.getNumber());
      }

    /**
     * A voice of the second 32 (33-64)
     */
    public boolean isPartialVoice()
      {
        return this.index>=32;
      }

    /**
     * Clear unused bits and out of range values
     */
    public void normalize()
      {
        for (int n=0; n<this.data.length; n++) this.data[n] &= 0x7F;
        pack(unpack(this.data), this.data);
      }

    /*
     * Data: the packed voice and its additional data
     */

    @Override
    public void writeTo(final OutputStream os) throws IOException
      {
        this.writeAlt(os);
        this.write(os);
      }

    @Override
    public void readFrom(final InputStream is) throws IOException
      {
        this.readAlt(is);
        this.read(is);
      }

    /**
     * Write the additional data (AMEM, 35 bytes)
     */
    public void write(final OutputStream os) throws IOException
      {
        os.write(this.additional);
      }

    public void read(final InputStream is) throws IOException
      {
        is.readNBytes(this.additional, 0, 35);
      }

    /**
     * Sum of the additional data bytes
     */
    public int checksum()
      {
        return sum(this.additional);
      }

    /**
     * Write the packed voice (VMEM, 128 bytes)
     */
    public void writeAlt(final OutputStream os) throws IOException
      {
        os.write(this.data);
      }

    public void readAlt(final InputStream is) throws IOException
      {
        is.readNBytes(this.data, 0, 128);
      }

    /**
     * Sum of the packed voice bytes
     */
    public int altChecksum()
      {
        return sum(this.data);
      }

    /**
     * Library prefix: the packed voice, stored before the additional data
     */
    public void writePrefix(final OutputStream os) throws IOException
      {
        this.writeAlt(os);
      }

    public void readPrefix(final InputStream is) throws IOException
      {
        this.readAlt(is);
      }

    /**
     * Write the single voice (VCED, 155 bytes)
     */
    public void writeSingle(final OutputStream os) throws IOException
      {
        os.write(unpack(this.data));
      }

    public void readSingle(final InputStream is) throws IOException
      {
        final byte[] s = new byte[155];
        is.readNBytes(s, 0, 155);
        pack(s, this.data);
      }

    /**
     * Checksum byte of the single voice
     */
    public int singleChecksum()
      {
        return -sum(unpack(this.data)) & 0x7F;
      }

    /**
     * Read the single additional data (ACED, 49 bytes)
     */
    public void readSingleExtra(final InputStream is) throws IOException
      {
        is.readNBytes(this.singleExtra, 0, 49);
      }

    /**
     * Write the single additional data (ACED, 49 bytes)
     */
    public void writeSingleExtra(final OutputStream os) throws IOException
      {
        os.write(this.singleExtra);
      }

    /**
     * Checksum byte of the single additional data
     */
    public int singleExtraChecksum()
      {
        return -sum(this.singleExtra) & 0x7F;
      }

    private static int sum(final byte[] b)
      {
        int sum = 0;
        for (final byte v : b) sum += v;
        return sum;
      }

    /**
     * The single voice (VCED) of a packed voice (VMEM)
     */
    private static byte[] unpack(final byte[] d)
      {
        final byte[] s = new byte[155];
        for (int op=0; op<6; op++)
          {
            final int p = op*17, u = op*21;
            System.arraycopy(d, p, s, u, 11);       // R1-4, L1-4, BP, LD, RD
            s[u+11] = (byte)(d[p+11] & 3);          // LC
            s[u+12] = (byte)(d[p+11]>>2 & 3);       // RC
            s[u+13] = (byte)(d[p+12] & 7);          // RS
            s[u+14] = (byte)(d[p+13] & 3);          // AMS
            s[u+15] = (byte)(d[p+13]>>2 & 7);       // KVS
            s[u+16] = d[p+14];                      // OL
            s[u+17] = (byte)(d[p+15] & 1);          // M
            s[u+18] = (byte)(d[p+15]>>1 & 31);      // FC
            s[u+19] = d[p+16];                      // FF
            s[u+20] = (byte)(d[p+12]>>3 & 15);      // DET
          }
        System.arraycopy(d, 102, s, 126, 9);        // PR1-4, PL1-4, ALG
        s[135] = (byte)(d[111] & 7);                // FB
        s[136] = (byte)(d[111]>>3 & 1);             // OKS
        System.arraycopy(d, 112, s, 137, 4);        // LFS, LFD, LPMD, LAMD
        s[141] = (byte)(d[116] & 1);                // LKS
        s[142] = (byte)(d[116]>>1 & 7);             // LFW
        s[143] = (byte)(d[116]>>4 & 7);             // LPMS
        System.arraycopy(d, 117, s, 144, 11);       // TRNSP, name
        return s;
      }

    /**
     * Pack a single voice (VCED) into d (VMEM)
     */
    private static void pack(final byte[] s, final byte[] d)
      {
        for (int op=0; op<6; op++)
          {
            final int p = op*17, u = op*21;
            System.arraycopy(s, u, d, p, 11);
            d[p+11] = (byte)((s[u+12]&3)<<2 | s[u+11]&3);
            d[p+12] = (byte)((s[u+20]&15)<<3 | s[u+13]&7);
            d[p+13] = (byte)((s[u+15]&7)<<2 | s[u+14]&3);
            d[p+14] = s[u+16];
            d[p+15] = (byte)((s[u+18]&31)<<1 | s[u+17]&1);
            d[p+16] = s[u+19];
          }
        System.arraycopy(s, 126, d, 102, 9);
        d[111] = (byte)((s[136]&1)<<3 | s[135]&7);
        System.arraycopy(s, 137, d, 112, 4);
        d[116] = (byte)((s[143]&7)<<4 | (s[142]&7)<<1 | s[141]&1);
        System.arraycopy(s, 144, d, 117, 11);
      }
  }
