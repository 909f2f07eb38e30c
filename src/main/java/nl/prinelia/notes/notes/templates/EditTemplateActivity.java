/*
 * Screen for creating or editing a template, shown as a RecyclerView of editor items in which one
 * TemplateItem holds the title and the other items form the body. onCreate wires the adapter, the
 * touch handling and observers for the view model's edited, finished, error and navigation events.
 * When a templateId extra is given it starts a load, then fills the adapter from the view model's
 * title and saved state. Before any save, whether from the menu, the home button or back,
 * applyEditorText copies the editor contents into the view model, and a coroutine in the view
 * model's scope then performs the save. StateSaver restores and saves instance state around the
 * lifecycle.
 */
package nl.prinelia.notes.notes.templates;

import adapters.TemplateAdapter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.ActivityCallback;
import base.ActivityProvider;
import base.BaseActivity;

import callbacks.ItemCallback;

import checks.NullChecks;

import collections.CollectionsKt;
import collections.EmptyList;

import com.evernote.android.state.StateSaver;

import editoritems.TemplateItem;

import extensions.KotlinExtensions;

import j$.time.LocalDate;
import j$.time.format.DateTimeFormatter;
import j$.time.format.FormatStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlinutil.ListsKt;
import kotlinutil.ReflectionFactory;

import nl.prinelia.notes.R;

import providers.FactoryProvider;
import providers.ObserverAdapter;

import state.TemplateState;

import styles.ItemStyle;

import templatesupport.ActivityObserver;
import templatesupport.LoadTemplateCoroutine;
import templatesupport.SaveCoroutine;
import templatesupport.SaveOnBackCoroutine;
import templatesupport.TemplateTouchListener;

public final class EditTemplateActivity extends BaseActivity {
    public static final int DEFAULT_ID = 0;
    /**
     * Resolved lazily on the first getViewModel call and kept in the activity's ViewModel store,
     * so the same instance survives configuration changes.
     */
    public final ViewModelLazy viewModel;

    public EditTemplateActivity() {
        super(1);
        this.viewModel = new ViewModelLazy(ReflectionFactory.getKotlinClass(EditTemplateViewModel.class), new ActivityProvider(this, 5), new ActivityProvider(this, 4), new FactoryProvider(this, 17));
    }

    // Copies the title item's text and the current items into the view model.
    public final void applyEditorText() {
        finishEditing();
        List<Object> items2 = getItems();
        List result = new ArrayList();
        for (Object obj : items2) {
            if (obj instanceof TemplateItem) {
                result.add(obj);
            }
        }
        // The items are expected to hold exactly one TemplateItem, the title; onCreate guarantees
        // this by dropping any restored title items and appending a single fresh one.
        TemplateItem templateItem = (TemplateItem) CollectionsKt.single(result);
        getViewModel().template.title = templateItem.text;
        // The full list, title item included, is stored as saved state, which is why onCreate
        // filters the title out again before adding one built from template.title.
        getViewModel().savedState = new TemplateState(getItems());
    }

    public final EditTemplateViewModel getViewModel() {
        return (EditTemplateViewModel) this.viewModel.getValue();
    }

    @Override
    public final void onBackPressed() {
        // The editor contents are copied before the save coroutine is launched, so the save sees
        // the latest title and items; super.onBackPressed is not called, so the activity does not
        // close here directly.
        applyEditorText();
        EditTemplateViewModel viewModel = getViewModel();
        KotlinExtensions.launch(KotlinExtensions.getViewModelScope(viewModel), null, 0, new SaveOnBackCoroutine(viewModel, null), 3);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Restoring happens right after super.onCreate and before the view model's title and saved
        // state are read further down.
        StateSaver.restoreInstanceState(this, bundle);
        setUpViews();
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setAdapter(getItemsAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getItemsAdapter().addCallback(new ItemCallback(new ActivityCallback(this, 1), this.itemListener));
        recyclerView.setOnTouchListener(new TemplateTouchListener(recyclerView, this));
        getViewModel().editedEvent.observe(this, new ObserverAdapter(8, new ActivityObserver(this, 0)));
        getViewModel().finishedEvent.observe(this, new ObserverAdapter(8, new ActivityObserver(this, 1)));
        getViewModel().errorEvent.observe(this, new ObserverAdapter(8, new ActivityObserver(this, 2)));
        getViewModel().navigationEvent.observe(this, new ObserverAdapter(8, new ActivityObserver(this, 3)));
        // -1 marks a missing extra: any id above -1, including 0, is treated as an existing
        // template to load and titles the screen as an edit; otherwise it is titled as a new
        // template.
        long longExtra = getIntent().getLongExtra("templateId", -1L);
        setTitle(longExtra > -1 ? getString(R.string.edit_template) : getString(R.string.new_template));
        if (longExtra > -1) {
            EditTemplateViewModel viewModel = getViewModel();
            KotlinExtensions.launch(KotlinExtensions.getViewModelScope(viewModel), null, 0, new LoadTemplateCoroutine(viewModel, longExtra, null), 3);
        }
        String title = getViewModel().template.title;
        TemplateState templateState = getViewModel().savedState;
        List items;
        // Without saved state the body is empty, and a null title becomes an empty string, so the
        // adapter always receives at least the title item.
        if (templateState == null || (items = templateState.items) == null) {
            items = EmptyList.INSTANCE;
        }
        TemplateAdapter adapter = getItemsAdapter();
        if (title == null) {
            title = "";
        }
        // A title item already present in the restored items is dropped, as a fresh one is added.
        List bodyItems = new ArrayList();
        for (Object obj : items) {
            if (!(obj instanceof TemplateItem)) {
                bodyItems.add(obj);
            }
        }
        // The fresh title item goes after the body items; for example, restored items [text A, old
        // title, text B] become [text A, text B, new title].
        adapter.setItems(CollectionsKt.plus(KotlinExtensions.toList(bodyItems), (Collection) ListsKt.listOf(new TemplateItem(title, ItemStyle.DEFAULT, null))));
        ((RecyclerView) findViewById(R.id.recycler)).post(new androidx.activity.b_2(this, 19));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        NullChecks.checkParameter(menu, "menu");
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        NullChecks.checkExpressionValue(inflater, "menuInflater");
        inflater.inflate(R.menu.edit_template, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        NullChecks.checkParameter(menuItem, "item");
        int itemId = menuItem.getItemId();
        // The toolbar home button takes the same path as back, saving before it returns.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (itemId == R.id.menu_info) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            // The help text has one format argument, today's date in the locale's medium date
            // style.
            Object[] args = new Object[1];
            LocalDate now = LocalDate.now();
            NullChecks.checkExpressionValue(now, "now()");
            String format = now.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
            NullChecks.checkExpressionValue(format, "time.format(DateTimeForm\u2026Date(FormatStyle.MEDIUM))");
            args[0] = format;
            builder.setMessage(getString(R.string.template_syntax_info_help, args));
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
            return true;
        } else if (itemId != R.id.menu_save) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            // Same copy-then-save order as on back, but through SaveCoroutine, and the screen
            // stays open.
            applyEditorText();
            EditTemplateViewModel viewModel = getViewModel();
            KotlinExtensions.launch(KotlinExtensions.getViewModelScope(viewModel), null, 0, new SaveCoroutine(viewModel, null), 3);
            return true;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        NullChecks.checkParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        StateSaver.saveInstanceState(this, bundle);
    }
}
