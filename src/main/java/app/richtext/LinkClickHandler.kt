package app.richtext

import androidx.compose.ui.text.AnnotatedString

/**
 * Click handler for an [AnnotatedString] that may carry
 * `URL` string annotations. Looks up the annotation
 * at the tapped offset and forwards the URL to
 * [onUrlClick]; if no link is present the supplied
 * [isTextClickEnabled] flag controls whether
 * [onTextClick] fires instead.
 */
public class LinkClickHandler(
    private val linkifiedText: AnnotatedString,
    private val onUrlClick: (String) -> Unit,
    private val isTextClickEnabled: Boolean,
    private val onTextClick: (Int) -> Unit,
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        // The zero-width range finds annotations covering the tapped offset. If several match, the
        // first wins.
        val annotations = linkifiedText.getStringAnnotations("URL", offset, offset)
        if (annotations.isNotEmpty()) {
            onUrlClick.invoke(annotations.first().item)
        } else if (isTextClickEnabled) {
            onTextClick.invoke(offset)
        }
    }
}
