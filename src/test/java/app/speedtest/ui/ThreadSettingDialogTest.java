package app.speedtest.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralvivan.senterspeedlib.R;

import app.speedtest.net.SpeedTestUtils;

@RunWith(RobolectricTestRunner.class)
public class ThreadSettingDialogTest {

    @Test
    public void okSavesPositiveCountsOnly() {
        Application app = RuntimeEnvironment.getApplication();
        ThreadSettingDialog dialog = new ThreadSettingDialog(app);
        dialog.threadNumberEdit = dialog.view.findViewById(R.id.editText_testthread_main);
        dialog.threadNumberUpEdit = dialog.view.findViewById(R.id.editText_testthread_up_main);
        assertEquals(8, SpeedTestUtils.getPrefInt(app, "threadNumber", 8));

        dialog.threadNumberEdit.setText("4");
        dialog.threadNumberUpEdit.setText("6");
        new ThreadSettingClickListener(dialog).onClick(null, 0);
        assertEquals(4, SpeedTestUtils.getPrefInt(app, "threadNumber", 8));
        assertEquals(6, SpeedTestUtils.getPrefInt(app, "threadNumberUp", 15));

        dialog.threadNumberEdit.setText("0");
        new ThreadSettingClickListener(dialog).onClick(null, 0);
        assertEquals(4, SpeedTestUtils.getPrefInt(app, "threadNumber", 8));
    }
}
