/*
 * Groups eight VoicedOperator objects, indexes 0 to 7, under a Voice; the constructor creates them
 * and installs the bank's own DataFlavor, and getOperator casts the stored element back to
 * VoicedOperator.
 */
package app.voice;

import common.synth.OperatorBank;

import java.awt.datatransfer.DataFlavor;

public class VoicedOperatorBank extends OperatorBank {
	
	public static final DataFlavor FLAVOR = new DataFlavor(VoicedOperatorBank.class, "VOICED OPERATOR COLLECTION");
	
	/**
	 * Constructor method
	 */
	public VoicedOperatorBank(Voice parent) {
		super(parent, 0);
		this.displayName = "Voiced Operators";
		displayNameLength = displayName.length();
		this.flavors[0] = FLAVOR;
		for (int n = 0; n < 8; n++) {
			super.add (new VoicedOperator(this, n));
		}
	}	
	
	@Override
	public Object clone() {
		// The copy starts with eight new default operators before copyTo runs.
		VoicedOperatorBank copy = new VoicedOperatorBank((Voice)parent);
		this.copyTo(copy);
		return copy;
	}
	
	/**
	 * Returns the VoicedOperator at the given index of the collection
	 */
	public final VoicedOperator getOperator(int index) {
		return (VoicedOperator) super.get(index);
	}

	@Override
	public final String getDisplayName() {
		return "Voiced Operators";
	}
}
