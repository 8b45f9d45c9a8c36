package com.belvitia.lingling.core;

/**
 * Provides a callback for clicks on a {@link Button}.
 */
public interface ButtonListener {
	
	/**
	 * Invoked when a {@link Button} is clicked.
	 * @param clicked the button that was clicked
	 * @return <b>true</b> if the touch event has been consumed
	 */
	public boolean onButtonClick(Button clicked);
	
}
