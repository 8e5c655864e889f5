/*
 * Holds the program's settings as public static mutable fields with their starting values; the
 * library path and both MIDI port names can be set through system properties, the rest keep these
 * defaults until code changes them.
 */
package common.synth;

/**
 * The program's settings, with their defaults.
 */
public final class GlobalFlags
  {
    private GlobalFlags()
      {
      }

    public static boolean checkChecksums = false;
    public static boolean copyVoices = true;
    public static int fileMode = 1;
    public static boolean halfVoiceBank = false;
    /**
     * The tilde stays as plain text in the default; Java does not expand it to the home directory.
     */
    public static String libraryPath = System.getProperty("aldenix.library", "~/.aldenix/library");
    public static boolean linkVoices = true;
    public static boolean logEnabled = true;
    public static boolean logTransmissions = false;
    public static boolean markInit = true;
    public static boolean midiSendEnabled = true;
    public static String midiInPort = System.getProperty("aldenix.midiIn", "");
    public static String midiOutPort = System.getProperty("aldenix.midiOut", "");
    public static int numPerformanceGroups = 4;
    public static int numVoiceGroups = 4;
    public static boolean remapPerformances = true;
    public static boolean sendAllOnChange = false;
    public static boolean usePartialGroup = false;
    public static int voiceMode = 0;
  }
