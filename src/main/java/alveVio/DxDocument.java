package alveVio;

import model.bank.Bank;

/**
 * A DX document as sent to the DX7.
 */
public class DxDocument {

	private final Document document;

	public DxDocument(final Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return this.document;
	}

	public Bank getBank() {
		return this.document.getBank();
	}

}
