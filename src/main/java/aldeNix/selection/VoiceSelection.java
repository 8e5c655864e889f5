package aldeNix.selection;

import common.synth.OperatorList;

/**
 * The parts of moved performances, whose voices the move brings along.
 */
public class VoiceSelection extends OperatorList {
}
