package com.dortedex.avhs;

/**
 * This class is used by data binding to determine what classes to scan for possible binding info,
 * such as getters, bindable properties, and annotated referenced classes.
 */
@SuppressWarnings("unused")
public class DataBindingInfo {
}
