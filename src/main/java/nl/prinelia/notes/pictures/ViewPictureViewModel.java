/*
 * Holds the state for viewing pictures: repository and storage dependencies, a view state that
 * starts as PictureViewState.INITIAL, single-shot events for pictures and sharing, and the current
 * picture list, title and id.
 */
package nl.prinelia.notes.pictures;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import collections.EmptyList;

import events.SingleLiveEvent;

import java.util.List;

import picturedata.PictureRepository;
import picturedata.PictureStorage;

import picturestates.PictureViewState;

public final class ViewPictureViewModel extends ViewModel {
    public final PictureRepository pictureRepository;
    public final PictureStorage pictureStorage;
    public final MutableLiveData state;
    public final SingleLiveEvent pictureEvents;
    public final SingleLiveEvent shareEvents;
    public List pictures;
    public String pictureTitle;
    public long pictureId;

    public ViewPictureViewModel(PictureRepository pictureRepository, PictureStorage pictureStorage) {
        this.pictureRepository = pictureRepository;
        this.pictureStorage = pictureStorage;
        this.state = new MutableLiveData(PictureViewState.INITIAL);
        this.pictureEvents = new SingleLiveEvent();
        this.shareEvents = new SingleLiveEvent();
        // The defaults are an empty list, an empty title and -1 as the id, so pictures and
        // pictureTitle are never null before anything is loaded.
        this.pictures = EmptyList.INSTANCE;
        this.pictureTitle = "";
        this.pictureId = -1L;
    }
}
