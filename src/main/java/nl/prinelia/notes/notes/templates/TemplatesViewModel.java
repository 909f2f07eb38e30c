/*
 * Holds the state for a list of templates: the repository and user preferences it depends on, live
 * data for the templates and for whether the list is empty, and an initialized flag. Both
 * dependencies are null-checked; isEmpty starts false, and templates starts without a value.
 */
package nl.prinelia.notes.notes.templates;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import checks.NullChecks;

import preferences.UserPreferences;

import templatesupport.TemplatesRepository;

public final class TemplatesViewModel extends ViewModel {
    public final TemplatesRepository templatesRepository;
    public final UserPreferences userPreferences;
    public final MutableLiveData templates;
    public final MutableLiveData isEmpty;
    public boolean initialized;

    public TemplatesViewModel(TemplatesRepository templatesRepository, UserPreferences userPreferences) {
        NullChecks.checkParameter(templatesRepository, "templatesRepository");
        NullChecks.checkParameter(userPreferences, "userPreferences");
        this.templatesRepository = templatesRepository;
        this.userPreferences = userPreferences;
        this.templates = new MutableLiveData();
        this.isEmpty = new MutableLiveData(Boolean.FALSE);
    }
}
