/*
 * Stand-in for dmax.dialog.SpotsDialog (the "spots-dialog" loading dialog library), which no
 * registry serves: a plain AlertDialog showing the message it is given.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog extends AlertDialog {

    private SpotsDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context);
        }
    }
}
