/*
 * Sorts picture sync changes into create and delete lists for the Local and Remote sides. The
 * Builder collects them, and count() totals all four lists.
 */
package nl.prinelia.notes.sync

class PictureChanges(val createPicturesLocal: List<CreatePicture>,
                     val deletePicturesLocal: List<DeletePicture>,
                     val createPicturesRemote: List<CreatePicture>,
                     val deletePicturesRemote: List<DeletePicture>) {

    /**
     * Builder class to help create an instance of this object
     */
    class Builder {
        val createPicturesLocal = mutableListOf<CreatePicture>()
        val deletePicturesLocal = mutableListOf<DeletePicture>()
        val createPicturesRemote = mutableListOf<CreatePicture>()
        val deletePicturesRemote = mutableListOf<DeletePicture>()

        /**
         * Passes the builder's own lists without copying them, so later appends still appear in
         * the result.
         */
        fun build() = PictureChanges(createPicturesLocal, deletePicturesLocal, createPicturesRemote, deletePicturesRemote)
    }

    /**
     * For example, one local create and two remote deletes give 3.
     */
    fun count(): Int {
        return createPicturesLocal.size + deletePicturesLocal.size +
                createPicturesRemote.size + deletePicturesRemote.size
    }
}
