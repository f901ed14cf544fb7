package vn.norlano.verify.model;

/**
 * A device contact as the contact picker keeps it. The picker only declares a list of these; no
 * member is read or written yet.
 */
public class ContactsInfoModel {
}
