/*
 * Checks SupportedBy. It lists two associations from the server, tapping a row shows that
 * association's name in the action bar with its text, and the add menu item opens JoinUs.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class SupportedByTest extends AppTestBase {

    @Test
    public void listsTheAssociationsShowsOnesDetailAndOpensJoinUs() throws Exception {
        signIn("9100000101", "27AAAAA0000A1Z5");
        SupportedBy screen = Robolectric.buildActivity(SupportedBy.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rlUser);
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Traders Association of Pune", text(list.getChildAt(0), R.id.tvTitle));

        // The detail is read from the same SupportedBy instance, and its text is compared after
        // trimming surrounding whitespace.
        list.getChildAt(1).findViewById(R.id.llMain).performClick();
        assertEquals("Small Manufacturers Forum", screen.getSupportActionBar().getTitle().toString());
        assertEquals("A forum of small manufacturers.", screen.detailText.getText().toString().trim());

        shadowOf(screen).clickMenuItem(R.id.add);
        assertEquals(JoinUs.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
