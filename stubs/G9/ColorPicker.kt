@file:Suppress("ClassName")

package G9

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

// Stand-in (stubs/): the colour-picker library (a grid of colour buttons in a dialog) that the note
// editor's richcontent.EditorUtils.showColorPicker fills in field by field, under the shrunk names it
// uses. Maven Central does not serve the library. Only the members that body calls: the builder c_2,
// its colour items a_2, the grid's adapter e_2, the dialog f_2, the OK/Cancel listener b_2 and the
// choice listener d_2.

/** A colour of the grid: [a] the colour, [b] whether it is the marked one. */
class a_2(@JvmField var a: Int) {
    @JvmField var b = false
}

/** Told the chosen colour: its position in the grid and the colour. */
fun interface d_2 {
    fun a(position: Int, color: Int)
}

/** The picker as its caller fills it: views, colours, texts, margins and the listener. */
class c_2 {
    var a: d_2? = null
    var b: ArrayList<Any?> = ArrayList()
    lateinit var c: e_2
    /** A tap on a colour chooses it (no OK needed). */
    var d = false
    lateinit var e: TypedArray
    var f: WeakReference<out Activity>? = null
    var g = 5
    var h: String? = null
    var i = 0
    var j = 0
    var k = 0
    var l = 0
    var m = 0
    var n: String? = null
    var o: String? = null
    var p = false
    var q = false
    var r: WeakReference<f_2>? = null
    lateinit var s: RecyclerView
    var t = 0
    lateinit var u: View
    lateinit var v: AppCompatButton
    lateinit var w: AppCompatButton

    /** The listener is set: a tap on a colour chooses it. */
    fun a() {
        d = true
    }
}

/**
 * The grid of colours: each a button of the drawable [k] in its colour, with the margins [e]-[h].
 * A tap marks the colour ([c] is its position) and, with a listener [a], chooses it and closes [l].
 */
class e_2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var a: d_2? = null
    var b: ArrayList<Any?> = ArrayList()
    var c = -1
    var d = -1
    var e = 0
    var f = 0
    var g = 0
    var h = 0
    var i = -1
    var j = -1
    var k = 0
    var l: WeakReference<f_2>? = null

    override fun getItemCount(): Int = b.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val size = (48 * parent.resources.displayMetrics.density).toInt()
        val button = View(parent.context)
        button.layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { setMargins(e, f, g, h) }
        return object : RecyclerView.ViewHolder(button) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = b[position] as a_2
        val button = holder.itemView
        val shape = if (k != 0) ContextCompat.getDrawable(button.context, k)!!.mutate() else ColorDrawable()
        shape.setTint(item.a)
        button.background = shape
        button.isSelected = item.b
        button.setOnClickListener {
            val chosen = holder.bindingAdapterPosition
            b.forEachIndexed { index, colour -> (colour as a_2).b = index == chosen }
            c = chosen
            notifyDataSetChanged()
            val listener = a ?: return@setOnClickListener
            listener.a(chosen, item.a)
            l?.get()?.dismiss()
        }
    }
}

/** The picker's dialog, showing the view [c]. */
class f_2(context: Context, theme: Int) : AppCompatDialog(context, theme) {
    var c: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        c?.let { setContentView(it) }
    }
}

/** OK (kind 0: the marked colour goes to the listener) or Cancel (1); either closes the dialog. */
class b_2(private val picker: c_2, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val position = picker.c.c
        if (kind == 0 && position >= 0) picker.a?.a(position, (picker.b[position] as a_2).a)
        (picker.r?.get() as Dialog?)?.dismiss()
    }
}
