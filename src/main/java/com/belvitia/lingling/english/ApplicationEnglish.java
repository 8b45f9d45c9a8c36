/*
 * Gives the English edition an application class that adds nothing to LingLingApplication.
 */
package com.belvitia.lingling.english;

import com.belvitia.lingling.core.LingLingApplication;

public class ApplicationEnglish extends LingLingApplication {}
