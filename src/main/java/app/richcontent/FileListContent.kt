/*
 * Shows a group's pictures as a horizontally scrolling row of thumbnails, each loaded in the
 * background from the file that AppFileLocations gives for its name. FileListContent picks one tap
 * handler from the editable flag and, when editing, adds move buttons under each picture and an
 * add button at the row's end. PictureThumbnail does the loading and shows a placeholder box until
 * a bitmap arrives. The untyped callbacks are cast to a one-argument form only when used.
 */
package app.richcontent

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.media.Picture
import app.storage2.AppFileLocations
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A group of pictures in a row. A tap goes to [onEdit] in the editor and to [onClick] elsewhere.
 * In the editor each picture can be moved back ([onMoveBack]) or on ([onMoveOn]), and [onAdd]
 * adds a picture to the group. This list shows no picture menu, so [onMenu] goes unused.
 */
@Composable
fun FileListContent(
    modifier: Modifier,
    pictures: List<Picture>,
    files: AppFileLocations,
    editable: Boolean,
    onAdd: Function0<*>,
    onMenu: Function2<*, *, *>,
    onClick: Function1<*, *>,
    onEdit: Function1<*, *>,
    onMoveBack: Function1<*, *>,
    onMoveOn: Function1<*, *>
) {
    // The picked handler is cast to take one argument, and the tapped Picture is what it receives.
    @Suppress("UNCHECKED_CAST")
    val tap = (if (editable) onEdit else onClick) as (Any?) -> Unit
    Row(
        modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        pictures.forEachIndexed { index, picture ->
            Column {
                PictureThumbnail(files, picture, Modifier.size(120.dp).clickable { tap(picture) })
                if (editable) {
                    Row {
                        // The first picture gets no back button and the last no forward button, so
                        // a move never runs past either end; a lone picture shows neither.
                        if (index > 0) TextButton(onClick = { (onMoveBack as (Any?) -> Unit).invoke(picture) }) { Text("<") }
                        if (index < pictures.lastIndex) TextButton(onClick = { (onMoveOn as (Any?) -> Unit).invoke(picture) }) { Text(">") }
                    }
                }
            }
        }
        if (editable) {
            TextButton(onClick = { onAdd.invoke() }) { Text("+") }
        }
    }
}

/** The picture's file, decoded off the main thread at a thumbnail size; a plain box until then. */
@Composable
private fun PictureThumbnail(files: AppFileLocations, picture: Picture, modifier: Modifier) {
    // Keyed on the file name: a different picture restarts the load, while recomposing with the
    // same name keeps the loaded bitmap.
    val bitmap by produceState<ImageBitmap?>(null, picture.fileName) {
        value = withContext(Dispatchers.IO) {
            val path = files.pictureFile(picture.fileName).path
            // This first pass reads only the dimensions into bounds and allocates no pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            var sample = 1
            // Sample doubles while both halved sides stay at least 400 px; for 3200 x 2400 it goes
            // 1 to 2 to 4, stops since 2400/8 is 300, and decodes 800 x 600.
            while (bounds.outWidth / (sample * 2) >= 400 && bounds.outHeight / (sample * 2) >= 400) sample *= 2
            // decodeFile returns null for a file it cannot decode, leaving the placeholder shown.
            BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })?.asImageBitmap()
        }
    }
    // Copied to a local so the null check smart-casts, which the delegated property does not
    // allow.
    val image = bitmap
    if (image != null) {
        Image(image, contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
    } else {
        Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant))
    }
}
