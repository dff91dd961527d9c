package quadanor.vcredit;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildWiringTest {
    /** The app's R, the AARs' classes and resources and the stand-ins meet in one layout. */
    @Test
    public void mainLayoutInflatesUnderAppTheme() {
        View root = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.activity_main, null);
        NavigationView nav = root.findViewById(R.id.nav_view);
        assertEquals(10, nav.getMenu().size());
        assertEquals(4, ((com.google.android.material.bottomnavigation.BottomNavigationView)
                root.findViewById(R.id.bar)).getMenu().size());
    }
}
