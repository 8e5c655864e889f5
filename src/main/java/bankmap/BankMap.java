package bankmap;

/**
 * The voices and performances that were stored in a synth's slots, kept to restore them.
 */
public class BankMap
  {
    private final VoiceMap voiceMap = new VoiceMap();
    private final PerformanceMap performanceMap = new PerformanceMap();

    public VoiceMap getVoiceMap()
      {
        return this.voiceMap;
      }

    public PerformanceMap getPerformanceMap()
      {
        return this.performanceMap;
      }
  }
