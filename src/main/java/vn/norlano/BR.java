/*
 * Declares an empty public class BR with no fields or methods.
 */
package vn.norlano;

public class BR {
}
