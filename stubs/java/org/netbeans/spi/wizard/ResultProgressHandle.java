/*
 * A small stand-in for the wizard library, which no registry here serves.
 * It holds only the members this program calls.
 */
package org.netbeans.spi.wizard;

/**
 * Where a deferred result reports its progress and its end; callable from any thread
 */
public interface ResultProgressHandle
{
	void setProgress(String description, int current, int total);

	/**
	 * The work is done; a Summary is shown, its result becomes the wizard's result
	 */
	void finished(Object result);

	void failed(String message, boolean canNavigateBack);
}
