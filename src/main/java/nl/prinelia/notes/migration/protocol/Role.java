/*
 * Defines exactly two constant roles: the old device and the new device.
 */
package nl.prinelia.notes.migration.protocol;

public enum Role {
    OLD_DEVICE,
    NEW_DEVICE
}
