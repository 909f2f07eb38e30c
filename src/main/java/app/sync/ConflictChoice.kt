package app.sync

/** The conflict screen's choice under the name its body (ads.view.ScreenContentLambda2) uses. */
typealias ConflictChoice = conflict.ResolutionChoice
