/*
 * A view model that holds two issue finders, Resources and a LiveData state. Its constructor seeds
 * the state with ContentEmpty and immediately launches LoadOverviewCoroutine in viewModelScope, so
 * loading starts as soon as the view model is built. Because it uses viewModelScope, the work is
 * cancelled when the view model is cleared.
 */
package app.ui;


import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import notes.issue.NotebooksWithIssueFinder;
import notes.issue.NotesWithIssueFinder;
import app.ui2.ContentEmpty;
import android.content.res.Resources;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ViewModel extends androidx.lifecycle.ViewModel {
  public final NotebooksWithIssueFinder cache;
  public final NotesWithIssueFinder store;

  public final Resources resources;

  public final MutableLiveData state;

  public ViewModel(NotebooksWithIssueFinder cache, NotesWithIssueFinder store, Resources resources) {
    this.cache = cache;
    this.store = store;
    this.resources = resources;
    // Starting from ContentEmpty means observers get a value right away, before the loading
    // coroutine has run.
    MutableLiveData mutableLiveData = new MutableLiveData(ContentEmpty.INSTANCE);
    this.state = mutableLiveData;
    CoroutineScope coroutineScope = ViewModelKt.getViewModelScope(this);
    LoadOverviewCoroutine loadOverviewCoroutine = new LoadOverviewCoroutine(this, null);
    // Launched with the default start and an empty context, so it runs on the scope's own
    // dispatcher. The coroutine receives this view model.
    BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, loadOverviewCoroutine);
  }
}
