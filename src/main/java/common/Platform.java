package common;

import javax.sound.midi.MidiSystem;

/**
 * Platform checks.
 */
public final class Platform
  {
    private Platform()
      {
      }

    /**
     * True when the platform offers MIDI devices.
     */
    public static boolean isSupported()
      {
        return MidiSystem.getMidiDeviceInfo().length>0;
      }
  }
