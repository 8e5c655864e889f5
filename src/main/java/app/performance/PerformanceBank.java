/*
 * Holds Performance children under the display name Performances, with its own clipboard flavor.
 * getPerformance casts the item at an index, so any other child type there throws
 * ClassCastException.
 */
package app.performance;

import common.synth.Operator;
import common.synth.OperatorBank;

import java.awt.datatransfer.DataFlavor;

/**
 * The performances of an FS1R file or memory.
 */
public class PerformanceBank extends OperatorBank {

	public static final DataFlavor FLAVOR = new DataFlavor(PerformanceBank.class, "FS1R PERFORMANCE BANK");

	/**
	 * Constructor method
	 */
	public PerformanceBank(Operator parent) {
		super(parent, 1);
		this.displayName = "Performances";
		this.flavors[0] = FLAVOR;
	}

	public final Performance getPerformance(int index) {
		return (Performance) get(index);
	}
}
