/*
 * Builds a loading dialog in code: a centered vertical layout with a spinner above a text line
 * that setMessage fills.
 */
package lib.widget.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.ScreenUtil;

/**
 * A plain dialog with a spinning progress and a message under it.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // Neither the back key nor a tap outside closes it, so its owner must dismiss it.
        setCancelable(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 24 dp on each side, converted to px because setPadding takes px.
        int padding = ScreenUtil.dpToPx(context, 24);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        content.addView(messageView);
        setContentView(content);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
