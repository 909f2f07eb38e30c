/*
 * Maps an untyped input to a result chosen by a fixed kind. The kinds cover blocking directional
 * focus moves, fixed markup strings, cleaning one line of text, a picture's file name,
 * newline-to-<br> conversion and assembling the app's Koin modules. Kinds that read their input
 * cast it to the type they expect, so a wrong type throws.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.richtext

import app.di.*
import app.di3.*
import app.media.Picture
import app.notes.events.*
import app.setup.*
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import org.koin.core.module.Module

/**
 * Small lambdas of the rich text editor, picked by [kind].
 */
public class RichTextFunctions(
  private val kind: Int,
) : (Any?) -> Any? {
  public override operator fun invoke(input: Any?): Any? {
    return when (kind) {
      0 -> {
        val properties = input as FocusProperties
        val requester = FocusRequester.Cancel
        // Setting left, down, right and up to FocusRequester.Cancel stops focus from moving out in
        // any of those four directions.
        properties.left = requester
        properties.down = requester
        properties.right = requester
        properties.up = requester
        Unit
      }

      1 -> {
        "\n"
      }

      2 -> {
        val item = input as String
        // Returns null for lines that start with a checklist, pictures or color marker.
        if (item.startsWith("[checklist") || item.startsWith("[pictures") || item.startsWith("[color")) {
          return null
        }
        // Strips an empty two-character box and trims. For example, "[]  a " becomes "a".
        if (item.startsWith("[]")) {
          return item.substring(2).trim()
        }
        // Strips "[ ]", "[x]" or "[X]" and trims. For example, "[x] Buy milk" becomes "Buy milk".
        if (item.startsWith("[ ]") || item.startsWith("[x]", ignoreCase = true)) {
          return item.substring(3).trim()
        }
        // Separator rows of two or three columns also map to null, and any other line is returned
        // unchanged.
        if (item == "--- | ---" || item == "--- | --- | ---") {
          return null
        }
        item
      }

      3 -> {
        Unit
      }

      4 -> {
        val picture = input as Picture
        picture.filename
      }

      5 -> {
        "---"
      }

      6 -> {
        val text = input as String
        // For example, "a\nb" becomes "a<br>b".
        text.replace("\n", "<br>")
      }

      7 -> {
        // Adds 26 modules to the given Koin module, in this order.
        val declaration = input as Module
        declaration.includes(SetupModule.module)
        declaration.includes(DiModule.module)
        declaration.includes(EventsModule.module)
        declaration.includes(EditorModule.module)
        declaration.includes(RepositoryModule.module)
        declaration.includes(AppModule.module)
        declaration.includes(NetworkModule.module)
        declaration.includes(ImportModule.module)
        declaration.includes(ExportModule.module)
        declaration.includes(ReminderModule.module)
        declaration.includes(WorkerModule.module)
        declaration.includes(StorageModule.module)
        declaration.includes(FeatureModule.module)
        declaration.includes(CoroutineModule.module)
        declaration.includes(CacheModule.module)
        declaration.includes(EncryptionModule.module)
        declaration.includes(DebugModule.module)
        declaration.includes(ServicesModule.module)
        declaration.includes(PreferencesModule.module)
        declaration.includes(ViewModelsModule.module)
        declaration.includes(ViewModelStateModule.module)
        declaration.includes(ViewModelModule.module)
        declaration.includes(UseCaseModule.module)
        declaration.includes(ValidationModule.module)
        declaration.includes(SyncModule.module)
        declaration.includes(LoggingModule.module)
        Unit
      }

      8 -> {
        // Returns the input itself typed as Int and fails on any other value, including null.
        input as Int
      }

      9 -> {
        Unit
      }

      else -> {
        // Kinds 3 and 9 and any unlisted kind ignore the input and return Unit.
        Unit
      }
    }
  }
}
