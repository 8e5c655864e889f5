package common.synth.midi;

/**
 * A request to send the selected items to the synth.
 */
public class SendRequest
  {
  }
