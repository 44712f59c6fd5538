package com.pridarel.j2printerworks;

/**
 * Access to the print preview dialog for its scroll pane; the dialog passes none.
 */
interface PrintPreviewAccess {
}
