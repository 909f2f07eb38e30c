/*
 * Supplies ViewPager pages for a list of pictures: each page is a TransitionImageView, tagged with
 * its Picture and filled by Glide from the file path the activity resolves. The tag lets
 * getItemPosition find where a page's picture sits after pictures is replaced. Only the page
 * showing the view model's current file name gets the shared transition name.
 */
package photo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import imageview.TransitionImageView
import nl.prinelia.notes.R
import app.media.Picture
import nl.prinelia.notes.pictures.ViewPictureActivity

class PictureAdapter(private val activity: ViewPictureActivity, private val context: Context) :
    PagerAdapter() {

    var pictures: List<Picture> = emptyList()

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }


    override fun getCount(): Int {
        return pictures.size
    }

    override fun getItemPosition(obj: Any): Int {
        val picture = (obj as View).getTag(R.id.tag_picture) as Picture
        val index = pictures.indexOf(picture)
        // POSITION_NONE makes the pager remove and re-create a page whose picture is no longer in
        // the list, for example after a deletion.
        return if (index == -1) POSITION_NONE else index
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val imageView = TransitionImageView(context)
        val picture = pictures[position]
        imageView.setTag(R.id.tag_picture, picture)
        val file = activity.fileLocations.pictureFile(picture.fileName)

        if (picture.fileName == activity.viewModel.fileName) {
            imageView.transitionName = "pictureTransition"
        } else {
            imageView.transitionName = null
        }

        Glide.with(activity)
            .load(file)
            .listener(TransitionStartListener(activity))
            .fitCenter()
            .into(imageView)

        collection.addView(imageView)
        return imageView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

}
