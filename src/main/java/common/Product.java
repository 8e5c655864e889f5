package common;

/**
 * The products whose data the program keeps.
 */
public enum Product
  {
    DX_SYNTHESIZER_LIBRARY,
    FS1R_SYNTHESIZER_LIBRARY
  }
