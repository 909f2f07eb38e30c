package app.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.ui2.ContentResource
import app.ui2.ContentState
import app.ui2.ErrorResource
import nl.prinelia.notes.R

/** A content state: [content] once loaded, the error's message on failure, a progress indicator before. */
@Composable
fun StateContent(state: ContentState, modifier: Modifier, content: @Composable () -> Unit) {
    Box(modifier, contentAlignment = Alignment.Center) {
        when (state) {
            is ContentResource -> content()
            is ErrorResource -> Text(state.error.message ?: state.error.toString())
            else -> CircularProgressIndicator()
        }
    }
}

/**
 * The remove-ads offers that ScreenContentLambda2's kind 0 shows in its state content: the pro
 * version, or one of three videos. Nothing creates kind 0 (DisableAdvertisementActivity draws the
 * offers itself).
 */
@Suppress("UNUSED_PARAMETER")
fun ScreenContentLambda(onBuyClick: () -> Unit, onVideoAd1Click: () -> Unit, onVideoAd2Click: () -> Unit, onVideoAd3Click: () -> Unit, kind: Int): @Composable () -> Unit = {
    Column {
        Button(onClick = onBuyClick) { Text(stringResource(R.string.buy_pro_version)) }
        for (onClick in listOf(onVideoAd1Click, onVideoAd2Click, onVideoAd3Click)) {
            Button(onClick = onClick) { Text(stringResource(R.string.watch_video_ad)) }
        }
    }
}
