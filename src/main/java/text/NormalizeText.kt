package text

import java.text.Normalizer
import java.util.Locale

/**
 * Lower case without accents, so a search for "cafe" finds "Café".
 */
fun normalizeText(text: String): String =
    Normalizer.normalize(text, Normalizer.Form.NFD)
        .replace(Regex("\\p{Mn}+"), "")
        .lowercase(Locale.ROOT)
