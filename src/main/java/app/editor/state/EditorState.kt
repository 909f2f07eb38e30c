package app.editor.state

/** The block editor's value under the name the editors' layouts (ads.view.ScreenContentLambda2) use. */
typealias EditorState = app.richcontent.BlockEditorValue
