package app.ui.state

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import nl.prinelia.notes.R

/** The padding around a screen's content. */
@Composable
fun screenPadding(): PaddingValues = PaddingValues(dimensionResource(R.dimen.materialMediumPadding))
