/*
 * Public id and name strings for a single province entry.
 */
package vn.norlano.entity;

public class ProvinceEntity {

    public String id;
    public String name;
}
