package common.synth;

import common.DataFormat;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;

/**
 * A synth's data as an open file or as the synth's memory: the root of its item tree.
 */
public abstract class Synth extends Operator
  {
    /**
     * Kind of synth
     */
    public final DataFormat type;

    /**
     * Format of the data: a file format, or the synthesizer itself
     */
    public DataFormat model;

    /**
     * File the data is read from and saved to
     */
    public File file;

    protected String modelName = "";
    protected int modelNameLength = 0;
    protected boolean modified = false;

    protected Synth(final Operator parent, final int index, final DataFormat type, final File file, final DataFormat model)
      {
        super(parent, index);
        this.type = type;
        this.file = file;
        this.model = model;
      }

    public final File getFile()
      {
        return this.file;
      }

    public final void setFile(final File file)
      {
        this.file = file;
      }

    /**
     * File name, or the model name for the synth itself
     */
    @Override
    public String getDisplayName()
      {
        if (this.file==null || this.model==DataFormat.FS1R_SYNTHESIZER) return this.modelName;
        return this.file.getName();
      }

    public abstract Operator selectedItem();

    public abstract Vector getRelatedItems(Object obj);

    public abstract boolean loadFromFile(Component parent, boolean append) throws ChecksumException, IOException, InvalidMidiDataException;

    public abstract void saveFile() throws IOException;

    public abstract void sendMarkedItems(Component parentView, boolean sendAll);

    public abstract void linkBanks(Component parentView);
  }
