package aldeNix.selection;

import common.synth.OperatorList;

/**
 * A selection of performances that stay in their own bank.
 */
public class OperatorSelection extends OperatorList {
}
