/*
 * Builds ManagementActivity through setup with the same main/launcher intent the home screen
 * sends, waits briefly, then prints the title, the transparency summary, one line per listed
 * widget and any alert dialog still showing. Nothing is asserted, so it reports the screen's state
 * rather than failing on it.
 */
package com.selvolix.transparentlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app on Robolectric as the launcher icon does and prints what the management screen
 * shows: {@code mvn -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selvolix.transparentlauncher", ManagementActivity.class.getName());
        ManagementActivity activity = Robolectric.buildActivity(ManagementActivity.class, intent).setup().get();
        // The list can arrive after setup returns, so the sleep gives it time and the idle then
        // runs whatever was posted to the main looper; without both, the adapter may still be null
        // when read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title:   " + activity.getTitle());
        System.out.println("Summary: " + ((TextView) activity.findViewById(R.id.management_transparency_value)).getText());
        ListAdapter adapter = activity.getListAdapter();
        // The null check keeps the loop from running when no adapter was set, as when no widgets
        // are placed, where the dialog printed below is the output instead.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, activity.getListView());
            System.out.println("Row:     " + ((TextView) row.findViewById(R.id.management_list_name_text_view)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.management_list_transparency_text_view)).getText());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shadow = shadowOf(dialog);
            System.out.println("Dialog:  " + shadow.getTitle() + ": " + shadow.getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
    }
}
