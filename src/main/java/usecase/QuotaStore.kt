package usecase

/** The backup agent's quota store: the backup preferences it records its quota in. */
typealias QuotaStore = app.backup.ThemeUseCase
