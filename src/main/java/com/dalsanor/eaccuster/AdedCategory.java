/*
 * Declares an empty class with no fields or methods.
 */
package com.dalsanor.eaccuster;

public class AdedCategory {
	}
