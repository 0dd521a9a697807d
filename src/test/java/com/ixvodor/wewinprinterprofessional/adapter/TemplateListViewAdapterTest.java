package com.ixvodor.wewinprinterprofessional.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateListViewAdapterTest {
    @Test
    public void aReusedRowShowsItsNewTemplate() {
        List<M_Model> models = new ArrayList<>();
        for (String name : new String[]{"P38-60", "P50-20"}) {
            M_Model model = new M_Model();
            model.setName(name);
            model.setImageStream("");
            models.add(model);
        }
        for (TemplateListViewAdapter.ModelType type : new TemplateListViewAdapter.ModelType[]{
                TemplateListViewAdapter.ModelType.common, TemplateListViewAdapter.ModelType.saved, TemplateListViewAdapter.ModelType.download}) {
            TemplateListViewAdapter adapter = new TemplateListViewAdapter(models, RuntimeEnvironment.getApplication(), null, type);
            FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
            View row = adapter.getView(0, null, list);
            assertEquals(row, adapter.getView(1, row, list));
            assertEquals("P50-20", ((TextView) row.findViewById(R.id.templateName)).getText().toString());
        }
    }
}
