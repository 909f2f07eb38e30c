/*
 * Critical sync error raised when the GET_CONTACTS permission has not been granted.
 */
package nl.prinelia.notes.sync.exceptions

class ContactsPermissionNotGrantedException : CriticalSyncException("GET_CONTACTS permission needed")
