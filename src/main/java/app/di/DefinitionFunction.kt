/*
 * Builds note, account, billing and event objects for Koin as factory classes, each matching
 * Koin's definition shape of a scope plus a parameters holder. Every invoke resolves constructor
 * arguments from the scope by their inferred parameter types and ignores the parameters holder, so
 * no caller-supplied values reach these objects. Whether a result is shared or rebuilt per request
 * is decided where the definition is registered.
 */
package app.di

import app.notes.events.NoteEvents
import app.notes.list.NoteListLoader
import app.notes.repo.NoteRepo
import app.notes.repo.TagRepo
import app.notes.usecase.GetNoteUseCase
import app.notes.usecase.GetNotesUseCase
import app.notes.usecase.LoadAccountUseCase
import app.notes.usecase.SaveNoteUseCase
import app.notes.usecase.UpdateAccountUseCase
import billing.remote.DurationFetcher
import billing.remote.PurchaseRecordFetcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * One scope.get() per constructor parameter; the type argument is inferred from NoteRepo's
 * parameter, so a missing binding fails when this definition is resolved.
 */
class NoteRepoDefinition : (Scope, ParametersHolder) -> NoteRepo {
  override fun invoke(scope: Scope, params: ParametersHolder): NoteRepo {
    return NoteRepo(scope.get())
  }
}
class LoadAccountUseCaseDefinition : (Scope, ParametersHolder) -> LoadAccountUseCase {
  override fun invoke(scope: Scope, params: ParametersHolder): LoadAccountUseCase {
    return LoadAccountUseCase(scope.get())
  }
}
class GetNoteUseCaseDefinition : (Scope, ParametersHolder) -> GetNoteUseCase {
  override fun invoke(scope: Scope, params: ParametersHolder): GetNoteUseCase {
    // Three arguments are resolved independently by type, so if two parameters share a type they
    // receive the same registered instance.
    return GetNoteUseCase(scope.get(), scope.get(), scope.get())
  }
}
class GetNotesUseCaseDefinition : (Scope, ParametersHolder) -> GetNotesUseCase {
  override fun invoke(scope: Scope, params: ParametersHolder): GetNotesUseCase {
    return GetNotesUseCase(scope.get(), scope.get(), scope.get())
  }
}
class UpdateAccountUseCaseDefinition : (Scope, ParametersHolder) -> UpdateAccountUseCase {
  override fun invoke(scope: Scope, params: ParametersHolder): UpdateAccountUseCase {
    return UpdateAccountUseCase(scope.get())
  }
}
class SaveNoteUseCaseDefinition : (Scope, ParametersHolder) -> SaveNoteUseCase {
  override fun invoke(scope: Scope, params: ParametersHolder): SaveNoteUseCase {
    return SaveNoteUseCase(scope.get(), scope.get())
  }
}
class NoteListLoaderDefinition : (Scope, ParametersHolder) -> NoteListLoader {
  override fun invoke(scope: Scope, params: ParametersHolder): NoteListLoader {
    return NoteListLoader(scope.get())
  }
}
class PurchaseRecordFetcherDefinition : (Scope, ParametersHolder) -> PurchaseRecordFetcher {
  override fun invoke(scope: Scope, params: ParametersHolder): PurchaseRecordFetcher {
    return PurchaseRecordFetcher(scope.get())
  }
}
class DurationFetcherDefinition : (Scope, ParametersHolder) -> DurationFetcher {
  override fun invoke(scope: Scope, params: ParametersHolder): DurationFetcher {
    return DurationFetcher(scope.get())
  }
}
class TagRepoDefinition : (Scope, ParametersHolder) -> TagRepo {
  override fun invoke(scope: Scope, params: ParametersHolder): TagRepo {
    return TagRepo(scope.get())
  }
}
class NoteEventsDefinition : (Scope, ParametersHolder) -> NoteEvents {
  override fun invoke(scope: Scope, params: ParametersHolder): NoteEvents {
    // Takes nothing from the scope, so each invoke returns a new NoteEvents.
    return NoteEvents()
  }
}
