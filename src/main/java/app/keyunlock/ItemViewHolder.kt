package app.keyunlock

import app.binding.KeyItemBinding
import app.recycler.BaseViewHolder

/**
 * Holds the key row binding, whose root becomes the item view.
 */
class ItemViewHolder(
    val binding : KeyItemBinding
) : BaseViewHolder(binding.root)
