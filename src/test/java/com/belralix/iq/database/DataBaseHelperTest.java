/*
 * Checks DataBaseHelper against the database file it puts in place. The tests cover reading the
 * cup and level of named games, adding a missing name, keeping the best result of the highest
 * level, and listing the last five daily scores. Each test first calls createDatabase and
 * openDatabase in setUp.
 */
package com.belralix.iq.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private Context context;
    private DataBaseHelper helper;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        helper = new DataBaseHelper(context);
        helper.createDatabase();
        helper.openDatabase();
    }

    @Test
    public void createDatabaseCopiesTheShippedTablesToTheFileTheHelperOpens() {
        assertTrue(context.getDatabasePath("dataIQ.db").exists());
        assertEquals(0, helper.getCupByName("math"));
        assertEquals(1, helper.getLeverByName("pair"));
        // A name with no row reads as level -10.
        assertEquals(-10, helper.getLeverByName("SumNumber"));
        // After checkNameExistAndInsert, SumNumber reads level 1. The lower-case call made second
        // does not change that.
        helper.checkNameExistAndInsert("SumNumber");
        helper.checkNameExistAndInsert("sumnumber");
        assertEquals(1, helper.getLeverByName("SumNumber"));

        helper.updateCupByName("math", 2, 3);
        // db_delete removes the database file itself.
        helper.db_delete();
        assertFalse(context.getDatabasePath("dataIQ.db").exists());
    }

    @Test
    public void updateCupByNameKeepsTheBestCupOfTheHighestLevel() {
        // The first result for farm, level 1 with cup 2, is stored as given.
        helper.updateCupByName("farm", 1, 2);
        assertEquals(2, helper.getCupByName("farm"));
        helper.updateCupByName("farm", 1, 1);   // same level, lower cup: kept
        assertEquals(2, helper.getCupByName("farm"));
        helper.updateCupByName("farm", 2, 1);   // higher level: level and cup written
        assertEquals(2, helper.getLeverByName("farm"));
        assertEquals(1, helper.getCupByName("farm"));
        helper.updateCupByName("farm", 1, 3);   // lower level: nothing
        assertEquals(2, helper.getLeverByName("farm"));
        assertEquals(1, helper.getCupByName("farm"));
    }

    @Test
    public void getTop5ReturnsTheLastFiveDailyScores() {
        // With no daily scores yet the list is empty, not null.
        assertTrue(helper.getTop5().isEmpty());
        for (int i = 1; i <= 7; i++) {
            helper.insertEveryDay(i);
        }
        // Seven scores inserted: the first two drop out and the rest come back oldest first, as
        // floats.
        assertEquals(Arrays.asList(3f, 4f, 5f, 6f, 7f), helper.getTop5());
    }
}
