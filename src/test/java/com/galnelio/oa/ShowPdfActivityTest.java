package com.galnelio.oa;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShowPdfActivityTest {

    @Test
    public void opensThePdfAndShowsItsPageCount() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ShowPdfActivity.class).putExtra("pdf_name", "采购合同.pdf")
                .putExtra("pdf_address", new File("stubs/oaserver-data/contract.pdf").getAbsolutePath());
        ShowPdfActivity show = Robolectric.buildActivity(ShowPdfActivity.class, intent).setup().get();
        assertEquals("采购合同.pdf", ((TextView) show.findViewById(R.id.title)).getText().toString());
        assertEquals("1 / 2", ((TextView) show.findViewById(R.id.tv_page_num)).getText().toString());
        assertEquals("1 / 2", ((TextView) show.findViewById(R.id.pageNumber)).getText().toString());
    }
}
