/*
 * Runs the cause, join and cause-event tasks as signed-in users against the fake backend, and
 * checks both the models returned and the records stored in the backend state. Each task is built
 * with the listener that await supplies, and the result is cast to the type the test expects.
 * Entered times use a weekday and short date form, and the expected values show them turned into
 * UTC ISO strings. A time without its day leaves the stored value as it was. One test switches the
 * JVM default time zone and restores it in a finally block.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.models.Cause;
import com.e2g2.E2G2.models.CauseJoin;
import com.e2g2.E2G2.models.Event;
import com.e2g2.oauth2.Response;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CausesTest extends BackendTestCase {
    @Test
    public void aPostedCauseIsUpdatedByItsCreator() {
        signIn("jane@example.com", "secret123");
        chooseCity(1);
        Cause cause = new Cause();
        cause.setTitle("Tree planting");
        cause.setDescription("Fifty trees along Elm St");
        cause.setStartTime("Sat 06/1/30 7:00 AM");
        cause.setEndTime("Sat 06/1/30 9:30 PM");

        // The Cause built here sets no creator or city, yet the posted one is expected to carry
        // user 1 and city 1 from the sign-in and chooseCity(1).
        Cause posted = (Cause) await(l -> new PostCauseTask(cause, l).execute());
        assertEquals(1, posted.getUserId());
        assertEquals(1, posted.getCityId());
        // The expected values keep the entered clock times, for example 9:30 PM on 06/1/30 becomes
        // 2030-06-01T21:30:00Z, so the test relies on a default zone at UTC offset zero.
        assertEquals("2030-06-01T07:00:00Z", posted.getStartTime());
        assertEquals("2030-06-01T21:30:00Z", posted.getEndTime());

        // Giving the same Cause the posted id makes the update target the stored record.
        cause.setId(posted.getId());
        cause.setTitle("Tree planting day");
        // an end time without its day doesn't parse, so the stored end time stays
        cause.setEndTime("9:30 PM");
        Cause updated = (Cause) await(l -> new UpdateCauseTask(cause, l).execute());
        assertEquals("Tree planting day", updated.getTitle());
        // The new cause is expected at index 3 of the stored causes, with the new title and both
        // original times.
        JsonObject stored = backend.state().getAsJsonArray("causes").get(3).getAsJsonObject();
        assertEquals("Tree planting day", stored.get("title").getAsString());
        assertEquals("2030-06-01T07:00:00Z", stored.get("start_at").getAsString());
        assertEquals("2030-06-01T21:30:00Z", stored.get("end_at").getAsString());
    }

    @Test
    public void aJoinRequestIsAcceptedByTheCausesCreator() {
        signIn("carol@example.com", "carol1234");
        CauseJoin request = new CauseJoin("Helping hands", 2, 4, 0, 0, "We bring gloves");
        // Carol's request to join cause 1 must answer HTTP 200.
        assertEquals(200, ((Response) await(l -> new JoinCauseTask(1, request, l).execute())).getHttpStatusCode());

        // The pending joins then hold exactly this request, for cause 1, with the attendance max
        // of 4 that was sent.
        List<CauseJoin> pending = (List<CauseJoin>) await(l -> new GetCauseJoinTask(CauseJoin.CauseJoinState.PENDING, l).execute());
        assertEquals(1, pending.size());
        CauseJoin join = pending.get(0);
        assertEquals(1, join.getCause_id());
        assertEquals(4, join.getAttendanceGoalMax());

        // Bob, who created the cause according to the test name, signs in before accepting,
        // because acceptance belongs to the creator.
        signIn("bob@example.com", "hunter22");
        assertEquals(200, ((Response) await(l -> new CauseJoinAcceptTask(join, l).execute())).getHttpStatusCode());
        // The join at index 3 of the stored joins must be this request, now in state "accepted".
        JsonObject stored = backend.state().getAsJsonArray("cause_joins").get(3).getAsJsonObject();
        assertEquals(join.getId(), stored.get("id").getAsLong());
        assertEquals("accepted", stored.get("state").getAsString());
    }

    @Test
    public void aCauseEventIsPostedUpdatedAndDeleted() throws Exception {
        signIn("jane@example.com", "secret123");
        Event event = new Event();
        event.setAttributesFromJSON(new JSONObject().put("title", "Sorting books").put("body", "All hands welcome")
                .put("start_at", "Sat 08/3/30 9:15 AM").put("end_at", "Sat 08/3/30 2:00 PM"));

        // The event is posted under cause 2.
        Event posted = (Event) await(l -> new PostCauseEventTask(event, 2, l).execute());
        assertEquals("Sorting books", posted.getTitle());

        event.setId(posted.getId());
        event.setTitle("Sorting and packing books");
        // an end time without its day doesn't parse, so the stored end time stays
        event.setAttributesFromJSON(new JSONObject().put("end_at", "2:00 PM"));
        // The update keeps the posted id and changes the title, while the stored times stay 09:15
        // and 14:00 on 2030-08-03.
        Event updated = (Event) await(l -> new UpdateCauseEventTask(event, 2, l).execute());
        assertEquals(posted.getId(), updated.getId());
        assertEquals("Sorting and packing books", updated.getTitle());
        // The last element of the stored events is the one just posted.
        JsonObject stored = backend.state().getAsJsonArray("events").get(backend.state().getAsJsonArray("events").size() - 1).getAsJsonObject();
        assertEquals("2030-08-03T09:15:00Z", stored.get("start_at").getAsString());
        assertEquals("2030-08-03T14:00:00Z", stored.get("end_at").getAsString());

        // Deleting must answer 200, and afterwards Event.findCauseEvents with these arguments
        // comes back empty.
        assertEquals(200, ((Response) await(l -> new DeleteEventTask(updated, 2, l).execute())).getHttpStatusCode());
        assertTrue(Event.findCauseEvents(2, 0, 20, 1).isEmpty());
    }

    /** Times entered on a device outside UTC are sent as the UTC instants they stand for. */
    @Test
    public void aCauseAndAnEventWithoutEndAreSentInUtcFromAnotherTimeZone() throws Exception {
        signIn("jane@example.com", "secret123");
        chooseCity(1);
        TimeZone before = TimeZone.getDefault();
        // Chicago is at UTC-5 in June and August. So 7:00 AM becomes 12:00Z, 9:30 PM becomes
        // 02:30Z on the next day, and 9:15 AM on 08/3/30 becomes 14:15Z.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        // The finally block restores the default zone even when an assertion fails, so later tests
        // run in the zone they expect.
        try {
            Cause cause = new Cause();
            cause.setTitle("Tree planting");
            cause.setStartTime("Sat 06/1/30 7:00 AM");
            cause.setEndTime("Sat 06/1/30 9:30 PM");
            Cause posted = (Cause) await(l -> new PostCauseTask(cause, l).execute());
            assertEquals("2030-06-01T12:00:00Z", posted.getStartTime());
            assertEquals("2030-06-02T02:30:00Z", posted.getEndTime());

            Event event = new Event();
            // No end_at is given, so only the stored start is checked for this event.
            event.setAttributesFromJSON(new JSONObject().put("title", "Sorting books").put("start_at", "Sat 08/3/30 9:15 AM"));
            Event sent = (Event) await(l -> new PostCauseEventTask(event, 2, l).execute());
            assertEquals("Sorting books", sent.getTitle());
            JsonObject stored = backend.state().getAsJsonArray("events").get(backend.state().getAsJsonArray("events").size() - 1).getAsJsonObject();
            assertEquals("2030-08-03T14:15:00Z", stored.get("start_at").getAsString());
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
