package aldeNix.selection;

import common.synth.OperatorList;

/**
 * A selection of voices that stay in their own bank.
 */
public class VoiceSelection extends OperatorList {
}
