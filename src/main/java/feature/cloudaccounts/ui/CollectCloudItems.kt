/*
 * Builds the list of linked cloud accounts for the screen. It checks Dropbox, Google Drive and
 * WebDAV in that fixed order, skips any that are not linked, and turns each linked one into an
 * item through QueryUtil.queryItem. Each item is flagged as primary, secondary or pending. The
 * finished list replaces itemsState in a single update.
 */
package feature.cloudaccounts.ui

import app.keystore.QueryUtil
import kotlinx.coroutines.flow.update

/**
 * Collect connected cloud account items into viewModel.itemsState.
 */
internal suspend fun collectCloudItems(viewModel: CloudViewModel) {
    val list = mutableListOf<Any?>()
    val source = viewModel.accountSource

    val dropbox = source.dropbox()
    if (dropbox.account.isLinked) {
        val isPrimary = source.primaryService() == dropbox
        val isSecondary = source.secondaryService() == dropbox
        // wipeAccount puts the wiped service's name in pendingServiceName while its deletion runs,
        // so that account's item is flagged pending until the wipe ends.
        val isPending = dropbox.serviceName == viewModel.pendingServiceName
        list += QueryUtil.queryItem(dropbox, isPrimary, isSecondary, isPending)
    }

    val gdrive = source.googleDrive()
    if (gdrive.account.isLinked) {
        val isPrimary = source.primaryService() == gdrive
        val isSecondary = source.secondaryService() == gdrive
        val isPending = gdrive.serviceName == viewModel.pendingServiceName
        list += QueryUtil.queryItem(gdrive, isPrimary, isSecondary, isPending)
    }

    val webdav = source.webDav()
    if (webdav.account.isLinked) {
        val isPrimary = source.primaryService() == webdav
        val isSecondary = source.secondaryService() == webdav
        val isPending = webdav.serviceName == viewModel.pendingServiceName
        list += QueryUtil.queryItem(webdav, isPrimary, isSecondary, isPending)
    }

    viewModel.itemsState.update { list }
}
