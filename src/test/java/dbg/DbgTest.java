package dbg;
import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import com.lanrevo.android.jobfinder.activity.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
  @Test public void t() {
    SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    s.onBackPressed();
    System.out.println("finishing " + s.isFinishing() + " code " + shadowOf(s).getResultCode());
    SettingsActivity s2 = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    s2.finish();
    System.out.println("finishing " + s2.isFinishing() + " code " + shadowOf(s2).getResultCode());
  }
}
