package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;

public class StartUpTest extends AppHarness {

    @Test
    public void mainActivityStartsWithItsDrawer() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", "splash")).get();
        Button version = main.navigationview.findViewById(R.id.btn_version);
        assertEquals("Version：V1.0", version.getText().toString());
        assertNotNull(main.toolbar.getMenu().findItem(R.id.address));
    }
}
