package app.content

import app.storage.DataReader

/** True while the item at the given index can move one position further down the list. */
val canMoveDown: suspend (List<*>, Int) -> Boolean = { list, index ->
    index < list.size - 1
}

/** True while the item at the given index can move one position further up the list. */
val canMoveUp: suspend (List<*>, Int) -> Boolean = { list, index ->
    index > 0 && list.size > 1
}

/** Reads from the given reader, ignoring the flag. */
val readAction: suspend (DataReader, Boolean) -> Any? = { reader, _ ->
    reader.read()
}
