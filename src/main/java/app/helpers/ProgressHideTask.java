package app.helpers;

/**
 * Closes the progress dialog that UiUtils.showProgressDialog opened, if it is still showing.
 * The constructor is private, so use INSTANCE.
 */
public final class ProgressHideTask implements Runnable {

    public static final ProgressHideTask INSTANCE = new ProgressHideTask();

    private ProgressHideTask() {
    }

    @Override
    public void run() {
        if (UiUtils.progressDialog.isShowing()) {
            UiUtils.progressDialog.dismiss();
        }
    }
}
