/*
 * Lets the user browse external storage for an importable file and hands the chosen path back to
 * the calling screen. It starts in a folder under external storage named from a string resource.
 * loadDirectory rebuilds the list for a folder, showing subfolders and then matching files, plus a
 * ".." entry to go up. A tap on a folder reloads the list, and a tap on a backup or XML file asks
 * for confirmation. A tap on a text file shows a one-line preview of it first. Confirming either
 * dialog sets an OK result with the path and closes the screen.
 */
package nl.prinelia.notes.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import nl.prinelia.notes.R;
import nl.prinelia.notes.backup.BackupFileChooserOption;
import nl.prinelia.notes.backup.FileArrayAdapter;
import nl.prinelia.notes.di.Dagger;
import nl.prinelia.notes.helpers.FileHelper;
import nl.prinelia.notes.helpers.FileReadabilityHelper;

/**
 * Import a backup or TXT file.
 */
public class FileImportActivity extends BaseActivity {

  private ListView listView;
  private View emptyView;
  private FileArrayAdapter adapter;
  /**
   * Folder whose contents are listed; replaced on each folder tap before the list is reloaded.
   */
  private File currentDirectory;

  @Override
  protected void inject() {
    Dagger.getComponent().inject(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_backup_file_list);
    getActionBarToolbar().setNavigationIcon(R.drawable.ic_actionbar_back);

    listView = (ListView) findViewById(android.R.id.list);
    emptyView = findViewById(android.R.id.empty);

    // The starting folder may not exist; listFiles then returns null and only the ".." entry is
    // shown.
    currentDirectory = new File(Environment.getExternalStorageDirectory(), getString(R.string.note_plural_safe));
    loadDirectory(currentDirectory);
  }

  /**
   * Replaces the adapter and click listener on every call, so each navigation step rebuilds the
   * whole list from disk.
   */
  private void loadDirectory(File dir) {
    File[] dirs = dir.listFiles();

    // The filesystem root gets a resource title instead of "/", and gets no ".." entry further
    // down.
    if (dir.getPath().equals("/")) {
      setTitle(getString(R.string.top_directory));
    } else {
      setTitle(dir.getPath());
    }

    List<BackupFileChooserOption> directories = new ArrayList<>();
    List<BackupFileChooserOption> files = new ArrayList<>();

    // File.listFiles returns null when the path is not a readable folder, which leaves both lists
    // empty.
    if (dirs != null) {
      for (File file : dirs) {
        if (file.isDirectory()) {
          directories.add(new BackupFileChooserOption(file.getName(), getString(R.string.directory), file.getAbsolutePath(), true));
        } else {
          // Only names ending in .notesbackup, .xml or .txt are listed; other files are silently
          // left out, while every subfolder is kept.
          if (file.getName().endsWith(".notesbackup") || file.getName().endsWith(".xml") || file.getName().endsWith(".txt")) {
            BackupFileChooserOption fileOption = new BackupFileChooserOption(
                file.getName(),
                getString(R.string.file_size) + ": " + FileReadabilityHelper.readableFileSize(file.length()),
                file.getAbsolutePath(),
                new Date(file.lastModified()),
                false);

            if (!fileOption.isDirectory()) {
              String readableDate = DateFormat.getDateTimeInstance().format(fileOption.getLastModifiedDate());
              fileOption.setDescription(getString(R.string.date_created) + ": " + readableDate + ". " + fileOption.getDescription());
            }

            files.add(fileOption);
          }
        }
      }
    }

    // Each group is sorted by the option type's own ordering, and files are appended after
    // folders, so folders always come first.
    Collections.sort(directories);
    Collections.sort(files);
    directories.addAll(files);

    // The ".." entry points at the parent path and goes in at index 0, above the sorted folders;
    // e.g. in /sdcard/notes it leads to /sdcard.
    if (!dir.getPath().equals("/")) {
      BackupFileChooserOption upUnder = new BackupFileChooserOption("..", getString(R.string.parent_directory), dir.getParent(),
          new Date(dir.lastModified()),
          true);
      directories.add(0, upUnder);
    }

    adapter = new FileArrayAdapter(this, R.layout.backupfilepicker, directories);

    listView.setAdapter(adapter);
    listView.setEmptyView(emptyView);
    // Choices are made by the path's extension: folders navigate, backup and XML files need
    // confirmation, and text files are previewed first.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        BackupFileChooserOption itemClicked = adapter.getItem(which);
        if (itemClicked.isDirectory()) {
          itemClicked.getPath();
          currentDirectory = new File(itemClicked.getPath());
          loadDirectory(currentDirectory);

        } else if (itemClicked.getPath().endsWith(".notesbackup") || itemClicked.getPath().endsWith(".xml")) {
          confirmImport(itemClicked);

        } else if (itemClicked.getPath().endsWith(".txt")) {
          importTextFile(itemClicked);
        }
      }
    });
  }

  private void confirmImport(final BackupFileChooserOption option) {
    new MaterialDialog.Builder(this)
        .title(getText(R.string.import_backup_dialog))
        .content(R.string.import_backup_dialog_message)
        .positiveText(R.string._import)
        .negativeText(R.string.cancel)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
          {
            returnSelectedPath(option);
          }
        })
        .show();
  }

  /**
   * Flattens the text for the preview by dropping carriage returns and tabs and turning line feeds
   * into spaces, then trimming. For example, "a\r\nb\t" becomes "a b".
   */
  private void importTextFile(final BackupFileChooserOption option) {
    try {
      String content = FileHelper.getStringFromFile(new File(option.getPath()));
      content = content.replaceAll("\r", "");
      content = content.replaceAll("\t", "");
      content = content.replaceAll("\n", " ");
      content = content.trim();

      MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
          .title(R.string.import_text_file)
          .positiveText(R.string._import)
          .negativeText(R.string.cancel)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              returnSelectedPath(option);
            }
          });

      // An empty or whitespace-only file shows an italic placeholder instead of empty quotes.
      if (!TextUtils.isEmpty(content)) {
        builder.content("\"" + content + "\"");
      } else {
        builder.content(Html.fromHtml("<em>(" + getString(R.string.empty) + ")</em>"));
      }

      builder.show();

    } catch (IOException e) {
      e.printStackTrace();
      String message = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * The caller reads the chosen file from the "path" extra; finishing right after setResult
   * delivers it.
   */
  private void returnSelectedPath(BackupFileChooserOption file) {
    Intent data = new Intent();
    data.putExtra("path", file.getPath());
    setResult(Activity.RESULT_OK, data);
    finish();
  }

  /**
   * Leaving through the home button finishes without calling setResult, so the caller gets
   * Android's default cancelled result.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

}
