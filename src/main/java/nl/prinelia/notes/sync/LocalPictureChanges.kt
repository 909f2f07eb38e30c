package nl.prinelia.notes.sync

class LocalPictureChanges(
        val createPictures: List<CreatePicture>,
        val deletePictures: List<DeletePicture>
) {
    class Builder {
        private val createPictures = mutableListOf<CreatePicture>()
        private val deletePictures = mutableListOf<DeletePicture>()

        /**
         * Only create and delete are kept; any other PictureChange subtype is ignored.
         */
        fun add(change: PictureChange) {
            when(change) {
                is CreatePicture -> createPictures.add(change)
                is DeletePicture -> deletePictures.add(change)
            }
        }

        /**
         * Passes the builder's lists directly, without copying.
         */
        fun build() = LocalPictureChanges(createPictures, deletePictures)
    }
}
