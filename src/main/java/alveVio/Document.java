package alveVio;

import common.DataFormat;
import common.synth.Operator;

import model.bank.Bank;
import model.operator.OperatorRange;

import java.io.File;

/**
 * A DX7/DX7II document: 64 voices (two banks of 32) and 32 DX7II performances, read from and
 * written to a file by DxFileHandler.
 */
public class Document extends Operator {

	/**
	 * File the data is read from and saved to
	 */
	public final File file;

	/**
	 * Format of the file
	 */
	public final DataFormat format;

	private final boolean firstBank;
	private final boolean secondBank;
	private final boolean operatorItems;
	private boolean sawZeroBlock = false;
	private boolean sawNonZeroBlock = false;
	private boolean hasMarker = false;

	/**
	 * Constructor
	 *
	 * @param firstBank whether the document holds voices 1-32
	 * @param secondBank whether the document holds voices 33-64
	 * @param operators whether the document holds performances
	 */
	public Document(final File file, final DataFormat format, final boolean firstBank, final boolean secondBank, final boolean operators) {
		super(null, 0);
		this.file = file;
		this.format = format;
		this.displayName = file == null ? "" : file.getName();
		this.firstBank = firstBank;
		this.secondBank = secondBank;
		this.operatorItems = operators;
		this.add(new Bank(this, 0));
		this.add(new OperatorRange(this, 1));
	}

	/**
	 * The voices; a transfer may replace the item, so it is looked up each time
	 */
	public Bank getBank() {
		return (Bank) this.get(0);
	}

	public OperatorRange getOperators() {
		return (OperatorRange) this.get(1);
	}

	public boolean hasFirstBank() {
		return this.firstBank;
	}

	/**
	 * True once any of voices 33-64 is other than the init voice; otherwise false once a read saw
	 * the header of only one bank (or none before its voices)
	 */
	public boolean hasSecondBank() {
		for (int n = 32; n < 64; n++) if (!this.getBank().getBlock(n).getName().equals("INIT VOICE")) return true;
		return this.secondBank && !(this.sawZeroBlock ^ this.sawNonZeroBlock);
	}

	/**
	 * True also once a read found performances
	 */
	public boolean hasOperators() {
		return this.operatorItems || this.hasMarker;
	}

	public void setSawZeroBlock(final boolean sawZeroBlock) {
		this.sawZeroBlock = sawZeroBlock;
	}

	public void setSawNonZeroBlock(final boolean sawNonZeroBlock) {
		this.sawNonZeroBlock = sawNonZeroBlock;
	}

	public void setHasMarker(final boolean hasMarker) {
		this.hasMarker = hasMarker;
	}

}
