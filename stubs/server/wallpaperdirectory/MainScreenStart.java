// The README's start command: starts the wallpaper directory stand-in with the data beside it, points the
// app at it with the JVM proxy settings, launches MainActivity_waluniv1 under Robolectric (the host here)
// and prints what the main screen shows once the first page has loaded. Surefire runs it only when named:
// mvn -q test -Dtest=MainScreenStart
package wallpaperdirectory;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.gardedor.wallpapers_waluniv1.MainActivity_waluniv1;
import com.gardedor.wallpapers_waluniv1.R;
import com.gardedor.wallpapers_waluniv1.ServerRule;
import com.gardedor.wallpapers_waluniv1.Wallpaper_waluniv1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenStart {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void start() {
        MainActivity_waluniv1 activity = Robolectric.buildActivity(MainActivity_waluniv1.class).setup().get();
        GridView grid = activity.findViewById(R.id.listView);
        ServerRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        Spinner sort = (Spinner) activity.getActionBar().getCustomView();
        System.out.println("Main screen, sorted by " + sort.getSelectedItem() + ":");
        ListAdapter cells = grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            System.out.println(cells.isEnabled(i) ? "  " + ((Wallpaper_waluniv1) cells.getItem(i)).getName_waluniv1() : "  (loading more)");
        }
    }
}
