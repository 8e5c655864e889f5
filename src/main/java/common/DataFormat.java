/*
 * Lists the data formats with a description each; SYX and DX7_SYX carry the same description, so
 * the text alone does not tell them apart.
 */
package common;

/**
 * The data formats of files, synths and documents.
 */
public enum DataFormat
  {
    EMPTY("Unknown"),
    SYX("DX7 Sysex File"),
    DX7_SYX("DX7 Sysex File"),
    DX7_SQ("DX7 Sequence File"),
    FS1R_SYX("FS1R Sysex File"),
    FS1R_MID("FS1R MIDI File"),
    FS1R_SYNTHESIZER("FS1R Synthesizer");

    private final String description;

    DataFormat(final String description)
      {
        this.description = description;
      }

    /**
     * Get Description
     */
    public String getDescription()
      {
        return this.description;
      }
  }
