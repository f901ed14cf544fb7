/*
 * Declares Manifest with an empty nested permission class and no other members.
 */
package vn.norlano;

public final class Manifest {
    public static final class permission {
    }
}
