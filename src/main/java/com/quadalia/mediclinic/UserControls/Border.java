package com.quadalia.mediclinic.UserControls;

/**
 * One side border of an EditTextNoBordered. Only the type is used.
 */
public class Border {
}
