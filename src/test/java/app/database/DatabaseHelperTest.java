/*
 * Exercises the local notification and dispute-view tables through DatabaseHelper on a Robolectric
 * application context. Dispute notifications are inserted, looked up by dispute id, marked read
 * and deleted; comment notifications are looked up by GST number and updated; the first-view time
 * of a dispute is stored and read back.
 */
package app.database;

import static org.junit.Assert.*;

import app.adapter.CommentNotification;
import app.adapter.DisputeNotification;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void disputeNotificationsAreStoredMarkedReadAndDeleted() {
        db.insertDisputeNotification(new DisputeNotification("7", "reply", "0", 100L));
        db.insertDisputeNotification(new DisputeNotification("7", "edit", "0", 200L));
        db.insertDisputeNotification(new DisputeNotification("8", "new", "0", 300L));
        assertEquals(3, db.getDisputeNotifications().size());
        List<DisputeNotification> of7 = db.getDisputeNotificationsByDid("7");
        assertEquals(2, of7.size());

        // opened from the inbox: marks every notification of the dispute read (DisputeDetail)
        DisputeNotification n = db.getDisputeNotificationById(String.valueOf(of7.get(0).id));
        assertEquals("reply", n.message);
        n.setRead("1");
        // One update marks both rows of dispute "7" read, so the count is 2 even though only one
        // row was read.
        assertEquals(2, db.updateDisputeNotification(n));
        of7 = db.getDisputeNotificationsByDid("7");
        // Both statuses concatenated must be "11"; dispute "8" keeps its unread "0" on the next
        // line.
        assertEquals("11", of7.get(0).status + of7.get(1).status);
        assertEquals("0", db.getDisputeNotificationsByDid("8").get(0).status);

        // long-press delete, as the inbox does it
        db.getWritableDatabase().delete("disputenotification", "id = ?", new String[]{String.valueOf(n.id)});
        assertNull(db.getDisputeNotificationById(String.valueOf(n.id)));
        assertEquals(2, db.getDisputeNotifications().size());
    }

    @Test
    public void commentNotificationsAreKeptOnePerGstId() {
        db.insertCommentNotification(new CommentNotification("5", "g1", "27AAA", "Acme", "hi", "0", 10L));
        CommentNotification c = db.getCommentNotificationByGstNumber("27AAA");
        assertEquals("g1", c.gstId);
        assertEquals(10L, c.viewTime);

        c.did = "6";
        c.status = "1";
        assertEquals(1, db.updateCommentNotification(c));
        List<CommentNotification> all = db.getCommentNotifications();
        // Checked as one string so a failure shows size, dispute id and status together.
        assertEquals("size 1, did 6, status 1", "size " + all.size() + ", did " + all.get(0).did + ", status " + all.get(0).status);

        db.getWritableDatabase().delete("commentnotification", "id = ?", new String[]{String.valueOf(c.id)});
        assertTrue(db.getCommentNotifications().isEmpty());
        assertNull(db.getCommentNotificationByGstNumber("27AAA"));
    }

    @Test
    public void disputeFirstViewTimeIsRecorded() {
        // A dispute never viewed has no row, so the lookup gives null rather than an empty record.
        assertNull(db.getDisputeViewByDid("9"));
        db.insertDisputeView(new DisputeView("9", "02-01-2024 10:00"));
        assertEquals("02-01-2024 10:00", db.getDisputeViewByDid("9").viewTime);
        assertEquals(1, db.getDisputeViews().size());
    }
}
