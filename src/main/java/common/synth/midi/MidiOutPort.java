package common.synth.midi;

import javax.sound.midi.MidiUnavailableException;

/**
 * A MIDI output port, opened by name.
 */
public class MidiOutPort
  {
    /**
     * Open the Port
     */
    public void open() throws MidiUnavailableException
      {
        throw new UnsupportedOperationException("issue 5");
      }

    /**
     * Close the Port
     */
    public void close()
      {
        throw new UnsupportedOperationException("issue 5");
      }
  }
