package items;

/** One item a DialogCancelListener hands to its scheduler. */
public final class CancelSingleDialogListener {
}
