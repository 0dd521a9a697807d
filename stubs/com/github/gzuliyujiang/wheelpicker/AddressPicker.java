// Stand-in for AndroidPicker (com.github.gzuliyujiang), not served by any registry: only the members this app calls.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.ixvodor.wewinprinterprofessional.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Bottom dialog: cancel, title, OK over the province/city/county wheels, fed from res/raw/picker_china_address.json
 * ([{"name", "city": [{"name", "area": [county names]}]}]). OK reports the three picked entries.
 */
public class AddressPicker extends Dialog {
    private final LinkageWheelLayout wheelLayout;
    private final TextView titleView;
    private OnAddressPickedListener onAddressPickedListener;

    public AddressPicker(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        wheelLayout = new LinkageWheelLayout(activity);
        wheelLayout.setData(readAddresses(activity));
        LinearLayout header = new LinearLayout(activity);
        TextView cancel = button(activity, android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        TextView ok = button(activity, android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (onAddressPickedListener != null) {
                onAddressPickedListener.onAddressPicked(wheelLayout.getSelectedProvince(), wheelLayout.getSelectedCity(), wheelLayout.getSelectedCounty());
            }
            dismiss();
        });
        header.addView(cancel);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        header.addView(ok);
        root.addView(header);
        root.addView(wheelLayout);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView button(Activity activity, int text) {
        TextView v = new TextView(activity);
        v.setText(text);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        return v;
    }

    private static List<ProvinceEntity> readAddresses(Activity activity) {
        List<ProvinceEntity> provinces = new ArrayList<>();
        try (InputStream in = activity.getResources().openRawResource(R.raw.picker_china_address)) {
            JSONArray ps = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < ps.length(); i++) {
                JSONObject p = ps.getJSONObject(i);
                JSONArray cs = p.getJSONArray("city");
                List<CityEntity> cities = new ArrayList<>();
                for (int j = 0; j < cs.length(); j++) {
                    JSONArray as = cs.getJSONObject(j).getJSONArray("area");
                    List<CountyEntity> counties = new ArrayList<>();
                    for (int k = 0; k < as.length(); k++) {
                        counties.add(new CountyEntity(as.getString(k)));
                    }
                    cities.add(new CityEntity(cs.getJSONObject(j).getString("name"), counties));
                }
                provinces.add(new ProvinceEntity(p.getString("name"), cities));
            }
        } catch (java.io.IOException | JSONException e) {
            e.printStackTrace();
        }
        return provinces;
    }

    /** Only the province/city/county mode (0) is built. */
    public void setAddressMode(int addressMode) { }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public LinkageWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnAddressPickedListener(OnAddressPickedListener onAddressPickedListener) {
        this.onAddressPickedListener = onAddressPickedListener;
    }
}
