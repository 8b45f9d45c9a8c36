/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvitia.lingling.core;

public class PlaceholderEntity
{
}
