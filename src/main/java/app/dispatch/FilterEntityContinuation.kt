package app.dispatch

import app.model.DateTimeUtils

/** Filter entities and update the internal LiveData. */
fun EntityViewModel.filterEntity(entity: DateTimeUtils) {
    // Entries are matched by equals against the given value.
    entitiesLiveData.postValue(entityDao.logbook.entries.filter { it.entity == entity })
}
