package app.voice;

import common.synth.DataOperator;
import common.synth.Operator;

/**
 * A voice or performance: common data that starts with the name and holds a category byte.
 */
public abstract class Patch extends DataOperator {

	/**
	 * Category names, by the category byte of the common data
	 */
	private static final String[] CATEGORIES = { "--", "Pf", "Cp", "Or", "Gt", "Ba", "St", "En", "Br", "Rd", "Pi", "Ld",
			"Pd", "Fx", "Et", "Pc", "Se", "Dr", "Sc", "Vo", "Co", "Wv", "Sq" };

	private static final int CATEGORY = 14;

	private final int nameLength;

	protected Patch(Operator parent, int index, int size, int nameLength) {
		super(parent, index, size);
		this.nameLength = nameLength;
	}

	@Override
	public final String getName() {
		return getText(nameLength);
	}

	public final void setName(String name) {
		setText(name, nameLength);
	}

	@Override
	public String getDisplayName() {
		return getNumberText() + ": " + getName();
	}

	public final int getPatchNumber() {
		return this.index;
	}

	public final String getNumberText() {
		return String.format("%03d", getNumber());
	}

	public final String getCategory() {
		int c = data[CATEGORY];
		return c >= 0 && c < CATEGORIES.length ? CATEGORIES[c] : "--";
	}
}
