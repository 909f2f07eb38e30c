package app.backup3

/**
 * Named by KoinServiceProvider (index 5), which nothing asks for.
 */
class PasswordPrompt
