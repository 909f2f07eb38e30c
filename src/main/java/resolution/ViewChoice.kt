package resolution

/** Which side of a conflict to keep: the local copy or the remote one. */
enum class ViewChoice {
    UseLocal, UseRemote
}
