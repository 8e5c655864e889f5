/*
 * Represents the FS1R system data as an 80-byte block under a parent item, shown as System Data
 * and offered for transfer under its own flavor.
 */
package app.system;

import common.synth.DataOperator;
import common.synth.Operator;

import java.awt.datatransfer.DataFlavor;

/**
 * The FS1R's system data, 80 bytes.
 */
public class SystemData extends DataOperator {

	public static final DataFlavor FLAVOR = new DataFlavor(SystemData.class, "FS1R SYSTEM DATA");

	/**
	 * Constructor method
	 */
	public SystemData(Operator parent) {
		super(parent, 2, 80);
		this.displayName = "System Data";
		this.flavors[0] = FLAVOR;
	}
}
