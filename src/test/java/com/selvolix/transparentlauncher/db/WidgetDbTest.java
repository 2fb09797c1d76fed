/*
 * Checks WidgetDb alone against the table named by PreferenceManager.DB_NAME: an empty table
 * yields null rather than an empty list, update touches only the transparency of the given id, and
 * delete reports whether a row went away.
 */
package com.selvolix.transparentlauncher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvolix.transparentlauncher.util.LauncherInfo;
import com.selvolix.transparentlauncher.util.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetDbTest {

    private final WidgetDb widgetDb = new WidgetDb(RuntimeEnvironment.getApplication(), PreferenceManager.DB_NAME);

    @Test
    public void emptyTableListsNullAndContainsNothing() {
        assertNull(widgetDb.list());
        assertFalse(widgetDb.contains(3));
        assertNull(widgetDb.select(3));
    }

    @Test
    public void updateChangesOnlyTheTransparencyOfThatWidget() {
        widgetDb.insert(new LauncherInfo(3, "com.example", "com.example.Clock", 40));
        widgetDb.insert(new LauncherInfo(4, "com.example", "com.example.Mail", 40));
        // The update passes a different package and class, and the asserts below show those are
        // ignored; only the transparency is written, and only for id 3.
        widgetDb.update(new LauncherInfo(3, "other.package", "other.Class", 75));

        assertTrue(widgetDb.contains(3));
        LauncherInfo updated = widgetDb.select(3);
        assertEquals("com.example", updated.getPackageName());
        assertEquals("com.example.Clock", updated.getClassName());
        assertEquals(75, updated.getTransparency());
        assertEquals(40, widgetDb.select(4).getTransparency());
        assertEquals(2, widgetDb.list().size());
    }

    @Test
    public void deleteReportsWhetherItRemovedARow() {
        widgetDb.insert(new LauncherInfo(3, "com.example", "com.example.Clock", 40));
        assertTrue(widgetDb.delete(3));
        assertFalse(widgetDb.contains(3));
        // A second delete of the same id finds no row and returns false rather than throwing.
        assertFalse(widgetDb.delete(3));
    }
}
