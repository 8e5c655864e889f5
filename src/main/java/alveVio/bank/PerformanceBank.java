package alveVio.bank;

import common.synth.OperatorList;

/**
 * Library performances taken together to a document.
 */
public class PerformanceBank extends OperatorList {
}
