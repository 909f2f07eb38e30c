/*
 * List item holder whose root view comes from the given layout binding.
 */
package app.keyunlock

import adapter.ListItemHolder
import binding.LayoutBinding

class ItemViewHolder(
    val binding : LayoutBinding
) : ListItemHolder(binding.root)
