/*
 * Exercises the phone-number history store on Robolectric's SQLite: exact lookup, search by
 * substring, keeping earlier numbers, and ignoring saves made before getDatabase has opened the
 * static connection.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputHistoryDbTest {

    private InputHistoryDb db;

    @Before
    public void setUp() {
        // The connection is static: each test starts without one.
        InputHistoryDb.helper = null;
        InputHistoryDb.database = null;
        db = new InputHistoryDb(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedPhoneIsFoundBySearch() {
        // Opens the connection that saveHistory writes through.
        db.getDatabase();
        db.saveHistory("13800138000");
        assertTrue(db.hasPhone("13800138000"));
        assertFalse(db.hasPhone("13900139000"));
        // "0013" sits in the middle of 13800138000, so search matches anywhere in the number and
        // not only at its start.
        assertEquals(Collections.singletonList("13800138000"), db.searchPhones("0013"));
        assertTrue(db.searchPhones("777").isEmpty());
    }

    @Test
    public void savingAnotherPhoneKeepsTheFirst() {
        db.getDatabase();
        db.saveHistory("13800138000");
        db.saveHistory("13900139000");
        assertTrue(db.hasPhone("13900139000"));
        assertTrue(db.hasPhone("13800138000"));
    }

    @Test
    public void saveBeforeOpeningDoesNothing() {
        db.saveHistory("13800138000");
        // saveHistory does not open the connection itself.
        assertTrue(InputHistoryDb.database == null);
        assertFalse(db.hasPhone("13800138000"));
    }
}
