/*
 * Pairs an item id with the ItemAction to apply to it, as an AppAction.
 */
package app.search

import options.ItemAction

internal class ItemActionRequest(val id: Long, val action: ItemAction) :
    AppAction
